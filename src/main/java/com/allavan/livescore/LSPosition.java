/*
 * Plain value holder filled by LSPage: the system count since time zero, that count wrapped to the
 * systems on the page, seconds into the system, and the x pixel. LSPage copies the time onto the
 * extra conductor position.
 */
package com.allavan.livescore;

public class LSPosition {
	protected LSPage _page;
	protected float _time;
	protected int _realSystemIndex;
	protected int _systemIndex;
	protected float _timeInSystem;
	protected float _x;
	
	public LSPosition() {

	}

	public LSPage getPage() {
		return _page;
	}


	public void setPage(LSPage page) {
		_page = page;
	}


	public float getTime() {
		return _time;
	}


	public void setTime(float time) {
		_time = time;
	}


	public int getRealSystemIndex() {
		return _realSystemIndex;
	}


	public void setRealSystemIndex(int realSystemIndex) {
		_realSystemIndex = realSystemIndex;
	}


	public int getSystemIndex() {
		return _systemIndex;
	}


	public void setSystemIndex(int systemIndex) {
		_systemIndex = systemIndex;
	}


	public float getTimeInSystem() {
		return _timeInSystem;
	}


	public void setTimeInSystem(float timeInSystem) {
		_timeInSystem = timeInSystem;
	}


	public float getX() {
		return _x;
	}


	public void setX(float x) {
		_x = x;
	}
}
