/*
 * Removes one note from its staff's note list when the timer fires, locking that list during
 * removal.
 */
package com.allavan.livescore;

import java.util.ArrayList;
import java.util.TimerTask;

public class LSNoteExpire extends TimerTask
{

	LSNote _note;
	public LSNoteExpire(LSNote note)
	{
		_note = note;
	}
	@Override
	public void run()
	{
		ArrayList<LSNote> notes = _note.getStaff().getNotes();
		synchronized (notes) {
			notes.remove(_note);
		}
	}
}
