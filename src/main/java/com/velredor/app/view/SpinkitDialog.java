package com.velredor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A loading dialog: a spinner, titled msg when one is given; theme 0 is the default dialog theme.
 */
public class SpinkitDialog extends Dialog {

	public SpinkitDialog(Context context, String msg, int theme) {
		super(context, theme);
		setTitle(msg);
		setContentView(new ProgressBar(context));
	}
}
