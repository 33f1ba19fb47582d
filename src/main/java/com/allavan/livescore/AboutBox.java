package com.allavan.livescore;

/**
 * About window: the same small frame as PrefPane, a label and an OK button that hides it, with
 * its own text.
 */
public class AboutBox extends PrefPane {

	public AboutBox() {
		super();

		// Overwrites the label text that PrefPane set, so super() must run first.
		this.prefsText.setText("LiveScore");
	}
}
