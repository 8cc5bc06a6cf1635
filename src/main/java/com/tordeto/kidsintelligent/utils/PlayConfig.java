/*
 * Holds the int codes for media playback in three groups: play modes (single, in order, loop,
 * random), operations a caller can request, and reported play states.
 */
package com.tordeto.kidsintelligent.utils;

/**
 * The same numbers are reused across groups, for example 0 is both single mode and pause, so a
 * value only makes sense together with the group it came from.
 */
public class PlayConfig {

    /**
     * 播放模式-单个
     */
    public static final int PLAY_MODE_SINGLE = 0;

    /**
     * 播放模式-自动下一集
     */
    public static final int PLAY_MODE_ORDER = 1;

    /**
     * 播放模式-循环
     */
    public static final int PLAY_MODE_LOOP = 2;

    /**
     * 播放模式-随机
     */
    public static final int PLAY_MODE_RANDOM = 3;

    /**
     * 播放操作-暂停
     */
    public static final int PLAY_OPERATION_PAUSE = 0;

    /**
     * 播放操作-播放
     */
    public static final int PLAY_OPERATION_PLAY = 1;

    /**
     * 播放操作-停止
     */
    public static final int PLAY_OPERATION_STOP = 2;

    /**
     * 播放操作-下一集
     */
    public static final int PLAY_OPERATION_NEXT = 3;

    /**
     * 播放操作-上一集
     */
    public static final int PLAY_OPERATION_PREV = 4;

    /**
     * 播放操作-改变模式
     */
    public static final int PLAY_OPERATION_MODE_CHANGE = 5;

    /**
     * 播放状态-暂停
     */
    public static final int PLAY_STATUS_PAUSE = 0;

    /**
     * 播放状态-播放
     */
    public static final int PLAY_STATUS_PLAY = 1;

    /**
     * 播放状态-停止
     */
    public static final int PLAY_STATUS_STOP = 2;
}
