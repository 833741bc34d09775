package app.log;

import android.graphics.Paint;

/**
 * 画笔
 */
public class StrokePaint extends Paint {
    /**
     * Draws outlines: the stroke style, with every other setting from the no-argument Paint constructor.
     */
    public StrokePaint() {
        super();
        setStyle(Style.STROKE);
    }
}
