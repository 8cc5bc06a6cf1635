/*
 * Holds a list of grade label strings, exposed through one getter.
 */
package com.rallarix.robot.bean;

import java.util.List;

public class TextbookGradeTabEntity {

    private List<String> gradeList;

    public List<String> getGradeList() {
        return gradeList;
    }
}
