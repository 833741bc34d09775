/*
 * Shows a privacy-agreement dialog that fits the screen, with a tappable link in its text that
 * opens an agreement web page. onViewCreated first sizes the container and builds the styled text
 * in showProtocol, then wires the two buttons in initListener. Agreeing records consent through
 * LauncherDisplayPolicy, queues SdkInitTask on the shared thread pool and then tells the host
 * listener. Declining only tells the listener. The listener is read at click time, so the host may
 * set it at any point before a tap.
 */
package com.sohu.sohuvideo.assistant.ui.splash;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.databinding.FragmentPrivacyProtocolBinding;
import com.sohu.sohuvideo.assistant.system.SdkInitTask;
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment;
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager;

import app.util.ActivityNavigator;
import app.util.LauncherDisplayPolicy;

import app.log.DisplayUtils;
import app.log.AppLog;

public class PrivacyProtocolFragment extends BaseFragment {
    private static final String TAG="PrivacyProtocolFragment";
    private FragmentPrivacyProtocolBinding binding;
    /**
     * Optional host callback; both buttons skip it when it is null.
     */
    private PrivacyAgreementListener onAgreementClickListener;

    /**
     * Called by the link span's click handler; the page opens through ActivityNavigator with the
     * fragment's current activity.
     */
    private void gotoWebViewActivity() {
        String userNoticeUrl = "https://www.videoportal.example/s/m/agreement/assistant_privacy.html";
        ActivityNavigator.INSTANCE.openWebPage(getActivity(), userNoticeUrl, null, false, true);
    }

    private void initListener() {
        binding.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored before the SDK task is queued and before the host is notified,
                // so the flag is already set when onAgreeClick runs.
                LauncherDisplayPolicy.setPrivacyAgreed(getActivity(),true);
                ThreadPoolManager.getInstance().addNormalTask(new SdkInitTask());
                if(onAgreementClickListener !=null){
                    onAgreementClickListener.onAgreeClick();
                }
            }
        });
        binding.declineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so the agreement flag keeps whatever value it already
                // had.
                if(onAgreementClickListener !=null){
                    onAgreementClickListener.onDisAgreeClick();
                }
            }
        });
    }

    private void showProtocol() {
        int defaultWidth = getResources().getDimensionPixelSize(R.dimen.af_size_296);
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.af_size_312);
        int margin = getResources().getDimensionPixelSize(R.dimen.af_size_15);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        // Each side shrinks only when the screen leaves less than the default plus a margin on
        // both edges. With a default width of 888 px, an 800 px screen and a 45 px margin, width =
        // min(888, 800 − 90) = 710.
        int width = Math.min(defaultWidth, screenWidth - (2 * margin));
        int height = Math.min(defaultHeight, screenHeight - (2 * margin));
        // Layout params are rewritten only when a side actually shrank; a container without params
        // keeps its layout size.
        if ((defaultWidth != width) || (defaultHeight != height)) {
            View container = binding.container;
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                container.setLayoutParams(layoutParams);
            }
        }
        SpannableStringBuilder builder=new SpannableStringBuilder();
        String agreementInfo = getResources().getString(R.string.exit_agreeProtocol);
        int agreementInfoLength = agreementInfo.length();
        builder.append(agreementInfo);
        // The logged slice needs the text to be at least 39 characters long, or substring throws.
        AppLog.logDebugTagged(TAG,"aboutToshowProtocol"+agreementInfo.substring(agreementInfoLength-39,agreementInfoLength-34));
        int color=Color.parseColor("#0eaeff");
        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoWebViewActivity();
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);///////设置text文字颜色
                ds.setUnderlineText(false);//设置下划线
            }
        };
        ClickableSpan clickableSpan2=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoWebViewActivity();
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);///////设置text文字颜色
                ds.setUnderlineText(false);//设置下划线
            }
        };
        // The link covers six characters counted back from the end of the string. For a
        // 100-character text, start = 100 − 72 = 28 and end = 34; a text shorter than 72
        // characters makes setSpan throw.
        int agreementStart=agreementInfoLength-7-65;
        int agreementEnd=agreementStart+6;
        builder.setSpan(clickableSpan,agreementStart,agreementEnd,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color),agreementStart,agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the link is
        // drawn but never receives clicks.
        binding.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        binding.contentTv.setText(builder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPrivacyProtocolBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The binding made in onCreateView must exist here, because both calls below read its
        // views.
        super.onViewCreated(view, savedInstanceState);
        showProtocol();
        initListener();
    }


    public interface PrivacyAgreementListener{
        void onAgreeClick();

        void onDisAgreeClick();
    }

    public void setOnAgreementClickListener(PrivacyAgreementListener onAgreementClickListener) {
        this.onAgreementClickListener = onAgreementClickListener;
    }
}
