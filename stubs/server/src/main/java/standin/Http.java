// Stand-in for the backend's HTTP services on one port: base API, game API, resource API (/res/), update API, sound-wave service, files.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import standin.Store.Account;
import standin.Store.Code;
import standin.Store.Invite;
import standin.Store.Robot;

final class Http {
    private Http() {
    }

    static void start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.createContext("/", Http::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    private static void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        String who = ex.getRemoteAddress().getAddress().getHostAddress();
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String body = new String(in, StandardCharsets.UTF_8);
            String lower = path.toLowerCase();
            if (method.equals("GET") && (path.startsWith("/files/") || path.startsWith("/app/H5/") || lower.endsWith(".png") || lower.endsWith(".jpg"))) {
                J.log("HTTP>", who, "GET " + path, "");
                String rel = path.startsWith("/files/") ? path.substring(7) : path.substring(1);
                byte[] data = Media.read(rel);
                if (data == null) data = rel.toLowerCase().matches(".*\\.(png|jpg)") ? Media.png(rel) : null;
                J.log("HTTP<", who, (data == null ? 404 : 200) + " " + path, data == null ? "" : data.length + " bytes");
                send(ex, data == null ? 404 : 200, data == null ? "text/plain" : Media.type(rel), data == null ? "not found".getBytes() : data);
                return;
            }
            J.log("HTTP>", who, method + " " + path + (query == null ? "" : "?" + query), body);
            String reply, type = "application/json; charset=utf-8";
            JsonObject q = body.isBlank() ? new JsonObject() : J.parse(body);
            if (path.equals("/wavemessage/public/set.do")) {
                reply = q == null ? "" : RobotSim.wave(q);
                type = "text/plain; charset=utf-8";
            } else if (path.startsWith("/yydSemanticWeb/api/game/moon/")) {
                reply = str(game(path.substring(30), params(query)));
            } else if (q == null && !path.equals("/upload/applog")) {
                reply = err(-1, "请求格式错误");
            } else if (path.startsWith("/res/")) {
                reply = str(res(path.substring(5), q));
            } else {
                reply = str(base(path, q == null ? new JsonObject() : q, ex, body));
            }
            int code = reply == null ? 404 : 200;
            if (reply == null) reply = err(-1, "no such path");
            J.log("HTTP<", who, code + " " + path, reply);
            send(ex, code, type, reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            J.log("NOTE", who, "http-error " + path, e.toString());
            try {
                send(ex, 500, "application/json; charset=utf-8", err(-1, "server error").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String str(JsonObject o) {
        return o == null ? null : o.toString();
    }

    private static String err(int ret, String msg) {
        return rsp(ret, msg).toString();
    }

    private static JsonObject rsp(int ret, String msg) {
        return J.obj("ret", ret, "msg", msg);
    }

    private static JsonObject ok() {
        return rsp(0, "ok");
    }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- game API (GET) ----

    private static JsonObject game(String what, Map<String, String> p) {
        long rid;
        try {
            rid = Long.parseLong(p.getOrDefault("userIdentify", "").trim());
        } catch (NumberFormatException e) {
            return J.put(rsp(1, "userIdentify 错误"), "data", new JsonArray());
        }
        synchronized (Main.S) {
            Robot r = Main.S.robots.get(rid);
            if (r == null) return J.put(rsp(3, "设备不存在"), "data", new JsonArray());
            JsonArray scenes = RobotSim.progress(r);
            int time = (int) (System.currentTimeMillis() / 1000);
            switch (what) {
                case "player": {
                    int age;
                    try {
                        age = Integer.parseInt(p.getOrDefault("ageLevel", ""));
                    } catch (NumberFormatException e) {
                        return rsp(1, "ageLevel 错误");
                    }
                    return J.put(ok(), "ageLevel", age);
                }
                case "scene": {
                    JsonArray data = new JsonArray();
                    for (var e : scenes) {
                        JsonObject s = e.getAsJsonObject().deepCopy();
                        s.remove("stories");
                        data.add(s);
                    }
                    return J.put(J.put(ok(), "time", time), "data", data);
                }
                case "story": {
                    String sceneId = p.getOrDefault("sceneId", "");
                    for (var e : scenes) {
                        if (J.s(e.getAsJsonObject(), "id").equals(sceneId)) {
                            return J.put(J.put(ok(), "time", time), "data", e.getAsJsonObject().getAsJsonArray("stories").deepCopy());
                        }
                    }
                    return J.put(rsp(1, "场景不存在"), "data", new JsonArray());
                }
                default:
                    return null;
            }
        }
    }

    // ---- resource API (POST under /res/) ----

    private static JsonObject res(String path, JsonObject q) {
        Store st = Main.S;
        String key = J.s(q, "key");
        switch (path) {
            case "app/res/listTagclassByCode": {
                JsonArray children = new JsonArray();
                children.add(J.obj("name", "分类", "albumClassifyBeanList", J.arr(st.categories)));
                for (Object[] g : st.recommend) children.add(J.obj("name", g[0], "albumList", J.arr((List<JsonObject>) g[1])));
                return J.put(J.put(ok(), "code", J.s(q, "code")), "tagClass", J.obj("children", children));
            }
            case "app/res/listTagByClass": {
                int cls = J.i(q, "classId", -1);
                return J.put(ok(), "list", J.arr(Store.filter(st.albums, a -> J.i(a, "classId", -2) == cls)));
            }
            case "app/res/listResByTag":
                return J.put(ok(), "page", Store.page(st.tracksOf(J.i(q, "tagId", -1)), J.i(q, "pageNum", 0), J.i(q, "pageSize", 20)));
            case "app/res/findTagOrResource":
                return J.put(J.put(ok(), "page1", Store.page(Store.filter(st.albums, Store.nameHas("albumName", key)), 0, 5)),
                        "page2", Store.page(Store.filter(st.tracks, Store.nameHas("contentName", key)), 0, 10));
            case "app/res/findTag":
                return J.put(ok(), "page", Store.page(Store.filter(st.albums, Store.nameHas("albumName", key)), J.i(q, "pageNum", 0), J.i(q, "pageSize", 5)));
            case "app/res/findResource":
                return J.put(ok(), "page", Store.page(Store.filter(st.tracks, Store.nameHas("contentName", key)), J.i(q, "pageNum", 0), J.i(q, "pageSize", 10)));
            case "robot/tip/list": {
                JsonArray list = new JsonArray();
                for (String t : st.tips) list.add(J.obj("content", t));
                return J.put(ok(), "list", list);
            }
            default:
                return null;
        }
    }

    // ---- base API and update API (POST) ----

    private static JsonObject base(String path, JsonObject q, HttpExchange ex, String body) throws Exception {
        Store st = Main.S;
        synchronized (st) {
            String phoneText = J.s(q, "phone").trim();
            long phone = Store.validPhone(phoneText) ? Long.parseLong(phoneText) : -1;
            switch (path) {
                case "/standin/robot/talk": { // for tests: the robot logs a question the baby asked it and its answer
                    Robot t = st.robots.get(J.l(q, "rid", -1));
                    if (t == null) return rsp(3, "设备不存在");
                    st.addTalk(t, J.s(q, "text"), J.s(q, "answer"));
                    return ok();
                }
                case "/standin/robot/online": { // for tests: the robot goes offline ("online": false) or back; its family hears of it
                    Robot t = st.robots.get(J.l(q, "rid", -1));
                    if (t == null) return rsp(3, "设备不存在");
                    t.online = Boolean.parseBoolean(J.s(q, "online"));
                    Mqtt.pushGroup(t, J.obj("cmd", "/robot/info/change", "Robot", st.robot(t).toString()), 0);
                    return ok();
                }
                case "/standin/robot/chat": { // for tests: the robot posts a line, with its voice, to its family chat
                    Robot t = st.robots.get(J.l(q, "rid", -1));
                    if (t == null) return rsp(3, "设备不存在");
                    String text = J.s(q, "text");
                    return J.put(ok(), "smalltalk_messages", chat(st, t, t.rid, "robot", text, Media.amr(1 + text.length() / 4)).toString());
                }
                case "/standin/update-once": // for tests: the next update answer takes these fields; "fail" gives none (404)
                    st.updateOnce = q;
                    return ok();
                case "/dir/getUpdateInfo": {
                    JsonObject u = J.obj("version", J.i(st.update, "version", 1), "mode", J.i(st.update, "mode", 0),
                            "remark", J.s(st.update, "remark"), "url", Media.url("Robot.apk"), "name", J.s(q, "name"));
                    JsonObject once = st.updateOnce;
                    st.updateOnce = null;
                    if (once != null && once.has("fail")) return null;
                    if (once != null) for (var e : once.entrySet()) u.add(e.getKey(), e.getValue());
                    return u;
                }
                case "/sms/send/verify/custom_models": {
                    if (phone < 0) return rsp(-1, "手机号错误");
                    Code c = new Code();
                    c.code = String.format("%06d", Store.RND.nextInt(1_000_000));
                    c.expires = System.currentTimeMillis() + st.smsTtlMs;
                    st.codes.put(phone, c);
                    J.raw("SMS " + phone + " " + c.code);
                    return ok();
                }
                case "/account/qurey/exists/custom_models":
                    return phone < 0 ? rsp(-1, "手机号错误") : st.byPhone(phone) != null ? rsp(0, "已注册") : rsp(1, "未注册");
                case "/account/login/custom_models": {
                    String pwd = J.s(q, "password");
                    if (phone < 0 || pwd.isEmpty()) return rsp(-1, "参数错误");
                    Account a = st.byPhone(phone);
                    if (a == null) return rsp(1, "账号未注册");
                    if (!a.password.equals(pwd)) return rsp(3, "密码错误");
                    String old = a.session;
                    a.session = Store.token();
                    if (!old.isEmpty()) Mqtt.push(a.id, J.obj("cmd", "/user/login/other", "session", a.session));
                    return J.put(J.put(ok(), "id", a.id), "session", a.session);
                }
                case "/account/register/sms": {
                    String pwd = J.s(q, "password"), verify = J.s(q, "verify").trim();
                    if (phone < 0 || pwd.isEmpty() || verify.isEmpty()) return rsp(-1, "参数错误");
                    if (st.byPhone(phone) != null) return rsp(3, "账号已存在");
                    int c = checkCode(st, phone, verify);
                    if (c != 0) return c == 1 ? rsp(1, "验证码已过期") : rsp(2, "验证码错误");
                    String nick = J.s(q, "nickname");
                    Account a = st.newAccount(phone, pwd, nick.isEmpty() ? "YYD" + phone : nick);
                    J.log("NOTE", "-", "account-created", J.obj("id", a.id, "phone", phone).toString());
                    return ok();
                }
                case "/account/change_password/sms": {
                    String verify = J.s(q, "verify").trim(), pwd = J.s(q, "newPwd");
                    if (phone < 0 || verify.isEmpty()) return rsp(-1, "参数错误");
                    Account a = st.byPhone(phone);
                    if (a == null) return rsp(1, "账号不存在");
                    if (pwd.isEmpty()) return rsp(3, "新密码为空");
                    if (checkCode(st, phone, verify) != 0) return rsp(5, "验证码错误");
                    a.password = pwd;
                    return ok();
                }
                case "/10robot/feedback": {
                    // the app sends each photo as Base64 under picture1, picture2, ...; they are kept as files
                    JsonArray photos = new JsonArray();
                    for (int i = 1; q.has("picture" + i); i++) {
                        byte[] img = Media.b64(J.s(q, "picture" + i));
                        if (img != null) photos.add(Media.store("feedback/" + Media.next() + "_" + i + "." + Media.imageExt(img), img));
                    }
                    JsonObject f = J.obj("id", J.s(q, "id"), "phone", J.s(q, "phone"), "text", J.s(q, "feedback"), "photos", photos, "time", J.now());
                    st.feedback.add(f);
                    J.log("NOTE", "-", "feedback", f.toString());
                    return ok();
                }
                case "/upload/applog": {
                    String url = Media.store("applog/" + ex.getRequestHeaders().getFirst("id") + "_" + Media.next() + ".txt", body.getBytes(StandardCharsets.UTF_8));
                    return J.put(ok(), "url", url);
                }
                case "/semantic/collect/iflytek/query": {
                    Robot r = st.robots.get(J.l(q, "id", -1));
                    if (r == null) return rsp(3, "设备不存在");
                    boolean latest = Boolean.parseBoolean(J.s(q, "isNewLog"));
                    return J.put(ok(), "logs", J.text(Store.tail(r.talk, "msg_id", latest ? 0 : J.l(q, "i", 0), 20)));
                }
                case "/Y10D/textbook/tab/versions/query":
                    return J.put(ok(), "data", J.obj("versionsList", st.textbook.get("versions")));
                case "/Y10D/textbook/tab/grade/query":
                    return J.put(ok(), "data", J.obj("gradeList", J.arr(tabValues(st, q, "grades", "grade"))));
                case "/Y10D/textbook/tab/subject/query":
                    return J.put(ok(), "data", J.obj("subjectList", J.arr(tabValues(st, q, "subjects", "subject"))));
                case "/Y10D/tab_album/search": { // the seed's textbook albums of the versions, grade and subject asked for (each only when given)
                    List<JsonObject> found = textbookAlbums(st, q, "versions", "grade", "subject");
                    return J.put(ok(), "dataList", J.arr(Store.slice(found, J.i(q, "pageNum", 1) - 1, J.i(q, "pageSize", 10))));
                }
                default:
                    break;
            }
            // the rest needs a logged-in user
            Account a = st.bySession(J.s(q, "session"));
            if (a == null) return path.startsWith("/") && known(path) ? rsp(2, "登录已失效，请重新登录") : null;
            long rid = J.l(q, "rid", -1);
            Robot r = st.robotOf(a, rid);
            switch (path) {
                case "/user/info/update": {
                    if (!J.s(q, "nickName").isEmpty()) a.nickname = J.s(q, "nickName");
                    if (!J.s(q, "identity").isEmpty()) a.identity = J.s(q, "identity");
                    byte[] icon = Media.b64(J.s(q, "icon"));
                    // one file per user: the URL the app keeps shows the new picture
                    if (icon != null) a.iconUrl = Media.store("avatar/user_" + a.id + "." + Media.imageExt(icon), icon);
                    return J.put(J.put(ok(), "iconUrl", a.iconUrl), "User", st.user(a).toString());
                }
                case "/robot/bind": {
                    // SdkHelper.bindRobot(sn, nickname) sends the serial as robot_id.
                    String serial = J.s(q, "robot_id").isEmpty() ? J.s(q, "robot_serial") : J.s(q, "robot_id");
                    if (!serial.matches("(?i)MOON\\d{4,}")) return rsp(1, "设备序列号错误");
                    Robot b = st.bySerial(serial);
                    if (b == null) {
                        b = st.newRobot(a.id, "StandinWiFi");
                        b.serial = serial.toUpperCase();
                    } else if (!RobotSim.join(a, b, "serial")) {
                        return rsp(4, "成员数量已满");
                    }
                    // SdkHelper.bindRobot reads Robots as a JSON list of strings; the MQTT reply carries the robot itself.
                    Mqtt.push(a.id, J.put(J.put(ok(), "Robots", st.robot(b).toString()), "cmd", "/robot/bind/response"));
                    return J.put(ok(), "Robots", J.G.toJson(List.of(st.robot(b).toString())));
                }
                case "/robot/unbind": {
                    Robot b = st.bySerial(J.s(q, "robot_serial").isEmpty() ? J.s(q, "robot_id") : J.s(q, "robot_serial"));
                    if (b == null) b = st.robots.get(J.l(q, "robot_id", -1));
                    if (b == null || !b.members.contains(a.id)) return rsp(3, "设备不存在或未绑定");
                    boolean empty = st.leave(b, a.id);
                    Mqtt.pushGroup(b, J.obj("cmd", "/smalltalk_group/flush"), 0);
                    return J.put(J.put(ok(), "Robots", st.robot(b).toString()), "clear", empty);
                }
                case "/robot/info":
                    return J.put(ok(), "Robots", st.robotsText(a));
                case "/collectionList/query":
                    return J.put(ok(), "collection_list", J.text(a.favTracks));
                case "/smalltalk_group/invited/user/ack/agree":
                case "/smalltalk_group/invited/user/ack/deny": {
                    Invite inv = null;
                    for (Invite i : st.invites.values())
                        if (i.invitedId == a.id && (i.gid == rid || i.rid == rid) && i.state.equals("wait")) inv = i;
                    if (inv == null) return rsp(1, "邀请不存在或已处理");
                    Robot g = st.robots.get(inv.rid);
                    if (path.endsWith("deny")) {
                        inv.state = "deny";
                        return ok();
                    }
                    if (g == null) return rsp(3, "设备不存在");
                    if (!RobotSim.join(a, g, "invite")) return rsp(4, "成员数量已满");
                    inv.state = "agree";
                    Mqtt.push(a.id, J.obj("cmd", "/smalltalk_group/flush"));
                    Mqtt.push(a.id, J.obj("cmd", "/robot/bind/setnet", "Robot", st.robot(g).toString()));
                    return ok();
                }
                default:
                    break;
            }
            if (r == null) return known(path) ? rsp(3, "设备不存在或未绑定") : null;
            switch (path) {
                case "/babyInfo/update": {
                    String birth = J.s(q, "birthdate");
                    if (!birth.isEmpty() && !birth.matches("\\d{4}-\\d{2}-\\d{2}")) return rsp(-1, "生日格式错误");
                    byte[] icon = Media.b64(J.s(q, "icon"));
                    String url = icon == null ? null : Media.store("avatar/baby_" + r.rid + "_" + Media.next() + "." + Media.imageExt(icon), icon);
                    st.setBaby(r, J.s(q, "nickName"), J.s(q, "sex"), birth, url);
                    return J.put(ok(), "babyInfo", r.baby.toString());
                }
                case "/role/play/record": {
                    String text = J.s(q, "text").trim();
                    if (text.isEmpty()) return rsp(1, "内容为空");
                    RobotSim.stopGame(r);
                    long id = st.nextRp++;
                    r.roleLines.add(J.obj("rp_id", id, "text", text, "create_time", J.now()));
                    J.log("NOTE", String.valueOf(r.rid), "robot-says", text);
                    return J.put(ok(), "rp_id", id);
                }
                case "/playlist/query":
                    return J.put(ok(), "play_list", J.text(r.queue));
                case "/playlist/clean":
                    RobotSim.clean(r);
                    return ok();
                case "/playlist/album/robot/play":
                case "/playlist/tag/robot/play": {
                    int albumId = J.i(q, "albumId", -1);
                    List<JsonObject> ts = st.tracksOf(albumId);
                    if (ts.isEmpty()) return rsp(1, "专辑无内容");
                    RobotSim.playAlbum(r, ts, J.i(q, "mode", 0)); // "mode" is the index of the track to start from
                    return J.put(ok(), "play_list", J.text(r.queue));
                }
                case "/smalltalk/message/user/send": {
                    String text = J.s(q, "text");
                    byte[] voice = Media.b64(J.s(q, "voiceBase64Str"));
                    if (text.isEmpty() && voice == null) return rsp(1, "内容为空");
                    return J.put(ok(), "smalltalk_messages", chat(st, r, a.id, "phone", text, voice).toString());
                }
                case "/smalltalk/group/member/query": {
                    List<JsonObject> users = new ArrayList<>();
                    for (int id : r.members) users.add(st.user(st.accounts.get(id)));
                    return J.put(J.put(ok(), "Users", J.text(users)), "admin_id", r.adminId);
                }
                case "/smalltalk/group/admin/change": {
                    int to = J.i(q, "new_admin_id", -1);
                    if (r.adminId != a.id) return rsp(1, "只有管理员可以操作");
                    if (!r.members.contains(to)) return rsp(2, "该用户不在群中");
                    r.adminId = to;
                    Mqtt.pushGroup(r, J.obj("cmd", "/smalltalk_group/flush"), 0);
                    return ok();
                }
                case "/smalltalk/group/member/remove": {
                    int who = J.i(q, "remove_id", -1);
                    if (r.adminId != a.id) return rsp(1, "只有管理员可以操作");
                    if (who == a.id || !r.members.contains(who)) return rsp(2, "不能移除该成员");
                    st.leave(r, who);
                    Mqtt.pushGroup(r, J.obj("cmd", "/smalltalk_group/flush"), 0);
                    Mqtt.push(who, J.obj("cmd", "/smalltalk_group/flush"));
                    return ok();
                }
                case "/clear/trLog":
                    r.talk.clear();
                    return ok();
                default:
                    return null;
            }
        }
    }

    private static final List<String> KNOWN = List.of("/user/info/update", "/robot/bind", "/robot/unbind", "/robot/info",
            "/collectionList/query", "/smalltalk_group/invited/user/ack/agree", "/smalltalk_group/invited/user/ack/deny",
            "/babyInfo/update", "/role/play/record", "/playlist/query", "/playlist/clean", "/playlist/album/robot/play",
            "/playlist/tag/robot/play", "/smalltalk/message/user/send", "/smalltalk/group/member/query",
            "/smalltalk/group/admin/change", "/smalltalk/group/member/remove", "/clear/trLog");

    private static boolean known(String path) {
        return KNOWN.contains(path);
    }

    /**
     * A message of a robot's family chat from a phone (type "phone") or the robot itself ("robot"), its voice kept as an
     * AMR file: stored with the group's messages and pushed to the members but its sender.
     */
    private static JsonObject chat(Store st, Robot r, long senderId, String type, String text, byte[] voice) throws Exception {
        long id = st.nextMsg++;
        boolean robot = type.equals("robot");
        String url = voice == null ? "" : Media.store("chat/" + (robot ? "robot_" : "voice_") + r.gid + "_" + id + ".amr", voice);
        JsonObject m = J.obj("msg_id", id, "gid", r.gid, "id", senderId, "type", type, "text", text, "url", url, "time", J.now(), "status", 0);
        st.chat(r.gid).add(m);
        Mqtt.pushGroup(r, J.obj("cmd", robot ? "/smalltalk/group/robot_message/other" : "/smalltalk/group/user_message/other",
                "smalltalk_messages", m.toString()), robot ? 0 : (int) senderId);
        return m;
    }

    /** The seed's values of a tab (in its order) that at least one textbook album of the asked versions and subject has. */
    private static List<JsonElement> tabValues(Store st, JsonObject q, String list, String tag) {
        List<JsonObject> albums = textbookAlbums(st, q, "versions", "subject");
        List<JsonElement> values = new ArrayList<>();
        for (var v : st.textbook.getAsJsonArray(list)) {
            if (albums.stream().anyMatch(al -> v.getAsString().equals(J.s(al, tag)))) values.add(v);
        }
        return values;
    }

    /** The seed's textbook albums that have, for each of the tags, the value the query asks for. */
    private static List<JsonObject> textbookAlbums(Store st, JsonObject q, String... tags) {
        List<JsonObject> found = new ArrayList<>();
        for (var e : st.textbook.getAsJsonArray("albums")) {
            JsonObject al = e.getAsJsonObject();
            boolean match = true;
            for (String tag : tags) match &= tagged(al, q, tag);
            if (match) found.add(al);
        }
        return found;
    }

    /** Whether a textbook album has the tag's value that the query asks for; an empty or missing one asks for any. */
    private static boolean tagged(JsonObject album, JsonObject q, String tag) {
        String want = J.s(q, tag);
        return want.isEmpty() || want.equals(J.s(album, tag));
    }

    /** 0 ok (code consumed), 1 expired, 2 wrong or none sent. */
    private static int checkCode(Store st, long phone, String verify) {
        Code c = st.codes.get(phone);
        if (c == null || !c.code.equals(verify)) return 2;
        if (System.currentTimeMillis() > c.expires) return 1;
        st.codes.remove(phone);
        return 0;
    }
}
