/*
 * Lists rooms with a name, a state label and a toggle, so a device can be switched on or off per
 * room. Tapping the toggle flips it right away and calls ctrl on a background thread, which uses
 * the host address from setIp. Only a true reply updates the room's devStat and the label.
 */
package com.velredor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.app.R;
import com.velredor.app.utils.DebugUtil;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

/**
 * 
 * @Description:房间频道适配器
 */
public class BAChanelAdapter extends BAAdapter {

	/**
	 * Host address used by ctrl; while it is null or empty, taps flip the toggle but send nothing.
	 */
	private String ip;

	public BAChanelAdapter(Context context, List<?> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chanel, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList.get(position) instanceof Room) {
			final Room room = (Room) mList.get(position);
			holder.nameTv.setText(room.getRoomName());
			// Only the exact string "open" counts as on; any other value, including null, shows
			// the off state.
			if ("open".equals(room.getDevStat())) {// 打开状态
				holder.toggle.setToggleOn();
				holder.stateTv.setText("正在播放");
			} else {
				holder.toggle.setToggleOff();
				holder.stateTv.setText("以关闭");
			}
			holder.toggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugUtil.log("设置状态=" + (holder.toggle.isToggleOn() ? "close" : "open"));
					// The request is the opposite of the toggle's state, read before toggle()
					// flips it. For example, a toggle that is on sends "close" and then shows off.
					ctrl(room, holder.toggle.isToggleOn() ? "close" : "open", holder);
					holder.toggle.toggle();
				}
			});

		}
		return convertView;
	}

	/**
	 * Runs on a new thread: it selects the room on the host, waits 1000 ms, then sets the state.
	 * setDevStat takes no room id, so it acts on the room chosen just before; the three steps hold
	 * BaApi, so that another room's change waits. A null result throws when unboxed, is caught, and
	 * leaves the label unchanged.
	 */
	public void ctrl(final Room room, final String ctrl, final ViewHolder holder) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					DebugUtil.log("ip= " + ip + " ;ctrl= " + ctrl + ";roomId= " + room.getRoomId());
					if (TextUtils.isEmpty(ip))
						return;
					Boolean b;
					synchronized (BaApi.getInstance()) {
						BaApi.getInstance().setRoomInfo(ip, room.getRoomId());
						Thread.sleep(1000);
						b = BaApi.getInstance().setDevStat(ctrl).bean;
					}
					DebugUtil.log("b=" + b);
					if (b) {
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Writing devStat back means a later getView draws the new state
								// rather than the old one.
								room.devStat = ctrl;
								DebugUtil.log("---" + ("open".equals(ctrl) ? "正在播放" : "以关闭"));
								holder.stateTv.setText("open".equals(ctrl) ? "正在播放" : "以关闭");
							}
						});

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void setIp(String ip) {
		this.ip = ip;

	}

	public class ViewHolder {
		private TextView nameTv;
		private TextView stateTv;
		private ToggleButton toggle;

		public ViewHolder(View v) {
			nameTv = (TextView) v.findViewById(R.id.name_tv);
			stateTv = (TextView) v.findViewById(R.id.state_tv);
			toggle = (ToggleButton) v.findViewById(R.id.toggle);
		}
	}

}
