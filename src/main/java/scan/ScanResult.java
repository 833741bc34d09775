package scan;

import com.google.zxing.Result;

/**
 * A decoded code as the scanner hands it on: the text of ZXing's result, which is also what
 * toString gives (the callers read the payload through either).
 */
public class ScanResult {

    private final String text;

    public ScanResult(Result result) {
        this.text = result.getText();
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
