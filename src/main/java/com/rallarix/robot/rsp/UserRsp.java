/*
 * Response carrying one user as a raw string in the field User; toString prints it with cmd, ret
 * and msg.
 */
package com.rallarix.robot.rsp;

public class UserRsp extends BaseRsp {

    private String User;

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    @Override
    public String toString() {
        return "UserRsp{" +
                "User='" + User + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
