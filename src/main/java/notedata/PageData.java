/*
 * Holds one page's number, background and element list. getElements and getDrawElements return the
 * same live list, which starts empty, so adding to that list adds to the page.
 */
package notedata;

import java.util.ArrayList;
import java.util.List;

/** One page of a board: its number, background and elements in draw order. */
public class PageData {

    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer pageNum;
    private BackgroundData background;
    private List<DrawElement> elements = new ArrayList<>();

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public BackgroundData getBackground() {
        return background;
    }

    public void setBackground(BackgroundData background) {
        this.background = background;
    }

    public List<DrawElement> getElements() {
        return elements;
    }

    public List<DrawElement> getDrawElements() {
        return elements;
    }
}
