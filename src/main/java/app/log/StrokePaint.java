package app.log;

import android.graphics.Paint;

/**
 * 画笔
 */
public class StrokePaint extends Paint {
    /**
     * Inherits every setting from the no-argument Paint constructor.
     */
    public StrokePaint() {
        super();
        Style style = Style.STROKE;
    }
}
