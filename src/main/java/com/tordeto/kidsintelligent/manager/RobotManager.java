/*
 * Tracks the robots bound to the user, which one is currently controlled, and in-memory data about
 * them. The list plus an index form the current-robot state. getmRobot resolves that state, and
 * most other methods key their maps by that robot's rid, except unread small talk, which is keyed
 * by gid. Selecting a robot through setmRobot persists its rid as UserManager's control id, and an
 * empty list resets that id to 0.
 */
package com.tordeto.kidsintelligent.manager;

import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.bean.RobotGameStateBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前连接机器人的管理类
 */
public class RobotManager {

    /**
     * Newly bound robots go to the front. mPosition indexes into this list, so each insertion or
     * removal must leave mPosition in range.
     */
    private List<GroupRobotBean> mRobotsList = new ArrayList<>();
    private int mPosition;
    private Map<Long, JSONObject> mapDevInfo = new HashMap<>();
    private Map<Long, BabyInfoBean> mapBabyInfo = new HashMap<>();
    private Map<Long, RobotGameStateBean> mapGameState = new HashMap<>();
    private Map<Long, List<SmallTalkMessageBean>> mapUnReadSmallTalk = new HashMap<>();

    //单例
    private static class InstanceHolder {
        private static final RobotManager sInstance = new RobotManager();
    }
    public static RobotManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private RobotManager() {
    }

    /**
     * Replaces the entry with the same rid in place and keeps mPosition. A robot that is not in
     * the list is ignored rather than added.
     */
    public void robotChange(GroupRobotBean robotBean) {
        for (int i = 0; i < mRobotsList.size(); i++) {
            if (robotBean.getRid() == mRobotsList.get(i).getRid()) {
                mRobotsList.set(i, robotBean);
                break;
            }
        }
    }

    public BabyInfoBean getBabyInfo() {
        if (getmRobot() == null) {
            return null;
        }
        return mapBabyInfo.get(getmRobot().getRid());
    }

    public void setBabyInfo(BabyInfoBean babyInfo) {
        if (getmRobot() != null) {
            // Stamps when the info was cached. With no current robot the info is dropped, and
            // babyInfo must be non-null whenever a robot is current.
            babyInfo.setLoadTime(System.currentTimeMillis());
            mapBabyInfo.put(getmRobot().getRid(), babyInfo);
        }
    }

    public List<GroupRobotBean> getmRobotsList() {
        if (mRobotsList == null) {
            return new ArrayList<>();
        }
        return mRobotsList;
    }

    public void bindRobot(GroupRobotBean robot) {
        if (robot == null) {
            return;
        }
        // Example: with list [A, B], binding a fresh copy of B replaces index 1 and selects 1,
        // while binding a new C gives [C, A, B] and selects 0.
        int position = -1;
        for (int i = 0; i < mRobotsList.size(); i++) {
            if (robot.getRid() == mRobotsList.get(i).getRid()) {
                mRobotsList.set(i, robot);
                position = i;
                break;
            }
        }
        //列表中不存在则添加到首位
        if (position < 0) {
            mRobotsList.add(0, robot);
            position = 0;
        }

        setmRobot(position);
    }


    //设置当前控制机器人
    public void setmRobot(int position) {
        // A negative position or an empty list resets everything: index 0, an empty list and
        // control id 0. Otherwise position must be below the list size.
        if (position < 0 || mRobotsList.isEmpty()) {
            this.mPosition = 0;
            mRobotsList.clear();
            UserManager.getInstance().setControlId(0);
        } else {
            this.mPosition = position;
            UserManager.getInstance().setControlId(mRobotsList.get(mPosition).getRid());
        }
    }

    //获取当前机器人
    public GroupRobotBean getmRobot() {
        if (mRobotsList == null || mRobotsList.isEmpty()) {
            return null;
        }
        return mRobotsList.get(mPosition);
    }

    //当前机器人是否在线
    public boolean isRobotOnLine() {
        GroupRobotBean robotBean = getmRobot();
        if (robotBean == null) {
            return false;
        }
        return robotBean.isOnline();
    }

    public void removeCurRobot() {
        if (getmRobot() == null) {
            return;
        }
        // Example: [A, B, C] at index 2 becomes [A, B] at 1 (B); at index 1 it becomes [A, C] at 1
        // (C); at index 0 it becomes [B, C] at 0 (B). setmRobot then persists the new control id,
        // or 0 once the list is empty.
        mRobotsList.remove(mPosition);

        if(mRobotsList.isEmpty()){
            mPosition = 0;
        } else if(mPosition >= mRobotsList.size() - 1){
            mPosition = mRobotsList.size() - 1;
        }

        setmRobot(mPosition);
    }

    public void setDevInfo(JSONObject devInfo) {
        try {
            // getLong throws when rid is missing or not a number. That is caught and logged, so
            // such JSON is never stored, and neither is rid 0.
            long rid = devInfo.getLong("rid");
            if (rid != 0) {
                mapDevInfo.put(rid, devInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getDevInfo() {
        GroupRobotBean robotBean = getmRobot();
        if (robotBean == null) {
            return null;
        }
        return mapDevInfo.get(robotBean.getRid());
    }


    public void setGameState(RobotGameStateBean robotGameState) {
        GroupRobotBean robotBean = getmRobot();
        if (robotBean != null) {
            mapGameState.put(robotBean.getRid(), robotGameState);
        }
    }

    public void setGameState(long rid, RobotGameStateBean robotGameState) {
        mapGameState.put(rid, robotGameState);
    }

    /**
     * 获取当前游戏状态
     */
    public RobotGameStateBean getGameState() {
        GroupRobotBean robotBean = getmRobot();
        if (robotBean == null) {
            // Returns a default bean that is not put in the map, so changes to it are not kept.
            // The same holds for an unknown rid in the overload below.
            return new RobotGameStateBean();
        }
        return getGameState(robotBean.getRid());
    }

    public RobotGameStateBean getGameState(long rid) {
        RobotGameStateBean robotGameState = mapGameState.get(rid);
        if (robotGameState == null) {
            robotGameState = new RobotGameStateBean();
        }
        return robotGameState;
    }

    //获取未读消息
    public List<SmallTalkMessageBean> getUnReadSmallTalk() {
        GroupRobotBean robotBean = getmRobot();
        if (robotBean == null) {
            return new ArrayList<>();
        }
        return getUnReadSmallTalk(robotBean.getGid());
    }

    public List<SmallTalkMessageBean> getUnReadSmallTalk(long gid) {
        List<SmallTalkMessageBean> list = mapUnReadSmallTalk.get(gid);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    //清空未读消息
    public void clearUnReadSmallTalk() {
        GroupRobotBean robotBean = getmRobot();
        if (robotBean == null) {
            return;
        }
        clearUnReadSmallTalk(robotBean.getGid());
    }

    public void clearUnReadSmallTalk(long gid) {
        // Replaces the list rather than clearing it, so a list handed out earlier keeps its old
        // messages.
        mapUnReadSmallTalk.put(gid, new ArrayList<SmallTalkMessageBean>());
    }

    //添加消息
    public void addUnReadSmallTalk(SmallTalkMessageBean messageBean) {
        addUnReadSmallTalk(messageBean.getGid(), messageBean);
    }

    public void addUnReadSmallTalk(long gid, SmallTalkMessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        List<SmallTalkMessageBean> messageList = getUnReadSmallTalk(gid);
        //判断是否已存在于列表中
        boolean exist = false;
        // Messages with a duplicate msg_id are skipped. New messages go to index 0, so [m2, m1]
        // plus m3 becomes [m3, m2, m1].
        for (int i = 0; i < messageList.size(); i++) {
            if (messageBean.getMsg_id() == messageList.get(i).getMsg_id()) {
                exist = true;
            }
        }

        if (!exist) {
            messageList.add(0, messageBean);
        }
        // The put is needed because getUnReadSmallTalk returns a new, unmapped list when the gid
        // has none yet.
        mapUnReadSmallTalk.put(gid, messageList);
    }

}
