/*
 * Maps a clef type code to a glyph drawn in the Maestro font, a vertical offset in whole spaces, a
 * label and a middle C step offset, all set once by the constructor. LSNote.setPitch adds
 * getMiddleCSteps when placing pitches, and paint draws the glyph near the left edge of the
 * staff's system. A staff must be set before paint. An unknown type code leaves all four values
 * unset.
 */
package com.allavan.livescore;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class LSClef
{

	/**
	 * Type codes for the constructor; initStrings tests them one after another.
	 */
	final static int BASS		= 1;
	final static int TREBLE 	= 2;
	final static int ALTO		= 3;
	final static int TENOR		= 4;
	final static int TREBLE8	= 5;
	final static int PERC		= 6;

	int _type;
	int _steps;
	/**
	 * Steps (half-spaces above the staff's middle line) at which setPitch places the C of octave
	 * 4; with -6 that C sits three spaces below the middle line.
	 */
	int _middleCSteps;
	String _string;
	String _label;
	LSStaff _staff;

	public LSClef(int type)
	{
		_type = type;
		initStrings();
	}

    public void paint(Graphics g) 
    {
		Graphics2D g2 = (Graphics2D)g;
		float space = _staff.getSystem().getPage().getSpace();

		// Font size of four spaces, matching the note glyphs.
		g2.setFont(new Font("Maestro",Font.PLAIN,(int)(4 * space)));
		// The glyph is raised by _steps whole spaces from the staff's middle line.
		g2.drawString(_string,_staff.getSystem().getLeftX() + 1.1f * space,_staff.getYpos() - space * _steps);

	}

	private void initStrings()
	{
		if(_type == BASS)
		{
			_string = "?";
			_steps = 1;
			_label = "bass";
			_middleCSteps = 6;
		}
		else if(_type == TREBLE)
		{
			_string = "&";
			_steps = -1;
			_label = "treble";
			_middleCSteps = -6;
		}
		else if(_type == ALTO)
		{
			_string = "B";
			_steps = 0;
			_label = "alto";
			_middleCSteps = 0;
		}
		else if(_type == TENOR)
		{
			_string = "B";
			_steps = 1;
			_label = "tenor";
			_middleCSteps = 2;
		}
		else if(_type == TREBLE8)
		{
			_string = "V";
			_steps = -1;
			_label = "tenor";
			_middleCSteps = 1;
		}
		else if(_type == PERC)
		{
			_string = "/";
			_steps = -1;
			_label = "percussion";
			_middleCSteps = 0;
		}
	}

	public LSStaff getStaff() {
		return _staff;
	}
	public void setStaff(LSStaff aStaff) 
	{
		_staff = aStaff;
	}

	public int getMiddleCSteps() {
		return _middleCSteps;
	}

}
