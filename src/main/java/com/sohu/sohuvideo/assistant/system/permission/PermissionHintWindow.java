/*
 * Popup that shows a permission title and explanation pinned to an activity's content view. The
 * constructor inflates the layout, finds both text views and sizes the window, while showHint
 * fills in the text and shows the popup only when it is not already visible and the activity can
 * still host a window.
 */
package com.sohu.sohuvideo.assistant.system.permission;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.sohuvideo.sdk.android.R;

import app.toast.DisplayUtils;

public class PermissionHintWindow extends PopupWindow {
    private Activity mActivity;
    private View parentView;
    private View root;
    private TextView tvHint;
    private TextView tvTitle;

    public PermissionHintWindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
        this.root = ((LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sohu_assistant_permission_hint_layout, null, false);
        this.tvTitle = root.findViewById(R.id.sohu_assistant_hint_tv_title);
        this.tvHint = root.findViewById(R.id.sohu_assistant_hint_tv_content);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        setContentView(this.root);
        parentView = activity.findViewById(android.R.id.content);
        // Width is the screen width minus 20dp, so a 1080px screen at density 3 gives 1020px;
        // height follows the content.
        setWidth(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 20.0F));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public final void showHint(String title, String hint) {
        tvTitle.setText(title);
        tvHint.setText(hint);
        if (!isShowing()) {
            // A null window token means the content view is not attached to a window yet; a
            // finishing activity is also skipped, leaving the popup unshown.
            if (parentView.getWindowToken() != null && mActivity != null && !mActivity.isFinishing()) {
                showAtLocation(this.parentView, 48, 0, 0);
            }
        }
    }

}
