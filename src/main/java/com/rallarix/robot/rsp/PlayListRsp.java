/*
 * Response carrying play_list as one raw string.
 */
package com.rallarix.robot.rsp;

public class PlayListRsp extends BaseRsp {

    /**
     * Starts as an empty string, so a fresh instance returns "" rather than null. The setter still
     * accepts null and replaces it.
     */
    private String play_list = "";

    public String getPlay_list() {
        return play_list;
    }

    public void setPlay_list(String play_list) {
        this.play_list = play_list;
    }

    @Override
    public String toString() {
        return "PlayListRsp{" +
                "play_list='" + play_list + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
