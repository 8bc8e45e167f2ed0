// Stand-in for the app server's classroom actions: textbooks by subject and press, their lessons with knowledge points and topics, holiday topics, and the class posts parents publish.
package server;

import static server.AppServer.fail;
import static server.AppServer.json;
import static server.AppServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.AppServer.Upload;
import server.Store.User;

/**
 * Builds a fixed textbook catalogue from the static tables and answers the classroom actions from
 * it. Each BOOKS row becomes a Book, and each LESSONS entry for that book's subject becomes a
 * Lesson. Lessons are numbered with one running cid across all books, so six books of three
 * lessons each get cids 1 to 18. Lesson topics use the id 100 + cid and holiday topics use 200 +
 * index, and the detail actions subtract those offsets to find the entry. Class posts are held in
 * memory with sequential ids and are filtered to the viewer's class. Placeholder pictures and
 * lesson pages are made once, cached in kept, and written out through AppServer.keep. AppServer
 * runs every handler while holding the store lock, so these fields are only touched by one request
 * at a time.
 */
class ClassroomActions {

	static final String[] SUBJECTS = { "", "语文", "数学", "英语" };
	static final String[] UNITS = { "第一单元", "第二单元", "第三单元" };
	static final int[] COLOURS = { 0, 0xE57373, 0x64B5F6, 0x81C784 };
	// lesson titles by subject, with two knowledge points each
	static final String[][][] LESSONS = { {},
			{ { "找春天", "生字：寻、找、遮", "句子：春天像个害羞的小姑娘" }, { "小蝌蚪找妈妈", "生字：蝌、蚪、披", "顺序：小蝌蚪变成青蛙的过程" },
					{ "画杨桃", "生字：杨、桃、叮", "道理：从不同角度看事物" } },
			{ { "认识图形", "长方形、正方形", "三角形、圆" }, { "100以内的加法", "不进位加法", "进位加法" }, { "认识时间", "整时", "几时几分" } },
			{ { "Hello", "hello, hi", "What's your name?" }, { "My family", "father, mother", "This is my ..." },
					{ "Colours", "red, blue, green", "What colour is it?" } } };
	// subject, press id (Store.presses) of each textbook
	static final int[][] BOOKS = { { 1, 2 }, { 1, 3 }, { 2, 2 }, { 2, 1 }, { 3, 4 }, { 3, 2 } };
	static final String[][] HOLIDAY = { { "寒假：一起读绘本", "每天睡前和孩子读一本绘本，再请孩子讲给你听。" },
			{ "寒假：逛科技馆", "带孩子去科技馆，回家后一起画出最喜欢的展品。" }, { "寒假：写春联", "和孩子一起写一副春联，说说每个字的意思。" } };

	/** One press's textbook of one subject. */
	static class Book {
		final String id, press;
		final int sid;
		final List<Lesson> lessons = new ArrayList<>();

		Book(int sid, String press, String pressName) {
			this.sid = sid;
			this.id = sid + press;
			this.press = pressName;
		}
	}

	/** A lesson (unit) of a textbook; its topic has the id 100 + cid. */
	static class Lesson {
		final int cid, no;
		final Book book;
		final String[] title;

		Lesson(int cid, Book book, int no, String[] title) {
			this.cid = cid;
			this.book = book;
			this.no = no;
			this.title = title;
		}

		String name() {
			return book.press + SUBJECTS[book.sid] + " " + UNITS[no];
		}
	}

	/** A class post (homework show) on a lesson. */
	static class Show {
		final String sid, cid, uid, content, time;
		final List<String> pics = new ArrayList<>();

		Show(String sid, String cid, String uid, String content) {
			this.sid = sid;
			this.cid = cid;
			this.uid = uid;
			this.content = content;
			this.time = now();
		}
	}

	private final AppServer s;
	private final Store st;
	private final List<Book> books = new ArrayList<>();
	private final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
	private final List<Show> shows = new ArrayList<>();
	private final Map<String, String> kept = new HashMap<>();
	private final String day = now();
	private int nextShow = 1;

	static void register(AppServer s) {
		new ClassroomActions(s);
	}

	private ClassroomActions(AppServer s) {
		this.s = s;
		this.st = s.store;
		for (int[] b : BOOKS) {
			Book book = new Book(b[0], String.valueOf(b[1]), Store.name(st.presses, String.valueOf(b[1])));
			books.add(book);
			for (int i = 0; i < LESSONS[b[0]].length; i++) {
				Lesson l = new Lesson(lessons.size() + 1, book, i, LESSONS[b[0]][i]);
				book.lessons.add(l);
				lessons.put(l.cid, l);
			}
		}

		// the topics of a lesson (one each); without cid, the first lesson of the user's Chinese book
		s.handle("course", r -> {
			Lesson l = r.has("cid") ? lessons.get(r.num("cid", 0)) : first(r.get("uid"), 1);
			if (l == null) {
				return fail("没有该课程");
			}
			JSONObject data = around(l).put("list", new JSONArray().put(topic(l)));
			return ok("", "data", data);
		});

		s.handle("course_detail", r -> {
			Lesson l = lessons.get(r.num("cid", 0) - 100);
			return l == null ? fail("没有该话题") : ok("", "data", topic(l).put("content", talk(l)));
		});

		// a lesson of the subject sid: the one asked for, else the first of the user's textbook
		s.handle("chapter", r -> {
			Lesson l = r.has("cid") ? lessons.get(r.num("cid", 0)) : first(r.get("uid"), r.num("sid", 1));
			if (l == null) {
				return fail("没有该单元");
			}
			String brief = "本单元学习《" + l.title[0] + "》，知识点：" + l.title[1] + "；" + l.title[2] + "。";
			String page = "<html><body><h3>" + l.title[0] + "</h3><p>" + brief + "</p></body></html>";
			return ok("", "data", around(l).put("name", l.name()).put("title", l.title[0]).put("pic", pic("lesson" + l.book.sid, COLOURS[l.book.sid]))
					.put("need_lesson", String.valueOf(l.no + 2)).put("brief", brief).put("chapter_name", l.title[0])
					.put("content_url", keep("lesson" + l.cid + ".html", page.getBytes(StandardCharsets.UTF_8))));
		});

		// the knowledge points of a lesson, one picture each
		s.handle("chapter_detail", r -> {
			Lesson l = lessons.get(r.num("cid", 0));
			if (l == null) {
				return fail("没有该单元");
			}
			JSONArray a = new JSONArray();
			for (int i = 1; i < l.title.length; i++) {
				a.put(json("name", l.title[i], "pic", pic("point" + l.cid + "_" + i, COLOURS[l.book.sid] + 0x101010 * i)));
			}
			return ok("", "data", json("cid", l.cid, "pic_list", a));
		});

		s.handle("course_press", r -> {
			JSONArray a = new JSONArray();
			for (Book b : books) {
				if (b.sid == r.num("sid", 1)) {
					a.put(json("press_id", b.id, "name", b.press));
				}
			}
			return AppServer.list(a);
		});

		s.handle("course_chapter", r -> {
			for (Book b : books) {
				if (b.id.equals(r.get("press_id"))) {
					JSONArray a = new JSONArray();
					for (Lesson l : b.lessons) {
						a.put(json("cid", String.valueOf(l.cid), "name", UNITS[l.no] + " " + l.title[0]));
					}
					return AppServer.list(a);
				}
			}
			return fail("没有该教材");
		});

		// the posts of the viewer's class, newest first
		s.handle("course_show", r -> {
			User viewer = st.user(r.get("uid"));
			List<Show> found = new ArrayList<>();
			for (int i = shows.size() - 1; i >= 0; i--) {
				if (viewer != null && shows.get(i).cid.equals(r.get("cid")) && st.user(shows.get(i).uid).classId.equals(viewer.classId)) {
					found.add(shows.get(i));
				}
			}
			JSONArray a = new JSONArray();
			for (Show x : AppServer.page(found, r)) {
				a.put(show(x, r.get("uid")).put("pic", x.pics.isEmpty() ? "" : x.pics.get(0)));
			}
			return AppServer.list(a);
		});

		s.handle("course_show_detail", r -> {
			for (Show x : shows) {
				if (x.sid.equals(r.get("sid"))) {
					JSONArray a = new JSONArray();
					for (String p : x.pics) {
						a.put(json("pic", p));
					}
					return ok("", "data", show(x, r.get("uid")).put("photo_list", a));
				}
			}
			return fail("该作业秀不存在");
		});

		// text and/or pictures sent under pic[]
		s.handle("add_course_show", r -> {
			List<Upload> files = r.files("pic[]");
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			} else if (!lessons.containsKey(r.num("cid", 0))) {
				return fail("没有该单元");
			} else if (r.get("content").trim().isEmpty() && files.isEmpty()) {
				return fail("内容不能为空");
			}
			Show x = new Show(String.valueOf(nextShow++), r.get("cid"), r.get("uid"), r.get("content").trim());
			for (Upload f : files) {
				x.pics.add(s.base() + f.url);
			}
			shows.add(x);
			return ok("发布成功", "data", json("sid", x.sid));
		});

		s.handle("holiday_course", r -> {
			JSONArray a = new JSONArray();
			for (int i = 0; i < HOLIDAY.length; i++) {
				a.put(holiday(i));
			}
			return ok("", "data", json("list", a, "chapter_path", "假日话题"));
		});

		s.handle("holiday_course_detail", r -> {
			int i = r.num("cid", 0) - 200;
			return i < 0 || i >= HOLIDAY.length ? fail("没有该话题") : ok("", "data", holiday(i).put("content", HOLIDAY[i][1]));
		});
	}

	/** The first lesson of the user's textbook for the subject, or of the subject's first textbook. */
	private Lesson first(String uid, int sid) {
		User u = st.user(uid);
		String press = u == null ? "" : sid == 1 ? u.ywPressId : sid == 2 ? u.sxPressId : u.yyPressId;
		Book found = null;
		for (Book b : books) {
			if (b.sid == sid && (found == null || b.id.equals(sid + press))) {
				found = b;
			}
		}
		return found == null ? null : found.lessons.get(0);
	}

	/** The lesson's place: its cid, path and the cids before and after it in its book (0: none). */
	private JSONObject around(Lesson l) {
		List<Lesson> all = l.book.lessons;
		return json("cid", l.cid, "chapter_path", l.name() + " " + l.title[0], "prev_chapter_cid", l.no > 0 ? all.get(l.no - 1).cid : 0,
				"next_chapter_cid", l.no < all.size() - 1 ? all.get(l.no + 1).cid : 0);
	}

	private JSONObject topic(Lesson l) throws IOException {
		return json("cid", String.valueOf(100 + l.cid), "title", "和孩子聊聊《" + l.title[0] + "》", "brief", talk(l),
				"pic", pic("lesson" + l.book.sid, COLOURS[l.book.sid]), "chapter_id", String.valueOf(l.cid),
				"chapter_name", l.title[0], "add_time", day);
	}

	private static String talk(Lesson l) {
		return "今天孩子学了《" + l.title[0] + "》，请孩子说说：" + l.title[1] + "。";
	}

	private JSONObject holiday(int i) throws IOException {
		return json("cid", String.valueOf(200 + i), "title", HOLIDAY[i][0], "brief", HOLIDAY[i][1], "pic", pic("holiday", 0xFFB74D),
				"add_time", day);
	}

	private JSONObject show(Show x, String viewer) {
		User u = st.user(x.uid);
		return json("sid", x.sid, "cid", x.cid, "uid", x.uid, "truename", u.truename, "avatar", u.avatar, "content", x.content,
				"add_time", x.time, "is_mine", x.uid.equals(viewer) ? "1" : "0");
	}

	/** A solid placeholder picture of the colour, kept once and served like the uploads. */
	private String pic(String name, int rgb) throws IOException {
		if (!kept.containsKey(name + ".png")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return keep(name + ".png", out.toByteArray());
		}
		return kept.get(name + ".png");
	}

	private String keep(String name, byte[] data) throws IOException {
		if (!kept.containsKey(name)) {
			kept.put(name, s.keep(name, data));
		}
		return kept.get(name);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
