/*
 * Declares the conversion of a speed test result into strings.
 */
package scan.refine;

import speedtest.model.SpeedTestResult;

public interface Decoder {

    String[] decode(SpeedTestResult speedTestResult);

}
