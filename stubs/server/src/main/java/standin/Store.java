// Stand-in for the backend server's database: accounts, sessions, robots and chat groups, catalogue from seed.json, all in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Predicate;

final class Store {
    static final int GROUP_LIMIT = 7;
    static final SecureRandom RND = new SecureRandom();

    static final class Account {
        int id;
        long phone;
        String password, nickname, identity = "", iconUrl = "", session = "";
        final List<JsonObject> favTracks = new ArrayList<>(), favAlbums = new ArrayList<>();
    }

    static final class Robot {
        long rid, gid;
        String serial, rname, version = "1.0.3", wifi, mac;
        boolean online = true;
        int batteryStart = 95, backlight = 1, adminId, mode = 1, status = 2;
        long born = System.currentTimeMillis();
        final List<Integer> members = new ArrayList<>();
        JsonObject baby;
        final List<JsonObject> queue = new ArrayList<>(), playLog = new ArrayList<>(), roleLines = new ArrayList<>(), talk = new ArrayList<>();
        JsonObject current;
        JsonArray scenes;
        boolean gameRunning;
        ScheduledFuture<?> gameEnd;
    }

    static final class Invite {
        long id, gid, rid;
        int invitedId;
        String postscript, state = "wait", time;
    }

    static final class Code {
        String code;
        long expires;
    }

    // ---- state ----
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Robot> robots = new LinkedHashMap<>();
    final Map<Long, List<JsonObject>> chats = new HashMap<>();
    final Map<Long, Invite> invites = new LinkedHashMap<>();
    final Map<Long, Code> codes = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, Object[]> recentConfig = new HashMap<>(); // userId|ssid -> {robot, time}
    int nextUser = 1001, nextSerial = 1, nextFile = 1;
    long nextRid = 10001, nextGid = 50001, nextMsg = 1, nextRp = 1, nextTalk = 1, nextInvite = 1;
    long smsTtlMs = 5 * 60_000;

    // ---- catalogue (from seed) ----
    final List<JsonObject> categories = new ArrayList<>(), albums = new ArrayList<>(), tracks = new ArrayList<>();
    final List<Object[]> recommend = new ArrayList<>(); // {name, List<JsonObject> albums}
    JsonArray games = new JsonArray(), scenes = new JsonArray();
    final List<String> tips = new ArrayList<>();
    JsonObject textbook = new JsonObject(), update = new JsonObject();
    JsonObject updateOnce; // one-shot fields for the next update answer (Http /standin/update-once)

    void load(Path seedFile, String base) throws Exception {
        JsonObject seed = (JsonObject) absolutize(J.parse(Files.readString(seedFile)), base);
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            JsonArray ts = a.has("tracks") ? a.remove("tracks").getAsJsonArray() : new JsonArray();
            a.addProperty("albumCount", ts.size());
            albums.add(a);
            for (JsonElement t : ts) {
                JsonObject c = t.getAsJsonObject().deepCopy();
                c.addProperty("albumId", a.get("albumId").getAsInt());
                for (String k : new String[]{"albumName", "albumImg", "albumCount"}) c.add(k, a.get(k));
                if (!c.has("contentUrl")) c.addProperty("contentUrl", Media.url("audio/" + J.s(c, "contentId") + ".wav"));
                tracks.add(c);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("recommend")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("albumIds")) {
                JsonObject a = album(id.getAsInt());
                if (a != null) list.add(a);
            }
            recommend.add(new Object[]{J.s(e.getAsJsonObject(), "name"), list});
        }
        games = seed.getAsJsonArray("robotGames");
        scenes = seed.getAsJsonArray("scenes");
        for (JsonElement e : seed.getAsJsonArray("tips")) tips.add(e.getAsString());
        if (seed.has("textbook")) textbook = seed.getAsJsonObject("textbook");
        if (seed.has("update")) update = seed.getAsJsonObject("update");
        for (JsonElement e : seed.getAsJsonArray("accounts")) seedAccount(e.getAsJsonObject());
    }

    /** Seed URLs may be written as "/files/..." and are served by this server. */
    private static JsonElement absolutize(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolutize(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolutize(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private void seedAccount(JsonObject o) {
        Account a = newAccount(Long.parseLong(J.s(o, "phone")), J.s(o, "password"), J.s(o, "nickname"));
        a.identity = J.s(o, "identity");
        if (!o.has("robots")) return;
        for (JsonElement re : o.getAsJsonArray("robots")) {
            JsonObject ro = re.getAsJsonObject();
            Robot r = newRobot(a.id, J.s(ro, "wifi"));
            if (ro.has("serial")) r.serial = J.s(ro, "serial");
            if (ro.has("rname")) r.rname = J.s(ro, "rname");
            if (ro.has("version")) r.version = J.s(ro, "version");
            if (ro.has("battery")) r.batteryStart = J.i(ro, "battery", 95);
            if (ro.has("baby")) {
                JsonObject b = ro.getAsJsonObject("baby");
                setBaby(r, J.s(b, "nickName"), J.s(b, "sex"), J.s(b, "birthdate"), J.s(b, "iconUrl"));
            }
            if (ro.has("babyTalk")) {
                for (JsonElement t : ro.getAsJsonArray("babyTalk")) addTalk(r, J.s(t.getAsJsonObject(), "text"), J.s(t.getAsJsonObject(), "answer"));
                talkTemplate = ro.getAsJsonArray("babyTalk");
            }
            if (ro.has("queue")) for (JsonElement id : ro.getAsJsonArray("queue")) {
                JsonObject t = track(id.getAsInt());
                if (t != null) r.queue.add(t.deepCopy());
            }
        }
    }

    // ---- accounts and sessions ----

    Account newAccount(long phone, String password, String nickname) {
        Account a = new Account();
        a.id = nextUser++;
        a.phone = phone;
        a.password = password;
        a.nickname = nickname;
        accounts.put(a.id, a);
        return a;
    }

    Account byPhone(long phone) {
        for (Account a : accounts.values()) if (a.phone == phone) return a;
        return null;
    }

    Account bySession(String session) {
        if (session == null || session.isEmpty()) return null;
        for (Account a : accounts.values()) if (session.equals(a.session)) return a;
        return null;
    }

    static String token() {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static boolean validPhone(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    JsonObject user(Account a) {
        return J.obj("id", a.id, "phone", a.phone, "nickname", a.nickname, "identity", a.identity, "iconUrl", a.iconUrl);
    }

    // ---- robots and groups ----

    private JsonArray talkTemplate;

    Robot newRobot(int adminId, String wifi) {
        Robot r = new Robot();
        r.rid = nextRid++;
        r.gid = nextGid++;
        r.serial = String.format("MOON%04d", nextSerial++);
        r.rname = "小勇A1";
        r.wifi = wifi == null || wifi.isEmpty() ? "StandinWiFi" : wifi;
        r.mac = String.format("AC:83:F3:%02X:%02X:%02X", (r.rid >> 16) & 0xff, (r.rid >> 8) & 0xff, r.rid & 0xff);
        r.adminId = adminId;
        r.members.add(adminId);
        r.baby = J.obj("rid", r.rid, "nickName", "", "sex", "", "iconUrl", "", "birthdate", "", "advice", "");
        robots.put(r.rid, r);
        // A robot set up by a family has already talked with the baby: its log starts like the seed's.
        if (talkTemplate != null) {
            for (JsonElement t : talkTemplate) addTalk(r, J.s(t.getAsJsonObject(), "text"), J.s(t.getAsJsonObject(), "answer"));
        }
        return r;
    }

    Robot bySerial(String serial) {
        for (Robot r : robots.values()) if (r.serial.equalsIgnoreCase(serial)) return r;
        return null;
    }

    /** The robot if the user is in its group (a user's bound robots are the groups they belong to). */
    Robot robotOf(Account a, long rid) {
        Robot r = robots.get(rid);
        return r != null && a != null && r.members.contains(a.id) ? r : null;
    }

    List<Robot> robotsOf(Account a) {
        List<Robot> list = new ArrayList<>();
        for (Robot r : robots.values()) if (r.members.contains(a.id)) list.add(r);
        return list;
    }

    JsonObject robot(Robot r) {
        return J.obj("rid", r.rid, "id", r.serial, "gid", r.gid, "rname", r.rname, "version", r.version, "online", r.online);
    }

    String robotsText(Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (Robot r : robotsOf(a)) list.add(robot(r));
        return J.text(list);
    }

    int battery(Robot r) {
        long minutes = (System.currentTimeMillis() - r.born) / 60_000;
        int b = r.batteryStart - (int) (minutes / 5) % 80;
        return b < 15 ? b + 80 : b;
    }

    /** Removes a user from a group; the next member becomes admin. Returns true when the group is now empty. */
    boolean leave(Robot r, int userId) {
        r.members.remove(Integer.valueOf(userId));
        if (r.adminId == userId) r.adminId = r.members.isEmpty() ? 0 : r.members.get(0);
        return r.members.isEmpty();
    }

    void clearData(Robot r) {
        r.queue.clear();
        r.playLog.clear();
        r.roleLines.clear();
        r.talk.clear();
        r.current = null;
        r.status = 2;
        r.scenes = null;
        r.baby = J.obj("rid", r.rid, "nickName", "", "sex", "", "iconUrl", "", "birthdate", "", "advice", "");
        chats.remove(r.gid);
    }

    void setBaby(Robot r, String nick, String sex, String birthdate, String iconUrl) {
        JsonObject b = r.baby;
        if (!nick.isEmpty()) b.addProperty("nickName", nick);
        if (!sex.isEmpty()) b.addProperty("sex", sex);
        if (!birthdate.isEmpty()) b.addProperty("birthdate", birthdate);
        if (iconUrl != null && !iconUrl.isEmpty()) b.addProperty("iconUrl", iconUrl);
        b.addProperty("advice", advice(J.s(b, "nickName"), J.s(b, "birthdate")));
    }

    /** Advice computed from the baby's age. */
    static String advice(String nick, String birthdate) {
        try {
            Period p = Period.between(LocalDate.parse(birthdate), LocalDate.now());
            String who = nick.isEmpty() ? "宝宝" : nick;
            String tip = p.getYears() < 3 ? "多听儿歌，培养语感" : p.getYears() < 6 ? "每天听一个故事，培养想象力" : "多听国学和百科，拓展知识面";
            return who + p.getYears() + "岁" + p.getMonths() + "个月：" + tip;
        } catch (Exception e) {
            return "";
        }
    }

    JsonObject addTalk(Robot r, String text, String answer) {
        long id = nextTalk++;
        JsonObject t = J.obj("msg_id", id, "text", text, "answer", answer,
                "text_url", Media.url("talk/talk_" + r.rid + "_" + id + ".spx"), "time", J.now());
        try {
            Media.store("talk/talk_" + r.rid + "_" + id + ".spx", Media.spx(1 + text.length() / 4));
        } catch (Exception ignored) {
        }
        r.talk.add(t);
        return t;
    }

    List<JsonObject> chat(long gid) {
        return chats.computeIfAbsent(gid, k -> new ArrayList<>());
    }

    // ---- catalogue queries ----

    JsonObject album(int id) {
        for (JsonObject a : albums) if (a.get("albumId").getAsInt() == id) return a;
        return null;
    }

    JsonObject track(int id) {
        for (JsonObject t : tracks) if (t.get("contentId").getAsInt() == id) return t;
        return null;
    }

    List<JsonObject> tracksOf(int albumId) {
        return filter(tracks, t -> t.get("albumId").getAsInt() == albumId);
    }

    static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (p.test(o)) out.add(o);
        return out;
    }

    static Predicate<JsonObject> nameHas(String field, String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        return o -> J.s(o, field).toLowerCase(Locale.ROOT).contains(k);
    }

    /** Albums of a category name or of a recommendation group name. */
    List<JsonObject> albumsNamed(String name) {
        for (Object[] g : recommend) if (g[0].equals(name)) return (List<JsonObject>) g[1];
        return filter(albums, a -> J.s(a, "classifyName").equals(name));
    }

    static List<JsonObject> slice(List<JsonObject> all, int page0, int size) {
        int from = Math.max(0, page0) * Math.max(1, size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A page bean as the app reads it: list, pageNumber (from 0), lastPage. */
    static JsonObject page(List<JsonObject> all, int page0, int size) {
        page0 = Math.max(0, page0);
        size = Math.max(1, size);
        return J.obj("list", J.arr(slice(all, page0, size)), "pageNumber", page0, "pageSize", size,
                "totalRow", all.size(), "totalPage", (all.size() + size - 1) / size, "lastPage", (page0 + 1) * size >= all.size());
    }

    /** Last n entries (ascending) with id field below 'before' (or all when before <= 0). */
    static List<JsonObject> tail(List<JsonObject> list, String idField, long before, int n) {
        List<JsonObject> sel = before > 0 ? filter(list, o -> o.get(idField).getAsLong() < before) : list;
        return new ArrayList<>(sel.subList(Math.max(0, sel.size() - n), sel.size()));
    }
}
