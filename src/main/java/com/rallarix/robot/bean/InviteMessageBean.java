/*
 * Carries one invitation to a group. It holds the inviter's identity, id, name and phone, the
 * invitee's name and id, the group's id and name, a time, a note and a state. It has no logic: the
 * String fields start as null and the long fields start at 0. toString quotes each string field
 * but not the numbers, so an unset string prints as 'null'.
 */
package com.rallarix.robot.bean;

import java.io.Serializable;

public class InviteMessageBean implements Serializable {
    private String invite_identity; ///家长身份
    private long invite_id;   ///邀请方id
    private String invited_name;  ///被邀请方宝贝昵称
    private long gid;   ///群id
    /**
     * Kept as text and never parsed here, so any ordering by time must parse it first.
     */
    private String create_time; ///时间
    private String group_name;  ///圈子名称
    private String postscript;   ///说明
    /**
     * Held as a number, so toString prints it without quotes.
     */
    private long invite_phone;     ///邀请方手机号
    /**
     * A String, so callers must compare it with equals and not ==.
     */
    private String state;     //被邀请方信息状态
    /**
     * Declared after the commented fields, and printed by toString after state, matching this
     * order.
     */
    private String invite_name;
    private long invited_id;

    public String getInvite_identity() {
        return invite_identity;
    }

    public void setInvite_identity(String invite_identity) {
        this.invite_identity = invite_identity;
    }

    public long getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(long invite_id) {
        this.invite_id = invite_id;
    }

    public String getInvited_name() {
        return invited_name;
    }

    public void setInvited_name(String invited_name) {
        this.invited_name = invited_name;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public long getInvite_phone() {
        return invite_phone;
    }

    public void setInvite_phone(long invite_phone) {
        this.invite_phone = invite_phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInvite_name() {
        return invite_name;
    }

    public void setInvite_name(String invite_name) {
        this.invite_name = invite_name;
    }

    public long getInvited_id() {
        return invited_id;
    }

    public void setInvited_id(long invited_id) {
        this.invited_id = invited_id;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with quotes around the string values only.
        return "InviteMessageBean{" +
                "invite_identity='" + invite_identity + '\'' +
                ", invite_id=" + invite_id +
                ", invited_name='" + invited_name + '\'' +
                ", gid=" + gid +
                ", create_time='" + create_time + '\'' +
                ", group_name='" + group_name + '\'' +
                ", postscript='" + postscript + '\'' +
                ", invite_phone=" + invite_phone +
                ", state='" + state + '\'' +
                ", invite_name='" + invite_name + '\'' +
                ", invited_id=" + invited_id +
                '}';
    }
}
