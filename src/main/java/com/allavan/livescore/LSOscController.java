/*
 * Receives OSC messages sent to the /livescore address on a UDP port and turns each one into a
 * change on the shared LSScore. Every message carries alternating key and value arguments.
 * convertArrayToHashMap pairs them up, and handleMessage then dispatches on the "cmd" value to one
 * cmd method. cmdNotate places a note on the staff for its time and part, joins it to a beam group
 * with the previous note when the two nearly touch, and schedules the note's expiry on a Timer.
 * The other commands change the clef, title, text boxes or conductor time, and then repaint.
 */
package com.allavan.livescore;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortIn;

import java.awt.geom.Rectangle2D;
import java.net.SocketException;
import java.text.AttributedString;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

public class LSOscController implements OSCListener {
	/**
	 * Started in the constructor; incoming messages are handled on its listening thread, not on
	 * the Swing event thread.
	 */
	OSCPortIn _receiver;
	LSScore _score;
	/**
	 * A single background thread runs every note expiry task in scheduled order.
	 */
	private final Timer _expiryTimer = new Timer();

	public LSOscController(LSScore score, int port) throws SocketException {
		_score = score;
		_receiver = new OSCPortIn(port);
		System.out.println(port);
		_receiver.addListener("/livescore", this);
		_receiver.startListening();
	}
	
	/**
	 * Called for each /livescore message. Any exception from a handler, such as a missing cmd or
	 * an argument of the wrong type, is printed and dropped so the listener keeps running.
	 */
	public void acceptMessage(Date time, OSCMessage message) {
		try {
			handleMessage(time, message);
		} catch (Exception e) {
			System.out.println("Exception in LSOscController: " + e.getMessage());
		}
	}
	
	public void handleMessage(Date date, OSCMessage message)  {
		HashMap args = convertArrayToHashMap(message);

		// A message without a cmd key throws NullPointerException here, which acceptMessage
		// reports; an unrecognised cmd does nothing.
		if (args.get("cmd").equals("notate")) {
			cmdNotate(args);
		} else if (args.get("cmd").equals("clear")) {
			cmdClear(args);
		} else if (args.get("cmd").equals("conductor")) {
			cmdConductor(args);
		} else if (args.get("cmd").equals("title")) {
			cmdTitle(args);
		} else if (args.get("cmd").equals("textbox")) {
			cmdTextBox(args);
		} else if (args.get("cmd").equals("cleartextboxes")) {
			cmdClearTextBoxes(args);
		}
	}
		
	public void cmdNotate(HashMap args) {
		// Defaults used when a key is absent: time 0, pitch 60, the first part, and no stem
		// because duration stays 0.
		float time = 0;
		int pitch = 60;
		int dynamic = 0;
		int part = 0;
		float duration = 0;
		String text = null;
		String instruction = null;

		Number value = (Number) args.get("time");
		if (value != null) { time = value.floatValue(); }

		value = (Number)args.get("duration");
		if (value != null) { duration = value.floatValue(); }

		value = (Number)args.get("pitch");
		if (value != null) { pitch = value.intValue(); }

		value = (Number)args.get("dynamic");
		if (value != null) { dynamic = value.intValue(); }

		value = (Number)args.get("part");
		if (value != null) { part = value.intValue(); }

		text = (String)args.get("text");

		instruction = (String)args.get("instruction");


		LSPage page = _score.getPage();
		LSPosition position = page.getPositionForTime(time);

		// The part number is used as the staff index within that system; a part number beyond the
		// staves there throws IndexOutOfBoundsException.
		LSStaff staff = page.getSystems().get(position.getSystemIndex()).getStaves().get(part);
		LSNote lastNote;
		if (staff.getNotes().size() > 0) {
			lastNote = staff.getNotes().get(staff.getNotes().size() - 1);
		} else {
			lastNote = null;
		}

		LSNote note = new LSNote(staff, position.getX(), 0, 0);
		note.setPitch(pitch);
		note.setOnset(time);
		note.setDuration(duration);
		// Thirty pixels per second matches the page's time scale, so the beam length spans the
		// note's duration on screen.
		note.setDurationBeamLength(duration * 30);
		note.setDynamic(dynamic);
		note.setText(text);
		note.setInstruction(instruction);

		if (duration == 0) {
			note.setHasStem(false);
		}
	
		// decide whether note needs an accidental
		if (note.getAccidental() == LSNote.NOACCIDENTAL) {
			// If any recent note on this staff sat on the same step with a sharp, this note gets a
			// natural sign.
			for (LSNote trailNote: staff.getNoteTrail()) {
				if (trailNote.getSteps() == note.getSteps() && trailNote.getAccidental() == LSNote.SHARP) {
					note.setAccidental(LSNote.NATURAL);
				}
			}
		}

		if (lastNote != null) {
			// Gap in pixels from the end of the previous note's beam to this note. For example, a
			// 1-second note at x 65 ends at 95, so a note at x 105 has a gap of 10 and is beamed
			// with it.
			float xdistance = (note.getXpos() - (lastNote.getXpos() + lastNote.getDurationBeamLength()));
			if (xdistance < 15.0f) {
				LSBeamGroup beamGroup = lastNote.getBeamGroup();
				
				// Reuses the previous note's group when it has one; otherwise starts a new group,
				// with hasBeam off, that holds the previous note.
				if (beamGroup == null) {
					beamGroup = new LSBeamGroup();
					beamGroup.setHasBeam(false);
					beamGroup.addNote(lastNote);
				}

				beamGroup.addNote(note);
				staff.addBeamGroup(beamGroup);
				beamGroup.beam();
			}
		}

		// The expiry delay below is measured from the score's current time. Onset 10 s and
		// duration 2 s at score time 11 s give 16000 ms, and a note whose off-time passed more
		// than 15 s ago expires at once.
		staff.addNote(note);

		// expire the note 15 seconds after its off-time
		_expiryTimer.schedule(new LSNoteExpire(note), Math.max(0,
				15000 + 
				(long) (1000.0 * (note.getOnset() + note.getDuration() - _score.getTime()))));

		staff.addToNoteTrail(note);
		// Checked after each add, so the trail drops its oldest note when it reaches ten and holds
		// nine between calls.
		if (staff.getNoteTrail().size() == 10) {
			staff.getNoteTrail().remove(0);
		}
	}

	/**
	 * Clef and line settings change only the first part; initNotation then rebuilds every system
	 * and staff, so all notes on the page are dropped.
	 */
	public void cmdClear(HashMap args) {
		Number value = (Number) args.get("clef");
		if (value != null) {
			int clef = value.intValue();
			_score.getParts().get(0).setClef(clef);
		}

		value = (Number) args.get("lines");
		if (value != null) {
			int lines = value.intValue();
			_score.getParts().get(0).setLines(lines);
		}

		_score.initNotation(_score.getSize());
		_score.repaint();
	}
	
	public void cmdConductor(HashMap args) {
		// The time key is required; without it the NullPointerException is reported by
		// acceptMessage.
		double time = ((Number) args.get("time")).doubleValue();
		_score.setTime(time);
	}

	public void cmdTitle(HashMap args) {
		int titleSize = 30;
		// A missing title becomes an empty string, and the size defaults to 30.
		String title = (String) args.get("title");

		Number value = (Number) args.get("titleSize");
		if (value != null) {
			titleSize = value.intValue();
		}

		_score.getPage().setTitle(title != null ? title : "");
		_score.getPage().setTitleSize(titleSize);
		_score.repaint();
	}

	public void cmdTextBox(HashMap args) {
		String header, text;
		
		header = (String) args.get("header");
		text = (String) args.get("text");
		LSTextBox box = new LSTextBox();
		
		// Every box gets the same fixed rectangle at (200, 100), 400 by 350 pixels, so several
		// boxes share one area.
		box.setBox(new Rectangle2D.Float(200, 100, 400, 350));

		box.setHeader(header);
		// A missing text is replaced by a single space.
		box.setText(new AttributedString(text != null ? text : " "));
		_score.addTextBox(box);
		_score.repaint();
	}
	
	public void cmdClearTextBoxes(HashMap args) {
		_score.clearTextBoxes();
		_score.repaint();
	}

	/**
	 * Pairs arguments as key, value, key, value. A repeated key keeps its last value, and an odd
	 * argument count throws ArrayIndexOutOfBoundsException on the final key.
	 */
	public HashMap convertArrayToHashMap(OSCMessage message) {
		HashMap map = new HashMap();
		Object[] args = message.getArguments();
		
		for (int idx = 0 ; idx < message.getArguments().length ; idx += 2) {
			Object key = args[idx];
			Object value = args[idx+1];
			
			map.put(key, value);
		}               
		
		return map;
	}
	
	/**
	 * Only Integer and Float are converted; any other Number type yields 0, and null throws
	 * NullPointerException.
	 */
	public float getFloatFromNumber(Object number) {
        if (number.getClass() == Integer.class)
            return ((Integer)number).intValue();     
        else if (number.getClass() == Float.class) 
            return ((Float)number).floatValue();
        else 
        	return 0;
	}

	public LSScore getScore() {
		return _score;
	}

	public void setScore(LSScore score) {
		_score = score;
	}
}
