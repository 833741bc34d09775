/*
 * Checks the slice upload rules against a LocalBackend started in setUp. setUp points HostManager
 * at that backend, stores a conversion task and runs GetPartUploadInfoJob on it. Each test then
 * sends the one slice SLICE through SliceUploadManager. sendPart posts a URL built here by
 * signedUrl, while uploadPart builds its own, so the two routes can be compared. tearDown points
 * the host back to NORMAL before stopping the backend, so no later request goes to a stopped
 * server.
 */
package com.sohu.sohuvideo.assistant.net.upload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.convert.PPtConvertDbManager;
import app.convert.PPtConvertTask;
import app.convert.UploadPartBean;
import app.toast.ListUtils;
import app.util.SignParamBuilder;
import backend.LocalBackend;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.util.Md5Util;
import host.HostManager;
import partupload.GetPartUploadInfoJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A slice is taken only with the sign and MD5 the app computes; a refused slice is tried maxRetryCount more times. */
@RunWith(RobolectricTestRunner.class)
public class SliceUploadRulesTest {

    private static final byte[] SLICE = "%PDF-1.4 one slice".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private LocalBackend backend;
    private PPtConvertTask task;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the database manager's singleton makes getInstance below build a new one for
        // this test's application.
        PPtConvertDbManager.instance = null;
        backend = LocalBackend.start(0);
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
        task = new PPtConvertTask();
        // The task's file MD5 is that of SLICE, since the whole file here is this one slice.
        task.setOriginalFileMd5(Md5Util.md5OfBytes(SLICE));
        task.setNoteFileName("pdf");
        task.setStatus(2);
        PPtConvertDbManager.getInstance(app).insertTaskBean(task);
        // The job must leave the task at status 4 before any slice is sent. signedUrl later reads
        // the task's upload URL and remote id as they stand after it.
        new GetPartUploadInfoJob().process(app, task);
        assertEquals(4, task.getStatus());
    }

    @After
    public void tearDown() {
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
    }

    @Test
    public void sliceWithAnotherSignOrMd5IsRefused() {
        SliceUploadManager uploader = new SliceUploadManager();
        UploadPartBean part = part();

        // The MD5 in partFileSig is right, but the signature is a 32-hex-digit string that is not
        // the one SignParamBuilder yields, so the server refuses it.
        ListUtils badSign = signedUrl(Md5Util.md5OfBytes(SLICE), "0123456789abcdef0123456789abcdef");
        assertEquals(UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_SERVER_ERROR, uploader.sendPart(badSign, read(SLICE), part).result);

        // This URL is signed correctly for SLICE's MD5, but the body is other bytes, so the MD5 no
        // longer matches the data.
        byte[] other = "%PDF-1.4 another".getBytes(StandardCharsets.UTF_8);
        assertEquals(UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_SERVER_ERROR,
                uploader.sendPart(signedUrl(Md5Util.md5OfBytes(SLICE), null), read(other), part).result);

        // The same slice through uploadPart, which signs the URL itself, is accepted. So the two
        // refusals above come from the sign and the MD5 alone.
        assertEquals(UploadPartResult.Result.UPLOAD_PART_RESULT_SUCCESS, uploader.uploadPart(app, task, part, read(SLICE)).result);
    }

    @Test
    public void refusedSliceIsTriedTwiceMoreThenMarkedFailed() {
        SliceUploadManager uploader = new SliceUploadManager();
        UploadPartBean part = part();

        // Two refusals then success: the first try and the first retry fail and the second retry
        // passes. That makes 3 requests on the backend and leaves the part at status 1.
        backend.failNextParts(2);
        assertEquals(UploadPartResult.Result.UPLOAD_PART_RESULT_SUCCESS, uploader.uploadPart(app, task, part, read(SLICE)).result);
        assertEquals(3, backend.received("/wb/v1/file/part/upload.android").size());
        assertEquals(1, part.getUploadStatus());

        // received is not reset between the two halves. Three refusals in a row use up the first
        // try and both retries, adding 3 requests for 6 in all, and leave the part at status 2.
        backend.failNextParts(3);
        assertEquals(UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_SERVER_ERROR, uploader.uploadPart(app, task, part, read(SLICE)).result);
        assertEquals(6, backend.received("/wb/v1/file/part/upload.android").size());
        assertEquals(2, part.getUploadStatus());
    }

    private UploadPartBean part() {
        UploadPartBean part = new UploadPartBean();
        part.setPartNo(1);
        part.setStartPos(0);
        // endPos is inclusive, so the 18-byte SLICE spans positions 0 to 17.
        part.setEndPos(SLICE.length - 1);
        return part;
    }

    private static ReadResult read(byte[] bytes) {
        // Builds a successful read of the given bytes, in the form the upload methods take as
        // input.
        ReadResult r = new ReadResult();
        r.setData(bytes);
        r.setSize(bytes.length);
        r.setStatus(ReadResult.ReadPartResult.READ_PART_RESULT_SUCCESS);
        return r;
    }

    /** The slice URL as the app signs it (SignParamBuilder's sorted query with the key), or with the given signature. */
    private ListUtils signedUrl(String partMd5, String signature) {
        ListUtils url = new ListUtils(task.getUploadUrl());
        url.putLong("id", task.getRemoteId());
        url.putString("did", "dev");
        url.putLong("ts", 1L);
        url.putInt("partNo", 1);
        url.putString("partFileSig", partMd5);
        url.putString("svsver", "1.0");
        // The sign is computed before the signature parameter is added, so it covers only the six
        // parameters above. A non-null signature is used unchanged instead.
        String sign = signature != null ? signature : com.sohu.sohuvideo.assistant.util.HashEncrypt.encrypt(
                com.sohu.sohuvideo.assistant.util.HashEncrypt.CryptType.MD5,
                SignParamBuilder.INSTANCE.buildSortedQuery(url.toMap(), "YOUR_SIGN_KEY"));
        url.putString("signature", sign);
        return url;
    }
}
