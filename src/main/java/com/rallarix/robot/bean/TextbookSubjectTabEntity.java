/*
 * Holds a list of subject label strings, exposed through one getter.
 */
package com.rallarix.robot.bean;

import java.util.List;

public class TextbookSubjectTabEntity {

    private List<String> subjectList;

    public List<String> getSubjectList() {
        return subjectList;
    }
}
