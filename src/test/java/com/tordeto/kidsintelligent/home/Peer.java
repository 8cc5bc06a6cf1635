package com.tordeto.kidsintelligent.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordeto.kidsintelligent.Host;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/** An account acting outside the app under test: logged in over HTTP, speaking to the stand-ins as another phone would. */
class Peer {
    final long phone;
    final long id;
    final String session;

    Peer(long phone, String pwd) throws Exception {
        this.phone = phone;
        JsonObject rsp = JsonParser.parseString(Host.post("/account/login/custom_models",
                "{\"phone\":\"" + phone + "\",\"model\":\"RS10\",\"password\":\"" + pwd + "\"}")).getAsJsonObject();
        id = rsp.get("id").getAsLong();
        session = rsp.get("session").getAsString();
    }

    /** The robots of this account's groups (rid, gid, rname, ...). */
    JsonArray robots() throws Exception {
        JsonObject rsp = JsonParser.parseString(Host.post("/robot/info", "{\"session\":\"" + session + "\"}")).getAsJsonObject();
        return JsonParser.parseString(rsp.get("Robots").getAsString()).getAsJsonArray();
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
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "peer-" + id + "-" + System.nanoTime(), new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        client.connect(o);
        try {
            String topic = "yydapp/" + id + "/client";
            JsonObject login = new JsonObject();
            login.addProperty("cmd", "/user/login");
            login.addProperty("user_id", id);
            login.addProperty("session", session);
            client.publish(topic, login.toString().getBytes(StandardCharsets.UTF_8), 1, false);
            for (JsonObject c : commands) {
                c.addProperty("session", session);
                client.publish(topic, c.toString().getBytes(StandardCharsets.UTF_8), 1, false);
            }
            Host.sleep(500);
        } finally {
            client.disconnect();
            client.close();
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
