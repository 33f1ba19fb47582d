/*
 * Paints one system of a score page: each staff draws itself, then a vertical line is drawn at the
 * left and right edges, running from two spaces above the top staff to two spaces below the bottom
 * staff. The page supplies the staff-space size, so setPage must be called before paint or
 * getYpos. Staves keep their insertion order, so the first added is the top one, and systems can
 * be chained through the next-system link.
 */
package com.allavan.livescore;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;

public class LSSystem {
	LSPage				_page;
	LSSystem            _nextSystem;
	ArrayList<LSStaff>	_staves = new ArrayList<LSStaff>();
	/**
	 * Vertical position in staff-space units rather than points; getYpos scales it, e.g. offset 10
	 * with a space of 8 gives 80.
	 */
	float				_yoffset;
	float				_leftX = 30;		// from left hand edge, measured in points (approx 72ppi)
	float				_rightX = 750;		// from left hand edge, measured in points (approx 72ppi)
	float				_conductorX;

	public LSSystem (float yoffset) {
		super();
		_yoffset = yoffset;
	}

	public void paint (Graphics g) {
		Iterator i = _staves.iterator();
		while (i.hasNext()) {
			LSStaff aStaff = (LSStaff) i.next();
			aStaff.paint(g);
		}
    	
    	// Now draw bar lines...
        drawBarlines(g);
	}

	public void drawBarlines (Graphics g) {
        // With a space of 10 the lines are 1.6 points wide and reach 20 points past the top and
        // bottom staff positions.
        float space = _page.getSpace();
        // Needs at least one staff, since get(0) on an empty list throws; with one staff both ends
        // come from the same staff.
        LSStaff top = _staves.get(0);
        LSStaff bottom = _staves.get(_staves.size() - 1);
        ((Graphics2D)g).setStroke(new BasicStroke(space * 0.16f));
    	((Graphics2D)g).draw(new Line2D.Float(_leftX, top.getYpos()- 2 * space, _leftX, bottom.getYpos() + 2 * space));
    	((Graphics2D)g).draw(new Line2D.Float(_rightX, top.getYpos()- 2 * space, _rightX, bottom.getYpos() + 2 * space));
	}

 	public LSPage getPage() {
		return _page;
	}

	public void setPage(LSPage aPage) {
		_page = aPage;
	}

	public ArrayList<LSStaff> getStaves() {
		return _staves;
	}

	public void addStaff(LSStaff aStaff) {
		_staves.add(aStaff);
		// Sets the back-reference so the staff can reach its system; add staves top to bottom,
		// because the first is treated as top.
		aStaff.setSystem(this);
	}
	
	public LSStaff getTopStaff() {
		return _staves.get(0);
	}
		
	public LSStaff getBottomStaff() {
		return _staves.get(_staves.size() - 1);
	}

	public float getYoffset() {
		return _yoffset;
	}

	public void setYoffset(float aYoffset) {
		_yoffset = aYoffset;
	}

 	public float getYpos() {
		return (_yoffset * _page.getSpace());
	}

    public float getLeftX() {
		return _leftX;
	}

	public void setLeftX(float aLeftX) {
		_leftX = aLeftX;
	}

	public float getRightX() {
		return _rightX;
	}

	public void setRightX(float aRightX) {
		_rightX = aRightX;
	}

	public LSSystem getNextSystem() {
		return _nextSystem;
	}

	public void setNextSystem(LSSystem nextSystem) {
		_nextSystem = nextSystem;
	}

}
