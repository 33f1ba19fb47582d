/*
 * Drives a live LSScore through its OSC listener. Each test sends a "/livescore" message of
 * alternating key and value arguments over loopback UDP, then polls until the score shows the
 * effect, because the listener handles messages off the test thread. The tests cover the notate,
 * clear, conductor, title, textbox and cleartextboxes commands, bad messages, and how successive
 * notes get naturals, beam groups, rests and stems.
 */
package com.allavan.livescore;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;

/**
 * Sends real OSC packets over UDP to a score listening on its own test port.
 */
public class LSOscControllerTest {
	/**
	 * Incremented for each test, so every new score listens on a port no earlier test in the run
	 * has bound.
	 */
	static int _nextPort = 57310;

	LSScore _score;
	int _port;

	@Before
	public void setUp() throws Exception {
		_port = _nextPort++;
		_score = new LSScore(_port);
		// the resize the constructor queued rebuilds the page; let it run before notes arrive
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Opens a sender for one message and closes it after sending.
	 */
	static void send(int port, Object... args) throws Exception {
		OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), port);
		out.send(new OSCMessage("/livescore", args));
		out.close();
	}

	/**
	 * Polls every 10 ms for up to 300 tries, about 3 s, then asserts, so an effect that never
	 * arrives fails the test instead of hanging it.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	LSStaff staff(int system, int part) {
		return _score.getPage().getSystems().get(system).getStaves().get(part);
	}

	/**
	 * Grabs the live note list before sending so the wait sees notes as the listener appends them.
	 * count is the total expected on staff 0 of system 0, not the number this message adds.
	 */
	ArrayList<LSNote> notate(int count, Object... args) throws Exception {
		ArrayList<LSNote> notes = staff(0, 0).getNotes();
		send(_port, args);
		await(() -> notes.size() == count);
		return notes;
	}

	@Test
	public void notatePlacesNoteOnStaff() throws Exception {
		LSNote note = notate(1, "cmd", "notate", "time", 2f, "duration", 1f, "pitch", 61, "dynamic", 5,
				"text", "hi", "instruction", "slow").get(0);

		// Pitch 61 takes step -6, the step of 60, raised by a sharp. Duration 1 s gives a beam
		// length of 30, the same 30 px per second used for positions, and dynamic 5 maps to FORTE.
		assertEquals(_score.getPage().getPositionForTime(2).getX(), note.getXpos(), 0.001);
		assertEquals(-6, note.getSteps());
		assertEquals(LSNote.SHARP, note.getAccidental());
		assertTrue(note.getHasStem());
		assertEquals(30f, note.getDurationBeamLength(), 0.001);
		assertEquals(LSNote.FORTE, note.getDynamic());
		assertEquals("hi", note.getText());
		assertEquals("slow", note.getInstruction());
	}

	@Test
	public void clearSetsPartZeroClefAndLinesAndRebuildsSystems() throws Exception {
		notate(1, "cmd", "notate", "time", 1f);
		// Clearing puts in a new systems list, so a change of list identity is what signals the
		// rebuild is done.
		ArrayList oldSystems = _score.getPage().getSystems();

		send(_port, "cmd", "clear", "clef", LSClef.BASS, "lines", 3);
		await(() -> _score.getPage().getSystems() != oldSystems);

		LSPart part = _score.getParts().get(0);
		assertEquals(LSClef.BASS, part.getClef());
		assertEquals(3, part.getLines());
		assertEquals(3, staff(0, 0).getLines());
		// The bass clef puts step 6 at middle C, matching the bass row for pitch 60 in
		// LSNotationTest.
		assertEquals(6, staff(0, 0).getClef().getMiddleCSteps());
		assertEquals(0, staff(0, 0).getNotes().size());
		assertEquals(oldSystems.size(), _score.getPage().getSystems().size());
	}

	@Test
	public void conductorSetsTime() throws Exception {
		send(_port, "cmd", "conductor", "time", 120f);
		await(() -> _score.getTime() >= 120);
		// The upper bound leaves room for time moving on after the message sets it, but it must
		// start from the value sent.
		assertTrue(_score.getTime() < 121);
	}

	@Test
	public void titleSetsPageTitleAndSize() throws Exception {
		send(_port, "cmd", "title", "title", "Piece", "titleSize", 18);
		await(() -> "Piece".equals(_score.getPage().getTitle()));
		assertEquals(18, _score.getPage().getTitleSize());

		// The second message carries only titleSize. Painting afterwards checks that the page
		// draws with the new size without throwing.
		send(_port, "cmd", "title", "titleSize", 24);
		await(() -> _score.getPage().getTitleSize() == 24);
		LSScoreTest.paint(_score);
	}

	@Test
	public void textboxAddsBoxesAndClearTextBoxesEmptiesThem() throws Exception {
		send(_port, "cmd", "textbox", "header", "One", "text", "first");
		send(_port, "cmd", "textbox", "header", "Two", "text", "second");
		await(() -> _score.getTextBoxes().size() == 2);
		assertEquals("Two", _score.getTextBoxes().get(1).getHeader());
		// The text is an attributed string, so its first character is read through an iterator.
		assertEquals('s', _score.getTextBoxes().get(1).getText().getIterator().first());

		send(_port, "cmd", "cleartextboxes");
		await(() -> _score.getTextBoxes().isEmpty());
	}

	@Test
	public void badMessagesChangeNothingAndListenerGoesOn() throws Exception {
		String title = _score.getPage().getTitle();
		// Three bad messages go first: one with no cmd key, one with an unknown command, and a
		// notate aimed at part 3. The valid notate that follows shows the listener still handles
		// messages after them.
		send(_port, "time", 1f);
		send(_port, "cmd", "bogus", "title", "x");
		send(_port, "cmd", "notate", "part", 3);
		ArrayList<LSNote> notes = notate(1, "cmd", "notate", "time", 1f);

		// The note landed on the first staff of its system, and the loop checks that no other
		// staff got a note.
		assertEquals(0, notes.get(0).getStaff().getSystem().getStaves().indexOf(notes.get(0).getStaff()));
		for (LSSystem system: _score.getPage().getSystems()) {
			for (LSStaff aStaff: system.getStaves()) {
				assertTrue(aStaff == staff(0, 0) || aStaff.getNotes().isEmpty());
			}
		}
		assertEquals(title, _score.getPage().getTitle());
		assertTrue(_score.getTextBoxes().isEmpty());
	}

	@Test
	public void naturalFollowsSharpOnSameStepInTrail() throws Exception {
		// 61 puts a sharp on step -6, and 62 moves up a step with no accidental. 60 returns to
		// step -6 and needs a natural to cancel the earlier sharp.
		notate(1, "cmd", "notate", "time", 1f, "pitch", 61);
		notate(2, "cmd", "notate", "time", 5f, "pitch", 62);
		ArrayList<LSNote> notes = notate(3, "cmd", "notate", "time", 9f, "pitch", 60);

		assertEquals(LSNote.NOACCIDENTAL, notes.get(1).getAccidental());
		assertEquals(LSNote.NATURAL, notes.get(2).getAccidental());
	}

	@Test
	public void closeNotesShareBeamGroupAndDistantOnesDoNot() throws Exception {
		// 1 s and 1.2 s are 6 px apart, so they share one beam group with equal stem ends. The
		// note at 5 s is too far away and stays alone.
		notate(1, "cmd", "notate", "time", 1f, "pitch", 60);
		notate(2, "cmd", "notate", "time", 1.2f, "pitch", 64);
		ArrayList<LSNote> notes = notate(3, "cmd", "notate", "time", 5f, "pitch", 64);

		LSBeamGroup group = notes.get(0).getBeamGroup();
		assertNotNull(group);
		assertSame(group, notes.get(1).getBeamGroup());
		assertEquals(2, group.getNotes().size());
		assertEquals(notes.get(0).getStemEnd(), notes.get(1).getStemEnd(), 0.001);
		assertNull(notes.get(2).getBeamGroup());
	}

	@Test
	public void restHasNoNoteheadAndZeroDurationNoStem() throws Exception {
		// Pitch 0 makes a rest, which has no notehead but still gets a stem from its 1 s duration.
		// A note sent without a duration gets a notehead and no stem.
		notate(1, "cmd", "notate", "time", 1f, "pitch", 0, "duration", 1f);
		ArrayList<LSNote> notes = notate(2, "cmd", "notate", "time", 9f, "pitch", 60);

		assertFalse(notes.get(0).getHasNotehead());
		assertTrue(notes.get(0).getHasStem());
		assertTrue(notes.get(1).getHasNotehead());
		assertFalse(notes.get(1).getHasStem());
	}
}
