package com.solbenor.cdeschool.stub;

import static com.solbenor.cdeschool.stub.SchoolServer.classIdsOf;
import static com.solbenor.cdeschool.stub.SchoolServer.fail;
import static com.solbenor.cdeschool.stub.SchoolServer.now;
import static com.solbenor.cdeschool.stub.SchoolServer.num;
import static com.solbenor.cdeschool.stub.SchoolServer.ok;
import static com.solbenor.cdeschool.stub.SchoolServer.page;
import static com.solbenor.cdeschool.stub.SchoolServer.pick;
import static com.solbenor.cdeschool.stub.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** What classes share: notices, events, meeting rooms, comments, dxct, xsyxzy, posts, resources. */
class ShareRoutes {

    static final String[] POST = {"id", "title", "content", "fbrName", "fbsj"};
    static final String[] REPLY = {"hfr", "hfrName", "bhfr", "bhfrName", "hfcontent"};

    static void register(final SchoolServer s) {
        // ---- class notices ----
        s.on("/classInform/queryClassInformByClassId", r ->
                ok(page(s.where("classInforms", o -> r.classIds().contains(num(o, "classId"))), r, o -> pick(o, POST))));
        s.on("/classInform/queryClassInformListByUserId", r ->
                ok(page(s.where("classInforms", o -> num(o, "userId") == r.uid()), r, o -> pick(o, POST))));
        s.on("/classInform/commitClassInform", r -> commitPost(s, "classInforms", r, null));
        s.on("/classInform/updateClassInform", r -> {
            JsonObject o = s.find("classInforms", r.n("id"));
            if (o == null) return fail("3");
            o.addProperty("title", r.p("title"));
            o.addProperty("content", r.p("content"));
            return ok(pick(o, POST));
        });

        // ---- class events; id goes out as a string ----
        s.on("/classEvent/queryClassEventByClassId", r -> ok(page(s.where("classEvents", o ->
                r.classIds().contains(num(o, "classId")) && (!r.has("type") || str(o, "type").equals(r.p("type")))),
                r, o -> withStrings(pick(o, POST), o, "id"))));
        s.on("/classEvent/commitClassEvent", r -> commitPost(s, "classEvents", r, null));
        s.on("/classEvent/deleteClassEventById", r -> s.delete("classEvents", r.n("id")) ? ok(null) : fail("3"));

        // ---- meeting rooms (会客室); id, zcr and classId go out as strings ----
        s.on("/classHks/queryClassHksByClassId", r ->
                ok(page(s.where("classHks", o -> r.classIds().contains(num(o, "classId"))), r, o -> room(s, o))));
        s.on("/classHks/deleteclassHksById", r -> s.delete("classHks", r.n("id")) ? ok(null) : fail("3"));
        s.on("/classHks/commitClassHks", r -> {
            long classId = first(r.classIds());
            if (s.find("classes", classId) == null) return fail("3");
            JsonObject o = new JsonObject();
            o.addProperty("classId", classId);
            o.addProperty("title", r.p("title"));
            o.addProperty("content", r.p("content"));
            o.addProperty("zcr", r.has("zcr") ? r.n("zcr") : r.uid());
            o.addProperty("zcrName", r.p("zcrName"));
            o.addProperty("fbsj", now());
            return ok(room(s, s.insert("classHks", o)));
        });
        // The room's class: its teachers, the parents of its students, its students.
        s.on("/classHks/queryClassUsers", r -> {
            JsonObject hks = s.find("classHks", r.n("pId"));
            if (hks == null) return fail("3");
            long classId = num(hks, "classId");
            Map<Long, JsonObject> members = new LinkedHashMap<>();
            for (JsonObject u : s.t("users")) {
                if (num(u, "identity") == 1 && classIdsOf(u).contains(classId)) members.put(num(u, "id"), u);
            }
            List<JsonObject> students = s.where("users", u -> num(u, "identity") == 3 && classIdsOf(u).contains(classId));
            for (JsonObject stu : students) {
                for (JsonObject l : s.t("parents")) {
                    JsonObject parent = s.find("users", num(l, "pId"));
                    if (num(l, "stuId") == num(stu, "id") && parent != null) members.put(num(parent, "id"), parent);
                }
            }
            for (JsonObject stu : students) members.put(num(stu, "id"), stu);
            long head = num(s.find("classes", classId), "bzrId");
            JsonArray out = new JsonArray();
            for (JsonObject u : members.values()) {
                JsonObject m = pick(u, "id", "realName", "identity", "picture");
                m.addProperty("bzr", num(u, "identity") == 1 && num(u, "id") == head);
                m.addProperty("zcr", num(u, "id") == num(hks, "zcr"));
                m.addProperty("jy", kicked(s, num(hks, "id"), num(u, "id")));
                out.add(m);
            }
            return ok(out);
        });
        s.on("/classHksJy/queryJxInfoByMap", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : s.where("classHksJy", o -> num(o, "pId") == r.n("pId") && num(o, "uId") == r.n("uId"))) {
                out.add(pick(o, "id", "pId", "uId", "ide"));
            }
            return ok(out);
        });
        s.on("/classHksJy/commitClassHksJy", r -> {
            if (s.find("classHks", r.n("pId")) == null || s.find("users", r.n("uId")) == null) return fail("3");
            if (!kicked(s, r.n("pId"), r.n("uId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("pId", r.n("pId"));
                o.addProperty("uId", r.n("uId"));
                o.addProperty("ide", r.n("ide"));
                s.insert("classHksJy", o);
            }
            return ok(null);
        });

        // ---- comments and replies, the same for events and rooms ----
        comments(s, "classEvent", "ClassEvent", "classEvents", false);
        comments(s, "classHks", "ClassHks", "classHks", true);
        s.on("/classHksComment/deleteclassHksCommentById", r -> {
            if (!s.delete("classHksComments", r.n("id"))) return fail("3");
            s.t("classHksReplies").removeIf(o -> num(o, "cId") == r.n("id"));
            return ok(null);
        });

        // ---- typical wrong questions and excellent homework: state 1 published, 0 not ----
        for (String[] m : new String[][]{{"dxct", "Dxct"}, {"xsyxzy", "Xsyxzy"}}) {
            final String table = m[0];
            s.on("/" + m[0] + "/query" + m[1] + "List", r -> {
                String state = r.has("state") ? r.p("state").trim() : "1";
                return ok(page(s.where(table, o -> r.classIds().contains(num(o, "classId"))
                        && String.valueOf(num(o, "state")).equals(state)), r, o -> pick(o, POST)));
            });
            s.on("/" + m[0] + "/commit" + m[1], r -> commitPost(s, table, r, "state"));
        }

        // ---- posts (阳光小天地): zxdx -1 = everyone in the class, else a user of zxdxIden 1 teacher / 2 parent ----
        final String[] ygxtd = {"id", "title", "content", "userName", "fbsj"};
        s.on("/ygxtd/queryYgxtdList", r -> {
            Set<Long> mine = classIdsOf(r.user);
            String iden = String.valueOf(r.identity());
            return ok(page(s.where("ygxtd", o -> num(o, "userId") == r.uid()
                    || num(o, "zxdx") == -1 && mine.contains(num(o, "classId"))
                    || num(o, "zxdx") == r.uid() && str(o, "zxdxIden").equals(iden)), r, o -> pick(o, ygxtd)));
        });
        s.on("/ygxtd/queryYgxtdListByNjzr", r ->
                ok(page(s.where("ygxtd", o -> r.classIds().contains(num(o, "classId"))), r, o -> pick(o, ygxtd))));
        s.on("/ygxtd/commitYgxtd", r -> {
            long classId = first(r.classIds());
            long zxdx = r.has("zxdx") ? r.n("zxdx") : 0;
            JsonObject to = s.find("users", zxdx);
            boolean addressee = zxdx == -1 || to != null && String.valueOf(num(to, "identity")).equals(r.p("zxdxIden").trim());
            if (s.find("classes", classId) == null || !addressee) return fail("3");
            JsonObject o = new JsonObject();
            o.addProperty("classId", classId);
            o.addProperty("userId", r.uid());
            o.addProperty("title", r.p("title"));
            o.addProperty("content", r.p("content"));
            o.addProperty("userName", r.p("userName"));
            o.addProperty("fbsj", now());
            o.addProperty("zxdx", zxdx);
            o.addProperty("zxdxIden", zxdx == -1 ? "" : r.p("zxdxIden").trim());
            return ok(pick(s.insert("ygxtd", o), ygxtd));
        });

        // ---- student assessment items, school and className from the class ----
        s.on("/xspg/queryXspgList", r -> ok(page(s.where("xspg", o -> r.classIds().contains(num(o, "classId"))), r, o -> {
            JsonObject c = s.find("classes", num(o, "classId"));
            JsonObject v = pick(o, "title", "jsrName", "fbrName");
            v.addProperty("school", str(c, "school"));
            v.addProperty("className", str(c, "className"));
            return v;
        })));

        // ---- training resources ----
        s.on("/zjyl/queryZjylList", r -> ok(page(s.t("zjyl"), r, o -> pick(o, "pic", "name"))));
        s.on("/msmk/queryMsmkList", r -> ok(page(s.t("msmk"), r, o -> pick(o, "pic", "kcName"))));
        s.on("/jjdh/queryJjdhList", r -> ok(page(s.t("jjdh"), r, o -> pick(o, "pic", "name"))));
    }

    /** Inserts {classId, userId, title, content, fbrName, fbsj} (plus state 1 when given). */
    static JsonObject commitPost(SchoolServer s, String table, SchoolServer.Req r, String stateField) {
        long classId = first(r.classIds());
        if (s.find("classes", classId) == null) return fail("3");
        JsonObject o = new JsonObject();
        o.addProperty("classId", classId);
        o.addProperty("userId", r.uid());
        o.addProperty("title", r.p("title"));
        o.addProperty("content", r.p("content"));
        o.addProperty("fbrName", r.p("userName"));
        o.addProperty("fbsj", now());
        if (stateField != null) o.addProperty(stateField, 1);
        s.insert(table, o);
        return ok(table.equals("classEvents") ? withStrings(pick(o, POST), o, "id") : pick(o, POST));
    }

    /** Comments of parent row pId, newest first, each with its replies (oldest first) in cecrs. */
    static void comments(final SchoolServer s, String name, String cap, final String parents, final boolean kickCheck) {
        final String comments = name + "Comments";
        final String replies = name + "Replies";
        s.on("/" + name + "Comment/queryCommentList", r ->
                ok(page(s.where(comments, o -> num(o, "pId") == r.n("pId")), r, o -> comment(s, replies, o))));
        s.on("/" + name + "Comment/commit" + cap + "Comment", r -> {
            if (s.find(parents, r.n("pId")) == null) return fail("3");
            if (kickCheck && kicked(s, r.n("pId"), r.uid())) return fail("4");
            JsonObject o = new JsonObject();
            o.addProperty("pId", r.n("pId"));
            o.addProperty("userId", r.uid());
            o.addProperty("plrName", r.p("userName"));
            o.addProperty("plsj", now());
            o.addProperty("content", r.p("content"));
            o.addProperty("plrPicture", r.p("plrPicture"));
            return ok(comment(s, replies, s.insert(comments, o)));
        });
        s.on("/" + name + "CommentReply/commit" + cap + "CommentReply", r -> {
            JsonObject c = s.find(comments, r.n("cId"));
            if (c == null) return fail("3");
            if (kickCheck && kicked(s, num(c, "pId"), r.uid())) return fail("4");
            JsonObject o = new JsonObject();
            o.addProperty("cId", num(c, "id"));
            o.addProperty("hfr", r.uid());
            o.addProperty("hfrName", r.p("userName"));
            o.addProperty("bhfr", r.n("bhfr"));
            o.addProperty("bhfrName", r.p("bhfrName"));
            o.addProperty("hfcontent", r.p("content"));
            return ok(pick(s.insert(replies, o), REPLY));
        });
    }

    static JsonObject comment(SchoolServer s, String replies, JsonObject c) {
        JsonObject v = pick(c, "id", "plrName", "plsj", "content", "plrPicture");
        JsonArray cecrs = new JsonArray();
        for (JsonObject o : s.where(replies, o -> num(o, "cId") == num(c, "id"))) cecrs.add(pick(o, REPLY));
        v.add("cecrs", cecrs);
        return v;
    }

    static JsonObject room(SchoolServer s, JsonObject o) {
        JsonObject v = withStrings(pick(o, "id", "title", "content", "zcr", "zcrName", "classId", "fbsj"), o, "id", "zcr", "classId");
        v.addProperty("className", str(s.find("classes", num(o, "classId")), "className"));
        return v;
    }

    static boolean kicked(SchoolServer s, long roomId, long userId) {
        return !s.where("classHksJy", o -> num(o, "pId") == roomId && num(o, "uId") == userId).isEmpty();
    }

    static JsonObject withStrings(JsonObject v, JsonObject row, String... fields) {
        for (String f : fields) v.addProperty(f, String.valueOf(num(row, f)));
        return v;
    }

    static long first(Set<Long> ids) {
        return ids.isEmpty() ? 0 : ids.iterator().next();
    }
}
