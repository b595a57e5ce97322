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

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Electronic evaluations. Forms (epjWj) belong to a class and use a template (mbId) whose points
 * are the epjPoints rows of that mbId. Forms with xjjz 0 evaluate students (rows in epjContent,
 * self-evaluation by identity 3); forms with xjjz 1 evaluate parents, 星级家长 (rows in
 * epjContentXjjz, self-evaluation by identity 2).
 */
class EpjRoutes {

    static final String[] ROW = {"classId", "content", "identity", "isPj", "isZp", "pId", "stuId", "time",
            "userId", "userName", "py"};

    static void register(final SchoolServer s) {
        evaluations(s, "", "epjContent", 0, 3);
        evaluations(s, "_xjjz", "epjContentXjjz", 1, 2);

        s.on("/epj/queryEpjWjList", r -> ok(page(s.where("epjWj", f -> r.classIds().contains(num(f, "classId"))), r, f -> {
            JsonObject c = s.find("classes", num(f, "classId"));
            JsonObject v = pick(f, "id", "wjmc", "time", "xjjz");
            v.addProperty("school", str(c, "school"));
            v.addProperty("className", str(c, "className"));
            v.addProperty("mbId", num(f, "mbId"));
            return v;
        })));

        // pId is a template id.
        s.on("/epj/queryEpjByPid", r -> points(s, r.n("pId")));

        // The template of the newest form of the student's (or parent's) classes.
        s.on("/epj/queryEpj", r -> {
            JsonObject stu = s.find("users", r.n("stuId"));
            if (stu == null) return fail("3");
            Set<Long> classes = classIdsOf(stu);
            long xjjz = num(stu, "identity") == 2 ? 1 : 0;
            JsonObject newest = null;
            for (JsonObject f : s.t("epjWj")) {
                if (num(f, "xjjz") == xjjz && classes.contains(num(f, "classId"))
                        && (newest == null || num(f, "id") > num(newest, "id"))) newest = f;
            }
            return newest == null ? fail("3") : points(s, num(newest, "mbId"));
        });
    }

    /** The four paths of one kind: list by form, list by classes, commit. */
    static void evaluations(final SchoolServer s, String suffix, final String rows, final long xjjz, final long self) {
        // The rows of form wId; the evaluated user himself sees only his own, plus zpData.
        s.on("/epj/queryListByWId" + suffix, r -> {
            if (form(s, r.n("wId"), xjjz) == null) return fail("3");
            return list(s, rows, r, self, o -> num(o, "pId") == r.n("wId"));
        });
        // The rows of the forms of the classes.
        s.on("/epj/queryEpjWjContent" + suffix, r -> {
            Set<Long> ids = r.classIds();
            return list(s, rows, r, self, o -> {
                JsonObject f = form(s, num(o, "pId"), xjjz);
                return f != null && ids.contains(num(f, "classId"));
            });
        });
        // Self-evaluation by the evaluated identity, scoring by anyone else.
        s.on("/epj/commitEpjContent" + suffix, r -> {
            JsonObject f = form(s, r.n("pId"), xjjz);
            JsonObject stu = s.find("users", r.n("stuId"));
            if (f == null || stu == null) return fail("3");
            JsonObject row = null;
            for (JsonObject o : s.t(rows)) {
                if (num(o, "pId") == num(f, "id") && num(o, "stuId") == num(stu, "id")) row = o;
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("pId", num(f, "id"));
                row.addProperty("stuId", num(stu, "id"));
                row.addProperty("classId", num(f, "classId"));
                row.addProperty("identity", num(stu, "identity"));
                row.addProperty("isZp", 0);
                row.addProperty("userId", num(stu, "id"));
                row.addProperty("userName", str(stu, "realName"));
                row.addProperty("py", "");
                s.insert(rows, row);
            }
            row.addProperty("content", r.p("content"));
            row.addProperty("time", now());
            if (r.identity() == self) {
                row.addProperty("isZp", 1);
                row.addProperty("isPj", 0);
            } else {
                row.addProperty("isPj", 1);
                row.addProperty("py", r.p("py"));
            }
            return ok(view(s, row));
        });
    }

    static JsonObject list(SchoolServer s, String rows, SchoolServer.Req r, long self, Predicate<JsonObject> test) {
        boolean own = r.identity() == self;
        List<JsonObject> found = s.where(rows, o -> test.test(o) && (!own || num(o, "stuId") == r.uid()));
        JsonObject a = ok(page(found, r, o -> view(s, o)));
        if (own) {
            JsonArray zp = new JsonArray();
            for (JsonObject o : found) if (num(o, "isZp") == 1) zp.add(view(s, o));
            a.add("zpData", zp);
        }
        return a;
    }

    static JsonObject form(SchoolServer s, long id, long xjjz) {
        JsonObject f = s.find("epjWj", id);
        return f != null && num(f, "xjjz") == xjjz ? f : null;
    }

    /** An EpjContent: the row's fields plus wjmc and mbId of its form. */
    static JsonObject view(SchoolServer s, JsonObject row) {
        JsonObject f = s.find("epjWj", num(row, "pId"));
        JsonObject v = pick(row, ROW);
        v.addProperty("wjmc", str(f, "wjmc"));
        v.addProperty("mbId", num(f, "mbId"));
        return v;
    }

    /** The points {plnr, plyd} of template mbId in their listed order. */
    static JsonObject points(SchoolServer s, long mbId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : s.where("epjPoints", p -> num(p, "mbId") == mbId)) out.add(pick(p, "plnr", "plyd"));
        return out.size() == 0 ? fail("3") : ok(out);
    }
}
