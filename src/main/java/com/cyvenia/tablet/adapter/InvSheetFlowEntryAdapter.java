/*
 * Shows the entries of one inventory sheet flow as list rows and records the user's per-state
 * notes, confirmations and actual quantities on them. createApiTask pulls the entries for the
 * flow's server id, and getView binds each entry to a recycled ViewHolder. For the flow's current
 * state, getView creates the entry's state note if it has none and wires the checkbox and note
 * input to it, so that edits set the note's dirty flag. The caller later reads getDirtyNotes or
 * getTouchedNoteCount and then calls clearDirtyMark. Quantity edits go straight into the flow's
 * actualQtyMap and are submitted at once when the value changes.
 */
package com.cyvenia.tablet.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.cyvenia.tablet.model.InvSheetFlowEntry;
import com.cyvenia.tablet.model.InvSheetFlowEntryStateNote;
import com.cyvenia.tablet.request.PullInvSheetFlowEntriesTask;
import com.cyvenia.tablet.request.SubmitInvSheetFlowEntryActualQtyTask;
import com.github.johnkil.print.PrintView;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.adapter.ApiAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.util.ArrayList;
import java.util.List;

public class InvSheetFlowEntryAdapter extends ApiAdapter<InvSheetFlowEntry, List<InvSheetFlowEntry>> {

    private Activity mActivity;
    private SimpleDialogController mDialogController;
    private FragmentNavigator mNavigator;
    /**
     * Supplies the server id for loading, the state that keys each entry's notes, sheetType,
     * allowAdjustQty and the shared actualQtyMap of edited quantities.
     */
    private InvSheetFlow mInvSheetFlow;
    private boolean mEditing;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setDialogController(SimpleDialogController dialogController) {
        mDialogController = dialogController;
    }

    public void setFragmentNavigator(FragmentNavigator navigator) {
        mNavigator = navigator;
    }

    public InvSheetFlowEntryAdapter(InvSheetFlow invSheetFlow) {
        this.mInvSheetFlow = invSheetFlow;
    }

    @Override
    protected AbstractApiTask<List<InvSheetFlowEntry>> createApiTask() {
        PullInvSheetFlowEntriesTask task = new PullInvSheetFlowEntriesTask(mInvSheetFlow.serverId);
        if (mDialogController != null) {
            task.addStartListener(new TaskListener.TaskStartListener() {
                @Override
                public void onTaskStart() {
                    mDialogController.showProgressDialog(RuntimeContext
                            .getString(R.string.msg_loading));
                }
            });
            task.addFinishedListener(new TaskListener.TaskFinishedListener<List<InvSheetFlowEntry>>() {
                @Override
                public void onTaskFinished(List<InvSheetFlowEntry> result) {
                    mDialogController.dismissProgressDialog();
                }
            });
            task.addFailedListener(new TaskListener.TaskFailedListener<List<InvSheetFlowEntry>>() {
                @Override
                public void onTaskFailed(List<InvSheetFlowEntry> result, TaskException e) {
                    mDialogController.dismissProgressDialog();
                }
            });
        }
        return task;
    }

    @Override
    protected void onLoadFailed(String errorMessage) {
        Toast.makeText(RuntimeContext.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected List<InvSheetFlowEntry> convertApiResultToData(List<InvSheetFlowEntry> result) {
        return result;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).sheetEntrySeq;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Obtain holder
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_inv_sheet_flow_entry, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else { // recycled, get from convertView
            holder = (ViewHolder) convertView.getTag();
        }

        // Set content view
        final InvSheetFlowEntry entry = getItem(position);

        holder.vProductNameText.setText(entry.productName);
        // Builds "spec | code" so that only the product code can be underlined below.
        SpannableString spannableString = new SpannableString(
                entry.productSpec + " | " + entry.productCode);
        // The start index skips the spec plus the three characters of " | ", so the underline
        // covers only the code: spec "A4" (length 2) and code "X9" underline indexes 5 to 7.
        spannableString.setSpan(new UnderlineSpan(), entry.productSpec.length() + 3, spannableString.length(), 0);
        holder.vProductCodeText.setText(spannableString);
        holder.vProductCodeText.setClickable(true);
        holder.vProductCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("obj_product_code", entry.productCode);
                // mNavigator must be set through setFragmentNavigator before a user taps a product
                // code.
                mNavigator.navigateTo("fragment_ng_product_info", bundle);
            }
        });
        holder.vProductUnitText.setText("单位:" + (entry.productUnit));

        if (!Checker.isEmpty(entry.entryNote)) {
            holder.vEntryNoteText.setText("开单备注:" + entry.entryNote);
            holder.vEntryNoteText.setVisibility(View.VISIBLE);
        } else {
            holder.vEntryNoteText.setText(null);
            holder.vEntryNoteText.setVisibility(View.GONE);
        }

        // Sheets of type 3 also show the destination location after an arrow, for example
        // "Rack(R1)->Shelf(S2)". Other types show only the source location.
        holder.vInvLocationText.setText(entry.locationName + "(" + entry.locationCode + ")"
                + (mInvSheetFlow.sheetType == 3
                ? "->" + entry.destLocationName + "(" + entry.destLocationCode + ")" : ""));

        // The old listener is removed before setChecked below. Otherwise refilling a recycled row
        // would write the new checked value into the previously bound entry's note and mark that
        // note dirty.
        holder.vConfirmedCheckbox.setOnCheckedChangeListener(null);
        // detach the watcher of the previously bound entry before refilling the recycled input
        if (holder.vNoteWatcher != null) {
            holder.vNoteInput.removeTextChangedListener(holder.vNoteWatcher);
        }
        final InvSheetFlowEntryStateNote noteObj;
        // Notes are kept per flow state, so an entry can carry different notes for different
        // states and only the current state's note is shown and edited.
        if (entry.notes.containsKey(mInvSheetFlow.state)) {
            noteObj = entry.notes.get(mInvSheetFlow.state);
            holder.vConfirmedCheckbox.setChecked(Checker.isTrue(noteObj.confirmed));
            holder.vNoteInput.setText(noteObj.note);
        } else {
            // The new note goes into the entry's map right away so the listeners below,
            // getDirtyNotes and getTouchedNoteCount all see the same object. It stays clean until
            // the user edits it.
            noteObj = new InvSheetFlowEntryStateNote();
            noteObj.sheetEntrySeq = entry.sheetEntrySeq;
            entry.notes.put(mInvSheetFlow.state, noteObj);
            holder.vConfirmedCheckbox.setChecked(false);
            holder.vNoteInput.setText(null);
        }
        holder.vConfirmedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                noteObj.confirmed = isChecked;
                noteObj.dirty = true;
            }
        });
        // The watcher is kept on the holder so the next bind of this row can remove it before
        // refilling the input.
        holder.vNoteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                noteObj.note = s.toString();
                noteObj.dirty = true;
            }
        };
        holder.vNoteInput.addTextChangedListener(holder.vNoteWatcher);

        holder.vInvOhQtyText.setText("当前库存:" + entry.invOhQty);
        // Uses green only when stockCount is below invOhQty. An equal or higher count, for example
        // 10 against 10, uses red.
        holder.vInvOhQtyText.setTextColor(RuntimeContext.getResources().getColor(entry.stockCount < entry.invOhQty ? R.color.text_green : R.color.text_red));

        // Each bind resets the field to read-only so a recycled row never keeps the edit mode of
        // the entry it showed before.
        holder.vQtyText.setReadOnly(true);
        setupQtyField(entry, holder);
        if (mInvSheetFlow.allowAdjustQty) {
            holder.vEditIcon.setIconTextRes(R.string.ic_material_create);
            holder.vEditIcon.setVisibility(View.VISIBLE);
            final ViewHolder viewHolder = holder;
            // Toggles the quantity field. The read-only branch opens edit mode, and the editable
            // branch confirms the typed value and returns to display mode.
            View.OnClickListener editClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!viewHolder.vQtyText.isReadOnly()) {
                        final Double newQty = NumberUtil.parseDouble(viewHolder.vQtyText.getText().toString());
                        // Only a value that differs from the stored actual quantity (or stockCount
                        // if none) is stored in actualQtyMap and submitted right away. It is not
                        // queued with the dirty notes.
                        final Double prevQty = mInvSheetFlow.actualQtyMap.get(entry.sheetEntrySeq);
                        // Compares against the stored actual quantity, or stockCount when none is
                        // stored. With stockCount 10 and nothing stored, entering 10 stores and
                        // submits nothing, while entering 12 stores 12 and submits it.
                        if (!NumberUtil.isSameDouble(prevQty != null ? prevQty : entry.stockCount, newQty)) {
                            mInvSheetFlow.actualQtyMap.put(entry.sheetEntrySeq, newQty);
                            TaskManager.runImmediately(new SubmitInvSheetFlowEntryActualQtyTask(mInvSheetFlow.serverId, entry.sheetEntrySeq, newQty));
                        }
                        // Redraws the display text from the possibly updated map before returning
                        // the field to read-only.
                        setupQtyField(entry, viewHolder);
                        viewHolder.vQtyText.setReadOnly(true);
                        viewHolder.vQtyText.setClickable(false);
                        viewHolder.vEditIcon.setIconTextRes(R.string.ic_material_create);
                        ViewUtil.hideKeyboard(mActivity);
                    } else {
                        ViewUtil.showKeyboard(RuntimeContext.getApplication());
                        // After a 500 ms delay the field is filled with the current actual
                        // quantity (or stockCount), made editable and focused, and the icon
                        // changes to the check mark that confirms on the next tap.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            final Double actualQty = mInvSheetFlow.actualQtyMap.get(entry.sheetEntrySeq);
                            viewHolder.vQtyText.setText(Double.toString(actualQty != null ? actualQty : entry.stockCount));
                            viewHolder.vQtyText.setReadOnly(false);
                            viewHolder.vEditIcon.setIconTextRes(R.string.ic_material_check);
                            viewHolder.vQtyText.requestFocus();
                        }, 500);
                    }
                }
            };
            holder.vEditIcon.setOnClickListener(editClickListener);
        } else {
            holder.vEditIcon.setVisibility(View.GONE);
            holder.vEditIcon.setOnClickListener(null);
            holder.vQtyText.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Shows the actual quantity in red, with the actual-value prefix, only when one is stored and
     * differs from stockCount. With actual 12.0 and stockCount 10, it shows the prefix and
     * "12.00". A stored 10.0 equals stockCount, so the plain stock count is shown in green.
     */
    private void setupQtyField(final InvSheetFlowEntry entry, ViewHolder holder) {
        final Double actualQty = mInvSheetFlow.actualQtyMap.get(entry.sheetEntrySeq);
        if (actualQty != null && !NumberUtil.isSameDouble(actualQty, entry.stockCount)) {
            holder.vQtyText.setText("实际" + mInvSheetFlow.getStockCountFieldName() + ": " + NumberUtil.format(actualQty, "0.00"));
            holder.vQtyText.setTextColor(RuntimeContext.getResources().getColor(R.color.text_red));
        } else {
            holder.vQtyText.setText(mInvSheetFlow.getStockCountFieldName() + ": " + NumberUtil.format(entry.stockCount, "0.00"));
            holder.vQtyText.setTextColor(RuntimeContext.getResources().getColor(R.color.text_green));
        }
    }

    /**
     * Collects only the current state's notes that were changed since creation or since the last
     * clearDirtyMark. Entries that were never bound have no note and are skipped.
     */
    public List<InvSheetFlowEntryStateNote> getDirtyNotes() {
        List<InvSheetFlowEntryStateNote> notes = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            InvSheetFlowEntry entry = getItem(i);
            InvSheetFlowEntryStateNote note = entry.notes.get(mInvSheetFlow.state);
            if (note != null && note.dirty) {
                notes.add(note);
            }
        }
        return notes;
    }

    /**
     * Counts current-state notes that have any confirmed value, including false after a check and
     * uncheck, or non-empty note text, whether dirty or not.
     */
    public int getTouchedNoteCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            InvSheetFlowEntry entry = getItem(i);
            InvSheetFlowEntryStateNote note = entry.notes.get(mInvSheetFlow.state);
            if ( note != null && (note.confirmed != null || !Checker.isEmpty(note.note)) ) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears the dirty flag of every current-state note, so the next getDirtyNotes returns only
     * later edits.
     */
    public List<InvSheetFlowEntryStateNote> clearDirtyMark() {
        List<InvSheetFlowEntryStateNote> notes = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            InvSheetFlowEntry entry = getItem(i);
            InvSheetFlowEntryStateNote note = entry.notes.get(mInvSheetFlow.state);
            if (note != null) {
                note.dirty = false;
            }
        }
        return notes;
    }

    /**
     * Holds one row's views plus the text watcher currently attached to the note input.
     */
    class ViewHolder {

        @BindView(R.id.text_product_name)
        TextView vProductNameText;

        @BindView(R.id.text_product_code)
        TextView vProductCodeText;

        @BindView(R.id.text_product_unit)
        TextView vProductUnitText;

        @BindView(R.id.text_qty)
        TransformableEditText vQtyText;

        @BindView(R.id.text_inv_oh_qty)
        TextView vInvOhQtyText;


        @BindView(R.id.icon_edit)
        PrintView vEditIcon;

        @BindView(R.id.text_inv_locations)
        TextView vInvLocationText;

        @BindView(R.id.text_inv_entry_note)
        TextView vEntryNoteText;

        @BindView(R.id.cbx_confirmed)
        CheckBox vConfirmedCheckbox;

        @BindView(R.id.input_note)
        EditText vNoteInput;

        TextWatcher vNoteWatcher;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
