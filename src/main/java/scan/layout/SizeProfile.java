/*
 * Holds fixed lookup tables for three groups chosen by an index. Each group has five SizeProfile
 * entries giving ratio, width and height, and five rows of integer positions. Each table is built
 * on first request and kept in a public static field, so later calls return the same arrays. Index
 * 0 selects group A and 1 selects B; any other value, including a negative one, selects C.
 */
package scan.layout;

public class SizeProfile {
    /**
     * Filled on the first getPositions call; all three position tables are built together,
     * whichever group is requested.
     */
    public static int[][] positionsA;
    public static int[][] positionsB;
    public static int[][] positionsC;
    /**
     * Filled lazily by the matching init method; getTiers calls it, and each init method does
     * nothing once its array exists.
     */
    public static SizeProfile[] tiersA;
    public static SizeProfile[] tiersB;
    public static SizeProfile[] tiersC;
    /**
     * In every entry, ratio times width is close to 4, e.g. 0.088496 × 45 ≈ 3.98 and 0.038312 ×
     * 104 ≈ 3.98.
     */
    public double ratio;
    public double width;
    /**
     * In every entry, height is about 1.57 to 1.59 times width, e.g. 45 to 71 and 131 to 206.
     */
    public int height;

    public SizeProfile() {
    }

    /**
     * Because every value other than 0 and 1 falls through to C, an out-of-range tier never throws
     * here.
     */
    public static SizeProfile[] getTiers(int tier) {
        if (tier == 0) {
            initTiersA();
            return tiersA;
        } else if (tier == 1) {
            initTiersB();
            return tiersB;
        } else {
            initTiersC();
            return tiersC;
        }
    }

    /**
     * The parameter serves only as a group index, handled the same way as in getTiers: 0 for A, 1
     * for B and anything else for C.
     */
    public static int[][] getPositions(int width) {
        if (positionsA == null) {
            // Each row is ascending and made of runs of consecutive values. Row lengths differ:
            // the rows of A hold 4, 22, 32, 37 and 23 values. The first rows of A, B and C are
            // 25–28, 41–44 and 57–60.
            positionsA = new int[][]{new int[]{25, 26, 27, 28}, new int[]{9, 10, 11, 12, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 51, 52, 53, 54, 72, 73, 74, 75}, new int[]{9, 10, 11, 12, 13, 14, 15, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 57, 58, 59, 60, 61, 62, 63, 81, 82, 83, 84, 85, 86, 87}, new int[]{10, 11, 12, 13, 14, 15, 16, 17, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 65, 66, 67, 68, 69, 70, 71, 72, 92, 93, 94, 95, 96, 97, 98, 99}, new int[]{14, 15, 16, 17, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 74, 75, 76, 77, 104, 105, 106, 107}};
        }
        if (positionsB == null) {
            positionsB = new int[][]{new int[]{41, 42, 43, 44}, new int[]{14, 15, 16, 17, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 77, 78, 79, 80, 109, 110, 111, 112}, new int[]{14, 15, 16, 17, 18, 19, 20, 21, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 83, 84, 85, 86, 87, 88, 89, 90, 118, 119, 120, 121, 122, 123, 124, 125}, new int[]{15, 16, 17, 18, 19, 20, 21, 22, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 91, 92, 93, 94, 95, 96, 97, 98, 129, 130, 131, 132, 133, 134, 135, 136}, new int[]{19, 20, 21, 22, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 101, 102, 103, 104, 142, 143, 144, 145}};
        }
        if (positionsC == null) {
            positionsC = new int[][]{new int[]{57, 58, 59, 60}, new int[]{20, 21, 22, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 104, 105, 106, 107, 147, 148, 149}, new int[]{19, 20, 21, 22, 23, 24, 25, 26, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 110, 111, 112, 113, 114, 115, 116, 117, 155, 156, 157, 158, 159, 160, 161, 162}, new int[]{21, 22, 23, 24, 25, 26, 27, 28, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 118, 119, 120, 121, 122, 123, 124, 125, 166, 167, 168, 169, 170, 171, 172, 173}, new int[]{24, 25, 26, 27, 28, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 127, 128, 129, 130, 179, 180, 181, 182}};
        }
        return width == 0 ? positionsA : width == 1 ? positionsB : positionsC;
    }

    /**
     * Builds the five group-A entries once; widths step by 8 from 45 to 77.
     */
    public static void initTiersA() {
        if (tiersA == null) {
            SizeProfile tier13 = new SizeProfile();
            SizeProfile tier23 = new SizeProfile();
            SizeProfile tier33 = new SizeProfile();
            SizeProfile tier43 = new SizeProfile();
            SizeProfile tier53 = new SizeProfile();
            tier13.ratio = 0.088496d;
            tier13.width = 45.0d;
            tier13.height = 71;
            tier23.ratio = 0.0748d;
            tier23.width = 53.0d;
            tier23.height = 84;
            tier33.ratio = 0.06545d;
            tier33.width = 61.0d;
            tier33.height = 96;
            tier43.ratio = 0.057644d;
            tier43.width = 69.0d;
            tier43.height = 109;
            tier53.ratio = 0.051927d;
            tier53.width = 77.0d;
            tier53.height = 121;
            tiersA = new SizeProfile[]{tier13, tier23, tier33, tier43, tier53};
        }
    }

    /**
     * Widths step by 8 from 72 to 104, so the low end of B lies below the top width of A.
     */
    public static void initTiersB() {
        if (tiersB == null) {
            SizeProfile tier13 = new SizeProfile();
            SizeProfile tier23 = new SizeProfile();
            SizeProfile tier33 = new SizeProfile();
            SizeProfile tier43 = new SizeProfile();
            SizeProfile tier53 = new SizeProfile();
            tier13.ratio = 0.055116d;
            tier13.width = 72.0d;
            tier13.height = 114;
            tier23.ratio = 0.049867d;
            tier23.width = 80.0d;
            tier23.height = 126;
            tier33.ratio = 0.045203d;
            tier33.width = 88.0d;
            tier33.height = 139;
            tier43.ratio = 0.04161d;
            tier43.width = 96.0d;
            tier43.height = 151;
            tier53.ratio = 0.038312d;
            tier53.width = 104.0d;
            tier53.height = 164;
            tiersB = new SizeProfile[]{tier13, tier23, tier33, tier43, tier53};
        }
    }

    /**
     * Widths step by 8 from 99 to 131, continuing above group B.
     */
    public static void initTiersC() {
        if (tiersC == null) {
            SizeProfile tier13 = new SizeProfile();
            SizeProfile tier23 = new SizeProfile();
            SizeProfile tier33 = new SizeProfile();
            SizeProfile tier43 = new SizeProfile();
            SizeProfile tier53 = new SizeProfile();
            tier13.ratio = 0.04027682889217684d;
            tier13.width = 99.0d;
            tier13.height = 156;
            tier23.ratio = 0.03717861128508631d;
            tier23.width = 107.0d;
            tier23.height = 169;
            tier33.ratio = 0.03471373097889274d;
            tier33.width = 115.0d;
            tier33.height = 181;
            tier43.ratio = 0.03238755312979168d;
            tier43.width = 123.0d;
            tier43.height = 194;
            tier53.ratio = 0.03050089954941547d;
            tier53.width = 131.0d;
            tier53.height = 206;
            tiersC = new SizeProfile[]{tier13, tier23, tier33, tier43, tier53};
        }
    }
}
