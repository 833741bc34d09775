package notedata;

/**
 * The file behind a picture element: its path (also called its name) and its top-left position
 * (x/left, y/top), with the picture's pixel size and byte size.
 */
public class FileInfo {

    private String path;
    private int x;
    private int y;
    private int imageWidth;
    private int imageHeight;
    private long imageSize;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.path = name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setLeft(int left) {
        this.x = left;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setTop(int top) {
        this.y = top;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public long getImageSize() {
        return imageSize;
    }
}
