package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.zcw.togglebutton.ToggleButton, which no registry serves: a switch drawn as a
 * track with a knob, green and knob right when on, grey and knob left when off.
 */
public class ToggleButton extends View {

	private boolean toggleOn;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public void toggle() {
		if (toggleOn) {
			setToggleOff();
		} else {
			setToggleOn();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(toggleOn ? Color.parseColor("#31b8b6") : Color.LTGRAY);
		canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
