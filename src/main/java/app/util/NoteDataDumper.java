package app.util;

import proto.NoteData;
import proto.PageProto;

/**
 * 便签数据的简要描述，用于日志
 */
public class NoteDataDumper {

    public static String describe(NoteData data) {
        if (data == null) {
            return "NoteData{null}";
        }
        StringBuilder sb = new StringBuilder("NoteData{fileType=").append(data.getFileType())
                .append(", fixed=").append(data.getFixed())
                .append(", size=").append(data.getBoardObj().getWidth()).append('x').append(data.getBoardObj().getHeight())
                .append(", pageIndex=").append(data.getBoardObj().getPageIndex())
                .append(", pages=[");
        for (PageProto page : data.getBoardObj().getPagesList()) {
            sb.append(page.getPageNum()).append(':').append(page.getRendersCount()).append(' ');
        }
        return sb.append("], convertPages=").append(data.getConvertFileInfo().getPagesCount()).append('}').toString();
    }
}
