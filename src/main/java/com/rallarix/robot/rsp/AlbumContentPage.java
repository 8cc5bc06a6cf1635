/*
 * One page of an album's tracks: the tracks, the page index and a final-page flag.
 * AlbumContentActivity appends list to its adapter and makes its next request for pageNumber + 1.
 * It stops loading more once lastPage is true.
 */
package com.rallarix.robot.rsp;

import com.rallarix.robot.bean.AlbumContentBean;

import java.util.List;

/**
 * One page of an album's tracks. pageNumber starts at 0.
 */
public class AlbumContentPage {
    private List<AlbumContentBean> list;
    private int pageNumber;
    private boolean lastPage;

    public List<AlbumContentBean> getList() {
        return list;
    }

    public void setList(List<AlbumContentBean> list) {
        this.list = list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
