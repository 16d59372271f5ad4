// Stand-in for the app's REST backend, for local runs and tests: the in-memory store (loaded from
// seed.json) and one handler per API path. Submitted data is kept and answers later requests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import server.StubServer.Req;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds an in-memory JSON store from the seed. The constructor turns the positional dict,
 * general-dict and league rows into objects, fills the derived completion-flow fields, then
 * registers routes. dispatch tries routes in registration order, matching the method and a regex
 * in which each {name} becomes a capture group handed over as a string; no match gives null, and a
 * null handler result gives an empty object. Handlers edit stored rows in place, while the view
 * helpers deep-copy first. The synchronized entry points serialize access to db, files and the id
 * counter, and business errors are thrown as Fail.
 */
class Api {
    /** A business failure: answered with HTTP 200 and this ret/msg. */
    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    static class Upload {
        final byte[] bytes;
        final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    interface H {
        JsonObject handle(Req r, String[] a);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final H h;

        Route(String method, Pattern path, H h) {
            this.method = method;
            this.path = path;
            this.h = h;
        }
    }

    private final JsonObject db;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Upload> files = new HashMap<>();
    private long seq = 100000;

    static JsonObject loadSeed() throws IOException {
        InputStream in = Api.class.getResourceAsStream("/server/seed.json");
        if (in == null) in = new FileInputStream("stubs/server/seed.json");
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(rd).getAsJsonObject();
        }
    }

    Api(JsonObject seed) {
        db = seed;
        JsonArray dicts = new JsonArray(), general = new JsonArray(), leagues = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("dicts")) {
            JsonArray t = e.getAsJsonArray();
            dicts.add(dict(dicts.size() + 1, t.get(0), t.get(1), t.get(2), dicts.size()));
        }
        for (JsonElement e : db.getAsJsonArray("generalDicts")) {
            JsonArray t = e.getAsJsonArray();
            general.add(dict(t.get(0).getAsLong(), t.get(1), t.get(2), t.get(3), general.size()));
        }
        String[] lk = {"id", "leagueGroup", "leagueKey", "leagueValue", "shortName", "catalogName"};
        for (JsonElement e : db.getAsJsonArray("leagues")) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < lk.length; i++) o.add(lk[i], e.getAsJsonArray().get(i));
            leagues.add(o);
        }
        db.add("dicts", dicts);
        db.add("generalDicts", general);
        db.add("leagues", leagues);
        for (JsonObject f : all("completionFlows")) fillFlow(f);
        routes();
    }

    private static JsonObject dict(long id, JsonElement group, JsonElement key, JsonElement value, int sort) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("dictGroup", group);
        o.add("dictKey", key);
        o.add("dictValue", value);
        o.addProperty("description", "");
        o.addProperty("sortOrder", sort);
        return o;
    }

    synchronized JsonObject update() {
        return db.getAsJsonObject("update").deepCopy();
    }

    synchronized JsonElement stored(String c) {
        return db.get(c) == null ? new JsonArray() : db.get(c).deepCopy();
    }

    synchronized Upload file(String handle) {
        return files.get(handle);
    }

    synchronized JsonObject auth(String header) {
        String c = Req.credential(header);
        int i = c == null ? -1 : c.indexOf(':');
        if (i < 0) return null;
        JsonObject a = by("accounts", "username", c.substring(0, i));
        return a != null && c.substring(i + 1).equals(s(a, "password")) ? a : null;
    }

    synchronized JsonObject dispatch(Req r) {
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(r.path);
            if (!rt.method.equals(r.method) || !m.matches()) continue;
            String[] args = new String[m.groupCount()];
            for (int i = 0; i < args.length; i++) args[i] = m.group(i + 1);
            JsonObject res = rt.h.handle(r, args);
            return res == null ? new JsonObject() : res;
        }
        return null;
    }

    private void on(String spec, H h) {
        String[] p = spec.split(" ");
        routes.add(new Route(p[0], Pattern.compile(p[1].replaceAll("\\{\\w+}", "([^/]+)")), h));
    }

    // ---- JSON and store helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            String v = s(o, k);
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k)) || "1".equals(s(o, k));
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray arr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Case-insensitive "contains"; an absent query matches everything. */
    static boolean has(String q, String... hay) {
        if (q == null) return true;
        for (String h : hay) if (h != null && h.toLowerCase().contains(q.toLowerCase())) return true;
        return false;
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String str(long v) {
        return String.valueOf(v);
    }

    private JsonArray arr(String c) {
        JsonArray a = db.getAsJsonArray(c);
        if (a == null) db.add(c, a = new JsonArray());
        return a;
    }

    private List<JsonObject> all(String c) {
        return objs(arr(c));
    }

    private JsonObject byId(String c, long id) {
        for (JsonObject o : all(c)) if (l(o, "id") == id) return o;
        return null;
    }

    private JsonObject by(String c, String k, String v) {
        if (v != null) for (JsonObject o : all(c)) if (v.equals(s(o, k))) return o;
        return null;
    }

    private static JsonObject need(JsonObject o, String what) {
        if (o == null) throw new Fail(404, what + "不存在");
        return o;
    }

    private long insert(String c, JsonObject o) {
        long id = ++seq;
        o.addProperty("id", id);
        arr(c).add(o);
        return id;
    }

    private static JsonObject res(String k, JsonElement v) {
        JsonObject r = new JsonObject();
        r.add(k, v == null ? JsonNull.INSTANCE : v);
        return r;
    }

    private static JsonObject idRes(long id) {
        return res("id", new JsonPrimitive(id));
    }

    private static JsonArray jarr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e == null ? JsonNull.INSTANCE : e);
        return a;
    }

    /** data.rows is the requested page (page 1-based, rows per page), data.records the total. */
    private static JsonObject page(Req r, List<? extends JsonElement> rows) {
        int per = (int) r.lng0("rows"), n = rows.size();
        if (per <= 0) per = Math.max(1, n);
        int page = (int) Math.max(1, r.lng0("page"));
        int from = Math.min((page - 1) * per, n), to = Math.min(from + per, n);
        JsonObject d = new JsonObject();
        d.add("rows", jarr(rows.subList(from, to)));
        d.addProperty("records", n);
        d.addProperty("page", page);
        d.addProperty("total", (n + per - 1) / per);
        return res("data", d);
    }

    private static boolean inRegions(Req r, long regionId) {
        List<String> ids = r.list("regionIds");
        return ids.isEmpty() || ids.contains(str(regionId));
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** DateTime fields are kept as epoch milliseconds; ISO-8601 strings are converted. */
    private static void normDates(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isNumber()) continue;
            String v = e.getAsString().trim();
            try {
                o.addProperty(k, v.matches("\\d+") ? Long.parseLong(v) : OffsetDateTime.parse(v).toInstant().toEpochMilli());
            } catch (RuntimeException x) {
                try {
                    o.addProperty(k, LocalDateTime.parse(v.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                } catch (RuntimeException ignored) {
                    // left as sent
                }
            }
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- views: stored rows resolved into the shapes the client reads ----

    private static JsonObject account(JsonObject a) {
        if (a == null) return null;
        JsonObject v = new JsonObject();
        v.add("id", a.get("id"));
        v.add("username", a.get("username"));
        v.add("employeeName", a.get("employeeName"));
        return v;
    }

    /** A QC record's assignee, by id and name, and as its affair task's account. */
    private void assign(JsonObject q, long assigneeId) {
        JsonObject ac = byId("accounts", assigneeId);
        q.addProperty("assigneeId", assigneeId);
        q.addProperty("assigneeName", s(ac, "employeeName"));
        if (ac == null) return;
        if (!(q.get("affairTask") instanceof JsonObject)) q.add("affairTask", new JsonObject());
        q.getAsJsonObject("affairTask").add("assignee", account(ac));
    }

    private String employeeName(JsonObject user) {
        return s(user, "employeeName");
    }

    private JsonObject machine(JsonObject m) {
        if (m == null) return null;
        JsonObject v = m.deepCopy();
        JsonObject region = byId("generalDicts", l(m, "regionId"));
        if (region != null) v.add("region", region);
        return v;
    }

    private JsonObject machineByCode(String code) {
        return by("machines", "code", code);
    }

    private JsonArray leagues(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject lg = byId("leagues", id.getAsLong());
            if (lg != null) out.add(lg);
        }
        return out;
    }

    private JsonObject productRow(String code) {
        return by("products", "code", code);
    }

    private JsonObject product(JsonObject p) {
        if (p == null) return null;
        JsonObject v = p.deepCopy();
        v.remove("bom");
        v.remove("stock");
        v.remove("leagues");
        v.add("detailLeagues", leagues(a(p, "leagues")));
        JsonArray stats = new JsonArray();
        JsonObject stock = o(p, "stock");
        if (stock != null) {
            for (Map.Entry<String, JsonElement> e : stock.entrySet()) {
                JsonObject loc = by("invLocations", "code", e.getKey());
                JsonObject st = new JsonObject();
                st.addProperty("invLocationCode", e.getKey());
                st.addProperty("invLocationName", s(loc, "name"));
                st.add("qty", e.getValue());
                st.addProperty("countAsAvailable", l(loc, "type") != 2);
                st.addProperty("warehouseType", l(loc, "type"));
                stats.add(st);
            }
        }
        v.add("invStatistics", stats);
        if (!v.has("attachments")) v.add("attachments", new JsonArray());
        v.addProperty("hasUploadingAttachment", false);
        return v;
    }

    private JsonObject product(String code) {
        return product(productRow(code));
    }

    private static int remaining(JsonObject so) {
        return (int) (l(so, "orderQty") - l(so, "completionQty"));
    }

    private JsonObject order(JsonObject so) {
        JsonObject v = so.deepCopy();
        v.remove("sourceMaterials");
        v.add("machine", machine(byId("machines", l(so, "machineId"))));
        return v;
    }

    private List<JsonObject> orders(JsonObject owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : a(owner, "orderIds")) {
            JsonObject so = byId("schedulingOrders", id.getAsLong());
            if (so != null) out.add(so);
        }
        return out;
    }

    /** As ProducingRecord.getRemainingQty: orders with a negative sortOrder are left out. */
    private int recordRemaining(JsonObject pr) {
        int qty = 0;
        for (JsonObject so : orders(pr)) if (l(so, "sortOrder") >= 0) qty += remaining(so);
        return qty;
    }

    private JsonObject record(JsonObject pr) {
        JsonObject v = pr.deepCopy();
        v.remove("orderIds");
        JsonArray vos = new JsonArray(), materials = new JsonArray();
        boolean need = false;
        for (JsonObject so : orders(pr)) {
            vos.add(order(so));
            need |= b(so, "materialUsageRecordNeeded");
            if (materials.size() == 0) materials = leagues(a(so, "sourceMaterials"));
        }
        v.add("mergedSchedulingOrderVOs", vos);
        v.add("product", product(s(pr, "productCode")));
        v.add("sourceMaterials", materials);
        v.addProperty("materialUsageRecordNeeded", need);
        v.addProperty("producingMaterialUsageRecordNeeded", need);
        if (!v.has("materialUsageRecords")) v.add("materialUsageRecords", new JsonArray());
        return v;
    }

    private static int taskRemaining(JsonObject t) {
        return (int) (l(t, "processingCount") - l(t, "doneCount"));
    }

    private JsonObject task(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.add("procedureNode", byId("procedureNodes", l(t, "procedureNodeId")));
        JsonObject m = byId("machines", l(t, "scheduledMachineId"));
        if (m != null) v.add("scheduledMachine", machine(m));
        v.add("product", product(s(t, "productCode")));
        JsonArray sos = new JsonArray();
        for (JsonObject so : orders(t)) sos.add(order(so));
        v.add("mergedSchedulingOrders", sos);
        return v;
    }

    private JsonObject workOrder(JsonObject w) {
        if (w == null) return null;
        JsonObject v = w.deepCopy();
        v.add("region", byId("generalDicts", l(w, "regionId")));
        v.add("product", product(s(w, "productCode")));
        return v;
    }

    private JsonObject woEntry(JsonObject e) {
        if (e == null) return null;
        JsonObject v = e.deepCopy();
        v.add("workOrder", workOrder(by("workOrders", "code", s(e, "workOrderCode"))));
        v.add("product", product(s(e, "productCode")));
        return v;
    }

    private String craftName(String craft) {
        for (JsonObject dc : all("dicts"))
            if ("CRAFT_TYPE".equals(s(dc, "dictGroup")) && String.valueOf(craft).equals(s(dc, "dictKey")))
                return s(dc, "dictValue");
        return "";
    }

    /** Fills the derived fields of a completion stock-in flow (code, category, dates, entries). */
    private JsonObject fillFlow(JsonObject f) {
        String code = "WG" + l(f, "id");
        if (!f.has("code")) f.addProperty("code", code);
        if (!f.has("formNumber")) f.addProperty("formNumber", code);
        if (!f.has("category")) f.addProperty("category", craftName(str(l(f, "craft"))) + "完工入库");
        if (!f.has("createdDate")) f.addProperty("createdDate", now());
        if (!f.has("completionDate")) f.add("completionDate", f.get("createdDate"));
        if (!f.has("memo")) f.addProperty("memo", "");
        if (!f.has("stockInType"))
            f.addProperty("stockInType", b(by("invLocations", "code", s(f, "wareHouse")), "byContainer") ? 1 : 0);
        if (!f.has("entries")) {
            JsonObject p = productRow(s(f, "productCode"));
            JsonObject en = new JsonObject();
            en.add("productName", p == null ? null : p.get("name"));
            en.addProperty("productCode", s(f, "productCode"));
            en.add("productUnit", p == null ? null : p.get("unit"));
            en.add("productSpec", p == null ? null : p.get("spec"));
            for (String k : new String[]{"completedBy", "procedureDuty", "completionCount", "completionDate", "processNode"})
                en.add(k, f.get(k));
            JsonArray entries = new JsonArray();
            entries.add(en);
            f.add("entries", entries);
        }
        return f;
    }

    private void addStock(String productCode, String loc, double qty, int sheetType, String sheetCode, String category,
                          String note, JsonObject user) {
        JsonObject p = productRow(productCode);
        if (p == null || loc == null || qty == 0) return;
        if (o(p, "stock") == null) p.add("stock", new JsonObject());
        double left = d(o(p, "stock"), loc) + qty;
        o(p, "stock").addProperty(loc, left);
        JsonObject mv = new JsonObject();
        mv.addProperty("sheetType", sheetType);
        mv.addProperty("sheetCategoryCode", category);
        mv.addProperty("sheetCode", sheetCode);
        mv.addProperty("itemCode", productCode);
        mv.addProperty("note", note);
        mv.addProperty("count", qty);
        mv.addProperty("locationCode", loc);
        mv.addProperty("createdBy", employeeName(user));
        JsonObject extra = new JsonObject();
        extra.addProperty("sheetCategoryName", note);
        extra.addProperty("surplusLocationCount", left);
        mv.add("extraInfo", extra);
        insert("movements", mv);
    }

    private void saveUsage(JsonArray records, long producingRecordId, Req r) {
        for (JsonObject u : objs(records)) {
            normDates(u, "completionDate");
            u.addProperty("producingRecordId", producingRecordId);
            u.addProperty("createdBy", r.username());
            if (l(u, "id") == 0 || byId("usageRecords", l(u, "id")) == null) insert("usageRecords", u);
        }
    }

    // ---- handlers, one per path ----

    private void routes() {
        // Login, accounts, people
        on("GET /api/my_account", (r, x) -> {
            JsonObject res = res("data", account(r.user));
            Set<String> perms = new LinkedHashSet<>();
            for (JsonElement role : a(r.user, "roles"))
                for (JsonElement p : a(db.getAsJsonObject("roles"), role.getAsString())) perms.add(p.getAsString());
            JsonArray pa = new JsonArray();
            for (String p : perms) pa.add(p);
            res.add("permissions", pa);
            return res;
        });
        on("GET /api/account/{username}", (r, x) -> res("data", account(by("accounts", "username", x[0]))));
        on("GET /api/accounts", (r, x) -> {
            JsonArray out = new JsonArray();
            for (JsonObject ac : all("accounts"))
                if (has(r.str("username"), s(ac, "username"), s(ac, "employeeName"))) out.add(account(ac));
            return res("data", out);
        });
        on("GET /api/departments", (r, x) -> {
            Long depth = r.lng("depth");
            return res("data", departments(0, depth == null ? -1 : depth.intValue()));
        });
        on("GET /api/employees", (r, x) -> {
            JsonArray out = new JsonArray();
            JsonObject dep = byId("departments", r.lng0("departmentId"));
            for (JsonObject e : all("employees")) {
                if (l(e, "departmentId") != r.lng0("departmentId") || !has(r.str("name"), s(e, "name"))) continue;
                JsonObject v = new JsonObject();
                v.add("id", e.get("id"));
                v.add("name", e.get("name"));
                v.addProperty("department", s(dep, "text"));
                out.add(v);
            }
            return res("data", out);
        });

        // Fundamental data
        on("GET /api/sync_data", (r, x) -> {
            JsonObject res = new JsonObject();
            JsonArray machines = new JsonArray(), stockIn = new JsonArray();
            for (JsonObject m : all("machines")) machines.add(machine(m));
            for (JsonObject loc : all("invLocations")) if (b(loc, "allowCompletionStockIn")) stockIn.add(loc.get("id"));
            String[][] sections = {{"settings", "settingHash"}, {"dicts", "dictHash"}, {"generalDicts", "generalDictHash"},
                    {"machines", "machineHash"}, {"procedureNodes", "procedureNodeHash"}, {"produceDuties", "produceDutyHash"},
                    {"invLocations", "invLocationHash"}, {"completionStockInLocations", "completionStockInLocationsHash"}};
            for (String[] sec : sections) {
                JsonElement v = "machines".equals(sec[0]) ? machines : "completionStockInLocations".equals(sec[0]) ? stockIn : db.get(sec[0]);
                String hash = md5(v.toString());
                if (!hash.equals(r.str(sec[1])) || "completionStockInLocations".equals(sec[0]) && res.has("invLocations")) {
                    res.add(sec[0], v);
                    res.addProperty(sec[1], hash);
                }
            }
            return res;
        });
        on("GET /api/ng/list_detail_league/{group}", (r, x) -> {
            JsonArray out = new JsonArray();
            for (JsonObject lg : all("leagues"))
                if (x[0].equals(s(lg, "leagueGroup")) && has(r.str("leagueValue"), s(lg, "leagueValue"), s(lg, "leagueKey"), s(lg, "shortName")))
                    out.add(lg);
            return res("data", out);
        });
        on("GET /api/ng/list/material_leagues", (r, x) -> {
            JsonArray out = new JsonArray();
            for (JsonElement lg : leagues(a(productRow(r.str("productCode")), "leagues")))
                if ("E3333".equals(s(lg.getAsJsonObject(), "leagueGroup"))) out.add(lg);
            return res("data", out);
        });

        // QC inspection
        on("GET /api/qc/check_items/{code}", (r, x) -> res("data", template("checkItems", x[0])));
        on("GET /api/qc/find_recent_report", (r, x) -> {
            JsonObject recent = null;
            for (JsonObject q : all("qcRecords"))
                if (s(q, "productCode") != null && s(q, "productCode").equals(r.str("productCode"))
                        && (recent == null || l(q, "inspectDate") >= l(recent, "inspectDate"))) recent = q;
            return res("recentRecord", recent);
        });
        on("GET /api/qc/list/my_record", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : all("qcRecords")) {
                if (r.lng("status") != null && r.lng("status") != l(q, "status")) continue;
                if (r.bool("myRecordOnly") && !r.username().equals(s(q, "createdBy"))) continue;
                if (!has(r.str("code"), s(q, "productCode"), s(q, "productName"))) continue;
                if (!inRegions(r, l(machineByCode(s(q, "machineCode")), "regionId"))) continue;
                rows.add(q);
            }
            rows.sort(Comparator.comparingLong((JsonObject q) -> l(q, "id")).reversed());
            return page(r, rows);
        });
        on("POST /api/qc/save_record", (r, x) -> {
            JsonObject q = r.body();
            normDates(q, "machineStartTime", "inspectDate");
            JsonObject old = l(q, "id") == 0 ? null : need(byId("qcRecords", l(q, "id")), "品检记录");
            q.addProperty("status", l(q, "decision") == 1 ? 0 : -1);
            assign(q, l(q, "assigneeId"));
            if (old == null) {
                q.addProperty("createdBy", r.username());
                if (!q.has("attachments")) q.add("attachments", new JsonArray());
                insert("qcRecords", q);
            } else {
                for (Map.Entry<String, JsonElement> e : q.entrySet())
                    if (!"createdBy".equals(e.getKey()) && !"attachments".equals(e.getKey())) old.add(e.getKey(), e.getValue());
                q = old;
            }
            JsonObject pr = byId("producingRecords", l(q, "producingRecordId"));
            String phase = l(q, "inspectType") == 0 ? "first" : l(q, "inspectType") == 2 ? "last" : null;
            if (pr != null && phase != null) {
                boolean ok = l(q, "decision") == 0;
                pr.addProperty(phase + "InspectStatus", ok ? 2 : 0);
                if (ok) pr.addProperty(phase + "InspectPassDate", now());
            }
            return idRes(l(q, "id"));
        });
        on("POST /api/qc/dispose/{id}", (r, x) -> {
            JsonObject q = need(byId("qcRecords", Long.parseLong(x[0])), "品检记录");
            if (l(q, "status") != 0) throw new Fail(1, "该记录不是待处理状态");
            q.addProperty("disposeResult", r.lng0("disposeResult"));
            assign(q, r.lng0("assigneeId"));
            if (r.str("solution") != null) q.addProperty("solution", r.str("solution"));
            if (r.str("comment") != null) q.addProperty("disposeComment", r.str("comment"));
            q.addProperty("disposedBy", r.username());
            q.addProperty("status", 1);
            return idRes(l(q, "id"));
        });
        on("POST /api/proc/mold_repairing_note/create", (r, x) -> {
            JsonObject q = need(byId("qcRecords", r.lng0("qcInspectRecordId")), "品检记录");
            JsonObject note = new JsonObject();
            note.add("qcInspectRecordId", q.get("id"));
            note.add("machineCode", q.get("machineCode"));
            note.addProperty("craft", r.str("craft"));
            note.addProperty("createdBy", r.username());
            note.addProperty("createdDate", now());
            return idRes(insert("moldRepairingNotes", note));
        });
        on("POST /api/qc/recheck/{id}", (r, x) -> {
            JsonObject q = need(byId("qcRecords", Long.parseLong(x[0])), "品检记录");
            if (l(q, "status") != 1) throw new Fail(1, "该记录不是待复检状态");
            q.addProperty("status", r.bool("pass") ? 2 : 0);
            if (r.lng("assigneeId") != null) assign(q, r.lng0("assigneeId"));
            if (r.str("comment") != null) q.addProperty("reDisposeComment", r.str("comment"));
            return null;
        });

        // Producing
        on("GET /api/proc/scheduling_orders", (r, x) -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject so : all("schedulingOrders")) {
                JsonObject m = byId("machines", l(so, "machineId")), p = productRow(s(so, "productCode"));
                if (remaining(so) <= 0 || r.str("craft") != null && !r.str("craft").equals(s(so, "craft"))
                        || r.lng("machineId") != null && r.lng0("machineId") != l(so, "machineId")
                        || !has(r.str("productCode"), s(p, "code"), s(p, "name"))
                        || r.bool("visible") && !b(so, "visible") || !inRegions(r, l(m, "regionId"))) continue;
                String mc = s(so, "mergeCategory");
                String key = empty(mc) ? "#" + l(so, "id") : mc + "|" + l(so, "machineId") + "|" + s(so, "productCode");
                JsonObject g = groups.get(key);
                if (g == null) {
                    groups.put(key, g = new JsonObject());
                    g.addProperty("mergeCategory", mc);
                    g.add("product", product(p));
                    g.addProperty("machineCode", s(m, "code"));
                    g.addProperty("note", s(so, "note"));
                    g.add("schedulingOrders", new JsonArray());
                    g.add("sourceMaterials", leagues(a(so, "sourceMaterials")));
                    g.addProperty("craft", l(so, "craft"));
                    g.addProperty("schedulingPattern", s(so, "schedulingPattern"));
                    g.addProperty("materialUsageRecordNeeded", b(so, "materialUsageRecordNeeded"));
                }
                g.getAsJsonArray("schedulingOrders").add(order(so));
                g.addProperty("totalQty", l(g, "totalQty") + l(so, "orderQty"));
                g.addProperty("completionQty", l(g, "completionQty") + l(so, "completionQty"));
            }
            return page(r, new ArrayList<>(groups.values()));
        });
        on("GET /api/proc/processing_tasks", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : all("processingTasks")) {
                JsonObject p = productRow(s(t, "productCode"));
                if (taskRemaining(t) > 0 && (r.str("craft") == null || r.str("craft").equals(str(l(t, "craft"))))
                        && (r.lng("processLineId") == null || r.lng0("processLineId") == l(t, "procedureNodeId"))
                        && has(r.str("productCode"), s(p, "code"), s(p, "name")) && inRegions(r, l(t, "regionId")))
                    rows.add(task(t));
            }
            return page(r, rows);
        });
        on("GET /api/proc/procedure_node/products", (r, x) -> {
            Set<String> codes = new LinkedHashSet<>();
            for (JsonObject t : all("processingTasks"))
                if ((r.str("craft") == null || r.str("craft").equals(str(l(t, "craft"))))
                        && (r.lng("machineId") == null || r.lng0("machineId") == l(t, "procedureNodeId"))) codes.add(s(t, "productCode"));
            return page(r, products(r.str("code"), codes));
        });
        on("GET /api/proc/products", (r, x) -> page(r, products(r.str("code"), null)));
        on("GET /api/proc/producing_record", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject pr : all("producingRecords")) {
                JsonObject p = productRow(s(pr, "productCode"));
                if (r.str("craft") != null && !r.str("craft").equals(str(l(pr, "craft")))
                        || r.str("machineCode") != null && !r.str("machineCode").equals(s(pr, "actualMachineCode"))
                        || r.lng("firstInspectStatus") != null && r.lng0("firstInspectStatus") != l(pr, "firstInspectStatus")
                        || r.lng("lastInspectStatus") != null && r.lng0("lastInspectStatus") != l(pr, "lastInspectStatus")
                        || !has(r.str("productCode"), s(p, "code"), s(p, "name"))
                        || r.bool("filterCompleted") && recordRemaining(pr) <= 0
                        || !inRegions(r, l(machineByCode(s(pr, "actualMachineCode")), "regionId"))) continue;
                rows.add(record(pr));
            }
            rows.sort(Comparator.comparingLong((JsonObject q) -> l(q, "id")).reversed());
            return page(r, rows);
        });
        on("POST /api/proc/producing_record/save", (r, x) -> {
            JsonObject b = r.body();
            normDates(b, "startDate");
            long id = l(b, "id");
            JsonArray orderIds = new JsonArray();
            for (JsonObject so : objs(a(b, "mergedSchedulingOrders"))) orderIds.add(l(so, "id"));
            if (!b(b, "forceSubmit")) {
                for (JsonObject pr : all("producingRecords")) {
                    if (l(pr, "id") == id || recordRemaining(pr) <= 0) continue;
                    boolean shared = s(pr, "actualMachineCode") != null && s(pr, "actualMachineCode").equals(s(b, "actualMachineCode"));
                    for (JsonElement oid : orderIds) shared |= a(pr, "orderIds").contains(oid);
                    if (shared) throw new Fail(4022, "机台" + s(pr, "actualMachineCode") + "已有未完工的生产记录");
                }
            }
            JsonObject pr = id == 0 ? new JsonObject() : need(byId("producingRecords", id), "生产记录");
            for (String k : new String[]{"actualMachineCode", "scheduledMachineCode", "alterMachaneReason", "procedureDuty", "startDate", "craft", "orderCode"})
                pr.add(k, b.has(k) ? b.get(k) : JsonNull.INSTANCE);
            pr.add("orderIds", orderIds);
            List<JsonObject> sos = orders(pr);
            String code = s(o(b, "product"), "code");
            pr.addProperty("productCode", code != null ? code : sos.isEmpty() ? null : s(sos.get(0), "productCode"));
            if (id == 0) {
                pr.addProperty("firstInspectStatus", 0);
                pr.addProperty("lastInspectStatus", 0);
                pr.addProperty("createdBy", r.username());
                id = insert("producingRecords", pr);
            }
            saveUsage(a(b, "materialUsageRecords"), id, r);
            pr.add("materialUsageRecords", a(b, "materialUsageRecords"));
            return idRes(id);
        });
        on("POST /api/proc/producing_record/{id}/req_first_inspect", (r, x) -> requestInspect(x[0], "first"));
        on("POST /api/proc/producing_record/{id}/req_last_inspect", (r, x) -> requestInspect(x[0], "last"));
        on("POST /api/proc/save_material_usage_record", (r, x) -> {
            JsonObject u = r.body();
            normDates(u, "completionDate");
            JsonObject old = byId("usageRecords", l(u, "id"));
            if (!u.has("source") || u.get("source").isJsonNull()) u.addProperty("source", 2);
            u.addProperty("createdBy", r.username());
            if (old != null) {
                for (Map.Entry<String, JsonElement> e : u.entrySet()) old.add(e.getKey(), e.getValue());
                return idRes(l(old, "id"));
            }
            return idRes(insert("usageRecords", u));
        });
        on("GET /api/proc/my_material_other_usage_records", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : all("usageRecords")) {
                if (l(u, "source") != 2 || !r.username().equals(s(u, "createdBy"))
                        || r.str("craft") != null && !r.str("craft").equals(str(l(u, "craft")))
                        || !has(r.str("search"), s(o(u, "materialFeature"), "leagueValue"), s(o(u, "producedRMFeature"), "leagueValue"),
                        s(u, "procedureDuty"))) continue;
                rows.add(u);
            }
            rows.sort(Comparator.comparingLong((JsonObject q) -> l(q, "id")).reversed());
            return page(r, rows);
        });

        // Completion
        on("POST /api/proc/completion/root", (r, x) -> completion(r, true));
        on("POST /api/proc/completion/procedure_node", (r, x) -> completion(r, false));
        on("GET /api/proc/completion_exceed_data", (r, x) -> {
            JsonObject p = byId("products", r.lng0("productId"));
            List<String> exclude = r.list("excludeIds");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject so : all("schedulingOrders"))
                if (p != null && s(p, "code").equals(s(so, "productCode")) && remaining(so) > 0 && !exclude.contains(str(l(so, "id")))
                        && (r.str("craft") == null || r.str("craft").equals(s(so, "craft")))) rows.add(so);
            rows.sort(Comparator.comparingInt((JsonObject so) -> l(so, "machineId") == r.lng0("machineId") ? 0 : 1)
                    .thenComparingLong(so -> l(so, "sortOrder")).thenComparingLong(so -> l(so, "id")));
            JsonArray out = new JsonArray();
            for (JsonObject so : rows) out.add(order(so));
            return res("data", out);
        });
        on("GET /api/proc/check_no_machine_overfulfillable", (r, x) -> {
            JsonObject t = need(byId("processingTasks", r.lng0("processingTaskId")), "加工任务");
            int n = 0;
            for (JsonObject o : all("processingTasks"))
                if (l(o, "id") != l(t, "id") && taskRemaining(o) > 0 && s(t, "productCode").equals(s(o, "productCode"))
                        && l(o, "procedureNodeId") == l(t, "procedureNodeId")) n++;
            return res("fillableProcessingTaskCount", new JsonPrimitive(n));
        });
        on("GET /api/proc_completion/stock_in/receipts", (r, x) -> {
            List<String> status = r.list("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : all("completionFlows")) {
                boolean product = r.str("productCode") == null;
                for (JsonObject en : objs(a(f, "entries"))) product |= has(r.str("productCode"), s(en, "productCode"), s(en, "productName"));
                if (!status.isEmpty() && !status.contains(str(l(f, "status"))) || !product
                        || r.str("craft") != null && !r.str("craft").equals(str(l(f, "craft")))
                        || r.str("wareHouse") != null && !r.str("wareHouse").equals(s(f, "wareHouse"))
                        || l(f, "regionId") != 0 && !inRegions(r, l(f, "regionId"))) continue;
                rows.add(f);
            }
            rows.sort(Comparator.comparingLong((JsonObject f) -> -l(f, "priority")).thenComparingLong(f -> -l(f, "id")));
            return page(r, rows);
        });
        for (String action : new String[]{"qa_receive", "qa_accept", "qa_reject", "stocking", "producing_confirm", "need_recheck", "reject_confirm"})
            on("POST /api/proc_completion/stock_in/" + action, (r, x) -> flowAction(r, action));

        // Products, photos, NG reports, work orders, movements
        on("GET /api/ng/products", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : products(r.str("code"), null)) {
                if (r.bool("photoNeedUpdateOnly") && !photoNeedsUpdate(p)) continue;
                JsonObject stock = o(productRow(s(p, "code")), "stock");
                String loc = r.str("invLocationCode");
                if (loc != null && (stock == null || !stock.has(loc) || r.bool("hasStock") && d(stock, loc) <= 0)) continue;
                rows.add(p);
            }
            return page(r, rows);
        });
        on("GET /api/ng/product", (r, x) -> {
            JsonObject p = productRow(r.str("code"));
            if (p == null) p = by("products", "helpCode", r.str("code"));
            return res("data", product(p));
        });
        on("GET /api/ng/expend_products_in_bom/{code}", (r, x) -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : a(productRow(x[0]), "bom")) out.add(product(c.getAsString()));
            return res("rows", out);
        });
        on("GET /api/ng/photo_template/{code}", (r, x) -> res("data", template("photoTemplates", x[0])));
        on("POST /api/ng/save_product_attachments/{id}", (r, x) -> {
            JsonObject p = need(byId("products", Long.parseLong(x[0])), "产品");
            if (r.json == null || !r.json.isJsonArray()) throw new Fail(400, "请求体不是JSON数组");
            JsonArray atts = new JsonArray();
            for (JsonObject at : objs(r.json.getAsJsonArray())) {
                long aid = l(at, "attachmentId") != 0 ? l(at, "attachmentId") : l(at, "id");
                JsonObject up = need(byId("attachments", aid), "附件" + aid);
                JsonObject v = new JsonObject();
                v.addProperty("id", aid);
                v.add("handle", up.get("handle"));
                v.add("productId", p.get("id"));
                v.add("propertyCode", at.get("propertyCode"));
                v.add("propertyFieldName", at.get("propertyFieldName"));
                v.addProperty("attached", true);
                atts.add(v);
            }
            p.add("attachments", atts);
            return null;
        });
        on("POST /api/ng/submit_ng_error_report", (r, x) -> {
            JsonObject rep = r.body();
            rep.addProperty("createdBy", r.username());
            rep.addProperty("createdDate", now());
            rep.add("attachmentIds", new JsonArray());
            return idRes(insert("errorReports", rep));
        });
        on("POST /api/ng/submit_ng_error_report_attachments", (r, x) -> {
            JsonObject rep = need(byId("errorReports", r.lng0("errorReportId")), "错误报告");
            for (String id : r.list("attachmentIds")) rep.getAsJsonArray("attachmentIds").add(Long.parseLong(id));
            return null;
        });
        on("POST /api/ng/save_product_helpcode/{id}", (r, x) -> {
            need(byId("products", Long.parseLong(x[0])), "产品").addProperty("helpCode", r.str("helpCode"));
            return null;
        });
        on("GET /api/proc/work_orders", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : all("workOrders")) {
                JsonObject p = productRow(s(w, "productCode"));
                if (r.str("workOrderType") != null && !r.str("workOrderType").equals(s(w, "type"))
                        || !has(r.str("code"), s(w, "code")) || r.str("productCode") != null && !r.str("productCode").equals(s(w, "productCode"))
                        || !has(r.str("fuzzy"), s(w, "code"), s(p, "code"), s(p, "name"))
                        || r.bool("onGoing") && !b(w, "onGoing")) continue;
                rows.add(workOrder(w));
            }
            return page(r, rows);
        });
        on("GET /api/proc/wo_entries", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : all("woEntries"))
                if ((r.str("productCode") == null || r.str("productCode").equals(s(e, "productCode")))
                        && (!r.bool("onGoing") || b(by("workOrders", "code", s(e, "workOrderCode")), "onGoing"))) rows.add(woEntry(e));
            return page(r, rows);
        });
        on("GET /api/inv/list_movement", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mv : all("movements")) {
                if (r.str("itemCode") != null && !r.str("itemCode").equals(s(mv, "itemCode"))) continue;
                JsonObject v = mv.deepCopy(), loc = by("invLocations", "code", s(mv, "locationCode"));
                JsonObject lv = new JsonObject();
                lv.addProperty("code", s(mv, "locationCode"));
                lv.addProperty("name", s(loc, "name"));
                v.add("location", lv);
                if (o(v, "extraInfo") == null) v.add("extraInfo", new JsonObject());
                rows.add(0, v);
            }
            return page(r, rows);
        });

        // Inventory sheet flows
        on("GET /api/inv_sheet_flow/list/data", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : all("sheetFlows"))
                if (events(f).size() > 0 && (r.str("sheetCode") == null || r.str("sheetCode").equals(s(f, "invSheetCode")))
                        && has(r.str("search"), s(f, "invSheetCode"), s(f, "invSheetCategoryName"), s(f, "note"), s(f, "state"),
                        s(o(f, "audit"), "applicantEmployeeName"))) rows.add(sheetFlow(f, r.user));
            return page(r, rows);
        });
        on("GET /api/inv_sheet_flow/list/sheet_entries/{id}", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject en : objs(a(need(byId("sheetFlows", Long.parseLong(x[0])), "单据"), "entries"))) {
                if (o(en, "notes") == null) en.add("notes", new JsonObject());
                rows.add(en);
            }
            return page(r, rows);
        });
        on("POST /api/inv_sheet_flow/submit_sheet_entry_actual_qty/{id}", (r, x) -> {
            JsonObject f = myFlow(r, x[0]);
            if (!b(f, "allowAdjustQty")) throw new Fail(1, "该单据不允许调整数量");
            JsonObject en = need(entry(f, r.lng0("sheetEntrySeq")), "单据明细");
            en.addProperty("stockCount", Double.parseDouble(r.str("actualQty")));
            return null;
        });
        on("POST /api/inv_sheet_flow/submit_sheet_entry_note/{id}", (r, x) -> {
            JsonObject f = myFlow(r, x[0]);
            if (r.json == null || !r.json.isJsonArray()) throw new Fail(400, "请求体不是JSON数组");
            for (JsonObject n : objs(r.json.getAsJsonArray())) {
                JsonObject en = need(entry(f, l(n, "sheetEntrySeq")), "单据明细");
                String state = empty(s(n, "state")) ? s(f, "state") : s(n, "state");
                normDates(n, "postDate");
                n.addProperty("state", state);
                if (empty(s(n, "account"))) n.addProperty("account", r.username());
                if (!n.has("postDate") || n.get("postDate").isJsonNull()) n.addProperty("postDate", now());
                n.addProperty("dirty", false);
                if (o(en, "notes") == null) en.add("notes", new JsonObject());
                o(en, "notes").add(state, n);
            }
            return null;
        });
        on("POST /api/inv_sheet_flow/cause/{id}", (r, x) -> {
            JsonObject f = myFlow(r, x[0]);
            String event = r.str("event"), note = r.str("note");
            if (event == null || !events(f).has(event)) throw new Fail(500, "当前状态[" + s(f, "state") + "]不能执行[" + event + "]");
            if (db.getAsJsonObject("causeNotes").has(event) && empty(note)) throw new Fail(500, "[" + event + "]需要填写原因");
            if (b(f, "requiresAllNoteChecked")) {
                for (JsonObject en : objs(a(f, "entries"))) {
                    JsonObject n = o(o(en, "notes"), s(f, "state"));
                    if (n == null || !b(n, "confirmed")) throw new Fail(500, "明细" + l(en, "sheetEntrySeq") + "尚未确认");
                }
            }
            flowNote(f, r, event + (empty(note) ? "" : ": " + note));
            f.addProperty("state", s(events(f), event));
            return null;
        });
        on("POST /api/inv_sheet_flow/assign/{id}", (r, x) -> {
            JsonObject f = myFlow(r, x[0]);
            JsonObject ac = need(byId("accounts", r.lng0("accountId")), "账号");
            f.add("assigneeId", ac.get("id"));
            f.addProperty("assignedDate", now());
            flowNote(f, r, "分配给" + s(ac, "employeeName") + (empty(r.str("note")) ? "" : ": " + r.str("note")));
            return null;
        });

        // Stock taking
        on("GET /api/inv/list_stock_taking", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : all("stockTakingTasks")) {
                JsonObject p = productRow(s(t, "productCode"));
                if (t.has("stockQty") || r.lng("locationId") != null && r.lng0("locationId") != l(t, "locationId")
                        || !has(r.str("search"), s(t, "batchCode"), s(p, "code"), s(p, "name"))) continue;
                JsonObject v = t.deepCopy();
                v.add("location", byId("invLocations", l(t, "locationId")));
                v.add("discardLocation", byId("invLocations", l(t, "discardLocationId")));
                v.add("product", product(p));
                rows.add(v);
            }
            return page(r, rows);
        });
        on("GET /api/inv/list_stock_taking/locations", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject loc : all("invLocations")) {
                int n = 0;
                for (JsonObject t : all("stockTakingTasks")) if (!t.has("stockQty") && l(t, "locationId") == l(loc, "id")) n++;
                if (n == 0) continue;
                JsonObject v = loc.deepCopy();
                v.addProperty("stockTakingTaskCount", n);
                rows.add(v);
            }
            return page(r, rows);
        });
        on("POST /api/inv/submit_stock_taking_task", (r, x) -> {
            JsonObject b = r.body();
            JsonObject t = need(byId("stockTakingTasks", l(b, "id")), "盘点任务");
            if (t.has("stockQty")) throw new Fail(1, "该盘点任务已提交");
            for (String k : new String[]{"stockQty", "discardQty", "discardLocation", "recordedNote"}) if (b.has(k)) t.add(k, b.get(k));
            t.addProperty("stockQty", d(b, "stockQty"));
            t.addProperty("recordedBy", r.username());
            String loc = s(byId("invLocations", l(t, "locationId")), "code");
            JsonObject p = productRow(s(t, "productCode"));
            addStock(s(t, "productCode"), loc, d(b, "stockQty") - d(o(p, "stock"), loc), 4, s(t, "batchCode"), "PD01", "盘点调整", r.user);
            return null;
        });

        // Colour matching
        on("GET /api/colour/get/{code}", (r, x) -> res("colour", by("colours", "code", x[0])));
        on("GET /api/colour/task/items/feedback", (r, x) -> {
            JsonArray items = new JsonArray(), colours = new JsonArray();
            for (JsonObject it : all("matchColourItems")) {
                if (b(it, "done") || !r.list("workOrderCodes").contains(s(it, "workOrderCode"))
                        || r.str("craft") != null && !r.str("craft").equals(s(it, "craft"))) continue;
                items.add(it);
                JsonObject c = by("colours", "code", s(it, "colourCode"));
                if (c != null && !colours.contains(c)) colours.add(c);
            }
            JsonObject res = res("matchColourTaskItems", items);
            res.add("editingColours", colours);
            return res;
        });
        on("POST /api/colour/task/items/save", (r, x) -> {
            JsonObject b = r.body();
            for (JsonObject c : objs(a(b, "editingColours"))) {
                if (empty(s(c, "code"))) throw new Fail(1, "颜色编码不能为空");
                for (JsonObject fm : objs(a(c, "formulas"))) if (empty(s(fm, "uid"))) fm.addProperty("uid", UUID.randomUUID().toString());
                JsonObject old = l(c, "id") != 0 ? byId("colours", l(c, "id")) : by("colours", "code", s(c, "code"));
                if (old == null) insert("colours", c);
                else for (Map.Entry<String, JsonElement> e : c.entrySet()) if (!"id".equals(e.getKey())) old.add(e.getKey(), e.getValue());
            }
            for (JsonObject it : objs(a(b, "taskItems"))) {
                JsonObject old = need(byId("matchColourItems", l(it, "id")), "配色任务");
                for (Map.Entry<String, JsonElement> e : it.entrySet()) if (!"id".equals(e.getKey())) old.add(e.getKey(), e.getValue());
                old.addProperty("done", true);
                old.addProperty("feedbackBy", r.username());
            }
            return null;
        });

        // Assemble schedules
        on("GET /api/proc/assemble/product_orders", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject po : all("productOrders")) {
                int left = 0;
                for (JsonObject t : assembleTasks(r, s(po, "code"), null)) left = Math.max(left, taskRemaining(t));
                if (left == 0 || !has(r.str("productOrderCode"), s(po, "code"))) continue;
                JsonObject v = po.deepCopy();
                v.addProperty("remainingQty", Math.min(left, d(po, "orderQty")));
                rows.add(v);
            }
            return page(r, rows);
        });
        on("GET /api/proc/assemble/assemble_schedules", (r, x) -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject t : assembleTasks(r, null, r.str("productOrderCode"))) {
                String key = s(t, "productOrderCode") + "|" + s(t, "productCode") + "|" + s(o(t, "department"), "code");
                JsonObject g = groups.get(key);
                if (g == null) {
                    groups.put(key, g = new JsonObject());
                    g.add("product", product(s(t, "productCode")));
                    g.add("department", t.get("department"));
                    g.add("craft", t.get("craft"));
                    g.addProperty("additionCraft", 0);
                    g.addProperty("note", s(t, "productOrderCode"));
                    g.add("processingTasks", new JsonArray());
                }
                g.addProperty("isPrintTask", b(g, "isPrintTask") || l(t, "isPrintTask") == 1);
                g.addProperty("remainingCount", l(g, "remainingCount") + taskRemaining(t));
                g.addProperty("processingCount", l(g, "processingCount") + l(t, "processingCount"));
                g.getAsJsonArray("processingTasks").add(task(t));
            }
            return page(r, new ArrayList<>(groups.values()));
        });
        on("POST /api/proc/assemble/batch_submit_completion", (r, x) -> {
            JsonObject b = r.body();
            normDates(b, "completionDate");
            List<String> names = new ArrayList<>();
            for (JsonElement id : a(b, "employeeIds")) names.add(s(byId("employees", id.getAsLong()), "name"));
            JsonArray entries = new JsonArray();
            JsonObject flow = new JsonObject(), first = null;
            int total = 0;
            for (JsonObject tc : objs(a(b, "taskCompletions"))) {
                JsonObject t = need(byId("processingTasks", l(tc, "processingTaskId")), "加工任务");
                int qty = (int) d(tc, "completionQty");
                progress(t, qty, (int) d(tc, "wastageQty"));
                total += qty;
                if (first == null) {
                    first = t;
                    flow.addProperty("wareHouse", empty(s(tc, "warehouse")) ? s(t, "completionInvLocationCode") : s(tc, "warehouse"));
                }
                JsonObject p = productRow(s(t, "productCode")), en = new JsonObject();
                en.add("productName", p.get("name"));
                en.add("productCode", p.get("code"));
                en.add("productUnit", p.get("unit"));
                en.add("productSpec", p.get("spec"));
                en.addProperty("completedBy", String.join(",", names));
                en.add("procedureDuty", tc.get("procedureDuty"));
                en.addProperty("completionCount", qty);
                en.add("completionDate", b.get("completionDate"));
                en.addProperty("processNode", s(byId("procedureNodes", l(t, "procedureNodeId")), "name"));
                entries.add(en);
            }
            if (first == null) throw new Fail(1, "没有完工明细");
            flow.addProperty("completionCount", total);
            flow.add("entries", entries);
            newFlow(flow, first, s(first, "productOrderCode"), String.join(",", names), b.get("completionDate"), r);
            b.addProperty("createdBy", r.username());
            insert("completions", b);
            return null;
        });

        // Work-order preparation
        on("GET /api/inv/wo_preparation_tasks/list", (r, x) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : all("woPreparationTasks")) {
                JsonObject p = productRow(s(t, "productCode"));
                if (a(t, "pickRecords").size() > 0 || !has(r.str("search"), s(t, "sourceSheetCode"), s(t, "workOrderCode"), s(p, "code"), s(p, "name")))
                    continue;
                JsonObject v = t.deepCopy();
                v.add("product", product(p));
                for (JsonObject e : all("woEntries"))
                    if (s(e, "workOrderCode").equals(s(t, "workOrderCode")) && s(e, "productCode").equals(s(t, "productCode"))) v.add("woEntry", woEntry(e));
                rows.add(v);
            }
            return page(r, rows);
        });
        on("POST /api/inv/wo_preparation_task/pick/{id}", (r, x) -> {
            JsonObject t = need(byId("woPreparationTasks", Long.parseLong(x[0])), "备料任务" + x[0]);
            if (a(t, "pickRecords").size() > 0) throw new Fail(1, "备料任务" + x[0] + "已领料");
            JsonObject pick = new JsonObject();
            pick.addProperty("pickedAt", now());
            pick.addProperty("pickType", 0);
            pick.addProperty("pickedBy", employeeName(r.user));
            JsonArray picks = new JsonArray();
            picks.add(pick);
            t.add("pickRecords", picks);
            return null;
        });

        // Attachments
        on("POST /api/upload", (r, x) -> {
            if (r.file == null || r.file.length == 0) throw new Fail(400, "没有上传文件");
            return res("data", saveFile(r.file, r.fileType, r));
        });
        on("POST /api/upload/attachment", (r, x) -> {
            JsonObject at = saveFile(new byte[0], null, r);
            at.addProperty("filePath", r.str("filePath"));
            return res("data", at);
        });
        on("POST /api/qc/save_attachment/{id}", (r, x) -> {
            JsonObject q = need(byId("qcRecords", Long.parseLong(x[0])), "品检记录");
            JsonObject up = need(byId("attachments", r.lng0("attachmentId")), "附件");
            JsonObject v = new JsonObject();
            v.add("id", up.get("id"));
            v.add("handle", up.get("handle"));
            v.add("inspectRecordServerId", q.get("id"));
            v.addProperty("attached", true);
            if (!q.has("attachments")) q.add("attachments", new JsonArray());
            q.getAsJsonArray("attachments").add(v);
            return null;
        });
    }

    private JsonArray departments(long parent, int depth) {
        JsonArray out = new JsonArray();
        for (JsonObject dep : all("departments")) {
            if (l(dep, "parentId") != parent) continue;
            JsonObject v = dep.deepCopy();
            v.add("data", new JsonObject());
            v.add("children", depth == 0 ? new JsonArray() : departments(l(dep, "id"), depth - 1));
            out.add(v);
        }
        return out;
    }

    private JsonElement template(String kind, String productCode) {
        JsonObject t = db.getAsJsonObject(kind);
        return t.has(productCode) ? t.get(productCode) : t.get("default");
    }

    /** A product needs photos while some photo-template field has no attachment. */
    private boolean photoNeedsUpdate(JsonObject p) {
        Set<String> have = new LinkedHashSet<>();
        for (JsonObject at : objs(a(p, "attachments"))) have.add(s(at, "propertyCode") + "|" + s(at, "propertyFieldName"));
        for (JsonElement item : template("photoTemplates", s(p, "code")).getAsJsonArray())
            for (JsonObject f : objs(a(item.getAsJsonObject(), "fields")))
                if (!have.contains(s(item.getAsJsonObject(), "code") + "|" + s(f, "name"))) return true;
        return false;
    }

    private List<JsonObject> products(String code, Set<String> only) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("products"))
            if ((only == null || only.contains(s(p, "code"))) && has(code, s(p, "code"), s(p, "name"), s(p, "helpCode"))) out.add(product(p));
        return out;
    }

    private JsonObject requestInspect(String id, String phase) {
        JsonObject pr = need(byId("producingRecords", Long.parseLong(id)), "生产记录");
        if (l(pr, phase + "InspectStatus") == 2) throw new Fail(1, "已检验通过");
        pr.addProperty(phase + "InspectStatus", 1);
        pr.addProperty(phase + "InspectSubmitDate", now());
        return null;
    }

    private static void progress(JsonObject t, int qty, int wastage) {
        t.addProperty("doneCount", l(t, "doneCount") + qty);
        t.addProperty("completionCount", l(t, "completionCount") + qty);
        t.addProperty("wastageCount", l(t, "wastageCount") + wastage);
        t.addProperty("ver", l(t, "ver") + 1);
    }

    private JsonObject completion(Req r, boolean root) {
        JsonObject b = r.body(), f = need(o(b, "completionForm"), "完工单");
        normDates(f, "completionDate");
        JsonObject pr = root ? need(byId("producingRecords", l(b, "producingRecordId")), "生产记录") : null;
        JsonObject t = root ? null : need(byId("processingTasks", l(b, "processingTaskId")), "加工任务");
        if (t != null && b.has("processingTaskVer") && l(b, "processingTaskVer") != l(t, "ver"))
            throw new Fail(409, "加工任务已被更新，请刷新后重新填报");
        int count = (int) l(f, "completionCount");
        JsonObject so0 = null;
        for (JsonObject od : objs(a(b, "orderDetails"))) {
            JsonObject so = byId("schedulingOrders", l(o(od, "schedulingOrder"), "id"));
            if (so == null) continue;
            if (so0 == null) so0 = so;
            so.addProperty("completionQty", l(so, "completionQty") + l(od, "completionCount"));
        }
        if (t != null) progress(t, count, (int) (l(f, "wastageCount") + l(f, "swallowWastageCount")));
        saveUsage(a(b, "materialUsageRecords"), pr == null ? 0 : l(pr, "id"), r);
        List<String> names = new ArrayList<>();
        for (JsonObject ed : objs(a(b, "effortDetails"))) names.add(s(byId("employees", l(o(ed, "employee"), "id")), "name"));
        JsonObject source = t != null ? t : so0 != null ? so0 : orders(pr).isEmpty() ? pr : orders(pr).get(0);
        String po = t != null ? s(t, "productOrderCode")
                : s(o(by("workOrders", "code", s(source, "workOrderCode")), "sheetSource"), "productOrderCode");
        String code = s(o(f, "product"), "code");
        JsonObject flow = new JsonObject();
        flow.addProperty("productCode", code != null ? code : s(source, "productCode"));
        flow.addProperty("completionCount", count);
        flow.add("procedureDuty", f.get("procedureDuty"));
        flow.addProperty("processNode", t != null ? s(byId("procedureNodes", l(t, "procedureNodeId")), "name") : craftName(s(b, "craft")));
        flow.add("memo", f.get("memo"));
        if (!empty(s(f, "formNumber"))) flow.add("formNumber", f.get("formNumber"));
        flow.addProperty("wareHouse", empty(s(f, "wareHouse")) ? s(source, "completionInvLocationCode") : s(f, "wareHouse"));
        if (pr != null) flow.addProperty("regionId", l(machineByCode(s(pr, "actualMachineCode")), "regionId"));
        flow.addProperty("craft", l(b, "craft"));
        newFlow(flow, t, po, String.join(",", names), f.get("completionDate"), r);
        b.addProperty("createdBy", r.username());
        insert("completions", b);
        return null;
    }

    private void newFlow(JsonObject flow, JsonObject task, String productOrderCode, String completedBy, JsonElement date, Req r) {
        if (empty(s(flow, "wareHouse")) || by("invLocations", "code", s(flow, "wareHouse")) == null)
            throw new Fail(1, "请选择有效的入库仓位");
        if (task != null) {
            flow.add("craft", task.get("craft"));
            flow.add("regionId", task.get("regionId"));
        }
        flow.addProperty("status", 0);
        flow.addProperty("stockCount", 0);
        flow.addProperty("priority", 0);
        flow.addProperty("productOrderCode", productOrderCode);
        flow.addProperty("customerCode", s(by("productOrders", "code", productOrderCode), "customerCode"));
        flow.addProperty("completedBy", completedBy);
        flow.add("completionDate", date);
        flow.addProperty("submitter", r.username());
        insert("completionFlows", flow);
        fillFlow(flow);
    }

    /** Completion stock-in flow statuses: 0 unfilled, 1 QA received, 2 QA rejected, 3 stocking, 4 confirm,
     * 5 recheck needed, 6 normal close, 7 recheck close, 8 reject close. */
    private JsonObject flowAction(Req r, String action) {
        JsonObject f = need(byId("completionFlows", r.lng0("receiptId")), "完工入库单");
        int st = (int) l(f, "status"), next = -1;
        switch (action) {
            case "qa_receive": next = st == 0 ? 1 : -1; break;
            case "qa_accept": next = st == 0 || st == 1 ? 3 : -1; break;
            case "qa_reject": next = st == 0 || st == 1 || st == 3 ? 2 : -1; break;
            case "stocking": next = r.lng0("stockCount") <= 0 ? -1 : st == 3 ? 4 : st == 5 ? 7 : -1; break;
            case "producing_confirm": next = st == 4 ? 6 : -1; break;
            case "need_recheck": next = st == 4 ? 5 : -1; break;
            case "reject_confirm": next = st != 2 ? -1 : l(f, "stockInType") == 1 ? 0 : 8; break;
            default:
        }
        if (next < 0) return res("result", new JsonPrimitive(false));
        if ("stocking".equals(action)) f.addProperty("stockCount", r.lng0("stockCount"));
        if (next == 0) f.addProperty("stockCount", 0);
        if (r.str("memo") != null) f.addProperty("memo", r.str("memo"));
        if (next == 6 || next == 7) {
            for (JsonObject en : objs(a(f, "entries"))) {
                double share = l(f, "completionCount") == 0 ? 0 : d(en, "completionCount") / d(f, "completionCount");
                addStock(s(en, "productCode"), s(f, "wareHouse"), Math.round(l(f, "stockCount") * share), 1, s(f, "code"), "WG01", "完工入库", r.user);
            }
        }
        f.addProperty("status", next);
        JsonObject log = new JsonObject();
        log.addProperty("action", action);
        log.addProperty("by", r.username());
        log.addProperty("at", now());
        if (!f.has("history")) f.add("history", new JsonArray());
        f.getAsJsonArray("history").add(log);
        return res("result", new JsonPrimitive(true));
    }

    private List<JsonObject> assembleTasks(Req r, String productOrderCode, String productOrderSearch) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all("processingTasks")) {
            JsonObject p = productRow(s(t, "productCode"));
            if (t.has("department") && taskRemaining(t) > 0 && (r.str("craft") == null || r.str("craft").equals(str(l(t, "craft"))))
                    && (productOrderCode == null || productOrderCode.equals(s(t, "productOrderCode")))
                    && has(productOrderSearch, s(t, "productOrderCode")) && has(r.str("productCode"), s(p, "code"), s(p, "name"))
                    && inRegions(r, l(t, "regionId"))) out.add(t);
        }
        return out;
    }

    private JsonObject events(JsonObject f) {
        JsonObject e = db.getAsJsonObject("sheetFlowEvents").getAsJsonObject(s(f, "state"));
        return e == null ? new JsonObject() : e;
    }

    private JsonObject sheetFlow(JsonObject f, JsonObject user) {
        JsonObject v = f.deepCopy();
        v.remove("entries");
        v.add("assignee", account(byId("accounts", l(f, "assigneeId"))));
        JsonArray names = new JsonArray();
        JsonObject cause = new JsonObject();
        for (String e : events(f).keySet()) {
            names.add(e);
            if (db.getAsJsonObject("causeNotes").has(e)) cause.add(e, db.getAsJsonObject("causeNotes").get(e));
        }
        v.add("availableEvents", names);
        v.add("causeNote", cause);
        v.addProperty("supervisor", b(user, "supervisor"));
        double total = 0;
        for (JsonObject en : objs(a(f, "entries"))) total += d(en, "stockCount");
        v.addProperty("totalQty", total);
        return v;
    }

    /** The flow, when the user is its assignee or a supervisor. */
    private JsonObject myFlow(Req r, String id) {
        JsonObject f = need(byId("sheetFlows", Long.parseLong(id)), "单据");
        if (l(f, "assigneeId") != l(r.user, "id") && !b(r.user, "supervisor")) throw new Fail(500, "该单据当前不是分配给您");
        return f;
    }

    private static JsonObject entry(JsonObject f, long seq) {
        for (JsonObject en : objs(a(f, "entries"))) if (l(en, "sheetEntrySeq") == seq) return en;
        return null;
    }

    private void flowNote(JsonObject f, Req r, String note) {
        JsonObject n = new JsonObject();
        n.addProperty("account", s(r.user, "employeeName"));
        n.addProperty("note", note);
        n.addProperty("postDate", now());
        if (!f.has("flowNotes")) f.add("flowNotes", new JsonArray());
        f.getAsJsonArray("flowNotes").add(n);
    }

    private JsonObject saveFile(byte[] bytes, String type, Req r) {
        if (type == null || !type.startsWith("image/")) {
            boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
            boolean jpg = bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
            type = png ? "image/png" : jpg ? "image/jpeg" : type == null || type.isEmpty() ? "application/octet-stream" : type;
        }
        JsonObject at = new JsonObject();
        at.addProperty("createdBy", r.username());
        long id = insert("attachments", at);
        String handle = Long.toHexString(id) + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        at.addProperty("handle", handle);
        files.put(handle, new Upload(bytes, type));
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("handle", handle);
        return v;
    }
}
