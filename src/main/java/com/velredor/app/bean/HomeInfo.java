package com.velredor.app.bean;

import com.velredor.android.api.bean.hostroom.Room;

import java.util.List;

/**
 * A host as home shows it: its name and address with its rooms, or one room of it.
 */
public class HomeInfo {

	private String name;
	private String ip;
	private List<Room> rooms;
	private Room room;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public List<Room> getRooms() {
		return rooms;
	}

	public void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}
}
