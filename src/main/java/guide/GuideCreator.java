/*
 * Builds a guide folder on disk through a template sequence that subclasses fill in. create makes
 * the directory the subclass names and copies background and cover images out of the app assets.
 * It then writes a note info file and a note data file. GuideUpdateFlags choose between two
 * behaviours: re-copying images unconditionally, and rewriting an existing note data file through
 * updateNoteData. Otherwise only missing files are produced. The number of asset images becomes
 * the page count handed to the subclass hooks, and the first image also serves as the cover.
 */
package guide;

import android.content.Context;

import app.log.AppLog;
import app.status.StatusText;
import app.util.NoteFileUtils;

import com.sohu.sohuvideo.assistant.util.FileUtils;

import proto.NoteData;
import proto.NoteInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class GuideCreator {

    public String baseDir;

    public GuideUpdateFlags flags;

    /**
     * Runtime subclass name, for example "BigWhiteBoardGuider", used as a prefix on every log
     * entry so the two guide variants can be told apart.
     */
    public String tag;


    public GuideCreator(String baseDir, GuideUpdateFlags updateFlag) {
        this.baseDir = baseDir;
        this.flags = updateFlag;
        this.tag = this.getClass().getSimpleName();
    }

    /**
     * 验证背景图是否存在
     */
    public final boolean hasBackgroundImages(String guideDir, String[] imageNames) {

        // Background files are located by position, not by asset name, so file i always
        // corresponds to imageNames[i]. The check stops at the first missing file, and an empty
        // array counts as complete.
        String backgroundDir = NoteFileUtils.instance.getBgImgsDir(guideDir);
        for (int i = 0; i < imageNames.length; i++) {
            String toPath = NoteFileUtils.instance.getBgImagePath(backgroundDir, i);
            if (!FileUtils.isExistingFilePath(toPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 验证封面图是否存在
     */
    public final boolean hasCoverImage(String guideDir) {

        // Must match the path copyCoverImage writes to, or create would keep re-copying the cover
        // or never notice it is missing.
        String toPath = guideDir + File.separator + "cover.jpg";
        if (!FileUtils.isExistingFilePath(toPath)) {
            return false;
        }
        return true;
    }

    /**
     * Asset原文件copy到目标路径
     */
    public final boolean copyAsset(Context context, String fromName, String toPath) {
        // Returns copyStream's result on the normal path, and false if any step throws
        // IOException. An existing target is deleted and recreated empty before writing, so the
        // asset fully replaces old content.
        InputStream is = null;
        try {
            is = context.getAssets().open(fromName);
            File live_img_file = new File(toPath);
            File live_img_folder = live_img_file.getParentFile();
            // A failed mkdirs is not checked here; the FileOutputStream below then throws, which
            // lands in the catch and yields false.
            if (!(live_img_folder.exists() && live_img_folder.isDirectory())) {
                live_img_folder.mkdirs();
            }
            if (live_img_file.exists() && live_img_file.isFile()) {
                live_img_file.delete();
                live_img_file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(live_img_file);
            return FileUtils.instance.copyStream(is, fos);
        } catch (IOException e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after an IOException; the success path returns from inside the try.
        return false;
    }

    /**
     * A failed copy is only logged and the loop carries on, so one bad asset does not stop the
     * rest.
     */
    public final void copyBackgroundImages(Context context, String guideDir, String[] imagesNames) {
        AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":copyBgFile", "start");
        String backgroundDir = NoteFileUtils.instance.getBgImgsDir(guideDir);
        for (int i = 0; i < imagesNames.length; i++) {
            String toPath = NoteFileUtils.instance.getBgImagePath(backgroundDir, i);
            boolean success = copyAsset(context, imagesNames[i], toPath);

            AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":copyBgFile",
                    "copy " + imagesNames[i] + "->" + toPath + "," + StatusText.toStatusText(success));
        }
    }

    public final void copyCoverImage(Context context, String guideDir, String coverName) {
        String toPath = guideDir + File.separator + "cover.jpg";

        // The cover is a copy of whichever asset the caller passes; create passes the first
        // background image.
        boolean success = copyAsset(context, coverName, toPath);
        AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":copyCoverFile",
                "copy " + coverName + ":" + StatusText.toStatusText(success));
    }

    public void create(Context context) {
        long start_time_ms = System.currentTimeMillis();
        AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create", "start");
        // The directory is chosen by the subclass and created if absent, because the existence
        // checks and copies below all assume it is there.
        String guideDir = getGuideDirName(this.baseDir);
        File guide_file = new File(guideDir);
        if (!(guide_file.exists() && guide_file.isDirectory())) {
            guide_file.mkdirs();
        }

        // 生成图片，图片放在assets下，名字见 bigGuideNames和smallGuideNames
        String[] imagesNames = getImagePaths();
        // With updateImage set, every background and the cover are recopied even if present,
        // overwriting earlier copies.
        if (flags.getUpdateImage()) {
            AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "update image");

            copyBackgroundImages(context, guideDir, imagesNames);
            copyCoverImage(context, guideDir, imagesNames[0]);
        } else {
            // 拷贝背景图
            if (!hasBackgroundImages(guideDir, imagesNames)) {
                AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "background image not exist ,copy");
                copyBackgroundImages(context, guideDir, imagesNames);
            } else {
                AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "background image unchanged");
            }

            // 拷贝封面
            if (!hasCoverImage(guideDir)) {
                AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "cover image not exist ,copy");
                copyCoverImage(context, guideDir, imagesNames[0]);
            } else {
                AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "cover image unchanged");
            }

        }

        // 生成笔记
        String notePath = NoteFileUtils.getNotebookFilePath(guide_file.getAbsolutePath());
        // The note info file is only ever created when absent; neither flag makes it rewrite an
        // existing one.
        if (!FileUtils.isExistingFilePath(notePath)) {
            NoteInfo noteData = createNoteFile();
            NoteFileUtils.instance.saveNoteData(noteData, notePath);
            AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "create note file");

        } else {
            AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()",  "note file is exist");
        }

        String noteDataPath = NoteFileUtils.instance.getNoteDataPath(guide_file.getAbsolutePath());
        // Note data has three outcomes: created when absent, rebuilt from the old file when
        // updateNoteData is set, or left untouched.
        if (!FileUtils.isExistingFilePath(noteDataPath)) {
            NoteData noteData = createNoteData(imagesNames.length);
            NoteFileUtils.instance.saveNoteData(noteData, noteDataPath);
            AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "create noteData file");
        } else {
            if (flags.getUpdateNoteData()) {
                // Subclasses fall back to fresh data when the existing file cannot be parsed, so
                // this still yields something to save.
                NoteData noteData = updateNoteData(noteDataPath, imagesNames.length);
                NoteFileUtils.instance.saveNoteData(noteData, noteDataPath);
                AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "update noteData file");
            } else {
                AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "noteData file is exist");
            }
        }

        // Elapsed time is reported in milliseconds, measured from the start of create.
        AppLog.logDebugDetailed("GuiderCreator", "note_create_guide", tag + ":create()", "end. ELAPSED TIME : " + (System.currentTimeMillis() - start_time_ms));

    }

    public String getBaseDir() {
        return baseDir;
    }

    /**
     * 根据模式创建NoteFile文件
     */
    public abstract NoteInfo createNoteFile();

    /**
     * 根据模式创建NoteData文件
     */
    public abstract NoteData createNoteData(int pageCount);

    /**
     * Rebuilds note data from the file at noteDataPath for pageCount pages; create calls it only
     * when that file already exists and updateNoteData is set.
     */
    public abstract NoteData updateNoteData(String noteDataPath, int pageCount);

    /**
     * 获取图片名字列表
     */
    public abstract String[] getImagePaths();

    /**
     * 获取guide目录
     */
    public abstract String getGuideDirName(String baseDir);

}
