package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat, messages and notifications (MessageActivity, SystemFragment, FriendListFragment2, ChatInit,
 * MyReceiver). Tables:
 * <ul>
 * <li>"messages": a system notice for userId: messageId, type (3 booked, 4 cancelled), nickName,
 * addTime, browseStatus (0 new, 1 seen), appointmentId, actionStatus, customerUserId</li>
 * <li>"friends": userId's chat friend friendId; the friend's name, photo, store and role come from
 * "designers" (role 2, level), "branches" (managerUserId: role 1) or "users" (role 3)</li>
 * </ul>
 * The registration id of the push service is kept on the user's row.
 */
final class ChatApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("MessageInfo/list", this::messages);
		routes.add("MessageInfo/setStatus", this::setStatus);
		routes.add("Friend/findFriends2", this::friends);
		routes.add("User/setRegistrationId", this::setRegistrationId);
		routes.add("PhotoInfo/getUnReadMessage", this::unread);
	}

	/** ok() without the "error" text: these callers read the answer as LoginErrorBean, whose error is an object. */
	private static Reply done() {
		return Reply.json(Store.row("status", "200", "data", ""));
	}

	/** The userId the app sends is the stored one: the server's userId or the phone number. */
	private static String uid(Req req) {
		JSONObject u = AccountApi.findUser(req.param("userId", ""));
		return u != null ? u.getString("userId") : req.param("userId", "");
	}

	private static List<JSONObject> messagesOf(String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>(Store.table("messages").where("userId", userId));
		list.sort((a, b) -> b.getString("addTime").compareTo(a.getString("addTime")));
		return list;
	}

	/** {userId, pageNo? (from 0)} → {browseCount (new ones), messageInfos: a page, the latest first}. */
	private Object messages(Req req) {
		List<JSONObject> list = messagesOf(uid(req));
		JSONObject data = new JSONObject(true);
		data.put("browseCount", list.stream().filter(m -> m.getIntValue("browseStatus") == 0).count());
		data.put("messageInfos", Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 10)));
		return Reply.ok(data);
	}

	/** {messageId, type: 2 deletes the notice, 1 marks it seen}. */
	private Object setStatus(Req req) {
		JSONObject m = Store.table("messages").find("messageId", req.param("messageId", ""));
		if (m == null) {
			return Reply.fail("该通知不存在");
		}
		if ("2".equals(req.param("type"))) {
			Store.table("messages").remove(m);
		} else {
			m.put("browseStatus", 1);
		}
		return done();
	}

	/** {userId, pageSize} → a page of {userId, name, photo, branchName, role, level}. */
	private Object friends(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject f : Store.table("friends").where("userId", uid(req))) {
			JSONObject p = friend(f.getString("friendId"));
			if (p != null) {
				items.add(p);
			}
		}
		return Reply.ok(Reply.page(items, 1, req.intParam("pageSize", 20)));
	}

	private static JSONObject friend(String id) {
		JSONObject d = Store.table("designers").find("userId", id);
		JSONObject u = d != null ? d : AccountApi.findUser(id);
		if (u == null) {
			return null;
		}
		JSONObject managed = Store.table("branches").find("managerUserId", id);
		JSONObject branch = managed != null ? managed : Store.table("branches").find("branchId", u.getString("branchId"));
		JSONObject p = new JSONObject(true);
		p.put("userId", id);
		p.put("name", u.getString("name"));
		p.put("photo", u.getString("photo"));
		p.put("branchName", branch == null ? "" : branch.getString("name"));
		p.put("role", managed != null ? "1" : d != null ? "2" : "3");
		p.put("level", d == null ? null : d.getString("level"));
		return p;
	}

	/** {userId, registrationId, type} → kept on the user. */
	private Object setRegistrationId(Req req) {
		JSONObject u = AccountApi.findUser(req.param("userId", ""));
		if (u == null || !req.has("registrationId")) {
			return Reply.fail("该用户不存在");
		}
		u.put("registrationId", req.param("registrationId"));
		u.put("registrationType", req.param("type", ""));
		return done();
	}

	/** {userId} → {supportCount, fansCount, remarkCount (others' on the user's photos), messageCount (new notices)}. */
	private Object unread(Req req) {
		String userId = uid(req);
		int supports = 0;
		int remarks = 0;
		for (JSONObject photo : Store.table("photos").where("createOperator", userId)) {
			for (JSONObject s : Store.table("photoSupports").where("infoId", photo.getString("infoId"))) {
				supports += userId.equals(s.getString("supportUserId")) ? 0 : 1;
			}
			for (JSONObject r : Store.table("photoRemarks").where("infoId", photo.getString("infoId"))) {
				remarks += userId.equals(r.getString("remarkUserId")) ? 0 : 1;
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("supportCount", String.valueOf(supports));
		data.put("fansCount", String.valueOf(Store.table("concerned").where("beConcernedId", userId).size()));
		data.put("remarkCount", String.valueOf(remarks));
		data.put("messageCount", String.valueOf(messagesOf(userId).stream().filter(m -> m.getIntValue("browseStatus") == 0).count()));
		return Reply.ok(data);
	}
}
