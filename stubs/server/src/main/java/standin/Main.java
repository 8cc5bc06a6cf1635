// Stand-in for the app's backend server, robot and sound-wave service: entry point wiring HTTP (18081), MQTT client (1883) and the robot hotspot (8888).
package standin;

import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class Main {
    static final Store S = new Store();
    static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(4);

    private Main() {
    }

    private static String env(String key, String def) {
        String v = System.getenv(key);
        return v == null || v.isBlank() ? def : v;
    }

    /**
     * Options (all optional): --home DIR (stubs/server), --seed FILE, --update-version N.
     * Environment: STANDIN_LOG, STANDIN_SEED, STANDIN_HTTP_PORT, STANDIN_MQTT, STANDIN_AP_PORT, STANDIN_UPDATE_VERSION,
     * STANDIN_GAME_SECONDS, STANDIN_WAVE_DELAY_MS, STANDIN_AP_DELAY_MS, STANDIN_SMS_TTL_S.
     */
    public static void main(String[] args) throws Exception {
        String home = ".", seed = null, updateVersion = env("STANDIN_UPDATE_VERSION", null);
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--home" -> home = args[i + 1];
                case "--seed" -> seed = args[i + 1];
                case "--update-version" -> updateVersion = args[i + 1];
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Path dir = Path.of(home).toAbsolutePath().normalize();
        int httpPort = Integer.parseInt(env("STANDIN_HTTP_PORT", "18081"));
        String base = "http://127.0.0.1:" + httpPort;
        J.openLog(Path.of(env("STANDIN_LOG", dir.resolve("target/standin.log").toString())));
        RobotSim.gameSeconds = Integer.parseInt(env("STANDIN_GAME_SECONDS", "20"));
        RobotSim.waveDelayMs = Long.parseLong(env("STANDIN_WAVE_DELAY_MS", "3000"));
        RobotSim.apDelayMs = Long.parseLong(env("STANDIN_AP_DELAY_MS", "1000"));
        S.smsTtlMs = Long.parseLong(env("STANDIN_SMS_TTL_S", "300")) * 1000;

        Media.init(dir.resolve("target/files"), base);
        S.load(Path.of(seed != null ? seed : env("STANDIN_SEED", dir.resolve("seed.json").toString())), base);
        if (updateVersion != null) S.update.addProperty("version", Integer.parseInt(updateVersion));

        Http.start(httpPort);
        RobotSim.listenHotspot(Integer.parseInt(env("STANDIN_AP_PORT", "8888")));
        Mqtt.readyFile = dir.resolve("target/mqtt.ready");
        Mqtt.start(env("STANDIN_MQTT", "tcp://127.0.0.1:1883"));
        J.log("NOTE", "-", "started", J.obj("http", base, "accounts", S.accounts.size(), "robots", S.robots.size(),
                "albums", S.albums.size(), "tracks", S.tracks.size(), "updateVersion", S.update.get("version")).toString());
    }
}
