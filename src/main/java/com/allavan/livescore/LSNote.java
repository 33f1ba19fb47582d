/*
 * Draws one note on a staff in page coordinates: accidental, notehead, ledger lines, stem, a
 * duration beam that can carry onto the next system, and instruction, text and dynamic marks.
 * Vertical place is _steps, counted in half-spaces above the staff's middle line. Setters cascade:
 * setXpos recomputes stem x, setSteps chooses stem direction unless the note is in a beam group,
 * and setStemDirection recomputes stem x and stem end. Because of this cascade, the staff with its
 * system and page must exist before construction. A beam group overrides direction and end through
 * setStemDirection and setStemEnd.
 */
package com.allavan.livescore;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class LSNote 
{
	/**
	 * Accidental codes; setPitch writes 0 or 2 from its map.
	 */
	final static int NOACCIDENTAL = 0;
	final static int NATURAL = 1;
	final static int SHARP = 2;
	final static int FLAT = 3;

	final static String flatString		= "b";
	final static String naturalString	= "n";
	final static String sharpString		= "#";

	final static int NODYNAMIC = 0;
	final static int PIANISSIMO = 1;
	final static int PIANO = 2;
	final static int MEZZOPIANO = 3;
	final static int MEZZOFORTE = 4;
	final static int FORTE = 5;
	final static int FORTISSIMO = 6;

	/**
	 * Dynamic glyphs drawn in the Maestro font by paint.
	 */
	final static String pianissimoString	 = "\u03C0";
	final static String pianoString			 = "p";
	final static String mezzoPianoString	 = "\u03A9" + "p";
	final static String mezzoForteString	 = "\u03A9" + "f";
	final static String forteString			 = "f";
	final static String fortissimoString	 = "\u0192";

	final static int STEMUP = 1;
	final static int STEMDOWN = 0;

	double _onset;							// time when the note starts to play
	double _duration;						// duration is the time the note lasts for
	LSStaff _staff;							// Staff this note belongs to
	LSBeamGroup _beamGroup;					// The group of beams this note belongs to
	float _xpos;							// Horizontal position relative to page
	int _steps;								// vertical position in steps above the middle line on the staff
	int _accidental;						// optional accidental to print (sharp/flat/natural)
	int _stemDirection;						// are the stems pointing up or down
	/**
	 * Zero or less means paint draws no duration beam.
	 */
	float _durationBeamLength;				// length of beam to represent duration for non-beamed groups
	float _stemEnd;							// length of stem can be adjusted if beam grouped
	float _stemX;							// stem horizontal position
	boolean _hasStem = true;
	boolean _hasNotehead = true;

// TODO: implement notehead type
	int _notehead = 339;
	boolean _tremolo = false;

	int _dynamic = NODYNAMIC;				// dynamic to print against this note
	String _text;							// text to print below note
	String _instruction;					// text to print above note

	public LSNote(LSStaff staff,float xpos,int steps,int accidental)
	{
		// Assigned first because setXpos and setSteps both read page spacing through the staff.
		_staff = staff;
		_accidental = accidental;

		setXpos(xpos);
		setSteps(steps);							// setSteps calls determineStemDirection if this note is not beamed, which requires the xpos being set
	}


	public void setPitch(int value)
	{
//
//		set the pitch value of this note.  the value present as an integer value.  0 is a rest.
//
//
//	we want C to be the closest note to note indicated by clef
//
		int[][] map = {
						{0,0}	// C
						,{0,2}	// C#
						,{1,0}	// D
						,{1,2}	// D#
						,{2,0}	// E
						,{3,0}	// F
						,{3,2}	// F#
						,{4,0}	// G
						,{4,2}	// G#
						,{5,0}	// A
						,{5,2}	// A#
						,{6,0}	// B
						};

		// Value 0 is a rest: middle line, no accidental, no notehead, though the stem flag is left
		// as it was. A negative value gives a negative remainder and fails the map lookup.
		if(value == 0)
		{
			setSteps(0);
			setAccidental(NOACCIDENTAL);
			setHasNotehead(false);
			return;
		}


		// Example: 73 gives (72 / 12) - 1 = 5, and 73 % 12 = 1 selects {0,2}, so in treble the
		// steps are 0 - 6 + 7 = 1 with SHARP (2).
		int octave = ((value - (value % 12)) / 12)-1;

		// Seven diatonic steps per octave; sharped pitches share the step of the note below.
		setSteps(map[value % 12][0] + _staff.getClef().getMiddleCSteps() + ((octave - 4) * 7));

		setAccidental(map[value % 12][1]);
	}

	public void paint(Graphics g) 
	{
		Graphics2D g2 = (Graphics2D)g;
		float nextSystemDurationBeamLength = 0;

		float space = getStaff().getSystem().getPage().getSpace();

		float noteYOffset = space * .085f;
		float ypos = getYpos();

		// Staff lines lie at steps -4 to 4, so step 6 or beyond needs ledger lines.
		if(Math.abs(_steps) > 5)	// need a ledger line
		{
			// we will do each note's ledger line's as it is painted

			int lldirection;
			if (_steps < 0)
			{
				lldirection = -1;
			}
			else
			{
				lldirection= 1;
			}

			// Example: steps 6 or 7 give |3 - 2| = 1 line, steps 8 gives 2, and steps -7 gives |-3
			// + 2| = 1 after integer truncation.
			int numLedgerLines = Math.abs((_steps/2) - (2 * lldirection));

			g2.setStroke(new BasicStroke(space * .1f)); // ledger lines

			for(int lidx=0;lidx<numLedgerLines;lidx++)
			{
				// Lines start three spaces from the middle line and go outward one space each; the
				// sign flips because y grows downward.
				float llypos = _staff.getYpos() + (lidx + 3) * (space * lldirection *-1);
				g2.draw(new Line2D.Float(_xpos - space * .4f,llypos,
											_xpos + space * 1.6f,llypos));
			}
		}

		g2.setFont(new Font("Maestro",Font.PLAIN,(int)(4 * space)));

		float accidentalLead = space * 1.2f;
		// NOACCIDENTAL and unknown codes draw nothing; FLAT needs no break as the last case.
		switch (_accidental)
		{
			case NATURAL:
			{
				g2.drawString(naturalString,getXpos()-accidentalLead, ypos + noteYOffset);
			}
			break;
			case SHARP:
			{
				g2.drawString(sharpString,getXpos()-accidentalLead, ypos + noteYOffset);
			}
			break;
			case FLAT:
			{
				g2.drawString(flatString,getXpos()-accidentalLead, ypos + noteYOffset);
			}
		}

		if(_hasNotehead)
		{
			String noteheadString = new Character((char)_notehead).toString();	// just to get to unicode!
			g2.drawString(noteheadString,getXpos(), ypos + noteYOffset);
		}

		if(_hasStem)
		{
			g2.setStroke(new BasicStroke(space * .1f)); // stem

			// The stem starts a sixth of a space off the notehead centre and runs to _stemEnd.
			if(_stemDirection == STEMUP)
			{
				g2.draw(new Line2D.Float(_stemX,ypos - space/6,_stemX,_stemEnd));
			}
			else
			{
				g2.draw(new Line2D.Float(_stemX,ypos + space/6,_stemX,_stemEnd));
			}
		}

		if(_durationBeamLength > 0)
		{
			float durationBeamLength = _durationBeamLength;
			// Example: stem x 500, length 200, system right x 600 draws 100 here and carries 100
			// plus the page's right inset to the next system.
			if(_durationBeamLength + _stemX > _staff.getSystem().getRightX())
			{
				durationBeamLength = _staff.getSystem().getRightX() - _stemX;
				nextSystemDurationBeamLength = _durationBeamLength - durationBeamLength + _staff.getSystem().getPage().getRightXInset();
			}

			float beamWidth = space * .5f;
			if(_stemDirection == STEMUP)
			{
				g2.fill(new Rectangle2D.Float(_stemX,_stemEnd - beamWidth/2,durationBeamLength,beamWidth));
			}
			else
			{
				g2.fill(new Rectangle2D.Float(_stemX,_stemEnd - beamWidth/2,durationBeamLength,beamWidth));
			}

			if(nextSystemDurationBeamLength > 0)
			{
				// Uses the staff at the same index in the next system and keeps the stem end's
				// offset from the staff's middle line.
				LSStaff nextStaff = _staff.getSystem().getNextSystem().getStaves().get(getStaff().getSystem().getStaves().indexOf(getStaff()));

				g2.fill(new Rectangle2D.Float(_staff.getSystem().getPage().getLeftMargin() + _staff.getSystem().getPage().getLeftXInset(),
										nextStaff.getYpos() + (_stemEnd - _staff.getYpos()) -  beamWidth/2
										,nextSystemDurationBeamLength,beamWidth));
			}
		}

		// Instruction baseline sits two spaces above the highest of notehead, staff top area and
		// stem end.
		float topY = getTopY() - 2 * space;

		if(_instruction != null)
		{
			g2.setFont(new Font("Helvetica",Font.ITALIC,(int)(2 * space + .5)));
			g2.drawString(_instruction,getXpos()-3 * space,topY);
		}

		// Text goes four spaces below the lowest point, and the dynamic goes three spaces lower
		// still when text is drawn.
		float bottomY = getBottomY() + 4 * space;

		if(_text != null && !_text.equals(""))
		{
			g2.setFont(new Font("Helvetica",Font.BOLD,(int)(2.3 * space + .5)));
			g2.drawString(_text,getXpos()-1 * space,bottomY);
			bottomY += 3 * space;
		}

//
// if we have a dynamic lets paint it here
//

		if(_dynamic != NODYNAMIC)
		{
			// An unknown dynamic code draws an empty string.
			String dynamicString ="";
			switch (_dynamic)
			{
				case PIANISSIMO:
				{
					dynamicString = pianissimoString;
				}
				break;
				case PIANO:
				{
					dynamicString = pianoString;
				}
				break;
				case MEZZOPIANO:
				{
					dynamicString = mezzoPianoString;
				}
				break;
				case MEZZOFORTE:
				{
					dynamicString = mezzoForteString;
				}
				break;
				case FORTE:
				{
					dynamicString = forteString;
				}
				break;
				case FORTISSIMO:
				{
					dynamicString = fortissimoString;
				}
			}

			g2.setFont(new Font("Maestro",Font.PLAIN,(int)(4 * space)));
			g2.drawString(dynamicString,getXpos()-accidentalLead, bottomY);
		}

	}

	public void determineStemDirection()
	{
		// Notes below the middle line get stems up; notes on it or above get stems down.
		if (_steps < 0)
		{
			setStemDirection(STEMUP);
		}
		else
		{
			setStemDirection(STEMDOWN);
		}
	}

	/**
	 * Example: staff y 200, space 10, steps -3 gives y 215 and an up stem end of about 215 - 1.67
	 * - 33.34 = 180. Notes more than seven steps out stretch their stems to the middle line
	 * instead.
	 */
	public void determineStemEnd()
	{
		float space = getStaff().getSystem().getPage().getSpace();

		if(_stemDirection == STEMUP)
		{
			if(_steps >= -7)
			{
				_stemEnd = (getYpos() - space/6) -  space *3.334f;
			}
			else
			{
				_stemEnd = _staff.getYpos();
			}
		}
		else
		{
			if(_steps <= 7)
			{
				_stemEnd = (getYpos() + space/6)+  space *3.334f;
			}
			else
			{
				_stemEnd = _staff.getYpos();
			}
		}
	}

	public void determineStemX()
	{
		float space = getStaff().getSystem().getPage().getSpace();

		// An up stem stands at the notehead's right side, and a down stem just left of it.
		if(_stemDirection == STEMUP)
		{
			_stemX = _xpos + space * 1.1f;
		}
		else
		{
			_stemX = _xpos - space * .1f;
		}
	}

	/**
	 * Smallest y wins: at least two spaces above the middle line, and also covering the stem end
	 * even when no stem is drawn.
	 */
	public float getTopY()
	{
		float space = getStaff().getSystem().getPage().getSpace();
		float topY = getYpos();

		float check = _staff.getYpos() - 2 * space;

		if(check < topY)
		{
			topY = check;
		}

		check = getStemEnd();
		if(check < topY)
		{
			topY = check;
		}
		return topY;
	}

	public float getBottomY()
	{
		float space = getStaff().getSystem().getPage().getSpace();
		float bottomY = getYpos();
		float check = _staff.getYpos() + 2 * space;

		if(check > bottomY)
		{
			bottomY = check;
		}

		check = getStemEnd();
		if(check > bottomY)
		{
			bottomY = check;
		}

		return bottomY;
	}

	public double getOnset() {
		return _onset;
	}
	public void setOnset(double onset) 
	{
		_onset = onset;
	}


	public double getDuration() {
		return _duration;
	}
	public void setDuration(double duration) 
	{
		_duration = duration;
	}


	public LSStaff getStaff() 
	{
		return _staff;
	}
	public void setStaff(LSStaff aStaff) 
	{
		_staff = aStaff;
	}

	public LSBeamGroup getBeamGroup() 
	{
		return _beamGroup;
	}
	public void setBeamGroup(LSBeamGroup aBeamGroup) 
	{
		_beamGroup = aBeamGroup;
	}

	public float getXpos() {
		return _xpos;
	}
	public void setXpos(float anXpos) 
	{
		_xpos = anXpos;
		determineStemX();
	}


	public int getSteps() {
		return _steps;
	}
	public void setSteps(int aSteps) 
	{
		// In a beam group the group sets the direction, so only the step changes.
		_steps = aSteps;
		if(_beamGroup == null)
		{
			determineStemDirection();
		}
	}


	public int getAccidental() 
	{
		return _accidental;
	}
	public void setAccidental(int anAccidental) 
	{
		_accidental = anAccidental;
	}

	public int getStemDirection() {
		return _stemDirection;
	}
	public void setStemDirection(int aStemDirection) 
	{
		_stemDirection = aStemDirection;
		determineStemX();
		determineStemEnd();
	}


	public float getDurationBeamLength() {
		return _durationBeamLength;
	}
	public void setDurationBeamLength(float aDurationBeamLength) 
	{
		_durationBeamLength = aDurationBeamLength;
	}


	public float getStemEnd() {
		return _stemEnd;
	}
	/**
	 * The beam group writes its shared end here; setStemDirection later replaces it with the
	 * note's own default.
	 */
	public void setStemEnd(float aStemEnd) 
	{
		_stemEnd = aStemEnd;
	}


	public float getStemX() 
	{
		return _stemX;
	}
	public void setStemX(float aStemX) 
	{
		_stemX = aStemX;
	}


	public boolean getHasStem() 
	{
		return _hasStem;
	}
	public void setHasStem(boolean anHasStem) 
	{
		_hasStem = anHasStem;
	}


	public boolean getHasNotehead() {
		return _hasNotehead;
	}
	public void setHasNotehead(boolean hasNotehead) 
	{
		_hasNotehead = hasNotehead;
	}

	public int getNotehead() 
	{
		return _notehead;
	}

	public void setNotehead(int aNotehead) 
	{
		_notehead = aNotehead;
	}


	public boolean getTremolo() 
	{
		return _tremolo;
	}
	public void setTremolo(boolean aTremolo) 
	{
		_tremolo = aTremolo;
	}


	public int getDynamic() 
	{
		return _dynamic;
	}
	public void setDynamic(int aDynamic) 
	{
		_dynamic = aDynamic;
	}

	public String getText() 
	{
		return _text;
	}
	public void setText(String text) 
	{
		_text = text;
	}

	public String getInstruction() 
	{
		return _instruction;
	}
	public void setInstruction(String instruction) 
	{
		_instruction = instruction;
	}


	public float getYpos() {
		// Example: staff y 200, space 10, steps 3 gives 185, since positive steps move up.
		return _staff.getYpos() - (_steps * (_staff.getSystem().getPage().getSpace()/2f));
	}
}
