// Server stand-in: the sign-in service (SSO, sso.news.example). Accepts the users in data/users.json and refuses
// others: the app's login call (/sso/requestUserInfoFromApp.jsp), the web login page whose answer carries the
// passport link, the register, find-password and change-password pages, and the users' photos. Users registered
// and passwords changed are kept for the life of the server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.StubServer.Reply;
import server.StubServer.Req;

class SsoApi {

	static final String HOST = "sso.news.example", SSO = "http://" + HOST;
	private static JsonArray users;

	static void register() {
		StubServer.on(HOST, "/sso/requestUserInfoFromApp.jsp", SsoApi::appLogin);
		StubServer.on(HOST, "/sso/login.jsp", SsoApi::webLogin);
		StubServer.on(HOST, "/html5-phone/reg_s1.jsp", SsoApi::registerPage);
		StubServer.on(HOST, "/html5-phone/find_s1.jsp", SsoApi::findPassword);
		StubServer.on(HOST, "/html5-phone/update_password.jsp", SsoApi::updatePassword);
		StubServer.on(null, "/sso/face/", SsoApi::face);
	}

	static synchronized JsonArray users() throws Exception {
		if (users == null)
			users = JsonParser.parseString(StubServer.readData("users.json")).getAsJsonArray();
		return users;
	}

	/** The user whose loginname, phone or email is name, or null. */
	static synchronized JsonObject user(String name) throws Exception {
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			for (String k : new String[] { "loginname", "phone", "email" })
				if (name != null && !name.isEmpty() && name.equals(u.get(k).getAsString()))
					return u;
		}
		return null;
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	/** The user if name and the password's MD5 match, else null. */
	static JsonObject check(String name, String passwordMd5) throws Exception {
		JsonObject u = user(name);
		return u != null && md5(u.get("password").getAsString()).equalsIgnoreCase(passwordMd5) ? u : null;
	}

	/**
	 * GET ?loginname=&password=<md5> : the bean.LoginResultInfo JSON, resultCode 1 with the user's fields,
	 * or {"resultCode":0} when the user or password is wrong.
	 */
	static Reply appLogin(Req req) throws Exception {
		JsonObject u = check(req.param("loginname"), req.param("password"));
		JsonObject out = new JsonObject();
		out.addProperty("resultCode", u == null ? 0 : 1);
		if (u != null) {
			for (String k : new String[] { "userId", "realName", "face", "phone", "email", "loginname" })
				out.add(k, u.get(k));
			out.addProperty("lastLogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			out.addProperty("curentTimeMillis", String.valueOf(System.currentTimeMillis()));
		}
		return StubServer.json(out.toString());
	}

	static Reply page(String title, String body) {
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(
				java.nio.charset.StandardCharsets.UTF_8));
	}

	static String form(String action, String note, String... fields) {
		StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"" + action + "\">");
		if (note != null)
			sb.append("<p>").append(note).append("</p>");
		for (int i = 0; i < fields.length; i += 2)
			sb.append("<p>").append(fields[i + 1]).append("<input name=\"").append(fields[i]).append("\"/></p>");
		return sb.append("<input type=\"submit\" value=\"提交\"/></form>").toString();
	}

	/**
	 * The web login page. GET shows the form; POST loginname, password signs in and answers a page with the
	 * passport link SSO/sso/xxx.jsp?passport=ticket#userId#loginname#realName#email#lastLogin#ucuid#face#expiry#phone
	 * (then &amp;service=...), which WebViewStyleLoginActivity reads from the page.
	 */
	static Reply webLogin(Req req) throws Exception {
		String loginForm = form("/sso/login.jsp", null, "loginname", "手机号/邮箱", "password", "密码");
		if (!"POST".equals(req.method))
			return page("用户登录", loginForm + "<a href=\"/html5-phone/reg_s1.jsp\">注册</a>");
		String pw = req.param("password");
		JsonObject u = check(req.param("loginname"), md5(pw == null ? "" : pw));
		if (u == null)
			return page("用户登录", "<p>用户名或密码错误</p>" + loginForm);
		String[] f = { Long.toHexString(System.nanoTime()), u.get("userId").getAsString(), s(u, "loginname"),
				s(u, "realName"), s(u, "email"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"uc" + s(u, "userId"), s(u, "face"), "", s(u, "phone") };
		return page("登录成功", "<p>" + s(u, "realName") + "，欢迎回来</p><a href=\"" + SSO + "/sso/xxx.jsp?passport="
				+ String.join("#", f) + "&amp;service=app\">进入</a>");
	}

	static String s(JsonObject u, String k) {
		return u.get(k).getAsString();
	}

	/** Register: GET the form; POST phone, realName, password adds the user (next userId). */
	static Reply registerPage(Req req) throws Exception {
		if (!"POST".equals(req.method))
			return page("用户注册", form("/html5-phone/reg_s1.jsp", null, "phone", "手机号", "realName", "昵称", "password", "密码"));
		String phone = req.param("phone"), name = req.param("realName"), pw = req.param("password");
		if (phone == null || !phone.matches("1[3-9]\\d{9}") || pw == null || pw.length() < 6)
			return page("用户注册", form("/html5-phone/reg_s1.jsp", "请输入正确的手机号和至少6位的密码", "phone", "手机号",
					"realName", "昵称", "password", "密码"));
		if (user(phone) != null)
			return page("用户注册", "<p>该手机号已注册</p>");
		synchronized (SsoApi.class) {
			int id = 1000;
			for (JsonElement e : users())
				id = Math.max(id, e.getAsJsonObject().get("userId").getAsInt());
			JsonObject u = new JsonObject();
			u.addProperty("userId", id + 1);
			u.addProperty("loginname", phone);
			u.addProperty("password", pw);
			u.addProperty("realName", name == null || name.isEmpty() ? phone : name);
			u.addProperty("phone", phone);
			u.addProperty("email", "");
			u.addProperty("face", "");
			users().add(u);
		}
		return page("注册成功", "<p>注册成功，请返回登录</p>");
	}

	/** Find the password: GET the form; POST phone answers where the reset code goes, or that it is unknown. */
	static Reply findPassword(Req req) throws Exception {
		String f = form("/html5-phone/find_s1.jsp", null, "phone", "注册手机号");
		if (!"POST".equals(req.method))
			return page("找回密码", f);
		JsonObject u = user(req.param("phone"));
		if (u == null)
			return page("找回密码", "<p>该手机号未注册</p>" + f);
		String p = s(u, "phone");
		return page("找回密码", "<p>重置密码的验证码已发送到 " + p.substring(0, 3) + "****" + p.substring(7) + "</p>");
	}

	/** Change the password: GET ?userId=&userName= the form; POST userId, oldPassword, newPassword changes it. */
	static Reply updatePassword(Req req) throws Exception {
		String uid = req.param("userId");
		String f = "<p>" + (req.param("userName") == null ? "" : req.param("userName")) + "</p>"
				+ form("/html5-phone/update_password.jsp?userId=" + uid, null, "oldPassword", "原密码", "newPassword", "新密码");
		if (!"POST".equals(req.method))
			return page("修改密码", f);
		synchronized (SsoApi.class) {
			for (JsonElement e : users()) {
				JsonObject u = e.getAsJsonObject();
				if (s(u, "userId").equals(uid) && s(u, "password").equals(req.param("oldPassword"))) {
					String pw = req.param("newPassword");
					if (pw == null || pw.length() < 6)
						return page("修改密码", "<p>新密码至少6位</p>" + f);
					u.addProperty("password", pw);
					return page("修改密码", "<p>密码已修改</p>");
				}
			}
		}
		return page("修改密码", "<p>原密码错误</p>" + f);
	}

	/** GET /sso/face/<name> : a user's photo from data/sso/ (on every sso.* host). */
	static Reply face(Req req) throws Exception {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		java.io.File f = StubServer.data("sso/" + name);
		return f.isFile() ? StubServer.bytes("image/png", Files.readAllBytes(f.toPath())) : StubServer.text(404, "no face");
	}
}
