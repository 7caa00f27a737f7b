// Server stand-in: one small HTTP server (JDK com.sun.net.httpserver) that replaces the app's own servers
// (global configuration, columns and articles, comments, disclosure, votes, upload, weather, SSO, bbk tasks and gifts).
// Every reply is computed from the data files in stubs/server/data and from the request; state that the app changes is kept.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** A request as the handlers see it. */
	public static class Req {
		public String method, host, path, contentType;
		public Map<String, String> query = new HashMap<String, String>();
		/** Fields of a url-encoded or multipart form body. */
		public Map<String, String> form = new HashMap<String, String>();
		/** Files of a multipart body: field name to bytes. */
		public Map<String, byte[]> files = new HashMap<String, byte[]>();
		public byte[] body = new byte[0];

		public String param(String name) {
			String v = query.get(name);
			return v != null ? v : form.get(name);
		}
	}

	/** A reply: status, content type and bytes. */
	public static class Reply {
		public int status = 200;
		public String type;
		public byte[] bytes;

		public Reply(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	public interface Handler {
		Reply handle(Req req) throws Exception;
	}

	private static class Route {
		String host, prefix;
		Handler handler;
	}

	public static final File DATA = new File("stubs/server/data");
	private static final List<Route> routes = new ArrayList<Route>();
	private static HttpServer http;
	/** Stops the running stand-in; kept JVM-wide, as each Robolectric sandbox loads these classes anew. */
	private static Runnable stop;

	/**
	 * Starts the stand-in once per JVM; a second call does nothing. Called from another sandbox, it takes the place of the
	 * one running, so that requests reach the classes (and state) that sandbox's tests see.
	 */
	public static synchronized void start() {
		Object running = System.getProperties().get("stub.server.stop");
		if (http != null && running == stop)
			return;
		if (running instanceof Runnable)
			((Runnable) running).run();
		try {
			InetAddress addr = InetAddress.getByName("api.example");
			HttpServer s = HttpServer.create(new InetSocketAddress(addr, 80), 50);
			if (routes.isEmpty())
				register();
			s.createContext("/", StubServer::dispatch);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			http = s;
			stop = () -> s.stop(0);
			System.getProperties().put("stub.server.stop", stop);
		} catch (IOException e) {
			System.err.println("stub server not started: " + e);
		}
	}

	private static void register() {
		NewsApi.register();
		CommentApi.register();
		DiscloseApi.register();
		WeatherApi.register();
		SsoApi.register();
		BbkApi.register();
		FileApi.register();
		VoteApi.register();
		ActivityApi.register();
	}

	/**
	 * Adds a route. host null matches every host; otherwise the request's host name (without port)
	 * must equal it. The longest matching path prefix wins.
	 */
	public static void on(String host, String pathPrefix, Handler h) {
		Route r = new Route();
		r.host = host;
		r.prefix = pathPrefix;
		r.handler = h;
		routes.add(r);
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = read(ex);
			Route best = null;
			for (Route r : routes) {
				if (r.host != null && !r.host.equalsIgnoreCase(req.host))
					continue;
				if (!req.path.startsWith(r.prefix))
					continue;
				if (best == null || r.prefix.length() > best.prefix.length()
						|| (r.prefix.length() == best.prefix.length() && best.host == null && r.host != null))
					best = r;
			}
			reply = best == null ? text(404, "not found: " + req.path) : best.handler.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = text(500, String.valueOf(e));
		}
		if (reply.type != null)
			ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply.bytes);
		os.close();
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
		req.path = ex.getRequestURI().getRawPath();
		parseQuery(ex.getRequestURI().getRawQuery(), req.query);
		req.body = readAll(ex.getRequestBody());
		req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String ct = req.contentType == null ? "" : req.contentType;
		if (ct.startsWith("application/x-www-form-urlencoded"))
			parseQuery(new String(req.body, StandardCharsets.UTF_8), req.form);
		else if (ct.startsWith("multipart/form-data"))
			Multipart.parse(ct, req.body, req.form, req.files);
		return req;
	}

	public static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty())
			return;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			into.put(decode(k), decode(v));
		}
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	public static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(String s) {
		return text(200, s);
	}

	public static Reply json(String s) {
		return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String type, byte[] b) {
		return new Reply(200, type, b);
	}

	/** A file under stubs/server/data. */
	public static File data(String name) {
		return new File(DATA, name);
	}

	public static String readData(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
	}
}
