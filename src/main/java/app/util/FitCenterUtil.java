/*
 * Builds an Operation that centers an item in an area. The two public methods differ only in the
 * scale they pass to center, and fitScale works that scale out from the area minus its margins.
 */
package app.util;

import note.drawing.Operation;

/**
 * 计算把一个元素居中放入区域的变换：先平移到区域中心，再以区域中心缩放
 */
public class FitCenterUtil {

    /**
     * 等比缩放到区域内（四周留 margin），放大缩小都可以
     */
    public static Operation fitCenter(int areaWidth, int areaHeight, int itemWidth, int itemHeight, int margin) {
        return center(areaWidth, areaHeight, itemWidth, itemHeight, fitScale(areaWidth, areaHeight, itemWidth, itemHeight, margin));
    }

    /**
     * 默认放置：比区域大的元素等比缩小到区域内，小的保持原大，只居中
     */
    public static Operation fitCenterDefault(int areaWidth, int areaHeight, int itemWidth, int itemHeight, int margin) {
        float scale = Math.min(1f, fitScale(areaWidth, areaHeight, itemWidth, itemHeight, margin));
        return center(areaWidth, areaHeight, itemWidth, itemHeight, scale);
    }

    private static float fitScale(int areaWidth, int areaHeight, int itemWidth, int itemHeight, int margin) {
        // An item without a positive size keeps scale 1, which avoids dividing by zero.
        if (itemWidth <= 0 || itemHeight <= 0) {
            return 1f;
        }
        // Clamping to 1 means a margin wider than half the area still gives a small positive
        // scale.
        float width = Math.max(1, areaWidth - 2 * margin);
        float height = Math.max(1, areaHeight - 2 * margin);
        // Taking the smaller ratio keeps the aspect ratio. For area 1000x800, margin 50 and item
        // 600x350: 900/600 = 1.5 and 700/350 = 2, so the scale is 1.5.
        return Math.min(width / itemWidth, height / itemHeight);
    }

    private static Operation center(int areaWidth, int areaHeight, int itemWidth, int itemHeight, float scale) {
        Operation operation = new Operation();
        // The translation puts the unscaled item's center on the area's center, so scaling about
        // that point grows or shrinks the item evenly around it.
        operation.setTranslateX((areaWidth - itemWidth) / 2f);
        operation.setTranslateY((areaHeight - itemHeight) / 2f);
        operation.setScaleAndCenter(scale, scale, areaWidth / 2f, areaHeight / 2f);
        return operation;
    }
}
