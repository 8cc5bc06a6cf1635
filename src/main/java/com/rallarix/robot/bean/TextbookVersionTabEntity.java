/*
 * Holds a list of version names. The list is null until setVersionsList is called. toString prints
 * it under the label TextbookTabEntity.
 */
package com.rallarix.robot.bean;

import java.util.List;

public class TextbookVersionTabEntity {

    private List<String> versionsList;

    public void setVersionsList(List<String> versionsList) {
        this.versionsList = versionsList;
    }

    public List<String> getVersionsList() {
        return versionsList;
    }

    @Override
    public String toString() {
        return "TextbookTabEntity{" +
                "versionsList=" + versionsList +
                '}';
    }
}
