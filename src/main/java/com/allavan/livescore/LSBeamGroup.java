/*
 * Keeps a set of notes ordered left to right by x position, gives them one stem direction and one
 * stem end, and fills the beam rectangles between the first and last stems. beam() chooses the
 * direction by majority vote. setStemDirection pushes that direction to every note, and each note
 * then recomputes its own stem x and stem end. determineStemLength picks the most extreme of those
 * ends, and publishStemEnds writes it back to every note. addNote and removeNote keep each note's
 * back reference to this group in step with the set.
 */
package com.allavan.livescore;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.TreeSet;

public class LSBeamGroup
{
	// a beamGroup is a bunch of notes which form a group connected by beams

	LSStaff _staff;
	/**
	 * Notes with equal x compare as equal, so a second note at the same x is not stored, though
	 * addNote still points that note at this group.
	 */
	TreeSet _notes = new TreeSet(new LSNotePositionComparator());	// a list of notes which are beamed together

	int _stemDirection;										// direction of the stems for these notes
	/**
	 * Page y at which every stem in the group ends; the first beam is centred on it and further
	 * beams stack back toward the noteheads.
	 */
	float _stemEnd;										// length of the stems for these notes
	/**
	 * Each beam after the first moves the stem end two beam widths (one space) further out in
	 * determineStemLength.
	 */
	int _beams = 1;											// number of beams to draw
	boolean _hasBeam;

	/**
	 * Detaches every note and the staff, then starts a new empty set so the group can be refilled.
	 */
	public void releaseAllNotes()
	{
		Iterator i = _notes.iterator();
		while(i.hasNext())
		{
			LSNote aNote = (LSNote)i.next();
			aNote.setBeamGroup(null);
		}
		_staff = null;
		_notes = new TreeSet(new LSNotePositionComparator());
	}

	/**
	 * Only the direction vote is started here; it continues through setStemDirection into
	 * determineStemLength and publishStemEnds.
	 */
	public void beam()
	{
		determineStemDirection();
	}

    public void paint(Graphics g)
    {
		Graphics2D g2 = (Graphics2D)g;
		float space = _staff.getSystem().getPage().getSpace();

		float beamWidth = space * .5f;

		// An empty set throws here; with a single note the beam has zero width.
		float leftX = ((LSNote)_notes.first()).getStemX();
		float rightX = ((LSNote)_notes.last()).getStemX();

		if(_hasBeam)
		{
			// Example: space 10, beamWidth 5, _stemEnd 100 and two beams give stems-up rectangles
			// at y 97.5 and 107.5, and stems-down rectangles at 97.5 and 87.5, each 5 tall.
			for(int b=0;b<_beams;++b)
			{
				if(_stemDirection == LSNote.STEMUP)
				{
					g2.fill(new Rectangle2D.Float(leftX,_stemEnd + b * beamWidth * 2 - beamWidth/2,rightX - leftX,beamWidth));
				}
				else
				{
					g2.fill(new Rectangle2D.Float(leftX,_stemEnd - b * beamWidth * 2 - beamWidth/2,rightX - leftX,beamWidth));
				}
			}
		}
	}

	/**
	 * Counts the notes' current directions; anything other than STEMDOWN counts as up, and a tie
	 * goes to STEMUP, so two down and two up gives up.
	 */
	public void determineStemDirection()
	{
//
//		we need to determine the less nimber of stems and flip all the rest
//
		int ups = 0;
		int downs = 0;
		Iterator i = _notes.iterator();
		while(i.hasNext())
		{
			LSNote aNote = (LSNote)i.next();
			if(aNote.getStemDirection() == LSNote.STEMDOWN)
			{	downs++;}
			else
			{	ups++;}
		}

		if (downs > ups)
		{
			setStemDirection(LSNote.STEMDOWN);
		}
		else
		{
			setStemDirection(LSNote.STEMUP);
		}
	}

	public void determineStemLength()
	{
		LSNote aNote = null;
		LSNote winner = null;

		float space = _staff.getSystem().getPage().getSpace();

		float beamWidth = space * .5f;

		// A down end at or above y 0, or an up end at or below 3000000, is never chosen; winner
		// then falls back to the last note iterated.
		float max = 0;
		float min = 3000000;

		Iterator i = _notes.iterator();

		// Smaller y is higher on the page, so stems up take the smallest end and stems down the
		// largest.
		if(_stemDirection == LSNote.STEMUP)
		{
			while(i.hasNext())
			{
				aNote = (LSNote)i.next();
				if(aNote.getStemEnd() < min)
				{
					winner = aNote;
					min = aNote.getStemEnd();
				}
			}
		}
		else
		{
			while(i.hasNext())
			{
				aNote = (LSNote)i.next();
				if(aNote.getStemEnd() > max)
				{
					winner = aNote;
					max = aNote.getStemEnd();
				}
			}
		}

		if(winner == null)
		{
			winner = aNote;
		}

		if(_stemDirection == LSNote.STEMUP)
		{
			// Example: winner end 50, space 10, three beams gives 50 - 2 * 10 = 30, leaving room
			// for beams centred at 30, 40 and 50.
			_stemEnd = winner.getStemEnd() - ((_beams -1) * (beamWidth * 2));
		}
		else
		{
			_stemEnd = winner.getStemEnd() + ((_beams -1) * (beamWidth * 2));
		}

		publishStemEnds();
	}

	public void publishStemEnds()
	{
		Iterator i = _notes.iterator();
		while(i.hasNext())
		{
			LSNote aNote = (LSNote)i.next();
			aNote.setStemEnd(_stemEnd);
		}
	}

	public LSStaff getStaff() {
		return _staff;
	}
	public void setStaff(LSStaff aStaff) 
	{
		_staff = aStaff;
	}


	public TreeSet getNotes()
	{
		return _notes;
	}

	/**
	 * Direction and stem ends are not recomputed here; they reflect the new note only after beam()
	 * or setStemDirection runs again.
	 */
	public void addNote(LSNote aNote)
	{
		_notes.add(aNote);
		aNote.setBeamGroup(this);
	}

	public void removeNote(LSNote aNote)
	{
		_notes.remove(aNote);
		aNote.setBeamGroup(null);
	}

	public int getStemDirection()
	{
		return _stemDirection;
	}

	/**
	 * Each note's setStemDirection resets that note's own stem end, which determineStemLength then
	 * reads and overrides.
	 */
	public void setStemDirection(int stemDirection)
	{
		_stemDirection = stemDirection;
		Iterator i = _notes.iterator();
		while(i.hasNext())
		{
			LSNote aNote = (LSNote)i.next();
			aNote.setStemDirection(stemDirection);
		}
		determineStemLength();
	}



	public float getStemEnd() {
		return _stemEnd;
	}
	/**
	 * Notes keep their old ends until publishStemEnds runs.
	 */
	public void setStemEnd(float aStemEnd) 
	{
		_stemEnd = aStemEnd;
	}


	public boolean getHasBeam() {
		return _hasBeam;
	}
	public void setHasBeam(boolean hasBeam) 
	{
		_hasBeam = hasBeam;
	}


}
