/*
 * Callbacks through which OrientableView hands orientation, drawing and tap events to its host,
 * called from onDraw and onTouchEvent.
 */
package fenbera.maddruid;

import android.graphics.Canvas;

/** Interface for the OrientableView events
 */
public interface OrientableViewInterface {
	public void onOrientationReached();
	public void onOrientableBackgroundLayerDraw(Canvas canvas, float xBG, float ynBG, boolean isPrime); 
	/**
	 * x wraps modulo the background width; toccoX and toccoY are raw screen coordinates.
	 */
	public void onOrientableViewTouch(int x, int y, int toccoX,int toccoY, float xb, float yb);
	public void onOrientableHigherLayerDraw(Canvas canvas, float xBG, float nxBG, float ynBG, int yAxisMode, float dz); 
	public abstract void onStartMenuVoiceTouch();
	public abstract void onOptionMenuVoicesTouch(String voiceSelected);
	public abstract void onBuyMenuVoicesTouch(String voiceSelected);
}
