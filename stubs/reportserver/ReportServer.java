package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for the report server, which is not to be had: keeps the accounts in memory, keyed by
 * private key. POST upload, delete and changekeys take the form fields the app sends; GET
 * view/<publickey> gives the stored report. Listens on 127.0.0.1 only.
 * Run: java stubs/reportserver/ReportServer.java 8099
 */
public class ReportServer {
	// private key -> { public key, name, report }
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Report server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Port 0 picks a free port; the returned server tells which.
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ReportServer::handle);
		server.start();
		return server;
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> f = form(ex.getRequestBody());
		int status = 404;
		String body = "";
		String[] a = accounts.get(f.get("privatekey"));
		if (path.equals("/upload")) {
			accounts.put(f.get("privatekey"), new String[] { f.get("publickey"), f.get("name"), f.get("report") });
			status = 200;
		} else if (path.equals("/delete")) {
			status = accounts.remove(f.get("privatekey")) != null ? 200 : 410;
		} else if (path.equals("/changekeys")) {
			status = 410;
			if (a != null && a[0].equals(f.get("publickey"))) {
				accounts.remove(f.get("privatekey"));
				accounts.put(f.get("newprivatekey"), new String[] { f.get("newpublickey"), a[1], a[2] });
				status = 200;
			}
		} else if (path.startsWith("/view/")) {
			for (String[] v : accounts.values()) {
				if (v[0].equals(path.substring(6))) {
					status = 200;
					body = "Med Helper report for " + v[1] + "\n\n" + v[2];
				}
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return f;
	}
}
