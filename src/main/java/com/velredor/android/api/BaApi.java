/*
 * Turns each host command into one request/reply exchange, using a singleton that holds the sender
 * id and the current room. Public methods build an argument map with Request.argPut, adding keys
 * directly or through favorite, range and search, and hand it to command or query. Both of those
 * go through send, which stamps sendId, the address and the receiver id on a Request and sends it
 * over TCP. command reduces the reply to a Boolean, while query rejects any non-zero resultCode
 * and lets string, integer, list and medias convert the value under result. initSendId and
 * setRoomInfo must run before the room calls, since send reads those fields on every request.
 */
package com.velredor.android.api;

import com.alibaba.fastjson.JSON;
import com.velredor.android.api.bean.LocalDirectory;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.albumSet.CloudAlbumSet;
import com.velredor.android.api.bean.albumSet.CloudDissSet;
import com.velredor.android.api.bean.albumSet.CloudSingerSet;
import com.velredor.android.api.bean.cloudmusic.CloudRadioGroup;
import com.velredor.android.api.bean.cloudmusic.DissCategoryGroup;
import com.velredor.android.api.bean.cloudmusic.LyricMusic;
import com.velredor.android.api.bean.cloudmusic.SearchAlbum;
import com.velredor.android.api.bean.cloudmusic.SearchPreview;
import com.velredor.android.api.bean.cloudmusic.SongCategroyGroup;
import com.velredor.android.api.bean.cloudmusic.TopCate;
import com.velredor.android.api.bean.hostroom.PlayingInfo;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.android.api.net.Request;
import com.velredor.android.api.net.Response;
import com.velredor.android.api.net.SocketService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中控机接口. Every call but searchHostUDP and getRooms goes to the room chosen by setRoomInfo.
 * A reply's arg carries resultCode (0 is success) and, for queries, the answer under "result".
 * Commands answer Boolean; a query the host refuses, or any broken reply, throws BAException.
 */
public class BaApi {

	private static final String RESULT = "result";
	/**
	 * Created once by getInstance and shared, so the room set by one caller is the room that every
	 * later caller addresses.
	 */
	private static BaApi instance;

	/**
	 * Set by initSendId and sent as the sender on every TCP request and on the SearchHost
	 * broadcast.
	 */
	private String sendId;
	/**
	 * Set together with roomId by setRoomInfo; room calls send to this address, with roomId as the
	 * receiver id.
	 */
	private String roomIp;
	private String roomId;

	/**
	 * Synchronized so that concurrent first calls still create only one instance, and so only one
	 * set of room fields.
	 */
	public static synchronized BaApi getInstance() {
		if (instance == null) {
			instance = new BaApi();
		}
		return instance;
	}

	public void initSendId(String sendId) {
		this.sendId = sendId;
	}

	public void setRoomInfo(String ip, String roomId) {
		this.roomIp = ip;
		this.roomId = roomId;
	}

	/**
	 * Builds the message envelope by hand rather than through Request, with an empty arg object,
	 * and sends it as UDP text; it returns nothing and checks no resultCode.
	 */
	public void searchHostUDP() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(Response.CMD, "SearchHost");
		json.put(Response.SEND_ID, sendId);
		json.put(Response.RECV_ID, "");
		json.put(Response.DIRECTION, "request");
		json.put(Response.ARG, new JSONObject());
		SocketService.sendUDP(json.toString());
	}

	/**
	 * Takes the address and host id as arguments instead of the room fields, so it works before
	 * setRoomInfo; fastjson maps each element of result onto Room by field name.
	 */
	public Response<List<Room>> getRooms(String ip, String hostId) throws JSONException, BAException {
		Response<List<Room>> r = query(ip, hostId, "GetRooms", null);
		r.bean = JSON.parseArray(result(r).toString(), Room.class);
		return r;
	}

	public Response<Boolean> setDevStat(String devStat) throws JSONException, BAException {
		return command("SetDevStat", Request.argPut("devStat", devStat));
	}

	/**
	 * Same command as setDevStat; the action strings travel as a JSON array under actions in the
	 * same map.
	 */
	public Response<Boolean> setDevStatWithAction(String devStat, List<String> actions) throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("devStat", devStat);
		q.put("actions", new JSONArray(actions));
		return command("SetDevStat", q);
	}

	public Response<PlayingInfo> getPlayingInfo() throws JSONException, BAException {
		Response<PlayingInfo> r = query(roomIp, roomId, "GetPlayingInfo", null);
		// The PlayingInfo is built from the JSON text of the result object.
		r.bean = new PlayingInfo(result(r).toString());
		return r;
	}

	public Response<String> getPlayStat() throws JSONException, BAException {
		return string("GetPlayStat");
	}

	public Response<Integer> getPlayTime() throws JSONException, BAException {
		return integer("GetPlayTime");
	}

	public Response<Boolean> setPlayTime(int playTime) throws JSONException, BAException {
		return command("SetPlayTime", Request.argPut("playTime", playTime));
	}

	public Response<String> getPlayMode() throws JSONException, BAException {
		return string("GetPlayMode");
	}

	public Response<Boolean> setPlayMode(String playMode) throws JSONException, BAException {
		return command("SetPlayMode", Request.argPut("playMode", playMode));
	}

	public Response<Integer> getVolume() throws JSONException, BAException {
		return integer("GetVolume");
	}

	/**
	 * The volume goes as the given string, not as a number the way setPlayTime sends its value.
	 */
	public Response<Boolean> setVolum(String volume) throws JSONException, BAException {
		return command("SetVolume", Request.argPut("volume", volume));
	}

	public Response<String> getEq() throws JSONException, BAException {
		return string("GetEq");
	}

	public Response<Boolean> setEq(String eq) throws JSONException, BAException {
		return command("SetEq", Request.argPut("eq", eq));
	}

	/**
	 * operation: prev, next, resume or pause.
	 */
	public Response<Boolean> playOperation(String operation) throws JSONException, BAException {
		return command("PlayOperation", Request.argPut("operation", operation));
	}

	/**
	 * page counts from 1.
	 */
	public Response<List<Media>> getCurrentPlayList(int page, int pageSize) throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("page", page);
		q.put("pageSize", pageSize);
		return medias("GetCurrentPlayList", q);
	}

	/**
	 * Plays the media from the current list; the host adds it there first when it is missing.
	 */
	public Response<Boolean> playCurrentPlayList(Media media) throws JSONException, BAException {
		return command("PlayCurrentPlayList", Request.argPut("media", toJson(media)));
	}

	public Response<Boolean> playCloudMusic(Music music) throws JSONException, BAException {
		return command("PlayCloudMusic", Request.argPut("media", toJson(music)));
	}

	/**
	 * Sends exactly the same request as playCloudMusic.
	 */
	public Response<Boolean> playCloudMusic2(Music music) throws JSONException, BAException {
		return playCloudMusic(music);
	}

	public Response<Boolean> containFavoriteMedia(int folderId, String type, Media media) throws JSONException, BAException {
		Map<String, Object> q = favorite(folderId, type);
		q.put("media", toJson(media));
		// Sent as a query, not a command, so a refused reply throws BAException instead of
		// answering false; bean is the result value cast to Boolean.
		Response<Boolean> r = query(roomIp, roomId, "ContainFavoriteMedia", q);
		r.bean = (Boolean) result(r);
		return r;
	}

	public Response<Boolean> addFavoriteMedia(int folderId, String type, List<Media> mediaList) throws JSONException, BAException {
		return favorites("AddFavoriteMedia", folderId, type, mediaList);
	}

	public Response<Boolean> delFavoriteMedia(int folderId, String type, List<Media> mediaList) throws JSONException, BAException {
		return favorites("DelFavoriteMedia", folderId, type, mediaList);
	}

	public Response<List<Media>> getFavoriteMedia(int folderId) throws JSONException, BAException {
		return medias("GetFavoriteMedia", Request.argPut("folderId", folderId));
	}

	public Response<Boolean> playFavoriteMedia(int folderId, String songlistMid, Media media) throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("folderId", folderId);
		q.put("songlistMid", songlistMid);
		q.put("media", toJson(media));
		return command("PlayFavoriteMedia", q);
	}

	/**
	 * directoryMid "-1" is the root folder; withMedia asks for its media besides its folders.
	 */
	public Response<LocalDirectory> getLocalDirectory(String directoryMid, int start, int count, boolean withMedia)
			throws JSONException, BAException {
		Map<String, Object> q = range(start, count);
		q.put("directoryMid", directoryMid);
		q.put("withMedia", withMedia);
		Response<LocalDirectory> r = query(roomIp, roomId, "GetLocalDirectory", q);
		// The result is taken as an object here; its mediaList, when present, is parsed separately
		// below.
		JSONObject dir = (JSONObject) result(r);
		r.bean = JSON.parseObject(dir.toString(), LocalDirectory.class);
		// mediaList is replaced by the list from parseMedias, so each entry is the subclass its
		// mediaSrc names; a reply without the key leaves the field null, not an empty list.
		r.bean.mediaList = dir.has("mediaList") ? parseMedias(dir.getJSONArray("mediaList")) : null;
		return r;
	}

	public Response<List<TopCate>> getTopList() throws JSONException, BAException {
		return list("GetTopList", null, TopCate.class);
	}

	public Response<List<Music>> getTopListSong(String topListId, String topListDate) throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("topListId", topListId);
		q.put("topListDate", topListDate);
		return list("GetTopListSong", q, Music.class);
	}

	public Response<List<SongCategroyGroup>> getCategory() throws JSONException, BAException {
		return list("GetCategory", null, SongCategroyGroup.class);
	}

	/**
	 * page counts from 1.
	 */
	public Response<List<Music>> getCategorySong(String categoryId, String sort, int page) throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("categoryId", categoryId);
		q.put("sort", sort);
		q.put("page", page);
		return list("GetCategorySong", q, Music.class);
	}

	public Response<List<DissCategoryGroup>> getDissCategory() throws JSONException, BAException {
		return list("GetDissCategory", null, DissCategoryGroup.class);
	}

	/**
	 * Unlike getCategorySong and getSingerSong, sort here is an int; start and count come from
	 * range.
	 */
	public Response<List<CloudDissSet>> getDiss(String categoryId, int sort, int start, int count) throws JSONException, BAException {
		Map<String, Object> q = range(start, count);
		q.put("categoryId", categoryId);
		q.put("sort", sort);
		return list("GetDiss", q, CloudDissSet.class);
	}

	public Response<List<Music>> getDissSong(String dissId) throws JSONException, BAException {
		return list("GetDissSong", Request.argPut("dissId", dissId), Music.class);
	}

	/**
	 * page counts from 1.
	 */
	public Response<List<CloudSingerSet>> getSingers(String key, String index, int page) throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("key", key);
		q.put("index", index);
		q.put("page", page);
		return list("GetSingers", q, CloudSingerSet.class);
	}

	public Response<List<Music>> getSingerSong(String singerMid, String sort, int start, int count) throws JSONException, BAException {
		Map<String, Object> q = range(start, count);
		q.put("singerMid", singerMid);
		q.put("sort", sort);
		return list("GetSingerSong", q, Music.class);
	}

	/**
	 * page counts from 1.
	 */
	public Response<List<CloudAlbumSet>> getAlbum(int area, int company, int genre, int type, int year, int page, int pageSize)
			throws JSONException, BAException {
		Map<String, Object> q = Request.argPut("area", area);
		q.put("company", company);
		q.put("genre", genre);
		q.put("type", type);
		q.put("year", year);
		q.put("page", page);
		q.put("pageSize", pageSize);
		return list("GetAlbum", q, CloudAlbumSet.class);
	}

	public Response<List<Music>> getAlbumSong(String albumMid) throws JSONException, BAException {
		return list("GetAlbumSong", Request.argPut("albumMid", albumMid), Music.class);
	}

	public Response<List<CloudRadioGroup>> getRadio() throws JSONException, BAException {
		return list("GetRadio", null, CloudRadioGroup.class);
	}

	public Response<Boolean> playCloudRadio(String radioId) throws JSONException, BAException {
		return command("PlayCloudRadio", Request.argPut("radioId", radioId));
	}

	/**
	 * page counts from 0.
	 */
	public Response<List<Music>> searchSong(String key, int page) throws JSONException, BAException {
		// The search arguments are key and page, and the same map shape serves songs, albums and
		// lyrics.
		return list("SearchSong", search(key, page), Music.class);
	}

	public Response<List<SearchAlbum>> searchAlbum(String key, int page) throws JSONException, BAException {
		return list("SearchAlbum", search(key, page), SearchAlbum.class);
	}

	public Response<List<LyricMusic>> searchLyric(String key, int page) throws JSONException, BAException {
		return list("SearchLyric", search(key, page), LyricMusic.class);
	}

	public Response<SearchPreview> searchPreView(String key) throws JSONException, BAException {
		Response<SearchPreview> r = query(roomIp, roomId, "SearchPreview", Request.argPut("key", key));
		r.bean = JSON.parseObject(result(r).toString(), SearchPreview.class);
		return r;
	}

	/**
	 * Media are made one by one, so each is the subclass its mediaSrc names.
	 */
	private static List<Media> parseMedias(JSONArray array) throws JSONException {
		// An empty array yields an empty list, never null.
		List<Media> list = new ArrayList<Media>();
		for (int i = 0; i < array.length(); i++) {
			list.add(PlayingInfo.parseMediaB(array.getJSONObject(i)));
		}
		return list;
	}

	private Map<String, Object> favorite(int folderId, String type) {
		Map<String, Object> q = Request.argPut("folderId", folderId);
		q.put("type", type);
		return q;
	}

	private Response<Boolean> favorites(String cmd, int folderId, String type, List<Media> mediaList)
			throws JSONException, BAException {
		Map<String, Object> q = favorite(folderId, type);
		// The list is written as JSON text by fastjson and read back as an org.json array, so the
		// map holds an org.json array the way the actions of setDevStatWithAction do.
		q.put("mediaList", new JSONArray(JSON.toJSONString(mediaList)));
		return command(cmd, q);
	}

	private Map<String, Object> range(int start, int count) {
		Map<String, Object> q = Request.argPut("start", start);
		q.put("count", count);
		return q;
	}

	private Map<String, Object> search(String key, int page) {
		Map<String, Object> q = Request.argPut("key", key);
		q.put("page", page);
		return q;
	}

	/**
	 * Converts a bean to org.json by way of fastjson text, so its public fields become the
	 * object's keys.
	 */
	private JSONObject toJson(Media media) throws JSONException {
		return new JSONObject(JSON.toJSONString(media));
	}

	private Object result(Response<?> r) throws JSONException {
		// Parses arg anew on each call and returns the raw value under result, which is a
		// JSONObject, JSONArray, String or other JSON value depending on the command; a reply
		// without the key throws JSONException.
		return new JSONObject(r.arg).get(RESULT);
	}

	/**
	 * Sends one request; a reply that does not parse, or has no resultCode, throws.
	 */
	private <T> Response<T> send(String ip, String recvId, String cmd, Map<String, Object> q)
			throws JSONException, BAException {
		// The reply text from sendTCP is wrapped in a Response, whose resultCode and arg the
		// callers read.
		Response<T> r = new Response<T>(new Request().sendId(sendId).ipAddress(ip).recvId(recvId).sendTCP(cmd, q));
		// Codes of 0 and above pass, so the caller decides: for resultCode 3, command returns
		// false while query throws "<cmd>失败 resultCode=3"; for -1, both throw "<cmd>返回无效".
		if (r.isUnavailable() || r.resultCode < 0) {
			throw new BAException(cmd + "返回无效");
		}
		return r;
	}

	private Response<Boolean> command(String cmd, Map<String, Object> q) throws JSONException, BAException {
		Response<Boolean> r = send(roomIp, roomId, cmd, q);
		// Only 0 counts as success; any positive code gives false without throwing.
		r.bean = r.resultCode == 0;
		return r;
	}

	private <T> Response<T> query(String ip, String recvId, String cmd, Map<String, Object> q)
			throws JSONException, BAException {
		Response<T> r = send(ip, recvId, cmd, q);
		// A positive code reaches this point after send; it is turned into an exception, so query
		// callers only ever see successful results.
		if (r.resultCode != 0) {
			throw new BAException(cmd + "失败 resultCode=" + r.resultCode);
		}
		return r;
	}

	private Response<String> string(String cmd) throws JSONException, BAException {
		Response<String> r = query(roomIp, roomId, cmd, null);
		// The cast expects result to be a JSON string.
		r.bean = (String) result(r);
		return r;
	}

	private Response<Integer> integer(String cmd) throws JSONException, BAException {
		Response<Integer> r = query(roomIp, roomId, cmd, null);
		// getInt reads a number, and also reads a numeric string such as "35" as 35; other values
		// throw JSONException.
		r.bean = new JSONObject(r.arg).getInt(RESULT);
		return r;
	}

	private <T> Response<List<T>> list(String cmd, Map<String, Object> q, Class<T> type) throws JSONException, BAException {
		Response<List<T>> r = query(roomIp, roomId, cmd, q);
		// fastjson maps each array element onto type by field name; fields absent from the reply
		// stay at their defaults.
		r.bean = JSON.parseArray(result(r).toString(), type);
		return r;
	}

	private Response<List<Media>> medias(String cmd, Map<String, Object> q) throws JSONException, BAException {
		Response<List<Media>> r = query(roomIp, roomId, cmd, q);
		// Unlike list, each element goes through parseMedias, so entries keep their mediaSrc
		// subclass instead of plain Media.
		r.bean = parseMedias((JSONArray) result(r));
		return r;
	}
}
