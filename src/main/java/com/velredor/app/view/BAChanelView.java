/*
 * Inflates view_chanel into itself, then setHomeInfo fills the name and the grid from one
 * HomeInfo. The grid's adapter and its click listener both read the same rooms list.
 */
package com.velredor.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.app.R;
import com.velredor.app.activity.BABackMusicActivity;
import com.velredor.app.adapter.BAChanelAdapter;
import com.velredor.app.bean.HomeInfo;

/**
 * One host on the home screen: its name above its rooms. Tapping a room opens its player.
 */
public class BAChanelView extends LinearLayout {

	private TextView nameTv;
	private BAGridView roomsView;

	public BAChanelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_chanel, this);
		nameTv = (TextView) findViewById(R.id.name_tv);
		roomsView = (BAGridView) findViewById(R.id.grid_view);
	}

	public void setHomeInfo(final HomeInfo homeInfo) {
		nameTv.setText(homeInfo.getName());
		BAChanelAdapter adapter = new BAChanelAdapter(getContext(), homeInfo.getRooms());
		// The adapter is also handed the host address from the same HomeInfo.
		adapter.setIp(homeInfo.getIp());
		roomsView.setAdapter(adapter);
		roomsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes homeInfo.getRooms(), the list the adapter shows, so the tapped
				// cell and the room read here match only while that list is unchanged.
				Room room = homeInfo.getRooms().get(position);
				Intent intent = new Intent(getContext(), BABackMusicActivity.class);
				// The extras IP, ROOMID and STATE carry the host address, the room id and the
				// room's devStat, open or close, to BABackMusicActivity.
				intent.putExtra("IP", homeInfo.getIp());
				intent.putExtra("ROOMID", room.getRoomId());
				intent.putExtra("STATE", room.getDevStat());
				getContext().startActivity(intent);
			}
		});
	}
}
