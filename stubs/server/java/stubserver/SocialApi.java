// A stand-in for the learning platform's back end: community posts, Q&A (topics, questions, discussions, experts)
// and the user's messages (paths community/*, question/*, message/*).
package stubserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

import static stubserver.StubServer.images;
import static stubserver.StubServer.list;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.page;
import static stubserver.StubServer.pick;
import static stubserver.StubServer.str;
import static stubserver.StubServer.url;

class SocialApi {
	private final StubServer s;

	SocialApi(StubServer s) {
		this.s = s;
	}

	void routes(Map<String, Route> m) {
		m.put("community/classList", this::posts);
		m.put("community/trends/publish", r -> {
			s.find("communities", r.p("communityId"));
			s.all("posts").add(obj("my_id", s.nextId("post"), "community_id", r.p("communityId"), "user_id",
					str(r.user(), "my_id"), "content", r.p("content"), "time", now(), "images", r.photos()));
			return success("发表成功");
		});
		m.put("question/topicList", r -> {
			r.user();
			JsonArray rows = new JsonArray();
			for (JsonElement t : s.all("topics")) {
				rows.add(pick(t.getAsJsonObject(), "my_id", "name"));
			}
			return list(rows);
		});
		m.put("question/operateTopic", r -> {
			JsonArray photos = r.photos();
			s.all("topics").add(obj("my_id", s.nextId("t"), "name", r.p("topicName"), "description",
					r.p("description"), "reason", r.p("reason"), "user_id", str(r.user(), "my_id"), "images", photos));
			return success("话题已提交，请等待审核");
		});
		m.put("question/questionList", this::questions);
		m.put("question/questionDetail", this::questionDetail);
		m.put("question/addDiscuss", r -> {
			JsonObject q = s.find("questions", r.p("questionId"));
			q.getAsJsonArray("discuss_list").add(obj("my_id", s.nextId("d"), "content", r.p("content"), "user_id",
					str(r.user(), "my_id"), "time", now(), "images", r.photos()));
			return success("评论成功");
		});
		m.put("question/expertState", r -> obj("status", str(r.user(), "expert_status"), "expert_id",
				str(r.user(), "expert_id")));
		m.put("question/expertDetail", r -> {
			r.user();
			JsonObject e = s.find("experts", r.p("expertId"));
			JsonObject bean = pick(e, "my_id", "name", "description", "status");
			bean.addProperty("cover", url(r.base, str(e, "cover")));
			return bean;
		});
		m.put("question/applyExpert", r -> apply(r, r.p("description"), r.photos(), r.p("topicIds")));
		m.put("question/operateActiveExpert", r -> apply(r, r.p("description"), null, null));
		m.put("message/list", r -> {
			String uid = str(r.user(), "my_id");
			JsonArray rows = new JsonArray();
			for (JsonElement e : s.all("messages")) {
				if (str(e.getAsJsonObject(), "user_id").equals(uid)) {
					rows.add(pick(e.getAsJsonObject(), "my_id", "title", "content", "time", "is_read"));
				}
			}
			return list(rows);
		});
		m.put("message/read", r -> {
			String uid = str(r.user(), "my_id");
			JsonObject msg = s.find("messages", r.p("messageId"));
			if (str(msg, "user_id").equals(uid)) {
				msg.addProperty("is_read", "1");
			}
			return obj("unread_count", unread(s, uid));
		});
	}

	/** The number of the user's unread messages. */
	static int unread(StubServer s, String uid) {
		int n = 0;
		for (JsonElement e : s.all("messages")) {
			JsonObject m = e.getAsJsonObject();
			n += str(m, "user_id").equals(uid) && !"1".equals(str(m, "is_read")) ? 1 : 0;
		}
		return n;
	}

	/** A board's posts, newest first. */
	private JsonElement posts(Req r) {
		r.user();
		s.find("communities", r.p("communityId"));
		JsonArray rows = new JsonArray();
		JsonArray all = s.all("posts");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject p = all.get(i).getAsJsonObject();
			if (str(p, "community_id").equals(r.p("communityId"))) {
				JsonObject u = s.find("users", str(p, "user_id"));
				rows.add(obj("my_id", str(p, "my_id"), "user_name", str(u, "user_name"), "head_photo",
						url(r.base, str(u, "head_photo")), "content", str(p, "content"), "time", str(p, "time"),
						"images", images(p, r.base)));
			}
		}
		return list(page(rows, r));
	}

	private JsonElement questions(Req r) {
		r.user();
		JsonArray rows = new JsonArray();
		for (JsonElement e : s.all("questions")) {
			JsonObject q = e.getAsJsonObject();
			JsonObject row = pick(q, "my_id", "title", "content", "time");
			row.addProperty("user_name", str(s.find("users", str(q, "user_id")), "user_name"));
			row.addProperty("discuss_count", String.valueOf(q.getAsJsonArray("discuss_list").size()));
			rows.add(row);
		}
		return list(page(rows, r));
	}

	private JsonElement questionDetail(Req r) {
		r.user();
		JsonObject q = s.find("questions", r.p("questionId"));
		JsonObject d = pick(q, "my_id", "title", "content", "time");
		d.addProperty("user_name", str(s.find("users", str(q, "user_id")), "user_name"));
		JsonArray discussions = new JsonArray();
		for (JsonElement e : q.getAsJsonArray("discuss_list")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject row = pick(o, "my_id", "content", "time");
			row.addProperty("user_name", str(s.find("users", str(o, "user_id")), "user_name"));
			row.add("images", images(o, r.base));
			discussions.add(row);
		}
		d.add("discuss_list", discussions);
		return d;
	}

	/** An expert application (new, or again after a refusal): the profile is stored and the state is pending. */
	private JsonElement apply(Req r, String description, JsonArray photos, String topicIds) {
		JsonObject u = r.user();
		JsonObject e;
		if (str(u, "expert_id").isEmpty()) {
			e = obj("my_id", s.nextId("e"), "user_id", str(u, "my_id"), "name", str(u, "user_name"), "cover", "");
			s.all("experts").add(e);
			u.addProperty("expert_id", str(e, "my_id"));
		} else {
			e = s.find("experts", str(u, "expert_id"));
		}
		e.addProperty("description", description);
		e.addProperty("status", "1");
		if (photos != null && photos.size() > 0) {
			e.addProperty("cover", str(photos.get(0).getAsJsonObject(), "url"));
		}
		if (topicIds != null) {
			e.addProperty("topics", topicIds);
		}
		u.addProperty("expert_status", "1");
		return success("申请已提交，请等待审核");
	}

	private static JsonObject success(String msg) {
		return obj("code", "success", "msg", msg);
	}
}
