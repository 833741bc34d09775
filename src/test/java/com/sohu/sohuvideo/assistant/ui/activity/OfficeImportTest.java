/*
 * Drives the office-file import end to end under Robolectric. Each test opens a whiteboard or the
 * note browser, hands a generated PDF or PPTX back through the PickedFiles content provider, then
 * polls the main looper until the conversion manager, its task database and the local backend
 * reach the expected state. setUp starts a new LocalBackend, points the host manager at it and
 * registers the provider; tearDown deletes the job before restoring the host and stopping the
 * backend. The network is switched by replacing the shadowed active network and broadcasting the
 * change. The pdf and pptx builders draw a black bar at a known spot, so rendered pages can be
 * checked pixel by pixel.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.PPtConvertDbManager;
import app.convert.PPtConvertTask;
import app.util.LauncherDisplayPolicy;
import app.prefs.NoteDownloadStore;
import app.util.NoteFileUtils;
import backend.LocalBackend;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.model.CreateNoteResult;
import com.sohu.sohuvideo.assistant.model.NoteFileType;
import com.sohu.sohuvideo.assistant.model.NoteTree;
import com.sohu.sohuvideo.assistant.model.PPtDownloadInfo;
import com.sohu.sohuvideo.assistant.model.PPtPictureDownloadData;
import com.sohu.sohuvideo.assistant.ui.notebrowser.NoteBrowserViewAdapter;
import com.sohu.sohuvideo.assistant.util.Md5Util;
import host.HostManager;
import notedata.ConvertFileData;
import notemanager.DrawBoardDataManager;
import notemanager.NoteDataConverter;
import partupload.PPtConvertManager;
import proto.NoteInfo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Importing an office file into a whiteboard note, against the local backend: pick, checks, copy + MD5, part
 * conf, signed slices, merge, status polling, page pictures as the note's backgrounds; the stored task pauses
 * without network and resumes when it returns or after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeImportTest {

    private static final String AUTHORITY = "test.picked";
    /** The files the picker offers, by name. */
    private static File pickedDir;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static database-manager instance left by an earlier test; the stored-task
        // test clears it again mid-test to play a new start of the app.
        PPtConvertDbManager.instance = null;
        backend = LocalBackend.start(0);
        // Points the app's requests at the local backend; tearDown switches back to NORMAL with no
        // URL.
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());
        LauncherDisplayPolicy.setPrivacyAgreed(app, true);
        // Storage permissions are granted up front so the import and the note browser reach their
        // file checks instead of a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // 100 MiB is registered as 25,600 free blocks of 4,096 bytes, enough to pass the space
        // check; the refusal test lowers it to zero.
        freeSpace(100 * 1024 * 1024);
        pickedDir = tmp.newFolder("picked");
        Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
    }

    @After
    public void tearDown() {
        // The job is deleted while the backend still runs and before the host is switched back.
        PPtConvertManager.INSTANCE.deleteJob();
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
    }

    @Test
    public void pickedPdfAndPptxBecomeTheNotesPageBackgrounds() throws Exception {
        // name, bytes, width of the rendered pages: A4 at 96 dpi, a 720 x 540 pt slide at one pixel a point
        Object[][] files = {{"slides.pdf", pdf(2, 0), 793}, {"slides.pptx", pptx(2), 720}};
        // Each file gets its own new board, but both share one backend, so the backend's request
        // log keeps growing across the loop.
        for (int f = 0; f < files.length; f++) {
            PaintActivity paint = openNewWhiteBoard();
            long createTime = paint.drawBoardViewModel.getCreateTime();

            pick(paint, (String) files[f][0], (byte[]) files[f][1]);

            waitUntil(() -> pages(createTime) == 2, 60);
            // One part-upload request per small file, counted across the loop: 1 after the PDF, 2
            // after the PPTX.
            assertEquals(f + 1, backend.received("/wb/v1/file/part/upload.android").size());
            ConvertFileData data = DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime).getConvertFileData();
            File bgDir = new File(NoteFileUtils.getBgImgsDir(paint.drawBoardViewModel.getFolderPath()));
            for (int i = 0; i < 2; i++) {
                // Page pictures are read from the board's background folder under the file names
                // the converted data records.
                BufferedImage page = ImageIO.read(new File(bgDir, data.getPages().get(i).getFileName()));
                assertEquals(files[f][0] + " rendered", files[f][2], page.getWidth());
                // Row 60 falls inside the bar in both renderings: the PDF bar spans 30 to 60 pt
                // from the top, which is 40 to 80 px at 96/72 scale, and the slide bar spans 40 to
                // 80 px. The middle column (396 or 360) lies within the bar's 50 to 450 range.
                // Masking with 0xFFFFFF drops the alpha byte, so black reads as 0.
                assertEquals("black bar drawn into the file", 0, page.getRGB(page.getWidth() / 2, 60) & 0xFFFFFF);
            }
            RecyclerView pageList = paint.findViewById(R.id.rvBoards);
            assertEquals(2, pageList.getAdapter().getItemCount());
            // The task row leaving the database is the sign the import has finished, which the
            // reopening check below relies on.
            waitUntil(() -> PPtConvertDbManager.getInstance(app).getTaskBeanByCreateTime(createTime) == null, 10);

            // opened again, the whiteboard shows its pages and does not take the finished task a second time
            PaintActivity again = Robolectric.buildActivity(PaintActivity.class, paint.getIntent()).setup().get();
            // Drains what the rebuilt activity posted during setup before its page list is
            // counted.
            idle();
            assertEquals(2, ((RecyclerView) again.findViewById(R.id.rvBoards)).getAdapter().getItemCount());
        }
    }

    @Test
    public void eachRefusedFileShowsItsMessageAndStartsNothing() throws Exception {
        PaintActivity paint = openNewWhiteBoard();

        pick(paint, "notes.docx", new byte[]{1, 2, 3});
        // A .docx name is refused by type before its size is looked at.
        assertEquals("请选择PPT或PDF类型文件", ShadowToast.getTextOfLatestToast());

        // A zero-length file with an accepted extension is refused by its size.
        pick(paint, "empty.pdf", new byte[0]);
        assertEquals("文件大小错误", ShadowToast.getTextOfLatestToast());

        // With no free blocks registered, the same valid PDF now fails only the space check.
        freeSpace(0);
        pick(paint, "slides.pdf", pdf(2, 0));
        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());

        // None of the three refusals may leave a stored task or reach the upload endpoint.
        assertNull(PPtConvertManager.INSTANCE.getUnfinishedTask());
        assertTrue(backend.received("/wb/v1/file/part/upload.android").isEmpty());
    }

    @Test
    public void networkLossPausesTheTaskAndItsReturnResumesIt() throws Exception {
        PaintActivity paint = openNewWhiteBoard();
        long createTime = paint.drawBoardViewModel.getCreateTime();
        // A null active network means no connection at all when the import starts.
        setNetwork(null);

        pick(paint, "slides.pdf", pdf(2, 0));

        // Waits until the stored task carries error status -11, the state this test expects once
        // the file is picked offline.
        waitUntil(() -> {
            PPtConvertTask t = PPtConvertDbManager.getInstance(app).getTaskBeanByCreateTime(createTime);
            return t != null && t.getErrorStatus() == -11;
        }, 20);
        // The job must have stopped before the request log is checked, so a late upload cannot
        // slip in after the assertion.
        waitUntil(() -> !PPtConvertManager.INSTANCE.hasRunningJobs(), 10);
        assertTrue("nothing sent while offline", backend.received("/wb/v1/file/part/upload.android").isEmpty());

        // Returning to wifi broadcasts a connectivity change, which is expected to restart the
        // paused job at once.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        // on mobile data while it runs, the app warns of the traffic
        assertTrue(PPtConvertManager.INSTANCE.hasRunningJobs());
        // Switching to mobile data while the job runs must raise the traffic warning toast.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.iot_ppt_create_use_traffic)));

        // The resumed job must still deliver both pages.
        waitUntil(() -> pages(createTime) == 2, 60);
    }

    @Test
    public void storedTaskResumesWithTheSlicesNotYetSent() throws Exception {
        PaintActivity paint = openNewWhiteBoard();
        long createTime = paint.drawBoardViewModel.getCreateTime();
        // The backend fails the next three part uploads, which are the first slice's tries.
        backend.failNextParts(3);

        // over 512,000 bytes: two slices; the first fails all its tries, the second goes through
        pick(paint, "big.pdf", pdf(2, 600_000));

        // Waits for error status -3, which this test expects once the first slice has used up its
        // tries.
        waitUntil(() -> {
            PPtConvertTask t = PPtConvertDbManager.getInstance(app).getTaskBeanByCreateTime(createTime);
            return t != null && t.getErrorStatus() == -3;
        }, 30);
        waitUntil(() -> !PPtConvertManager.INSTANCE.hasRunningJobs(), 10);
        // The log reads 1, 1, 1 for the failed tries of slice one and 2 for slice two, which went
        // through.
        assertEquals(List.of("1", "1", "1", "2"), partNos());

        // a new start of the app finds the stored task and resumes it
        PPtConvertDbManager.instance = null;
        // With the manager instance cleared, the unfinished task has to come from the stored
        // database row.
        PPtConvertTask stored = PPtConvertManager.INSTANCE.getUnfinishedTask();
        assertNotNull(stored);
        PPtConvertManager.INSTANCE.restartCoverTask(app, stored);

        waitUntil(() -> pages(createTime) == 2, 60);
        // Resuming adds one more request, for slice 1 only; slice 2 is not sent again.
        assertEquals("only the slice not yet sent", List.of("1", "1", "1", "2", "1"), partNos());
    }

    @Test
    public void storedTaskWhosePagePicturesAreAllOnDiskFinishesWithThosePages() throws Exception {
        PaintActivity paint = openNewWhiteBoard();
        long createTime = paint.drawBoardViewModel.getCreateTime();
        String dir = paint.drawBoardViewModel.getFolderPath();
        // the app stopped after the last page picture was saved: the task stored at 9, its copy and pictures on disk
        PPtConvertTask task = new PPtConvertTask();
        task.setNoteCreateTime(createTime);
        task.setNoteDirPath(dir);
        task.setNoteFileName("pdf");
        task.setStatus(9);
        // The copy's path is derived from the task, so the note folder and file name must be set
        // before this call.
        File copy = new File(NoteFileUtils.getOriginalFilePath(task));
        Files.write(copy.toPath(), pdf(2, 0));
        // The stored MD5 is taken from the bytes just written, so it matches the copy.
        task.setOriginalFileMd5(Md5Util.md5OfFile(copy));
        PPtConvertDbManager.getInstance(app).insertTaskBean(task);
        File tmpDir = new File(NoteFileUtils.getBgImgsTmpDir(dir));
        tmpDir.mkdirs();
        List<PPtPictureDownloadData> pics = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each page picture is a blank 793 x 1122 JPEG, an A4 page at 96 dpi, saved under the
            // name the app uses for that page index.
            ImageIO.write(new BufferedImage(793, 1122, BufferedImage.TYPE_INT_RGB), "jpg", new File(tmpDir, NoteFileUtils.getBgImageName(i)));
            PPtPictureDownloadData pic = new PPtPictureDownloadData(backend.baseUrl() + "/page" + i);
            pic.setPageNum(i);
            pic.setLocalFileName(NoteFileUtils.getBgImageName(i));
            // Every picture is flagged as downloaded and saved under the note's create time, the
            // key the resumed task looks up.
            pic.setSuccess(true);
            pics.add(pic);
        }
        PPtDownloadInfo info = new PPtDownloadInfo();
        info.setPics(pics);
        NoteDownloadStore.Companion.getInstance().saveDownloadInfo(createTime, info);

        // getUnfinishedTask must return the task inserted above, since it is the only one stored.
        PPtConvertManager.INSTANCE.restartCoverTask(app, PPtConvertManager.INSTANCE.getUnfinishedTask());

        // The task row leaving the database marks that the resumed task has finished.
        waitUntil(() -> PPtConvertDbManager.getInstance(app).getTaskBeanByCreateTime(createTime) == null, 20);
        assertEquals(2, ((RecyclerView) paint.findViewById(R.id.rvBoards)).getAdapter().getItemCount());
    }

    @Test
    public void pptxPickedInTheNoteBrowserOnMobileDataBecomesAPptNoteThatOpensAsAWhiteBoard() throws Exception {
        // The mobile network is set both as the TYPE_MOBILE entry and as the active network, so
        // either lookup reports mobile data.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        setNetwork(mobile);
        NoteBrowserActivity browser = openBrowser();

        pickInBrowser(browser, "talk.pptx", pptx(2));

        // The background tip toast shows that the import went on in the background.
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.background_tip)), 10);
        // The PPT note is done once its entry is no longer marked as creating and no conversion
        // job runs.
        waitUntil(() -> {
            NoteTree ppt = item(browser, NoteFileType.PPT);
            return ppt != null && !ppt.isCreating() && !PPtConvertManager.INSTANCE.hasRunningJobs();
        }, 60);
        String notePath = item(browser, NoteFileType.PPT).getFilePath();
        // The cover image being visible means the tile shows a picture of the first slide.
        assertEquals("the tile shows the first slide", View.VISIBLE,
                tile(browser, NoteFileType.PPT).findViewById(R.id.iv_cover).getVisibility());

        tile(browser, NoteFileType.PPT).performClick();

        // The click may start the activity on a later looper turn, so the test polls for it.
        waitUntil(() -> shadowOf(browser).peekNextStartedActivity() != null, 10);
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), open.getComponent().getClassName());
        // The started intent must name the PPT note's folder, the same extra openNewWhiteBoard
        // passes.
        assertEquals(notePath, open.getStringExtra("note_dir_path"));
        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, open).setup().get();
        idle();
        RecyclerView pageList = paint.findViewById(R.id.rvBoards);
        assertEquals("one page for each slide", 2, pageList.getAdapter().getItemCount());
        assertTrue("the note stays", new File(NoteFileUtils.getNotebookFilePath(notePath)).exists());
        assertTrue("its slides stay", new File(NoteFileUtils.getBgImgsDir(notePath)).list().length >= 2);

        paint.onBackPressed();
        waitUntil(paint::isFinishing, 10);
        // The notebook file is parsed as the NoteInfo proto; after Back its file type must still
        // be the whiteboard ordinal.
        assertEquals("Back keeps it a whiteboard", NoteFileType.WHITE_BOARD.ordinal(),
                NoteInfo.parseFrom(Files.readAllBytes(new File(NoteFileUtils.getNotebookFilePath(notePath)).toPath())).getFileType());
    }

    @Test
    public void anEmptyPptxPickedInTheNoteBrowserIsRefusedAsEmpty() throws Exception {
        // The browser refuses a zero-length file with its own message, not the whiteboard's size
        // error.
        pickInBrowser(openBrowser(), "empty.pptx", new byte[0]);
        assertEquals("选择的文件为0kb", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileTheConverterRejectsIsFinishedAndNotSentAgain() throws Exception {
        PaintActivity paint = openNewWhiteBoard();

        // The file passes the name and size checks but is no PDF, so only the converter can reject
        // it.
        pick(paint, "notes.pdf", "plain text, not a PDF".getBytes());

        // The error toast carries the error code -8 after the common error text.
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.iot_ppt_note_create_error_tip) + "-8"), 30);
        waitUntil(() -> !PPtConvertManager.INSTANCE.hasRunningJobs(), 10);
        // No stored task may be left, otherwise the next import would be blocked by it.
        assertNull("no task left to block the next import", PPtConvertManager.INSTANCE.getUnfinishedTask());
        // An offline-then-wifi round trip would resume any stored task; the upload count staying 1
        // shows nothing was resumed.
        setNetwork(null);
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        waitUntil(() -> !PPtConvertManager.INSTANCE.hasRunningJobs(), 30);
        assertEquals("not sent again", 1, backend.received("/wb/v1/file/part/upload.android").size());
    }

    @Test
    public void aConversionEndingAfterTheBoardWasLeftShowsItsPagesWhenTheNoteIsReopened() throws Exception {
        CreateNoteResult note = NoteFileUtils.createWhiteBoardFile(tmp.newFolder().getPath(), "board");
        Intent open = new Intent(app, PaintActivity.class).putExtra("note_dir_path", note.getFolderPath())
                .putExtra("note_data", note.getNote().toByteArray());
        ActivityController<PaintActivity> first = Robolectric.buildActivity(PaintActivity.class, open).setup();
        idle();
        long createTime = first.get().drawBoardViewModel.getCreateTime();
        setNetwork(null);
        pick(first.get(), "slides.pdf", pdf(2, 0));
        // The offline import leaves a stored, paused task and no running job before the board is
        // left.
        waitUntil(() -> !PPtConvertManager.INSTANCE.hasRunningJobs() && PPtConvertManager.INSTANCE.getUnfinishedTask() != null, 20);
        first.get().onBackPressed();
        waitUntil(first.get()::isFinishing, 10);
        // The first activity is fully destroyed, so the conversion must finish with no board open.
        first.pause().stop().destroy();

        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        // Wifi returns with no board open; the task row leaving the database marks that the
        // conversion finished anyway.
        waitUntil(() -> PPtConvertDbManager.getInstance(app).getTaskBeanByCreateTime(createTime) == null, 60);

        PaintActivity reopened = Robolectric.buildActivity(PaintActivity.class, open).setup().get();
        idle();
        assertEquals(2, ((RecyclerView) reopened.findViewById(R.id.rvBoards)).getAdapter().getItemCount());
        reopened.onBackPressed();
        waitUntil(reopened::isFinishing, 10);
        // After Back, the saved note data must hold both pages, read back from the note data file.
        assertEquals("kept for the next opening", 2, NoteDataConverter.parseNoteDataFromFile(
                NoteFileUtils.getNoteDataPath(note.getFolderPath())).getConvertFileInfo().getPagesCount());
    }

    @Test
    public void theServerConversionStepFillsItsBandOfTheShownProgressInProportion() {
        // status 7, the server converting: its own 0-100 is shown as 30-70 of the whole
        PPtConvertTask task = new PPtConvertTask();
        // With the band 30 to 70, the shown value is 30 + progress x 40 / 100: 25 gives 40 and 75
        // gives 60.
        task.setStatus(7);
        task.setProgress(25);
        assertEquals(40, task.getStepProgress());
        task.setProgress(75);
        assertEquals("still moving past 40", 60, task.getStepProgress());
    }

    private NoteBrowserActivity openBrowser() {
        // The browser needs an external storage directory and the manage-external-storage app op
        // allowed, or it would not show its note list.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        NoteBrowserActivity browser = Robolectric.buildActivity(NoteBrowserActivity.class).setup().get();
        idle();
        return browser;
    }

    /** The new-note tile's file entry opens the office picker, which hands the picked file back. */
    private void pickInBrowser(NoteBrowserActivity browser, String name, byte[] bytes) throws Exception {
        // The new-note tile opens a dialog, and its file entry starts the picker.
        tile(browser, NoteFileType.NEW_NOTE).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.creat_info_file_tv).performClick();
        idle();
        // The captured picker intent is needed so the result can be matched to the request the
        // browser made.
        Intent picker = shadowOf(browser).getNextStartedActivity();
        // The file is written only now, just before the result is delivered, the same as in pick.
        Files.write(new File(pickedDir, name).toPath(), bytes);
        shadowOf(browser).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + AUTHORITY + "/" + name)));
    }

    private static NoteTree item(NoteBrowserActivity browser, NoteFileType type) {
        RecyclerView notes = browser.findViewById(R.id.recyclerView);
        List<NoteTree> items = ((NoteBrowserViewAdapter) notes.getAdapter()).getItems();
        // Returns null while the adapter has no items yet and when no entry of that type exists,
        // which lets waitUntil poll before the list is filled.
        return items == null ? null : items.stream().filter(t -> t.getType() == type).findFirst().orElse(null);
    }

    /** The browser's tile of the first note of that type, laid out as the screen shows it. */
    private static View tile(NoteBrowserActivity browser, NoteFileType type) {
        RecyclerView notes = browser.findViewById(R.id.recyclerView);
        // The list is measured and laid out at 1080 x 4000 so the view holders exist; without a
        // layout findViewHolderForAdapterPosition finds none.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1080, 4000);
        int position = ((NoteBrowserViewAdapter) notes.getAdapter()).getItems().indexOf(item(browser, type));
        return notes.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> partNos() {
        List<String> out = new ArrayList<>();
        // Each logged part upload is a map of its request fields; partNo gives the order in which
        // slices were sent.
        for (Map<String, String> p : backend.received("/wb/v1/file/part/upload.android")) {
            out.add(p.get("partNo"));
        }
        return out;
    }

    private int pages(long createTime) {
        ConvertFileData data = DrawBoardDataManager.getInstance().getOrCreateBoardData(createTime).getConvertFileData();
        // Counts 0 until converted data with a page list exists, so it can be polled from the
        // start of an import.
        return data == null || data.getPages() == null ? 0 : data.getPages().size();
    }

    private PaintActivity openNewWhiteBoard() throws Exception {
        CreateNoteResult note = NoteFileUtils.createWhiteBoardFile(tmp.newFolder().getPath(), "board");
        Intent intent = new Intent(app, PaintActivity.class)
                .putExtra("note_dir_path", note.getFolderPath())
                .putExtra("note_data", note.getNote().toByteArray());
        PaintActivity paint = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
        idle();
        return paint;
    }

    /** The office picker (opened by the title bar's add-file button) hands the picked file back as its result. */
    private void pick(PaintActivity paint, String name, byte[] bytes) throws Exception {
        Files.write(new File(pickedDir, name).toPath(), bytes);
        // The result is delivered straight to onActivityResult with the picker's request code, the
        // same as the picker returning.
        paint.onActivityResult(PaintActivity.REQUEST_CODE_FILE_BROWSER, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + AUTHORITY + "/" + name)));
        // Drain, sleep, drain again: the first idle runs the main-thread checks, the sleep lets
        // work started off the main thread post back, and the second idle runs those posts.
        idle();
        Thread.sleep(300);
        idle();
    }

    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast lets registered connectivity receivers react; the idle delivers it before
        // the method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private void freeSpace(long bytes) {
        // Space is registered for the external files folder when there is one, otherwise for
        // internal files, at 4,096-byte blocks; the int cast limits this to below 8 TiB.
        File dir = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
        ShadowStatFs.registerStats(dir, (int) (bytes / 4096), (int) (bytes / 4096), (int) (bytes / 4096));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where the progress bus and the picture downloads call back) until done. */
    private static void waitUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" once the deadline passes; it polls every 50 ms and drains the
            // main looper between checks.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
        // One last drain so callbacks posted along with the final change have run before the
        // caller asserts.
        idle();
    }

    /** pages A4 pages, each with a black bar at the top; padding adds that many uncompressed comment bytes. */
    static byte[] pdf(int pages, int padding) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            // A fixed seed makes the padding, and so the file size, the same on every run.
            Random random = new Random(1);
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page,
                        PDPageContentStream.AppendMode.OVERWRITE, false)) {
                    // In PDF units from the bottom: the bar spans 30 to 60 pt below the top edge,
                    // 50 to 450 pt across.
                    cs.addRect(50, PDRectangle.A4.getHeight() - 60, 400, 30);
                    cs.fill();
                    // padding / pages / 100 comments per page, each up to 96 hex characters:
                    // 600,000 over 2 pages gives 3,000 comments, about 288,000 bytes per page.
                    for (int n = 0; n < padding / pages / 100; n++) {
                        cs.addComment(Long.toHexString(random.nextLong()).repeat(6));
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** slides 720 x 540 pt slides, each with a black bar 40 pt from the top. */
    static byte[] pptx(int slides) throws Exception {
        try (XMLSlideShow show = new XMLSlideShow()) {
            for (int i = 0; i < slides; i++) {
                XSLFAutoShape bar = show.createSlide().createAutoShape();
                bar.setShapeType(ShapeType.RECT);
                // A 400 x 40 pt bar, 50 pt from the left edge and 40 pt from the top, drawn at the
                // default slide size.
                bar.setAnchor(new Rectangle2D.Double(50, 40, 400, 40));
                bar.setFillColor(Color.BLACK);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            show.write(out);
            return out.toByteArray();
        }
    }

    /** A document provider as a file manager gives one: name, size and the bytes of each picked file (no path). */
    public static class PickedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File file = new File(pickedDir, uri.getLastPathSegment());
            // A missing projection means name and size; any requested column other than these two
            // is returned as null, so no path column is ever offered.
            String[] columns = projection != null ? projection
                    : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) row[i] = file.getName();
                // The size is the file's current length, so an empty file reports 0.
                if (OpenableColumns.SIZE.equals(columns[i])) row[i] = file.length();
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, since the importer only copies the picked bytes.
            return ParcelFileDescriptor.open(new File(pickedDir, uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
