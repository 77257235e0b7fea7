package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Accounts: login, check codes, registration, password reset (LoginActivity, WelcomeActivity,
 * RegistActivity, PassForgetActivity). Table "users": userId, mobile, password, name, nickName,
 * photo, gender, systemId, branchId, rongToken, loginStatus, groupCode.
 */
final class AccountApi implements Api {
	private final Random random = new Random();

	@Override
	public void register(Routes routes) {
		routes.add("User/appLogin", this::appLogin);
		routes.add("CheckCode/getCheckCode", this::getCheckCode);
		routes.add("User/checkMobileRegisted", this::checkMobileRegisted);
		routes.add("User/appReg", this::appReg);
		routes.add("User/resetPassword", this::resetPassword);
	}

	/** The user with this userId or mobile (the app sends either under "userId"), or null. */
	static JSONObject findUser(String userIdOrMobile) {
		Store.Table users = Store.table("users");
		JSONObject u = users.find("userId", userIdOrMobile);
		return u != null ? u : users.find("mobile", userIdOrMobile);
	}

	/** The fields LoginVo reads (no password). */
	static JSONObject loginVo(JSONObject user) {
		JSONObject vo = new JSONObject(true);
		for (String f : new String[] {"userId", "name", "nickName", "photo", "mobile", "branchId", "loginStatus",
				"gender", "systemId", "rongToken"}) {
			vo.put(f, user.get(f));
		}
		return vo;
	}

	/** {userId (the phone), password, role, groupCode?} → LoginVo. */
	private Object appLogin(Req req) {
		JSONObject user = findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		if (!user.getString("password").equals(req.param("password"))) {
			return Reply.fail("密码错误");
		}
		return Reply.ok(loginVo(user));
	}

	/** {mobile} → {code}; the code is kept for the number (StubServer.checkCode reads it back). */
	private Object getCheckCode(Req req) {
		String mobile = req.param("mobile", "");
		if (mobile.isEmpty()) {
			return Reply.fail("请输入手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		Store.table("checkCodes").removeWhere("mobile", mobile);
		Store.table("checkCodes").add(Store.row("mobile", mobile, "code", code));
		return Reply.ok(Store.row("code", code));
	}

	/** {mobile, groupCode} → "1" when no user has the number, "0" when one has. */
	private Object checkMobileRegisted(Req req) {
		return Reply.ok(Store.table("users").find("mobile", req.param("mobile", "")) == null ? "1" : "0");
	}

	/** {userId (the phone), groupCode, password} → the new user's LoginVo; needs a check code for the number. */
	private Object appReg(Req req) {
		String mobile = req.param("userId", "");
		String password = req.param("password", "");
		if (mobile.isEmpty() || password.isEmpty()) {
			return Reply.fail("请输入手机号和密码");
		}
		if (Store.table("users").find("mobile", mobile) != null) {
			return Reply.fail("该号码已被注册");
		}
		String refused = checkCodeRefusal(req, mobile);
		if (refused != null) {
			return Reply.fail(refused);
		}
		Store.Table users = Store.table("users");
		String id = users.nextId("userId");
		JSONObject user = users.add(Store.row("userId", id, "mobile", mobile, "password", password, "name", "",
				"nickName", "", "photo", "", "gender", "", "systemId", "S" + id, "branchId", "",
				"rongToken", "rong-" + id, "loginStatus", 1, "groupCode", req.param("groupCode", "AEW")));
		Store.table("checkCodes").removeWhere("mobile", mobile);
		return Reply.ok(loginVo(user));
	}

	/** {mobile, groupCode, password}: sets a known number's password; needs a check code for the number. */
	private Object resetPassword(Req req) {
		String mobile = req.param("mobile", "");
		JSONObject user = Store.table("users").find("mobile", mobile);
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		if (!req.has("password")) {
			return Reply.fail("请输入密码");
		}
		String refused = checkCodeRefusal(req, mobile);
		if (refused != null) {
			return Reply.fail(refused);
		}
		user.put("password", req.param("password"));
		Store.table("checkCodes").removeWhere("mobile", mobile);
		return Reply.ok();
	}

	/** Null when a check code was made for the number (and matches, where the request sends one). */
	private static String checkCodeRefusal(Req req, String mobile) {
		String code = StubServer.checkCode(mobile);
		if (code == null) {
			return "请先获取验证码";
		}
		String sent = req.param("checkCode", req.param("code", ""));
		return sent.isEmpty() || sent.equals(code) ? null : "验证码错误";
	}
}
