package scan;

import com.google.zxing.Result;

/**
 * A decoded code as the scanner hands it on: ZXing's result, whose text (also its toString) is the
 * code's payload.
 */
public class ScanResult extends Result {

    public ScanResult(Result result) {
        super(result.getText(), result.getRawBytes(), result.getResultPoints(), result.getBarcodeFormat());
    }
}
