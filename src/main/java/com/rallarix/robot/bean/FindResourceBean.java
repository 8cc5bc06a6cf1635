package com.rallarix.robot.bean;

import java.util.List;

/**
 * One page of track search results. pageNumber starts at 0.
 */
public class FindResourceBean {
    private List<AlbumContentBean> list;
    private int pageNumber;
    private boolean lastPage;

    public List<AlbumContentBean> getList() {
        return list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
