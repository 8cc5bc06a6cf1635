/*
 * Response listing game scenes: a top-level time value plus a list of SceneData records. Each
 * record describes one scene with its id, place in sequence, name, state, score, introduction text
 * and question count. SceneData is a non-static inner class, so each record belongs to an
 * enclosing GameSceneInfoRsp instance. toString prints ret, msg, time and the list, and the list
 * calls each record's toString.
 */
package com.rallarix.robot.rsp;

import java.util.List;

public class GameSceneInfoRsp extends BaseRsp {
    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    private int time;
    private List<SceneData> data;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public List<SceneData> getData() {
        return data;
    }

    public void setData(List<SceneData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GameSceneInfoRsp{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", time=" + time +
                ", data=" + data +
                '}';
    }

    /**
     * Plain record with one setter and one getter per field. id and state are strings, while
     * sequenceNum, score and totalQuestions are ints that default to 0.
     */
    public class SceneData {

        private String id;
        private int sequenceNum;
        private String name;
        private String state;
        private int score;
        private String introduce;
        private int totalQuestions;


        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setSequenceNum(int sequenceNum) {
            this.sequenceNum = sequenceNum;
        }

        public int getSequenceNum() {
            return sequenceNum;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore() {
            return score;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setTotalQuestions(int totalQuestions) {
            this.totalQuestions = totalQuestions;
        }

        public int getTotalQuestions() {
            return totalQuestions;
        }


        /**
         * The printed label is Data, not the class name, so search logs for Data{ to find these
         * records.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", sequenceNum=" + sequenceNum +
                    ", name='" + name + '\'' +
                    ", state='" + state + '\'' +
                    ", score=" + score +
                    ", introduce='" + introduce + '\'' +
                    ", totalQuestions=" + totalQuestions +
                    '}';
        }
    }
}
