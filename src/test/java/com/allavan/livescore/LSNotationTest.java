/*
 * Checks notation rules on pages and staves built without any window. It covers how a numeric
 * pitch becomes staff steps, an accidental and a stem direction for each clef, and how a time in
 * seconds becomes a system and an x position on a page. It also checks when a second conductor
 * position appears near a system edge, and that an expiry task removes a note from its staff.
 * page() and note() build the fixtures each test starts from.
 */
package com.allavan.livescore;

import static org.junit.Assert.*;

import java.awt.Dimension;

import org.junit.Test;

/**
 * Pitch, page position and expiry rules on a page built as LSScore.initNotation builds it.
 */
public class LSNotationTest {

	/**
	 * Five treble systems on an 800 by 600 page, 84 apart from y 24, each holding one staff at
	 * offset 0.
	 */
	static LSPage page() {
		LSPage page = new LSPage();
		page.setPageSize(new Dimension(800, 600));
		for (int idx = 0 ; idx < 5 ; idx++) {
			page.newSystem(24 + idx * 84).addStaff(new LSStaff(new LSClef(LSClef.TREBLE), 0));
		}
		return page;
	}

	/**
	 * Each call builds a fresh page and gives the staff a system at y 24. The note sits at x 100
	 * and is not added to the staff's note list.
	 */
	static LSNote note(int clef, int pitch) {
		LSStaff staff = new LSStaff(new LSClef(clef), 0);
		page().newSystem(24).addStaff(staff);
		LSNote note = new LSNote(staff, 100, 0, 0);
		note.setPitch(pitch);
		return note;
	}

	@Test
	public void pitchGivesStepsAndAccidentalForClef() {
		int[][] cases = {	// clef, pitch, steps, accidental
			{LSClef.TREBLE, 60, -6, LSNote.NOACCIDENTAL},
			{LSClef.TREBLE, 62, -5, LSNote.NOACCIDENTAL},
			{LSClef.TREBLE, 73, 1, LSNote.SHARP},
			{LSClef.TREBLE, 79, 5, LSNote.NOACCIDENTAL},
			{LSClef.BASS, 60, 6, LSNote.NOACCIDENTAL},
			{LSClef.BASS, 50, 0, LSNote.NOACCIDENTAL},
			{LSClef.BASS, 42, -5, LSNote.SHARP},
		};
		for (int[] c: cases) {
			LSNote note = note(c[0], c[1]);
			assertEquals("pitch " + c[1], c[2], note.getSteps());
			assertEquals("pitch " + c[1], c[3], note.getAccidental());
			// The stem points up only below step 0: treble 60 at -6 is up, while bass 60 at 6 and
			// bass 50 at 0 are down.
			assertEquals("pitch " + c[1], c[2] < 0 ? LSNote.STEMUP : LSNote.STEMDOWN, note.getStemDirection());
		}
	}

	@Test
	public void positionForTimeWrapsOverSystems() {
		LSPage page = page();
		// a system holds (800 - 30 - 30 - 35 - 15) / 30 = 23 seconds
		LSPosition position = page.getPositionForTime(30);
		assertEquals(1, position.getSystemIndex());
		assertEquals(7f, position.getTimeInSystem(), 0.001);
		assertEquals(7 * 30 + 65f, position.getX(), 0.001);

		// 23 * 6 + 2 = 140 s lands on the seventh system counted from the start (real index 6).
		// The page has five systems, so the shown index wraps to 6 mod 5 = 1.
		position = page.getPositionForTime(23 * 6 + 2);
		assertEquals(6, position.getRealSystemIndex());
		assertEquals(1, position.getSystemIndex());
	}

	@Test
	public void additionalConductorPositionNearSystemEdges() {
		LSPage page = page();
		// Times inside a system (10 s) or right at its start (0.2 s) get no extra conductor
		// position.
		assertNull(page.getAdditionalConductorPositionForPosition(page.getPositionForTime(10)));
		assertNull(page.getAdditionalConductorPositionForPosition(page.getPositionForTime(0.2)));

		// 23.2 s has just wrapped into system 1, yet an extra position stays on system 0 at 23.2 *
		// 30 + 65 = 761, past that system's 23 s.
		LSPosition justAfterWrap = page.getAdditionalConductorPositionForPosition(page.getPositionForTime(23.2));
		assertEquals(0, justAfterWrap.getSystemIndex());
		assertEquals(23.2f * 30 + 65, justAfterWrap.getX(), 0.01);

		// 114 s is 22 s into system 4, the last on the page. The extra position goes on system 0
		// with real index 5, at x 65 - 30 = 35, one second before that system's time zero.
		LSPosition nearEnd = page.getAdditionalConductorPositionForPosition(page.getPositionForTime(23 * 5 - 1));
		assertEquals(0, nearEnd.getSystemIndex());
		assertEquals(5, nearEnd.getRealSystemIndex());
		assertEquals(-30 + 65f, nearEnd.getX(), 0.01);
	}

	@Test
	public void lastNoteEndBeforeXTakesOnlyNotesBeforeX() {
		LSStaff staff = note(LSClef.TREBLE, 60).getStaff();
		for (float x: new float[] {100, 300}) {
			LSNote note = new LSNote(staff, x, 0, 0);
			note.setDurationBeamLength(30);
			staff.addNote(note);
		}
		// Only the note at x 100 starts before x 200, and it ends at 100 + 30 = 130; the note at
		// 300 is ignored.
		assertEquals(130f, staff.getLastNoteEndBeforeX(200), 0.001);
	}

	@Test
	public void expiryTakesNoteOffItsStaff() {
		LSNote note = note(LSClef.TREBLE, 60);
		LSNote other = new LSNote(note.getStaff(), 200, 0, 0);
		note.getStaff().addNote(note);
		note.getStaff().addNote(other);

		// run() is called directly, on the test thread.
		new LSNoteExpire(note).run();

		assertEquals(1, note.getStaff().getNotes().size());
		assertSame(other, note.getStaff().getNotes().get(0));
	}
}
