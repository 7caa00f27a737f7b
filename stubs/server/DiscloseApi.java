// Server stand-in: the disclosure (news tip) server (disclose.news.example/disclose/) and the upload server
// (upload.news.example/upload/). Uploaded files and sent disclosures are kept for the life of the JVM.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer.Reply;
import server.StubServer.Req;

class DiscloseApi {

	static final String UPLOAD = "http://upload.news.example/upload/files/";
	/** The fields a disclosure must have; the form's email is optional. */
	static final String[] REQUIRED = { "userId", "userName", "phoneNumber", "title", "content" };

	static final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	static final List<JsonObject> sent = new ArrayList<JsonObject>();

	static void register() {
		StubServer.on("upload.news.example", "/upload/upload", DiscloseApi::upload);
		StubServer.on("upload.news.example", "/upload/files/", req -> {
			byte[] b = files.get(req.path.substring("/upload/files/".length()));
			return b == null ? StubServer.text(404, "no such file") : StubServer.bytes(type(req.path), b);
		});
		StubServer.on("disclose.news.example", "/disclose/submitDisclosure", DiscloseApi::submit);
		StubServer.on("disclose.news.example", "/disclose/getMyDisclose", DiscloseApi::mine);
	}

	/** multipart POST (fileName, deviceId, file): {"success":true,"url":..} or {"success":false,"msg":..} for no file. */
	static synchronized Reply upload(Req req) throws Exception {
		byte[] data = req.files.get("file");
		if (data == null || data.length == 0)
			return fail("没有上传文件");
		String name = req.form.get("fileName");
		if (name == null || name.trim().isEmpty())
			name = req.form.get("file");
		String key = (files.size() + 1) + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		files.put(key, data);
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("url", UPLOAD + key);
		return StubServer.json(o.toString());
	}

	/**
	 * form POST: the form's fields, deviceId and attachments (uploaded urls, comma-separated). Refused
	 * ({"success":false,"msg":..}) when a required field is blank or an attachment was never uploaded here.
	 */
	static synchronized Reply submit(Req req) {
		JsonObject d = new JsonObject();
		for (String f : REQUIRED) {
			String v = req.param(f);
			if (v == null || v.trim().isEmpty())
				return fail("缺少" + f);
			d.addProperty(f, v);
		}
		JsonArray atts = new JsonArray();
		String list = req.param("attachments");
		for (String u : list == null ? new String[0] : list.split(",")) {
			if (u.isEmpty())
				continue;
			if (!u.startsWith(UPLOAD) || !files.containsKey(u.substring(UPLOAD.length())))
				return fail("附件不存在: " + u);
			atts.add(u);
		}
		for (String f : new String[] { "email", "customerId", "siteId", "sourceDevice", "informType", "deviceId" })
			d.addProperty(f, req.param(f) == null ? "" : req.param(f));
		d.addProperty("disclosureId", sent.size() + 1);
		d.add("attachments", atts);
		d.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		sent.add(d);
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("disclosureId", sent.size());
		return StubServer.json(o.toString());
	}

	/** GET ?userId= : that user's disclosures, newest first (the fields sent, attachments, createTime). */
	static synchronized Reply mine(Req req) {
		JsonArray out = new JsonArray();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (sent.get(i).get("userId").getAsString().equals(req.param("userId")))
				out.add(sent.get(i));
		return StubServer.json(out.toString());
	}

	static Reply fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("msg", msg);
		return StubServer.json(o.toString());
	}

	static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
				: p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}
}
