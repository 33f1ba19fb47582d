/*
 * Per-part settings, a staff line count and a clef code, which LSScore.initNotation copies into a
 * new staff in every system; the part also keeps a note list of its own.
 */
package com.allavan.livescore;

import java.util.ArrayList;

public class LSPart {
	int _lines;
	int _clef;
	ArrayList<LSNote> _notes;
	
	public LSPart(int lines, int clef) {
		_lines = lines;
		_clef = clef;

		_notes = new ArrayList<LSNote>();
	}

	public int getLines() {
		return _lines;
	}
	
	public void setLines(int lines) {
		_lines = lines;
	}
	
	public int getClef() {
		return _clef;
	}

	public void setClef(int clef) {
		_clef = clef;
	}

	public ArrayList<LSNote> getNotes() {
		return _notes;
	}

	public void addNote(LSNote note) {
		_notes.add(note);
	}
}
