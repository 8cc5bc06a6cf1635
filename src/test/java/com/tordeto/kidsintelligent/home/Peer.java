package com.tordeto.kidsintelligent.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tordeto.kidsintelligent.Host;
import com.tordeto.kidsintelligent.Others;



/** An account acting outside the app under test: logged in over HTTP, speaking to the stand-ins as another phone would. */
class Peer {
    final long phone;
    final long id;
    final String session;

    Peer(long phone, String pwd) throws Exception {
        this.phone = phone;
        JsonObject rsp = Others.login(phone, pwd);
        id = rsp.get("id").getAsLong();
        session = rsp.get("session").getAsString();
    }

    /** The robots of this account's groups (rid, gid, rname, ...). */
    JsonArray robots() throws Exception {
        return Others.robots(session);
    }

    long rid(int i) throws Exception {
        return robots().get(i).getAsJsonObject().get("rid").getAsLong();
    }

    /** POSTs to the backend with this account's session and the given "key", "value" pairs. */
    String post(String path, Object... kv) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("session", session);
        q.addProperty("user_id", String.valueOf(id));
        for (int i = 0; i < kv.length; i += 2) {
            q.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return Host.post(path, q.toString());
    }

    /** Sends MQTT commands as this account's phone would: the login first, then each given command. */
    void mqtt(JsonObject... commands) throws Exception {
        try (Others.Topic topic = new Others.Topic(id)) {
            topic.send(cmd("/user/login", "user_id", id, "session", session));
            for (JsonObject c : commands) {
                c.addProperty("session", session);
                topic.send(c);
            }
            Host.sleep(500);
        }
    }

    static JsonObject cmd(String cmd, Object... kv) {
        JsonObject c = new JsonObject();
        c.addProperty("cmd", cmd);
        for (int i = 0; i < kv.length; i += 2) {
            c.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return c;
    }
}
