// Part of the stand-in backend (see StubServer): everything the server knows, seeded from
// stubs/server/seed.json and changed only by requests. Fields are plain so tests can look.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

public class State {
    /** SMS codes live this long (ms). */
    public static final long SMS_TTL = 10 * 60 * 1000L;
    /** The image host the seed file names. */
    static final String SEED_IMAGES = "http://images.studyapp.example/";
    static final SecureRandom RND = new SecureRandom();

    public final JsonObject seed;
    /** Where image addresses start: the server's own address, as Glide fetches them directly. */
    public final String images;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Pending SMS codes by phone + "|" + purpose. */
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    /** Every code sent, by phone, newest last. */
    public final Map<String, List<String>> smsSent = new LinkedHashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> notes = new ArrayList<>();
    public final List<JsonObject> faqs = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> corrections = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    /** Survey answer logs: log_id, student_id, paper_id, submitted, answer (item id -> option ids). */
    public final List<JsonObject> surveyLogs = new ArrayList<>();
    public final List<Paper> runs = new ArrayList<>();
    /** Uploaded files served back as images, by path (e.g. avatar/1001-1.png). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Guest identities from the SSO host and the gateway tokens issued for them. */
    public final Set<String> guestIds = new LinkedHashSet<>();
    public final Map<String, String> guestTokens = new LinkedHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public BiConsumer<String, String> smsListener;
    int nextId = 1000;

    public State(JsonObject seed, String images) {
        this.seed = seed;
        this.images = images;
        for (JsonElement e : J.arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(J.s(o, "phone"), J.s(o, "password"));
            u.nickname = J.s(o, "nickname");
            u.city = J.s(o, "city");
            u.points = J.i(o, "points");
        }
        for (JsonElement e : J.arr(seed, "faq")) faqs.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : J.arr(seed, "messages")) messages.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : J.arr(seed, "notes")) notes.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : J.arr(seed, "comments")) comments.add(e.getAsJsonObject().deepCopy());
    }

    /** Reads the seed file: system property stubserver.seed, else stubs/server/seed.json from the
     * working folder or one of its parents; its image addresses start at images. */
    public static JsonObject loadSeed(String images) {
        String prop = System.getProperty("stubserver.seed");
        Path p = prop != null ? Paths.get(prop) : find("seed.json");
        String text = new String(read(p), StandardCharsets.UTF_8).replace(SEED_IMAGES, images);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A file of stubs/server (seed.json, video.mp4), looked up from the working folder or one of its parents. */
    static Path find(String name) {
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            for (Path p : new Path[]{d.resolve("stubs/server/" + name), d.resolve("main/stubs/server/" + name)}) {
                if (Files.isRegularFile(p)) return p;
            }
        }
        throw new IllegalStateException(name + " not found under stubs/server (set -Dstubserver.seed=... for the seed)");
    }

    static byte[] read(Path p) {
        try {
            return Files.readAllBytes(p);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + p, e);
        }
    }

    synchronized int nextId() {
        return ++nextId;
    }

    void log(String line) {
        requests.add(line);
    }

    // ---- users ----

    public static class User {
        public int studentId, membersId, uid;
        /** Chosen subject ids, comma separated ("37,38"); "" before the user has chosen. */
        public String doSubject = "";
        public String phone = "", password = "", nickname = "", city = "", img = "", email = "";
        public String sessionId = "", token = "", accessToken = "", wechatId = "";
        public byte[] avatar;
        public int points;
        public final List<JsonObject> pointsLog = new ArrayList<>();
        public final Set<String> signDays = new LinkedHashSet<>();
        public final Set<Integer> favorites = new LinkedHashSet<>();
        /** Wrong questions: item id -> times wrong. */
        public final Map<Integer, Integer> wrong = new LinkedHashMap<>();
        /** Last answer given per item id. */
        public final Map<Integer, String> answers = new LinkedHashMap<>();
        public final Set<String> marks = new LinkedHashSet<>();
        public final Set<Integer> subscribed = new LinkedHashSet<>();
        public final Set<String> doneEvents = new LinkedHashSet<>();
        public final List<JsonObject> doTimes = new ArrayList<>();
        public final Set<String> readMessages = new LinkedHashSet<>();
        public boolean pushLive = true;
        public String examDate = "";
    }

    public synchronized User newUser(String phone, String password) {
        User u = new User();
        u.studentId = nextId();
        u.membersId = u.studentId + 500000;
        u.uid = u.studentId + 900000;
        u.phone = phone == null ? "" : phone;
        u.password = password == null ? "" : password;
        u.nickname = phone == null || phone.length() < 4 ? "学员" + u.studentId : "学员" + phone.substring(phone.length() - 4);
        u.doSubject = "";
        users.put(u.studentId, u);
        return u;
    }

    /** Starts a new login: fresh session id, m_token and gateway access token. */
    public synchronized User login(User u) {
        u.sessionId = UUID.randomUUID().toString().replace("-", "");
        u.token = "mt" + UUID.randomUUID().toString().replace("-", "");
        u.accessToken = "gw" + UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    public synchronized User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public synchronized User byAccessToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.accessToken)) return u;
        return null;
    }

    public synchronized User byWechat(String id) {
        if (id == null || id.isEmpty()) return null;
        for (User u : users.values()) if (id.equals(u.wechatId)) return u;
        return null;
    }

    // ---- SMS ----

    public static class Sms {
        public String code, session;
        public long expires;
        public int tries;
    }

    /** Sends (records) a new random code for phone and purpose; returns the SMS session id. */
    public Sms sendSms(String phone, String purpose) {
        Sms s = new Sms();
        s.code = String.format("%06d", RND.nextInt(1000000));
        s.session = UUID.randomUUID().toString().replace("-", "");
        s.expires = System.currentTimeMillis() + SMS_TTL;
        synchronized (this) {
            sms.put(phone + "|" + purpose, s);
            smsSent.computeIfAbsent(phone, k -> new ArrayList<>()).add(s.code);
        }
        if (smsListener != null) smsListener.accept(phone, s.code);
        return s;
    }

    /** True once for a matching, unexpired code; the code is used up either way it matches.
     * A non-empty session must be the one issued with the code. */
    public synchronized boolean checkSms(String phone, String purpose, String code, String session) {
        Sms s = sms.get(phone + "|" + purpose);
        if (s == null) return false;
        if (code == null || !s.code.equals(code.trim())) {
            if (++s.tries >= 5) sms.remove(phone + "|" + purpose);
            return false;
        }
        if (session != null && !session.isEmpty() && !session.equals(s.session)) return false;
        sms.remove(phone + "|" + purpose);
        return s.expires >= System.currentTimeMillis();
    }

    public synchronized String lastSmsCode(String phone) {
        List<String> l = smsSent.get(phone);
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    // ---- seed lookups ----

    public JsonArray seedList(String key) {
        return J.arr(seed, key);
    }

    public JsonObject find(String key, String idKey, String id) {
        for (JsonElement e : seedList(key)) {
            JsonObject o = e.getAsJsonObject();
            if (J.s(o, idKey).equals(id)) return o;
        }
        return null;
    }

    /** A paper being done or done by a user (pdid) with its answers. */
    public static class Paper {
        public int pdid, pdlid, paperId, studentId, etype, subjectId;
        public String title = "";
        public List<Integer> items = new ArrayList<>();
        public final Map<Integer, String> answers = new LinkedHashMap<>();
        public boolean done;
        public int score, right, costSeconds;
        public long created = System.currentTimeMillis() / 1000, submitted;
    }

    public synchronized Paper run(int pdid) {
        for (Paper p : runs) if (p.pdid == pdid) return p;
        return null;
    }
}
