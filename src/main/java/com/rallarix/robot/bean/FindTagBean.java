package com.rallarix.robot.bean;

import java.util.List;

/**
 * One page of album search results. pageNumber starts at 0.
 */
public class FindTagBean {
    private List<AlbumBean> list;
    private int pageNumber;
    private boolean lastPage;

    public List<AlbumBean> getList() {
        return list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
