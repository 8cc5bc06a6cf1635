/*
 * Response whose payload collection_list is a single string rather than a typed list. This class
 * does no parsing of it, and toString prints it together with cmd, ret and msg.
 */
package com.rallarix.robot.rsp;

public class CollectionListRsp extends BaseRsp {

    private String collection_list;

    public String getCollection_list() {
        return collection_list;
    }

    public void setCollection_list(String collection_list) {
        this.collection_list = collection_list;
    }

    @Override
    public String toString() {
        return "CollectionListRsp{" +
                "collection_list='" + collection_list + '\'' +
                ", cmd='" + cmd + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                '}';
    }
}
