/*
 * Labelled text-input row for a configuration screen. It inflates a description label and an edit
 * field into itself, fills them through setContent and returns the typed text through
 * getInputContent.
 */
package com.sohu.sohuvideo.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.sohuvideo.assistant.R;

import app.util.TextUtil;

public class TestConfigView extends LinearLayout {

    private TextView tvDesc;

    private EditText inputValue;

    public TestConfigView(Context context) {
        super(context);
        initView(context);
    }

    public TestConfigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The field takes the android:inputType given to this view (numbers, as the screen reads them).
        if (attrs != null) {
            inputValue.setInputType(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", inputValue.getInputType()));
        }
    }

    public TestConfigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Relies on initView having run, which every constructor does first.
     */
    public String getInputContent() {
        return inputValue.getText().toString();
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.item_add_column, this, true);
        tvDesc = rootView.findViewById(R.id.add_desc);
        inputValue = rootView.findViewById(R.id.add_input_id);
    }


    public void setContent(String desc, String value, String hint) {
        tvDesc.setText(desc);
        // A value that TextUtil.isNotBlank rejects leaves the existing text as it is and only sets
        // the hint. An accepted value replaces the text and puts the cursor at its end.
        if (TextUtil.isNotBlank(value)) {
            inputValue.setText(value);
            inputValue.setSelection(value.length());
        } else {
            inputValue.setHint(hint);
        }
    }
}
