/*
 * Groups three lists for one screen: album categories, robot games and recommended albums. Each
 * list starts empty, so the getters return a usable list until a setter stores null. The setters
 * keep the list reference they are given, so later changes made by the caller show through this
 * bean.
 */
package com.rallarix.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 宝贝乐园
 */
public class BabyParadiseBean {

    private List<AlbumClassifyBean> albumClassifyList = new ArrayList<>();
    private List<RobotGameInfoBean> robotGames = new ArrayList<RobotGameInfoBean>();
    private List<AlbumRecommendBean> albumRecommendList = new ArrayList<>();

    public List<AlbumClassifyBean> getAlbumClassifyList() {
        return albumClassifyList;
    }

    public void setAlbumClassifyList(List<AlbumClassifyBean> albumClassifyList) {
        this.albumClassifyList = albumClassifyList;
    }


    public List<AlbumRecommendBean> getAlbumRecommendList() {
        return albumRecommendList;
    }

    public void setAlbumRecommendList(List<AlbumRecommendBean> albumRecommendList) {
        this.albumRecommendList = albumRecommendList;
    }

    public List<RobotGameInfoBean> getRobotGames() {
        return robotGames;
    }

    public void setRobotGames(List<RobotGameInfoBean> robotGames) {
        this.robotGames = robotGames;
    }

    @Override
    public String toString() {
        // Prints robotGames between the two album lists, not in field order.
        return "BabyParadiseBean{" +
                "albumClassifyList=" + albumClassifyList +
                ", robotGames=" + robotGames +
                ", albumRecommendList=" + albumRecommendList +
                '}';
    }
}
