/*
 * Shows a ring progress with either a percent label or a pause icon in its center. Construction
 * inflates the layout, looks up the three children and copies the styled attributes onto the ring
 * and the label. After that, setProgress keeps the ring and the text in step, and pause and resume
 * only swap which center child is visible.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sohu.sohuvideo.assistant.R

class NoteProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    private var progressView: RingProgressView
    private var ivPause: ImageView
    private var tvProgress: TextView
    
    init {
        LayoutInflater.from(context).inflate(2131558502, this, true)
        progressView = findViewById(R.id.rpv_note_progress)
        tvProgress = findViewById(R.id.tv_note_progress)
        ivPause = findViewById(R.id.iv_pause_note_progress)
        
        // Defaults apply to every attribute left unset: white progress, black text, radius 0 and
        // progress 0.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NoteProgressView)
        val progressColor = ta.getColor(R.styleable.NoteProgressView_np_progress_color, Color.WHITE)
        val progressBackgroundColor = ta.getColor(
            R.styleable.NoteProgressView_np_progress_background,
            Color.parseColor("#3D2F2F2F")
        )
        val progressRadius = ta.getDimension(R.styleable.NoteProgressView_np_progress_radius, 0f)
        val progressWidth = ta.getDimension(
            R.styleable.NoteProgressView_np_progress_width,
            resources.getDimension(2131165568)
        )
        val progress = ta.getInt(R.styleable.NoteProgressView_np_progress, 0)
        // The default of 12sp is turned into pixels here, so both branches yield a pixel value.
        val textSize = ta.getDimension(
            R.styleable.NoteProgressView_np_progress_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
        )
        val textColor = ta.getColor(R.styleable.NoteProgressView_np_progress_text_color, Color.BLACK)
        ta.recycle()
        
        tvProgress.setTextColor(textColor)
        // The size is already in pixels, so it is applied as PX; the default sp unit would scale
        // it a second time.
        tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        progressView.setProgressColor(progressColor)
        progressView.setProgressBackgroundColor(progressBackgroundColor)
        progressView.setProgressRadius(progressRadius)
        progressView.setProgressWidth(progressWidth)
        // Goes through setProgress so the label matches the starting value, for example 0 shows
        // "0%".
        setProgress(progress)
    }
    
    /**
     * Reads the value back from the ring, which holds the only copy of the progress.
     */
    fun getProgress() = progressView.progress
    
    /**
     * Hides only the percentage and shows the icon; the ring keeps its current progress.
     */
    fun pause(){
        tvProgress.visibility = View.GONE
        ivPause.visibility = View.VISIBLE
    }
    
    fun resume(){
        tvProgress.visibility = View.VISIBLE
        ivPause.visibility = View.GONE
    }
    
    /**
     * No clamping is done here; 45 shows "45%" and sets the ring to 45.
     */
    fun setProgress(progress: Int) {
        progressView.progress = progress
        tvProgress.text = "$progress%"
    }
    
}
