/*
 * Declares nothing of its own; only the shared cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

public class UploadPictureResp extends BaseRsp {
}
