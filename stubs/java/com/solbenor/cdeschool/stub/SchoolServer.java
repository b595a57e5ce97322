/*
 * SchoolServer stands in for the school's server, which cannot be had. It is a small HTTP server
 * (JDK com.sun.net.httpserver, JSON by Gson) that loads a JSON file (stubs/data.json) into memory
 * and answers the app's paths for real: it checks userId + token, filters, pages and changes its
 * rows in memory, so what one request changes the next one sees. Nothing is written back to disk.
 * The tests and the app's start run it in-process; see stubs/README.md for the paths.
 */
package com.solbenor.cdeschool.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public class SchoolServer {

    /** One path's work: takes the request, returns the whole answer object. */
    interface Action {
        JsonObject run(Req r);
    }

    /** The form parameters of one request and the signed-in user (null only for login). */
    static class Req {
        final Map<String, String> p;
        final JsonObject user;

        Req(Map<String, String> p, JsonObject user) {
            this.p = p;
            this.user = user;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        boolean has(String k) {
            return !p(k).trim().isEmpty();
        }

        long n(String k) {
            try {
                return Long.parseLong(p(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The classId parameter as a set of ids: "3,7," and "3,3,7" both give {3, 7}. */
        Set<Long> classIds() {
            return idList(p("classId"));
        }

        long uid() {
            return num(user, "id");
        }

        long identity() {
            return num(user, "identity");
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Action> routes = new HashMap<>();
    private HttpServer http;

    /** Binds 127.0.0.1:port, loads the JSON file at dataPath and starts answering. */
    public static SchoolServer start(String dataPath, int port) {
        SchoolServer s = new SchoolServer();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(dataPath)), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                s.tables.put(e.getKey(), rows);
            }
            UserRoutes.register(s);
            ShareRoutes.register(s);
            EpjRoutes.register(s);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        String data = args.length > 0 ? args[0] : System.getProperty("cdeschool.data", "stubs/data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        start(data, port);
        System.out.println("SchoolServer: http://127.0.0.1:" + port + "/cdeschool, data " + data);
    }

    void on(String path, Action a) {
        routes.put("/cdeschool" + path, a);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Action action = routes.get(path);
        if (action == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        JsonObject answer;
        synchronized (this) {
            boolean login = path.equals("/cdeschool/m_user/login");
            JsonObject user = login ? null : find("users", new Req(params, null).n("userId"));
            String token = user == null ? "" : str(user, "token");
            if (!login && (user == null || token.isEmpty() || !token.equals(params.get("token")))) {
                answer = fail("2");
            } else {
                try {
                    answer = action.run(new Req(params, user));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = fail("3");
                }
            }
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- answers ----

    static JsonObject answer(String code, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("resultCode", code);
        a.add("data", data == null ? JsonNull.INSTANCE : data);
        return a;
    }

    static JsonObject ok(JsonElement data) {
        return answer("1", data);
    }

    static JsonObject fail(String code) {
        return answer(code, null);
    }

    // ---- the in-memory tables ----

    List<JsonObject> t(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (test.test(o)) out.add(o);
        return out;
    }

    JsonObject find(String table, long id) {
        for (JsonObject o : t(table)) if (num(o, "id") == id) return o;
        return null;
    }

    /** Adds the row with the next free id and returns it. */
    JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonObject o : t(table)) max = Math.max(max, num(o, "id"));
        row.addProperty("id", max + 1);
        t(table).add(row);
        return row;
    }

    boolean delete(String table, long id) {
        return t(table).removeIf(o -> num(o, "id") == id);
    }

    /** Newest first (highest id first), then the page from row offset pageIndex, pageSize rows. */
    static JsonArray page(List<JsonObject> rows, Req r, Function<JsonObject, JsonObject> view) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        long from = Math.max(0, r.n("pageIndex"));
        long size = r.n("pageSize");
        long to = size > 0 ? Math.min(sorted.size(), from + size) : sorted.size();
        JsonArray out = new JsonArray();
        for (long i = from; i < to; i++) out.add(view.apply(sorted.get((int) i)));
        return out;
    }

    // ---- small helpers ----

    static long num(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsLong();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A new object holding only the given fields of o (those it has). */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (o.has(f)) out.add(f, o.get(f));
        return out;
    }

    static Set<Long> idList(String csv) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String part : csv.split(",")) {
            try {
                ids.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException ignored) {
                // blanks from a trailing comma
            }
        }
        return ids;
    }

    /** The ids in a user's "classIds" array. */
    static Set<Long> classIdsOf(JsonObject user) {
        Set<Long> ids = new LinkedHashSet<>();
        JsonElement e = user.get("classIds");
        if (e != null && e.isJsonArray()) for (JsonElement id : e.getAsJsonArray()) ids.add(id.getAsLong());
        return ids;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
