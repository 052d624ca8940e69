// Stand-in for the game's score server, which can't be had here: a plain HTTP server on the
// loopback that keeps each form posted to it. stubs/hosts points the server's names at 127.0.0.1.
package scoreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private final HttpServer server;
	private final List<Map<String, String>> forms = new ArrayList<Map<String, String>>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (String pair : body.toString("UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			form.put("path", exchange.getRequestURI().getPath());
			byte[] answer = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
			synchronized (forms) {
				forms.add(form);
				forms.notifyAll();
			}
		});
		server.start();
	}

	/**
	 * Waits up to timeoutMillis for the first form to arrive; null when none came.
	 */
	public Map<String, String> awaitForm(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (forms) {
			while (forms.isEmpty() && System.currentTimeMillis() < end)
				forms.wait(Math.max(1, end - System.currentTimeMillis()));
			return forms.isEmpty() ? null : forms.get(0);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}
}
