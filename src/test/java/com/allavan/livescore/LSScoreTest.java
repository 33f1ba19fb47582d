/*
 * Starts the whole program through main on port 57390, once for the class. It finds the frame by
 * its title and takes the score from inside the content pane, then checks the frame, the title,
 * the OSC listener and the first two items of the first menu. Other tests make their own scores,
 * paint them into an 800 by 600 image, and count dark or red pixels in regions to check that
 * notes, text, the conductor bar and the time were drawn.
 */
package com.allavan.livescore;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program as started by main, under a display, and the score painted into an image.
 */
public class LSScoreTest {
	static JFrame _frame;
	static LSScore _score;

	@BeforeClass
	public static void start() throws Exception {
		LSScore.main(new String[] {"57390"});
		for (Frame frame: Frame.getFrames()) {
			if ("LiveScore".equals(frame.getTitle())) {
				_frame = (JFrame) frame;
			}
		}
		// The score must be the first child of the panel that is the content pane's first child.
		_score = (LSScore) ((JPanel) _frame.getContentPane().getComponent(0)).getComponent(0);
	}

	@Test
	public void mainOpensFrameWithScoreAndListener() throws Exception {
		assertTrue(_frame.isVisible());
		assertTrue(_score.getPage().getTitle().startsWith("Address: "));

		LSOscControllerTest.send(57390, "cmd", "conductor", "time", 500f);
		LSOscControllerTest.await(() -> _score.getTime() >= 500);
	}

	/**
	 * A second click must show the very same window, so each window is made once and reused. OK
	 * only hides it.
	 */
	void showAndHide(JMenuItem item, Supplier<PrefPane> window) {
		item.doClick();
		PrefPane shown = window.get();
		assertTrue(shown.isVisible());
		shown.okButton.doClick();
		assertFalse(shown.isVisible());
		item.doClick();
		assertSame(shown, window.get());
		assertTrue(shown.isVisible());
		shown.okButton.doClick();
	}

	@Test
	public void menuShowsAboutAndPreferences() {
		showAndHide(_frame.getJMenuBar().getMenu(0).getItem(0), () -> _score.aboutBox);
		showAndHide(_frame.getJMenuBar().getMenu(0).getItem(1), () -> _score.prefs);
	}

	/**
	 * Fills the image white first so count() can tell drawn pixels from the background.
	 * paintComponent is called directly, with no frame.
	 */
	static BufferedImage paint(LSScore score) {
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 800, 600);
		score.paintComponent(g);
		g.dispose();
		return image;
	}

	/**
	 * Counts pixels in the half-open box from (x0, y0) to (x1, y1). In red mode a pixel counts if
	 * red is above 200 and green below 100; otherwise it counts if all three channels are below
	 * 128.
	 */
	static int count(BufferedImage image, int x0, int y0, int x1, int y1, boolean red) {
		int found = 0;
		for (int x = x0 ; x < x1 ; x++) {
			for (int y = y0 ; y < y1 ; y++) {
				Color c = new Color(image.getRGB(x, y));
				boolean dark = c.getRed() < 128 && c.getGreen() < 128 && c.getBlue() < 128;
				if (red ? c.getRed() > 200 && c.getGreen() < 100 : dark) {
					found++;
				}
			}
		}
		return found;
	}

	@Test
	public void paintsNotesTextBoxAndConductorBar() throws Exception {
		LSScore score = new LSScore(57391);
		SwingUtilities.invokeAndWait(() -> {});
		score.getPage().setTitle("T");
		score.setTime(1);
		// Dark pixel count before any note, around x 2 * 30 + 65 = 125 where the note at 2 s will
		// go, so staff lines already there are not taken for the note.
		int emptyNoteArea = count(paint(score), 115, 95, 145, 145, false);

		LSOscControllerTest.send(57391, "cmd", "notate", "time", 2f, "duration", 1f, "text", "hi");
		LSOscControllerTest.send(57391, "cmd", "textbox", "header", "Head", "text", "body");
		// Only the text box is awaited. The note assertion below also needs the earlier notate
		// message to have been handled.
		LSOscControllerTest.await(() -> score.getTextBoxes().size() == 1);
		score.setTime(50);
		BufferedImage image = paint(score);

		assertTrue(count(image, 115, 95, 145, 145, false) > emptyNoteArea);
		// 50 s is 4 s into the third system: x = 65 + 4 * 30
		assertTrue(count(image, 175, 280, 195, 360, true) > 0);
		// No red anywhere right of x 195, so at 50 s, 4 s into a system, only one conductor bar is
		// drawn.
		assertEquals(0, count(image, 195, 0, 800, 600, true));
		assertTrue(count(image, 210, 105, 300, 135, false) > 0);
		// Dark drawing must appear in the band right of the note, and none in the open middle of
		// the page.
		assertEquals(0, count(image, 300, 200, 590, 440, false));

		// too low for a system: one is laid out all the same
		score.initNotation(new Dimension(800, 40));
		assertEquals(1, score.getPage().getSystems().size());
		// With a single system, 50 s wraps back onto it, 4 s in, so the red bar lies between x 175
		// and 195 in the top 100 px.
		assertTrue(count(paint(score), 175, 0, 195, 100, true) > 0);
	}

	@Test
	public void timeIsDrawnTopRight() {
		LSScore score = new LSScore(57392);
		score.getPage().setTitle("T");
		// Unlike the test above, this one paints without first waiting for the queued resize.
		score.setTime(75);
		assertTrue(count(paint(score), 740, 25, 800, 45, false) > 0);
	}
}
