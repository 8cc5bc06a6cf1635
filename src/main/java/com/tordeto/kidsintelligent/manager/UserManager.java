/*
 * Holds the logged-in user's state, persisting most fields in SPUtils under fixed keys and caching
 * the UserInfoBean in memory. The user-info key includes the stored user id, so setUserId has to
 * run before setUserInfo or getUserInfo for the profile to land under the right account.
 * Activities register themselves through addActivity and removeActivity, which lets logout and a
 * successful socket login finish them. startConnectSocket connects through SdkHelper and, on
 * success, stores the returned profile and opens MainActivity. Logout closes the database,
 * releases the SDK and empties RobotManager's robot list.
 */
package com.tordeto.kidsintelligent.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.rallarix.robot.bean.UserInfoBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.activity.LoginActivity;
import com.tordeto.kidsintelligent.activity.MainActivity;
import com.tordeto.kidsintelligent.activity.RegisterActivity;
import com.tordeto.kidsintelligent.activity.SplashActivity;
import com.tordeto.kidsintelligent.db.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据管理类
 */
public class UserManager {
    private static UserManager instance;

    /**
     * Holds live activities added by callers. An activity that never calls removeActivity stays
     * referenced here.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * This value is appended to the avatar URL. Calling setLoadTime with a new value yields a
     * different URL for the same icon.
     */
    private long loadTime = System.currentTimeMillis();

    private UserInfoBean userInfoBean;

    private UserManager(){}

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class){
                instance = new UserManager();
            }
        }
        return instance;
    }


    //用户token
    public void setSession(String session) {
        SPUtils.getInstance().put("sp_key_user_session", session, true);
    }

    public String getSession() {
        return SPUtils.getInstance().getString("sp_key_user_session", "");
    }

    //用户userId
    public void setUserId(long userId) {
        SPUtils.getInstance().put("sp_key_user_id", userId, true);
    }

    public Long getUserId() {
        return SPUtils.getInstance().getLong("sp_key_user_id", 0);
    }

    public String getAvatarUrl() {
        return addTimeToUrl(getUserInfo().getIconUrl(), loadTime);
    }

    private String addTimeToUrl(String url, long time) {
        // Example with time 1000: a.png becomes a.png?t=1000, and a.png?s=1 becomes
        // a.png?s=1&t=1000. url must be non-null.
        if (url.contains("?")) {
            url += ("&t=" + time);
        } else {
            url += ("?t=" + time);
        }
        return url;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    //用户基本信息
    public UserInfoBean getUserInfo() {
        // Reloads when nothing is cached or the cached id is 0, so an empty bean keeps triggering
        // a fresh read.
        if (userInfoBean == null || userInfoBean.getId() == 0) {
            userInfoBean = new UserInfoBean();
            String key = "sp_key_user_info_" + getUserId();
            String json = SPUtils.getInstance().getString(key, "");
            userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
            // Gson yields null for an empty string, which is what an absent key returns, so the
            // result falls back to an empty bean. As a result getUserInfo never returns null.
            if (userInfoBean == null) {
                userInfoBean = new UserInfoBean();
            }
        }
        return userInfoBean;
    }

    public void setUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            this.userInfoBean = userInfoBean;
            String key = "sp_key_user_info_" + getUserId();
            // The profile is saved under the user id stored at call time, which is the same key
            // getUserInfo reads back.
            SPUtils.getInstance().put(key, new Gson().toJson(userInfoBean), true);
        }
    }

    //用户手机号
    public Long getUserPhone() {
        return SPUtils.getInstance().getLong("sp_key_user_phone", 0);
    }

    public void setUserPhone(long phone) {
        SPUtils.getInstance().put("sp_key_user_phone", phone, true);
    }

    //用户昵称
    public String getUserNickName() {
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean == null) {
            return "";
        }
        return userInfoBean.getNickname();
    }

    //用户身份
    public String getUserIdentity() {
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean == null) {
            return "";
        }
        return userInfoBean.getIdentity();
    }

    //获取用户密码
    public String getUserPwd() {
        String pwd = SPUtils.getInstance().getString("sp_key_user_pwd");
        if (pwd == null) {
            return "";
        }
        return pwd;
    }

    //设置用户密码
    public void setUserPwd(String pwd) {
        SPUtils.getInstance().put("sp_key_user_pwd", pwd, true);
    }

    //获取controlId
    public long getControlId() {
        return SPUtils.getInstance().getLong("sp_key_control_id", 0);
    }

    //设置controlId
    public void setControlId(long controlId) {
        // RobotManager.setmRobot writes this with the current robot's rid, or with 0 when no robot
        // is bound.
        SPUtils.getInstance().put("sp_key_control_id", controlId, true);
    }

    //获取用户登录状态
    public boolean getLogin() {
        return SPUtils.getInstance().getBoolean("sp_key_user_is_login", false);
    }

    //设置用户登录状态
    public void setLogin(boolean isLogin) {
        SPUtils.getInstance().put("sp_key_user_is_login", isLogin, true);
    }

    //添加Activity
    public void addActivity(Activity activity){
        activities.add(activity);
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    private void finishAllAndStart(Class clazz){
        finishAllAndStart(clazz, null);
    }

    //启动目标Activity并结束其余Activity
    private void finishAllAndStart(Class clazz, Bundle bundle){
        // With no registered activity, nothing is started either.
        if(activities == null || activities.size() == 0){
            return;
        }
        if(bundle != null) {
            ActivityUtils.startActivity(bundle, clazz);
        } else {
            ActivityUtils.startActivity(clazz);
        }
        // The target is started first. Then every other registered activity not already finishing
        // is finished. Activities of exactly the target class stay alive, including older
        // instances.
        for(Activity activity : activities){
            if(!activity.isFinishing()  && activity.getClass() != clazz){
                activity.finish();
            }
        }
    }

    //退出所有Activity
    private void finishAll(){
        for(Activity activity : activities){
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    //退出到登录界面
    public void logoutAndToLogin(boolean isSetTokenToNull) {
        logout(isSetTokenToNull);
        finishAllAndStart(LoginActivity.class);
    }

    //退出并结束所有Activity
    public void logoutAndFinishAll(boolean isSetTokenToNull){
        logout(isSetTokenToNull);
        finishAll();
    }

    private void logout(boolean isSetTokenToNull) {
        // These three steps always run. Only with isSetTokenToNull are the login flag, user id,
        // session and cached info reset; phone, password and control id remain stored.
        DbManager.getInstance().closeDb();
        SdkHelper.getInstance().release();
        RobotManager.getInstance().getmRobotsList().clear();

        if (isSetTokenToNull) {
            setLogin(false);
            setUserId(0L);
            setSession("");
            userInfoBean = null;
        }
    }

    /**
     * The userId and session go only to the socket. The stored user id must already match, since
     * setUserInfo keys the profile by it.
     */
    public void startConnectSocket(final Activity activity, Long userId, String session, final ProgressDialog progressDialog, final int type) {
        SdkHelper.getInstance().connectSocket(userId, session, new RequestCallback<UserInfoBean>() {
            @Override
            public void onResponse(UserInfoBean data) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                setUserInfo(data);
                setUserPhone(data.getPhone());
                // Reads back the phone just stored, so crash reports are tagged with it.
                CrashReport.setUserId(String.valueOf(getUserPhone()));

                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                // The type value is passed to MainActivity as a bundle extra while the other
                // activities are finished.
                finishAllAndStart(MainActivity.class, bundle);

            }

            @Override
            public void onFail(int code, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LogUtils.d("socket连接失败");
                //连接失败
                if (activity instanceof SplashActivity || activity instanceof RegisterActivity) {
                    ActivityUtils.startActivity(LoginActivity.class);
                    activity.finish();
                }
            }
        });
    }
}
