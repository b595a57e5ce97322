package com.solbenor.cdeschool.stub;

import static com.solbenor.cdeschool.stub.SchoolServer.classIdsOf;
import static com.solbenor.cdeschool.stub.SchoolServer.fail;
import static com.solbenor.cdeschool.stub.SchoolServer.num;
import static com.solbenor.cdeschool.stub.SchoolServer.ok;
import static com.solbenor.cdeschool.stub.SchoolServer.pick;
import static com.solbenor.cdeschool.stub.SchoolServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** Sign-in, parents, teachers and classes: /m_user/* and /class/*. */
class UserRoutes {

    static final String[] CLASS = {"id", "className", "school", "bzrId"};

    static void register(final SchoolServer s) {
        s.on("/m_user/login", r -> {
            for (JsonObject u : s.t("users")) {
                if (r.has("account") && str(u, "account").equals(r.p("account")) && str(u, "pwd").equals(r.p("pwd"))) {
                    u.addProperty("token", UUID.randomUUID().toString());
                    JsonObject a = ok(pick(u, "id", "realName", "identity", "token", "picture"));
                    a.add("classList", classes(s, classIdsOf(u)));
                    JsonArray grades = new JsonArray();
                    if (u.has("grades")) for (JsonElement g : u.getAsJsonArray("grades")) grades.add(pick(g.getAsJsonObject(), "classid", "flag"));
                    a.add("gradeList", grades);
                    return a;
                }
            }
            return fail("3");
        });

        // The signed-in student creates a parent account linked to him with pIden = iden.
        s.on("/m_user/bindMyParents", r -> {
            if (r.identity() != 3 || !r.has("account") || !r.has("pwd")) return fail("3");
            for (JsonObject u : s.t("users")) if (str(u, "account").equals(r.p("account"))) return fail("4");
            for (JsonObject l : s.t("parents")) {
                if (num(l, "stuId") == r.uid() && str(l, "pIden").equals(r.p("iden"))) return fail("5");
            }
            JsonObject parent = new JsonObject();
            parent.addProperty("account", r.p("account"));
            parent.addProperty("pwd", r.p("pwd"));
            parent.addProperty("realName", r.p("realName"));
            parent.addProperty("identity", 2);
            parent.addProperty("picture", "");
            parent.addProperty("phone", r.p("phone"));
            parent.add("classIds", r.user.get("classIds").deepCopy());
            s.insert("users", parent);
            JsonObject link = new JsonObject();
            link.addProperty("pId", num(parent, "id"));
            link.addProperty("stuId", r.uid());
            link.addProperty("pIden", r.p("iden"));
            s.insert("parents", link);
            return ok(null);
        });

        // One row per parent-student link whose student is in one of the classes.
        s.on("/m_user/queryStudentListInfoByClassId", r -> {
            Set<Long> ids = r.classIds();
            JsonArray out = new JsonArray();
            for (JsonObject l : s.t("parents")) {
                JsonObject stu = s.find("users", num(l, "stuId"));
                JsonObject parent = s.find("users", num(l, "pId"));
                if (stu == null || parent == null) continue;
                for (long cid : classIdsOf(stu)) {
                    if (!ids.contains(cid)) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("pId", num(parent, "id"));
                    row.addProperty("pName", str(parent, "realName"));
                    row.addProperty("pIden", str(l, "pIden"));
                    row.addProperty("sName", str(stu, "realName"));
                    row.addProperty("cName", str(s.find("classes", cid), "className"));
                    row.addProperty("check", false);
                    out.add(row);
                    break;
                }
            }
            return ok(out);
        });

        // One row per student of the classes, with or without a parent.
        s.on("/m_user/queryStudentsByClassId", r -> {
            Set<Long> ids = r.classIds();
            JsonArray out = new JsonArray();
            for (JsonObject u : s.t("users")) {
                if (num(u, "identity") != 3) continue;
                for (long cid : classIdsOf(u)) {
                    if (!ids.contains(cid)) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("sName", str(u, "realName"));
                    row.addProperty("cName", str(s.find("classes", cid), "className"));
                    out.add(row);
                    break;
                }
            }
            return ok(out);
        });

        // One row per teacher of the classes; bzrId is his own id when he heads one of them.
        s.on("/m_user/queryTeacherListInfoByClassId", r -> {
            Set<Long> ids = r.classIds();
            JsonArray out = new JsonArray();
            for (JsonObject u : s.t("users")) {
                if (num(u, "identity") != 1) continue;
                Long bzrId = null;
                for (long cid : classIdsOf(u)) {
                    if (!ids.contains(cid)) continue;
                    long head = num(s.find("classes", cid), "bzrId");
                    if (bzrId == null || head == num(u, "id")) bzrId = head;
                }
                if (bzrId == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("tId", num(u, "id"));
                row.addProperty("tName", str(u, "realName"));
                row.addProperty("bzrId", bzrId);
                out.add(row);
            }
            return ok(out);
        });

        s.on("/class/querySchool", r -> {
            Set<String> schools = new LinkedHashSet<>();
            for (JsonObject c : s.t("classes")) schools.add(str(c, "school"));
            JsonArray out = new JsonArray();
            for (String school : schools) {
                JsonObject row = new JsonObject();
                row.addProperty("school", school);
                out.add(row);
            }
            return ok(out);
        });

        s.on("/class/queryClassBySchool", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : s.where("classes", c -> str(c, "school").equals(r.p("school")))) out.add(pick(c, CLASS));
            return ok(out);
        });

        // The classes of the signed-in grade leader's grade rows.
        s.on("/class/queryClassByNjzr", r -> {
            Set<Long> ids = new LinkedHashSet<>();
            if (r.user.has("grades")) for (JsonElement g : r.user.getAsJsonArray("grades")) ids.add(num(g.getAsJsonObject(), "classid"));
            return ok(classes(s, ids));
        });
    }

    static JsonArray classes(SchoolServer s, Set<Long> ids) {
        JsonArray out = new JsonArray();
        for (long id : ids) {
            JsonObject c = s.find("classes", id);
            if (c != null) out.add(pick(c, CLASS));
        }
        return out;
    }
}
