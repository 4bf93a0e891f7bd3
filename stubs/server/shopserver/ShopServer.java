// Stand-in for the app's shop server (whbapi/index.php): POST forms on 127.0.0.1, replies computed from Store.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tj.whb.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

	public static final String API_PATH = "/whb/whbapi/index.php";
	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final List<Object[]> named = new ArrayList<Object[]>();
	private final List<Object[]> any = new ArrayList<Object[]>();
	private final Map<String, Object[]> files = new ConcurrentHashMap<String, Object[]>();

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		store = new Store();
		// One module per line.
		AccountModule.register(this);
		ArticleModule.register(this);
		MemberModule.register(this);
		OrderModule.register(this);
		BankModule.register(this);
		AddressModule.register(this);
		AppModule.register(this);
		GoodsModule.register(this);
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public String url() {
		return base() + API_PATH;
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Handles forms whose field {@code key} equals {@code value}. */
	public void on(String key, String value, Handler h) {
		named.add(new Object[] { key, value, h });
	}

	/** Handles forms that carry field {@code key}, whatever its value (tried after the named ones). */
	public void onAny(String key, Handler h) {
		any.add(new Object[] { key, h });
	}

	/** Makes {@code bytes} GET-able at {@code path} (e.g. "/files/a.jpg"). */
	public void serveFile(String path, byte[] bytes, String contentType) {
		files.put(path, new Object[] { bytes, contentType });
	}

	/** The user named by the form's user_sign; refuses with "请先登录". */
	public User requireUser(Map<String, String> form) {
		return store.requireUser(form);
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (API_PATH.equals(path) && "POST".equals(method)) {
				Reply reply = dispatch(parseForm(readAll(ex.getRequestBody())));
				send(ex, 200, GSON.toJson(reply.toJson(GSON)).getBytes(StandardCharsets.UTF_8),
						"application/json; charset=UTF-8");
				return;
			}
			Object[] file = files.get(path);
			if (file != null && ("GET".equals(method) || "HEAD".equals(method))) {
				send(ex, 200, "HEAD".equals(method) ? null : (byte[]) file[0], (String) file[1]);
				return;
			}
			send(ex, 404, "Not Found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, String.valueOf(t).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
		} finally {
			ex.close();
		}
	}

	private Reply dispatch(Map<String, String> form) {
		if (!Constant.TOKEN_VALUE.equals(form.get(Constant.TOKEN))) {
			return Reply.fail("token无效");
		}
		Handler h = null;
		for (Object[] n : named) {
			if (n[1].equals(form.get((String) n[0]))) {
				h = (Handler) n[2];
				break;
			}
		}
		if (h == null) {
			for (Object[] a : any) {
				if (form.containsKey((String) a[0])) {
					h = (Handler) a[1];
					break;
				}
			}
		}
		if (h == null) {
			return Reply.fail("未知请求");
		}
		try {
			Object r;
			synchronized (store) {
				r = h.handle(form);
			}
			return r instanceof Reply ? (Reply) r : Reply.ok(r);
		} catch (Reply.Refused e) {
			return Reply.fail(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.fail(e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	/** application/x-www-form-urlencoded, UTF-8; a bare name is ""; the last value wins. */
	static Map<String, String> parseForm(byte[] body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ShopServer s = start(port);
		System.out.println(s.url());
		new CountDownLatch(1).await();
	}
}
