/*
 * Mutable holder for a page number and total page count, both starting at 0; the setters accept
 * any value without checking one against the other.
 */
package com.mivilin.joinme;

/**
 * Holds page information.
 */
public class PageInfo extends ItemData implements PageIndicatorItem {
    private int pageNumber;
    private int pageCount;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
