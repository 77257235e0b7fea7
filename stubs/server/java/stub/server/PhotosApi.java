package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo community (MJJPhotosFragment, MJJPhotosRecommendFragment, MJJPhotosDetail, MJJSearch,
 * MJJTagPhotosActivity, MJJFiltratePhotosActivity and the like, remark and follow lists). Pages count
 * from pageNo 0 here, as these callers send them. Tables:
 * <ul>
 * <li>"photos": infoId, createOperator (a userId), createDateTime, pictures [{photoId, picFile,
 * contentList [{type "1" label | "2" store, content, branchId, abscissa, ordinate}]}]</li>
 * <li>"photoSupports": infoId, supportUserId, time; "photoRemarks": infoId, remarkUserId, content,
 * picFile, remarkTime</li>
 * <li>"concerned": fansId follows beConcernedId; "userAttention": userId follows a label or a branchId</li>
 * <li>"photoBranches": branchId, branchName, memo, mainPhoto (the stores a photo can be tagged with)</li>
 * </ul>
 * Rows keep the numeric userId; answers name a user by the account (AccountApi.account), as sp "userId" holds it.
 */
final class PhotosApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("PhotoInfo/findPhotoInfos", this::findPhotoInfos);
		routes.add("PhotoInfo/recommendUserFromSystem", this::recommend);
		routes.add("PhotoInfo/findPhotoInfosByInfoId", this::detail);
		routes.add("PhotoInfo/savePhotoRemark", this::savePhotoRemark);
		routes.add("PhotoInfo/findPhotoRemarksByPhotoInfo", this::remarks);
		routes.add("PhotoInfo/findPhotoSupportsByPhotoInfo", this::supports);
		routes.add("PhotoInfo/getPhotoInfoByUserId", this::userPhotos);
		routes.add("PhotoShow/delPhotoShow", this::delPhotoShow);
		routes.add("ConcernedInfo/addConcernedInfo", this::addConcerned);
		routes.add("ConcernedInfo/cancellationConcernedInfo", this::cancelConcerned);
		routes.add("ConcernedInfo/findConcernedInfos", req -> follows(req, true));
		routes.add("ConcernedInfo/findFansConcernedInfos", req -> follows(req, false));
		routes.add("UserAttentionInfo/findUserAttentionInfos", this::attentionWall);
		routes.add("UserAttentionInfo/saveUserAttentionInfo", this::saveAttention);
		routes.add("LabelCoordinate/searchList", this::searchList);
	}

	// ---- helpers

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject user(String userId) {
		JSONObject u = Store.table("users").find("userId", userId);
		return u != null ? u : new JSONObject();
	}

	private static String name(JSONObject u) {
		String n = u.getString("nickName");
		return n == null || n.isEmpty() ? u.getString("name") : n;
	}

	private static boolean follows(String fansId, String userId) {
		for (JSONObject c : Store.table("concerned").where("fansId", fansId)) {
			if (userId != null && userId.equals(c.getString("beConcernedId"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean liked(String infoId, String userId) {
		for (JSONObject s : Store.table("photoSupports").where("infoId", infoId)) {
			if (userId != null && userId.equals(s.getString("supportUserId"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray pictures(JSONObject photo) {
		JSONArray p = photo.getJSONArray("pictures");
		return p != null ? p : new JSONArray();
	}

	/** A photo as the feeds read it (MJJPhotosTag), seen by the viewer (may be empty). */
	private static JSONObject tag(JSONObject photo, String viewer) {
		String infoId = photo.getString("infoId");
		JSONObject author = user(photo.getString("createOperator"));
		JSONObject first = pictures(photo).isEmpty() ? new JSONObject() : pictures(photo).getJSONObject(0);
		JSONObject t = new JSONObject(true);
		t.put("infoId", infoId);
		t.put("photoId", first.getString("photoId"));
		t.put("picFile", first.getString("picFile"));
		t.put("contentList", first.getJSONArray("contentList") != null ? first.getJSONArray("contentList") : new JSONArray());
		t.put("createOperator", AccountApi.account(photo.getString("createOperator")));
		t.put("createOperateName", name(author));
		t.put("photo", author.getString("photo"));
		t.put("gender", author.getString("gender"));
		t.put("role", "");
		t.put("authenticationLevel", "0");
		t.put("createDateTime", photo.getString("createDateTime"));
		t.put("totalLike", String.valueOf(Store.table("photoSupports").where("infoId", infoId).size()));
		t.put("totalReview", String.valueOf(Store.table("photoRemarks").where("infoId", infoId).size()));
		t.put("supportStatus", liked(infoId, viewer) ? "1" : "0");
		t.put("followStatus", follows(viewer, photo.getString("createOperator")) ? "1" : "0");
		return t;
	}

	/** The newest photos first. */
	private static List<JSONObject> photosNewestFirst() {
		List<JSONObject> all = Store.table("photos").all();
		all.sort((a, b) -> String.valueOf(b.get("createDateTime")).compareTo(String.valueOf(a.get("createDateTime"))));
		return all;
	}

	private static JSONObject page(List<?> items, Req req, int defaultSize) {
		return Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", defaultSize));
	}

	private static JSONObject support(JSONObject s, String viewer) {
		JSONObject u = user(s.getString("supportUserId"));
		return Store.row("supportUserId", AccountApi.account(s.getString("supportUserId")), "supportName", name(u), "supportPhoto",
				u.getString("photo"), "followStatus", follows(viewer, s.getString("supportUserId")) ? "1" : "0");
	}

	private static JSONObject remark(JSONObject r) {
		JSONObject u = user(r.getString("remarkUserId"));
		return Store.row("remarkUserId", r.getString("remarkUserId"), "remarkName", name(u), "remarkPhoto",
				u.getString("photo"), "content", r.getString("content"), "picFile", r.getString("picFile"),
				"browseStatus", "1", "remarkTime", r.getString("remarkTime"));
	}

	/** The rows of a table that belong to the photos of this user (newest first). */
	private static List<JSONObject> onPhotosOf(String table, String userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : Store.table("photos").where("createOperator", userId)) {
			found.addAll(Store.table(table).where("infoId", p.getString("infoId")));
		}
		return found;
	}

	// ---- feeds

	/** {userId?, type "2" (friends' photos)?, pageNo, pageSize} → a page of photos. */
	private Object findPhotoInfos(Req req) {
		String viewer = req.user("userId", "");
		boolean friends = "2".equals(req.param("type"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : photosNewestFirst()) {
			if (!friends || follows(viewer, p.getString("createOperator"))) {
				items.add(tag(p, viewer));
			}
		}
		return Reply.ok(page(items, req, 16));
	}

	/** {userId?, type, latitude, longitude, pageNo, pageSize} → the most liked photos first. */
	private Object recommend(Req req) {
		String viewer = req.user("userId", "");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : photosNewestFirst()) {
			items.add(tag(p, viewer));
		}
		items.sort((a, b) -> Integer.parseInt(b.getString("totalLike")) - Integer.parseInt(a.getString("totalLike")));
		return Reply.ok(page(items, req, 20));
	}

	// ---- one photo

	/** {infoId, userId?} → the photo with its pictures, likes and remarks (MJJPhotosDetailInfo). */
	private Object detail(Req req) {
		JSONObject photo = Store.table("photos").find("infoId", req.param("infoId"));
		if (photo == null) {
			return Reply.fail("该照片已删除");
		}
		String viewer = req.user("userId", "");
		JSONObject d = tag(photo, viewer);
		d.remove("contentList");
		d.put("photoIdList", pictures(photo));
		List<JSONObject> supports = new ArrayList<JSONObject>();
		for (JSONObject s : Store.table("photoSupports").where("infoId", photo.getString("infoId"))) {
			supports.add(0, support(s, viewer));
		}
		List<JSONObject> remarks = new ArrayList<JSONObject>();
		for (JSONObject r : Store.table("photoRemarks").where("infoId", photo.getString("infoId"))) {
			remarks.add(remark(r));
		}
		d.put("supportList", supports);
		d.put("remarkList", remarks);
		return Reply.ok(d);
	}

	/** {userId, infoId, type "1" like | "0" remark, content} → a like answers {totalLike}. */
	private Object savePhotoRemark(Req req) {
		String userId = req.user("userId", "");
		String infoId = req.param("infoId", "");
		if (userId.isEmpty() || Store.table("photos").find("infoId", infoId) == null) {
			return Reply.fail("照片不存在");
		}
		if ("1".equals(req.param("type"))) {
			if (liked(infoId, userId)) {
				return Reply.fail("您已经赞过了");
			}
			Store.table("photoSupports").add(Store.row("infoId", infoId, "supportUserId", userId, "time", now()));
			return Reply.ok(Store.row("totalLike", String.valueOf(Store.table("photoSupports").where("infoId", infoId).size())));
		}
		String content = req.param("content", "");
		if (content.trim().isEmpty()) {
			return Reply.fail("请输入评论内容");
		}
		Store.table("photoRemarks").add(Store.row("infoId", infoId, "remarkUserId", userId, "content", content,
				"picFile", "", "remarkTime", now()));
		return Reply.ok();
	}

	/** {infoId?, type?, userId, pageNo} → a photo's remarks, or (no infoId) the remarks on the user's photos. */
	private Object remarks(Req req) {
		String infoId = req.param("infoId", "");
		List<JSONObject> rows = infoId.isEmpty() ? onPhotosOf("photoRemarks", req.user("userId", ""))
				: Store.table("photoRemarks").where("infoId", infoId);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			items.add(remark(r));
		}
		return Reply.ok(page(items, req, 20));
	}

	/** {infoId?, type?, userId, pageNo} → who liked a photo, or (no infoId) who liked the user's photos. */
	private Object supports(Req req) {
		String infoId = req.param("infoId", "");
		String viewer = req.user("userId", "");
		List<JSONObject> rows = infoId.isEmpty() ? onPhotosOf("photoSupports", viewer)
				: Store.table("photoSupports").where("infoId", infoId);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject s : rows) {
			items.add(0, support(s, viewer));
		}
		return Reply.ok(page(items, req, 20));
	}

	/** {photoId (the photo's infoId)} → the photo and its likes and remarks are gone. */
	private Object delPhotoShow(Req req) {
		String infoId = req.param("photoId", "");
		if (Store.table("photos").removeWhere("infoId", infoId) == 0) {
			return Reply.fail("照片不存在");
		}
		Store.table("photoSupports").removeWhere("infoId", infoId);
		Store.table("photoRemarks").removeWhere("infoId", infoId);
		return Reply.ok();
	}

	// ---- a user's wall, follows

	/** {userId | keyword, pageNo, pageSize} → pageItems [{infoIdList (a page of photos), counts, photo}]. */
	private Object userPhotos(Req req) {
		String userId = req.user("userId", null);
		String keyword = req.param("keyword", "");
		List<JSONObject> photos = new ArrayList<JSONObject>();
		for (JSONObject p : photosNewestFirst()) {
			if (userId != null ? userId.equals(p.getString("createOperator")) : hasTag(p, "1", keyword)) {
				JSONObject first = pictures(p).isEmpty() ? new JSONObject() : pictures(p).getJSONObject(0);
				photos.add(Store.row("info", p.getString("infoId"), "photoId", first.getString("photoId"), "picFile",
						first.getString("picFile"), "picCount", String.valueOf(pictures(p).size())));
			}
		}
		JSONObject page = page(photos, req, 50);
		JSONObject message = new JSONObject(true);
		message.put("infoIdList", page.get("pageItems"));
		message.put("pictureCount", String.valueOf(photos.size()));
		message.put("followCount", String.valueOf(userId == null ? 0 : Store.table("concerned").where("fansId", userId).size()));
		message.put("followedCount", String.valueOf(userId == null ? 0 : Store.table("concerned").where("beConcernedId", userId).size()));
		message.put("photo", userId == null ? "" : user(userId).getString("photo"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		items.add(message);
		page.put("pageItems", items);
		return Reply.ok(page);
	}

	/** {fansId, beConcernedId}: fansId now follows beConcernedId. */
	private Object addConcerned(Req req) {
		String fansId = req.user("fansId", "");
		String id = req.user("beConcernedId", "");
		if (fansId.isEmpty() || id.isEmpty()) {
			return Reply.fail("请先登录");
		}
		if (fansId.equals(id)) {
			return Reply.fail("不能关注自己");
		}
		if (follows(fansId, id)) {
			return Reply.fail("已关注");
		}
		Store.table("concerned").add(Store.row("fansId", fansId, "beConcernedId", id, "time", now()));
		return Reply.ok();
	}

	/** {fansId, beConcernedId}: the follow is gone. */
	private Object cancelConcerned(Req req) {
		String fansId = req.user("fansId", "");
		String id = req.user("beConcernedId", "");
		for (JSONObject c : Store.table("concerned").where("fansId", fansId)) {
			if (id.equals(c.getString("beConcernedId"))) {
				Store.table("concerned").remove(c);
				return Reply.ok();
			}
		}
		return Reply.fail("未关注");
	}

	/**
	 * {userId, pageNo} → whom the user follows (concernedState "1", "2" when they follow back) or the
	 * user's fans ("0", "2" when the user follows them back).
	 */
	private Object follows(Req req, boolean following) {
		String userId = req.user("userId", "");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : Store.table("concerned").where(following ? "fansId" : "beConcernedId", userId)) {
			String other = c.getString(following ? "beConcernedId" : "fansId");
			JSONObject u = user(other);
			boolean back = following ? follows(other, userId) : follows(userId, other);
			JSONObject row = Store.row("photo", u.getString("photo"), "concernedState", back ? "2" : following ? "1" : "0");
			row.put(following ? "beConcernedId" : "fansId", AccountApi.account(other));
			row.put(following ? "beConcernedName" : "fansName", name(u));
			items.add(row);
		}
		return Reply.ok(page(items, req, 20));
	}

	// ---- labels and stores

	private static boolean hasTag(JSONObject photo, String type, String key) {
		for (Object pic : pictures(photo)) {
			JSONArray tags = ((JSONObject) pic).getJSONArray("contentList");
			for (int i = 0; tags != null && i < tags.size(); i++) {
				JSONObject t = tags.getJSONObject(i);
				if ("1".equals(type) ? "1".equals(t.getString("type")) && key.equals(t.getString("content"))
						: !"1".equals(t.getString("type")) && key.equals(t.getString("branchId"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static int attentionCount(String field, String key) {
		return Store.table("userAttention").where(field, key).size();
	}

	private static boolean attends(String userId, String field, String key) {
		for (JSONObject a : Store.table("userAttention").where("userId", userId)) {
			if (key.equals(a.getString(field))) {
				return true;
			}
		}
		return false;
	}

	/** {userId?, label | branchId, pageNo} → pageItems [{counts, follow state, infoList (a page of photos)}]. */
	private Object attentionWall(Req req) {
		String viewer = req.user("userId", "");
		boolean label = req.has("label");
		String field = label ? "label" : "branchId";
		String key = req.param(field, "");
		List<JSONObject> photos = new ArrayList<JSONObject>();
		for (JSONObject p : photosNewestFirst()) {
			if (hasTag(p, label ? "1" : "2", key)) {
				photos.add(tag(p, viewer));
			}
		}
		JSONObject page = page(photos, req, 20);
		String followed = attends(viewer, field, key) ? "1" : "0";
		JSONObject store = new JSONObject(true);
		store.put("followStatus", followed);
		store.put("labelFollowStatus", followed);
		store.put("labelFansCount", String.valueOf(attentionCount("label", key)));
		store.put("labelUseCount", String.valueOf(photos.size()));
		store.put("fansCount", String.valueOf(attentionCount("branchId", key)));
		store.put("branchUseCount", String.valueOf(photos.size()));
		JSONObject branch = label ? null : Store.table("photoBranches").find("branchId", key);
		store.put("memo", branch == null ? "" : branch.getString("memo"));
		store.put("mainPhoto", branch == null ? "" : branch.getString("mainPhoto"));
		store.put("infoList", page.get("pageItems"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		items.add(store);
		page.put("pageItems", items);
		return Reply.ok(page);
	}

	/** {userId, label | branchId}: the user now follows the label or the store. */
	private Object saveAttention(Req req) {
		String userId = req.user("userId", "");
		String field = req.has("label") ? "label" : "branchId";
		String key = req.param(field, "");
		if (userId.isEmpty() || key.isEmpty()) {
			return Reply.fail("参数错误");
		}
		if (attends(userId, field, key)) {
			return Reply.fail("已关注");
		}
		Store.table("userAttention").add(Store.row("userId", userId, field, key, "time", now()));
		return Reply.ok();
	}

	/** {type "1" labels and stores | "2" users, keyword, pageNo} → the ones whose name holds the keyword. */
	private Object searchList(Req req) {
		String keyword = req.param("keyword", "");
		List<JSONObject> items = new ArrayList<JSONObject>();
		if ("2".equals(req.param("type"))) {
			for (JSONObject u : Store.table("users").all()) {
				if (name(u) != null && name(u).contains(keyword)) {
					items.add(Store.row("userId", AccountApi.account(u.getString("userId")), "photo", u.getString("photo"), "userName", name(u)));
				}
			}
		} else {
			Map<String, JSONObject> tags = new LinkedHashMap<String, JSONObject>();
			for (JSONObject p : photosNewestFirst()) {
				for (Object pic : pictures(p)) {
					JSONArray list = ((JSONObject) pic).getJSONArray("contentList");
					for (int i = 0; list != null && i < list.size(); i++) {
						JSONObject t = list.getJSONObject(i);
						String content = t.getString("content");
						if (content != null && content.contains(keyword)) {
							tags.putIfAbsent(t.getString("type") + "/" + content, t);
						}
					}
				}
			}
			items.addAll(tags.values());
		}
		return Reply.ok(page(items, req, 20));
	}
}
