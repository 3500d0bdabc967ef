/*
 * Stand-in for the game's account backend: accounts and tickets in memory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LansavelBackend {
	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, String> ticketAccounts = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
	}

	public static void start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", LansavelBackend::handle);
		server.start();
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] pair = field.split("=", 2);
			form.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", UTF_8));
		}
		String account = form.getOrDefault("account", "");
		String password = form.getOrDefault("password", "");
		String action = exchange.getRequestURI().getPath();
		String bound = ticketAccounts.get(form.get("ticket"));
		String reply = "unknown action";
		switch (action) {
		case "/signup":
			reply = passwords.getOrDefault(account, "").isEmpty() ? null : "account has a password";
			break;
		case "/login":
			reply = password.equals(passwords.get(account)) ? null : "wrong account or password";
			break;
		case "/bind":
		case "/register":
			reply = account.isEmpty() || password.isEmpty() ? "account and password are needed"
					: passwords.containsKey(account) ? "account is taken"
					: action.equals("/bind") && bound == null ? "not signed in" : null;
		}
		int code = reply == null ? 200 : 403;
		if (code == 200) {
			if (action.equals("/bind")) {
				passwords.remove(bound);
				ticketAccounts.values().removeIf(bound::equals);
			}
			passwords.putIfAbsent(account, password);
			reply = UUID.randomUUID().toString();
			ticketAccounts.put(reply, account);
		}
		byte[] body = reply.getBytes(UTF_8);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
