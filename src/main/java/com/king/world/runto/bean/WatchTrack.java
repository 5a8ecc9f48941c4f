/*
 * Holds one page of a track that is split across several pages, keyed by a track index and a page
 * position, with that page's text in content.
 */
package com.king.world.runto.bean;

public class WatchTrack {

    //轨迹
    private int index;
    //总包数
    private int pageNum;
    //当前包数
    private int pageIndex;
    //轨迹内容
    private String content;

    /**
     * Leaves all three counters at 0 and content null until the setters run.
     */
    public WatchTrack() {
    }

    /**
     * Arguments go in the order index, pageNum, pageIndex. All three are ints, so swapping the two
     * page values compiles but stores them in the wrong fields. Nothing checks that pageIndex
     * stays within pageNum.
     */
    public WatchTrack(int index, int pageNum, int pageIndex, String content) {
        this.index = index;
        this.pageNum = pageNum;
        this.pageIndex = pageIndex;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        return "WatchTrack{" +
                "index=" + index +
                ", pageNum=" + pageNum +
                ", pageIndex=" + pageIndex +
                ", content='" + content + '\'' +
                '}';
    }
}
