package com.velredor.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The back button of a title bar: it closes its screen, unless setClickRun gave another action.
 */
public class WhiteBackView extends TextView {

	private Runnable clickRun;

	public WhiteBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickRun != null) {
					clickRun.run();
				} else {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setClickRun(Runnable clickRun) {
		this.clickRun = clickRun;
	}
}
