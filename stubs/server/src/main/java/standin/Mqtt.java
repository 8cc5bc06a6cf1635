// Stand-in for the backend server's MQTT side: a client of the broker that answers the app's cmds and pushes events to yydapp/<userId>/server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.Store.Account;
import standin.Store.Invite;
import standin.Store.Robot;

final class Mqtt {
    private static MqttClient client;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(), sender = Executors.newSingleThreadExecutor();

    private Mqtt() {
    }

    /** Written once subscribed, so start.sh knows the server hears the app. */
    static java.nio.file.Path readyFile;

    static void start(String url) throws Exception {
        client = new MqttClient(url, "standin-server-" + ProcessHandle.current().pid(), new MemoryPersistence());
        client.setCallback(new MqttCallbackExtended() {
            public void connectComplete(boolean reconnect, String serverURI) {
                try {
                    client.subscribe("yydapp/+/client", 1);
                    J.log("NOTE", "-", "mqtt-connected", serverURI);
                    if (readyFile != null) java.nio.file.Files.writeString(readyFile, serverURI + "\n");
                } catch (Exception e) {
                    J.log("NOTE", "-", "mqtt-subscribe-failed", e.toString());
                }
            }

            public void connectionLost(Throwable cause) {
                J.log("NOTE", "-", "mqtt-lost", String.valueOf(cause));
            }

            public void messageArrived(String topic, MqttMessage m) {
                String payload = new String(m.getPayload(), StandardCharsets.UTF_8);
                worker.execute(() -> handle(topic, payload));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        o.setKeepAliveInterval(20);
        Thread t = new Thread(() -> {
            while (!client.isConnected()) {
                try {
                    client.connect(o);
                } catch (Exception e) {
                    J.log("NOTE", "-", "mqtt-connect-retry", e.getMessage());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                        return;
                    }
                }
            }
        }, "mqtt-connect");
        t.setDaemon(true);
        t.start();
    }

    /** Sends one message to a user's topic (logged, then published in order on the sender thread). */
    static void push(int uid, JsonObject msg) {
        String text = msg.toString();
        J.log("MQTT<", String.valueOf(uid), J.s(msg, "cmd"), text);
        sender.execute(() -> {
            try {
                client.publish("yydapp/" + uid + "/server", text.getBytes(StandardCharsets.UTF_8), 1, false);
            } catch (Exception e) {
                J.log("NOTE", String.valueOf(uid), "mqtt-publish-failed", e.toString());
            }
        });
    }

    /** Sends to every member of a robot's group except one user (0 = nobody excepted). */
    static void pushGroup(Robot r, JsonObject msg, int except) {
        for (int uid : new ArrayList<>(r.members)) if (uid != except) push(uid, msg);
    }

    private static void handle(String topic, String payload) {
        String[] parts = topic.split("/");
        int topicUid = parts.length == 3 ? parseInt(parts[1]) : 0;
        JsonObject req = J.parse(payload);
        String cmd = req == null ? "" : J.s(req, "cmd");
        J.log("MQTT>", String.valueOf(topicUid), cmd.isEmpty() ? "?" : cmd, payload);
        if (req == null || cmd.isEmpty()) return;
        try {
            synchronized (Main.S) {
                JsonObject reply = dispatch(topicUid, cmd.trim(), req);
                if (reply != null) push(topicUid, reply);
            }
        } catch (Exception e) {
            J.log("NOTE", String.valueOf(topicUid), "mqtt-handler-error", e.toString());
            push(topicUid, J.obj("cmd", cmd.trim() + "/response", "ret", -1, "msg", "服务器内部错误"));
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject ok(String cmd) {
        return J.obj("cmd", cmd, "ret", 0, "msg", "ok");
    }

    private static JsonObject fail(String cmd, int ret, String msg) {
        return J.obj("cmd", cmd, "ret", ret, "msg", msg);
    }

    private static JsonObject dispatch(int uid, String cmd, JsonObject q) {
        Store st = Main.S;
        String resp = cmd + "/response";
        if (cmd.equals("/user/login")) {
            Account a = st.accounts.get((int) J.l(q, "user_id", uid));
            String session = J.s(q, "session");
            if (a == null || a.session.isEmpty() || !a.session.equals(session)) return fail(resp, 2, "登录已失效，请重新登录");
            return J.put(ok(resp), "User", st.user(a).toString());
        }
        if (cmd.equals("/user/logout")) return null;
        Account a = st.accounts.get(uid);
        if (a == null || a.session.isEmpty() || !a.session.equals(J.s(q, "session"))) {
            JsonObject f = fail(resp, 2, "登录已失效，请重新登录");
            if (cmd.equals("/robot/bind/list/query")) f.addProperty("Robots", "[]");
            return cmd.equals("/user/push/robot") ? null : f;
        }
        long rid = J.l(q, "rid", 0);
        Robot r = st.robotOf(a, rid);
        switch (cmd) {
            case "/user/info/query":
                return J.put(ok(resp), "User", st.user(a).toString());
            case "/robot/bind/list/query":
                return J.put(ok(resp), "Robots", st.robotsText(a));
            case "/user/push/robot": {
                JsonElement inner = q.get("command");
                JsonObject in = inner == null ? null : inner.isJsonObject() ? inner.getAsJsonObject() : J.parse(inner.getAsString());
                if (r == null || in == null) J.log("NOTE", String.valueOf(uid), "push-robot-dropped", "rid=" + rid);
                else RobotSim.command(a, r, in);
                return null;
            }
            case "/collectionList/contents/add": {
                JsonElement list = J.parseAny(J.s(q, "contents"));
                if (list == null || !list.isJsonArray()) return fail(resp, 1, "参数错误");
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject t = e.getAsJsonObject();
                    int id = J.i(t, "contentId", 0);
                    if (id > 0 && Store.filter(a.favTracks, x -> J.i(x, "contentId", 0) == id).isEmpty()) a.favTracks.add(t);
                }
                return ok(resp);
            }
            case "/collectionList/content/del": {
                int id = J.i(q, "contentId", 0);
                a.favTracks.removeIf(x -> J.i(x, "contentId", 0) == id);
                return ok(resp);
            }
            case "/collectionList/albums/query":
                return J.put(ok(resp), "album_collection_list", J.text(a.favAlbums));
            case "/collectionList/albums/add": {
                JsonElement list = J.parseAny(J.s(q, "albums"));
                if (list == null || !list.isJsonArray()) return fail(resp, 1, "参数错误");
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject al = e.getAsJsonObject();
                    int id = J.i(al, "albumId", 0);
                    if (id > 0 && Store.filter(a.favAlbums, x -> J.i(x, "albumId", 0) == id).isEmpty()) a.favAlbums.add(al);
                }
                return ok(resp);
            }
            case "/collectionList/albums/del": {
                List<Integer> ids = new ArrayList<>();
                for (String s : J.s(q, "album_ids").replaceAll("[\\[\\]\\s]", "").split(",")) if (!s.isEmpty()) ids.add(parseInt(s));
                if (ids.isEmpty()) return fail(resp, 1, "参数错误");
                a.favAlbums.removeIf(x -> ids.contains(J.i(x, "albumId", 0)));
                return ok(resp);
            }
            case "/baby_paradise/info/query": {
                JsonArray groups = new JsonArray();
                for (JsonObject c : st.categories) groups.add(J.arr(st.albumsNamed(J.s(c, "name"))));
                return J.put(J.put(J.put(ok(resp), "classifyBabyParadise", J.text(st.categories)), "robotGames", st.games.toString()),
                        "classifyAlbumsRecommend", groups.toString());
            }
            case "/robot_game/more":
                return J.put(ok(resp), "robotGames", st.games.toString());
            case "/baby_paradise/album":
            case "/recommend/album/more": {
                List<JsonObject> list = st.albumsNamed(J.s(q, "classifyName"));
                return J.put(ok(resp), "albums", J.text(Store.slice(list, J.i(q, "pageNum", 1) - 1, J.i(q, "pageSize", 20))));
            }
            case "/a1/search": {
                String key = J.s(q, "key");
                List<JsonObject> al = Store.filter(st.albums, Store.nameHas("albumName", key));
                List<JsonObject> ct = Store.filter(st.tracks, Store.nameHas("contentName", key));
                return J.put(J.put(ok(resp), "albums", J.arr(Store.slice(al, J.i(q, "albumPageNum", 1) - 1, J.i(q, "albumPageSize", 5)))),
                        "contents", J.arr(Store.slice(ct, J.i(q, "contentPageNum", 1) - 1, J.i(q, "contentPageSize", 10))));
            }
            case "/album/contens/query": {
                List<JsonObject> list = Store.filter(st.tracksOf(J.i(q, "albumId", 0)), Store.nameHas("contentName", J.s(q, "search")));
                return J.put(ok(resp), "contents", J.text(Store.slice(list, J.i(q, "pageNum", 1) - 1, J.i(q, "pageSize", 20))));
            }
            case "/content/albumInfo/query": {
                JsonObject t = st.track(J.i(q, "contentId", 0));
                JsonObject al = t == null ? null : st.album(J.i(t, "albumId", 0));
                return al == null ? fail(resp, 1, "内容不存在") : J.put(ok(resp), "albums", al.toString());
            }
            default:
                break;
        }
        // everything below is about one robot of the user
        if (r == null) {
            // ret 3 means "bad rid" to the play screens, but "not registered" to the invite dialog
            JsonObject f = fail(resp, cmd.equals("/smalltalk_group/invite/user") ? 1 : 3, "设备不存在或未绑定");
            return cmd.equals("/robot/data/clear") && st.robots.containsKey(rid) && st.robots.get(rid).members.isEmpty()
                    ? clear(st, st.robots.get(rid), resp) : f;
        }
        switch (cmd) {
            case "/babyInfo/query":
                return J.put(ok(resp), "babyInfo", r.baby.toString());
            case "/robot/name/update": {
                String name = J.s(q, "name").trim();
                if (name.isEmpty() || name.length() > 16) return fail(resp, 1, "名称不合法");
                r.rname = name;
                pushGroup(r, J.obj("cmd", "/robot/info/change", "Robot", st.robot(r).toString()), a.id);
                return J.put(ok(resp), "Robots", st.robot(r).toString());
            }
            case "/robot/unbind": {
                boolean empty = st.leave(r, a.id);
                pushGroup(r, J.obj("cmd", "/smalltalk_group/flush"), 0);
                return J.put(J.put(ok(resp), "Robots", st.robot(r).toString()), "clear", empty);
            }
            case "/robot/data/clear":
                return clear(st, r, resp);
            case "/smalltalk_group/invite/user": {
                Account invited = st.byPhone(J.l(q, "invited_phone", -1));
                if (invited == null) return fail(resp, 3, "该用户未注册");
                if (r.members.contains(invited.id)) return fail(resp, 2, "该用户已在群中");
                if (r.members.size() >= Store.GROUP_LIMIT) return fail(resp, 4, "成员数量已满");
                Invite inv = new Invite();
                inv.id = st.nextInvite++;
                inv.gid = r.gid;
                inv.rid = r.rid;
                inv.invitedId = invited.id;
                inv.postscript = J.s(q, "postscript");
                inv.time = J.now();
                st.invites.put(inv.id, inv);
                String group = J.s(r.baby, "nickName").isEmpty() ? r.rname : J.s(r.baby, "nickName");
                JsonObject msg = J.obj("invite_id", a.id, "invite_name", a.nickname, "invite_identity", a.identity,
                        "invite_phone", a.phone, "invited_id", invited.id, "invited_name", invited.nickname, "gid", r.gid,
                        "group_name", group, "postscript", inv.postscript, "state", inv.state, "create_time", inv.time);
                push(invited.id, J.obj("cmd", "/smalltalk_group/invited", "invite_message", msg.toString()));
                return ok(resp);
            }
            case "/robot/playlist/status/query":
                return J.put(J.put(RobotSim.state(r, resp), "ret", 0), "msg", "ok");
            case "/playlist/content/robot/play": {
                JsonElement c = q.get("content");
                JsonObject content = c == null ? null : c.isJsonObject() ? c.getAsJsonObject() : J.parse(c.getAsString());
                int ret = RobotSim.play(r, content, J.i(q, "mode", -1));
                return ret == 0 ? ok(resp) : fail(resp, ret, ret == 4 ? "播放列表已满" : "参数错误");
            }
            case "/playlist/control": {
                int ret = RobotSim.control(r, J.i(q, "operation", -1), J.i(q, "mode", -1), J.i(q, "contentId", 0));
                JsonObject s = RobotSim.state(r, resp);
                return J.put(J.put(s, "ret", ret), "msg", ret == 0 ? "ok" : "播放列表为空或操作无效");
            }
            case "/playlist/content/del": {
                int ret = RobotSim.delete(r, J.i(q, "contentId", 0));
                return ret == 0 ? ok(resp) : fail(resp, ret, "内容不在播放列表中");
            }
            case "/robot/play/log/query": {
                List<JsonObject> page = Store.slice(r.playLog, J.i(q, "pageNum", 1) - 1, J.i(q, "pageSize", 20));
                return J.put(ok(resp), "logs", J.text(page));
            }
            case "/robot/voicetalk/log/query/latest":
            case "/robot/voicetalk/log/query/history":
                return J.put(ok(resp), "logs", J.text(Store.tail(r.talk, "msg_id", cmd.endsWith("history") ? J.l(q, "i", 0) : 0, 20)));
            case "/role/play/query/latest":
            case "/role/play/query/history":
                return J.put(ok(resp), "logs", J.text(Store.tail(r.roleLines, "rp_id", cmd.endsWith("history") ? J.l(q, "rp_id", 0) : 0, 20)));
            case "/smalltalk/message/user/query/latest":
            case "/smalltalk/message/robot/query/history":
                return J.put(ok(resp), "smalltalk_messages",
                        J.text(Store.tail(st.chat(r.gid), "msg_id", cmd.endsWith("history") ? J.l(q, "message_id", 0) : 0, 20)));
            default:
                return fail(resp, -1, "未知命令");
        }
    }

    private static JsonObject clear(Store st, Robot r, String resp) {
        RobotSim.stopGame(r);
        st.clearData(r);
        return ok(resp);
    }
}
