/*
 * A Fresco scale type that builds the image-to-view matrix from a fit-center result worked out
 * from the view and image sizes.
 */
package app.util

import android.graphics.Matrix
import android.graphics.Rect
import com.facebook.drawee.drawable.ScalingUtils.ScaleType

class ImageTransformMatrix : ScaleType{

    override fun getTransform(
        outTransform: Matrix,
        viewBounds: Rect,
        imageWidth: Int,
        imageHeight: Int,
        focusX: Float,
        focusY: Float
    ): Matrix {
       if(viewBounds!=null){
           var transformResult = FitCenterUtil.fitCenterDefault(
            viewBounds!!.width(),
            viewBounds!!.height(),
            imageWidth,
            imageHeight,
            0)
          outTransform?.run {
              // Clears whatever Fresco passed in, so the matrix holds only this transform.
              reset()
              // Steps are post-multiplied in the order translate, scale, rotate, so rotation acts
              // last on the already moved and scaled image. Each step is skipped when the result
              // reports it absent.
              if (transformResult.hasTranslate()) {
                  postTranslate(transformResult.translateX, transformResult.translateY)
              }
              if (transformResult.hasScale()) {
                  postScale(
                      transformResult.scaleX,
                      transformResult.scaleY,
                      transformResult.scaleCenterX,
                      transformResult.scaleCenterY
                  )
              }
              if (transformResult.hasRotate()) {
                  postRotate(
                      transformResult.rotate,
                      transformResult.rotateCenterX,
                      transformResult.rotateCenterY
                  )
              }
          }

      }
        return outTransform?:Matrix()
    }
}
