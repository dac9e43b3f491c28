/*
 * Stand-in for the app's HTTP server (InterfaceConstants.interface_ip and UpdateAPK's URLs), which can't be had.
 * Plain JDK HTTP server on 127.0.0.1 under /hgprotest/; state in memory, seeded from stubs/data/seed.json
 * (system property stub.data names another folder); media under stubs/data/files/, uploads kept in memory.
 * Every answer is computed from the state and the request. See shared/API.md for the table of paths.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stub.server.StubServer -Dexec.args=8086
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves every path under /hgprotest/ from one handler. Paths under files/ and data/download/apk/
 * are read from uploads or the data folder. Every other request is parsed (URL query decoded as
 * GBK, then a multipart or urlencoded body) and passed to route, whose map becomes a JSON reply
 * and whose null becomes a 404. handle and reset are synchronized on the instance, so requests run
 * one at a time against the single Seed that route both reads and edits in place. reset rereads
 * seed.json and empties codes, uploads, feedbacks and queries.
 */
public class StubServer implements HttpHandler {

	/** seed.json 的内容 */
	static class Seed {
		List<Map<String, String>> teachers, questions, messages, videos, knowledge, provinces, cities, areas, schools, banks, withdrawals;
		List<Grade> grades;
		Map<String, String> version;
	}

	/** 年级及其科目 */
	static class Grade {
		String DIC_VALUE, DIC_NAME;
		List<Map<String, String>> DIC;
	}

	private static final String CTX = "/hgprotest/";
	/** QuestionBean 的字段 */
	private static final String[] Q_KEYS = { "ID", "AQTITLE", "CONTENT", "SEND_TIME", "JSH", "TNAME", "TAVATAR", "STU_ID", "SNAME",
			"STU_SA", "PIC_PATH", "SOUND_TIMECOUNT", "SOUND_PATH", "RES_ID", "RES_NAME", "RES_PATH", "ANSWERCOUNT", "SHARE_STATUS",
			"SHARECLASS", "ANSWERSTATUS", "PDEAL_STATUS", "sender_type", "video_money", "shareclasstime", "re_count", "TEALOOKSTATUS" };
	/** 值为文件路径的字段，回复时加上本服务器地址 */
	private static final List<String> URL_KEYS = Arrays.asList("savatar", "STU_SA", "TAVATAR", "PIC_PATH", "SOUND_PATH", "RES_PATH",
			"RES_COVER", "AVATAR", "STU_AVATAR", "NETWORKPATH", "NETWORKPATH1");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File dir = new File(System.getProperty("stub.data", "stubs/data"));
	private final Random random = new Random();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private HttpServer server;
	private long clock;
	private Seed s;

	public static void main(String[] args) throws IOException {
		StubServer st = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println(st.base());
	}

	/** 在 127.0.0.1:port 启动（0 = 任一空闲端口） */
	public static StubServer start(int port) throws IOException {
		StubServer st = new StubServer();
		st.reset();
		st.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		st.server.createContext(CTX, st);
		st.server.start();
		return st;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 重新载入种子数据 */
	public synchronized void reset() {
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)) {
			s = gson.fromJson(r, Seed.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		codes.clear();
		uploads.clear();
		feedbacks.clear();
		queries.clear();
	}

	private String base() {
		return "http://127.0.0.1:" + port() + CTX;
	}

	/** 自上次 reset 以来各接口请求的原样查询串（即 URL 里带的参数），供测试查看 */
	public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CTX.length());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("files/") || path.startsWith("data/download/apk/")) {
				file(ex, path);
				return;
			}
			queries.add(ex.getRequestURI().getRawQuery());
			Map<String, String> p = query(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type, p, files);
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				p.putAll(query(new String(body, StandardCharsets.ISO_8859_1)));
			}
			Object reply = route(path, p, files);
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes());
			} else {
				send(ex, 200, "text/html;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 每个接口的处理 */
	private Object route(String path, Map<String, String> p, Map<String, byte[]> files) {
		Map<String, String> t = one(s.teachers, "JSH", p.containsKey("JSH") ? p.get("JSH") : g(p, "jsh"));
		Map<String, String> q = one(s.questions, "ID", g(p, "id"));
		switch (path) {
		case "c/userlogins!userlogin.do": {
			String id = g(p, "userid");
			t = s.teachers.stream().filter(x -> !id.isEmpty() && (id.equals(x.get("ACCOUNT")) || id.equals(x.get("MOBILE")))).findFirst().orElse(null);
			if (t == null || !t.get("PWD").equals(g(p, "pwd"))) {
				return r(false, "账号或密码错误", "status", "0", "obj", "");
			}
			return r(true, "登录成功", "status", t.get("MOBILE").isEmpty() ? "1" : "0", "obj", out(t, "XM", "JSH", "MOBILE", "NF_USERID"));
		}
		case "c/userlogins!binding.do":
			t = one(s.teachers, "ACCOUNT", g(p, "userid"));
			if (t == null) {
				return r(false, "用户不存在");
			} else if (!codeOk(g(p, "mobile"), g(p, "code"))) {
				return r(false, "验证码不正确");
			} else if (one(s.teachers, "MOBILE", g(p, "mobile")) != null) {
				return r(false, "该手机号已被使用");
			}
			t.put("MOBILE", g(p, "mobile"));
			return r(true, "绑定成功");
		case "c/sendCode.do": {
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(g(p, "mobile"), code);
			return r(true, "验证码已发送", "code", code);
		}
		case "t/addteinfo.do": {
			String mobile = g(p, "t_mobile");
			if (!codeOk(mobile, g(p, "code"))) {
				return r(false, "验证码不正确");
			} else if (one(s.teachers, "MOBILE", mobile) != null) {
				return r(false, "该手机号已注册");
			}
			Map<String, String> sch = one(s.schools, "sch_id", g(p, "sch_id"));
			t = new LinkedHashMap<String, String>();
			for (String k : s.teachers.get(0).keySet()) {
				t.put(k, "");
			}
			String jsh = String.valueOf(1001 + s.teachers.size());
			t.put("JSH", jsh);
			t.put("ACCOUNT", String.valueOf(62000001 + s.teachers.size()));
			t.put("NF_USERID", "nf" + jsh);
			t.put("MOBILE", mobile);
			t.put("PWD", g(p, "pwd"));
			t.put("SCH_ID", g(p, "sch_id"));
			t.put("SCH_NAME", sch == null ? "" : sch.get("sch_name"));
			t.put("AQ_PRICE", "0");
			t.put("DOUBI", "0");
			s.teachers.add(t);
			return r(true, "注册成功");
		}
		case "c/togetherOperation!setTogetherPwd.do":
			t = one(s.teachers, "MOBILE", g(p, "mobile"));
			if (!codeOk(g(p, "mobile"), g(p, "number"))) {
				return r(false, "验证码不正确");
			} else if (t == null) {
				return r(false, "用户不存在");
			}
			t.put("PWD", g(p, "pwd"));
			return r(true, "密码已重置");
		case "c/updatePwd.do":
			if (t == null || !t.get("PWD").equals(g(p, "pwd"))) {
				return r(false, "原密码不正确");
			}
			t.put("PWD", g(p, "newPwd"));
			return r(true, "修改成功");
		case "t/pastAnswerSearch.do": {
			String type = g(p, "type");
			return page(s.questions.stream().filter(x -> x.get("JSH").equals(g(p, "JSH")) && (type.equals("2") || x.get("ANSWERSTATUS").equals(type)))
					.sorted(newest("SEND_TIME")).map(this::question).collect(Collectors.toList()), p);
		}
		case "t/teaStatus!teaHomeStatus.do":
			return r(true, "", "obj", s.questions.stream().filter(x -> x.get("JSH").equals(g(p, "jsh")) && x.get("TEALOOKSTATUS").equals("0")).count());
		case "t/updateTeaLookStatus.do":
			q = one(s.questions, "ID", g(p, "tid"));
			if (q == null) {
				return r(false, "问题不存在");
			}
			q.put("TEALOOKSTATUS", "1");
			return r(true, "");
		case "t/lookDetail.do": {
			if (q == null) {
				return r(false, "问题不存在");
			}
			List<Map<String, String>> rows = s.messages.stream().filter(m -> m.get("Q_ID").equals(g(p, "id"))).sorted(newest("SEND_TIME")).collect(Collectors.toList());
			rows.add(map("P_ID", "-1", "SENDER_TYPE", "P", "CONTENT", q.get("CONTENT"), "NETWORKPATH", q.get("PIC_PATH"),
					"NETWORKPATH1", q.get("SOUND_PATH"), "RES_ID", q.get("RES_ID"), "SEND_TIME", q.get("SEND_TIME")));
			Map<String, String> tea = one(s.teachers, "JSH", q.get("JSH"));
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : rows) {
				Map<String, String> d = new HashMap<String, String>(m);
				d.putIfAbsent("P_ID", q.get("ID"));
				d.putAll(map("STU_NAME", q.get("SNAME"), "STU_AVATAR", q.get("STU_SA"), "XM", tea.get("XM"), "AVATAR", tea.get("savatar"),
						"RES_NAME", video(d.get("RES_ID"), "RES_NAME"), "RES_PATH", video(d.get("RES_ID"), "RES_PATH"),
						"VIDEO_MONEY", video(d.get("RES_ID"), "VIDEO_MONEY")));
				data.add(out(d, "P_ID", "NETWORKPATH1", "NETWORKPATH", "CONTENT", "STU_NAME", "SEND_TIME", "XM", "AVATAR", "STU_AVATAR",
						"SENDER_TYPE", "RES_ID", "RES_NAME", "RES_PATH", "VIDEO_MONEY"));
			}
			return page(data, p);
		}
		case "t/senda.do": {
			q = one(s.questions, "ID", g(p, "ids"));
			if (q == null) {
				return r(false, "问题不存在");
			}
			Map<String, String> m = map("Q_ID", q.get("ID"), "SENDER_TYPE", g(p, "senderType"), "CONTENT", g(p, "content"),
					"NETWORKPATH", keep(files.get("file"), g(p, "filename")), "NETWORKPATH1", keep(files.get("file1"), g(p, "filename1")),
					"TIMECOUNT", g(p, "timecount"), "RES_ID", g(p, "t_aq_id"), "SEND_TIME", now());
			if ((m.get("CONTENT") + m.get("NETWORKPATH") + m.get("NETWORKPATH1") + m.get("RES_ID")).isEmpty()) {
				return r(false, "回复内容为空");
			}
			m.put("ID", "m" + (s.messages.size() + 1));
			s.messages.add(m);
			q.put("ANSWERSTATUS", "1");
			q.put("PDEAL_STATUS", "1");
			return r(true, "回复成功");
		}
		case "t/teaStatus!shareStatus.do":
			return q == null ? r(false, "问题不存在") : r(true, "", "obj", q.get("SHARE_STATUS"));
		case "t/updateShareStatus.do":
		case "t/canCelShare.do":
			if (q == null) {
				return r(false, "问题不存在");
			}
			q.put("SHARE_STATUS", path.equals("t/canCelShare.do") ? "0" : "1");
			q.put("SHARECLASS", g(p, "type"));
			return r(true, "");
		case "c/videoList.do":
			return page(s.videos.stream().filter(v -> match(v.get("GRADE"), g(p, "greatid")) && match(v.get("SUB"), g(p, "course_id"))
					&& match(v.get("KNOWLEDGE_ID"), g(p, "knowledge_id")) && v.get("RES_NAME").contains(g(p, "key_word")))
					.sorted(newest("RES_UPLOAD_TIME")).map(v -> {
						Map<String, String> d = new HashMap<String, String>(v);
						Map<String, String> k = one(s.knowledge, "KID", v.get("KNOWLEDGE_ID"));
						d.put("KNAME", k == null ? "" : k.get("KNAME"));
						d.put("DIC_NAME", s.grades.stream().filter(gr -> gr.DIC_VALUE.equals(v.get("GRADE"))).map(gr -> one(gr.DIC, "SUB_VALUE", v.get("SUB")))
								.filter(x -> x != null).map(x -> x.get("SUB_NAME")).findFirst().orElse(""));
						return out(d, "TEA_NAME", "KNOWLEDGE_ID", "RES_NAME", "VIDEOTIME", "RES_UPLOAD_TIME", "RES_ID", "RES_PATH", "RES_COVER",
								"RES_DESC", "ALLCOUNT", "VIDEO_MONEY", "GREAT", "KNAME", "DIC_NAME");
					}).collect(Collectors.toList()), p);
		case "c/GradePointsSubject.do":
			return r(true, "", "data", s.grades);
		case "c/knowledgeList.do":
			return r(true, "", "data", list(s.knowledge, k -> k.get("GRADE").equals(g(p, "greatid")) && k.get("SUB").equals(g(p, "subid")), "KID", "KNAME"));
		case "c/haccountList.do":
		case "t/queryTeacherById.do":
			if (t == null) {
				return r(false, "用户不存在");
			}
			return path.startsWith("c/") ? r(true, "", "data", Arrays.asList(out(t, "savatar", "JSH", "XM", "KMJC", "AQ_PRICE", "SYNOPSIS",
					"MOBILE", "DOUBI", "SCH_NAME", "BANK", "BANK_CARD", "BANK_BEGIN")))
					: r(true, "", "data", out(t, "savatar", "XM", "KMJC", "AQ_PRICE", "SCH_NAME", "SYNOPSIS"));
		case "t/teaBankoper!CashWithdrawal.do": {
			BigDecimal gold = new BigDecimal(g(p, "gold")), left = new BigDecimal(t == null ? "0" : t.get("DOUBI"));
			if (gold.signum() <= 0 || gold.compareTo(left) > 0) {
				return r(false, "余额不足");
			}
			t.put("DOUBI", left.subtract(gold).toPlainString());
			s.withdrawals.add(map("JSH", t.get("JSH"), "KILLMONEY", gold.toPlainString(), "STIME", now(), "STATUS", "1"));
			return r(true, "提现申请已提交");
		}
		case "c/getteapayList.do":
			return page(s.withdrawals.stream().filter(w -> w.get("JSH").equals(g(p, "userid")) && w.get("STATUS").equals(g(p, "type")))
					.sorted(newest("STIME")).map(w -> out(w, "KILLMONEY", "STIME")).collect(Collectors.toList()), p);
		case "t/editperinfo.do":
			if (t == null) {
				return r(false, "用户不存在");
			}
			t.putAll(map("XM", g(p, "name"), "KMJC", g(p, "km"), "AQ_PRICE", g(p, "aqPrice"), "SYNOPSIS", g(p, "synopsis")));
			if (files.get("file") != null) {
				t.put("savatar", keep(files.get("file"), g(p, "filename")));
			}
			return r(true, "修改成功");
		case "c/bankList.do":
			return r(true, "", "data", s.banks);
		case "t/teaBankoper!queryBankCard.do":
			if (t == null || t.get("BANK_CARD").isEmpty()) {
				return r(false, "您还没有绑定银行卡");
			}
			return r(true, "", "data", map("BANK", t.get("BANK"), "BANK_BEGIN", t.get("BANK_BEGIN"), "XM", t.get("CARD_XM"), "BANK_CARD", t.get("BANK_CARD")));
		case "t/teaBankoper!bankCard.do":
			if (t == null || !t.get("PWD").equals(g(p, "pwd"))) {
				return r(false, "登录密码不正确");
			}
			t.putAll(map("BANK", g(p, "bankname"), "BANK_BEGIN", g(p, "bankspace"), "CARD_XM", g(p, "username"), "BANK_CARD", g(p, "banknum")));
			return r(true, "银行卡绑定成功");
		case "c/feedback.do":
			feedbacks.add(p);
			return r(true, "提交成功");
		case "c/ProvinceCityArea!queryProvince.do":
			return r(true, "", "obj", list(s.provinces, x -> true, "provinceid", "provincename"));
		case "c/ProvinceCityArea!queryCity.do":
			return r(true, "", "obj", list(s.cities, x -> x.get("provinceid").equals(g(p, "provinceid")), "cityid", "cityname"));
		case "c/ProvinceCityArea!queryArea.do":
			return r(true, "", "obj", list(s.areas, x -> x.get("cityid").equals(g(p, "cityid")), "areaid", "areaname"));
		case "c/ProvinceCityArea!querySchool.do":
			return r(true, "", "obj", list(s.schools, x -> x.get("areaid").equals(g(p, "areaid")), "sch_id", "sch_name"));
		default:
			return null;
		}
	}

	/** 一个问题，带 QuestionBean 的全部字段 */
	private Map<String, String> question(Map<String, String> q) {
		Map<String, String> m = new HashMap<String, String>(q);
		Map<String, String> tea = one(s.teachers, "JSH", q.get("JSH"));
		m.putAll(map("TNAME", tea.get("XM"), "TAVATAR", tea.get("savatar"), "RES_NAME", video(q.get("RES_ID"), "RES_NAME"),
				"RES_PATH", video(q.get("RES_ID"), "RES_PATH"),
				"ANSWERCOUNT", String.valueOf(s.messages.stream().filter(x -> x.get("Q_ID").equals(q.get("ID"))).count())));
		return out(m, Q_KEYS);
	}

	/** 静态文件、version.xml 与 Tanswer.apk */
	private void file(HttpExchange ex, String path) throws IOException {
		if (path.equals("data/download/apk/version.xml")) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n<versionCode>" + s.version.get("versionCode")
					+ "</versionCode>\n<versionName>" + s.version.get("versionName") + "</versionName>\n<msg>" + s.version.get("msg")
					+ "</msg>\n</update>\n";
			send(ex, 200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = path.equals("data/download/apk/Tanswer.apk") ? s.version.get("apk") : path;
		File f = new File(dir, name);
		byte[] b = uploads.containsKey(name) ? uploads.get(name) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		if (b == null) {
			send(ex, 404, "text/plain", "not found".getBytes());
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type == null ? "application/octet-stream" : type, b);
		}
	}

	/** 保存上传的文件，返回其路径（无文件时为 ""） */
	private String keep(byte[] data, String name) {
		if (data == null) {
			return "";
		}
		String path = "files/up/" + (uploads.size() + 1) + "_" + (name.isEmpty() ? "upload" : name.replaceAll("[^\\w.-]", "_"));
		uploads.put(path, data);
		return path;
	}

	/** 当前时间，每次至少比上次晚一秒，新记录的先后因此分明（new Date() 在 Robolectric 里也是真实时间） */
	private String now() {
		clock = Math.max(clock + 1000, new Date().getTime());
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(clock));
	}

	private boolean codeOk(String mobile, String code) {
		return !code.isEmpty() && code.equals(codes.get(mobile));
	}

	private String video(String id, String key) {
		Map<String, String> v = one(s.videos, "RES_ID", id);
		return v == null ? "" : v.get(key);
	}

	private static boolean match(String value, String filter) {
		return filter.isEmpty() || filter.equals(value);
	}

	private static String g(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	private static Map<String, String> one(List<Map<String, String>> l, String key, String value) {
		return l.stream().filter(m -> value != null && value.equals(m.get(key))).findFirst().orElse(null);
	}

	private List<Map<String, String>> list(List<Map<String, String>> l, Predicate<Map<String, String>> f, String... keys) {
		return l.stream().filter(f).map(m -> out(m, keys)).collect(Collectors.toList());
	}

	private static Comparator<Map<String, String>> newest(String key) {
		return Comparator.comparing((Map<String, String> m) -> m.get(key)).reversed();
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	/** 只取给定字段，无值为 ""，文件路径换成完整 URL */
	private Map<String, String> out(Map<String, String> m, String... keys) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		for (String k : keys) {
			String v = m.getOrDefault(k, "");
			o.put(k, URL_KEYS.contains(k) && !v.isEmpty() ? base() + v : v);
		}
		return o;
	}

	/** 回复：success、msg 及其余键值 */
	private static Map<String, Object> r(boolean success, String msg, Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("msg", msg);
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 分页：page 从 1 起，rows 每页条数；total 为全部条数 */
	private static Map<String, Object> page(List<Map<String, String>> l, Map<String, String> p) {
		int rows = g(p, "rows").isEmpty() ? 10 : Integer.parseInt(g(p, "rows"));
		int from = Math.min(l.size(), (Math.max(1, g(p, "page").isEmpty() ? 1 : Integer.parseInt(g(p, "page"))) - 1) * rows);
		return r(true, "", "total", l.size(), "data", l.subList(from, Math.min(l.size(), from + rows)));
	}

	private static Map<String, String> query(String q) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : q == null ? new String[0] : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "GBK"), URLDecoder.decode(kv.substring(i + 1), "GBK"));
			}
		}
		return p;
	}

	/** multipart/form-data：有 filename 的部分进 files，其余进参数 */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		byte[] bound = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, bound, 0);
		while (i >= 0) {
			int head = i + bound.length + 2, end = indexOf(body, "\r\n\r\n".getBytes(), head);
			int next = end < 0 ? -1 : indexOf(body, bound, end + 4);
			if (next < 0) {
				break;
			}
			String h = new String(body, head, end - head, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, end + 4, next - 2);
			Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
			if (m.find()) {
				if (h.contains("filename=")) {
					files.put(m.group(1), data);
				} else {
					p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			i = next;
		}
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

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
