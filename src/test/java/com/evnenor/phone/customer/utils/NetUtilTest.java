/*
 * Robolectric tests for NetUtil and NetTask. StubServer is started before each test, and requests
 * go through NetTask the way screens use it. onPre and onPost are recorded in events and parser
 * errors in errors, and the helpers build the requests and run the task to completion. The tests
 * cover a parsed page, a raw post to an absolute URL, a multipart upload, and three failures that
 * each give onPost null.
 */
package com.evnenor.phone.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.BaseParser;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.server.StubServer;

/** NetUtil and NetTask against the backend stand-in's group endpoint (as AboutActivity calls it). */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	private Activity activity;
	/**
	 * Collects the messages the parser passes to onError.
	 */
	private final StringBuilder errors = new StringBuilder();
	/**
	 * Holds "pre" and then whatever onPost received; run assumes it is empty, so tests clear it
	 * between runs.
	 */
	private final List<Object> events = new ArrayList<Object>();

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds a request carrying a single groupCode field, with a parser that reads a page of
	 * JSONObject items and records parse errors.
	 */
	private RequestVo request(String url, String groupCode) {
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", groupCode);
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = url;
		vo.jsonParser = new BaseParser<PageVo<JSONObject>>() {
			@Override
			public PageVo<JSONObject> parseJSON(String json) throws JSONException {
				return parsePage(json, JSONObject.class);
			}

			@Override
			protected void onError(String errorMsg) {
				errors.append(errorMsg);
			}
		};
		return vo;
	}

	/** Runs the task as the screens do and returns what onPost got. */
	private <T> Object run(boolean useJsonParser, RequestVo vo) throws Exception {
		NetTask<T> task = new NetTask<T>(useJsonParser, activity) {
			@Override
			protected void onPre() {
				events.add("pre");
			}

			@Override
			protected void onPost(T result) {
				events.add(result);
			}
		};
		task.execute(vo);
		// get blocks until the background work has finished; the looper is then idled so onPost,
		// which is delivered on the main thread, runs before the checks.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("pre", events.get(0));
		assertEquals(2, events.size());
		return events.get(1);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void postsTheMapAndParsesTheAnswer() throws Exception {
		assertTrue(NetUtil.hasNetwork(activity));
		// A relative URL with the JSON parser switched on gives a parsed PageVo.
		PageVo<JSONObject> page = (PageVo<JSONObject>) run(true, request("/Group/findByGroupCode/", "AEW"));
		assertEquals(1, page.getPageItems().size());
		assertEquals("美发连锁", page.getPageItems().get(0).getString("name"));

		// The raw response text is returned unparsed, so its fields are checked as substrings.
		String text = NetUtil.post(request("http://api.service.example/evnenor//Group/findByGroupCode/", "AEW"), 15000, false);
		assertTrue(text, text.contains("\"status\":\"200\"") && text.contains("美发连锁"));

		// multipart: the text fields arrive as parameters beside the files
		File picture = File.createTempFile("pic", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEW");
		text = NetUtil.formSubmitForFiles("image", Arrays.asList(picture.getPath(), picture.getPath()), map,
				"http://api.upload-service.example/app//Group/findByGroupCode/");
		assertTrue(text, text.contains("美发连锁"));
	}

	@Test
	public void failsOnARefusalOrABadAnswer() throws Exception {
		// An unknown group code ends with null in onPost and with the server's message passed to
		// onError.
		assertNull(run(true, request("/Group/findByGroupCode/", "NONE")));
		assertEquals("没有该品牌", errors.toString());

		events.clear();
		// A missing endpoint also gives null when the JSON parser is off.
		assertNull(run(false, request("/Group/noSuchEndpoint/", "AEW")));

		RequestVo notJson = request("/Group/findByGroupCode/", "AEW");
		notJson.jsonParser = new BaseParser<Object>() {
			@Override
			public Object parseJSON(String json) throws JSONException {
				// The answer is a JSON object, so reading it as a JSONArray throws JSONException
				// and the task delivers null.
				return new org.json.JSONArray(json);
			}
		};
		events.clear();
		assertNull(run(true, notJson));
	}
}
