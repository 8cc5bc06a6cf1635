package com.rallarix.robot.rsp;

/**
 * logs holds the JSON text of a list, parsed by the caller.
 */
public class LogsRsp extends BaseRsp {
    private String logs;

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }
}
