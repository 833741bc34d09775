package app.log;

/**
 * 数学相关计算
 */
public class MathUtils {

    /**
     * endIndex is inclusive, so endIndex - startIndex + 1 elements are copied. For example, start
     * 2, end 4 and newIndex 0 put array[2..4] into newArray[0..2]. Throws when endIndex is not
     * above startIndex.
     */
    public static void copyRange(float[] array, float[] newArray, int startIndex, int endIndex, int newIndex) {
        int copyLength = endIndex - startIndex;
        if (copyLength <= 0) {
            throw new IllegalArgumentException("复制长度不能小于0，startIndex=" + startIndex + ",endIndex=" + endIndex);
        }
        if (startIndex >= array.length || endIndex >= array.length || newIndex >= newArray.length || (copyLength + newIndex) >= newArray.length) {
            throw new ArrayIndexOutOfBoundsException("");
        }
        int newArrayIndex = 0;
        while (startIndex <= endIndex) {
            newArray[newIndex + newArrayIndex] = array[startIndex];
            startIndex++;
            newArrayIndex++;
        }
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        // hypot avoids overflow and underflow in the intermediate squares.
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * 最大公约数
     *
     * @param a 整数 a
     * @param b 整数 b
     */
    public static int gcd(int a, int b) {
        if (a == 0 || b == 0) {
            throw new IllegalArgumentException("The parameter cannot be 0");
        }
        // Uses Euclid's remainder loop: gcd(12, 18) goes 18 % 12 = 6, then 12 % 6 = 0, and returns
        // 6.
        int big = Math.max(a, b);
        int small = Math.min(a, b);
        while (big % small != 0) {
            int tmp = big % small;
            big = small;
            small = tmp;
        }
        return small;
    }

    public static long ceilDivide(long a, long b) {
        // 7 and 2 give 3 with remainder 1, so the result is 4. A b of 0 throws
        // ArithmeticException.
        long result = a / b;
        if (a % b != 0) {
            return result + 1;
        }
        return result;
    }

    /**
     * 计算两点形成的直线的斜率
     *
     * @param x1 点1 的 x 坐标
     * @param y1 点1 的 y 坐标
     * @param x2 点2 的 x 坐标
     * @param y2 点2 的 y 坐标
     * @return 斜率，如果为垂直方向的线，则返回 Float.NaN
     */
    public static float slope(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        // Also returns NaN when both points share the same x, including identical points.
        if (dx == 0) {
            return Float.NaN;
        }
        return (y1 - y2) / dx;
    }
}
