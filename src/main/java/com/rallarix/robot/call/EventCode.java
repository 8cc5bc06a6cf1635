package com.rallarix.robot.call;

/**
 * Entries carry no payload type, so sender and receiver must agree on the eventData type for each
 * code. Inserting or reordering entries changes ordinal() and values() order. Names are
 * unaffected, so valueOf and switch cases keep working.
 */
public enum EventCode {
    /** 发起登录 */
    CALL_SOCKET_LOGIN,
    /** 机器人信息变化 */
    POST_ROBOT_INFO_CHANGE,
    /** 机器人绑定 */
    CALL_BIND_ROBOT,
    /** 接收到聊聊新消息 */
    POST_RECEIVE_CHAT_NEW_MSG,
    /** 解绑机器人 */
    CALL_UNBIND_ROBOT,
    /** 播控 */
    CALL_PLAY_CONTROL,
    /** 账号在线、离线 */
    POST_USER_OFFLINE,
    /** 同步播放列表 */
    CALL_SEND_PLAY_CONTENT,
    /** 定时关机变化 */
    POST_ROBOT_TIME_SHUT_DOWN,
    /** 获取机器人列表 */
    CALL_QUERY_ROBOTS,
    /** 获取宝贝聊聊列表 */
    CALL_QUERY_BABY_TALK_LIST,
    /** 用户信息 */
    CALL_GET_USER_INFO,
    /** 查询播放状态 */
    CALL_QUERY_PLAY_STATE,
    /** 获取某个专辑内容列表 */
    CALL_ALBUM_CONTENT,
    /** 删除播放列表中内容 */
    CALL_DEL_PLAY_LIST_MUSIC,
    /** 媒体播放状态变化 */
    POST_MEDIA_STATE_CHANGE,
    /** 媒体播放模式变化 */
    POST_MEDIA_MODE_CHANGE,
    /** 设置网络 */
    POST_ROBOT_SET_NET,
    /** 宝贝乐园 */
    CALL_BABY_PARADISE,
    /** 搜索歌曲或故事 */
    CALL_ALBUM_LIST,
    /** 游戏列表更多 */
    CALL_ROBOT_GAME_LIST_MORE,
    /** 专辑搜索 */
    CALL_SEARCH_CONTENT_ALBUM,
    /** 收藏歌曲 */
    CALL_ADD_FAVORITES_MUSIC,
    /** 取消收藏歌曲 */
    CALL_DEL_FAVORITES_MUSIC,

    /** 平板推送 */
    POST_PUSH_DEVICE_INFO,
    /** 设置平板背光 */
    POST_PUSH_SET_BACK_LIGHT,
    /** 获取平板背光 */
    POST_PUSH_GET_BACK_LIGHT,

    /** 获取宝贝信息 */
    CALL_QUERY_BABY_INFO,
    /** 更新宝贝信息 */
    CALL_UPDATE_ROBOT_NAME,
    /** 获取最近播放 */
    CALL_QUERY_PLAY_LATEST,
    /** 穿越游戏开始*/
    POST_THROUGH_GAME_START,
    /** 查询角色扮演列表*/
    CALL_QUERY_ROLE_PLAY_LIST,
    /** 查询小聊列表*/
    CALL_QUERY_SMALL_TALK_LIST,
    /** 查询播放专辑信息*/
    CALL_QUERY_PLAY_ALBUM_INFO,
    /** 清除机器人数据*/
    CALL_CLEAR_ROBOT_DATA,

    /** 邀请小聊群用户 */
    INVITE_SMALL_TALK_USER,
    /** 邀请小聊群用户消息 */
    POST_INVITE_MESSAGE,
    /** 同意被邀请圈子消息*/
    POST_INVITE_AGREED_MESSAGE,
    /** 机器人达到分组上限*/
    POST_MEMBER_LIMIT_MESSAGE,

    /** 游戏状态控制 */
    POST_ROBOT_GAME_STATE,

    /**宝贝信息变化*/
    POST_BABY_INFO_CHANGE,

    /** 查询收藏专辑列表 */
    CALL_QUERY_COLLECTION_ALBUM_LIST,
    /** 收藏专辑 */
    CALL_ADD_COLLECTION_ALBUM_LIST,
    /** 取消收藏专辑 */
    CALL_DEL_COLLECTION_ALBUM_LIST
}
