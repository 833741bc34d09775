package decoding;

import com.google.zxing.ResultPoint;

/**
 * A possible finder point seen while decoding a preview frame, in preview coordinates.
 */
public class ScanPoint extends ResultPoint {

    public ScanPoint(float x, float y) {
        super(x, y);
    }
}
