/*
 * Callback contract reporting pan and tilt on each move, and release.
 */
package com.AldeNix.Android.Widgets.Joystick;

public interface JoystickMovedListener {
    
	void OnMoved(int pan, int tilt);

	void OnReleased();

}
