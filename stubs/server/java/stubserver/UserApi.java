// A stand-in for the learning platform's back end: site configuration, login, registration, SMS/e-mail codes,
// password reset and the user's basic information (paths user/*).
package stubserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.str;
import static stubserver.StubServer.url;

class UserApi {
	private static final String[] REG_FIELDS = { "user_name", "id_card", "phone", "email", "birth_day", "sex",
			"org_id", "org_text", "rank_id", "education_id" };
	private static final JsonObject OK = obj("result", "1");

	private final StubServer s;
	/** Phones whose SMS code was checked, so they may register. */
	private final Set<String> verified = new HashSet<String>();

	UserApi(StubServer s) {
		this.s = s;
	}

	void routes(Map<String, Route> m) {
		m.put("user/projectConfig", this::projectConfig);
		m.put("user/loadSiteAddr", this::loadSiteAddr);
		m.put("user/login", this::login);
		m.put("user/detectUserInfo", r -> {
			JsonObject u = account(r.p("account"));
			return obj("company_id", str(u, "org_id"), "mobile", str(u, "phone"), "email", str(u, "email"));
		});
		m.put("user/findDomainInfo", r -> obj("one", s.all("one"), "others", s.all("others")));
		m.put("user/findAttachInfo", r -> obj("rank", s.all("rank"), "education", s.all("education")));
		m.put("user/sendTextMessages", this::sendTextMessages);
		m.put("user/validationTestMessages", this::validationTestMessages);
		m.put("user/checkUserExistence", this::checkUserExistence);
		m.put("user/userReg", this::userReg);
		m.put("user/updateBasicInfo", this::updateBasicInfo);
		m.put("user/sendFindPwdCode", r -> {
			s.newCode(target(account(r.p("account")), r.p("type")));
			return OK;
		});
		m.put("user/checkFindPwdCode", r -> {
			if (!s.codeMatches(target(account(r.p("account")), r.p("type")), r.p("code"))) {
				throw new Refused(400, "验证码错误");
			}
			return OK;
		});
		m.put("user/resetPassword", this::resetPassword);
	}

	private JsonElement projectConfig(Req r) {
		JsonObject c = s.data.getAsJsonObject("config").deepCopy();
		c.addProperty("siteAddr", r.base);
		return c;
	}

	private JsonElement loadSiteAddr(Req r) {
		if (!r.p("org").equals(str(s.data.getAsJsonObject("config"), "siteName"))) {
			throw new Refused(404, "机构不存在");
		}
		return obj("siteAddr", r.base);
	}

	private JsonElement login(Req r) {
		JsonObject u = byAccount(r.p("login_name"));
		if (u == null || !str(u, "password").equals(r.p("password"))) {
			throw new Refused(401, "用户名或密码错误");
		}
		String sid = UUID.randomUUID().toString();
		s.sessions.put(sid, str(u, "my_id"));
		JsonObject bean = pick(u, "my_id", "login_name", "user_name", "phone", "email", "birth_day", "sex",
				"parent_id", "org_id", "rank_id", "education_id", "updatebasicinfo", "referer", "skin_url", "skin_name");
		bean.addProperty("sid", sid);
		bean.addProperty("head_photo", url(r.base, str(u, "head_photo")));
		bean.addProperty("login_org", r.p("org"));
		bean.addProperty("unread_count", SocialApi.unread(s, str(u, "my_id")));
		return bean;
	}

	private JsonElement sendTextMessages(Req r) {
		if (!r.p("phone").matches("1\\d{10}")) {
			return obj("result", "0");
		}
		s.newCode(r.p("phone"));
		return OK;
	}

	private JsonElement validationTestMessages(Req r) {
		if (!s.codeMatches(r.p("phone"), r.p("code"))) {
			throw new Refused(400, "验证码错误");
		}
		verified.add(r.p("phone"));
		return OK;
	}

	private JsonElement checkUserExistence(Req r) {
		if (!r.p("phone").isEmpty() && byAccount(r.p("phone")) != null) {
			throw new Refused(409, "该手机号已注册");
		}
		if (!r.p("email").isEmpty() && byAccount(r.p("email")) != null) {
			throw new Refused(409, "该邮箱已注册");
		}
		return OK;
	}

	/** Account = phone; password = the `password` sent, else the phone's last 6 digits. */
	private JsonElement userReg(Req r) {
		checkUserExistence(r);
		String phone = r.p("phone");
		if (!verified.contains(phone)) {
			throw new Refused(400, "请先验证手机验证码");
		}
		JsonObject u = obj("my_id", s.nextId("u"), "login_name", phone, "updatebasicinfo", "1", "expert_status", "0",
				"expert_id", "");
		u.addProperty("password", r.p("password").isEmpty() ? phone.substring(phone.length() - 6) : r.p("password"));
		copyInfo(r, u);
		s.all("users").add(u);
		verified.remove(phone);
		return OK;
	}

	private JsonElement updateBasicInfo(Req r) {
		JsonObject u = r.user();
		copyInfo(r, u);
		u.addProperty("updatebasicinfo", "1");
		return OK;
	}

	private JsonElement resetPassword(Req r) {
		JsonObject u = account(r.p("account"));
		if (r.p("password").isEmpty()
				|| !s.codeMatches(str(u, "phone"), r.p("code")) && !s.codeMatches(str(u, "email"), r.p("code"))) {
			throw new Refused(400, "验证码错误");
		}
		u.addProperty("password", r.p("password"));
		return OK;
	}

	/**
	 * Takes the sent RegUserInfo fields; parent_id = the first-level organisation of org_id, or "1" with org_id =
	 * org_text for an "other" organisation (as the user info page reads them).
	 */
	private void copyInfo(Req r, JsonObject u) {
		for (String f : REG_FIELDS) {
			if (!r.p(f).isEmpty()) {
				u.addProperty(f, r.p(f));
			}
		}
		if (!r.p("org_text").isEmpty()) {
			u.addProperty("org_id", r.p("org_text"));
			u.addProperty("parent_id", "1");
			return;
		}
		u.addProperty("parent_id", "");
		for (JsonElement one : s.all("one")) {
			for (JsonElement two : one.getAsJsonObject().getAsJsonArray("two")) {
				if (str(two.getAsJsonObject(), "my_id").equals(str(u, "org_id"))) {
					u.addProperty("parent_id", str(one.getAsJsonObject(), "my_id"));
				}
			}
		}
	}

	/** The user whose login name, phone or e-mail is `account`, or null. */
	private JsonObject byAccount(String account) {
		for (JsonElement e : s.all("users")) {
			JsonObject u = e.getAsJsonObject();
			if (!account.isEmpty() && (account.equals(str(u, "login_name")) || account.equals(str(u, "phone"))
					|| account.equals(str(u, "email")))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject account(String account) {
		JsonObject u = byAccount(account);
		if (u == null) {
			throw new Refused(404, "账号不存在");
		}
		return u;
	}

	/** Where a find-password code goes: type "1" the e-mail, else the phone. */
	private static String target(JsonObject u, String type) {
		String to = str(u, "1".equals(type) ? "email" : "phone");
		if (to.isEmpty()) {
			throw new Refused(400, "1".equals(type) ? "该账号未绑定邮箱" : "该账号未绑定手机");
		}
		return to;
	}
}
