/*
 * Mutable holder for a board's pages and display state. pages starts as an empty list that addPage
 * appends to. getPages and getDrawListData both return that same live list, so changes made
 * through either one show up here.
 */
package notedata;

import java.util.ArrayList;
import java.util.List;

/** A whole board: its pages, size, current page and the converted file behind it, if any. */
public class BoardData {

    private List<PageData> pages = new ArrayList<>();
    private int width;
    private int height;
    private int pageIndex;
    /**
     * Set apart from pages.size(), and nothing here keeps the two equal.
     */
    private int pageCount;
    private int showPageNum;
    /**
     * Null until it is set, so a board not made from a converted file returns null here.
     */
    private ConvertFileData convertFileData;

    public List<PageData> getPages() {
        return pages;
    }

    public List<PageData> getDrawListData() {
        return pages;
    }

    public void addPage(PageData page) {
        pages.add(page);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Writes the same field as setPageIndex, with no check against the page list.
     */
    public void setCurrentPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getShowPageNum() {
        return showPageNum;
    }

    public void setShowPageNum(int showPageNum) {
        this.showPageNum = showPageNum;
    }

    public ConvertFileData getConvertFileData() {
        return convertFileData;
    }

    public void setConvertFileData(ConvertFileData convertFileData) {
        this.convertFileData = convertFileData;
    }
}
