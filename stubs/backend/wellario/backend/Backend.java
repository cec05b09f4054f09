// Stand-in for the app's backend server (the real one can't be had): the HTTP server core (routing, parsing, reply envelope, images).
package wellario.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 with the state in memory (Store, loaded from the seed).
 * POST /myphone/NAME (form) and POST /myfile/NAME (multipart) both reach the handler of NAME;
 * GET /img/NAME serves an image the server stored; an area may add GET paths of its own (get). Every post needs non-empty recnum, rectime and
 * reccode. The reply is {"errcode":100,"errmsg":"","o2o":...,"p":0}; a handler throws ApiError
 * for errcode > 100. Handlers run one at a time (locked on the store).
 * Tests: Backend.start(18080) ... Backend.store() ... Backend.stop().
 */
public class Backend {

	public static final String SEED = "stubs/backend/seed.json";

	/** A handler gets the request and returns the reply's o2o (null gives {}). */
	public interface Handler {
		Object handle(Req r);
	}

	private static Backend running;

	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private Backend(int port) throws Exception {
		store = Store.load(SEED);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		for (Class<?> c : findApis()) {
			((Api) c.getDeclaredConstructor().newInstance()).register(this);
		}
		server.createContext("/myphone/", this::post);
		server.createContext("/myfile/", this::post);
		server.createContext("/img/", this::image);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts the server on 127.0.0.1:port with a fresh state from the seed (stops a running one first). */
	public static synchronized void start(int port) {
		stop();
		try {
			running = new Backend(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** The running server's state. */
	public static synchronized Store store() {
		return running.store;
	}

	/** Registers the handler of endpoint name (without a slash, e.g. "usersLogin"). */
	public void on(String name, Handler h) {
		if (routes.put(name, h) != null) {
			throw new IllegalStateException("endpoint registered twice: " + name);
		}
	}

	/** Registers a handler of GET path/NAME (e.g. "/app/"), for files and pages that are no form post; send replies. */
	public void get(String path, HttpHandler h) {
		server.createContext(path, h);
	}

	public static void main(String[] args) {
		start(18080);
		System.out.println("backend on http://127.0.0.1:18080 (Ctrl-C stops it)");
	}

	/** The classes wellario.backend.*Api that implement Api, from directories or jars on the class path. */
	private static TreeSet<Class<?>> findApis() throws Exception {
		ClassLoader cl = Backend.class.getClassLoader();
		TreeSet<String> names = new TreeSet<String>();
		for (URL u : Collections.list(cl.getResources("wellario/backend"))) {
			if (u.getProtocol().equals("file")) {
				names.addAll(Arrays.asList(new File(u.toURI()).list()));
			} else if (u.getProtocol().equals("jar")) {
				for (JarEntry e : Collections.list(((JarURLConnection) u.openConnection()).getJarFile().entries())) {
					if (e.getName().matches("wellario/backend/[^/]+")) {
						names.add(e.getName().substring("wellario/backend/".length()));
					}
				}
			}
		}
		TreeSet<Class<?>> apis = new TreeSet<Class<?>>((a, b) -> a.getName().compareTo(b.getName()));
		for (String n : names) {
			if (n.endsWith("Api.class") && !n.contains("$")) {
				Class<?> c = Class.forName("wellario.backend." + n.substring(0, n.length() - 6), true, cl);
				if (Api.class.isAssignableFrom(c) && !c.isInterface()) {
					apis.add(c);
				}
			}
		}
		if (apis.isEmpty()) {
			throw new IllegalStateException("no wellario.backend.*Api class found");
		}
		return apis;
	}

	private void post(HttpExchange ex) throws IOException {
		JSONObject reply = new JSONObject(true);
		byte[] json;
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.indexOf('/', 1) + 1);
			Map<String, String> form = new HashMap<String, String>();
			Map<String, Req.Upload> files = new HashMap<String, Req.Upload>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(type), form, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), form);
			}
			Req r = new Req(name, form, files, store);
			synchronized (store) {
				if (r.get("recnum").isEmpty() || r.get("rectime").isEmpty() || r.get("reccode").isEmpty()) {
					throw new ApiError(102, "非法请求，缺少校验码");
				}
				Handler h = routes.get(name);
				if (h == null) {
					throw new ApiError(104, "未知接口" + name);
				}
				Object o2o = h.handle(r);
				reply.put("errcode", 100);
				reply.put("errmsg", "");
				reply.put("o2o", o2o == null ? new JSONObject() : o2o);
				reply.put("p", r.p);
				json = toJson(reply);
			}
		} catch (ApiError e) {
			json = toJson(error(e.code, e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			json = toJson(error(199, "服务器内部错误：" + e));
		}
		send(ex, 200, "application/json;charset=UTF-8", json);
	}

	private static JSONObject error(int code, String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("errcode", code);
		reply.put("errmsg", msg);
		reply.put("o2o", new JSONObject());
		reply.put("p", 0);
		return reply;
	}

	/** No "$ref" shortcuts: the app re-parses parts of o2o on their own. */
	private static byte[] toJson(Object o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}

	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length());
		byte[] b = store.image(name);
		if (b == null) {
			send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type == null ? "application/octet-stream" : type, b);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** a=1&b=2 (URL-encoded UTF-8) into form. */
	private static void parseForm(String s, Map<String, String> form) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String boundary(String type) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!m.find()) {
			throw new ApiError(103, "multipart请求缺少boundary");
		}
		return m.group(1);
	}

	/** multipart/form-data: parts without a filename are UTF-8 text fields, the others files. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, Req.Upload> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;	// after the delimiter and its CRLF ("--" ends the body)
			int next = indexOf(body, delim, start);
			int data = indexOf(body, headEnd, start);
			if (next < 0 || data < 0 || data > next) {
				break;
			}
			String head = new String(body, start, data - start, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(body, data + 4, next - 2);	// the CRLF before the delimiter is not data
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (name != null && fileName == null) {
				form.put(name, new String(value, StandardCharsets.UTF_8));
			} else if (name != null) {
				files.put(name, new Req.Upload(fileName, value));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j]) {
				j++;
			}
			if (j == b.length) {
				return i;
			}
		}
		return -1;
	}
}
