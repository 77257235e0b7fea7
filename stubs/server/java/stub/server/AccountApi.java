package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Accounts: login, check codes, registration, password reset (LoginActivity, WelcomeActivity,
 * RegistActivity, PassForgetActivity), profile edits and bindings (MyInfoEditItem, SingleSafe), feedback
 * (FeedbackActivity, FeedbackFragment). Table "users": userId, account (the number the user registered
 * and logs in with, sp "userId"; a phone change keeps it), mobile, password, name, nickName,
 * photo, gender, systemId, branchId, rongToken, loginStatus, groupCode, and once set payPassword
 * (111111 until then), tencent, qqNumber, blogNumber. Table "feedbacks": userSystemId,
 * feedbackType, feedbackDescription, operType, groupCode, createTime.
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
		routes.add("User/appEdit", this::appEdit);
		routes.add("User/appEditPassword", this::appEditPassword);
		routes.add("mall/changePayPwdForUser", this::changePayPwdForUser);
		routes.add("User/findUserByTencent", this::findUserByTencent);
		routes.add("User/setUserBindingTencent", this::setUserBindingTencent);
		routes.add("User/loginByThirdClient", this::loginByThirdClient);
		routes.add("Feedback/add", this::addFeedback);
		routes.add("Feedback/findFeedbacks", this::findFeedbacks);
	}

	/** The user with this userId, account or mobile (the app sends one of them under "userId"), or null. */
	static JSONObject findUser(String userIdOrMobile) {
		Store.Table users = Store.table("users");
		JSONObject u = users.find("userId", userIdOrMobile);
		u = u != null ? u : users.find("account", userIdOrMobile);
		return u != null ? u : users.find("mobile", userIdOrMobile);
	}

	/** The account of the user with this userId (the app compares creators with it), else the userId itself. */
	static String account(String userId) {
		JSONObject u = Store.table("users").find("userId", userId);
		return u != null && u.containsKey("account") ? u.getString("account") : userId;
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
		JSONObject user = users.add(Store.row("userId", id, "account", mobile, "mobile", mobile, "password", password, "name", "",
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

	/** {userId, name + nickName | mobile}: changes the user's nickname or phone number. */
	private Object appEdit(Req req) {
		JSONObject user = findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		if (req.has("mobile")) {
			JSONObject other = Store.table("users").find("mobile", req.param("mobile"));
			if (other != null && other != user) {
				return Reply.fail("该手机号已被使用");
			}
			user.put("mobile", req.param("mobile"));
		}
		if (req.has("nickName")) {
			user.put("name", req.param("name", req.param("nickName")));
			user.put("nickName", req.param("nickName"));
		}
		return Reply.ok();
	}

	/** {userId, role, oldPassword, newPassword}: the login password, when the old one is right. */
	private Object appEditPassword(Req req) {
		JSONObject user = findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		if (!user.getString("password").equals(req.param("oldPassword"))) {
			return Reply.fail("原密码错误");
		}
		user.put("password", req.param("newPassword", ""));
		return Reply.ok();
	}

	/** {userId, oldPassword, newPassword}: the pay password (111111 until first changed). */
	private Object changePayPwdForUser(Req req) {
		JSONObject user = findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		String current = user.containsKey("payPassword") ? user.getString("payPassword") : "111111";
		if (!current.equals(req.param("oldPassword"))) {
			return Reply.fail("原支付密码错误");
		}
		user.put("payPassword", req.param("newPassword", ""));
		return Reply.ok();
	}

	private static final String[] BINDINGS = {"mobile", "tencent", "qqNumber", "blogNumber"};

	/** {userId} → BindBean {mobile, tencent (WeChat), qqNumber, blogNumber (Weibo)}; "" where not bound. */
	private Object findUserByTencent(Req req) {
		JSONObject user = findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		JSONObject bean = new JSONObject(true);
		for (String f : BINDINGS) {
			bean.put(f, user.getString(f) == null ? "" : user.getString(f));
		}
		return Reply.ok(bean);
	}

	/** {userId, one of mobile | tencent | qqNumber | blogNumber}: binds it to the user. */
	private Object setUserBindingTencent(Req req) {
		JSONObject user = findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		for (String f : BINDINGS) {
			if (req.has(f)) {
				JSONObject other = Store.table("users").find(f, req.param(f));
				if (!req.param(f).isEmpty() && other != null && other != user) {
					return Reply.fail("该账号已被其他用户绑定");
				}
				user.put(f, req.param(f));
			}
		}
		return Reply.ok();
	}

	/**
	 * {groupCode, recordType (0 sign in, 1 sign up), bindingType, tencent | qqNumber | blogNumber, photo?,
	 * nickName?, gender?} → LoginVo: loginStatus 1 for the user bound to that id; with recordType 0 and no
	 * such user, loginStatus 0 (the app then asks for a phone); with recordType 1 a new user for the id.
	 */
	private Object loginByThirdClient(Req req) {
		String key = null;
		for (String f : new String[] {"tencent", "qqNumber", "blogNumber"}) {
			if (!req.param(f, "").isEmpty()) {
				key = f;
			}
		}
		if (key == null) {
			return Reply.fail("登录失败");
		}
		Store.Table users = Store.table("users");
		JSONObject user = users.find(key, req.param(key));
		if (user == null && "1".equals(req.param("recordType"))) {
			String id = users.nextId("userId");
			user = users.add(Store.row("userId", id, "mobile", "", "password", "", "name", req.param("nickName", ""),
					"nickName", req.param("nickName", ""), "photo", req.param("photo", ""), "gender", req.param("gender", ""),
					"systemId", "S" + id, "branchId", "", "rongToken", "rong-" + id, "loginStatus", 1,
					"groupCode", req.param("groupCode", "AEW"), key, req.param(key)));
		}
		if (user == null) {
			return Reply.ok(Store.row("userId", "", "loginStatus", 0));
		}
		return Reply.ok(loginVo(user));
	}

	/** {userSystemId, feedbackType, feedbackDescription, operType, groupCode}: keeps the feedback. */
	private Object addFeedback(Req req) {
		if (req.param("feedbackDescription", "").trim().isEmpty()) {
			return Reply.fail("请输入反馈内容");
		}
		Store.table("feedbacks").add(Store.row("userSystemId", req.param("userSystemId", ""),
				"feedbackType", req.param("feedbackType", ""), "feedbackDescription", req.param("feedbackDescription"),
				"operType", req.param("operType", ""), "groupCode", req.param("groupCode", ""),
				"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		return Reply.ok();
	}

	/** {userSystemId, pageSize, pageNo (from 0)} → a page of that user's feedback, newest first. */
	private Object findFeedbacks(Req req) {
		List<JSONObject> items = new ArrayList<>(Store.table("feedbacks").where("userSystemId", req.param("userSystemId", "")));
		Collections.reverse(items);
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30)));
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
