package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Photo upload (ImageGridActivity's single upload, MJJUploadService's publish into the photo feeds
 * of PhotosApi; the editor's store tags come from BookingApi's PhotoInfo/findBranchByKeyWord), and style
 * requests with their reminders
 * (DynamicTabFragment, DynamicUploadActivity, DynamicDetailsActivity, WarnActivity). Tables:
 * <ul>
 * <li>"photos" (PhotosApi's): a published photo is added there, so it shows in the feeds</li>
 * <li>"branches" (BookingApi's, else PhotosApi's "photoBranches"): the name of a store a tag names</li>
 * <li>"commonImages": key, userId, picFile (single uploads)</li>
 * <li>"models": modelId, userId, message, userPhoto (the posted picture), longitude, latitude, distance,
 * cityStatus, addTime, status, designList [designer replies as DynamicDetailsBean reads them]</li>
 * <li>"modelMessages": messageId, userId (the request's owner), modelId, createOperatorName, photo,
 * modelingPhtot1, browseStatus (0 unread), addTime</li>
 * </ul>
 */
final class UploadApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("HairMobileImgInfo/commonImageUpload", this::commonImageUpload);
		routes.add("PhotoInfo/addNewPhotoInfo", this::addNewPhotoInfo);
		routes.add("MyModel/getMyModelingList", this::modelList);
		routes.add("MyModel/addMyModel", this::addModel);
		routes.add("MyModel/getMyModelDetails", this::modelDetails);
		routes.add("MyModel/deleteMyModel", this::deleteModel);
		routes.add("MyModel/findMyModelDetailsMessage", this::messages);
		routes.add("MessageInfo/deleteMessageInfos", this::deleteMessages);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean known(String userId) {
		return userId != null && Store.table("users").find("userId", userId) != null;
	}

	/** {image (file), userId} → {key}: the code under which the picture is kept. */
	private Object commonImageUpload(Req req) {
		Req.Part image = req.file("image");
		if (image == null || image.bytes.length == 0) {
			return Reply.fail("请选择图片");
		}
		if (!known(req.user("userId", null))) {
			return Reply.fail("请先登录");
		}
		String key = Store.table("commonImages").nextId("key");
		Store.table("commonImages").add(Store.row("key", key, "userId", req.user("userId", null), "picFile",
				req.url(Store.saveUpload(image, "common"))));
		return Reply.ok(Store.row("key", key));
	}

	/**
	 * {userId, photoMessage?, friendUserId*, then per picture: picFile (file) and label ("3" for none, else
	 * tags of four fields joined by '`': tagId 1 text | 2 store, x, y, text or storeId)} → a new photo.
	 */
	private Object addNewPhotoInfo(Req req) {
		String userId = req.user("userId", null);
		if (!known(userId)) {
			return Reply.fail("请先登录");
		}
		List<Req.Part> files = req.files("picFile");
		List<String> labels = req.params("label");
		if (files.isEmpty()) {
			return Reply.fail("请选择图片");
		}
		String infoId = Store.table("photos").nextId("infoId");
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < files.size(); i++) {
			JSONArray contents = new JSONArray();
			String label = i < labels.size() ? labels.get(i) : "3";
			String[] f = "3".equals(label) ? new String[0] : label.split("`", -1);
			for (int j = 0; j + 3 < f.length; j += 4) {
				boolean store = "2".equals(f[j]);
				contents.add(Store.row("type", store ? "2" : "1", "content", store ? branchName(f[j + 3]) : f[j + 3],
						"branchId", store ? f[j + 3] : "", "abscissa", f[j + 1], "ordinate", f[j + 2]));
			}
			pictures.add(Store.row("photoId", infoId + (i + 1), "picFile", req.url(Store.saveUpload(files.get(i), "photo")),
					"contentList", contents));
		}
		JSONObject photo = Store.row("infoId", infoId, "createOperator", userId, "createDateTime", now(), "pictures", pictures,
				"photoMessage", req.param("photoMessage", ""), "friendUserIds", new JSONArray(new ArrayList<Object>(req.params("friendUserId"))));
		Store.table("photos").add(photo);
		return Reply.ok(Store.row("infoId", infoId));
	}

	/** The store picker's name for a branch (BookingApi's "branches"), else the photo wall's. */
	private static String branchName(String branchId) {
		JSONObject b = Store.table("branches").find("branchId", branchId);
		if (b != null) {
			return b.getString("name");
		}
		b = Store.table("photoBranches").find("branchId", branchId);
		return b == null ? "" : b.getString("branchName");
	}

	// ---- style requests

	private static JSONObject modelItem(JSONObject m) {
		JSONObject u = Store.table("users").find("userId", m.getString("userId"));
		JSONArray designers = m.getJSONArray("designList");
		return Store.row("modelId", m.getString("modelId"), "userId", AccountApi.account(m.getString("userId")),
				"name", u == null ? "" : u.getString("nickName"), "photo", u == null ? "" : u.getString("photo"),
				"userPhoto", m.getString("userPhoto"), "message", m.getString("message"), "addTime", m.getString("addTime"),
				"designerCount", designers == null ? 0 : designers.size());
	}

	/** {userId, type, pageNo (from 0), listType} → the style requests, newest first. */
	private Object modelList(Req req) {
		List<JSONObject> all = Store.table("models").all();
		all.sort((a, b) -> String.valueOf(b.get("addTime")).compareTo(String.valueOf(a.get("addTime"))));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject m : all) {
			items.add(modelItem(m));
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, 10));
	}

	/** {userId, userPhoto (file), longitude, latitude, distance 10000|20000 or cityStatus 1, message?} → {modelId}. */
	private Object addModel(Req req) {
		String userId = req.user("userId", null);
		if (!known(userId)) {
			return Reply.fail("请先登录");
		}
		Req.Part pic = req.file("userPhoto");
		if (pic == null || pic.bytes.length == 0) {
			return Reply.fail("请选择照片");
		}
		if (!req.has("distance") && !"1".equals(req.param("cityStatus"))) {
			return Reply.fail("请选择范围");
		}
		String modelId = Store.table("models").nextId("modelId");
		Store.table("models").add(Store.row("modelId", modelId, "userId", userId, "message", req.param("message", ""),
				"userPhoto", req.url(Store.saveUpload(pic, "model")), "longitude", req.param("longitude", ""),
				"latitude", req.param("latitude", ""), "distance", req.param("distance", ""),
				"cityStatus", req.param("cityStatus", "0"), "addTime", now(), "status", 0, "designList", new JSONArray()));
		return Reply.ok(Store.row("modelId", modelId));
	}

	/** {modelId, messageId?} → DynamicDetailsBean's data; the reminder messageId becomes read. */
	private Object modelDetails(Req req) {
		JSONObject m = Store.table("models").find("modelId", req.param("modelId"));
		if (m == null) {
			return Reply.fail("该造型需求已删除");
		}
		JSONObject msg = Store.table("modelMessages").find("messageId", req.param("messageId"));
		if (msg != null) {
			msg.put("browseStatus", 1);
		}
		JSONObject u = Store.table("users").find("userId", m.getString("userId"));
		JSONArray designers = m.getJSONArray("designList");
		return Reply.ok(Store.row("name", u == null ? "" : u.getString("nickName"), "photo", u == null ? "" : u.getString("photo"),
				"userPhoto", m.getString("userPhoto"), "message", m.getString("message"), "addTime", m.getString("addTime"),
				"status", designers == null || designers.isEmpty() ? 0 : 1, "gender", u == null ? "" : u.getString("gender"),
				"designList", designers == null ? new JSONArray() : designers));
	}

	/** {modelId, userId} → "": only the owner deletes; the request's reminders go with it. */
	private Object deleteModel(Req req) {
		JSONObject m = Store.table("models").find("modelId", req.param("modelId"));
		if (m == null) {
			return Reply.fail("该造型需求已删除");
		}
		if (!m.getString("userId").equals(req.user("userId", null))) {
			return Reply.fail("只能删除自己的造型需求");
		}
		Store.table("models").remove(m);
		Store.table("modelMessages").removeWhere("modelId", m.getString("modelId"));
		return Reply.ok();
	}

	/** {userId, pageNo (from 0)} → the reminders about this user's requests, newest first. */
	private Object messages(Req req) {
		List<JSONObject> items = Store.table("modelMessages").where("userId", req.user("userId", ""));
		items.sort((a, b) -> String.valueOf(b.get("addTime")).compareTo(String.valueOf(a.get("addTime"))));
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, 10));
	}

	/** {messageId: ids joined by ','} → {status, data ""} (WarnActivity reads an "error" object only on failure). */
	private Object deleteMessages(Req req) {
		String ids = req.param("messageId", "");
		if (ids.isEmpty()) {
			return Reply.fail("请选择要删除的提醒");
		}
		for (String id : ids.split(",")) {
			Store.table("modelMessages").removeWhere("messageId", id.trim());
		}
		return Reply.json(Store.row("status", "200", "data", ""));
	}
}
