/*
 * Robolectric tests that drive SdkHelper's asynchronous calls and turn each callback into a return
 * value. call hands in a RequestCallback that records data or an error code, then waits through
 * host.waitFor with a 20000 ms limit; ok also asserts that no code arrived. Before each test,
 * signIn creates an account with a robot, logs in, connects the socket with the returned id and
 * session, and keeps the first robot's rid, which the tests then use. The last test points
 * url_base elsewhere and calls init again to reach the failure codes.
 */
package com.rallarix.robot.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.BabyTalkMessageBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.TextbookAlbumBean;
import com.rallarix.robot.bean.TextbookGradeTabEntity;
import com.rallarix.robot.bean.TextbookSubjectTabEntity;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.rsp.AlbumContentPage;
import com.rallarix.robot.rsp.HttpLoginRsp;
import com.sun.net.httpserver.HttpServer;
import com.tordeto.kidsintelligent.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/** The SDK calls that no screen makes, through SdkHelper as the app joins it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

    private static final String PWD = "sdk12345";
    private Host host;
    private final SdkHelper sdk = SdkHelper.getInstance();
    private long userId;
    private String session;
    private long rid;

    /** What a call handed to its callback. */
    static class Result<T> {
        /**
         * Volatile because the callback may run on another thread while waitFor polls done from
         * the test thread.
         */
        volatile boolean done;
        volatile T data;
        volatile Integer code;
    }

    private <T> Result<T> call(Consumer<RequestCallback<T>> request) {
        Result<T> r = new Result<>();
        request.accept(new RequestCallback<T>() {
            @Override
            public void onResponse(T data) {
                // The data is written before done, so once the test sees done as true, volatile
                // ordering makes the data visible too.
                r.data = data;
                r.done = true;
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                r.code = errCode;
                r.done = true;
            }
        });
        host.waitFor("the answer", 20000, () -> r.done);
        return r;
    }

    /**
     * Fails with the error code in the message; a successful null response comes back as null.
     */
    private <T> T ok(Consumer<RequestCallback<T>> request) {
        Result<T> r = call(request);
        assertNull("failed with " + r.code, r.code);
        return r.data;
    }

    /** Logs a new account with a robot in over HTTP and MQTT, as LoginActivity does. */
    @Before
    public void signIn() throws Exception {
        long phone = Host.newAccountWithRobot(PWD);
        host = new Host();
        // The raw cast hands the typed callback over unchecked; T is inferred from the assignment
        // target.
        HttpLoginRsp login = ok(cb -> sdk.userPwdLogin(String.valueOf(phone), PWD, "RS10", (RequestCallback) cb));
        userId = login.getId();
        session = login.getSession();
        // The socket is connected with the login's id and session before socket-based queries such
        // as queryRobots.
        ok(cb -> sdk.connectSocket(login.getId(), login.getSession(), (RequestCallback) cb));
        List<GroupRobotBean> robots = ok(cb -> sdk.queryRobots((RequestCallback) cb));
        // If the account has no robot, get(0) throws here, so every test fails in setup.
        rid = robots.get(0).getRid();
    }

    @Test
    public void textbookTabsAndAlbums() {
        assertNotNull(ok(cb -> sdk.queryTextbookVersionTabData(1, (RequestCallback) cb)));
        // the grades (subjects) that the albums of the asked versions (and subject) have, in the seed's order
        assertEquals(List.of("一年级", "二年级", "三年级"), grades("人教版", ""));
        assertEquals(List.of("一年级", "三年级"), grades("北师大版", ""));
        assertEquals(List.of("三年级"), grades("北师大版", "英语"));
        assertTrue(grades("不存在版", "").isEmpty());
        assertEquals(List.of("语文", "英语"), ((TextbookSubjectTabEntity) ok(cb -> sdk.queryTextbookSubjectTabData(1, "人教版", (RequestCallback) cb))).getSubjectList());
        assertTrue(((TextbookSubjectTabEntity) ok(cb -> sdk.queryTextbookSubjectTabData(1, "不存在版", (RequestCallback) cb))).getSubjectList().isEmpty());
        // forwarded by position: subject, versions, grade
        List<TextbookAlbumBean> albums = ok(cb -> sdk.queryTextbookAlbumListData(1, "语文", "人教版", "一年级", 1, 10, (RequestCallback) cb));
        assertEquals(1, albums.size());
        assertEquals("人教版一年级语文", albums.get(0).getAlbum_name());
        // With null versions and grade, only the subject filters, and four albums match.
        assertEquals(4, ((List<?>) ok(cb -> sdk.queryTextbookAlbumListData(1, "语文", null, null, 1, 10, (RequestCallback) cb))).size());
        assertTrue(((List<?>) ok(cb -> sdk.queryTextbookAlbumListData(1, "英语", "人教版", "三年级", 1, 10, (RequestCallback) cb))).isEmpty());
    }

    /** The grade tab's list, versions and subject forwarded by position. */
    private List<String> grades(String versions, String subject) {
        return ((TextbookGradeTabEntity) ok(cb -> sdk.queryTextbookGradeTabData(1, versions, subject, (RequestCallback) cb))).getGradeList();
    }

    @Test
    public void babyTalkLogQueriedAndCleared() {
        List<BabyTalkMessageBean> recent = ok(cb -> sdk.queryBabyTalkRecent(rid, (RequestCallback) cb));
        assertFalse(recent.isEmpty());
        List<BabyTalkMessageBean> older = ok(cb -> sdk.queryBabyTalkHistory(rid, recent.get(0).getMsg_id(), (RequestCallback) cb));
        assertNotNull(older);
        assertNotNull(ok(cb -> sdk.queryBabyTalk(rid, userId, true, (RequestCallback) cb)));
        // Clearing answers 0, and the recent log is empty afterwards.
        assertEquals(Integer.valueOf(0), ok(cb -> sdk.clearBabyTalkHistory(userId, session, rid, (RequestCallback) cb)));
        assertTrue(((List<?>) ok(cb -> sdk.queryBabyTalkRecent(rid, (RequestCallback) cb))).isEmpty());
    }

    @Test
    public void albumContentsAndSearch() {
        // Asks for two items and expects more to remain, since this is not the last page.
        AlbumContentPage page = ok(cb -> sdk.queryAlbumContentHTTP(1, 0, 2, (RequestCallback) cb));
        assertEquals(2, page.getList().size());
        assertFalse(page.isLastPage());
        List<AlbumContentBean> tracks = ok(cb -> sdk.queryAlbumContentMQTT(1, 1, 10, (RequestCallback) cb));
        assertEquals(1, tracks.get(0).getAlbumId());
        AlbumBean album = ok(cb -> sdk.queryPlayAlbum(tracks.get(0).getContentId(), (RequestCallback) cb));
        assertEquals(1, album.getAlbumId());
        List<AlbumBean> more = ok(cb -> sdk.queryAlbumMoreData(album.getClassifyName(), 1, 10, (RequestCallback) cb));
        assertFalse(more.isEmpty());
        assertNotNull(ok(cb -> sdk.searchContentAlbum((RequestCallback) cb, album.getAlbumName(), 1, 1, true, true)));
    }

    @Test
    public void wholeAlbumPlaysOnTheRobot() {
        // Playing album 1 on the robot returns a queue that starts from that album.
        List<AlbumContentBean> queue = ok(cb -> sdk.sendPlayAlbum(rid, 0, 1, (RequestCallback) cb));
        assertFalse(queue.isEmpty());
        assertEquals(1, queue.get(0).getAlbumId());
        List<AlbumContentBean> byPosition = ok(cb -> sdk.sendPlayAlbumForAlbumId(rid, 0, 2, "album", "", 4, (RequestCallback) cb));
        assertEquals(2, byPosition.get(0).getAlbumId());
    }

    @Test
    public void robotBoundBySerialAndLogUploaded() throws Exception {
        // The serial takes the last four digits of nanoTime, so repeated runs bind a fresh serial;
        // for example, 42 gives "MOON90042".
        List<String> robots = ok(cb -> sdk.bindRobot(String.format("MOON9%04d", System.nanoTime() % 10000), "小勇", (RequestCallback) cb));
        assertEquals(1, robots.size());
        File log = File.createTempFile("app", ".log");
        Files.write(log.toPath(), "log line".getBytes());
        assertEquals("", ok(cb -> sdk.uploadLog(String.valueOf(userId), log, (RequestCallback) cb)));
    }

    @Test
    public void filesDownloadedWithProgress() throws Exception {
        File apk = File.createTempFile("Robot", ".apk");
        AtomicLong seen = new AtomicLong();
        // The last progress value must equal the file length, so the final progress call reports
        // the whole download.
        ok(cb -> sdk.downloadApk(Host.URL_BASE + "/files/Robot.apk", apk, (progress, total, done) -> seen.set(progress), (RequestCallback) cb));
        assertTrue(apk.length() > 0);
        assertEquals(apk.length(), seen.get());
        File voice = File.createTempFile("talk_", ".spx");
        // Only the returned path is checked, so the served apk file can also serve as the voice
        // source.
        String path = ok(cb -> sdk.downloadVoice(true, Host.URL_BASE + "/files/Robot.apk", voice, (RequestCallback) cb));
        assertEquals(voice.getAbsolutePath(), path);
    }

    @Test
    public void loginCallbackRequestsGoOutAsTheNewUser() throws Exception {
        long phone = Host.newAccount(PWD);
        // The collection query is sent from inside the login callback; the log check below shows
        // it already carries the new user's id.
        ok(cb -> sdk.userPwdLogin(String.valueOf(phone), PWD, "RS10", new RequestCallback<HttpLoginRsp>() {
            @Override
            public void onResponse(HttpLoginRsp rsp) {
                // The outer cb is passed on, so ok waits for the collection query and not for the
                // login.
                sdk.queryCollectionContentList((RequestCallback) cb);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                cb.onFail(errCode, errMsg);
            }
        }));
        // Counts logged requests to that path whose body names this user's id; exactly one must
        // appear.
        assertEquals(1, Host.logLines("POST /collectionList/query", "\"user_id\":\"" + Host.userId(phone, PWD) + "\"").size());
    }

    @Test
    public void failuresReachOnFailWithTheirCodes() throws Exception {
        assertEquals(Integer.valueOf(1), call(cb -> sdk.bindRobot("not-a-serial", "x", (RequestCallback) cb)).code);
        // an error status with no body: its code
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> ex.sendResponseHeaders(503, -1));
        down.start();
        // The true flag commits synchronously, so init reads the new base URL at once.
        SPUtils.getInstance().put("url_base", "http://127.0.0.1:" + down.getAddress().getPort(), true);
        sdk.init(host.app);
        // A 503 with no body reaches onFail with the HTTP status as its code.
        assertEquals(Integer.valueOf(503), call(cb -> sdk.checkAccountExist(13700000000L, "RS10", (RequestCallback) cb)).code);
        down.stop(0);
        SPUtils.getInstance().put("url_base", "http://127.0.0.1:9", true);
        sdk.init(host.app);
        assertEquals(Integer.valueOf(-100), call(cb -> sdk.getUpdateInfo("MOON-A1", (RequestCallback) cb)).code);
    }
}
