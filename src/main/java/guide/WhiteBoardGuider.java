/*
 * Supplies the small-whiteboard variant of the guide content for GuideCreator.create: the small
 * image list, its own folder name and its protobufs. New note data comes from buildWhiteBoardData
 * with only a page count. Refreshing an existing file keeps the stored board object unchanged and
 * replaces only the convert-file info with an empty one for the page count.
 */
package guide;

import app.util.GuideGenerator;
import app.util.NoteFileUtils;

import com.sohu.sohuvideo.assistant.model.NoteFileType;

import notemanager.NoteDataConverter;

import proto.ConvertFileInfo;
import proto.NoteData;
import proto.NoteInfo;

public class WhiteBoardGuider extends GuideCreator {

    public WhiteBoardGuider(String baseDir, GuideUpdateFlags updateFlag) {
        super(baseDir, updateFlag);
    }

    @Override
    public NoteInfo createNoteFile() {
        return NoteFileUtils.instance.buildNoteData(NoteFileType.WHITE_BOARD);
    }

    @Override
    public NoteData createNoteData(int pageCount) {
        return NoteFileUtils.instance.buildWhiteBoardData(pageCount);
    }

    @Override
    public NoteData updateNoteData(String noteDataPath, int pageCount) {

        NoteData noteData = NoteDataConverter.parseNoteDataFromFile(noteDataPath);
        // An unreadable or unparsable file yields null, and the result is then a fresh board, the
        // same as a first-time build.
        if (noteData == null) {
            return createNoteData(pageCount);
        }

        // Unlike the big variant, the board size is left as stored; only the convert-file info is
        // swapped.
        ConvertFileInfo pptNoteData = NoteDataConverter.createEmptyPPtNoteProto(NoteFileType.WHITE_BOARD, pageCount);
        NoteData.Builder noteDataBuilder = noteData.toBuilder();
        noteDataBuilder.setConvertFileInfo(pptNoteData);
        return noteDataBuilder.build();
    }

    @Override
    public String[] getImagePaths() {
        return GuideGenerator.smallGuideNames;
    }

    @Override
    public String getGuideDirName(String baseDir) {
        // Joined to the stored base directory with no separator, so that directory must already
        // end with one.
        return getBaseDir() + "SH_NOTE_swbguide";
    }

}
