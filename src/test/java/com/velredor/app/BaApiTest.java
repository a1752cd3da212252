/*
 * Checks BaApi requests against the device at DEVICE and against one-shot hosts built by
 * answerOnce. Room calls go to the room set through room(), while getRooms names the host
 * directly. A command the device refuses comes back as a false bean. A refused or malformed query
 * throws BAException, and assertThrows also requires that exception to carry a non-empty message.
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velredor.android.api.BAException;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.LocalDirectory;
import com.velredor.android.api.bean.cloudmusic.SearchPreview;
import com.velredor.android.api.net.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class BaApiTest {

	@Test
	public void roomCallsGoToTheChosenRoomAndGetRoomsToTheHost() throws Exception {
		// get(1) relies on the device listing the bedroom as the host's second room.
		assertEquals(BEDROOM, BaApi.getInstance().getRooms(DEVICE, HOST_ID).bean.get(1).getRoomId());
		BaApi api = room(LIVING_ROOM);
		SearchPreview preview = api.searchPreView("夜").bean;
		assertEquals("夜色温柔", preview.song.itemList.get(0).name);
		assertEquals("城市夜色", preview.album.itemList.get(0).name);
		assertEquals(0, preview.singer.count);
		// With the last argument false, the root "-1" lists directories and leaves mediaList null.
		// LibraryTest's call with true returns media.
		LocalDirectory root = api.getLocalDirectory("-1", 0, 30, false).bean;
		assertEquals("d1", root.directoryList.get(0).directoryMid);
		assertNull(root.mediaList);
	}

	@Test
	public void aRefusedCommandIsFalseAndARefusedQueryThrows() throws Exception {
		assertFalse(room(LIVING_ROOM).setVolum("99").bean);
		assertFalse(room(LIVING_ROOM).setPlayMode("loop").bean);
		// An unknown room, an empty search key and an unknown host each make the device refuse,
		// and each query turns that refusal into an exception.
		assertThrows(() -> room("no-such-room").getVolume());
		assertThrows(() -> room(LIVING_ROOM).searchSong("", 0));
		assertThrows(() -> BaApi.getInstance().getRooms(DEVICE, "no-such-host"));
	}

	@Test
	public void aBrokenReplyThrows() throws Exception {
		// Three replies that fail in different ways: an empty body, text that is not JSON, and a
		// well-formed response whose arg is empty.
		String[] replies = { "", "not json", "{\"cmd\":\"GetVolume\",\"sendId\":\"r\",\"recvId\":\"a\",\"direction\":\"response\",\"arg\":{}}" };
		for (String reply : replies) {
			byte[] body = reply.getBytes("UTF-8");
			// Each reply is framed the way the client reads it: the 4-byte length from intToByte,
			// then the body. answerOnce binds TCP_PORT again in every round, so the previous
			// server must have closed first, which host.get() waits for.
			Future<byte[]> host = answerOnce(SocketService.byteMerger(SocketService.intToByte(body.length), body));
			BaApi.getInstance().setRoomInfo("127.0.0.1", "r");
			assertThrows(() -> BaApi.getInstance().getVolume());
			host.get();
		}
	}

	/**
	 * Fails unless the call throws BAException. Any other exception propagates and fails the test
	 * as an error.
	 */
	static void assertThrows(Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no BAException");
		} catch (BAException e) {
			assertTrue(e.getMessage(), e.getMessage().length() > 0);
		}
	}
}
