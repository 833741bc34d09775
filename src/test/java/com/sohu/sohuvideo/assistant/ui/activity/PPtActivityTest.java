/*
 * Checks that PPtActivity, given a note folder, loads the PPt note data saved there and shows its
 * page pictures. The test writes two blank PNG page pictures into the note's background folder,
 * builds download info that lists them, converts it into note data and saves it where the activity
 * reads it, then starts the activity with the folder path. The fragment in R.id.paint must start
 * on page 0, and clicking the second row of the R.id.rv list must switch it to page 1.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.util.NoteFileUtils;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.model.PPtDownloadInfo;
import com.sohu.sohuvideo.assistant.model.PPtPictureDownloadData;
import com.sohu.sohuvideo.assistant.ui.fragment.PPtFragment;
import notemanager.NoteDataConverter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A converted note opens in PPtActivity on its first page; a page picked in the list becomes the big one. */
@RunWith(RobolectricTestRunner.class)
public class PPtActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertedNoteShowsItsPagesAndSwitchesOnPick() throws Exception {
        File note = tmp.newFolder("ppt-note");
        File bg = new File(NoteFileUtils.getBgImgsDir(note.getPath()));
        bg.mkdirs();
        List<PPtPictureDownloadData> pics = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each page picture has to exist on disk under the name its page data points to,
            // because the fragment is checked by file path; the assertions never look at the
            // picture's size or content.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(bg, NoteFileUtils.getBgImageName(i)));
            PPtPictureDownloadData pic = new PPtPictureDownloadData("http://127.0.0.1/page-" + i);
            pic.setPageNum(i);
            pic.setLocalFileName(NoteFileUtils.getBgImageName(i));
            pics.add(pic);
        }
        PPtDownloadInfo downloaded = new PPtDownloadInfo();
        downloaded.setPics(pics);
        NoteFileUtils.saveNoteData(NoteDataConverter.convertPPtNoteDataToProto(
                NoteDataConverter.createPPtDataFromDownload(downloaded, "pdf")), NoteFileUtils.getPptNoteDataPath(note.getPath()));

        PPtActivity activity = Robolectric.buildActivity(PPtActivity.class,
                new Intent().putExtra(PPtActivity.EXTRA_NOTE_FILE_PATH, note.getPath())).setup().get();
        // Runs the work the activity posted during setup, so the first page is in place before the
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();

        PPtFragment fragment = (PPtFragment) activity.getSupportFragmentManager().findFragmentById(R.id.paint);
        assertTrue(fragment.getCurPicFilepath(), fragment.getCurPicFilepath().endsWith("bg_0.jpg"));
        RecyclerView list = activity.findViewById(R.id.rv);
        // A RecyclerView adds no child views until it is measured and laid out; a spec of 0 is
        // UNSPECIFIED, and the 300 x 1000 layout gives both rows room, which the count of 2
        // checks.
        list.measure(0, 0);
        list.layout(0, 0, 300, 1000);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        // The pick's effect is checked only after the posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getCurPicFilepath().endsWith("bg_1.jpg"));
    }
}
