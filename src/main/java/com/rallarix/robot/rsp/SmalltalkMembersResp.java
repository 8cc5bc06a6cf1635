/*
 * Response giving the members of a smalltalk session as one raw string, plus an int admin id.
 */
package com.rallarix.robot.rsp;

public class SmalltalkMembersResp extends BaseRsp {

    private String Users;   //会话中所有用户
    /**
     * An int, so it is 0 when never set.
     */
    private int admin_id;   // 管理员id

    public void setUsers(String users) {
        Users = users;
    }

    public String getUsers() {
        return Users;
    }

    public void setAdmin_id(int admin_id) {
        this.admin_id = admin_id;
    }

    public int getAdmin_id() {
        return admin_id;
    }


    /**
     * Prints only ret, Users and admin_id, and wraps each in quotes even though ret and admin_id
     * are numbers.
     */
    @Override
    public String toString() {
        return "SmalltalkMembersResp{" +
                "ret='" + ret + '\'' +
                ", Users='" + Users + '\'' +
                ", admin_id='" + admin_id + '\'' +
                '}';
    }
}
