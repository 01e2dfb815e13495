// Stand-in for the SDK's account server (the real one is not part of this project): in memory, on
// the JDK's HTTP server. Run alone with `java stubs/AccountServer.java PORT`; tests start it on port 0.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class AccountServer {
	public final HttpServer http;
	/** screen-time reports: username to the last value */
	public final Map<String, String> screenTime = new HashMap<>();
	private final Map<String, Map<String, Object>> users = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> smallAccounts = new HashMap<>();
	private final Set<String> agreed = new HashSet<>();
	private int nextId = 1;

	public AccountServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("account server on " + new AccountServer(Integer.parseInt(args[0])).url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		boolean page = path.startsWith("page/");
		byte[] body = (page ? "<html><body>" + path.substring(5) + "</body></html>" : json(answer(path, p))).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Object answer(String path, Map<String, String> p) {
		String username = p.get("username");
		Map<String, Object> user = users.get(username);
		if (path.equals("sdk/login")) {
			if (user == null) {
				user = map("uid", "" + nextId++, "password", p.get("password"));
				users.put(username, user);
			} else if (!Objects.equals(user.get("password"), p.get("password"))) {
				return fail("密码错误");
			}
			user.put("token", UUID.randomUUID().toString());
			return ok(map("uid", user.get("uid"), "appuid", user.get("uid"), "username", username,
					"loginToken", user.get("token"), "phone", "", "birthday", "0"));
		}
		if (user == null || !user.get("token").equals(p.get("token"))) {
			return fail("登录已失效");
		}
		List<Map<String, Object>> accounts = smallAccounts.computeIfAbsent(username + "/" + p.getOrDefault("game_id", p.get("gameid")), k -> new ArrayList<>());
		Map<String, Object> account = null;
		for (Map<String, Object> a : accounts) {
			if (a.get("gid").equals(p.get("gid"))) {
				account = a;
			}
		}
		switch (path) {
		case "sdk/trumpetTl":
			return ok(accounts);
		case "sdk/trumpetAdd":
			if (p.get("nickname").isEmpty()) {
				return fail("请输入小号昵称");
			}
			if (p.get("gid").isEmpty()) {
				if (accounts.size() >= 10) {
					return fail("小号数量已达上限");
				}
				account = map("gid", "" + nextId++, "login_time", "");
				accounts.add(account);
			} else if (account == null) {
				return fail("小号不存在");
			}
			account.put("nickname", p.get("nickname"));
			return ok(account);
		case "sdk/trumpetTct":
			if (account == null) {
				return fail("小号不存在");
			}
			String time = "" + System.currentTimeMillis() / 1000;
			account.put("login_time", time);
			return ok(map("gid", account.get("gid"), "nickname", account.get("nickname"), "avatar", "",
					"sign", Integer.toHexString(Objects.hash(account.get("gid"), time)), "logintime", time));
		case "sdk/memberGa":
			return ok(map("is_open", agreed.contains(username) ? 0 : 1, "title", "用户隐私协议",
					"content", url() + "page/privacy"));
		case "sdk/memberAgree":
			agreed.add(username);
			return ok(null);
		case "sdk/screenTime":
			screenTime.put(username, p.get("screen_time"));
			return ok(null);
		default:
			return fail("unknown path " + path);
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object data) {
		return map("code", 1, "msg", "", "data", data);
	}

	private static Map<String, Object> fail(String msg) {
		return map("code", 0, "msg", msg);
	}

	private static String json(Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean isMap = o instanceof Map;
			StringJoiner out = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
			for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
				out.add(isMap ? json(((Map.Entry<?, ?>) e).getKey()) + ":" + json(((Map.Entry<?, ?>) e).getValue()) : json(e));
			}
			return out.toString();
		}
		if (o == null || o instanceof Number) {
			return String.valueOf(o);
		}
		return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
