// Stand-in for the robot itself: answers relayed commands, plays the queue, runs through-games, joins Wi-Fi by hotspot line or sound wave.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Store.Account;
import standin.Store.Robot;

final class RobotSim {
    static final int QUEUE_LIMIT = 100;
    private static final Pattern AP_LINE = Pattern.compile("^\\[(.*)]<(.*)>\\{(\\d+)}$");
    static int gameSeconds = 20;
    static long waveDelayMs = 3000, apDelayMs = 1000;

    private RobotSim() {
    }

    private static Store st() {
        return Main.S;
    }

    // ---- Wi-Fi setup: hotspot line on TCP and sound wave ----

    static void listenHotspot(int port) throws Exception {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    Main.timer.execute(() -> hotspot(s));
                } catch (Exception e) {
                    J.log("NOTE", "-", "hotspot-accept-failed", e.toString());
                }
            }
        }, "hotspot");
        t.setDaemon(true);
        t.start();
    }

    private static void hotspot(Socket s) {
        try (s) {
            s.setSoTimeout(15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) return;
            J.log("TCP>", s.getInetAddress().getHostAddress(), ":" + s.getLocalPort(), line);
            Matcher m = AP_LINE.matcher(line.trim());
            boolean ok = false;
            if (m.matches()) {
                int uid = Integer.parseInt(m.group(3));
                synchronized (st()) {
                    ok = st().accounts.containsKey(uid);
                }
                if (ok) {
                    String ssid = m.group(1);
                    Main.timer.schedule(() -> configBind(uid, ssid, "hotspot"), apDelayMs, TimeUnit.MILLISECONDS);
                }
            }
            String reply = ok ? "OK" : "ERROR";
            J.log("TCP<", s.getInetAddress().getHostAddress(), ":" + s.getLocalPort(), reply);
            OutputStream out = s.getOutputStream();
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            J.log("NOTE", "-", "hotspot-error", e.toString());
        }
    }

    /** The sound-wave service: makes the WAV from ssid+password, returns its URL; the robot "hears" it a few seconds later. */
    static String wave(JsonObject req) throws Exception {
        String ssid = J.s(req, "ssid"), password = J.s(req, "password");
        int n = Media.next();
        String url = Media.store("wave_" + n + ".wav", Media.waveMessage(ssid + password));
        int hash = password.indexOf('#');
        if (hash > 0) {
            try {
                int uid = Integer.parseInt(password.substring(0, hash));
                Main.timer.schedule(() -> configBind(uid, ssid, "wave"), waveDelayMs, TimeUnit.MILLISECONDS);
            } catch (NumberFormatException ignored) {
            }
        }
        return url;
    }

    /**
     * A robot finished Wi-Fi setup for a user. The robot is the one already on that Wi-Fi (same ssid) whose group the
     * user is not yet in, else a new robot. A full group (7 members) gives the member-limit push instead.
     */
    static void configBind(int uid, String ssid, String via) {
        synchronized (st()) {
            Account a = st().accounts.get(uid);
            if (a == null) return;
            String key = uid + "|" + ssid;
            Object[] recent = st().recentConfig.get(key);
            Robot r = null;
            if (recent != null && System.currentTimeMillis() - (Long) recent[1] < 60_000) r = (Robot) recent[0];
            if (r == null) {
                for (Robot x : st().robots.values()) if (x.wifi.equals(ssid) && !x.members.contains(uid)) r = x;
                if (r != null && !join(a, r, via)) return;
                if (r == null) {
                    r = st().newRobot(uid, ssid);
                    J.log("NOTE", "-", "robot-created", J.obj("via", via, "user", uid, "robot", st().robot(r)).toString());
                }
            }
            if (!r.members.contains(uid)) return;
            st().recentConfig.put(key, new Object[]{r, System.currentTimeMillis()});
            Mqtt.push(uid, J.obj("cmd", "/robot/bind/setnet", "Robot", st().robot(r).toString()));
        }
    }

    /** Adds a user to a robot's group unless it is full; pushes the member-limit or the flush. */
    static boolean join(Account a, Robot r, String via) {
        if (r.members.contains(a.id)) return true;
        if (r.members.size() >= Store.GROUP_LIMIT) {
            Account admin = st().accounts.get(r.adminId);
            J.log("NOTE", "-", "group-full", J.obj("via", via, "user", a.id, "rid", r.rid).toString());
            Mqtt.push(a.id, J.obj("cmd", "/smalltalk_group/member/limit", "admin", admin == null ? "{}" : st().user(admin).toString()));
            return false;
        }
        r.members.add(a.id);
        Mqtt.pushGroup(r, J.obj("cmd", "/smalltalk_group/flush"), a.id);
        J.log("NOTE", "-", "group-join", J.obj("via", via, "user", a.id, "rid", r.rid).toString());
        return true;
    }

    // ---- relayed commands (/user/push/robot) ----

    static void command(Account a, Robot r, JsonObject in) {
        String cmd = J.s(in, "cmd");
        JsonObject out;
        switch (cmd) {
            case "query_robot_info" -> out = J.obj("cmd", "robot_info", "rid", r.rid, "wifi", r.wifi, "mac", r.mac,
                    "battery", st().battery(r), "version", r.version, "id", r.serial);
            case "setbacklightvalue" -> {
                int v = J.i(in, "value", -1);
                if (v == 0 || v == 1) r.backlight = v;
                out = J.obj("cmd", cmd, "ret", v == 0 || v == 1 ? 0 : 1, "value", r.backlight);
            }
            case "getbacklightvalue" -> out = J.obj("cmd", cmd, "ret", 0, "value", r.backlight);
            case "startGameThrough" -> out = J.obj("cmd", cmd, "ret", startGame(r, J.i(in, "scene", 0), J.i(in, "story", 0)),
                    "scene", J.i(in, "scene", 0), "story", J.i(in, "story", 0));
            default -> {
                J.log("NOTE", String.valueOf(a.id), "robot-ignored-command", in.toString());
                return;
            }
        }
        out.addProperty("user_id", String.valueOf(a.id));
        JsonObject push = J.obj("cmd", "/robot/push/user", "rid", r.rid, "command", out.toString());
        Main.timer.schedule(() -> Mqtt.push(a.id, push), 200, TimeUnit.MILLISECONDS);
    }

    // ---- play queue ----

    static JsonObject state(Robot r, String cmd) {
        JsonObject c = r.current;
        return J.obj("cmd", cmd, "rid", r.rid, "contentId", c == null ? 0 : c.get("contentId").getAsInt(),
                "contentName", c == null ? "" : J.s(c, "contentName"), "contentUrl", c == null ? "" : J.s(c, "contentUrl"),
                "albumId", c == null ? 0 : J.i(c, "albumId", 0), "mode", r.mode, "status", r.status);
    }

    /** The robot reports its new state once it has acted, so after the server has answered the command. */
    static void pushState(Robot r) {
        JsonObject state = state(r, "/robot/playlist/status/change"), mode = J.obj("cmd", "/playlist/mode/change", "rid", r.rid, "mode", r.mode);
        Main.timer.schedule(() -> {
            synchronized (st()) {
                Mqtt.pushGroup(r, state, 0);
                Mqtt.pushGroup(r, mode, 0);
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    private static int indexOf(List<JsonObject> list, int contentId) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).get("contentId").getAsInt() == contentId) return i;
        return -1;
    }

    private static void startTrack(Robot r, JsonObject t) {
        r.current = t;
        r.status = 1;
        int old = indexOf(r.playLog, t.get("contentId").getAsInt());
        if (old >= 0) r.playLog.remove(old);
        r.playLog.add(0, t);
    }

    /** /playlist/content/robot/play: 0 ok, 1 bad content, 4 queue full. */
    static int play(Robot r, JsonObject content, int mode) {
        if (content == null || J.i(content, "contentId", 0) <= 0) return 1;
        int i = indexOf(r.queue, content.get("contentId").getAsInt());
        if (i < 0 && r.queue.size() >= QUEUE_LIMIT) return 4;
        JsonObject t = i >= 0 ? r.queue.get(i) : content;
        if (i < 0) r.queue.add(t);
        if (mode >= 0 && mode <= 3) r.mode = mode;
        stopGame(r);
        startTrack(r, t);
        pushState(r);
        return 0;
    }

    /** Plays a whole album: the queue becomes the album's tracks, played from the one at index start (else the first); the play mode stays. */
    static void playAlbum(Robot r, List<JsonObject> albumTracks, int start) {
        r.queue.clear();
        for (JsonObject t : albumTracks) r.queue.add(t.deepCopy());
        if (!r.queue.isEmpty()) startTrack(r, r.queue.get(start >= 0 && start < r.queue.size() ? start : 0));
        pushState(r);
    }

    /** /playlist/control: returns ret (0 ok, 1 nothing to play). */
    static int control(Robot r, int op, int mode, int contentId) {
        switch (op) {
            case 0, 2 -> {
                if (r.current == null) return 1;
                r.status = op == 0 ? 0 : 2;
            }
            case 1 -> {
                int i = indexOf(r.queue, contentId);
                if (i >= 0) {
                    if (r.current == null || r.current.get("contentId").getAsInt() != contentId) startTrack(r, r.queue.get(i));
                } else if (r.current == null) {
                    if (r.queue.isEmpty()) return 1;
                    startTrack(r, r.queue.get(0));
                }
                r.status = 1;
            }
            case 3, 4 -> {
                if (r.queue.isEmpty()) return 1;
                int i = r.current == null ? -1 : indexOf(r.queue, r.current.get("contentId").getAsInt());
                int n = r.queue.size();
                int next = r.mode == 3 && n > 1 ? (i + 1 + Store.RND.nextInt(n - 1)) % n : op == 3 ? (i + 1) % n : (i - 1 + n) % n;
                startTrack(r, r.queue.get(Math.max(0, next)));
            }
            case 5 -> {
                if (mode < 0 || mode > 3) return 1;
                r.mode = mode;
            }
            default -> {
                return 1;
            }
        }
        if (op != 5) stopGame(r);
        pushState(r);
        return 0;
    }

    /** /playlist/content/del: 0 removed, 1 not in the queue. */
    static int delete(Robot r, int contentId) {
        int i = indexOf(r.queue, contentId);
        if (i < 0) return 1;
        r.queue.remove(i);
        if (r.current != null && r.current.get("contentId").getAsInt() == contentId) {
            if (r.queue.isEmpty()) {
                r.current = null;
                r.status = 2;
            } else {
                startTrack(r, r.queue.get(i % r.queue.size()));
            }
            pushState(r);
        }
        return 0;
    }

    static void clean(Robot r) {
        r.queue.clear();
        r.current = null;
        r.status = 2;
        pushState(r);
    }

    // ---- through-game ----

    /** The robot's own copy of the seed's scenes and stages, where its progress is kept. */
    static JsonArray progress(Robot r) {
        if (r.scenes == null) r.scenes = st().scenes.deepCopy();
        return r.scenes;
    }

    private static JsonObject bySeq(JsonArray a, int seq) {
        for (JsonElement e : a) if (J.i(e.getAsJsonObject(), "sequenceNum", -1) == seq) return e.getAsJsonObject();
        return null;
    }

    /** "0" started, "-1" a game is running, "1" no such stage or stage locked. */
    static String startGame(Robot r, int sceneSeq, int storySeq) {
        if (r.gameRunning) return "-1";
        JsonObject scene = bySeq(progress(r), sceneSeq);
        JsonObject story = scene == null ? null : bySeq(scene.getAsJsonArray("stories"), storySeq);
        if (story == null || "lock".equals(J.s(story, "state"))) return "1";
        r.gameRunning = true;
        if (r.status == 1) {
            r.status = 0;
            Mqtt.pushGroup(r, state(r, "/robot/playlist/status/change"), 0);
        }
        Mqtt.pushGroup(r, J.obj("cmd", "/robot/game/state", "rid", r.rid, "state", "start", "scene", sceneSeq, "story", storySeq), 0);
        r.gameEnd = Main.timer.schedule(() -> finishGame(r, sceneSeq, storySeq), gameSeconds, TimeUnit.SECONDS);
        return "0";
    }

    /** The game ends by itself: the stage gets a score, the next stage (or scene) opens. */
    static void finishGame(Robot r, int sceneSeq, int storySeq) {
        synchronized (st()) {
            if (!r.gameRunning) return;
            r.gameRunning = false;
            JsonArray scenes = progress(r);
            JsonObject scene = bySeq(scenes, sceneSeq);
            JsonArray stories = scene.getAsJsonArray("stories");
            JsonObject story = bySeq(stories, storySeq);
            int score = 1 + (int) ((r.rid + sceneSeq * 7L + storySeq * 3L) % 3);
            story.addProperty("score", Math.max(score, J.i(story, "score", 0)));
            story.addProperty("state", "pass");
            JsonObject nextStory = bySeq(stories, storySeq + 1);
            if (nextStory != null && "lock".equals(J.s(nextStory, "state"))) nextStory.addProperty("state", "play");
            int sum = 0;
            boolean allPassed = true;
            for (JsonElement e : stories) {
                sum += J.i(e.getAsJsonObject(), "score", 0);
                allPassed &= "pass".equals(J.s(e.getAsJsonObject(), "state"));
            }
            scene.addProperty("score", sum);
            if (allPassed) {
                scene.addProperty("state", "pass");
                JsonObject nextScene = bySeq(scenes, sceneSeq + 1);
                if (nextScene != null && "lock".equals(J.s(nextScene, "state"))) {
                    nextScene.addProperty("state", "play");
                    JsonObject first = bySeq(nextScene.getAsJsonArray("stories"), 1);
                    if (first != null) first.addProperty("state", "play");
                }
            }
            Mqtt.pushGroup(r, J.obj("cmd", "/robot/game/state", "rid", r.rid, "state", "end", "scene", sceneSeq,
                    "story", storySeq, "score", score), 0);
        }
    }

    /** Something else took the robot (music, role-play): a running game stops without a score. */
    static void stopGame(Robot r) {
        if (!r.gameRunning) return;
        r.gameRunning = false;
        if (r.gameEnd != null) r.gameEnd.cancel(false);
        Mqtt.pushGroup(r, J.obj("cmd", "/robot/game/state", "rid", r.rid, "state", "stop"), 0);
    }
}
