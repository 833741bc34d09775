/*
 * Shows a list of items as a sheet at the bottom of the screen with one button under it, and
 * reports the tapped item, along with an optional note tree, to a listener. newInstance stores the
 * items, listener, button text and tree. onCreateView inflates the layout and starts the slide-up,
 * onViewCreated builds the list, and onStart pins the window to the bottom at full width. Every
 * way of closing goes through slideDown, which dismisses only once the animation ends: an item
 * tap, the button, or a touch that reaches the decor view.
 */
package com.sohu.sohuvideo.assistant.ui.common

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.FragmentIosDialogBottomBinding
import com.sohu.sohuvideo.assistant.model.IOSDialogItem
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.ui.fragment.BaseDialogFragment
import com.sohu.sohuvideo.assistant.util.AnimationUtil
import device.fold.FoldingScreenManager
import notes.OnItemClickListener
import androidx.recyclerview.widget.DividerItemDecoration as DividerDecoration

/**
 * Build it through newInstance. Items, listener and tree are plain fields set there; a dialog that
 * the system recreates has none of them, and closes.
 */
class IOSDialogFragment<T: IOSDialogItem<*>> (
) : BaseDialogFragment(){
    private var mListener: ItemSelectListener<T>? = null
    private var items: List<T>? = null
    private var noteTreeToOp:NoteTree? = null
    private var bottomTxt = "取消"

    interface ItemSelectListener<T:IOSDialogItem<*>> {
        fun onItemSelected(selected: T, noteTree: NoteTree?)
    }

    private var rootView: View? = null
    /**
     * Number of rows the list may show before its height is capped.
     */
    private val MAX_ITEM_SIZE = 5

    lateinit var viewBinding: FragmentIosDialogBottomBinding

    /**
     * Builds a one-pixel-high filled rectangle in the divider color for the list's item
     * decoration; intrinsicHeight is what gives the divider its thickness.
     */
    private fun createDivider(): Drawable {
        val rectShape = RectShape()
        val shapeDrawable = ShapeDrawable(rectShape)
        val paint = shapeDrawable.paint
        paint.color = resources.getColor(R.color.ui_divider_color)
        paint.style = Paint.Style.FILL
        shapeDrawable.intrinsicHeight = 1
        return shapeDrawable
    }

    /**
     * Runs the slide-down animation and dismisses only in its finish callback, so the sheet leaves
     * the screen before the dialog closes. If the view was never created, nothing happens.
     */
    private fun slideDown(){
        rootView?.run {
            AnimationUtil.slideToDown(this, object :AnimationUtil.OnFinishListener{
                override fun onFinish() {
                    this@IOSDialogFragment.dismiss()
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the fragment's view is put into the dialog,
        // which is why this happens here rather than in onStart.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        viewBinding = FragmentIosDialogBottomBinding.inflate(inflater)
        rootView = viewBinding.root
        AnimationUtil.slideUp(rootView!!)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        //处理对话框布局大小
        val dialog = dialog
        val window = dialog!!.window
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        val decorView = window.decorView
        // A transparent window background means only the sheet's own layout is visible.
        decorView.setBackground(ColorDrawable(0x00000000))
        // Gets only touches that no child view handled, such as those on empty window area. It
        // consumes all of them and closes the sheet when the finger lifts.
        decorView.setOnTouchListener(OnTouchListener{ v, event ->
            if(event.action == MotionEvent.ACTION_UP){
                slideDown()
            }
            true
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (items == null) {
            dismissAllowingStateLoss()
            return
        }
        val mAdapter = IOSDialogAdapter(items!!)
        var layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        viewBinding!!.recyclerView.setLayoutManager(layoutManager)
        // On folding or tablet devices, the list and button fill the width and the root's padding
        // is removed.
        if(FoldingScreenManager.getInstance().isFoldingDevice() || FoldingScreenManager.getInstance().isTabletDevice(context)) {
            viewBinding!!.recyclerView.layoutParams?.run {
                width = MATCH_PARENT
                viewBinding!!.recyclerView.layoutParams = this
            }
            viewBinding!!.button.layoutParams?.run {
                width = MATCH_PARENT
                viewBinding!!.button.layoutParams = this
            }
            viewBinding!!.root.setPadding(0,0,0,0)
        }
        val dividerItemDecoration = DividerDecoration(view.context, RecyclerView.VERTICAL)
        dividerItemDecoration.setDrawable(createDivider())
        val maxItemHeight = MAX_ITEM_SIZE * resources.getDimensionPixelSize(R.dimen.window_item_height)
        // With six items and a window_item_height of 100px, the list is capped at 5 × 100 = 500px.
        // With five or fewer items it gets height 0, which leaves its size to the parent layout.
        viewBinding!!.recyclerView.layoutParams.height = if (items!!.size <= MAX_ITEM_SIZE) 0 else maxItemHeight
        viewBinding!!.recyclerView.addItemDecoration(dividerItemDecoration)
        viewBinding!!.recyclerView.setPadding(0,0,0,0)
        // An item tap hands the item and the stored tree to the listener first, then slides the
        // sheet away.
        mAdapter.itemListener = object : OnItemClickListener<T> {
            override fun onItemClick(data: T, position: Int, viewType: Int, id: Int?, extra: Any?) {
                mListener?.run {
                    onItemSelected(data, noteTreeToOp)
                }
                slideDown()
            }
        }
        viewBinding!!.recyclerView.adapter = mAdapter
        viewBinding!!.button.text = bottomTxt
        viewBinding!!.button.setOnClickListener {
            slideDown()
        }
    }

    companion object{
        /**
         * The arguments are kept as fields rather than in a Bundle. tree defaults to null and is
         * passed on as is to onItemSelected.
         */
        fun <T: IOSDialogItem<*>> newInstance(
            items: List<T>,
            mListener: ItemSelectListener<T>,
            bottomTxt: String,
            tree: NoteTree? = null
        ): IOSDialogFragment<T> {
            val fragment = IOSDialogFragment<T>()
            fragment.mListener = mListener
            fragment.items = items
            fragment.bottomTxt = bottomTxt
            fragment.noteTreeToOp = tree
            return fragment
        }
    }
}
