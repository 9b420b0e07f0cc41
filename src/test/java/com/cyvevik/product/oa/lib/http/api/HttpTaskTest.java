/*
 * Tests HttpTask's callback order for a post to the portal. A parsed answer, a non-200 status, an
 * unreadable body and a refused connection each give "start", then exactly one of success, cancel
 * or finish. A last check calls HttpConnection directly and expects NetworkingException for both
 * post and get.
 */
package com.cyvevik.product.oa.lib.http.api;

import static org.junit.Assert.*;

import com.cyvevik.product.app.proxy.portalproxy.PortalTestCase;
import com.cyvevik.product.app.proxy.portalproxy.resp.PhoneNoResponse;
import com.cyvevik.product.oa.lib.QueryParams;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class HttpTaskTest extends PortalTestCase {

	/** records the callbacks in the order the UI thread gets them */
	static final class Recorder extends HttpTask<PhoneNoResponse> {
		final List<String> calls = new ArrayList<String>();
		PhoneNoResponse response;

		Recorder() {
			super(PhoneNoResponse.class);
		}

		/**
		 * execute works in the background, and callbacks arrive through the main looper. post
		 * idles the looper until two calls are recorded, so any callback after the second is not
		 * waited for.
		 */
		Recorder post(String url, String imsi) {
			QueryParams params = new QueryParams();
			params.add("imsi", imsi);
			execute(url, params);
			waitFor(() -> calls.size() == 2);
			return this;
		}

		@Override
		public void onStart() {
			calls.add("start");
		}

		@Override
		public void onSuccess(PhoneNoResponse result) {
			response = result;
			calls.add("success");
		}

		@Override
		public void onFinish() {
			calls.add("finish");
		}

		@Override
		public void onCancel() {
			calls.add("cancel");
		}
	}

	@Test
	public void answerIsReadIntoTheResponseType() {
		// For this IMSI, the portal answers with PHONE and result "0".
		Recorder task = new Recorder().post(portal.base() + "/portalproxy/getUserMobileNum.do", IMSI);
		assertEquals("[start, success]", task.calls.toString());
		assertEquals(PHONE, task.response.getNum());
		assertEquals("0", task.response.getResult());
	}

	@Test
	public void statusOtherThan200Cancels() {
		Recorder task = new Recorder().post(portal.base() + "/portalproxy/nothing.do", IMSI);
		assertEquals("[start, cancel]", task.calls.toString());
	}

	@Test
	public void unreadableAnswerCancels() {
		// An HTML page cannot be read into PhoneNoResponse, so the task cancels.
		Recorder task = new Recorder().post(portal.base() + "/portalproxy/apps/oa.html", IMSI);
		assertEquals("[start, cancel]", task.calls.toString());
	}

	@Test
	public void closedPortFinishes() throws Exception {
		// Binding port 0 and closing the socket yields a port that was free a moment ago, so the
		// connection is very likely refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Recorder task = new Recorder().post("http://127.0.0.1:" + port + "/portalproxy/getUserMobileNum.do", IMSI);
		// A refused connection ends in finish, not in cancel.
		assertEquals("[start, finish]", task.calls.toString());
		// a failure that nobody aborted is a networking error, not an abort
		HttpConnection connection = new HttpConnection(null);
		assertThrows(NetworkingException.class, () -> connection.doPost("http://127.0.0.1:" + port + "/", new QueryParams()));
		assertThrows(NetworkingException.class, () -> connection.doGet("http://127.0.0.1:" + port + "/"));
	}
}
