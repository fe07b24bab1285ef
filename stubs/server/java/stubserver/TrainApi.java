// A stand-in for the learning platform's back end: training classes, their schedules, sign-in, lecturers,
// files, papers (surveys, exams, assessments) and online courses (paths train/*, survey/*, course/*).
package stubserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

import static stubserver.StubServer.contains;
import static stubserver.StubServer.list;
import static stubserver.StubServer.millis;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.str;
import static stubserver.StubServer.url;

class TrainApi {
	private static final long HALF_HOUR = 30 * 60000L;

	private final StubServer s;

	TrainApi(StubServer s) {
		this.s = s;
	}

	void routes(Map<String, Route> m) {
		m.put("train/class/myFinishedList", this::myFinishedList);
		m.put("train/class/search", this::search);
		m.put("train/class/detail", this::detail);
		m.put("train/class/sign", this::sign);
		m.put("train/class/activeSign", this::activeSign);
		m.put("train/class/teacherDetail", r -> lecturer(s.find("lecturers", r.p("teacherId")), r.base));
		m.put("train/schedule/list", this::scheduleList);
		m.put("train/schedule/scheduleDetail", r -> {
			JsonObject row = s.find("schedules", r.p("scheduleId"));
			return schedule(row, str(r.user(), "my_id"), r.base);
		});
		m.put("train/paper/list", this::paperList);
		m.put("train/paper/canSurvey", r -> obj("result", can(r, r.p("paperId"))));
		m.put("train/paper/canAssessment", r -> obj("result", can(r, r.p("paperId"))));
		m.put("train/paper/canExam", r -> obj("result", can(r, r.p("paperId"))));
		m.put("survey/surveyBrief", r -> {
			JsonObject p = s.find("papers", r.p("surveyId"));
			JsonObject bean = pick(p, "my_id", "name", "description", "begin_time", "end_time");
			bean.addProperty("url", url(r.base, str(p, "url")));
			bean.addProperty("is_done", done(p, str(r.user(), "my_id")));
			return bean;
		});
		m.put("course/scorm/scormCategoryList", r -> {
			JsonObject c = s.find("courses", r.p("course_id"));
			JsonObject bean = pick(c, "my_id", "name", "client_type", "end_time");
			bean.addProperty("url", url(r.base, str(c, "url")));
			return bean;
		});
	}

	/** The classes the user is an approved student of that have started or ended. */
	private JsonElement myFinishedList(Req r) {
		String uid = str(r.user(), "my_id");
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.all("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (approved(c, uid) && !"2".equals(str(c, "class_status"))) {
				rows.add(classRow(c, r.base));
			}
		}
		return list(page(rows, r));
	}

	private JsonElement search(Req r) {
		r.user();
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.all("classes")) {
			if (str(e.getAsJsonObject(), "name").contains(r.p("name"))) {
				rows.add(classRow(e.getAsJsonObject(), r.base));
			}
		}
		return list(page(rows, r));
	}

	private JsonElement detail(Req r) {
		JsonObject c = s.find("classes", r.p("classId"));
		String uid = str(r.user(), "my_id");
		JsonObject d = pick(c, "my_id", "name", "train_introduction", "train_help", "class_status", "class_sign",
				"course_sign", "has_community", "community_id", "has_paper", "open_flag", "is_appoint");
		d.addProperty("cover", url(r.base, str(c, "cover")));
		d.addProperty("site_map_url", url(r.base, str(c, "site_map_url")));
		JsonObject member = member(c, uid);
		d.addProperty("identity", member == null ? "" : str(member, "identity"));
		d.addProperty("user_status", member == null ? "0" : str(member, "user_status"));
		d.addProperty("is_signed", contains(c.getAsJsonArray("signed"), uid) ? "1" : "2");
		d.add("list", lecturers(c, r.base));
		JsonArray files = new JsonArray();
		for (JsonElement id : c.getAsJsonArray("files")) {
			JsonObject f = s.find("files", id.getAsString());
			files.add(obj("file_id", str(f, "my_id"), "file_name", str(f, "file_name"), "file_url",
					url(r.base, "files/" + str(f, "file"))));
		}
		d.add("file_list", files);
		return d;
	}

	/** Class sign-in: an approved student, between the class's begin and end time, recorded once. */
	private JsonElement sign(Req r) {
		JsonObject c = s.find("classes", r.p("classId"));
		String uid = str(r.user(), "my_id");
		JsonArray signed = c.getAsJsonArray("signed");
		if (!approved(c, uid)) {
			return obj("status", "0", "message", "您不是该班学员，不能签到");
		}
		if (contains(signed, uid)) {
			return obj("status", "1", "message", "您已签到");
		}
		long now = System.currentTimeMillis();
		if (now < millis(str(c, "begin_time")) || now > millis(str(c, "end_time"))) {
			return obj("status", "0", "message", "不在签到时间内");
		}
		signed.add(uid);
		return obj("status", "1", "message", "签到成功");
	}

	/** Course sign-in by QR code: a teaching/other row of the class, from 30 minutes before it until its end. */
	private JsonElement activeSign(Req r) {
		String uid = str(r.user(), "my_id");
		JsonObject row = null;
		for (JsonElement e : s.all("schedules")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "my_id").equals(r.p("classCourseId")) && str(o, "class_id").equals(r.p("classId"))
					&& ("1".equals(str(o, "type")) || "2".equals(str(o, "type")))) {
				row = o;
			}
		}
		if (row == null) {
			return obj("status", "0", "msg", "二维码无效");
		}
		if (!approved(s.find("classes", r.p("classId")), uid)) {
			return obj("status", "0", "msg", "您不是该班学员，不能签到");
		}
		JsonArray signed = row.getAsJsonArray("signed");
		if (contains(signed, uid)) {
			return obj("status", "1", "msg", "您已签到");
		}
		long now = System.currentTimeMillis();
		if (now < millis(str(row, "begin_time")) - HALF_HOUR || now > millis(str(row, "end_time"))) {
			return obj("status", "0", "msg", "不在签到时间内");
		}
		signed.add(uid);
		return obj("status", "1", "msg", "签到成功");
	}

	private JsonElement scheduleList(Req r) {
		String uid = str(r.user(), "my_id");
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.all("schedules")) {
			if (str(e.getAsJsonObject(), "class_id").equals(r.p("classId"))) {
				rows.add(schedule(e.getAsJsonObject(), uid, r.base));
			}
		}
		return list(rows);
	}

	private JsonElement paperList(Req r) {
		String uid = str(r.user(), "my_id");
		JsonObject out = obj("survey", new JsonArray(), "exam", new JsonArray(), "assess", new JsonArray());
		for (JsonElement e : s.all("papers")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "class_id").equals(r.p("classId"))) {
				JsonObject bean = pick(p, "my_id", "name", "begin_time", "end_time", "type", "assess_way",
						"client_type", "test_time", "pass_score", "exam_type");
				bean.addProperty("url", url(r.base, str(p, "url")));
				bean.addProperty("is_done", done(p, uid));
				out.getAsJsonArray(str(p, "kind")).add(bean);
			}
		}
		return out;
	}

	/** "3" done, "0" not started, "2" overdue, "1" can be taken. */
	private String can(Req r, String paperId) {
		JsonObject p = s.find("papers", paperId);
		long now = System.currentTimeMillis();
		return "1".equals(done(p, str(r.user(), "my_id"))) ? "3"
				: now < millis(str(p, "begin_time")) ? "0" : now > millis(str(p, "end_time")) ? "2" : "1";
	}

	private String done(JsonObject paper, String uid) {
		return contains(paper.getAsJsonArray("done"), uid) ? "1" : "0";
	}

	private JsonObject schedule(JsonObject row, String uid, String base) {
		JsonObject b = pick(row, "my_id", "name", "type", "begin_time", "end_time", "train_address", "description",
				"course_id", "survey_id", "finish_status");
		b.addProperty("url", url(base, str(row, "url")));
		b.addProperty("site_map_url", url(base, str(row, "site_map_url")));
		String signed = contains(row.getAsJsonArray("signed"), uid) ? "1" : "0";
		b.addProperty("sign_flag", signed);
		b.addProperty("is_signed", signed);
		b.addProperty("is_done", str(row, "survey_id").isEmpty() ? "0" : done(s.find("papers", str(row, "survey_id")), uid));
		b.add("list", lecturers(row, base));
		return b;
	}

	private JsonObject classRow(JsonObject c, String base) {
		JsonObject b = pick(c, "my_id", "name", "begin_time", "end_time", "applied_count", "training_count");
		b.addProperty("cover", url(base, str(c, "cover")));
		b.addProperty("status", str(c, "class_status"));
		return b;
	}

	private JsonArray lecturers(JsonObject o, String base) {
		JsonArray out = new JsonArray();
		for (JsonElement id : o.getAsJsonArray("lecturers")) {
			out.add(lecturer(s.find("lecturers", id.getAsString()), base));
		}
		return out;
	}

	private static JsonObject lecturer(JsonObject l, String base) {
		JsonObject b = pick(l, "my_id", "level", "phone", "email", "name", "title", "brief");
		b.addProperty("head_photo", url(base, str(l, "head_photo")));
		return b;
	}

	private static JsonObject member(JsonObject c, String uid) {
		JsonElement m = c.getAsJsonObject("members").get(uid);
		return m == null ? null : m.getAsJsonObject();
	}

	private static boolean approved(JsonObject c, String uid) {
		JsonObject m = member(c, uid);
		return m != null && "3".equals(str(m, "user_status"));
	}
}
