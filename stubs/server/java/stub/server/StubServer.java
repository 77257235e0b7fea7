package stub.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (every host name in stubs/hosts): http on ${stub.bind}:80 and https
 * on ${stub.bind}:443 (keystore ${stub.keystore}), data in memory seeded from ${stub.data}.
 * Tests and the start example call {@link #start()}; run it alone with {@link #main(String[])}.
 */
public final class StubServer {
	/** Where the running server's stopper is kept for the whole JVM (Robolectric may load this class twice). */
	private static final String OWNER = "stub.server.owner";
	private static Runnable stopper;
	/** The requests answered since the last reset, in order, each as "METHOD scheme://host/path". */
	private static final List<String> ANSWERED = Collections.synchronizedList(new ArrayList<String>());

	private StubServer() {
	}

	/**
	 * Starts the server once, with fresh seed data. Later calls do nothing while this copy of the
	 * class runs it; a copy loaded by another class loader stops the old one and starts its own.
	 */
	public static synchronized void start() {
		start(Integer.getInteger("stub.port", 80), Integer.getInteger("stub.tlsport", 443));
	}

	static synchronized void start(int port, int tlsPort) {
		if (stopper != null && System.getProperties().get(OWNER) == stopper) {
			return;
		}
		Object other = System.getProperties().get(OWNER);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		Store.reset();
		Routes routes = new Routes();
		for (Api api : Registry.APIS) {
			api.register(routes);
		}
		try {
			InetAddress bind = InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1"));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			final HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 50);
			http.createContext("/", ex -> serve(routes, ex));
			http.setExecutor(pool);
			http.start();
			final HttpsServer https = tlsPort > 0 ? createHttps(bind, tlsPort) : null;
			if (https != null) {
				https.createContext("/", ex -> serve(routes, ex));
				https.setExecutor(pool);
				https.start();
			}
			stopper = () -> {
				http.stop(0);
				if (https != null) {
					https.stop(0);
				}
				pool.shutdownNow();
			};
			System.getProperties().put(OWNER, stopper);
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
	}

	/** Drops everything the tests or the app changed and loads the seed data again. */
	public static void reset() {
		Store.reset();
		ANSWERED.clear();
	}

	/** How many requests whose "METHOD scheme://host/path" ends with this the server has answered since the last reset. */
	public static int answered(String path) {
		synchronized (ANSWERED) {
			return (int) ANSWERED.stream().filter(p -> p.replaceAll("/+$", "").endsWith(path)).count();
		}
	}

	/** The last check code made for this phone number by CheckCode/getCheckCode, or null. */
	public static String checkCode(String mobile) {
		JSONObject row = Store.table("checkCodes").find("mobile", mobile);
		return row == null ? null : row.getString("code");
	}

	private static HttpsServer createHttps(InetAddress bind, int port) throws Exception {
		String keystore = System.getProperty("stub.keystore");
		if (keystore == null || !new File(keystore).isFile()) {
			System.err.println("stub server: no keystore (stub.keystore), no https");
			return null;
		}
		char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, port), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return https;
	}

	private static void serve(Routes routes, HttpExchange ex) {
		try {
			Reply reply;
			Req req = new Req(ex);
			Endpoint endpoint = routes.find(req.path);
			synchronized (Store.LOCK) {
				if (endpoint != null) {
					Object answer = endpoint.handle(req);
					reply = answer instanceof Reply ? (Reply) answer : Reply.json(answer);
				} else {
					byte[] file = ("GET".equals(req.method) || "HEAD".equals(req.method)) ? Store.file(req.path) : null;
					if (file != null) {
						reply = new Reply(200, contentType(req.path), file);
					} else {
						System.err.println("stub server: no endpoint for " + req.method + " " + req.path);
						Reply r = Reply.fail("404", "no endpoint: " + req.path);
						reply = new Reply(404, r.contentType, r.body);
					}
				}
			}
			send(ex, reply);
			ANSWERED.add(req.method + " " + req.url(req.path));
		} catch (Throwable t) {
			t.printStackTrace();
			Reply r = Reply.fail(String.valueOf(t));
			try {
				send(ex, new Reply(500, r.contentType, r.body));
			} catch (Exception ignored) {
				// the client is gone
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Reply reply) throws Exception {
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.httpStatus, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
		if (!head && reply.body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".json")) {
			return "application/json;charset=UTF-8";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/**
	 * Runs the server alone for a look: -Dstub.port (default 8080), -Dstub.tlsport (default 8443,
	 * with -Dstub.keystore), -Dstub.bind (default 127.0.0.1), -Dstub.data (default stubs/server/data).
	 */
	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("stub.port", 8080);
		int tlsPort = Integer.getInteger("stub.tlsport", 8443);
		start(port, tlsPort);
		System.out.println("backend stand-in on " + System.getProperty("stub.bind", "127.0.0.1") + ":" + port
				+ (System.getProperty("stub.keystore") != null ? " and https :" + tlsPort : "") + "; Ctrl-C stops it");
		Thread.currentThread().join();
	}
}
