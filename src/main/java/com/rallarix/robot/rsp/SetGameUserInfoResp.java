/*
 * Declares nothing of its own, so it carries only cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

public class SetGameUserInfoResp extends BaseRsp {
}
