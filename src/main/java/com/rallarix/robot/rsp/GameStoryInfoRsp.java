/*
 * Holds one scene's time value and its list of StoryData stages behind plain getters and setters,
 * with no checks or copying.
 */
package com.rallarix.robot.rsp;

import java.util.List;

/**
 * Story stages of one scene, plus a time value as in GameSceneInfoRsp.
 */
public class GameStoryInfoRsp extends BaseRsp {
    /**
     * Stays 0 until setTime is called.
     */
    private int time;
    /**
     * Null until setData is called; setData keeps the caller's list itself, so later changes to
     * that list show through getData.
     */
    private List<StoryData> data;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<StoryData> getData() {
        return data;
    }

    public void setData(List<StoryData> data) {
        this.data = data;
    }

    /**
     * One story stage. Static, so the app can build placeholder stages itself.
     */
    public static class StoryData {
        private String id;
        /**
         * 1-based.
         */
        private int sequenceNum;
        private String name;
        /**
         * "lock", "play", ... Starts as "", so it is never null.
         */
        private String state = "";
        /**
         * Stays 0 until setScore is called.
         */
        private int score;
        private String introduce;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSequenceNum() {
            return sequenceNum;
        }

        public void setSequenceNum(int sequenceNum) {
            this.sequenceNum = sequenceNum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getState() {
            return state;
        }

        /**
         * This setter stores whatever it is given, null included, so callers keep the non-null
         * rule on state themselves.
         */
        public void setState(String state) {
            this.state = state;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }
}
