package stubservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in service's memory (part of StubService): reference data read from the data files,
 * and the state the app's requests build up. Its public methods let tests read the state and play
 * the parties outside the app: the reviewers and the traffic cameras.
 */
public class Store {

    String baseUrl = "";

    // reference data (stubs/service/data)
    public final Rec config = (Rec) load("config.json");
    public final Rec texts = (Rec) load("texts.json");
    public final Rec videos = (Rec) load("videos.json");
    public final List<Rec> chapters = ((Rec) load("questions.json")).list("chapters");
    public final List<Rec> questions = ((Rec) load("questions.json")).list("questions");
    public final List<Rec> schools = list("schools.json");
    public final List<Rec> licenses = list("licenses.json");
    public final List<Rec> points = list("points.json");
    public final List<Rec> cities = list("cities.json");
    public final List<Rec> ebctypes = list("ebctypes.json");
    public final List<Rec> companies = list("companies.json");
    /** Announced product models of the vehicle-type site (CarTypeApi). */
    public final List<Rec> products = list("products.json");

    // state
    public final Map<String, Rec> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Full-score (kind "fullstudy") and review (kind "approving") study applications. */
    public final List<Rec> studies = new ArrayList<>();
    /** Study records (setstudylog), by application id. */
    public final Map<String, List<Rec>> studyLogs = new HashMap<>();
    /** CBC applications; once a plate is issued each is also a car (car_no, status). */
    public final List<Rec> fbcs = new ArrayList<>();
    public final List<Rec> orders = new ArrayList<>();
    public final List<Rec> violations = new ArrayList<>();
    public final List<Rec> deals = new ArrayList<>();
    /** Video progress of violation deals: deal_id -> video_id -> {status, study_time}. */
    public final Map<String, Map<String, Rec>> dealVideos = new HashMap<>();
    public final List<Rec> losses = new ArrayList<>();
    public final List<Rec> errorReports = new ArrayList<>();
    public final List<Rec> errorLogs = new ArrayList<>();
    /** Transfer codes from qrcode: code -> fbc_id. */
    final Map<String, String> transferCodes = new HashMap<>();
    public final List<Rec> cartests = new ArrayList<>();
    public final Map<String, Rec> papers = new HashMap<>();
    public final List<Rec> reservations = new ArrayList<>();
    public final Map<String, Set<String>> wrongBook = new HashMap<>();
    /** Exercise log per user: classify_id -> {num, right_num, wrong_num}. */
    public final Map<String, Map<String, Rec>> exerciseLog = new HashMap<>();
    public final Map<String, List<Rec>> messages = new HashMap<>();

    private int seq = 1000;

    String id() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    Rec sessionUser(String token) {
        String id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    String newSession(Rec user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.s("user_id"));
        return token;
    }

    /** A new personal account with its welcome message (registration; tests add users this way). */
    public synchronized Rec addUser(String account, String password) {
        Rec u = Rec.of("user_id", id(), "account", account, "password", password, "phone", account,
                "type", "personal", "name", "", "face", "", "status", "", "equipment", "",
                "create_time", now());
        users.put(u.s("user_id"), u);
        notify(u.s("user_id"), "welcome");
        return u;
    }

    public Rec account(String account) {
        for (Rec u : users.values()) if (u.s("account").equals(account)) return u;
        return null;
    }

    /** Keeps an uploaded file and returns the path it is served at (the screens load url + path). */
    String upload(byte[] data, String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String path = "/uploads/" + today().replace("-", "") + "/" + id() + ext;
        uploads.put(path, data);
        return path;
    }

    byte[] file(String path) {
        if (path.startsWith("/uploads/")) return uploads.get(path);
        if (path.contains("..")) return null;
        try (InputStream in = Store.class.getResourceAsStream("/stubservice" + path)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** An absolute address on this service, for fields that the screens load as given. */
    String abs(String path) {
        return baseUrl + path;
    }

    /** Adds a message from the texts.json template to the user's message list. */
    void notify(String userId, String key, Object... args) {
        List<?> t = (List<?>) texts.rec("messages").get(key);
        String title = String.format(String.valueOf(t.get(0)), args);
        String content = String.format(String.valueOf(t.get(1)), args);
        messages.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(0, Rec.of("msg_id", id(), "title", title, "content", content, "create_time", now()));
    }

    Rec newOrder(Rec user, String type, String typeId, String amount, String tips) {
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
        Rec o = Rec.of("order_id", id(), "no", no, "user_id", user.s("user_id"), "type", type, "type_id", typeId,
                "name", config.rec("order_names").s(type), "amount", amount, "tips", tips,
                "create_time", now(), "paid", false, "pay_time", "", "cancelled", false);
        orders.add(o);
        return o;
    }

    public Rec order(String no) {
        for (Rec o : orders) if (o.s("no").equals(no) || o.s("order_id").equals(no)) return o;
        return null;
    }

    /** The owner's transfer QR code text for a car (qrcode); the buyer's app scans it (shaoma, trade). */
    public synchronized String transferCode(String fbcId) {
        String code = "TRANSFER|" + fbcId + "|" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        transferCodes.put(code, fbcId);
        return code;
    }

    public Rec fbc(String fbcId) {
        for (Rec f : fbcs) if (f.s("fbc_id").equals(fbcId)) return f;
        return null;
    }

    public Rec deal(String dealId) {
        for (Rec d : deals) if (d.s("id").equals(dealId)) return d;
        return null;
    }

    public Rec study(String id) {
        for (Rec s : studies) if (s.s("id").equals(id)) return s;
        return null;
    }

    Rec point(String companyId) {
        for (Rec p : points) if (p.s("company_id").equals(companyId)) return p;
        return null;
    }

    Rec license(String licenseId) {
        for (Rec l : licenses) if (l.s("license_id").equals(licenseId)) return l;
        return null;
    }

    /**
     * What a paid order changes, once the app next asks (only tests set an order paid, as the payment
     * notice would): its pay time and message, and the business it pays for carried on.
     */
    void settlePaid() {
        for (Rec o : orders) {
            if (!o.b("paid") || !o.s("pay_time").isEmpty()) continue;
            o.put("pay_time", now());
            notify(o.s("user_id"), "order_paid", o.s("no"), o.s("name"), o.s("amount"));
            if (o.s("type").equals("ebcflapper")) {
                Rec f = fbc(o.s("type_id"));
                if (f != null && f.s("apply").equals("待支付")) cbcStatus(f.s("fbc_id"), "制证中", "");
            } else if (o.s("type").equals("illegal")) {
                Rec d = deal(o.s("type_id"));
                if (d != null) IllegalApi.closeDeal(this, d, "1");
            } else if (o.s("type").equals("cartest")) {
                for (Rec t : cartests) if (t.s("id").equals(o.s("type_id")) && t.in("status", "待支付")) t.put("status", "待考试");
            }
        }
    }

    /**
     * Reviewer: sets a study application's status (passed, failed, overdue, reviewing, ending) with
     * the reviewer's note and check type ("com.alrato.face": a refusal that asks for the face again).
     */
    public synchronized Rec reviewStudy(String id, String apply, String explain, String checkType) {
        Rec s = study(id);
        s.with("apply", apply, "check_explain", explain, "check_type", checkType);
        String name = config.rec("study").rec(s.s("kind")).s("name");
        notify(s.s("user_id"), "study_review", name, name, apply, explain);
        return s;
    }

    /**
     * Branch office: moves a CBC application on (审核成功, 审核失败, 待支付, 制证中, 待取证, 已完成).
     * 待支付 opens the fee order; from 制证中 on the vehicle has its plate and is a car (status 正常).
     */
    public synchronized Rec cbcStatus(String fbcId, String apply, String explain) {
        Rec f = fbc(fbcId);
        f.with("apply", apply, "status", f.s("car_no").isEmpty() ? apply : f.s("status"),
                "explain", explain, "update_time", now());
        if (apply.equals("待支付") && CbcApi.feeOrder(this, f) == null) {
            newOrder(users.get(f.s("user_id")), "ebcflapper", fbcId, config.rec("fees").s("ebcflapper"), "车架号" + f.s("vin_no"));
        }
        if ((apply.equals("制证中") || apply.equals("待取证") || apply.equals("已完成")) && f.s("car_no").isEmpty()) {
            String start = today();
            f.with("car_no", config.s("plate_prefix") + (10000 + fbcs.indexOf(f)), "status", "正常",
                    "license_startdate", start, "license_enddate", (Integer.parseInt(start.substring(0, 4)) + 3) + start.substring(4));
        }
        notify(f.s("user_id"), "cbc_status", f.s("vin_no"), apply, explain);
        return f;
    }

    /** Traffic camera: records a violation of the car with this plate (a type from config.json). */
    public synchronized Rec addViolation(String carNo, String illegalType, String address) {
        Rec car = null;
        for (Rec f : fbcs) if (f.s("car_no").equals(carNo)) car = f;
        Rec v = Rec.of("id", id(), "car_no", carNo, "illegal_type", illegalType, "address", address,
                "camera_id", "C" + id(), "create_time", now(), "deal_id", "", "img_list", "/static/thumb.png",
                "is_change_img", "0", "is_use", "1", "status", "-1");
        violations.add(v);
        if (car != null) notify(car.s("user_id"), "violation", carNo, v.s("create_time"), address, illegalType);
        return v;
    }

    // ---- loading

    private static Object load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubservice/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file /stubservice/" + name);
            return conv(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Rec> list(String name) {
        return (List<Rec>) load(name);
    }

    /** JSON to Rec / List / String / Long / Double / Boolean. */
    static Object conv(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Rec r = new Rec();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) r.put(x.getKey(), conv(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(conv(x));
            return l;
        }
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? (Object) (long) d : d;
        }
        return e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    static <T> Set<T> set() {
        return new LinkedHashSet<>();
    }
}
