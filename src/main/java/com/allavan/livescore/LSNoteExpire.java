package com.allavan.livescore;

import java.util.TimerTask;

/**
 * Timer task that takes the note off its staff when run.
 */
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
		synchronized (_note.getStaff().getNotes()) {
			_note.getStaff().getNotes().remove(_note);
		}
	}
}
