// Stand-in for the repair service's API and file storage, for tests and local runs: an HTTP server on
// 127.0.0.1 that answers the app's POST /staff/v1/<name> calls from the in-memory Store (see Api)
// and keeps uploaded files (PUT /oss/<key>, served back by GET /oss/<key>).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StubServer {
	private static final String API = "/staff/v1/";
	private static final String OSS = "/oss/";

	public final Store store;
	private final Api mApi;
	private final HttpServer mServer;

	private StubServer(HttpServer server) {
		mServer = server;
		store = Store.load();
		mApi = new Api(store);
		server.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1 at the port (0: a free one), with state fresh from the seed. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
			s.mServer.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.startsWith(API) && method.equals("POST")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				JsonObject reply;
				String json;
				synchronized (store) {
					try {
						reply = mApi.call(path.substring(API.length()),
								body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
					} catch (RuntimeException e) {
						System.err.println("[stub server] " + path + ": " + e);
						reply = Api.fail(1, "请求参数有误");
					}
					json = reply == null ? Api.fail(404, "接口不存在").toString() : reply.toString();
				}
				send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(OSS) && path.length() > OSS.length()) {
				String key = path.substring(OSS.length());
				if (method.equals("PUT") || method.equals("POST")) {
					byte[] data = ex.getRequestBody().readAllBytes();
					synchronized (store) {
						store.files.put(key, data);
					}
					JsonObject reply = new JsonObject();
					reply.addProperty("code", 0);
					reply.addProperty("msg", "上传成功");
					reply.addProperty("data", baseUrl() + OSS + key);
					send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				} else {
					byte[] data;
					synchronized (store) {
						data = store.files.get(key);
					}
					if (data == null) {
						send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
					} else {
						send(ex, 200, contentType(key), data);
					}
				}
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static String contentType(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".png")) {
			return "image/png";
		}
		return k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs alone: the port as the first argument (default 8090); prints the base URL. */
	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println(s.baseUrl());
		System.out.println("account: " + s.store.staff.get("mobile").getAsString() + " / " + s.store.password);
	}
}
