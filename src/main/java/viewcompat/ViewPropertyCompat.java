/*
 * Reads and writes a view's x and y position through one entry point. When
 * AnimatorProxy.NEEDS_PROXY is set, each call goes through the NineOldAndroids AnimatorProxy
 * wrapper for the view. Otherwise it goes through NativeViewProperty, which calls the View's own
 * getX, getY, setX and setY.
 */
package viewcompat;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * View兼容属性
 */

public final class ViewPropertyCompat {

    public static float getX(View view) {
        return AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getX() : NativeViewProperty.getX(view);
    }

    public static float getY(View view) {
        return AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getY() : NativeViewProperty.getY(view);
    }

    public static void setX(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setX(value);
        } else {
            NativeViewProperty.setX(view, value);
        }
    }

    public static void setY(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setY(value);
        } else {
            NativeViewProperty.setY(view, value);
        }
    }


    /**
     * Holds the direct View calls so that they are reached only when no proxy is needed.
     */
    public static final class NativeViewProperty {

        public static float getX(View view) {
            return view.getX();
        }

        public static float getY(View view) {
            return view.getY();
        }

        public static void setX(View view, float value) {
            view.setX(value);
        }

        public static void setY(View view, float value) {
            view.setY(value);
        }

    }

}
