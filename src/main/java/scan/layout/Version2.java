/*
 * Picks one of three fixed layouts from two detected finder patterns. The choice depends on the
 * ratio of module size to the distance between the patterns. Each layout exposes four sizes, four
 * offsets, an index and a capacity, and the layouts are built once on first lookup and then
 * shared.
 */
package scan.layout;

import android.graphics.Point;

import com.google.zxing.qrcode.detector.FinderPattern;

public class Version2 {
    public static Version2[] versions;
    public int capacity;
    public int index;
    public int[] offsets;
    public int[] sizes;

    public Version2() {
    }

    /**
     * r1 is topRight.getEstimatedModuleSize() * 8 divided by the distance between the two points. An r1 of 0.08 gives
     * index 0, 0.06 gives 1 and 0.03 gives 2. Values of 0.068 and of 0.0957 or more fall back to
     * 0.
     */
    public static Version2 chooseVersion(FinderPattern topLeft, FinderPattern topRight) {
        float dx = Math.abs(topRight.getX() - topLeft.getX());
        float dy = Math.abs(topRight.getY() - topLeft.getY());
        double measuredModulesSize = Math.sqrt((double) ((dx * dx) + (dy * dy)));
        double ret = (((double) topRight.getEstimatedModuleSize()) * 16.0d) / 2.0d;
        int index2 = 0;
        double r1 = ret / measuredModulesSize;
        // A zero distance makes r1 infinite, and a zero module size with a zero distance makes it
        // NaN; both fail every test below and give index 0.
        if (r1 <= 0.06956521739130435d || r1 >= 0.09565217391304348d) {
            if (r1 > 0.04923076923076924d && r1 < 0.0676923076923077d) {
                index2 = 1;
            } else if (r1 < 0.057142857142857134d) {
                index2 = 2;
            }
        }
        return getVersion(index2);
    }

    /**
     * Only 0, 1 or 2 are accepted; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static Version2 getVersion(int index2) {
        if (versions == null) {
            Version2 v1 = new Version2();
            v1.sizes = new int[]{34, 28, 22, 16};
            v1.offsets = new int[]{10, 16, 22, 28};
            v1.index = 0;
            v1.capacity = 170;
            new Point(85, 85);
            Version2 v2 = new Version2();
            v2.sizes = new int[]{55, 44, 34, 26};
            v2.offsets = new int[]{15, 26, 36, 44};
            v2.index = 1;
            v2.capacity = 224;
            new Point(112, 112);
            Version2 v3 = new Version2();
            v3.sizes = new int[]{78, 62, 44, 33};
            v3.offsets = new int[]{20, 36, 65, 65};
            v3.index = 2;
            v3.capacity = 278;
            versions = new Version2[]{v1, v2, v3};
        }
        return versions[index2];
    }

    /**
     * First size plus first offset, giving 44, 70 and 98 for indices 0, 1 and 2.
     */
    public int getDimension() {
        return this.sizes[0] + this.offsets[0];
    }

    /**
     * Valid for 0 to 3. Sizes shrink as the parameter grows, e.g. 34, 28, 22 and 16 for layout 0.
     */
    public int getSize(int width) {
        return this.sizes[width];
    }

    public int getIndex() {
        return this.index;
    }

    public int getCapacity() {
        return this.capacity;
    }
}
