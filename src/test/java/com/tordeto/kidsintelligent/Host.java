package com.tordeto.kidsintelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.rallarix.robot.net.SdkConfig;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.net.SocketService;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.manager.RobotManager;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;
import sun.misc.Unsafe;

/**
 * Runs the app in Robolectric the way Android would: the real Application, the stand-ins of
 * stubs/server reached through the "url_base" setting, bound services created and handed their
 * binders, started activities launched, and the main looper's clock moving while the network answers.
 */
public class Host {

    /** The stand-ins' address on this machine (stubs/server/start.sh). */
    public static final String URL_BASE = "http://127.0.0.1:18081";
    /** The seeded demo account of stubs/server/seed.json. */
    public static final long DEMO_PHONE = 13800000001L;
    public static final String DEMO_PWD = "demo1234";
    /** The extras of the system's answer to a permission request (PackageManager's hidden names). */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> started = new ArrayList<>();

    /** The application of the last Host: a new one means a new test, which starts as a new process. */
    private static Application lastApp;
    private final SocketService socketService;

    /**
     * Points the SDK at the stand-ins and registers the binders of the app's bound services. The
     * first Host of a test also drops what static state the previous test's app left in this JVM,
     * as a new process would start without it.
     */
    public Host() {
        if (app != lastApp) {
            lastApp = app;
            SPUtils.getInstance().clear(true);
            RobotManager.getInstance().setmRobot(-1);
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        }
        answerHttpOnTheMainThread();
        SPUtils.getInstance().put(SdkConfig.URL_NAME_BASE, URL_BASE, true);
        SdkHelper.getInstance().init(app);
        Intent socket = new Intent(app, SocketService.class);
        socket.putExtra("tcpUrl", "tcp://127.0.0.1:1883");
        socketService = Robolectric.buildService(SocketService.class, socket).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(socket,
                new ComponentName(app, SocketService.class), socketService.onBind(socket));
        Intent mqtt = new Intent(app, MqttService.class);
        MqttService mqttService = Robolectric.buildService(MqttService.class, mqtt).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(mqtt,
                new ComponentName(app, MqttService.class), mqttService.onBind(mqtt));
    }

    /**
     * On a phone Retrofit answers on the main thread: it picks its Android platform when java.vm.name
     * is "Dalvik". Under the JVM it would answer on OkHttp's threads, where the app's callbacks can't
     * touch views or start timers, so its Android platform is put in place.
     */
    private static void answerHttpOnTheMainThread() {
        try {
            Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            android.setAccessible(true);
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Field platform = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
            unsafe.putObject(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), android.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the app's socket service as Android does when the process ends: its MQTT connection closes. */
    public void end() {
        socketService.onDestroy();
        idle();
    }

    /** A new account on the backend stand-in, registered with the SMS code it logged. */
    public static long newAccount(String pwd) throws Exception {
        long phone = 13900000000L + (System.nanoTime() / 1000) % 100000000L;
        post("/sms/send/verify/custom_models", "{\"phone\":\"" + phone + "\",\"country\":\"86\",\"is_yyd\":\"true\",\"model\":\"RS10\",\"type\":\"1\"}");
        String rsp = post("/account/register/sms", "{\"phone\":\"" + phone + "\",\"model\":\"RS10\",\"password\":\"" + pwd
                + "\",\"nickname\":\"YYD" + phone + "\",\"verify\":\"" + smsCode(phone) + "\"}");
        if (!rsp.contains("\"ret\":0")) {
            throw new AssertionError("register: " + rsp);
        }
        return phone;
    }

    /** The user id of an account, from an HTTP login. */
    public static long userId(long phone, String pwd) throws Exception {
        String rsp = post("/account/login/custom_models", "{\"phone\":\"" + phone + "\",\"model\":\"RS10\",\"password\":\"" + pwd + "\"}");
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(rsp);
        if (!m.find()) {
            throw new AssertionError("login: " + rsp);
        }
        return Long.parseLong(m.group(1));
    }

    /** Binds a new robot to the user the way a robot does after its hotspot setup (stubs/server). */
    public static void bindRobot(long userId, String ssid) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 8888)) {
            socket.getOutputStream().write(("[" + ssid + "]<pwd12345>{" + userId + "}\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            byte[] buf = new byte[16];
            int n = socket.getInputStream().read(buf);
            if (n <= 0 || !new String(buf, 0, n, StandardCharsets.UTF_8).startsWith("OK")) {
                throw new AssertionError("hotspot config refused");
            }
        }
        sleep(1500);
    }

    /** A new account with a robot of its own. */
    public static long newAccountWithRobot(String pwd) throws Exception {
        long phone = newAccount(pwd);
        bindRobot(userId(phone, pwd), "Home" + phone);
        return phone;
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public MainActivity login(long phone, String pwd) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(String.valueOf(phone));
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
        MainActivity main = await(MainActivity.class, 20000);
        return main;
    }

    /**
     * The user answers the system's permission screen that the activity opened last, granting or
     * denying all it asks for; returns what it asked for.
     */
    public String[] answerPermissions(Activity activity, boolean grant) {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, asked).putExtra(PERMISSION_RESULTS, results));
        idle();
        return asked;
    }

    /** Waits until the main screen has chosen a robot. */
    public void awaitRobot() {
        waitFor("the robot", 15000, () -> RobotManager.getInstance().getmRobot() != null);
    }

    /** POSTs JSON to the backend stand-in and returns the body. */
    public static String post(String path, String json) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(URL_BASE + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Launches an activity and makes it visible. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c.get());
        idle();
        return c.get();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** Launches the next activity the app started, as Android would, or returns null if none. */
    @SuppressWarnings("unchecked")
    public Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!cls.getName().startsWith(app.getPackageName())) {
                return next();
            }
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            return next();
        }
    }

    /** Launches started activities until one of the given class comes up, within the time. */
    public <T extends Activity> T await(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Activity a = next();
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
            if (a == null) {
                sleep(50);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started within " + millis + " ms");
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds. */
    public void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the main looper's clock run on by the given time. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast, whether it was built with makeText or a custom view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return toast.getView() == null ? null : texts(toast.getView());
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the first view under root (a TextView or its clickable parent) whose text is the given one. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks a button of the latest dialog by its text. */
    public void clickDialog(String text) {
        Dialog dialog = lastDialog();
        if (dialog == null || !clickText(dialog.getWindow().getDecorView(), text)) {
            throw new AssertionError("no dialog button " + text);
        }
        idle();
    }

    /** All the texts under a view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The backend stand-in's log (stubs/server/target/standin.log), begun anew at each of its starts. */
    public static String standInLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("standin.log", "stubs/server/target/standin.log"))),
                StandardCharsets.UTF_8);
    }

    /** The stand-in's log lines that hold all the given parts. */
    public static List<String> logLines(String... parts) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : standInLog().split("\n")) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The SMS code that the backend stand-in logged for that phone, as a person reads it off the phone. */
    public static String smsCode(long phone) throws Exception {
        Matcher m = Pattern.compile("SMS " + phone + " (\\d+)").matcher(standInLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Saves what the activity shows as target/screens/NAME.png (needs native graphics). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
