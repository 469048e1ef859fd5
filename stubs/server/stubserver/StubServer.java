// Stub backend (stand-in for the shop's server, which can't be had here): HTTP on 127.0.0.1:18086 answers the
// app's ApiImpl calls from in-memory state seeded by seed.json; the push socket on 127.0.0.1:22012 sends payment
// results. No SMS gateway, mail or payment provider: SMS codes and mails are printed, and an order is paid only
// when a test calls markOrderPaid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubserver.Store.Addr;
import stubserver.Store.Company;
import stubserver.Store.Coupon;
import stubserver.Store.Grp;
import stubserver.Store.Inv;
import stubserver.Store.Line;
import stubserver.Store.Order;
import stubserver.Store.Prod;
import stubserver.Store.Quote;
import stubserver.Store.Sel;
import stubserver.Store.Type;
import stubserver.Store.User;

import static stubserver.Store.BASE;
import static stubserver.Store.G;
import static stubserver.Store.img;
import static stubserver.Store.money;
import static stubserver.Store.o;

public final class StubServer {
    private static final Object LOCK = new Object();
    private static final SecureRandom RND = new SecureRandom();
    private static final String LOGIN_MSG = "请先登录";
    /** Reply of a login-gated call without a valid ticket: every success flag the app's reply models use. */
    private static final JsonObject NOT_LOGGED_IN = o("Success", false, "success", false, "IsSuccess", false,
            "Succeed", false, "Succeeded", false, "Message", LOGIN_MSG, "message", LOGIN_MSG, "errorMessage", LOGIN_MSG);
    private static final int PUBLIC = 0, FLAG = 1, AUTH = 2; // FLAG: reply has a success flag; AUTH: answered 401
    private static final Map<String, Route> ROUTES = new HashMap<>();

    private static StubServer running;
    private static Store db;
    private static final Map<String, Integer> tickets = new HashMap<>();   // ticket → user id
    private static final Map<String, String> captchas = new HashMap<>();   // session id or guid → captcha text
    private static final Map<String, String> codes = new HashMap<>();      // mobile → last SMS code
    private static final Set<String> captchaPassed = new HashSet<>(), resetAllowed = new HashSet<>();
    private static final Map<String, Raw> uploads = new HashMap<>();      // avatar name → bytes
    private static final Map<String, String> models = new HashMap<>();    // 3D model id → product code
    private static String lastCaptcha;
    private static Map<String, List<String>> lastHeaders = new HashMap<>();
    private static String lastBody;

    private final HttpServer http;
    private final PushServer push;

    interface Handler { Object run(Req r, User u) throws Exception; }

    private static final class Route {
        final int gate;
        final Handler handler;

        Route(int gate, Handler handler) { this.gate = gate; this.handler = handler; }
    }

    /** A non-JSON reply. */
    static final class Raw {
        final int code;
        final String type;
        final byte[] data;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int code, String type, byte[] data) { this.code = code; this.type = type; this.data = data; }
    }

    static final class Req {
        final String path, ticket, cookie;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final String contentType;
        JsonObject json;

        Req(HttpExchange ex) throws Exception {
            String uri = ex.getRequestURI().toString(), p = uri.split("\\?")[0].replaceAll("/+", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            String t = ex.getRequestHeaders().getFirst("Ticket"), a = ex.getRequestHeaders().getFirst("Authorization");
            ticket = t != null && !t.isEmpty() ? t : a != null && a.startsWith("ticket ") ? a.substring(7).trim() : "";
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            parseForm(uri.contains("?") ? uri.substring(uri.indexOf('?') + 1) : null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            body = out.toByteArray();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.toLowerCase().contains("x-www-form-urlencoded")) parseForm(text);
            else if (text.startsWith("{")) json = new JsonParser().parse(text).getAsJsonObject();
            if (json == null) json = new JsonObject();
        }

        private void parseForm(String s) throws Exception {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** A form/query field, else a JSON body field, as text. */
        String p(String k) {
            if (q.containsKey(k)) return q.get(k);
            return str(json, k);
        }

        int i(String k) { return toInt(p(k)); }

        /** A form field holding JSON (the app's `Model`). */
        JsonObject model(String k) {
            String s = p(k);
            return s == null ? new JsonObject() : new JsonParser().parse(s).getAsJsonObject();
        }

        String cookie(String name) {
            if (cookie == null) return null;
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }

        /** The first file part of a multipart body (or the whole body if not multipart): {type, bytes}. */
        Raw file() {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return new Raw(200, contentType, body);
            String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + contentType.substring(b + 9).replace("\"", "");
            for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.substring(0, h).contains("filename=")) continue;
                String head = part.substring(0, h).toLowerCase(), type = "image/jpeg";
                int ct = head.indexOf("content-type:");
                if (ct >= 0) type = head.substring(ct + 13).split("\r\n")[0].trim();
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                return new Raw(200, type, data.getBytes(StandardCharsets.ISO_8859_1));
            }
            return null;
        }
    }

    // ---- static API used by tests and main ----

    /** Starts the server once (idempotent) and returns the running instance. */
    public static StubServer start() {
        synchronized (LOCK) {
            if (running == null) {
                try {
                    System.setProperty("java.awt.headless", "true");
                    reset();
                    running = new StubServer(18086, 22012);
                } catch (Exception e) {
                    throw new IllegalStateException("stub server failed to start", e);
                }
            }
            return running;
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (running == null) return;
            running.http.stop(0);
            running.push.close();
            running = null;
        }
    }

    /** Reloads the seed and forgets tickets, captchas and codes. */
    public static void reset() {
        synchronized (LOCK) {
            try {
                db = Store.load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            tickets.clear();
            captchas.clear();
            codes.clear();
            captchaPassed.clear();
            resetAllowed.clear();
            uploads.clear();
            models.clear();
            lastCaptcha = null;
        }
    }

    /** The last SMS code issued to mobile, or null. */
    public static String lastCode(String mobile) {
        synchronized (LOCK) {
            return codes.get(mobile);
        }
    }

    /** The text of the last captcha picture served. */
    public static String lastCaptcha() {
        synchronized (LOCK) {
            return lastCaptcha;
        }
    }

    /** Request headers of the last HTTP call (names case-insensitive). */
    public static Map<String, List<String>> lastHeaders() {
        synchronized (LOCK) {
            return lastHeaders;
        }
    }

    /** Request body of the last HTTP call, as text. */
    public static String lastBody() {
        synchronized (LOCK) {
            return lastBody;
        }
    }

    /** Test-only: takes a product off sale (its cart lines and favorites show as withdrawn). */
    public static void withdraw(int productId) {
        synchronized (LOCK) {
            db.prod(productId).Published = false;
        }
    }

    /** Test-only: sets the step of a product's input group (e.g. 0.05 for lengths in hundredths). */
    public static void step(int productId, String group, double step) {
        synchronized (LOCK) {
            Store.group(db.prod(productId), group).In.Step = step;
        }
    }

    /** Test-only: marks the order paid and pushes the result to its user's logged-in push connections. */
    public static void markOrderPaid(int orderId) {
        List<String> ts = new ArrayList<>();
        synchronized (LOCK) {
            Order o = null;
            for (Order x : db.Orders) if (x.Id == orderId) o = x;
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.Status = 4;
            o.PaidAmount = total(o.Lines)[0];
            o.PaidOn = Store.iso(0);
            for (Map.Entry<String, Integer> e : tickets.entrySet()) if (e.getValue() == o.UserId) ts.add(e.getKey());
        }
        if (running != null) running.push.push(ts, "PurchasedOrderPaidResult", o("OrderId", orderId, "Success", true));
    }

    /** Test-only: hands the whole order to the carrier (status 待收货, with tracking data). */
    public static void shipOrder(int orderId) {
        synchronized (LOCK) {
            for (Order o : db.Orders)
                if (o.Id == orderId) {
                    o.Status = 5;
                    o.ShippedOn = Store.iso(0);
                }
        }
    }

    public static void main(String[] args) throws Exception {
        // Test JVMs on this machine take the same lock before using the fixed ports (AppTest).
        System.getProperties().put("mymooo.stub.lock", java.nio.channels.FileChannel.open(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "mymooo-stub.lock"),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock());
        start();
        System.out.println("[stub] HTTP on " + BASE + ", push socket on 127.0.0.1:22012");
        new CountDownLatch(1).await();
    }

    private StubServer(int httpPort, int pushPort) throws Exception {
        push = new PushServer(pushPort);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (Exception e) {
            push.close();
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) {
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (LOCK) {
                lastHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                lastHeaders.putAll(ex.getRequestHeaders());
                lastBody = new String(r.body, StandardCharsets.UTF_8);
                out = dispatch(r);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            out = new Raw(500, "application/json; charset=utf-8", o("Message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=utf-8", G.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            ex.sendResponseHeaders(raw.code, raw.data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Object dispatch(Req r) throws Exception {
        String key = r.path.toLowerCase();
        Route route = ROUTES.get(key);
        if (route == null) return files(r, key);
        User u = db.user(tickets.getOrDefault(r.ticket, -1));
        if (route.gate != PUBLIC && u == null)
            return route.gate == FLAG ? NOT_LOGGED_IN : json(401, NOT_LOGGED_IN);
        return route.handler.run(r, u);
    }

    private static void route(int gate, String path, Handler handler) { ROUTES.put(path.toLowerCase(), new Route(gate, handler)); }

    private static Raw json(int code, JsonObject j) {
        return new Raw(code, "application/json; charset=utf-8", j.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Failure of a call whose reply model has no success flag. */
    private static Raw err(String msg) { return json(400, o("Message", msg)); }

    private static JsonObject ok(Object data) { return o("Success", true, "Message", "", "Data", data); }

    private static JsonObject fail(String msg) { return o("Success", false, "Message", msg); }

    private static JsonObject basketResult(boolean ok, String msg, Object data) { return o("success", ok, "message", msg, "data", data); }

    private static JsonObject contactResult(boolean ok, String msg) { return o("Succeed", ok, "Succeeded", ok, "Message", msg); }

    private static Raw html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;padding:12px\"><h3>" + title + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- json helpers ----

    static String str(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static List<Integer> ints(JsonObject j, String k) {
        List<Integer> l = new ArrayList<>();
        if (j.has(k) && j.get(k).isJsonArray()) for (JsonElement e : j.getAsJsonArray(k)) l.add(e.getAsInt());
        return l;
    }

    static <T> List<T> page(List<T> l, int index, int size) {
        int from = Math.max(0, (Math.max(index, 1) - 1) * size);
        return from >= l.size() || size <= 0 ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", RND.nextInt(256)));
        return b.toString();
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RND.nextInt(10));
        return b.toString();
    }

    private static String newTicket(User u) {
        String t = hex(16);
        tickets.put(t, u.Id);
        return t;
    }

    private static boolean codeOk(String mobile, String code) { return code != null && code.equals(codes.get(mobile)); }

    /** ChkCode against the captcha of the mymooo.session cookie (or of ValidateCodeGuid when there is no cookie). */
    private static boolean captchaOk(Req r) {
        String t = captchas.get(r.cookie("mymooo.session"));
        if (t == null) t = captchas.get(r.p("ValidateCodeGuid"));
        return t != null && t.equalsIgnoreCase(r.p("ChkCode"));
    }

    private static JsonObject issueCode(String mobile) {
        String c = digits(6);
        codes.put(mobile, c);
        System.out.println("[stub] SMS code for " + mobile + ": " + c);
        return ok(null);
    }

    private static Company company(User u) { return u.CompanyId == null ? null : db.company(u.CompanyId); }

    private static boolean isAdmin(User u) { Company c = company(u); return c != null && c.AdminId == u.Id; }

    private static User member(User admin, int id) {
        User x = db.user(id);
        return x != null && company(admin) != null && x.Companies.contains(admin.CompanyId) ? x : null;
    }

    private static JsonObject userJson(User u) {
        Company c = company(u);
        return o("Profile", o("Name", u.Name, "Mobile", u.Mobile, "Sex", u.Sex, "Company", c != null ? c.Name : u.CompanyName,
                "Email", u.Email, "Province", u.Province, "City", u.City, "District", u.District, "ProvinceId", u.ProvinceId,
                "CityId", u.CityId, "DistrictId", u.DistrictId, "Address", u.Address, "ProfessionId", u.ProfessionId,
                "HeadImageUrl", u.HeadImageUrl),
                "Company", o("Id", c != null ? c.Id : Store.NO_COMPANY, "Name", c != null ? c.Name : ""),
                "Professions", db.Professions);
    }

    private static Addr address(User u, int id) {
        for (Addr a : u.Addresses) if (a.Id == id) return a;
        return null;
    }

    private static Addr defaultAddress(User u) {
        for (Addr a : u.Addresses) if (a.IsDefault) return a;
        return u.Addresses.isEmpty() ? null : u.Addresses.get(0);
    }

    private static String fullAddress(Addr a) {
        return (a.Province == null ? "" : a.Province + " " + a.City + " " + a.District + " ") + a.Address;
    }

    private static JsonObject addrJson(Addr a) {
        return o("Id", a.Id, "Receiver", a.Receiver, "Mobile", a.Mobile, "Company", a.Company, "Department", a.Department,
                "Address", fullAddress(a));
    }

    // ---- catalogue ----

    private static Prod prod(int id) throws Exception {
        Prod p = db.prod(id);
        if (p == null) throw new IllegalArgumentException("no product " + id);
        return p;
    }

    private static JsonObject brief(Prod p) {
        double[] m = Store.minPrice(p);
        return o("Id", p.Id, "Name", p.Name, "Description", p.Desc, "ImageUrl", img(p.Image),
                "MinPrice", String.valueOf(m[0]), "DispatchDays", String.valueOf((int) m[1]));
    }

    private static String imgHtml(String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append(b.length() == 0 ? "" : " <br />").append("<img src=\"").append(img(n)).append("\" alt=\"\" />");
        return b.toString();
    }

    private static JsonArray groupsJson(List<Grp> gs, Sel s, int anchor) {
        JsonArray a = new JsonArray();
        for (Grp g : gs) {
            String v = s.vals.get(g.Code);
            JsonArray crit = new JsonArray();
            if (g.O != null)
                for (int i = 0; i < g.O.size(); i++) {
                    String val = Store.opt(g.O.get(i))[0];
                    crit.add(o("Id", g.Id * 100 + i + 1, "Name", val, "Value", val, "IsSpecial", false,
                            "Checked", val.equalsIgnoreCase(v), "Code", val));
                }
            JsonObject j = o("Id", g.Id, "Name", g.Name, "Code", g.Code, "Disabled", false, "AnchorSequenceNumber", anchor++,
                    "Criterion", crit, "ParamImage", img("param-" + g.Code));
            if (g.In != null)
                j.add("InputCriterion", o("MinRangeValue", g.In.Min, "MaxRangeValue", g.In.Max, "Step", g.In.Step,
                        "UnitName", g.In.Unit, "InputValue", v == null ? "" : v));
            a.add(j);
        }
        return a;
    }

    /** The select-type reply for selection s of p; with an error the type list is empty (the app's error signal). */
    private static JsonObject productJson(Prod p, Sel s, String error) {
        boolean done = Store.complete(p, s) && error == null;
        double[] pr = Store.price(p, s);
        JsonArray codes = new JsonArray();
        codes.add(o("CriteriaGroupId", 0, "CriteriaCode", s.type == null ? "" : s.type.Code, "AnchorSequenceNumber", 1,
                "Name", "类型", "Separator", ""));
        List<Grp> all = Store.allGroups(p);
        for (int i = 0; i < all.size(); i++) {
            String v = s.vals.get(all.get(i).Code);
            codes.add(o("CriteriaGroupId", all.get(i).Id, "CriteriaCode", v == null ? "" : v, "AnchorSequenceNumber", i + 2,
                    "Name", all.get(i).Name, "Separator", "-"));
        }
        JsonArray types = new JsonArray();
        if (error == null)
            for (Type t : p.Types) types.add(o("Id", t.Id, "Name", t.Name, "Code", t.Code, "Checked", t == s.type));
        String pdf = BASE + "/pdf/catalog-" + p.Id + ".pdf";
        return o("Product", o("Id", p.Id, "Name", p.Name, "Description", p.Desc, "ImageUrl", img(p.Image),
                "Code", Store.code(p, s), "SummaryHtml", "", "DispatchDays", done ? (int) pr[1] : 0,
                "UnitPriceWithTax", done ? pr[0] : 0, "CompletedBasicCriterion", done,
                "CompletedAppendCriterion", p.Append.isEmpty() || s.vals.containsKey(p.Append.get(0).Code), "Codes", codes,
                "DimensionalDrawing", new Object[]{o("Html", imgHtml(p.Image + "-dim1", p.Image + "-dim2"))},
                "SpecificationTableHtml", p.Spec ? imgHtml(p.Image + "-spec") : ""),
                "Filter", o("TypeCriterion", types, "BasicCriteriaGroups", groupsJson(p.Groups, s, 2),
                        "AppendCriteriaGroups", groupsJson(p.Append, s, 2 + p.Groups.size()),
                        "TypeCriteriaGroupImageUrl", img(p.Image + "-types")),
                "Error", error == null ? "" : error, "PdfUrl", pdf, "PdfDownUrl", pdf);
    }

    /** Product/Choose: the app sends its whole selection (TypeId and criteria) each time. */
    private static Object choose(Req r) throws Exception {
        JsonObject j = r.json;
        Prod p = prod(toInt(str(j, "ProductId")));
        Sel s = new Sel();
        for (Type t : p.Types) if (t.Id == toInt(str(j, "TypeId"))) s.type = t;
        String error = null;
        if (j.has("Criterion"))
            for (JsonElement e : j.getAsJsonArray("Criterion")) {
                JsonObject c = e.getAsJsonObject();
                Grp g = Store.group(p, str(c, "GroupCode"));
                String[] opt = g == null ? null : Store.option(g, str(c, "Value"));
                if (opt == null) error = "参数值无效：" + str(c, "GroupCode") + "=" + str(c, "Value");
                else s.vals.put(g.Code, opt[0]);
            }
        if (error == null) error = Store.conflict(s);
        return productJson(p, s, error);
    }

    /** Product/List: products of a category subtree, filtered by list criteria; criteria ids are groupId*1000+value index. */
    private static Object productList(Req r) {
        JsonObject j = r.json;
        int cat = toInt(str(j, "CategoryId"));
        Map<Integer, JsonArray> wanted = new HashMap<>();
        if (j.has("CriteriaGroups"))
            for (JsonElement e : j.getAsJsonArray("CriteriaGroups"))
                wanted.put(e.getAsJsonObject().get("Id").getAsInt(), e.getAsJsonObject().getAsJsonArray("Criterion"));
        List<Prod> scope = new ArrayList<>();
        for (Prod p : db.Products) if (p.Published && db.inCat(p.ClassId, cat)) scope.add(p);
        // filter groups over the whole scope, so ids and options stay the same while filtering
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (Prod p : scope)
            for (Grp g : p.Groups) {
                JsonObject cg = groups.get(g.Id);
                if (cg == null) groups.put(g.Id, cg = o("Id", g.Id, "Name", g.Name, "Criterion", new JsonArray()));
                if (g.In != null) {
                    JsonObject in = cg.has("InputCriteria") ? cg.getAsJsonObject("InputCriteria")
                            : o("MinRangeValue", g.In.Min, "MaxRangeValue", g.In.Max, "InputValue", "");
                    in.addProperty("MinRangeValue", Math.min(in.get("MinRangeValue").getAsDouble(), g.In.Min));
                    in.addProperty("MaxRangeValue", Math.max(in.get("MaxRangeValue").getAsDouble(), g.In.Max));
                    cg.add("InputCriteria", in);
                }
            }
        for (Map.Entry<Integer, JsonObject> e : groups.entrySet()) {
            List<String> vals = db.values(e.getKey());
            JsonArray w = wanted.get(e.getKey());
            for (int i = 0; i < vals.size(); i++) {
                boolean used = false, checked = false;
                for (Prod p : scope)
                    for (Grp g : p.Groups) used |= g.Id == e.getKey() && g.O != null && Store.option(g, vals.get(i)) != null && g.In == null;
                if (w != null) for (JsonElement c : w) checked |= c.getAsJsonObject().get("Id").getAsInt() == e.getKey() * 1000 + i;
                double num;
                try {
                    num = Double.parseDouble(vals.get(i));
                } catch (NumberFormatException x) {
                    num = 0;
                }
                if (used) e.getValue().getAsJsonArray("Criterion").add(o("Id", e.getKey() * 1000 + i, "Name", vals.get(i), "Value", num, "Checked", checked));
            }
            if (w != null && e.getValue().has("InputCriteria"))
                for (JsonElement c : w)
                    if (c.getAsJsonObject().get("Id").getAsInt() == -1)
                        e.getValue().getAsJsonObject("InputCriteria").addProperty("InputValue", Store.num(str(c.getAsJsonObject(), "Value")));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (Prod p : scope) if (matches(p, wanted)) hits.add(brief(p));
        return o("Products", page(hits, toInt(str(j, "PageIndex")), toInt(str(j, "PageSize"))), "RecordCount", hits.size(),
                "CriteriaGroups", new ArrayList<>(groups.values()));
    }

    private static boolean matches(Prod p, Map<Integer, JsonArray> wanted) {
        for (Map.Entry<Integer, JsonArray> w : wanted.entrySet()) {
            boolean any = false;
            for (Grp g : p.Groups) {
                if (g.Id != w.getKey()) continue;
                for (JsonElement e : w.getValue()) {
                    int id = e.getAsJsonObject().get("Id").getAsInt();
                    List<String> vals = db.values(g.Id);
                    String v = id == -1 ? Store.num(str(e.getAsJsonObject(), "Value"))
                            : id % 1000 < vals.size() ? vals.get(id % 1000) : null;
                    any |= Store.option(g, v) != null;
                }
            }
            if (!any) return false;
        }
        return true;
    }

    /** Search text match on name, description, type code or a full code; number = the full code when it is one. */
    private static List<JsonObject> search(String keyword) {
        String k = keyword.trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (Prod p : db.Products) {
            if (!p.Published || k.isEmpty()) continue;
            double[] code = Store.priceOf(p, keyword.trim().toUpperCase());
            boolean hit = code != null || p.Name.toLowerCase().contains(k) || p.Desc.toLowerCase().contains(k);
            for (Type t : p.Types) hit |= t.Code.toLowerCase().startsWith(k);
            if (!hit) continue;
            double[] m = code != null ? code : Store.minPrice(p);
            JsonObject row = o("productId", p.Id, "classId", p.ClassId, "productName", p.Name, "description", p.Desc,
                    "catalogUrl", img(p.Image), "minPrice", String.valueOf(m[0]), "deliverys", String.valueOf((int) m[1]));
            if (code != null) row.addProperty("number", keyword.trim().toUpperCase());
            rows.add(row);
        }
        return rows;
    }

    // ---- cart / quotes / orders ----

    /** A {ProductId, ProductCode, Count} item of a request. */
    private static Line line(JsonElement e) {
        Line l = new Line();
        l.ProductId = toInt(str(e.getAsJsonObject(), "ProductId"));
        l.Code = str(e.getAsJsonObject(), "ProductCode");
        l.Count = Math.max(1, toInt(str(e.getAsJsonObject(), "Count")));
        return l;
    }

    private static Line find(List<Line> l, int id) {
        for (Line x : l) if (x.Id == id) return x;
        return null;
    }

    /** Copies of the chosen cart lines, priced now; unpriceable lines are dropped. */
    private static List<Line> priced(User u, List<Integer> ids) {
        List<Line> out = new ArrayList<>();
        for (Line l : u.Cart) {
            double[] pr = db.prod(l.ProductId) == null ? null : Store.priceOf(db.prod(l.ProductId), l.Code);
            if (!ids.contains(l.Id) || pr == null) continue;
            Line c = G.fromJson(G.toJson(l), Line.class);
            c.Price = pr[0];
            c.Days = (int) pr[1];
            out.add(c);
        }
        return out;
    }

    /** {total with tax, total without tax, tax, item count}. */
    private static double[] total(List<Line> ls) {
        double t = 0, n = 0;
        for (Line l : ls) {
            t += money(l.Price * l.Count);
            n += l.Count;
        }
        double without = money(t / (1 + db.TaxRate / 100.0));
        return new double[]{money(t), without, money(t - without), n};
    }

    private static JsonObject lineJson(Line l, boolean quoted) {
        Prod p = db.prod(l.ProductId);
        JsonObject j = o("Id", p.Id, "Code", l.Code, "Name", p.Name, "ImageUrl", img(p.Image), "Count", l.Count,
                "UnitPriceWithTax", l.Price, "SubtotalWithTax", money(l.Price * l.Count), "DispatchDays", l.Days,
                "DispatchDate", Store.iso(l.Days), "CustomCode", "", "Published", p.Published, "Remark", "", "IsGift", false,
                "AttachmentUrl", "", "SubProducts", new JsonArray(), "BasketItemId", l.Id, "CategoryId", p.ClassId, "SmallClassId", p.ClassId);
        if (quoted) {
            j.add("QuotedItemId", G.toJsonTree(l.Id));
            j.add("CanPurchase", G.toJsonTree(!l.Ordered));
            j.add("Status", G.toJsonTree(l.Ordered ? 2 : 1));
            j.add("StatusName", G.toJsonTree(l.Ordered ? "已订购" : "已报价"));
            j.add("Audited", G.toJsonTree(true));
            j.add("NoQuotation", G.toJsonTree(false));
        }
        return j;
    }

    private static JsonArray linesJson(List<Line> ls, boolean quoted) {
        JsonArray a = new JsonArray();
        for (Line l : ls) a.add(lineJson(l, quoted));
        return a;
    }

    private static JsonObject invoiceJson(Inv i) {
        return i == null ? null : o("Id", i.Type + 1, "Type", i.Type, "Title", i.Title, "Company", i.Company,
                "TaxpayerCode", i.TaxpayerCode, "Address", i.Address, "Telephone", i.Telephone, "Bank", i.Bank, "BankAccount", i.BankAccount);
    }

    private static JsonObject purchase(User u, List<Line> ls, int quoteId, Addr a) {
        double[] t = total(ls);
        Inv inv = null;
        for (Inv i : u.Invoices) if (i.IsDefault) inv = i;
        List<Coupon> usable = new ArrayList<>();
        for (Coupon c : db.Coupons) if (Integer.valueOf(u.Id).equals(c.Owner) && status(c) == 1 && c.TotalAmount <= t[0]) usable.add(c);
        Company c = company(u);
        return o("OrderId", quoteId, "PurchasedSummary", o("PurchaseNumber", quoteId == 0 ? "" : quote(u, quoteId).PurchaseNumber, "Count", ls.size(), "TotalWithoutTax", t[1],
                "Shipping", 0, "ShippingDiscount", 0, "Tax", t[2], "TotalWithTax", t[0], "AdvanceAmount", 0, "Products", linesJson(ls, false)),
                "PaymentInformation", o("Company", c != null ? c.Name : u.CompanyName, "Department", u.Department, "Purchaser", u.Name,
                        "CustomerCode", c != null ? c.SystemCode : ""),
                "Invoice", invoiceJson(inv), "Address", a, "AdvanceRatio", 0, "Coupons", usable);
    }

    private static Quote quote(User u, int id) {
        for (Quote q : db.Quotes) if (q.Id == id && q.UserId == u.Id) return q;
        return null;
    }

    private static Order order(User u, int id) {
        for (Order o : db.Orders) if (o.Id == id && o.UserId == u.Id) return o;
        return null;
    }

    private static boolean purchasable(Quote q) {
        for (Line l : q.Lines) if (!l.Ordered) return true;
        return false;
    }

    private static JsonObject quoteJson(User u, Quote q, boolean detail) {
        double[] t = total(q.Lines);
        Company c = company(u);
        JsonObject j = o("Id", q.Id, "Number", q.Number, "PurchaseNumber", q.PurchaseNumber, "QuotedDate", q.QuotedDate,
                "ExpiryDate", q.ExpiryDate, "Purchaser", u.Name, "TotalWithTax", t[0], "CanPurchase", purchasable(q),
                "Products", linesJson(q.Lines, true));
        if (detail) {
            j.add("Address", addrJson(q.Address));
            j.add("PurchaseInformation", o("Company", c != null ? c.Name : u.CompanyName, "Department", u.Department,
                    "Purchaser", u.Name, "CustomerCode", c != null ? c.SystemCode : "", "Mobile", u.Mobile));
            for (Object[] kv : new Object[][]{{"TotalWithoutTax", t[1]}, {"Tax", t[2]}, {"Shipping", 0}, {"ShippingDiscount", 0},
                    {"FreightToBeCollected", true}, {"Count", q.Lines.size()}, {"CreditBenefitSurplusAmount", 0}, {"AmountOfConcessions", 0}})
                j.add((String) kv[0], G.toJsonTree(kv[1]));
        }
        return j;
    }

    private static final String[] ORDER_STATUS = {"", "", "全部", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};

    private static String payName(String code) {
        return "501".equals(code) ? "在线支付" : "502".equals(code) ? "银行转账" : "预付定金";
    }

    /** Creates an order from priced lines; a coupon must be the user's, unused and within the order amount. */
    private static Object placeOrder(User u, JsonObject j, List<Line> ls, Addr a) {
        if (!u.CanPurchase) return "您没有订购权限!";
        if (ls.isEmpty()) return "没有可订购的产品!";
        if (a == null) return "请选择收货地址";
        double[] t = total(ls);
        String cn = str(j, "CouponNumber");
        Coupon c = cn == null || cn.isEmpty() ? null : db.coupon(cn);
        if (cn != null && !cn.isEmpty() && (c == null || !Integer.valueOf(u.Id).equals(c.Owner) || status(c) != 1 || c.TotalAmount > t[0]))
            return "礼品券不可用";
        Order o = new Order();
        o.Id = db.nextId++;
        o.UserId = u.Id;
        o.Number = "SO" + Store.date(0, "yyyyMMdd") + o.Id;
        o.PurchaseNumber = str(j, "PurchaseNumber") == null ? "" : str(j, "PurchaseNumber");
        o.PurchasedDate = Store.iso(0);
        o.ExpiryDate = Store.shown(3);
        o.PayMethod = str(j, "PayMethod") == null ? "501" : str(j, "PayMethod");
        o.Purchaser = str(j, "Purchaser") == null ? u.Name : str(j, "Purchaser");
        o.Department = str(j, "Department");
        o.DispatchMethod = str(j, "DispatchMethod");
        o.Address = a;
        if ("true".equals(str(j, "NeedInvoice")) && j.get("Invoice").isJsonObject()) o.Invoice = G.fromJson(j.get("Invoice"), Inv.class);
        if (c != null) {
            c.Status = 2;
            o.Coupon = c.Description;
        }
        for (Line l : ls) {
            Line x = G.fromJson(G.toJson(l), Line.class);
            x.Id = db.nextId++;
            o.Lines.add(x);
        }
        db.Orders.add(0, o);
        return o;
    }

    private static JsonObject orderJson(User u, Order o, boolean detail) {
        double[] t = total(o.Lines);
        boolean paid = o.Status != 3;
        String method = payName(o.PayMethod);
        JsonArray products = linesJson(o.Lines, false);
        for (JsonElement e : products) {
            e.getAsJsonObject().addProperty("DeliveryStatusName", o.ShippedOn != null ? "已发货" : "未发货");
            e.getAsJsonObject().addProperty("DetailStatusName", ORDER_STATUS[o.Status]);
        }
        JsonObject j = o("Id", o.Id, "Number", o.Number, "PurchaseNumber", o.PurchaseNumber, "PurchasedDate", detail ? o.PurchasedDate : o.PurchasedDate.replace('T', ' '),
                "Purchaser", o.Purchaser, "ExpiryDate", o.ExpiryDate, "TotalWithTax", t[0], "PaymentMethod", method,
                "IsOnlinePaymentMethod", "501".equals(o.PayMethod), "IsGeneralPaymentMethod", "502".equals(o.PayMethod),
                "Status", o.Status, "StatusName", ORDER_STATUS[o.Status], "PaidOn", o.PaidOn, "PaidAmount", o.PaidAmount,
                "Payment", o("MethodName", method, "StatusName", paid ? "已付款" : "未付款", "NeedsAgreement", false),
                "PayInfo", paid ? "已于" + o.PaidOn.replace('T', ' ') + "支付¥" + o.PaidAmount : "", "Products", products);
        if (detail) {
            Company c = company(u);
            j.add("Invoice", invoiceJson(o.Invoice));
            j.add("Address", addrJson(o.Address));
            j.add("Bank", db.Bank);
            boolean shipped = o.ShippedOn != null;
            j.add("Dispatch", o("MethodName", "0".equals(o.DispatchMethod) ? "分批发货" : "整单发货", "ExpressName", shipped ? "顺丰速运" : "",
                    "ExpressNumber", shipped ? "SF" + (1000000000L + o.Id) : "", "Flow", shipped
                            ? new Object[]{o("Time", o.ShippedOn, "FTime", o.ShippedOn, "Context", "【深圳市】顺丰速运 已收取快件")} : new Object[0]));
            j.add("PurchaseInformation", o("Company", c != null ? c.Name : u.CompanyName, "Department", o.Department, "Purchaser", o.Purchaser,
                    "Mobile", u.Mobile, "CustomerCode", c != null ? c.SystemCode : "", "Address", fullAddress(o.Address)));
            for (Object[] kv : new Object[][]{{"TotalWithoutTax", t[1]}, {"Tax", t[2]}, {"Shipping", 0}, {"ShippingDiscount", 0},
                    {"FreightToBeCollected", true}, {"Count", o.Lines.size()}, {"AdvanceAmount", 0}, {"AmountOfConcessions", 0},
                    {"Audited", true}, {"Coupon", o.Coupon == null ? "" : o.Coupon}, {"CustomerEmail", u.Email},
                    {"ServiceEmail", "service@shop.example"}, {"ServiceTelephone", "4000-000-000"}, {"PaymentMethodCode", o.PayMethod}})
                j.add((String) kv[0], G.toJsonTree(kv[1]));
        }
        return j;
    }

    /** 1 unused, 2 used, 3 expired (an unused coupon past ToDate turns 3). */
    private static int status(Coupon c) {
        if (c.Status == 1 && c.ToDate != null && c.ToDate.compareTo(Store.iso(0)) < 0) c.Status = 3;
        return c.Status;
    }

    // ---- files and pages ----

    private static Object files(Req r, String key) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (key.startsWith("/img/")) {
            Raw up = uploads.get(name);
            return up != null ? up : new Raw(200, "image/png", Media.placeholder(name));
        }
        if (key.startsWith("/pdf/"))
            return new Raw(200, "application/pdf", Media.pdf("Product drawing", name, "Stub server sample document"));
        if (key.startsWith("/app/"))
            return new Raw(200, "application/vnd.android.package-archive", Media.apk(db.Update.get("Version").getAsString()));
        switch (key) {
            case "/terms":
                return html("用户协议", "<p>欢迎使用示例商城。注册或使用本应用即表示您同意：账户仅限本人使用；"
                        + "下单、报价与支付须遵守平台规则；平台可在法律允许范围内调整服务。</p>");
            case "/privacy":
                return html("隐私政策", "<p>我们仅为提供服务收集手机号、姓名、公司、收货地址等必要信息，"
                        + "用于登录、下单与配送；未经同意不会向第三方提供。您可在账户中修改或删除个人信息。</p>");
            case "/threedapi/home/threedview": {
                String code = models.get(r.p("orderId"));
                if (code == null) return html("3D预览", "<p>模型不存在</p>");
                return html("3D预览", "<p>" + code + "</p><div style=\"width:120px;height:120px;margin:60px auto;background:#4a90d9;"
                        + "animation:s 4s linear infinite\"></div><style>@keyframes s{to{transform:rotate3d(1,1,0,360deg)}}</style>");
            }
            case "/threedapi/threed/download3dfile": {
                Raw f = new Raw(200, "application/octet-stream", ("ISO-10303-21;\nHEADER;\nFILE_NAME('" + r.p("fileName")
                        + "');\nENDSEC;\nDATA;\nENDSEC;\nEND-ISO-10303-21;\n").getBytes(StandardCharsets.UTF_8));
                f.headers.put("Content-Disposition", "attachment; filename=\"" + r.p("fileName") + "\"");
                return f;
            }
            default:
                return json(404, o("Message", "not found: " + r.path));
        }
    }

    // ---- routes ----

    static {
        // account
        route(PUBLIC, "/Home/SignIn", (r, n) -> {
            JsonObject m = r.model("Model");
            User u = db.userByMobile(String.valueOf(str(m, "Username")));
            if (u == null || u.Password.isEmpty() || !u.Password.equals(str(m, "Password"))) return fail("用户名或密码错误");
            return ok(newTicket(u));
        });
        route(PUBLIC, "/Home/MobileVerifyLogin2", (r, n) -> {
            JsonObject m = r.model("Model");
            String mobile = str(m, "Username");
            if (!codeOk(mobile, str(m, "VerifyCode"))) return fail("短信验证码错误");
            User u = db.userByMobile(mobile);
            return u == null ? fail("该手机号未注册") : ok(newTicket(u));
        });
        route(PUBLIC, "/api/sms/GetImageVerifyCode", (r, n) -> {
            String text = digits(4), sid = hex(16), guid = UUID.randomUUID().toString();
            captchas.put(sid, text);
            captchas.put(guid, text);
            lastCaptcha = text;
            Raw out = new Raw(200, "image/png", Media.captcha(text));
            out.headers.put("ValidateCode", guid);
            out.headers.put("Set-Cookie", "mymooo.session=" + sid + "; path=/; HttpOnly");
            return out;
        });
        route(PUBLIC, "/Account/SendVerifyCode", (r, n) -> {
            if (!captchaOk(r)) return fail("图片验证码错误");
            if (db.userByMobile(r.p("Username")) == null) return fail("该手机号未注册");
            captchaPassed.add(r.p("Username"));
            return ok(null);
        });
        route(PUBLIC, "/Account/SendSignUpVerifyCode2", (r, n) -> {
            if (!captchaOk(r)) return fail("图片验证码错误");
            if (db.userByMobile(r.p("Username")) != null) return fail("该手机号已注册");
            captchaPassed.add(r.p("Username"));
            return ok(null);
        });
        route(PUBLIC, "/Home/SendLoginVerifyCode", (r, n) -> {
            if (!captchaPassed.remove(r.p("Username"))) return fail("请先完成图片验证码");
            return db.userByMobile(r.p("Username")) == null ? fail("该手机号未注册") : issueCode(r.p("Username"));
        });
        route(PUBLIC, "/FactoryCustManage/SendRegisterVerifyCode", (r, n) ->
                captchaPassed.remove(r.p("Username")) ? issueCode(r.p("Username")) : fail("请先完成图片验证码"));
        route(PUBLIC, "/Account/SendForgotPasswordVerifyCode2", (r, n) -> {
            if (!captchaOk(r)) return fail("图片验证码错误");
            return db.userByMobile(r.p("Username")) == null ? fail("该手机号未注册") : issueCode(r.p("Username"));
        });
        route(PUBLIC, "/Account/ValidateVerifyCodeOfForgotPassword2", (r, n) -> {
            if (!codeOk(r.p("Username"), r.p("VerifyCode"))) return fail("验证码错误");
            resetAllowed.add(r.p("Username"));
            return ok(r.p("Username"));
        });
        route(PUBLIC, "/Account/ChangePassword", (r, n) -> {
            User u = db.userByMobile(r.p("Username"));
            if (u == null || !resetAllowed.contains(u.Mobile)) return fail("请先验证手机号");
            if (r.p("Password") == null || r.p("Password").length() < 6) return fail("密码长度不能小于6位!");
            u.Password = r.p("Password");
            resetAllowed.remove(u.Mobile);
            return ok(null);
        });
        route(PUBLIC, "/FactoryCustManage/SaveRegister", (r, n) -> {
            JsonObject m = r.model("Model");
            String mobile = str(m, "Mobile") != null ? str(m, "Mobile") : str(m, "Username"), pwd = str(m, "Password");
            if (mobile == null || db.userByMobile(mobile) != null) return fail("该手机号已注册");
            if (!codeOk(mobile, str(m, "VerifyCode"))) return fail("短信验证码错误");
            if (pwd == null || pwd.length() < 6) return fail("密码长度不能小于6位!");
            User u = new User();
            u.Id = db.nextId++;
            u.Mobile = mobile;
            u.Password = pwd;
            if (str(m, "Name") != null) u.Name = str(m, "Name");
            db.Users.add(u);
            return ok(null);
        });
        route(FLAG, "/Password/Modify", (r, u) -> {
            if (!u.Password.equals(r.p("OldPassword"))) return fail("旧密码错误");
            if (r.p("NewPassword") == null || r.p("NewPassword").length() < 6) return fail("密码长度不能小于6位!");
            u.Password = r.p("NewPassword");
            return ok(null);
        });
        route(FLAG, "/Home/AppLogoff", (r, u) -> {
            tickets.remove(r.ticket);
            return ok(null);
        });

        // profile
        route(AUTH, "/Profile/Get", (r, u) -> userJson(u));
        route(FLAG, "/Profile/Save", (r, u) -> {
            u.Name = r.p("Name");
            u.Sex = r.p("Sex");
            if (company(u) == null && r.p("Company") != null) u.CompanyName = r.p("Company");
            u.ProfessionId = r.p("ProfessionId");
            u.Province = r.p("Province");
            u.ProvinceId = r.i("ProvinceId");
            u.City = r.p("City");
            u.CityId = r.i("CityId");
            u.District = r.p("District");
            u.DistrictId = r.i("DistrictId");
            u.Address = r.p("Address");
            return ok(null);
        });
        route(FLAG, "/FactoryCustManage/UpUserHeadImg", (r, u) -> {
            Raw f = r.file();
            if (f == null || f.data.length == 0) return fail("没有图片");
            String name = "avatar-" + u.Id + "-" + db.nextId++;
            uploads.put(name, f);
            u.HeadImageUrl = BASE + "/img/" + name;
            return ok(u.HeadImageUrl);
        });
        route(AUTH, "/Can", (r, u) -> o("CanPay", u.CanPay, "CanPurchase", u.CanPurchase, "CanQuote", u.CanQuote));

        // contacts and companies
        route(AUTH, "/User/List", (r, u) -> {
            Company c = company(u);
            List<JsonObject> users = new ArrayList<>();
            for (User x : db.Users)
                if (c != null && x.Companies.contains(c.Id))
                    users.add(o("Id", x.Id, "Name", x.Name, "Department", x.Department, "Permission", o("IsAdmin", c.AdminId == x.Id,
                            "CanQuote", x.CanQuote, "CanPurchase", x.CanPurchase, "CanPay", x.CanPay)));
            return o("Users", page(users, r.i("PageIndex"), r.i("PageSize")), "Total", users.size(),
                    "CurrentUserIsAdmin", isAdmin(u), "CurrentUserId", u.Id);
        });
        route(AUTH, "/User/Get", (r, u) -> {
            User x = member(u, r.i("Id"));
            if (x == null) return err("用户不存在");
            return o("CompanySystemCode", company(u).SystemCode, "Professions", db.Professions,
                    "User", o("Mobile", x.Mobile, "Name", x.Name, "Sex", x.Sex, "Email", x.Email, "Department", x.Department,
                            "Profession", o("Id", x.ProfessionId, "Name", db.profession(x.ProfessionId)),
                            "Permission", o("CanQuote", x.CanQuote, "CanPurchase", x.CanPurchase, "CanPay", x.CanPay)));
        });
        route(FLAG, "/User/Add", (r, u) -> {
            if (!isAdmin(u)) return contactResult(false, "只有管理员可以添加用户");
            String mobile = str(r.json, "Mobile");
            User x = db.userByMobile(String.valueOf(mobile));
            if (x != null) {
                if (x.Companies.contains(u.CompanyId)) return contactResult(false, "该用户已在本公司");
                x.Companies.add(u.CompanyId);
                if (x.CompanyId == null) x.CompanyId = u.CompanyId;
                return contactResult(true, "");
            }
            if (!codeOk(mobile, str(r.json, "VerifyCode"))) return contactResult(false, "短信验证码错误");
            x = new User();
            x.Id = db.nextId++;
            x.Mobile = mobile;
            for (String k : new String[]{"Name", "Sex", "Email", "Department", "ProfessionId"})
                if (str(r.json, k) != null) User.class.getDeclaredField(k).set(x, str(r.json, k));
            x.Companies.add(u.CompanyId);
            x.CompanyId = u.CompanyId;
            db.Users.add(x);
            JsonObject res = contactResult(true, "");
            res.addProperty("Id", x.Id);
            return res;
        });
        route(FLAG, "/User/Modify", (r, u) -> {
            User x = member(u, r.i("UserId"));
            if (!isAdmin(u) || x == null) return contactResult(false, "只有管理员可以修改用户");
            x.Name = r.p("Name");
            x.Sex = r.p("Sex");
            x.Department = r.p("Department");
            // The app sends ProfessionId only when a position was picked.
            if (r.p("ProfessionId") != null) x.ProfessionId = r.p("ProfessionId");
            x.CanQuote = Boolean.parseBoolean(r.p("CanQuote"));
            x.CanPurchase = Boolean.parseBoolean(r.p("CanPurchase"));
            x.CanPay = Boolean.parseBoolean(r.p("CanPay"));
            return contactResult(true, "");
        });
        route(FLAG, "/User/Remove", (r, u) -> {
            User x = member(u, r.i("Id"));
            if (!isAdmin(u) || x == null || x == u) return contactResult(false, "不能移除该用户");
            x.Companies.remove(u.CompanyId);
            if (u.CompanyId.equals(x.CompanyId)) x.CompanyId = x.Companies.isEmpty() ? null : x.Companies.get(0);
            return contactResult(true, "");
        });
        route(FLAG, "/User/ChangeAdmin", (r, u) -> {
            User x = member(u, r.i("UserId"));
            if (!isAdmin(u) || x == null) return contactResult(false, "只有管理员可以变更管理员");
            company(u).AdminId = x.Id;
            return contactResult(true, "");
        });
        route(AUTH, "/User/HadJoined", (r, u) -> {
            User x = db.userByMobile(String.valueOf(r.p("Mobile")));
            return o("MobileIsExists", x != null, "HadJoined", x != null && u.CompanyId != null && x.Companies.contains(u.CompanyId));
        });
        route(AUTH, "/Company/List", (r, u) -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : u.Companies) l.add(o("Id", id, "Name", db.company(id).Name));
            return o("Companys", l);
        });
        route(FLAG, "/Company/Change", (r, u) -> {
            if (!u.Companies.contains(r.p("Id"))) return contactResult(false, "不属于该企业");
            u.CompanyId = r.p("Id");
            return contactResult(true, "");
        });

        // addresses and invoices
        route(FLAG, "/FactoryCustManage/GetCustAddrList", (r, u) -> ok(u.Addresses));
        route(FLAG, "/FactoryCustManage/CustAddrUpdate", (r, u) -> {
            JsonObject in = r.model("model");
            Addr old = address(u, toInt(str(in, "Id")));
            JsonObject cur = old == null ? new JsonObject() : G.toJsonTree(old).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : in.entrySet()) cur.add(e.getKey(), e.getValue());
            // IsDefault 1 makes this the default address, 0 takes the default away.
            cur.addProperty("IsDefault", in.has("IsDefault") ? str(in, "IsDefault").matches("1|true") : old != null && old.IsDefault);
            Addr a = G.fromJson(cur, Addr.class);
            if (old == null) a.Id = db.nextId++;
            if (u.Addresses.isEmpty()) a.IsDefault = true;
            if (a.IsDefault) for (Addr x : u.Addresses) x.IsDefault = false;
            if (old == null) u.Addresses.add(a);
            else u.Addresses.set(u.Addresses.indexOf(old), a);
            return ok(a.Id);
        });
        route(FLAG, "/FactoryCustManage/DeleteAddr", (r, u) -> {
            Addr a = address(u, r.i("addrId"));
            if (a == null) return fail("地址不存在");
            u.Addresses.remove(a);
            if (a.IsDefault && !u.Addresses.isEmpty()) u.Addresses.get(0).IsDefault = true;
            return ok(null);
        });
        route(AUTH, "/Invoice/List", (r, u) -> o("Invoice", u.Invoices, "InvoiceReceiver", u.InvoiceReceiver));
        route(FLAG, "/Invoice/Save", (r, u) -> {
            JsonObject j = r.json;
            int type = toInt(str(j, "Type"));
            Inv inv = null;
            for (Inv i : u.Invoices) {
                if (i.Type == type) inv = i;
                i.IsDefault = false;
            }
            if (inv == null) u.Invoices.add(inv = new Inv());
            inv.Type = type;
            inv.IsDefault = true;
            // A VAT invoice is titled with its Company (the app reads that item's Title into et_company).
            inv.Title = String.valueOf(type == 2 || str(j, "Title") == null || str(j, "Title").isEmpty() ? str(j, "Company") : str(j, "Title"));
            inv.TaxNumber = str(j, "taxNumber");
            for (String k : new String[]{"TaxpayerCode", "Address", "Telephone", "Bank", "BankAccount", "Company"})
                Inv.class.getDeclaredField(k).set(inv, str(j, k));
            if (j.has("InvoiceReceiver"))
                u.InvoiceReceiver = o("Name", str(j, "InvoiceReceiver"), "Contact", str(j, "ContactOfInvoiceReceiver"),
                        "Address", str(j, "AddressOfInvoiceReceive"));
            return ok(null);
        });

        // catalogue
        route(PUBLIC, "/App/Home", (r, n) -> {
            List<String> sliders = new ArrayList<>();
            for (String s : db.Sliders) sliders.add(img(s));
            return o("Sliders", sliders, "Tree", o("classId", 0, "className", "全部", "categories", db.Categories));
        });
        route(PUBLIC, "/api/ProductClass/ProductClassTree", (r, n) -> o("success", true, "data", o("categories", db.Categories)));
        route(PUBLIC, "/Warehouse/ProductList", (r, n) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Prod p : db.Products)
                if (p.Published)
                    rows.add(o("ProductId", p.Id, "ClassId", p.ClassId, "ProductName", p.Name, "ImageUrl", img(p.Image),
                            "MinPrice", String.valueOf(Store.minPrice(p)[0])));
            return o("Rows", page(rows, r.i("PageIndex"), r.i("PageSize")));
        });
        route(PUBLIC, "/Product/List", (r, n) -> productList(r));
        route(PUBLIC, "/Product", (r, n) -> {
            Prod p = prod(r.i("ProductId"));
            Sel s = Store.parse(p, r.p("ProductCode"));
            return productJson(p, s == null ? new Sel() : s, null);
        });
        route(PUBLIC, "/Product/Choose", (r, n) -> choose(r));
        route(FLAG, "/api/productnumber/NumberPrice", (r, u) -> {
            Prod p = db.prod(r.i("productId"));
            double[] pr = p == null ? null : Store.priceOf(p, String.valueOf(r.p("number")));
            return pr == null ? o("success", false) : o("success", true, "data", o("price", pr[0], "delivery", (int) pr[1]));
        });
        route(PUBLIC, "/api/Product/SearchIndex", (r, n) -> {
            Prod p = db.prod(r.i("productId"));
            if (p == null) return o("success", false);
            double[] m = Store.minPrice(p);
            return o("success", true, "data", o("productId", p.Id, "classId", p.ClassId, "productName", p.Name,
                    "description", p.Desc, "catalogUrl", img(p.Image), "minPrice", String.valueOf(m[0]), "deliverys", String.valueOf((int) m[1])));
        });
        route(PUBLIC, "/api/Product/Search", (r, n) -> {
            List<JsonObject> rows = search(String.valueOf(r.p("keyword")));
            return o("rows", page(rows, r.i("from"), r.i("size")), "total", rows.size());
        });
        route(PUBLIC, "/Search/Replace", (r, n) -> {
            String k = String.valueOf(r.p("Keyword")).trim().toLowerCase();
            List<JsonObject> l = new ArrayList<>();
            for (Prod p : db.Products) {
                boolean hit = false;
                for (String x : p.Replaces) hit |= !k.isEmpty() && (k.contains(x.toLowerCase()) || x.toLowerCase().contains(k));
                for (Type t : p.Types) hit |= !k.isEmpty() && k.startsWith(t.Code.toLowerCase());
                if (!hit || !p.Published) continue;
                JsonObject b = brief(p);
                b.addProperty("Code", p.Types.get(0).Code);
                l.add(b);
            }
            return o("Products", l);
        });
        route(PUBLIC, "/threedapi/Threed/GetUrl", (r, n) -> {
            Prod p = db.prod(toInt(str(r.json, "productId")));
            String code = String.valueOf(str(r.json, "number"));
            if (p == null || Store.priceOf(p, code) == null) return o("success", false, "errorMessage", "该型号暂无3D模型");
            String id = "m" + db.nextId++;
            models.put(id, code);
            return o("success", true, "data", id, "errorMessage", "");
        });
        route(FLAG, "/threedapi/Threed/GetViewFile", (r, u) -> {
            String code = models.get(r.p("orderid")), type = String.valueOf(r.p("fileType"));
            return code == null ? o("success", false)
                    : o("success", true, "data", o("meshFile", r.p("orderid") + "_" + type, "fileName", code + "." + type.toLowerCase()));
        });
        route(PUBLIC, "/App/Setting", (r, n) -> o("taxRate", db.TaxRate));
        route(PUBLIC, "/App", (r, n) -> {
            JsonObject up = db.Update.deepCopy();
            up.addProperty("Url", BASE + up.get("Url").getAsString());
            return ok(up);
        });

        // favorites
        route(AUTH, "/Favorite/All", (r, u) -> {
            List<JsonObject> items = new ArrayList<>();
            for (Line l : u.Favorites) {
                Prod p = db.prod(l.ProductId);
                items.add(o("Product", o("Id", p.Id, "Code", l.Code, "Name", p.Name, "ImageUrl", img(p.Image), "Published", p.Published)));
            }
            return o("Items", items);
        });
        route(FLAG, "/Favorite", (r, u) -> {
            for (JsonElement e : r.json.getAsJsonArray("Products")) {
                Line l = line(e);
                boolean dup = db.prod(l.ProductId) == null;
                for (Line f : u.Favorites) dup |= f.ProductId == l.ProductId && String.valueOf(f.Code).equals(String.valueOf(l.Code));
                if (!dup) u.Favorites.add(l);
            }
            return ok(null);
        });
        route(FLAG, "/Favorite/Cancel", (r, u) -> {
            for (JsonElement e : r.json.getAsJsonArray("Products")) {
                Line l = line(e);
                u.Favorites.removeIf(f -> f.ProductId == l.ProductId && String.valueOf(f.Code).equals(String.valueOf(l.Code)));
            }
            return ok(null);
        });

        // cart
        route(AUTH, "/Basket/Summary", (r, u) -> {
            List<JsonObject> items = new ArrayList<>(), invalid = new ArrayList<>();
            double sum = 0;
            for (Line l : u.Cart) {
                Prod p = db.prod(l.ProductId);
                double[] pr = Store.priceOf(p, l.Code);
                double price = pr == null ? 0 : pr[0], sub = money(price * l.Count);
                JsonObject j = o("Id", l.Id, "Count", l.Count, "Code", l.Code, "SubtotalWithTax", sub,
                        "Product", o("Id", p.Id, "Name", p.Name, "Code", l.Code, "UnitPriceWithTax", price,
                                "DispatchDays", pr == null ? 0 : (int) pr[1], "ImageUrl", img(p.Image), "Published", p.Published, "MaxQuantity", p.Max));
                (p.Published ? items : invalid).add(j);
                if (p.Published) sum += sub;
            }
            return o("Items", items, "InvalidItems", invalid, "TotalWithTax", money(sum), "Count", items.size(), "CreditBenefitSurplusAmount", 0);
        });
        route(FLAG, "/api/Basket/AddProductToBasket", (r, u) -> {
            int added = 0;
            for (JsonElement e : r.json.getAsJsonArray("Products")) {
                Line l = line(e);
                Prod p = db.prod(l.ProductId);
                if (p == null || l.Code == null || Store.priceOf(p, l.Code) == null) continue;
                Line same = null;
                for (Line c : u.Cart) if (c.ProductId == l.ProductId && c.Code.equalsIgnoreCase(l.Code)) same = c;
                if (same != null) same.Count += l.Count;
                else {
                    l.Id = db.nextId++;
                    u.Cart.add(l);
                }
                added++;
            }
            return added > 0 ? basketResult(true, "", null) : basketResult(false, "型号不完整或无效，加入失败", null);
        });
        route(FLAG, "/api/Basket/UpdateProductCount", (r, u) -> {
            Line l = find(u.Cart, toInt(str(r.json, "itemId")));
            int count = toInt(str(r.json, "count"));
            if (l == null || count < 1) return basketResult(false, "数量无效", null);
            Prod p = db.prod(l.ProductId);
            if (p.Max > 0 && count > p.Max) return basketResult(false, "超过最大订购数量" + (int) p.Max, null);
            l.Count = count;
            double[] pr = Store.priceOf(p, l.Code);
            return basketResult(true, "", pr == null ? o("dispatchDays", -1, "unitPriceWithTax", -1, "subTotalWithTax", -1)
                    : o("dispatchDays", (int) pr[1], "unitPriceWithTax", pr[0], "subTotalWithTax", money(pr[0] * count)));
        });
        route(FLAG, "/Basket/DeleteProducts", (r, u) -> {
            List<Integer> ids = ints(r.json, "BasketItemIdList");
            u.Cart.removeIf(l -> ids.contains(l.Id));
            return ok(null);
        });

        // quotes
        route(AUTH, "/Quote/Basket", (r, u) -> {
            List<Line> ls = priced(u, ints(r.json, "BasketItemIdList"));
            if (ls.isEmpty()) return err("没有选择产品!");
            double[] t = total(ls);
            return o("Address", defaultAddress(u), "QuotedSummary", o("Count", ls.size(), "TotalWithoutTax", t[1], "Shipping", 0,
                    "ShippingDiscount", 0, "Tax", t[2], "TotalWithTax", t[0], "FreightToBeCollected", true, "Products", linesJson(ls, false)));
        });
        route(AUTH, "/Quote/PlaceOrder", (r, u) -> {
            List<Integer> ids = ints(r.json, "BasketItemIdList");
            List<Line> ls = priced(u, ids);
            Addr a = address(u, toInt(str(r.json, "AddressId")));
            if (!u.CanQuote) return err("您没有报价权限!");
            if (ls.isEmpty() || a == null) return err(ls.isEmpty() ? "没有选择产品!" : "请选择收货地址");
            Quote q = new Quote();
            q.Id = db.nextId++;
            q.UserId = u.Id;
            q.Number = "QT" + Store.date(0, "yyyyMMdd") + q.Id;
            q.PurchaseNumber = str(r.json, "PurchaseNumber") == null ? "" : str(r.json, "PurchaseNumber");
            q.QuotedDate = Store.shown(0);
            q.ExpiryDate = Store.shown(30);
            q.Address = a;
            for (Line l : ls) l.Id = db.nextId++;
            q.Lines = ls;
            db.Quotes.add(0, q);
            u.Cart.removeIf(l -> ids.contains(l.Id));
            System.out.println("[stub] quote " + q.Number + " mailed to " + u.Email);
            return o("OrderId", q.Id, "OrderNumber", q.Number, "PurchaserEmail", u.Email);
        });
        route(AUTH, "/QuotedOrder/List", (r, u) -> {
            List<Integer> st = ints(r.json, "OrderStatus");
            List<JsonObject> l = new ArrayList<>();
            for (Quote q : db.Quotes)
                if (q.UserId == u.Id && (st.isEmpty() || st.contains(purchasable(q) ? 1 : 2))) l.add(quoteJson(u, q, false));
            // No quote to list: Orders is left out, a case the app allows.
            return o("Orders", l.isEmpty() ? null : page(l, toInt(str(r.json, "PageIndex")), toInt(str(r.json, "PageSize"))), "RecordCount", l.size(),
                    "StatusList", new Object[]{o("Value", 1, "Name", "已报价"), o("Value", 2, "Name", "已订购")}, "CreditBenefitSurplusAmount", 0);
        });
        route(AUTH, "/QuotedOrder", (r, u) -> {
            Quote q = quote(u, r.i("OrderId"));
            return q == null ? err("报价单不存在") : quoteJson(u, q, true);
        });
        route(FLAG, "/QuotedOrder/Delete", (r, u) -> db.Quotes.remove(quote(u, r.i("OrderId"))) ? ok(null) : fail("报价单不存在"));

        // checkout and orders
        route(AUTH, "/Checkout/Basket", (r, u) -> {
            List<Line> ls = priced(u, ints(r.json, "BasketItemIdList"));
            return ls.isEmpty() ? err("没有选择产品!") : purchase(u, ls, 0, defaultAddress(u));
        });
        route(AUTH, "/Checkout/FromQuotedOrder", (r, u) -> {
            Quote q = quote(u, toInt(str(r.json, "OrderId")));
            if (q == null) return err("报价单不存在");
            List<Integer> ids = ints(r.json, "OrderItemIdList");
            List<Line> ls = new ArrayList<>();
            for (Line l : q.Lines) if (!l.Ordered && (ids.isEmpty() || ids.contains(l.Id))) ls.add(l);
            return ls.isEmpty() ? err("没有可订购的产品!") : purchase(u, ls, q.Id, q.Address);
        });
        route(AUTH, "/Checkout/PlaceOrder", (r, u) -> {
            List<Integer> ids = ints(r.json, "CheckoutItemIdList");
            Object o = placeOrder(u, r.json, priced(u, ids), address(u, toInt(str(r.json, "AddressId"))));
            if (o instanceof String) return err((String) o);
            u.Cart.removeIf(l -> ids.contains(l.Id));
            return o("OrderId", ((Order) o).Id);
        });
        route(FLAG, "/Checkout/PlaceOrderFromQuotedOrder", (r, u) -> {
            Quote q = quote(u, toInt(str(r.json, "QuotedId")));
            if (q == null) return fail("报价单不存在");
            List<Integer> ids = ints(r.json, "CheckoutItemIdList");
            List<Line> ls = new ArrayList<>();
            for (Line l : q.Lines) if (!l.Ordered && (ids.isEmpty() || ids.contains(l.Id))) ls.add(l);
            Addr a = r.json.has("Address") && r.json.get("Address").isJsonObject() ? G.fromJson(r.json.get("Address"), Addr.class) : q.Address;
            Object o = placeOrder(u, r.json, ls, a);
            if (o instanceof String) return fail((String) o);
            for (Line l : ls) l.Ordered = true;
            return ok(String.valueOf(((Order) o).Id));
        });
        route(FLAG, "/Checkout/Finish", (r, u) -> {
            Order o = order(u, r.i("OrderId"));
            if (o == null) return o("IsSuccess", false);
            double[] t = total(o.Lines);
            return o("IsSuccess", true, "ReturnObject", o("PaymentMethodCode", o.PayMethod, "IsOnlinePaymentMethod", "501".equals(o.PayMethod),
                    "PaymentMethod", payName(o.PayMethod), "OrderNumber", o.Number, "ProductCount", (int) t[3], "TotalWithTax", t[0],
                    "CreatedOn", o.PurchasedDate.replace('T', ' '), "ExpiryDate", o.ExpiryDate, "CustomerEmail", u.Email,
                    "Address", addrJson(o.Address), "Bank", db.Bank));
        });
        route(AUTH, "/PurchasedOrder/List", (r, u) -> {
            List<Integer> st = ints(r.json, "OrderStatus");
            List<JsonObject> l = new ArrayList<>();
            for (Order o : db.Orders) if (o.UserId == u.Id && (st.isEmpty() || st.contains(o.Status))) l.add(orderJson(u, o, false));
            return o("Orders", page(l, toInt(str(r.json, "PageIndex")), toInt(str(r.json, "PageSize"))), "RecordCount", l.size(),
                    "StatusList", new JsonArray());
        });
        route(AUTH, "/PurchasedOrder", (r, u) -> {
            Order o = order(u, r.i("OrderId"));
            return o == null ? err("订单不存在") : orderJson(u, o, true);
        });
        route(FLAG, "/PurchasedOrder/GetDeliveryData", (r, u) -> {
            for (Order o : db.Orders)
                for (Line l : o.UserId == u.Id ? o.Lines : Collections.<Line>emptyList())
                    if (l.ProductId == r.i("id") || l.Id == r.i("id")) {
                        boolean shipped = o.ShippedOn != null;
                        return ok(o("Nums", l.Count, "CancelQty", 0, "ActualQuantity", shipped ? l.Count : 0, "DeliveryStatusName",
                                shipped ? "已发货" : "未发货", "Details", shipped ? new Object[]{o("DeliveryDate", o.ShippedOn.substring(0, 10),
                                        "DeliveryType", "顺丰速运", "ActualQuantity", l.Count)} : new Object[0]));
                    }
            return fail("没有发货记录");
        });
        route(FLAG, "/Alipay/App", (r, u) -> {
            Order o = order(u, r.i("OrderId"));
            if (o == null || o.Status != 3 || !"501".equals(o.PayMethod)) return fail("该订单无需在线支付");
            String biz = o("out_trade_no", o.Number, "total_amount", String.valueOf(total(o.Lines)[0]), "subject", "订单" + o.Number).toString();
            // Alipay's app payment expects an order string whose sign is an RSA2 signature over
            // the other parameters, made with the merchant key of a registered app_id; here app_id
            // and sign are fixed words with no signature, so the Alipay SDK or service would not
            // accept this string as a real payment order.
            return ok("app_id=stub&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(Store.shown(0), "UTF-8") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&sign=unsigned");
        });
        route(FLAG, "/MicroMessagePay/App", (r, u) -> {
            Order o = order(u, r.i("OrderId"));
            if (o == null || o.Status != 3 || !"501".equals(o.PayMethod)) return fail("该订单无需在线支付");
            // WeChat Pay's app request needs the registered app id and a sign computed by the
            // merchant over the other fields; this reply carries a fixed appid, partnerid and the
            // word unsigned as sign, so the WeChat SDK or service would not start a real payment
            // from it.
            return ok(o("appid", "YOUR_WX_APP_ID", "partnerid", "stub", "prepayid", "wx" + o.Number, "package", "Sign=WXPay",
                    "noncestr", hex(8), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned").toString());
        });

        // coupons
        route(AUTH, "/Coupon/List", (r, u) -> {
            int[] n = new int[4];
            List<Coupon> l = new ArrayList<>();
            for (Coupon c : db.Coupons)
                if (Integer.valueOf(u.Id).equals(c.Owner)) {
                    n[status(c)]++;
                    if (c.Status == r.i("Status")) l.add(c);
                }
            l.sort((a, b) -> Double.compare(a.TotalAmount, b.TotalAmount));
            return o("ValidTotal", n[1], "UsedTotal", n[2], "InvalidTotal", n[3], "Coupons", page(l, r.i("PageIndex"), r.i("PageSize")));
        });
        route(FLAG, "/Coupon/Exchange", (r, u) -> {
            JsonArray nums = r.json.getAsJsonArray("CouponNumberList");
            if (nums == null || nums.size() == 0) return contactResult(false, "请输入兑换码!");
            for (JsonElement e : nums) {
                Coupon c = db.coupon(e.getAsString().trim());
                if (c == null || c.Owner != null || status(c) != 1) return contactResult(false, "兑换码无效或已被使用");
            }
            for (JsonElement e : nums) db.coupon(e.getAsString().trim()).Owner = u.Id;
            return contactResult(true, "");
        });
        route(PUBLIC, "/Coupon/DrawLottery", (r, n) -> {
            Coupon c = db.coupon(String.valueOf(r.p("CouponNumber")));
            if (c == null) return o("Win", false);
            return o("Win", c.Lottery && c.Owner == null && status(c) == 1, "Coupon", o("TotalAmount", c.TotalAmount,
                    "Description", c.Description, "ImageUrl", c.ImageUrl, "Number", c.Number));
        });

        // email
        route(AUTH, "/Email/ShareTemplate", (r, u) -> o("Template", db.ShareTemplate));
        route(FLAG, "/Email/SendToWorkbench", (r, u) -> {
            JsonObject j = r.json;
            List<String> to = new ArrayList<>();
            if (j.has("ToList")) for (JsonElement e : j.getAsJsonArray("ToList")) to.add(e.getAsString().trim());
            if (to.isEmpty()) return fail("请输入收件人!");
            for (String t : to) if (!t.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确:" + t);
            boolean pdf = "PDF".equalsIgnoreCase(str(j, "FType"));
            // a PDF goes as its attachment, named by the file; a 3D share names its product code
            String code = pdf && j.has("AttachmentDatas") ? String.valueOf(str(j.getAsJsonArray("AttachmentDatas").get(0)
                    .getAsJsonObject(), "AttachmentName")).replaceAll("(?i)\\.pdf$", "") : str(j, "ProductCode");
            JsonObject mail = o("Id", db.nextId++, "UserId", u.Id, "To", String.join(";", to), "Subject", str(j, "Subject"),
                    "Content", str(j, "Content"), "StatusName", "已发送", "CreatedOn", Store.date(0, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                    "ProductCode", code, "FileExtension", pdf ? "pdf" : str(j, "FileExtension"));
            db.Emails.add(0, mail);
            System.out.println("[stub] mail to " + mail.get("To").getAsString() + ": " + str(j, "Subject"));
            return ok(null);
        });
        route(AUTH, "/Email/List", (r, u) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : db.Emails) if (m.get("UserId").getAsInt() == u.Id) l.add(m);
            return o("EmailList", page(l, r.i("PageIndex"), r.i("PageSize")), "RecordCount", l.size());
        });
        route(AUTH, "/Email", (r, u) -> {
            for (JsonObject m : db.Emails) if (m.get("Id").getAsInt() == r.i("EmailId") && m.get("UserId").getAsInt() == u.Id) return m;
            return err("邮件不存在");
        });
    }
}
