/*
 * Shows one material usage record from an editable list of records, as an underlined marquee
 * summary with either a remove button or an enable checkbox. setMaterialUsageRecord must be called
 * first, and setNavigator before any edit, because the click handlers use the stored list, record
 * and navigator. Removing drops the record from the shared list and the view from its parent.
 * Editing broadcasts a form-launch event synchronously, then navigates to the material usage form
 * with the record in a bundle. Checking the box marks the record checked and opens that editor.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.SaveStateLayout;

import java.util.List;

public class MaterialUsageFieldView extends SaveStateLayout {

    @BindView(R.id.input_material_usage_summary)
    TextView vSummaryText;

    @BindView(R.id.btn_remove)
    ImageView vRemoveBtn;

    @BindView(R.id.cbx_enable)
    CheckBox vEnableCbx;

    /**
     * Must be set before edit() runs, or navigateTo throws a NullPointerException.
     */
    private FragmentNavigator mNavigator;

    /**
     * The caller's list, held by reference, so onRemove changes the caller's list directly.
     */
    private List<MaterialUsageRecord> mEditingMaterialUsageRecords;
    private MaterialUsageRecord mMaterialUsageRecord;

    public MaterialUsageFieldView(Context context) {
        super(context);
        init();
    }

    public MaterialUsageFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialUsageFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(SkeletonUtil.getStyledContext());
        inflater.inflate(R.layout.view_material_usage_field, this);
        ButterKnife.bind(this, this);

        // force text view to marquee
        vSummaryText.setSelected(true);
    }

    /**
     * Note:
     * Using SpannableString to underline the summary text.
     */
    public void setMaterialUsageRecord(List<MaterialUsageRecord> editingMaterialUsageRecords,
                                       MaterialUsageRecord materialUsageRecord,
                                       boolean readonly) {
        mEditingMaterialUsageRecords = editingMaterialUsageRecords;
        mMaterialUsageRecord = materialUsageRecord;

        SpannableString spanString = new SpannableString(materialUsageRecord.toString());
        // The span covers the whole text, from 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        vSummaryText.setText(spanString);

        // On the first call no listener is attached yet, so restoring the state does not trigger
        // edit().
        vEnableCbx.setChecked(mMaterialUsageRecord.checked);

        // A usageType of 1 gets the remove button, hidden when readonly, and no checkbox. Any
        // other value gets the checkbox, hidden when readonly, and no remove button. A null
        // usageType throws when unboxed.
        if (materialUsageRecord.usageType.intValue() == 1) {
            vRemoveBtn.setVisibility(readonly ? View.GONE : View.VISIBLE);
            vEnableCbx.setVisibility(View.GONE);
        } else {
            vRemoveBtn.setVisibility(View.GONE);
            vEnableCbx.setVisibility(readonly ? View.GONE : View.VISIBLE);

            vEnableCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener writes through the field, so it updates whichever record was
                    // set last.
                    mMaterialUsageRecord.checked = isChecked;
                    // Checking opens the editor; unchecking just clears the flag.
                    if (isChecked) {
                        edit();
                    }
                }
            });
        }
    }

    public void setNavigator(FragmentNavigator navigator) {
        mNavigator = navigator;
    }

    public MaterialUsageRecord getMaterialUsageRecord() {
        return mMaterialUsageRecord;
    }

    @OnClick(R.id.btn_remove)
    public void onRemove() {
        // The record is removed from the shared list before this view is detached, keeping the
        // list and the displayed rows in step.
        mEditingMaterialUsageRecords.remove(mMaterialUsageRecord);
        com.mirovio.lib.util.ViewUtil.removeViewFromParent(this);
    }

    @OnClick(R.id.input_material_usage_summary)
    public void edit() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj_material_usage_record", mMaterialUsageRecord);
        // sendBroadcastSync delivers to receivers before it returns, so they have handled the
        // event before navigation starts.
        LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                .sendBroadcastSync(new Intent("event_req_launch_fragment_in_form"));
        mNavigator.navigateTo("fragment_material_usage_form", bundle);
    }
}
