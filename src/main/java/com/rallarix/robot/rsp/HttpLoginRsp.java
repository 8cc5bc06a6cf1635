/*
 * Login reply: the shared result fields plus the account's numeric id and a session string.
 */
package com.rallarix.robot.rsp;

public class HttpLoginRsp extends BaseRsp {
    private long id;
    private String session;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
