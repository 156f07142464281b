package com.AldeNix.Android.Widgets.Joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen joystick: a base with a knob that follows the finger inside it. Each move reports
 * the knob's displacement, scaled to -sensitivity..sensitivity on each axis, as pan and tilt.
 */
public class JoystickView extends View {

	private JoystickMovedListener listener;
	private int sensitivity = 1;
	private float knobX, knobY; // displacement from the centre, in pixels
	private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public JoystickView(Context context) {
		super(context);
		basePaint.setColor(Color.argb(120, 200, 200, 200));
		knobPaint.setColor(Color.argb(200, 60, 60, 60));
	}

	public void setOnJostickMovedListener(JoystickMovedListener listener) {
		this.listener = listener;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	private float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getRadius();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, basePaint);
		canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, r / 3, knobPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = getRadius();
		if (r <= 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			knobX = event.getX() - getWidth() / 2f;
			knobY = event.getY() - getHeight() / 2f;
			// the knob stays inside the base
			float distance = (float) Math.hypot(knobX, knobY);
			if (distance > r) {
				knobX = knobX * r / distance;
				knobY = knobY * r / distance;
			}
			if (listener != null)
				listener.OnMoved(Math.round(knobX / r * sensitivity), Math.round(knobY / r * sensitivity));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			knobX = 0;
			knobY = 0;
			if (listener != null)
				listener.OnReleased();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}
}
