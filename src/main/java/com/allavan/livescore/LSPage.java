/*
 * Holds the systems stacked on the page, together with margins, insets, staff spacing and title,
 * and converts a score time into a screen position. Time advances left to right at 30 pixels per
 * second across the usable width of one system. It then continues on the next system and wraps to
 * the first after the last, so the page is reused in a loop. Both position methods need the page
 * size set and at least one system, which LSScore.initNotation provides.
 */
package com.allavan.livescore;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;

public class LSPage {
	/**
	 * Distance between staff lines in pixels; staff offsets and stroke widths are scaled by it.
	 */
	protected float _space;
	protected Font _font;
	protected ArrayList <LSSystem> _systems;
	protected Dimension _pageSize;
	protected float _leftMargin;
	protected float _rightMargin;
	protected float _leftXInset;
	protected float _rightXInset;
	protected String _title;
	protected int _titleSize;
	
	public LSPage() {
		_systems = new ArrayList <LSSystem> ();
		_space = 5;
		_leftMargin = 30;
		_rightMargin = 30;
		_leftXInset = 35;
		_rightXInset = 15;
		_title = "LiveScore";
		_titleSize = 30;
	}

	/**
	 * Replaces the list rather than emptying it, so a paint still iterating the old list is
	 * unaffected.
	 */
	public void clear() {
		_systems = new ArrayList<LSSystem>();
	}

	public void paint(Graphics g) {
		// The notation font is rebuilt on each paint at four spaces, which is 20 points at the
		// default space of 5.
		_font = new Font("Maestro", Font.PLAIN, (int) (_space * 4.0f));
		
		g.setFont(new Font("Helvetica", Font.PLAIN, _titleSize));
		g.drawString(_title, (int)_leftMargin, 10 + _titleSize);

		for (Iterator i = _systems.iterator() ; i.hasNext() ;) {
			LSSystem aSystem = (LSSystem) i.next();
			aSystem.paint(g);
		}
	}

	
	public float getSpace() {
		return _space;
	}
	
	public void setSpace(float aSpace) {
		_space = aSpace;
	}
	
	public Font getFont() {
		return _font;
	}
	
	public void setFont(Font aFont) {
		_font = aFont;
	}
	
	public ArrayList<LSSystem> getSystems() {
		return _systems;
	}
	
	public void addSystem(LSSystem aSystem) {
		_systems.add(aSystem);
		aSystem.setPage(this);
	}

	
	public Dimension getPageSize() {
		return _pageSize;
	}
	
	public void setPageSize(Dimension aPageSize) {
		_pageSize = aPageSize;
	}
	
	
	public float getLeftMargin() {
		return _leftMargin;
	}
	
	public void setLeftMargin(float leftMargin) {
		_leftMargin = leftMargin;
	}
	
	
	public float getRightMargin() {
		return _rightMargin;
	}
	
	public void setRightMargin(float rightMargin) {
		_rightMargin = rightMargin;
	}
	
	
	public float getLeftXInset() {
		return _leftXInset;
	}
	
	public void setLeftXInset(float leftXInset) {
		_leftXInset = leftXInset;
	}
	
	public float getRightXInset() {
		return _rightXInset;
	}
	
	public void setRightXInset(float rightXInset) {
		_rightXInset = rightXInset;
	}
	
	
	public String getTitle() {
		return _title;
	}
	
	public void setTitle(String title) {
		_title = title;
	}


	public int getTitleSize() {
		return _titleSize;
	}

	public void setTitleSize(int titleSize) {
		_titleSize = titleSize;
	}


	public LSPosition getPositionForTime(double time) {
		LSPosition position = new LSPosition();

		// pixels per second
		float pps = 30;
		
		// With an 800-pixel width: (800 - 30 - 30 - 35 - 15) / 30 = 23 seconds per system.
		float secondsPerSystem = (_pageSize.width - _leftMargin - _rightMargin - _leftXInset - _rightXInset) / pps;
		
		// Counts systems since time zero without wrapping; the modulo then wraps the count to the
		// systems on the page, so with 3 systems, time 70 s gives real index 3 and system 0. With
		// no systems, the modulo throws ArithmeticException.
		int realSystemIndex = (int) (time / secondsPerSystem);
		int systemIndex = realSystemIndex % _systems.size();
		
		float timeInSystem = (float)(time - (realSystemIndex * secondsPerSystem));
		
		// Time 50 s: timeInSystem is 50 - 46 = 4, and x is 4 * 30 + 30 + 35 = 185.
		float x = timeInSystem * pps + _leftMargin + _leftXInset;

		position.setRealSystemIndex(realSystemIndex);
		position.setSystemIndex(systemIndex);
		position.setTimeInSystem(timeInSystem);
		position.setX(x);
		
		return position;
	}

	/**
	 * Returns a second position when the time is close to a system boundary, so the conductor bar
	 * also shows at the matching edge of the neighbouring system; otherwise returns null.
	 */
	public LSPosition getAdditionalConductorPositionForPosition(LSPosition position) {
		float pps = 30;
		float secondsPerSystem = (_pageSize.width - _leftMargin - _rightMargin - _leftXInset - _rightXInset) / pps;
		
		LSPosition newPosition = new LSPosition();

		// Within 15 / 30 = 0.5 s after the start of any system but the first. For example, 0.2 s
		// maps to the previous system at 23.2 s, x 761, inside its right inset.
		if (position.getTimeInSystem() < (_rightXInset / pps) 
				&& 
			position.getRealSystemIndex() > 0)
		{
			newPosition.setRealSystemIndex(position.getRealSystemIndex() - 1);
			newPosition.setTimeInSystem(secondsPerSystem + position.getTimeInSystem());
		} else if (position.getTimeInSystem() > (secondsPerSystem - (_leftXInset / pps))) {
			newPosition.setRealSystemIndex(position.getRealSystemIndex() + 1);
			newPosition.setTimeInSystem(position.getTimeInSystem() - secondsPerSystem);
		} else {
			return null;
		}

		newPosition.setSystemIndex(newPosition.getRealSystemIndex() % _systems.size());
		newPosition.setX(newPosition.getTimeInSystem() * pps + _leftMargin + _leftXInset);
		newPosition.setTime(position.getTime());

		return newPosition;
	}



	public LSSystem newSystem(float yoffset) {
		LSSystem system = new LSSystem(yoffset);
		system.setPage(this);
		system.setLeftX(_leftMargin);
		// A system spans the page width minus both margins; the insets only affect where time is
		// placed.
		system.setRightX(_pageSize.width - _rightMargin);
		addSystem(system);
		return system;
	}
}
