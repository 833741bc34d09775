/*
 * Models one node in a tree of notes, folders and whiteboard or PPT containers, linked up through
 * parent and down through childList. Equality and hashing use only type and filePath, so a node
 * moved with updateInfoWhenMove gets a new hash and must be taken out of hash-based sets or maps
 * before the move and put back after. Depth is kept by hand as the parent's level plus one.
 */
package com.sohu.sohuvideo.assistant.model

import proto.NoteInfo
import app.util.ListUtils
import app.util.formatTimestamp

@Suppress("MemberVisibilityCanBePrivate")
class NoteTree(val type: NoteFileType, filePath: String?) : FileData(filePath) {

    init {
        this.filePath = filePath
    }

    var parent: NoteTree? = null
    var pptFileMd5: String? = null
    var showMask = false

    override var childList: ArrayList<NoteTree>? = null

    /**
     * Evaluated once during construction, while childList is still null; later assignments to
     * childList do not change it.
     */
    var hasChild: Boolean = ListUtils.instance.isNotEmpty(childList)

    override val isDir: Boolean
        get() = type == NoteFileType.FOLDER
                || type == NoteFileType.WHITE_BOARD
                || type == NoteFileType.PPT
                || type == NoteFileType.BIG_WHITE_BOARD

    /**
     * WHITE_BOARD and PPT are directories shown as files, while FOLDER and BIG_WHITE_BOARD are
     * shown as directories.
     */
    override val isDirShowAsFile: Boolean
        get() = type == NoteFileType.WHITE_BOARD || type == NoteFileType.PPT

    override val isFile: Boolean
        get() = false

    var title: String? = null

    //子文件层级，目录为0，目录下文件为1
    var level = -1

    //创建完成后进行的操作，比如云端创建完成后打开白板或者弹出分享对话框
    var nextAction: Int? = null

    //0开始创建 2分片上传 100结束
    var creatingProgress = 0

    var isSelected = false

    var noteData: NoteInfo? = null

    //创建时间为文件夹创建时间
    var createTime: Long? = null

    var lastModifiedTime: Long? = null

    var isPause = false

    var isCreating = false

    /**
     * Title, parent, progress and selection state are ignored, so two nodes of the same type at
     * the same path are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NoteTree

        if (type != other.type) return false
        if (filePath != other.filePath) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.ordinal
        result = 31 * result + (filePath?.hashCode() ?: 0)
        return result
    }

    fun updateInfoWhenMove(newParent: NoteTree, targetPath: String?) {
        this.parent = newParent
        this.filePath = targetPath
        // Example: moving under a parent at level 0 sets this node's level to 1; descendants'
        // levels are not adjusted here.
        this.level = newParent.level + 1
    }

    fun updateTitle(newTitle: String) {
        this.title = newTitle
    }

    override fun toString(): String {
        // Printing parent calls its toString in turn, so the output includes every ancestor up to
        // the root.
        return "NoteTree(type=$type, filePath=$filePath, title=$title, parent=$parent, hasChild=$hasChild, level=$level, updateTime = ${noteData?.let { formatTimestamp(it.getModifyTime()) }})"
    }

}
