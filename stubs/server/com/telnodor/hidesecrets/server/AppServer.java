/*
 * Stand-in for the app's own web server (hosts www.hidesecrets-server.example and
 * devstudio.example), which can't be had. It answers the requests the app makes from its own state:
 * "register" gives each install (HashKey) its reference key; "send_password" mails a lock's secret
 * to the recovery email of a registered install (the mail is kept and logged here, as a mail server
 * would deliver it); "update_version" stores the version an install reports; "synchronize" hands an
 * install the credits redeemed for its key since the last "synchronize_confirm". The app reaches it
 * through the JVM's proxy setting (http.proxyHost in surefire's argLine; start sets http.proxyPort to
 * the free port it binds), so no request leaves this machine. It is test code, kept out of the app's
 * classes.
 */
package com.telnodor.hidesecrets.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer implements HttpHandler {

	private static final String APP_HOST = "www.hidesecrets-server.example";
	private static final String APP_PATH = "/tag_apps/hidesecrets/user/";
	private static final String CREDITS_HOST = "devstudio.example";
	private static final String CREDITS_PATH = "/HideSecrets/user/";
	private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/** A registered install. */
	private static class Install {
		final String hashKey;
		String email;
		String version;
		/** Credits redeemed for this key and not yet taken by the app. */
		long credits;
		/** Credits handed out by the last synchronize, taken off when it is confirmed. */
		long offered;

		Install(String hashKey) {
			this.hashKey = hashKey;
		}
	}

	private final Map<String, Install> installs = new HashMap<String, Install>();
	private final Map<String, String> keyOfHash = new HashMap<String, String>();
	private final List<String> mails = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private String previousPort;

	/** Starts a server on a free port of the JVM's HTTP proxy host and points the proxy setting at it. */
	public static AppServer start() throws IOException {
		AppServer appServer = new AppServer();
		appServer.server = HttpServer.create(new InetSocketAddress(System.getProperty("http.proxyHost", "127.0.0.1"), 0), 0);
		appServer.server.createContext("/", appServer);
		appServer.server.start();
		appServer.previousPort = System.setProperty("http.proxyPort", String.valueOf(appServer.server.getAddress().getPort()));
		return appServer;
	}

	/** Stops the server and gives the proxy setting back its earlier port, where nothing answers. */
	public void stop() {
		server.stop(0);
		if (previousPort == null) {
			System.clearProperty("http.proxyPort");
		} else {
			System.setProperty("http.proxyPort", previousPort);
		}
	}

	/** Credits the user redeemed for this reference key (on the maker's side), kept for the app's next synchronize. */
	public synchronized void redeem(String key, long credits) {
		installs.get(key).credits += credits;
	}

	/** The mails sent so far, each as "To: address" and its text. */
	public synchronized List<String> mails() {
		return new ArrayList<String>(mails);
	}

	/** The version the install with this key reported last, or null. */
	public synchronized String version(String key) {
		Install install = installs.get(key);
		return install == null ? null : install.version;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		String answer = answer(host, uri.getPath(), params(uri.getRawQuery()));
		byte[] body = (answer == null ? "not found" : answer).getBytes("UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String answer(String host, String path, Map<String, String> params) {
		if (APP_HOST.equalsIgnoreCase(host) && path.startsWith(APP_PATH)) {
			String action = path.substring(APP_PATH.length());
			if (action.equals("register")) {
				return register(params.get("HashKey"), params.get("Email"));
			}
			Install install = installs.get(params.get("UniqueID"));
			boolean known = install != null && install.hashKey.equals(params.get("HashKey"));
			if (action.equals("send_password")) {
				String email = params.get("Email");
				if (!known || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return "failure";
				}
				String mail = "To: " + email + "\nYour Hide Secrets " + params.get("Type") + " is: " + params.get("Password");
				mails.add(mail);
				System.out.println("[app server] mail sent\n" + mail);
				return "success";
			}
			if (action.equals("update_version")) {
				if (!known || params.get("Version") == null) {
					return "failure";
				}
				install.version = params.get("Version");
				return "success";
			}
		} else if (CREDITS_HOST.equalsIgnoreCase(host) && path.startsWith(CREDITS_PATH)) {
			String action = path.substring(CREDITS_PATH.length()).replace("/", "");
			Install install = installs.get(params.get("UserId"));
			if (install == null) {
				return null;
			}
			if (action.equals("synchronize")) {
				install.offered = install.credits;
				return String.valueOf(install.offered);
			}
			if (action.equals("synchronize_confirm")) {
				install.credits -= install.offered;
				install.offered = 0;
				return "success";
			}
		}
		return null;
	}

	private String register(String hashKey, String email) {
		if (hashKey == null || hashKey.length() == 0) {
			return null;
		}
		String key = keyOfHash.get(hashKey);
		if (key == null) {
			do {
				StringBuilder newKey = new StringBuilder();
				for (int i = 0; i < 8; i++) {
					newKey.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
				}
				key = newKey.toString();
			} while (installs.containsKey(key));
			keyOfHash.put(hashKey, key);
			installs.put(key, new Install(hashKey));
		}
		installs.get(key).email = email;
		return key;
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
