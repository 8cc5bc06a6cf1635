package com.rallarix.robot.net;

import com.blankj.utilcode.util.SPUtils;

/**
 * sdk配置类
 */
public class SdkConfig {
    public static final String SP_KEY_SERVER_TYPE = "sp_key_server_type";

    /**
     * Each server type is a plain int, 0 for debug and 1 for release. Each type pairs with its own
     * group of address constants below.
     */
    public static final int SERVER_TYPE_DEBUG = 0;
    public static final int SERVER_TYPE_RELEASE = 1;
    /**
     * A stored server type that is absent falls back to this value, release.
     */
    public static final int SERVER_TYPE_DEFAULT = SERVER_TYPE_RELEASE;

    public static final String SERVER_HTTP_URL_DEBUG = "http://el-server-test.example:18081";
    public static final String SERVER_TCP_URL_DEBUG = "tcp://el-server-test.example:1883";
    public static final String SERVER_RESOURCE_URL_DEBUG = "http://devops.example:10073/files/";
    public static final String SERVER_UPDATE_URL_DEBUG = "http://203.0.113.10:8081"; // 软件升级资源下载服务器

    public static final String SERVER_HTTP_URL_RELEASE = "http://el-server.example:18081";
    public static final String SERVER_TCP_URL_RELEASE = "tcp://el-server.example:1883";
    public static final String SERVER_RESOURCE_URL_RELEASE = "http://devops.example/files/";
    public static final String SERVER_UPDATE_URL_RELEASE = "http://resource.example"; // 软件升级资源下载服务器

    public static final String SERVER_THROUGH_GAME_URL_DEBUG = "http://203.0.113.10:8888"; //闯关游戏
    public static final String SERVER_THROUGH_GAME_URL_RELEASE = "http://203.0.113.20";

    public static final String URL_NAME_BASE = "url_base";

    /**
     * The URL_NAME_BASE preference (e.g. "http://127.0.0.1:18081") points every HTTP client and
     * the broker at one server, whatever the server type. Returns null when it is not set.
     */
    public static String getUrlBase() {
        String url = SPUtils.getInstance().getString(URL_NAME_BASE);
        // getString without a default returns an empty string for a missing key. So both an unset
        // key and an empty stored value come back as null.
        return url.isEmpty() ? null : url;
    }

    // 资源搜索参数
    public static final int RESOURCE_SEARCH_MAX_SIZE_ALBUM = 5;
    public static final int RESOURCE_SEARCH_MAX_SIZE_CONTENT = 10;
}
