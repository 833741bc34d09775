package notes

import com.sohu.sohuvideo.assistant.model.NoteFileType
import proto.NoteInfo

/** New-message notes are listed after the other notes of the folder. */
fun NoteInfo.isPlacedLast(): Boolean = fileType == NoteFileType.NEW_MESSAGE.ordinal
