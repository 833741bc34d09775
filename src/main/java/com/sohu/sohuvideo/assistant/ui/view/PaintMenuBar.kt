/*
 * Builds the screen-paint tool bar: three tool buttons (pencil, marker, eraser) in one
 * single-select group, plus per-tool groups for colour and stroke size. A tap on a tool button
 * goes through changeSubMenu, which shows that tool's groups, fills in a default colour and size
 * the first time, and reports the change through paintMenuListener. Colour and size taps store the
 * choice in arrays indexed by tool type. They notify the listener only when that tool is the
 * active one. getMenuStateData and updateMenuState turn this per-tool state into a
 * PaintMenuStateData and back.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.LayoutPaintMenuBarBinding
import com.sohu.sohuvideo.assistant.model.PaintMenuStateData
import java.security.InvalidParameterException
import app.log.AppLog

/*
* 屏幕画笔菜单条
* */
class PaintMenuBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val TAG = "PaintMenuBar"

    /**
     * Inflated without a parent; init adds its root as this FrameLayout's only child.
     */
    private val barBinding = LayoutPaintMenuBarBinding.inflate(LayoutInflater.from(context))

    /**
     * Every callback gets the active type, its colour (transparent for the eraser) and its size in
     * pixels, read after the state has been updated.
     */
    interface PaintMenuListener {
        fun onBrushTypeChanged(type: Int, color: Int, size: Float)
        fun onBrushColorChanged(type: Int, color: Int, size: Float)
        fun onBrushSizeChanged(type: Int, color: Int, size: Float)
    }

    /**
     * When null, the state still changes but no one is told.
     */
    var paintMenuListener: PaintMenuListener? = null

    companion object {
        /**
         * updateMenuState rejects any PaintMenuStateData whose version differs from this value.
         */
        const val VERSION = 1
        /**
         * The type values double as indexes into currentBrushSizeIndexArray,
         * currentColorViewArray, colorGroups, sizeGroups and dividerGroups. TYPE_IMAGE has no
         * button and no slot in those arrays.
         */
        const val TYPE_PENCIL = 0
        const val TYPE_MARKER = 1
        const val TYPE_ERASER = 2
        const val TYPE_IMAGE = 3
        private const val TYPE_UNDEFINED = -1

        /**
         * Marks a tool whose size has not been chosen yet; getCurrentBrushSizeIndex throws while
         * the active tool still holds it.
         */
        private const val BRUSH_SIZE_EMPTY = -1
        private const val BRUSH_SIZE_1 = 0
        private const val BRUSH_SIZE_2 = 1
        private const val BRUSH_SIZE_3 = 2

        /**
         * Pixel sizes by size index, e.g. marker index 1 gives 48.0f and eraser index 2 gives
         * 129.0f.
         */
        private val PENCIL_SIZE_ARRAY = arrayOf(2.5f, 7.5f, 12.5f)
        private val MARKER_SIZE_ARRAY = arrayOf(24.0f, 48.0f, 65.0f)
        private val ERASER_SIZE_ARRAY = arrayOf(40.0f, 65.0f, 129.0f)

        /**
         * Only pencil and marker count, so lastPaintBrushType never becomes the eraser.
         */
        fun isPaintBrushType(currentBrushType: Int) =
            (currentBrushType == TYPE_PENCIL || currentBrushType == TYPE_MARKER)

        /**
         * Accepts TYPE_IMAGE too, so callers still range-check before indexing the three-slot and
         * two-slot state arrays.
         */
        fun isValidBrushType(brushType: Int) = brushType in 0..3
    }

    /* 1级菜单 */
    private val penTypeUiGroup = SingleSelectUiGroup()

    /* 2级菜单， 画笔Size，颜色 */
    private val markerColorUiGroup = SingleSelectUiGroup()
    /**
     * sizeGroups and colorGroups list these by type index, so the pairing below must follow TYPE_*
     * order.
     */
    private val markerSizeUiGroup = SingleSelectUiGroup()
    private val pencilSizeUiGroup = SingleSelectUiGroup()
    private val pencilColorUiGroup = SingleSelectUiGroup()
    private val eraserSizeUiGroup = SingleSelectUiGroup()

    /* view group list */
    private val pencilColorViews: Array<ColorView> = arrayOf(
        barBinding.pencilSubMenu.cvColor1,
        barBinding.pencilSubMenu.cvColor4,
        barBinding.pencilSubMenu.cvColor5,
        barBinding.pencilSubMenu.cvColor3,
        barBinding.pencilSubMenu.cvColor2
    )
    /**
     * A view's position in this array is the colour index saved in PaintMenuStateData. Default
     * marker index 2 therefore selects colorFive, and default pencil index 0 selects cvColor1.
     */
    private val markerColorViews: Array<ColorView> = arrayOf(
        barBinding.markerSubMenu.colorOne,
        barBinding.markerSubMenu.colorFour,
        barBinding.markerSubMenu.colorFive,
        barBinding.markerSubMenu.colorThree,
        barBinding.markerSubMenu.colorTwo
    )
    /**
     * Positions match PENCIL_SIZE_ARRAY, and the click handler maps the same ids to the same
     * indexes.
     */
    private val pencilSizeViews: Array<CheckAbleImageView> = arrayOf(
        barBinding.pencilSubMenu.pencilShape1,
        barBinding.pencilSubMenu.pencilShape2,
        barBinding.pencilSubMenu.pencilShape3
    )
    private val markerSizeViews: Array<CheckAbleImageView> = arrayOf(
        barBinding.markerSubMenu.toolOne,
        barBinding.markerSubMenu.toolTwo,
        barBinding.markerSubMenu.toolThree
    )
    private val eraserSizeViews: Array<CheckAbleImageView> = arrayOf(
        barBinding.eraserSubMenu.eraserOne,
        barBinding.eraserSubMenu.eraserTwo,
        barBinding.eraserSubMenu.eraserThree
    )

    /* 将当前们的东西使用List管理起来，方面根据画笔类型，动态切换Ui */
    private val colorGroups =
        arrayListOf(/*TYPE_PENCIL*/pencilColorUiGroup, /*TYPE_MARKER*/markerColorUiGroup)
    /**
     * The eraser has a size group at index 2 but no colour group, so colorGroups stops at index 1.
     */
    private val sizeGroups =
        arrayListOf<SingleSelectUiGroup>(/*TYPE_PENCIL*/pencilSizeUiGroup, /*TYPE_MARKER*/markerSizeUiGroup, eraserSizeUiGroup)
    /**
     * Holds the pencil and marker dividers at indexes 0 and 1; for the eraser both are hidden.
     */
    private val dividerGroups: MutableList<View> = mutableListOf()

    /* 记录当前颜色，和size index */
    private var currentBrushSizeIndexArray = intArrayOf(BRUSH_SIZE_EMPTY, BRUSH_SIZE_EMPTY, BRUSH_SIZE_EMPTY)
    /**
     * The selected ColorView per paint tool, null until it is first set by changeSubMenu,
     * changeSubSelected or a tap.
     */
    private var currentColorViewArray = arrayOfNulls<ColorView>(2)

    /**
     * Stays TYPE_UNDEFINED until the first tool button fires. Until then getCurrentBrushColor
     * throws and getCurrentBrushSizePixel returns 0f.
     */
    private var currentBrushType = TYPE_UNDEFINED //当前笔类型

    /**
     * Saved in PaintMenuStateData beside currentBrushType, so the last pen survives while the
     * eraser is active.
     */
    private var lastPaintBrushType: Int = TYPE_UNDEFINED //最新的笔类型，笔包括铅笔和记号笔，不包括橡皮和清除

    init {
        /* add root view */
        this.addView(barBinding.root)

        // Gives each size view two drawables before any group can select one.
        setSizeImage()

        /* ------------- 铅笔  记号笔 橡皮 按钮 -------------  */
        penTypeUiGroup.addSingleSelectUi(barBinding.ivPencil)
        penTypeUiGroup.addSingleSelectUi(barBinding.ivMarker)
        penTypeUiGroup.addSingleSelectUi(barBinding.ivEraser)
        // Ids outside the three tool buttons map to TYPE_UNDEFINED and are ignored, so
        // currentBrushType keeps its last valid value.
        penTypeUiGroup.setOnSelectChangedListener { _: View?, view: View ->
            //获取类型
            val type = when (view.id) {
                R.id.iv_brush_eraser -> {
                    TYPE_ERASER
                }
                R.id.iv_brush_marker -> {
                    TYPE_MARKER
                }
                R.id.iv_brush_pencil -> {
                    TYPE_PENCIL
                }
                else -> TYPE_UNDEFINED
            }
            if(type != TYPE_UNDEFINED){
                changeSubMenu(type)
            }
        }

        /* ------------- 铅笔颜色 -------------  */
        pencilColorUiGroup.setSingleSelectUi(*pencilColorViews)
        // The choice is stored even while another tool is active; it is reported only if the
        // pencil is the current tool.
        pencilColorUiGroup.setOnSelectChangedListener { _: View?, view: View ->
            currentColorViewArray[TYPE_PENCIL] = view as ColorView
            if (currentBrushType == TYPE_PENCIL) {
                paintMenuListener?.onBrushColorChanged(TYPE_PENCIL, getCurrentBrushColor(), getCurrentBrushSizePixel())
            }
        }

        /* ------------- 铅笔粗细 -------------  */
        pencilSizeUiGroup.setSingleSelectUi(*pencilSizeViews)
        // Ids are turned into positions in PENCIL_SIZE_ARRAY, so the stored value is an index, not
        // pixels.
        pencilSizeUiGroup.setOnSelectChangedListener { _: View?, view: View ->
            val index = when (view.id) {
                R.id.pencil_tool_icon_1 -> 0
                R.id.pencil_tool_icon_2 -> 1
                R.id.pencil_tool_icon_3 -> 2
                else -> -1
            }
            currentBrushSizeIndexArray[TYPE_PENCIL] = index
            if (currentBrushType == TYPE_PENCIL) {
                paintMenuListener?.onBrushSizeChanged(TYPE_PENCIL, getCurrentBrushColor(), getCurrentBrushSizePixel())
            }
        }

        /* ------------- 记号笔颜色 -------------  */
        markerColorUiGroup.setSingleSelectUi(*markerColorViews)
        // Same rule as the pencil colour: always stored, reported only while the marker is active.
        markerColorUiGroup.setOnSelectChangedListener { _: View?, view: View ->
            currentColorViewArray[TYPE_MARKER] = view as ColorView
            if (currentBrushType == TYPE_MARKER) {
                paintMenuListener?.onBrushColorChanged(TYPE_MARKER, getCurrentBrushColor(), getCurrentBrushSizePixel())
            }
        }

        /* ------------- 记号笔粗细 -------------  */
        markerSizeUiGroup.setSingleSelectUi(*markerSizeViews)
        // Marker size taps store an index into MARKER_SIZE_ARRAY, reported only while the marker
        // is active.
        markerSizeUiGroup.setOnSelectChangedListener { _: View?, view: View ->
            val index = when (view.id) {
                R.id.tool_one -> 0
                R.id.tool_two -> 1
                R.id.tool_three -> 2
                else -> -1
            }
            currentBrushSizeIndexArray[TYPE_MARKER] = index
            if (currentBrushType == TYPE_MARKER) {
                paintMenuListener?.onBrushSizeChanged(TYPE_MARKER, getCurrentBrushColor(), getCurrentBrushSizePixel())
            }
        }

        /* ------------- 橡皮布粗细 -------------  */
        eraserSizeUiGroup.setSingleSelectUi(*eraserSizeViews)
        // The eraser has only a size; its slot is index 2 of currentBrushSizeIndexArray.
        eraserSizeUiGroup.setOnSelectChangedListener { _: View?, view: View ->
            val index = when (view.id) {
                R.id.eraser_one -> 0
                R.id.eraser_two -> 1
                R.id.eraser_three -> 2
                else -> -1
            }
            currentBrushSizeIndexArray[TYPE_ERASER] = index
            if (currentBrushType == TYPE_ERASER) {
                paintMenuListener?.onBrushSizeChanged(TYPE_ERASER, getCurrentBrushColor(), getCurrentBrushSizePixel())
            }
        }

        // Added in TYPE_PENCIL, TYPE_MARKER order, because changeSubMenu matches divider position
        // to the type value.
        dividerGroups.add(barBinding.pencilSubMenu.divider)
        dividerGroups.add(barBinding.markerSubMenu.divider)
    }

    /**
     * Runs for every tool-button selection, including a repeat of the current type. The default
     * fill below can then still run, but the listener is skipped.
     */
    private fun changeSubMenu(brushType: Int) {

        // Captured before currentBrushType is overwritten, so onBrushTypeChanged fires only on a
        // real change.
        val oldBrushType = currentBrushType

        currentBrushType = brushType
        if (isPaintBrushType(currentBrushType)) {
            lastPaintBrushType = currentBrushType
        }
        // Only the group whose index equals the new type is shown. Switching to the eraser (2)
        // hides both colour groups.
        colorGroups.forEachIndexed { t: Int, g: SingleSelectUiGroup ->
            if (t == currentBrushType) {
                g.setVisible()
            } else {
                g.setInVisible()
            }
        }
        sizeGroups.forEachIndexed { t: Int, g: SingleSelectUiGroup ->
            if (t == currentBrushType) {
                g.setVisible()
            } else {
                g.setInVisible()
            }
        }
        dividerGroups.forEachIndexed { t: Int, v: View ->
            if (t == currentBrushType) {
                v.visibility = View.VISIBLE
            } else {
                v.visibility = View.INVISIBLE
            }
        }
        /* 强制设置默认颜色/大小 */
        if (currentBrushType in 0..currentColorViewArray.lastIndex) {
            if (currentColorViewArray[currentBrushType] == null) {
                val colorView = getColorView(currentBrushType, getDefaultColorIndex(currentBrushType))
                currentColorViewArray[currentBrushType] = colorView
                colorGroups[currentBrushType].setSelected(colorView, false)
            }
        }
        // An empty size slot becomes index 0, e.g. the first pencil gives 2.5f. This ensures
        // getCurrentBrushSizeIndex does not throw when the listener below reads it.
        if (currentBrushType in 0..currentBrushSizeIndexArray.lastIndex) {
            if (currentBrushSizeIndexArray[currentBrushType] == BRUSH_SIZE_EMPTY) {
                currentBrushSizeIndexArray[currentBrushType] = BRUSH_SIZE_1
                sizeGroups[currentBrushType].setSelected(getBrushSizeView(currentBrushType, currentBrushSizeIndexArray[currentBrushType]), false)
            }
        }
        // Fired after the defaults are filled, so the colour and size passed along are already
        // set.
        if (oldBrushType != currentBrushType) {
            paintMenuListener?.onBrushTypeChanged(currentBrushType, getCurrentBrushColor(), getCurrentBrushSizePixel())
        }
    }


    /**
     * 设置指定笔类型的颜色和粗细
     * @param switchType 为 true 时切换到该笔类型
     */
    private fun changeSubSelected(type: Int, colorIndex: Int, sizeIndex: Int, switchType: Boolean) {
        // Writes one tool's saved colour and size into both the state arrays and the UI groups.
        // TYPE_IMAGE passes this check but has no slot in either array, so nothing is written for
        // it.
        if (!isValidBrushType(type)) {
            return
        }
        // The raw sizeIndex is stored while getBrushSizeView clamps the highlighted view to index
        // 0. A stored -1 stays empty until changeSubMenu fills in size 0.
        if (type in 0 until currentBrushSizeIndexArray.size) {
            currentBrushSizeIndexArray[type] = sizeIndex
            sizeGroups[type].setSelected(getBrushSizeView(type, sizeIndex), false)
        }
        // Skipped for the eraser, since only pencil and marker have colour slots; the colourIndex
        // passed for it is unused.
        if (type in 0 until currentColorViewArray.size) {
            val colorView = getColorView(type, colorIndex)
            currentColorViewArray[type] = colorView
            colorGroups[type].setSelected(colorView, false)
        }
        // Switching goes through changeBrushType, so it takes the same click path as a user tap.
        if (switchType) {
            changeBrushType(type)
        }
    }

    /**
     * Inverse of getColorView, used when saving state. It gives -1 for the eraser or for a view
     * not in the tool's array.
     */
    private fun findColorViewIndex(type: Int, view: View): Int {
        val index = when (type) {
            TYPE_PENCIL -> pencilColorViews.indexOf(view)
            TYPE_MARKER -> markerColorViews.indexOf(view)
            else -> -1
        }
        return index
    }

    /**
     * Out-of-range indexes fall back to the first view, e.g. (TYPE_MARKER, 5) gives toolOne. Any
     * other type throws InvalidParameterException.
     */
    private fun getBrushSizeView(type: Int, index: Int): View {
        return when (type) {
            TYPE_PENCIL -> pencilSizeViews[if (index in 0..pencilSizeViews.lastIndex) index else 0]
            TYPE_MARKER -> markerSizeViews[if (index in 0..markerSizeViews.lastIndex) index else 0]
            TYPE_ERASER -> eraserSizeViews[if (index in 0..eraserSizeViews.lastIndex) index else 0]
            else -> {
                null
            }
        } ?: throw InvalidParameterException("getColorView 参数错误 type=$type ,index=$index")
    }

    /**
     * Out-of-range indexes fall back to the tool's default, e.g. (TYPE_MARKER, -1) gives
     * markerColorViews[2]. The eraser or any other type throws InvalidParameterException.
     */
    private fun getColorView(type: Int, index: Int): ColorView {
        return when (type) {
            TYPE_PENCIL -> {
                pencilColorViews[if (index in 0..pencilColorViews.lastIndex) index else getDefaultColorIndex(type)]
            }
            TYPE_MARKER -> {
                markerColorViews[if (index in 0..markerColorViews.lastIndex) index else getDefaultColorIndex(type)]
            }
            else -> {
                null
            }
        } ?: throw InvalidParameterException("getColorView 参数错误 type=$type ,index=$index")
    }

    /**
     * Each call passes the two image resources for one size state, in the order setImageResId
     * takes them.
     */
    private fun setSizeImage() {
        barBinding.pencilSubMenu.pencilShape1.setImageResId(R.drawable.drawing_tool_ic_pencil_size1d, R.drawable.drawing_tool_ic_pencil_size1u)
        barBinding.pencilSubMenu.pencilShape2.setImageResId(R.drawable.drawing_tool_ic_pencil_size2d, R.drawable.drawing_tool_ic_pencil_size2u)
        barBinding.pencilSubMenu.pencilShape3.setImageResId(R.drawable.drawing_tool_ic_pencil_size3d, R.drawable.drawing_tool_ic_pencil_size3u)
        barBinding.markerSubMenu.toolOne.setImageResId(R.drawable.drawing_tool_ic_marker_size1d, R.drawable.drawing_tool_ic_marker_size1u)
        barBinding.markerSubMenu.toolTwo.setImageResId(R.drawable.drawing_tool_ic_marker_size2d, R.drawable.drawing_tool_ic_marker_size2u)
        barBinding.markerSubMenu.toolThree.setImageResId(R.drawable.drawing_tool_ic_marker_size3d, R.drawable.drawing_tool_ic_marker_size3u)
        barBinding.eraserSubMenu.eraserOne.setImageResId(R.drawable.drawing_tool_ic_eraser_size1d, R.drawable.drawing_tool_ic_eraser_size1u)
        barBinding.eraserSubMenu.eraserTwo.setImageResId(R.drawable.drawing_tool_ic_eraser_size2d, R.drawable.drawing_tool_ic_eraser_size2u)
        barBinding.eraserSubMenu.eraserThree.setImageResId(R.drawable.drawing_tool_ic_eraser_size3d, R.drawable.drawing_tool_ic_eraser_size3u)
    }

    /**
     * Pencil defaults to index 0 and marker to index 2. Any other type gets 0, which callers never
     * use as a colour.
     */
    private fun getDefaultColorIndex(type: Int) =
        when (type) {
            TYPE_PENCIL -> 0
            TYPE_MARKER -> 2
            else -> {
                0
            }
        }

    /**
     * Simulates a tap on the tool button. Any other value, TYPE_IMAGE included, does nothing.
     */
    fun changeBrushType(type: Int) {
        when (type) {
            TYPE_PENCIL -> barBinding.ivPencil.performClick()
            TYPE_MARKER -> barBinding.ivMarker.performClick()
            TYPE_ERASER -> barBinding.ivEraser.performClick()
        }
    }

    /**
     * Eraser and image use a colour with zero alpha. A paint tool with no selected ColorView makes
     * this throw IllegalStateException.
     */
    fun getCurrentBrushColor(): Int =
        if (currentBrushType == TYPE_ERASER || currentBrushType == TYPE_IMAGE) {
            Color.parseColor("#00FFFFFF") //透明色
        } else {
            currentColorViewArray.getOrNull(currentBrushType)?.color ?: throw IllegalStateException("状态错误错误 getCurrentBrushColor type = $currentBrushType ,view = ${currentColorViewArray[currentBrushType]}")
        }

    /**
     * An undefined or image type has no slot; getOrNull returns null and this yields
     * BRUSH_SIZE_EMPTY instead of throwing.
     */
    fun getCurrentBrushSizeIndex(): Int {
        val index = currentBrushSizeIndexArray.getOrNull(currentBrushType)
        if (index == BRUSH_SIZE_EMPTY) {
            throw IllegalStateException("状态错误错误 getCurrentBrushSize type = $currentBrushType")
        }
        return index ?: BRUSH_SIZE_EMPTY
    }

    /**
     * The size index is read first, so an empty slot on a tool throws before the 0f fallback for
     * non-tool types is reached.
     */
    fun getCurrentBrushSizePixel(): Float {
        val index = getCurrentBrushSizeIndex()
        val sizeArray = when (currentBrushType) {
            TYPE_PENCIL -> {
                PENCIL_SIZE_ARRAY
            }
            TYPE_MARKER -> {
                MARKER_SIZE_ARRAY
            }
            TYPE_ERASER -> {
                ERASER_SIZE_ARRAY
            }
            else -> return 0f
        }

        // Indexes past the table (e.g. a restored 7) use the smallest size.
        return when (index) {
            in 0..sizeArray.lastIndex -> sizeArray[index]
            else -> sizeArray[0] //默认大小：第一个
        }
    }

    /**
     * The size indexes are copied, so later taps do not change a snapshot already handed out.
     * Views become array positions, with -1 for a tool that has no colour yet.
     */
    fun getMenuStateData(): PaintMenuStateData {
        val pixelSizeIndexes = currentBrushSizeIndexArray.copyOf()
        val colors = IntArray(currentColorViewArray.size)
        currentColorViewArray.forEachIndexed { index: Int, view: ColorView? ->
            colors[index] = if (view == null) {
                -1
            } else {
                findColorViewIndex(index, view)
            }
        }
        return PaintMenuStateData(
            colors, pixelSizeIndexes, currentBrushType, lastPaintBrushType
        )
    }

    /**
     * A version mismatch logs and returns false, leaving the menu untouched. Otherwise each of the
     * three tools is restored, and missing entries in shorter arrays fall back to their defaults.
     */
    fun updateMenuState(stateData: PaintMenuStateData): Boolean {
        if (stateData.version != VERSION) {
            AppLog.logDebugTagged(TAG, "updateMenuState 设置白板菜单状态，版本不一致，data version：${stateData.version}, version:$VERSION")
            return false
        }
        // Only the pencil switches tools, so after a restore the pencil is active whatever type
        // was saved.
        intArrayOf(TYPE_PENCIL, TYPE_MARKER, TYPE_ERASER).forEach { e ->
            changeSubSelected(e,
                colorIndex = if (e in 0..stateData.colorIndexArray.lastIndex) stateData.colorIndexArray[e] else getDefaultColorIndex(e),
                sizeIndex = if (e in 0..stateData.brushSizeIndexArray.lastIndex) stateData.brushSizeIndexArray[e] else BRUSH_SIZE_1,
                switchType = (e == TYPE_PENCIL /*准备的用铅笔，不可用其他笔为默认笔*/))
        }
        // The saved currentBrushType and lastPaintBrushType are not applied here.
        return true
    }

}
