package com.tordeto.kidsintelligent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the other people of a test do on the stand-ins while the app runs: a second account's HTTP
 * session and requests, and its MQTT topics, the way its own phone would use them.
 */
public final class Others {

    private Others() {
    }

    /** POSTs a JSON object to the backend stand-in and parses the answer. */
    public static JsonObject post(String path, JsonObject body) throws Exception {
        return JsonParser.parseString(Host.post(path, body.toString())).getAsJsonObject();
    }

    /** An HTTP login: the answer holds the user's "id" and a new "session". */
    public static JsonObject login(long phone, String pwd) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("phone", String.valueOf(phone));
        q.addProperty("model", "RS10");
        q.addProperty("password", pwd);
        JsonObject rsp = post("/account/login/custom_models", q);
        if (rsp.get("ret").getAsInt() != 0) {
            throw new AssertionError("login: " + rsp);
        }
        return rsp;
    }

    /** The robots of the logged-in user, as the backend lists them. */
    public static JsonArray robots(String session) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("session", session);
        return JsonParser.parseString(post("/robot/info", q).get("Robots").getAsString()).getAsJsonArray();
    }

    /** The user's first robot. */
    public static JsonObject robot(String session) throws Exception {
        return robots(session).get(0).getAsJsonObject();
    }

    public static void setBaby(String session, long rid, String nick, String sex, String birthdate) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("session", session);
        q.addProperty("rid", rid);
        q.addProperty("nickName", nick);
        q.addProperty("sex", sex);
        q.addProperty("birthdate", birthdate);
        post("/babyInfo/update", q);
    }

    public static void setIdentity(String session, String identity) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("session", session);
        q.addProperty("identity", identity);
        post("/user/info/update", q);
    }

    /** A user's MQTT topics: what the server pushes to the user, and sending as the user. */
    public static final class Topic implements AutoCloseable {
        public final List<String> received = new CopyOnWriteArrayList<>();
        private final MqttClient client;
        private final long userId;

        public Topic(long userId) throws Exception {
            this.userId = userId;
            client = new MqttClient("tcp://127.0.0.1:1883", "test-" + userId + "-" + System.nanoTime(), new MemoryPersistence());
            MqttConnectOptions o = new MqttConnectOptions();
            o.setCleanSession(true);
            client.connect(o);
            client.subscribe("yydapp/" + userId + "/server", 1,
                    (topic, m) -> received.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
        }

        public void send(JsonObject msg) throws Exception {
            client.publish("yydapp/" + userId + "/client", msg.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        }

        /** The first push with that cmd, waited for in real time. */
        public JsonObject await(String cmd, long millis) {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                for (String s : received) {
                    JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                    if (cmd.equals(o.get("cmd").getAsString())) {
                        return o;
                    }
                }
                Host.sleep(50);
            }
            throw new AssertionError("no " + cmd + " for user " + userId + " within " + millis + " ms: " + received);
        }

        @Override
        public void close() throws Exception {
            client.disconnect();
            client.close();
        }
    }
}
