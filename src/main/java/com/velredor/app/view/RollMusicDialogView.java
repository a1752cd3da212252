/*
 * Shows the given strings as one-line rows in a ListView. The tag fixed at construction goes back
 * with each choice, so one listener can tell several dialogs apart.
 */
package com.velredor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog of labels to choose from; a choice is handed back with this dialog's tag, then the
 * dialog closes.
 */
public class RollMusicDialogView extends Dialog {

	public interface BackRollChocieData {
		void back(String choice, int tag);
	}

	private BackRollChocieData backRollChocieData;

	public RollMusicDialogView(Context context, final List<String> list, final int tag) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, a tap still closes the dialog and the choice goes nowhere.
				if (backRollChocieData != null) {
					backRollChocieData.back(list.get(position), tag);
				}
				dismiss();
			}
		});
		setContentView(listView);
	}

	public void setBackRollChocieData(BackRollChocieData backRollChocieData) {
		this.backRollChocieData = backRollChocieData;
	}
}
