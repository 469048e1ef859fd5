// Stub backend (stand-in for the shop's server, which can't be had here): in-memory state loaded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final String BASE = "http://127.0.0.1:18086";
    static final String NO_COMPANY = "00000000-0000-0000-0000-000000000000";
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();

    // ---- seed shape (field names = seed.json keys; several double as reply shapes) ----
    int TaxRate;
    List<String> Sliders = new ArrayList<>();
    JsonObject Update, Bank;
    String ShareTemplate;
    List<JsonObject> Professions = new ArrayList<>();
    List<Company> Companies = new ArrayList<>();
    List<User> Users = new ArrayList<>();
    List<Cat> Categories = new ArrayList<>();
    List<Prod> Products = new ArrayList<>();
    List<Coupon> Coupons = new ArrayList<>();
    // runtime state
    List<Quote> Quotes = new ArrayList<>();
    List<Order> Orders = new ArrayList<>();
    List<JsonObject> Emails = new ArrayList<>();
    transient Map<Integer, List<String>> groupValues = new HashMap<>();
    int nextId = 1000;

    static class Company { String Id, Name, SystemCode; int AdminId; }

    static class User {
        int Id, ProvinceId, CityId, DistrictId;
        String Mobile, Password = "", Name = "", Sex = "男", Email = "", Department = "", ProfessionId = "", CompanyName = "",
                Province = "", City = "", District = "", Address = "", HeadImageUrl = "", CompanyId;
        boolean CanQuote = true, CanPurchase = true, CanPay = true;
        List<String> Companies = new ArrayList<>();
        List<Addr> Addresses = new ArrayList<>();
        List<Line> Cart = new ArrayList<>(), Favorites = new ArrayList<>();
        List<Inv> Invoices = new ArrayList<>();
        JsonObject InvoiceReceiver;
    }

    static class Addr {
        int Id, ProvinceId, CityId, DistrictId;
        String Receiver = "", Mobile = "", Company = "", Department = "", Province = "", City = "", District = "", Address = "",
                AddressAlias = "", ZipCode = "";
        boolean IsDefault;
    }

    static class Inv {
        int Type;
        boolean IsDefault;
        String Title = "", Content = "明细", TaxNumber = "", TaxpayerCode = "", Address = "", Telephone = "", Bank = "", BankAccount = "", Company = "";
    }

    /** A cart line, favorite, quote line or order line. */
    static class Line {
        int Id, ProductId, Count;
        String Code;
        double Price;
        int Days;
        boolean Ordered;
    }

    static class Cat { int classId, parentId; String className, imageUrl; List<Cat> categories = new ArrayList<>(); }

    static class Prod {
        int Id, ClassId;
        String Name, Desc, Image;
        boolean Spec, Published = true;
        double Max;
        List<String> Replaces = new ArrayList<>();
        List<Type> Types = new ArrayList<>();
        List<Grp> Groups = new ArrayList<>(), Append = new ArrayList<>();
    }

    static class Type { int Id, D; String Name, Code; double P; List<String> Not = new ArrayList<>(); }

    static class Grp { int Id; String Code, Name; List<String> O; In In; }

    static class In { double Min, Max, Step, Per; String Unit; }

    static class Coupon {
        String Number, ImageUrl, UseMethod, Description, Limit, FromDate, ToDate;
        double TotalAmount;
        int Status = 1;
        Integer Owner;
        boolean Lottery;
    }

    static class Quote {
        int Id, UserId;
        String Number, PurchaseNumber, QuotedDate, ExpiryDate;
        Addr Address;
        List<Line> Lines = new ArrayList<>();
    }

    static class Order {
        int Id, UserId, Status = 3;
        String Number, PurchaseNumber, PurchasedDate, ExpiryDate, PaidOn, PayMethod, Coupon, Purchaser, Department,
                DispatchMethod, ShippedOn;
        double PaidAmount;
        Addr Address;
        Inv Invoice;
        List<Line> Lines = new ArrayList<>();
    }

    /** A chosen type plus group code → value. */
    static class Sel { Type type; Map<String, String> vals = new LinkedHashMap<>(); }

    static Store load() throws Exception {
        String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        InputStream in = new File(path).exists() ? Files.newInputStream(new File(path).toPath())
                : Store.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json not found: " + path);
        Store s;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s = G.fromJson(r, Store.class);
        }
        s.groupValues = new HashMap<>();
        for (Cat c : s.Categories) s.fixImages(c);
        for (Coupon c : s.Coupons) c.ImageUrl = img(c.ImageUrl);
        for (Prod p : s.Products)
            for (Grp g : p.Groups)
                if (g.O != null) {
                    List<String> l = s.groupValues.computeIfAbsent(g.Id, k -> new ArrayList<>());
                    for (String o : g.O) if (!l.contains(opt(o)[0])) l.add(opt(o)[0]);
                    l.sort((a, b) -> a.matches("[\\d.]+") && b.matches("[\\d.]+")
                            ? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : a.compareTo(b));
                }
        return s;
    }

    private void fixImages(Cat c) {
        c.imageUrl = img(c.imageUrl);
        for (Cat k : c.categories) fixImages(k);
    }

    // ---- small helpers ----
    static String img(String name) { return BASE + "/img/" + name + ".png"; }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }

    static double money(double d) { return Math.round(d * 100) / 100.0; }

    static String date(long offsetDays, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    static String iso(long offsetDays) { return date(offsetDays, "yyyy-MM-dd'T'HH:mm:ss"); }

    static String shown(long offsetDays) { return date(offsetDays, "yyyy-MM-dd HH:mm"); }

    /** "value[:priceAdd[:daysAdd]]". */
    static String[] opt(String o) {
        String[] p = (o + "::").split(":", -1);
        return new String[]{p[0], p[1].isEmpty() ? "0" : p[1], p[2].isEmpty() ? "0" : p[2]};
    }

    static String num(String v) {
        try {
            return new BigDecimal(v.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return v;
        }
    }

    User user(int id) { for (User u : Users) if (u.Id == id) return u; return null; }

    User userByMobile(String m) { for (User u : Users) if (u.Mobile.equals(m)) return u; return null; }

    Company company(String id) { for (Company c : Companies) if (c.Id.equals(id)) return c; return null; }

    Prod prod(int id) { for (Prod p : Products) if (p.Id == id) return p; return null; }

    Coupon coupon(String n) { for (Coupon c : Coupons) if (c.Number.equalsIgnoreCase(n)) return c; return null; }

    Cat cat(List<Cat> l, int id) {
        for (Cat c : l) {
            if (c.classId == id) return c;
            Cat k = cat(c.categories, id);
            if (k != null) return k;
        }
        return null;
    }

    /** Whether product class cls lies in category id's subtree (0 = all). */
    boolean inCat(int cls, int id) {
        if (id == 0 || cls == id) return true;
        Cat c = cat(Categories, id);
        return c != null && cat(c.categories, cls) != null;
    }

    String profession(String id) {
        for (JsonObject p : Professions) if (p.get("Id").getAsString().equals(id)) return p.get("Name").getAsString();
        return "";
    }

    // ---- product codes: TYPE-v1-v2[-append], "[X]" marks an unset group ----
    static List<Grp> allGroups(Prod p) {
        List<Grp> l = new ArrayList<>(p.Groups);
        l.addAll(p.Append);
        return l;
    }

    static Type type(Prod p, String code) { for (Type t : p.Types) if (t.Code.equalsIgnoreCase(code)) return t; return null; }

    static Grp group(Prod p, String code) { for (Grp g : allGroups(p)) if (g.Code.equalsIgnoreCase(code)) return g; return null; }

    /** The option entry for value v, or null; input groups answer a synthetic entry when v is in range on the step. */
    static String[] option(Grp g, String v) {
        if (v == null) return null;
        if (g.O != null) for (String o : g.O) if (opt(o)[0].equalsIgnoreCase(v)) return opt(o);
        if (g.In != null) {
            try {
                double d = Double.parseDouble(v), k = (d - g.In.Min) / g.In.Step;
                if (d >= g.In.Min && d <= g.In.Max && Math.abs(k - Math.round(k)) < 1e-6)
                    return new String[]{num(v), String.valueOf(g.In.Per * d), "0"};
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /** Parses a (possibly partial) code; null if it is not one of p's codes. */
    static Sel parse(Prod p, String code) {
        if (code == null || code.isEmpty()) return null;
        String[] parts = code.split("-");
        Sel s = new Sel();
        s.type = type(p, parts[0]);
        if (s.type == null && !parts[0].startsWith("[")) return null;
        List<Grp> gs = allGroups(p);
        if (parts.length - 1 > gs.size()) return null;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("[")) continue;
            String[] o = option(gs.get(i - 1), parts[i]);
            if (o == null) return null;
            s.vals.put(gs.get(i - 1).Code, o[0]);
        }
        return s;
    }

    /** The conflict message for s, or null. */
    static String conflict(Sel s) {
        if (s.type != null)
            for (Map.Entry<String, String> e : s.vals.entrySet())
                if (s.type.Not.contains(e.getKey() + ":" + e.getValue()))
                    return "参数冲突：" + s.type.Name + " 不可选 " + e.getKey() + "=" + e.getValue();
        return null;
    }

    static String code(Prod p, Sel s) {
        StringBuilder b = new StringBuilder(s.type == null ? "[TYPE]" : s.type.Code);
        for (Grp g : p.Groups) b.append('-').append(s.vals.containsKey(g.Code) ? s.vals.get(g.Code) : "[" + g.Code + "]");
        for (Grp g : p.Append) {
            if (!s.vals.containsKey(g.Code)) break;
            b.append('-').append(s.vals.get(g.Code));
        }
        return b.toString();
    }

    static boolean complete(Prod p, Sel s) {
        if (s == null || s.type == null) return false;
        for (Grp g : p.Groups) if (!s.vals.containsKey(g.Code)) return false;
        return true;
    }

    /** {unit price, dispatch days} of a selection. */
    static double[] price(Prod p, Sel s) {
        double price = s.type == null ? 0 : s.type.P;
        int days = s.type == null ? 0 : s.type.D;
        for (Grp g : allGroups(p)) {
            String[] o = option(g, s.vals.get(g.Code));
            if (o == null) continue;
            price += Double.parseDouble(o[1]);
            days += Integer.parseInt(o[2]);
        }
        return new double[]{money(price), days};
    }

    /** Price and days of a complete code of p, or null. */
    static double[] priceOf(Prod p, String code) {
        Sel s = parse(p, code);
        return complete(p, s) && conflict(s) == null && code(p, s).equalsIgnoreCase(code) ? price(p, s) : null;
    }

    /** Lowest price and fastest days over p's codes. */
    static double[] minPrice(Prod p) {
        double best = Double.MAX_VALUE;
        int days = Integer.MAX_VALUE;
        for (Type t : p.Types) {
            double pr = t.P;
            for (Grp g : p.Groups) {
                double m = g.In != null ? g.In.Per * g.In.Min : Double.MAX_VALUE;
                if (g.O != null) for (String o : g.O) m = Math.min(m, Double.parseDouble(opt(o)[1]));
                pr += m;
            }
            best = Math.min(best, pr);
            days = Math.min(days, t.D);
        }
        return new double[]{money(best), days};
    }

    /** Sorted option values of a group id over all products (index = product-list criterion id % 1000). */
    List<String> values(int gid) {
        return groupValues.getOrDefault(gid, new ArrayList<String>());
    }
}
