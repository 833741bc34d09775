/*
 * Writes two location fixes through GpsTrackWriter, then reads back the single file it leaves in
 * the app's external files directory. Each line puts longitude before latitude in brackets,
 * followed by the distance passed in and the fix's accuracy and last three values.
 */
package gpslog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import geo.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Live sports: the track file holds one line per fix, in the order written. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackWriterTest {

    @Test
    public void trackFileHoldsOneLinePerFix() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GpsTrackWriter writer = new GpsTrackWriter();
        // The last three constructor values (1, 1, 2) appear as type, gpsAcc and trustLv; the time
        // 1000 is not written.
        writer.writeRecord(context, new LocationInfo(39.9, 116.4, 1000L, 8f, 1, 1, 2), 0f);
        writer.writeRecord(context, new LocationInfo(39.91, 116.41, 3000L, 30f, 5, 0, 4), 12.5f);
        // Closed before reading, so both lines are on disk.
        writer.close();

        // Only plain files are counted; a count of one shows both records went to the same file.
        File[] files = context.getExternalFilesDir(null).listFiles(File::isFile);
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertArrayEquals(new String[]{
                "[116.4, 39.9],distance=0.0,accuracy=8.0,type=1,gpsAcc=1,trustLv=2",
                "[116.41, 39.91],distance=12.5,accuracy=30.0,type=5,gpsAcc=0,trustLv=4"
        }, text.split("\n"));
    }
}
