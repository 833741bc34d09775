/*
 * Supplies the big-whiteboard variant of the guide content that GuideCreator.create builds. It
 * gives the asset image list, the guide folder name, and the note info and note data protobufs.
 * New note data is a 2048 by 3511 board with one page per guide image. Refreshing an existing file
 * keeps its content, forces those same board dimensions and swaps in empty convert-file info sized
 * to the page count.
 */
package guide;

import app.util.GuideGenerator;
import app.util.NoteFileUtils;

import com.sohu.sohuvideo.assistant.model.NoteFileType;

import notemanager.NoteDataConverter;

import proto.BoardObj;
import proto.ConvertFileInfo;
import proto.NoteData;
import proto.NoteInfo;

public class BigWhiteBoardGuider extends GuideCreator {

    public BigWhiteBoardGuider(String baseDir, GuideUpdateFlags updateFlag) {
        super(baseDir, updateFlag);
    }

    @Override
    public NoteInfo createNoteFile() {
        return NoteFileUtils.instance.buildNoteData(NoteFileType.BIG_WHITE_BOARD);
    }

    @Override
    public NoteData createNoteData(int pageCount) {
        return NoteFileUtils.instance.buildBigWhiteBoardData(pageCount, 2048, 3511);
    }

    @Override
    public NoteData updateNoteData(String noteDataPath, int pageCount) {
        // A null result means the stored file could not be read or parsed, and a brand-new board
        // is returned in its place.
        NoteData noteData = NoteDataConverter.parseNoteDataFromFile(noteDataPath);
        if (noteData == null) {
            return createNoteData(pageCount);
        }

        BoardObj.Builder boardBuilder = noteData.getBoardObj().toBuilder();
        boardBuilder.setWidth(2048);
        boardBuilder.setHeight(3511);


        // The whole convert-file info is replaced, not merged, so any per-page data it held before
        // is dropped.
        ConvertFileInfo pptNoteData = NoteDataConverter.createEmptyPPtNoteProto(NoteFileType.BIG_WHITE_BOARD, pageCount);
        NoteData.Builder noteDataBuilder = noteData.toBuilder();
        noteDataBuilder.setConvertFileInfo(pptNoteData);
        noteDataBuilder.setBoardObj(boardBuilder.build());
        return noteDataBuilder.build();
    }

    @Override
    public String[] getImagePaths() {
        return GuideGenerator.bigGuideNames;
    }

    @Override
    public String getGuideDirName(String baseDir) {
        // The base directory and folder name are joined with no separator, so the stored base
        // directory must already end with one.
        return getBaseDir() + "SH_NOTE_bwbguide";
    }

}
