/*
 * Shows a small window with a preferences label at the top and an OK button at the bottom right.
 */
package com.allavan.livescore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrefPane extends JFrame {
	protected JButton okButton;
	protected JLabel  prefsText;

	public PrefPane() {
		super();

		this.getContentPane().setLayout(new BorderLayout(10, 10));

		this.prefsText = new JLabel("LiveScore Preferences...");
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		textPanel.add(this.prefsText);
		this.getContentPane().add(textPanel, BorderLayout.NORTH);

		this.okButton = new JButton("OK");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		buttonPanel.add(this.okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent newEvent) {
				// Hides the frame rather than disposing of it, so the same window and its
				// components can be shown again.
				PrefPane.this.setVisible(false);
			}
		});
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Fixed size and screen position in pixels; the layout does not resize the frame to fit
		// its contents.
		this.setSize(390, 129);
		this.setLocation(20, 40);
	}
}
