/*
 * Writes two log lines through LogUtils, flushes them to disk, zips the log directory with
 * LogZipper and reads the zip back. The text of all entries is joined, so the check does not
 * depend on file names. There must be exactly one entry, and it must hold both lines in level/tag
 * form.
 */
package com.sohu.sohuvideo.assistant.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The debug screen's log zip holds the lines the logger wrote. */
@RunWith(RobolectricTestRunner.class)
public class LogZipperTest {

    @Test
    public void zipHoldsTheWrittenLogs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogUtils.initLog(context, true, 24 * 60 * 60L, 5 * 1024 * 1024L, true);
        LogUtils.i("LogZipperTest", "first line to share");
        LogUtils.e("LogZipperTest", "second line to share");
        // Flushing first puts the buffered lines in the directory before hasFiles and the zip look
        // at it.
        LogUtils.appenderFlush(true);
        String logDir = LogUtils.getLocalLogDir();
        assertTrue(LogZipper.hasFiles(logDir));

        String zip = LogZipper.zipLogsForShare(context, new String[]{logDir});
        assertNotNull(zip);
        StringBuilder text = new StringBuilder();
        int entries = 0;
        // Entries are counted while each one's bytes are decoded as UTF-8 and appended.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries++;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                text.append(bytes.toString("UTF-8"));
            }
        }
        LogUtils.appenderClose();
        assertEquals(1, entries);
        // Lines appear as level letter, slash, tag, colon and message. The whole text is the
        // failure message, so a miss shows what was zipped.
        assertTrue(text.toString(), text.toString().contains("I/LogZipperTest: first line to share"));
        assertTrue(text.toString(), text.toString().contains("E/LogZipperTest: second line to share"));
    }
}
