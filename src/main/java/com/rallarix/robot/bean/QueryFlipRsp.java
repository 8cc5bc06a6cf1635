/*
 * Adds to the shared reply fields a list of FlipContent, each wrapping one content string; both
 * types have getters only.
 */
package com.rallarix.robot.bean;

import com.rallarix.robot.rsp.BaseRsp;

import java.util.List;

/**
 * Tip texts for the home page.
 */
public class QueryFlipRsp extends BaseRsp {
    private List<FlipContent> list;

    public List<FlipContent> getList() {
        return list;
    }

    public static class FlipContent {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
