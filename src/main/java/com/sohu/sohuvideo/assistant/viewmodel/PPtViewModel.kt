/*
 * Loads the saved PPT whiteboard notes for the directory in notePath and publishes them as
 * ConvertFileData. Callers must set notePath before calling loadNoteData; while it is null,
 * nothing runs. The work runs in viewModelScope: it builds the file path, parses the file,
 * converts the result through DrawBoardDataManager and posts it to noteLiveData.
 */
package com.sohu.sohuvideo.assistant.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.log.AppLog
import app.util.NoteFileUtils
import proto.ConvertFileInfo
import kotlinx.coroutines.launch
import notemanager.DrawBoardDataManager
import notemanager.NoteDataConverter
import notedata.ConvertFileData

class PPtViewModel : BaseViewModel() {
    private val tag = "PPtViewModel"
    val noteLiveData = MutableLiveData<ConvertFileData>()

    //白板路径
    var notePath: String? = null

    fun loadNoteData() {
        notePath?.let { dirPath ->
            viewModelScope.launch {
                val pptNoteDataPath: String =
                    NoteFileUtils.getPptNoteDataPath(dirPath)
                AppLog.logErrorTagged(tag, "note_load-------c path = $pptNoteDataPath")
                var pptNoteData = NoteDataConverter.parsePPtNoteDataFromFile(pptNoteDataPath);
                // When parsing returns null, the default ConvertFileInfo instance is used instead,
                // so observers still get a converted value rather than nothing.
                if (pptNoteData == null) {
                    pptNoteData = ConvertFileInfo.getDefaultInstance()
                }


                if (pptNoteData != null) {
                    val convertData =
                        DrawBoardDataManager.getInstance().toConvertData(pptNoteData)
                    noteLiveData.postValue(convertData)
                }
            }
        }
    }
}
