package com.mirovio.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that can switch to a read-only mode: no focus, cursor or background, so it shows as
 * plain text; clicks are still delivered.
 */
public class TransformableEditText extends EditText {

    private boolean readOnly;
    private Drawable editBackground;

    public TransformableEditText(Context context) {
        super(context);
    }

    public TransformableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        if (this.readOnly == readOnly) return;
        this.readOnly = readOnly;
        if (readOnly) {
            editBackground = getBackground();
            setBackground(null);
            clearFocus();
        } else {
            setBackground(editBackground);
        }
        setFocusable(!readOnly);
        setFocusableInTouchMode(!readOnly);
        setCursorVisible(!readOnly);
    }
}
