/*
 * Describes a file converted into page pictures, together with its page list. The note type is
 * fixed at PPT because it has a getter and no setter. pages starts empty. setPages swaps in the
 * caller's own list, which getPages then returns, so edits made through either reference are
 * shared.
 */
package notedata;

import java.util.ArrayList;
import java.util.List;

import com.sohu.sohuvideo.assistant.model.ConvertFileType;
import com.sohu.sohuvideo.assistant.model.NoteFileType;

/** An office file converted to page pictures: its type and pages. A converted file makes a PPT note. */
public class ConvertFileData {

    /**
     * Null until setFileType is called, and the note type does not depend on it.
     */
    private ConvertFileType fileType;
    private NoteFileType noteType = NoteFileType.PPT;
    private List<ConvertPage> pages = new ArrayList<>();

    public ConvertFileType getFileType() {
        return fileType;
    }

    public void setFileType(ConvertFileType fileType) {
        this.fileType = fileType;
    }

    public NoteFileType getNoteType() {
        return noteType;
    }

    public List<ConvertPage> getPages() {
        return pages;
    }

    public void setPages(List<ConvertPage> pages) {
        this.pages = pages;
    }

    /** One page picture: remote URL, local file name (under the note's background dir) and size. */
    public static class ConvertPage {

        /**
         * pageNum and index are separate fields, and nothing here ties one to the other.
         */
        private int pageNum;
        private int index;
        private String remoteUrl;
        private String localFileName;
        private int width;
        private int height;
        /**
         * deleted and selected are plain flags: setting deleted does not take the page out of the
         * list.
         */
        private boolean deleted;
        private boolean selected;
        /**
         * There is no setter here, so a page made with new keeps this false.
         */
        private boolean external;

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        /**
         * Does the same as setRemoteUrl: it writes the same field.
         */
        public void setUrl(String url) {
            this.remoteUrl = url;
        }

        public String getLocalFileName() {
            return localFileName;
        }

        public void setLocalFileName(String localFileName) {
            this.localFileName = localFileName;
        }

        /**
         * Does the same as getLocalFileName.
         */
        public String getFileName() {
            return localFileName;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /** A page whose picture is not a file of the note's background folder. */
        public boolean isExternal() {
            return external;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
