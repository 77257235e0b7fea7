package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

/**
 * The app itself: version check (WelcomeActivity, VersionUpdateTask) and the brand's about page
 * (AboutActivity). Tables "clientVersions" (clientType, version, fileSize, message, forceUpdate, url)
 * and "groups" (groupCode, name, logo, memo).
 */
final class AppApi implements Api {
	@Override
	public void register(Routes routes) {
		routes.add("ClientVersion/findByClientType", this::findByClientType);
		routes.add("Group/findByGroupCode", this::findByGroupCode);
	}

	/** {clientType} → the newest ClientVersion of that client. */
	private Object findByClientType(Req req) {
		JSONObject newest = null;
		for (JSONObject v : Store.table("clientVersions").where("clientType", req.param("clientType", ""))) {
			if (newest == null || v.getString("version").compareTo(newest.getString("version")) > 0) {
				newest = v;
			}
		}
		return newest == null ? Reply.fail("没有该客户端的版本") : Reply.ok(newest);
	}

	/** {groupBCode (AboutActivity's spelling) or groupCode} → a page holding the group (logo, memo). */
	private Object findByGroupCode(Req req) {
		JSONObject group = Store.table("groups").find("groupCode", req.param("groupBCode", req.param("groupCode", "")));
		if (group == null) {
			return Reply.fail("没有该品牌");
		}
		return Reply.ok(Reply.page(Collections.singletonList(group), 1, 0));
	}
}
