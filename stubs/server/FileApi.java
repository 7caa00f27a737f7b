// Server stand-in: the File endpoints of the app's servers (see StubServer): images (images.example/image/NAME from
// data/images), files (files.news.example/files/PATH from data/files: splash pages, video, web pages) and the content
// and weather templates, zipped on request from data/template/content and data/template/weather.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubServer.Reply;
import server.StubServer.Req;

class FileApi {

	static void register() {
		StubServer.on("images.example", "/image/", req -> file("images", req.path.substring("/image/".length())));
		StubServer.on("files.news.example", "/files/", req -> file("files", req.path.substring("/files/".length())));
		StubServer.on("files.news.example", "/files/template/", FileApi::template);
	}

	/** GET : the bytes of data/DIR/NAME, typed by its extension; 404 when absent. */
	static Reply file(String dir, String name) throws Exception {
		// the readers append "&columnId=N" to an image's address (ShowBigPicActivity): the name ends at the first '&'
		name = StubServer.decode(name.split("&")[0]);
		File f = StubServer.data(dir + "/" + name);
		if (name.contains("..") || !f.isFile())
			return StubServer.text(404, "not found: " + name);
		return StubServer.bytes(type(name), Files.readAllBytes(f.toPath()));
	}

	/**
	 * GET /files/template/content.zip or weather.zip : a zip of the files under data/template/content (content_template.html
	 * at the top) or data/template/weather (weatherFiles/phone_small.html), made on each request.
	 */
	static Reply template(Req req) throws Exception {
		String name = req.path.substring("/files/template/".length());
		if (!name.endsWith(".zip"))
			return StubServer.text(404, "not found: " + name);
		File dir = StubServer.data("template/" + name.substring(0, name.length() - 4));
		if (name.contains("..") || !dir.isDirectory())
			return StubServer.text(404, "not found: " + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		add(zip, dir, "");
		zip.close();
		return StubServer.bytes("application/zip", out.toByteArray());
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				zip.closeEntry();
				add(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	static String type(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		if (n.endsWith(".html"))
			return "text/html; charset=utf-8";
		if (n.endsWith(".js"))
			return "application/javascript; charset=utf-8";
		return "application/octet-stream";
	}
}
