/*
 * Checks the wire format used by Request, SocketService, Response and BaProtocolBean: a 4-byte
 * little-endian length followed by UTF-8 JSON. Request fills cmd, sendId, recvId, direction and
 * arg. Replies may name the direction key either "direct" or "direction". answerOnce acts as the
 * host: it returns the given framed reply and hands back the bytes it received.
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.answerOnce;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torbevan.phoneappdemo.BaProtocolBean;
import com.velredor.android.api.BAException;
import com.velredor.android.api.net.Request;
import com.velredor.android.api.net.Response;
import com.velredor.android.api.net.SocketService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * Builds a reply frame the same way SocketService does, so the replies the host sends match
	 * what readStream expects.
	 */
	private static byte[] framed(String json) throws Exception {
		byte[] body = json.getBytes("UTF-8");
		return SocketService.byteMerger(SocketService.intToByte(body.length), body);
	}

	@Test
	public void aRequestIsOneLittleEndianFrameAndItsArgumentsLastOneRequest() throws Exception {
		// Without ipAddress, sendTCP must throw BAException before anything is sent.
		try {
			new Request().sendId("app").recvId("room").sendTCP("GetVolume", null);
			fail("no address");
		} catch (BAException expected) {
		}
		// Arguments set with setArgJson are merged with the per-call argPut ones; the expected arg
		// has key a first, then eq.
		Request request = new Request().sendId("app").ipAddress("127.0.0.1").recvId("room")
				.setArgJson(new JSONObject("{\"a\":1}"));
		Future<byte[]> host = answerOnce(framed("{\"ok\":true}"));
		assertEquals("{\"ok\":true}", request.sendTCP("SetEq", Request.argPut("eq", "Club")));
		byte[] sent = host.get();
		// The first 4 bytes must equal the body length, for example a 40-byte body is preceded by
		// 40,0,0,0.
		assertEquals(sent.length - 4, SocketService.byteToInt(Arrays.copyOf(sent, 4)));
		JSONObject json = new JSONObject(new String(sent, 4, sent.length - 4, "UTF-8"));
		assertEquals("SetEq", json.getString("cmd"));
		assertEquals("app", json.getString("sendId"));
		assertEquals("room", json.getString("recvId"));
		assertEquals("request", json.getString("direction"));
		assertEquals("{\"a\":1,\"eq\":\"Club\"}", json.getJSONObject("arg").toString());

		// A second send with null arguments must carry an empty arg, so setArgJson applies to one
		// request only.
		host = answerOnce(framed("{}"));
		request.sendTCP("GetEq", null);
		byte[] again = host.get();
		assertEquals("{}", new JSONObject(new String(again, 4, again.length - 4, "UTF-8")).getJSONObject("arg").toString());
	}

	@Test
	public void framesAreLittleEndianAndReadWholeAcrossChunks() throws Exception {
		// 258 is 0x0102, so the low byte 2 comes first.
		assertArrayEquals(new byte[] { 2, 1, 0, 0 }, SocketService.intToByte(258));
		assertEquals(0x12345678, SocketService.byteToInt(SocketService.intToByte(0x12345678)));
		// A 20000-byte body must come back whole from readStream.
		byte[] body = new byte[20000];
		Arrays.fill(body, (byte) 'x');
		byte[] frame = SocketService.byteMerger(SocketService.intToByte(body.length), body);
		assertArrayEquals(body, SocketService.readStream(new ByteArrayInputStream(frame)));
		// A zero length yields an empty array, while a negative length must throw IOException
		// rather than allocate.
		assertEquals(0, SocketService.readStream(new ByteArrayInputStream(SocketService.intToByte(0))).length);
		try {
			SocketService.readStream(new ByteArrayInputStream(SocketService.intToByte(-1)));
			fail("negative length read");
		} catch (IOException expected) {
		}
		// The static sendTCP returns null rather than throwing when no reply comes back.
		assertNull(SocketService.sendTCP("127.0.0.1", "{}", 1000));
	}

	@Test
	public void repliesAreReadWithEitherDirectionKeyAndAResultCode() {
		// "direct" is read into direction, and resultCode is taken from arg.
		Response<Object> r = new Response<Object>(
				"{\"cmd\":\"c\",\"sendId\":\"s\",\"recvId\":\"r\",\"direct\":\"response\",\"arg\":{\"resultCode\":3}}");
		assertEquals("response", r.direction);
		assertEquals(3, r.resultCode);
		assertFalse(r.isUnavailable());
		// An arg object without resultCode gives -2; an arg that is not an object gives -1.
		assertEquals(-2, new Response<Object>("{\"cmd\":\"c\",\"sendId\":\"s\",\"recvId\":\"r\",\"direction\":\"d\",\"arg\":{}}").resultCode);
		assertEquals(-1, new Response<Object>("{\"cmd\":\"c\",\"sendId\":\"s\",\"recvId\":\"r\",\"direction\":\"d\",\"arg\":\"x\"}").resultCode);
		// A reply with no direction key under either name is unavailable.
		assertTrue(new Response<Object>("{\"cmd\":\"c\",\"sendId\":\"s\",\"recvId\":\"r\",\"arg\":{}}").isUnavailable());

		// BaProtocolBean keeps arg as its raw JSON text instead of parsing it.
		BaProtocolBean bean = new BaProtocolBean("{\"cmd\":\"SearchHost\",\"sendId\":\"h\",\"recvId\":\"a\",\"direct\":\"response\",\"arg\":{\"deviceId\":\"h\"}}");
		assertEquals("response", bean.direction);
		assertEquals("{\"deviceId\":\"h\"}", bean.arg);
		BaProtocolBean noArg = new BaProtocolBean("{\"cmd\":\"c\",\"sendId\":\"h\",\"recvId\":\"a\",\"direction\":\"d\"}");
		assertFalse(noArg.isUnavailable());
		assertNull(noArg.arg);
		// Missing recvId and direction make the bean unavailable, while a missing arg alone does
		// not.
		assertTrue(new BaProtocolBean("{\"cmd\":\"c\",\"sendId\":\"h\"}").isUnavailable());
	}
}
