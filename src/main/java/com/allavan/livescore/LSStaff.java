/*
 * One staff in a system. It draws its lines, clef, notes and beam groups, and keeps the notes and
 * beam groups added to it, plus a short trail of recent notes used for choosing accidentals. Its
 * vertical position is its system's y plus an offset measured in staff spaces.
 */
package com.allavan.livescore;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;

public class LSStaff {
	protected LSSystem _system;
	protected float _yoffset;
	protected LSClef _clef;
	protected ArrayList <LSNote> _notes;
	protected ArrayList <LSBeamGroup> _beamGroups;
	protected int _lines;
	protected ArrayList<LSNote> _noteTrail;

	public LSStaff(LSClef clef, float yoffset) 
	{
		_notes = new ArrayList<LSNote>();
		_beamGroups = new ArrayList<LSBeamGroup>();
		_clef = clef;
		_clef.setStaff(this);
		_yoffset = yoffset;
		_lines = 5;
		_noteTrail = new ArrayList<LSNote>();
	}

	public void paint(Graphics g) 
	{
		drawStaff(g);
		_clef.paint(g);

		// Notes and beam groups are added from the OSC thread, so painting holds each list's lock
		// to avoid concurrent modification while iterating.
		synchronized (_notes) {
			Iterator iNotes = _notes.iterator();
			while (iNotes.hasNext()) 
			{
				LSNote aNote = (LSNote)iNotes.next();
				aNote.paint(g);
			}
		}

		synchronized (_beamGroups) {
			Iterator iBeamGroups = _beamGroups.iterator();
			while (iBeamGroups.hasNext()) 
			{
				LSBeamGroup aBeamGroup = (LSBeamGroup) iBeamGroups.next();
				aBeamGroup.paint(g);
			}
		}
	}

	public void drawStaff(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		float space = _system.getPage().getSpace();

		g2.setStroke(new BasicStroke(space * 0.1f));
		
		// Integer division centres the lines on getYpos: at space 5, 5 lines run from ypos - 10 to
		// ypos + 10, while 4 lines run from ypos - 10 to ypos + 5.
		float y = getYpos() - (space * (_lines / 2));
	
		for (int lineIndex = 0 ; lineIndex < _lines ; lineIndex++) {
			g2.draw(new Line2D.Float(_system.getLeftX(), y, _system.getRightX(), y));
			y += space;
		}
	}
		
	public void clear() {
		_notes = new ArrayList<LSNote>();
		_beamGroups = new ArrayList<LSBeamGroup>();
	}
		
	public LSSystem getSystem() {
		return _system;
	}

	public void setSystem(LSSystem aSystem) {
		_system = aSystem;
	}

    public float getYoffset() {
        return _yoffset;
    }

	public void setYoffset(float aYoffset) {
		_yoffset = aYoffset;
	}

	public float getYpos() {
		// The offset is in spaces, so an offset of 16 at space 5 places the staff 80 pixels below
		// the system.
		return _system.getYpos() + (_yoffset * _system.getPage().getSpace());
	}

	public LSClef getClef() {
		return _clef;
	}

	public void setClef(LSClef aClef) {
		_clef = aClef;
	}
	
	public ArrayList<LSNote> getNotes() {
		return _notes;
	}

	public void addNote(LSNote aNote) {
		synchronized (_notes) {
			_notes.add(aNote);
		}
	}

	public ArrayList<LSBeamGroup> getBeamGroups() {
		return _beamGroups;
	}

	public void addBeamGroup(LSBeamGroup aBeamGroup) {
		synchronized (_beamGroups) {
			_beamGroups.add(aBeamGroup);
		}
		aBeamGroup.setStaff(this);
	}
	
	public int getLines() {
		return _lines;
	}

	public void setLines(int lines) {
		_lines = lines;
	}

	public void addToNoteTrail(LSNote note) {
		_noteTrail.add(note);
	}

	public ArrayList<LSNote> getNoteTrail() {
		return _noteTrail;
	}
	
	/**
	 * Returns the furthest beam end of any note that starts left of x, or 0 when there is none.
	 */
	public float getLastNoteEndBeforeX(float x) {
		float max = 0;
		for (LSNote note: _notes) {
			float end = note.getXpos() + note.getDurationBeamLength();
			if (end > max && note.getXpos() < x) {
				max = end;
			}
		}
		return max;
	}
}
