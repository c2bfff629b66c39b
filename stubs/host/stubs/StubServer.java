/*
 * Stand-in for the app's servers (news, scores, live rooms, comments, chat, ads, the Weibo API, images, pushes),
 * none of which can be had here. It is a plain content server, not a rebuild: the answer to a request is what
 * is stored for it under a data folder, and every request is appended to <data>/requests.log.
 *
 * Stored content for http://HOST[:port]/a/b?x=1&y=2 is looked up in <data>/HOST/a/ under names of the form
 *   b[?PARAMS][#METHOD]
 * where PARAMS (k=v joined by &) must all be in the request's query and METHOD, if given, must be its method;
 * the name with the method, then with the most params, wins. A path that ends in "/", or that names a folder,
 * is stored as "_" in that folder. A file whose first line is "#status NNN" is sent with that status, and
 * "#header Name: value" lines after it (or first) are sent as response headers (a cookie the server sets).
 * Text goes out as UTF-8 (JSON as application/json, else text/html); other files go out as stored.
 * No stored content: 404.
 *
 * It listens on every port the app's URLs name (80, 88, 8083, and 443 with TLS), on the address that the
 * JVM's hosts file (-Djdk.net.hosts.file) gives the app's server names, 127.0.0.1 by default.
 * Run: java stubs/host/stubs/StubServer.java stubs/data [keystore.p12]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	public static final int[] PORTS = { 80, 88, 8083 };
	public static final int TLS_PORT = 443;

	private static StubServer running;

	private volatile File data;
	private final List<HttpServer> servers = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		start(new File(args.length > 0 ? args[0] : "stubs/data"), args.length > 1 ? new File(args[1]) : null);
		System.out.println("stand-in server: serving " + running.data + " on " + address().getHostAddress());
	}

	/** Starts the server once per JVM (or points the running one at another data folder). */
	public static synchronized StubServer start(File data, File keystore) throws Exception {
		if (running == null) {
			running = new StubServer();
			running.data = data;
			running.listen(keystore);
		} else
			running.data = data;
		return running;
	}

	public File getData() {
		return data;
	}

	/** The address the app's server names resolve to under the JVM's hosts file. */
	static InetAddress address() throws IOException {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null && new File(hosts).isFile()) {
			for (String line : Files.readAllLines(new File(hosts).toPath())) {
				String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
				if (parts.length > 1)
					return InetAddress.getByAddress(InetAddress.getByName(parts[0]).getAddress());
			}
		}
		return InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
	}

	private void listen(File keystore) throws Exception {
		InetAddress addr = address();
		for (int port : PORTS) {
			HttpServer s = HttpServer.create(new InetSocketAddress(addr, port), 50);
			servers.add(s);
		}
		if (keystore != null && keystore.isFile()) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, "stubpass".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "stubpass".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress(addr, TLS_PORT), 50);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			servers.add(s);
		}
		for (HttpServer s : servers) {
			s.createContext("/", this::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			log(ex.getRequestMethod(), host, path, query, body);

			File file = find(host, path, query == null ? "" : query, ex.getRequestMethod());
			if (file == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] content = Files.readAllBytes(file.toPath());
			int status = 200;
			String text = utf8(content);
			if (text != null && text.startsWith("#status ")) {
				int nl = text.indexOf('\n');
				status = Integer.parseInt(text.substring(8, nl < 0 ? text.length() : nl).trim());
				text = nl < 0 ? "" : text.substring(nl + 1);
				content = text.getBytes(StandardCharsets.UTF_8);
			}
			while (text != null && text.startsWith("#header ")) {
				int nl = text.indexOf('\n');
				String h = text.substring(8, nl < 0 ? text.length() : nl);
				ex.getResponseHeaders().add(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
				text = nl < 0 ? "" : text.substring(nl + 1);
				content = text.getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", contentType(file.getName(), text));
			ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
			if (content.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(content);
				}
			}
		} finally {
			ex.close();
		}
	}

	private File find(String host, String path, String query, String method) throws IOException {
		File dir = new File(new File(data, host), URLDecoder.decode(path, StandardCharsets.UTF_8));
		String leaf = "_";
		if (!path.endsWith("/") && !dir.isDirectory()) {
			leaf = dir.getName();
			dir = dir.getParentFile();
		}
		if (!dir.getCanonicalPath().startsWith(data.getCanonicalPath()) || !dir.isDirectory())
			return null;
		List<String> params = params(query);
		File best = null;
		int bestScore = -1;
		for (String name : dir.list()) {
			String m = null, q = "";
			String n = name;
			int hash = n.lastIndexOf('#');
			if (hash >= 0) {
				m = n.substring(hash + 1);
				n = n.substring(0, hash);
			}
			int qm = n.indexOf('?');
			if (qm >= 0) {
				q = n.substring(qm + 1);
				n = n.substring(0, qm);
			}
			if (!n.equals(leaf) || (m != null && !m.equalsIgnoreCase(method)))
				continue;
			List<String> wanted = params(q);
			if (!params.containsAll(wanted))
				continue;
			int score = (m != null ? 1000 : 0) + wanted.size();
			File f = new File(dir, name);
			if (f.isFile() && score > bestScore) {
				best = f;
				bestScore = score;
			}
		}
		return best;
	}

	private static List<String> params(String query) {
		List<String> list = new ArrayList<>();
		for (String p : query.split("&"))
			if (!p.isEmpty())
				list.add(URLDecoder.decode(p.replace("+", "%2B"), StandardCharsets.UTF_8));
		return list;
	}

	private static String utf8(byte[] content) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(content)).toString();
		} catch (CharacterCodingException e) {
			return null;
		}
	}

	private static String contentType(String name, String text) {
		String n = name.replaceAll("[?#].*", "").toLowerCase();
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (text == null)
			return "application/octet-stream";
		String t = text.trim();
		if (t.startsWith("{") || t.startsWith("["))
			return "application/json; charset=utf-8";
		if (t.startsWith("<?xml"))
			return "text/xml; charset=utf-8";
		return "text/html; charset=utf-8";
	}

	private synchronized void log(String method, String host, String path, String query, byte[] body) throws IOException {
		StringBuilder sb = new StringBuilder(method).append(' ').append(host).append(path);
		if (query != null)
			sb.append('?').append(query);
		if (body.length > 0) {
			String b = new String(body, 0, Math.min(body.length, 65536), StandardCharsets.UTF_8);
			sb.append(" body=").append(b.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n"));
		}
		sb.append('\n');
		data.mkdirs();
		try (Writer w = Files.newBufferedWriter(new File(data, "requests.log").toPath(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
			w.write(sb.toString());
		}
	}
}
