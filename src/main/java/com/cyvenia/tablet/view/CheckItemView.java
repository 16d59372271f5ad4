/*
 * Shows one quality check item as an underlined title above a column of CheckItemFieldView rows,
 * one per field. setCheckItem rebuilds the rows from the item. getFailedValues asks every row to
 * write its inputs back and collects the non-empty results by field key. validateData checks the
 * rows only for custom items.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.QcCheckItem;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckItemView extends FrameLayout {

    private QcCheckItem mCheckItem;

    @BindView(R.id.text_check_item_name)
    TextView vItemName;

    @BindView(R.id.group_check_item_fields)
    LinearLayout vFieldsGroup;

    /**
     * One LayoutParams instance with a 20 dp top margin is shared by every added row, so changing
     * it affects all rows.
     */
    private LinearLayout.LayoutParams mFieldLayout;

    public CheckItemView(Context context) {
        super(context);
        init();
    }

    public CheckItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(
                SkeletonUtil.getStyledContext(),
                R.layout.view_check_item,
                this);

        ButterKnife.bind(this, this);

        mFieldLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mFieldLayout.topMargin = ViewUtil.dip2px(20.0F);
    }

    /**
     * Old rows are removed first so rebinding does not stack fields. In read-only mode, fields
     * with a count of 0 are skipped, so only failed ones show.
     */
    public void setCheckItem(QcCheckItem checkItem, boolean readOnly) {
        mCheckItem = checkItem;
        vFieldsGroup.removeAllViews();

        // Custom items use a fixed label. Others append the source after a dash when it isn't
        // empty; for example, name "Weld" and source "Supplier" give "Weld - Supplier".
        String itemName = checkItem.isCustom() ?
                RuntimeContext.getString(R.string.label_custom_check_item) :
                checkItem.name + (!Checker.isEmpty(checkItem.inherentSource) ? " - " + checkItem.inherentSource : "");
        SpannableString spannableString = new SpannableString(itemName);
        // The underline covers the whole title, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, itemName.length(), 0);

        vItemName.setText(spannableString);

        for (QcCheckItemField field : checkItem.getFields()) {
            if (readOnly && field.count == 0) {
                continue;
            }
            appendCheckItemField(field, readOnly);
        }
    }

    public void appendCheckItemField(QcCheckItemField field, boolean readOnly) {
        CheckItemFieldView vCheckItemField = new CheckItemFieldView(SkeletonUtil.getStyledContext());
        vCheckItemField.setQcCheckItemField(field, readOnly);
        vFieldsGroup.addView(vCheckItemField, mFieldLayout);
    }

    public QcCheckItem getCheckItem() {
        return mCheckItem;
    }

    /**
     * Rows returning null or an empty map are left out. Since bindViewToData also writes back into
     * each field object, calling this updates the model. Two rows with the same field key keep the
     * later row's map.
     */
    public Map<String, Map<String, Object>> getFailedValues() {
        Map<String, Map<String, Object>> failedValue = new HashMap<>();

        for (int i = 0; i < vFieldsGroup.getChildCount(); i++) {
            if (vFieldsGroup.getChildAt(i) instanceof CheckItemFieldView) {
                CheckItemFieldView fieldView = (CheckItemFieldView)vFieldsGroup.getChildAt(i);
                Map<String, Object> vf = fieldView.bindViewToData();

                if (!Checker.isEmpty(vf)) {
                    failedValue.put(fieldView.getQcCheckItemField().getFieldKey(), vf);
                }
            }
        }
        return failedValue;
    }

    /**
     * Returns true when any error exists, and false at once for non-custom items. Calling
     * validateData before the OR keeps every row checked and hinted even after an earlier error.
     */
    public boolean validateData() {
        if (!mCheckItem.isCustom()) {
            return false;
        }

        boolean hasError = false;

        for (int i = 0; i < vFieldsGroup.getChildCount(); i++) {
            if (vFieldsGroup.getChildAt(i) instanceof CheckItemFieldView) {
                CheckItemFieldView fieldView = (CheckItemFieldView)vFieldsGroup.getChildAt(i);
                hasError = fieldView.validateData() || hasError;
            }
        }
        return hasError;
    }

}
