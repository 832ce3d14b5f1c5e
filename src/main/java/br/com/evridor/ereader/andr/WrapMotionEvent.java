/*
 * Wraps a MotionEvent and forwards each getter to it unchanged; wrap always returns this plain
 * wrapper around the given event.
 */
package br.com.evridor.ereader.andr;

import android.view.MotionEvent;

/**
 * Gives the touch code one type for single and multi-touch events.
 */
public class WrapMotionEvent {

	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	/**
	 * pointerIndex must lie between 0 and getPointerCount() - 1, as MotionEvent requires.
	 */
	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY() {
		return event.getY();
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}

	public int getPointerCount() {
		return event.getPointerCount();
	}
}
