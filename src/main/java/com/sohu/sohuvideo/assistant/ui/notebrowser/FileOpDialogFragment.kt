/*
 * Shows a small floating menu for one NoteTree item and turns each choice into an onItemClick call
 * on the listener given to newInstance, with an action code from NoteBrowserActivity; the fragment
 * itself changes no files. onCreateView drops the title and inflates the layout, onStart makes the
 * window transparent, undimmed and 318dp wide, and onViewCreated fills the name field and wires
 * the copy, delete and move entries. Renaming goes through the keyboard's editor action on the
 * name field. None of these handlers dismisses the dialog.
 */
package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.content.Context.INPUT_METHOD_SERVICE
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.sohu.sohuvideo.assistant.databinding.FragmentPopMenuBinding
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.ui.activity.NoteBrowserActivity
import com.sohu.sohuvideo.assistant.ui.view.MessageDialogHelper
import dialog.OnDialogCtrListener
import app.log.AppLog
import notes.OnItemClickListener
import app.util.NoteFileUtils
import app.util.TextUtil
import app.util.dpToPx
import app.util.showToastMessage

class FileOpDialogFragment : DialogFragment() {
    private val TAG = "FileOpDialogFragment"
    /**
     * Set together with listener in newInstance; onViewCreated checks it with isInitialized and
     * closes the dialog when unset, so no handler reads either field uninitialized.
     */
    private lateinit var noteFile: NoteTree
    private lateinit var listener: OnItemClickListener<NoteTree>

    lateinit var viewBinding: FragmentPopMenuBinding
    private var rootView: View? = null

    companion object {
        fun newInstance(
            data: NoteTree,
            listener: OnItemClickListener<NoteTree>
        ): FileOpDialogFragment {
            // Listener and note are assigned only here, so the fragment must be built through
            // newInstance; one that the system recreates has neither, and closes.
            return FileOpDialogFragment().apply {
                this.listener = listener
                noteFile = data
            }
        }
    }

    /**
     * Receives the editor action id, not a key code. With GO, NEXT or DONE and input "abc", the
     * text is non-empty, and only if isNoteName returns false is ACTION_OP_RENAME sent with
     * position 0, a null fourth argument and "abc" as the new name; otherwise a toast is shown and
     * nothing is sent.
     */
    private fun doWhichOperation(key: Int) {
        when (key) {
            EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE
            -> {
                val input = viewBinding.inputText.text.toString()
                if (TextUtil.isNotEmpty(input)) {
                    if (NoteFileUtils.instance.isNoteName(input)) {
                        showToastMessage("命名非法")
                    } else {
                        listener.onItemClick(
                            noteFile, 0,
                            NoteBrowserActivity.ACTION_OP_RENAME, null, input
                        )
                        // The keyboard is hidden only after a non-empty, accepted name has been
                        // sent with ACTION_OP_RENAME.
                        val imm =
                            requireActivity().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                        imm?.hideSoftInputFromWindow(
                            requireActivity().window.decorView.windowToken,
                            0
                        )
                    }
                } else {
                    // Empty input only shows a toast, so nothing is sent and the keyboard stays as
                    // it is.
                    showToastMessage("文件名不能为空!")
                }
            }
            else -> {
                // Any other action id is only logged.
                AppLog.logDebug(TAG, "xyz-----未处理的case: $key")
            }
        }
    }

    /**
     * Window features must be requested before the dialog's content is set, so the title is
     * removed here rather than in onStart.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //set the dialog no title
        dialog!!.requestWindowFeature(STYLE_NO_TITLE)

        //inflate the popwin xml
        viewBinding = FragmentPopMenuBinding.inflate(inflater)
        rootView = viewBinding.root
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()

        //set the transparent background
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
        // With zero dim and both backgrounds transparent, only the inflated layout is drawn and
        // the screen behind is not darkened.
        dialog!!.window!!.setDimAmount(0.0F)

        //obtain the parameters and set the size manually
        val params = dialog!!.window!!.attributes

        // Width is fixed at 318dp converted to pixels, while height follows the content.
        params.width = dpToPx(318f, requireContext()).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment the system recreated never went through newInstance; dismissAllowingStateLoss
        // closes it even if the activity's state has already been saved.
        if (!::noteFile.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // The cursor goes after the last character, e.g. title "abc" gives selection 3; with a
        // null title the field stays as inflated.
        if (noteFile.title != null) {
            viewBinding.inputText.setText(noteFile.title)
            val length = noteFile.title!!.length
            viewBinding.inputText.setSelection(length)
        }

        // Every editor action is reported as handled, whatever doWhichOperation did with it.
        viewBinding.inputText.setOnEditorActionListener { _, keyCode, _ ->
            doWhichOperation(keyCode)
            true
        }

        // Copy and move send the same ACTION_POP_DIR_LIST_TO_OP code and differ only in the fourth
        // argument.
        viewBinding.firstText.setOnClickListener {
            listener.onItemClick(
                noteFile, 0, NoteBrowserActivity.ACTION_POP_DIR_LIST_TO_OP,
                NoteBrowserActivity.ACTION_OP_COPY_TO
            )
        }
        viewBinding.thirdText.setOnClickListener {
            listener.onItemClick(
                noteFile, 0, NoteBrowserActivity.ACTION_POP_DIR_LIST_TO_OP,
                NoteBrowserActivity.ACTION_OP_MOVE_TO
            )
        }
        viewBinding.secondText.setOnClickListener {
            // a folder needs a confirmation first
            if (noteFile.type == NoteFileType.FOLDER) {
                // A new helper is built on each tap, and its listener is attached right after
                // showDialog.
                val dialogHelper = MessageDialogHelper()
                dialogHelper.showDialog(
                    requireActivity(),
                    "删除会销毁当前文件夹内选中的所有白板",
                    "警告",
                    "确定",
                    "取消"
                )
                // ACTION_OP_DELETE is sent only on confirm, and cancelling sends nothing.
                dialogHelper.setOnDialogCtrListener(object : OnDialogCtrListener {
                    override fun onConfirm() {
                        listener.onItemClick(
                            noteFile,
                            0,
                            NoteBrowserActivity.ACTION_OP_DELETE
                        )
                    }

                    override fun onCancel() {
                    }
                })
            } else {
                // Any type other than NoteFileType.FOLDER is deleted without confirmation.
                listener.onItemClick(noteFile, 0, NoteBrowserActivity.ACTION_OP_DELETE)
            }

        }

    }

}
