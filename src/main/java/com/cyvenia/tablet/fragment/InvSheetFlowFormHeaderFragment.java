/*
 * Shows the header of one inventory sheet flow as read-only text. onCreate reads the InvSheetFlow
 * from the arguments under "obj_inv_sheet_flow". onViewCreated binds the TextViews through
 * ButterKnife and then fills them in bindDataToView, and onDestroyView releases the bindings. The
 * model is held in mInvSheetFlow and never changed here, so a recreated view is filled again from
 * the same object.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.NumberUtil;

@CraftNeeded @LoginNeeded
public class InvSheetFlowFormHeaderFragment extends Fragment {

    @BindView(R.id.text_sheet_category)
    TextView vSheetCategoryText;
    @BindView(R.id.text_sheet_code)
    TextView vSheetCodeText;
    @BindView(R.id.text_sheet_applicant)
    TextView vApplicantText;
    @BindView(R.id.text_sheet_appliedDate)
    TextView vAppliedDateText;
    @BindView(R.id.text_sheet_type)
    TextView vSheetTypeText;

    @BindView(R.id.text_sheet_total_qty)
    TextView vSheetTotalQtyText;

    @BindView(R.id.text_inv_locations)
    TextView vInvLocationText;

    @BindView(R.id.text_sheet_note)
    TextView vSheetNoteText;

    @BindView(R.id.text_flow_note)
    TextView vFlowNoteText;

    @BindView(R.id.text_product_order_code)
    TextView vProductOrderCodeText;

    @BindView(R.id.text_supplier)
    TextView vSupplierText;

    @BindView(R.id.text_customer)
    TextView vCustomerText;

    private Unbinder unbinder;
    /**
     * Set once in onCreate and read by bindDataToView; it outlives the views, so every new view
     * shows the same flow.
     */
    private InvSheetFlow mInvSheetFlow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and carry the serialized flow; the list fragment puts the
        // tapped item under this same key.
        mInvSheetFlow = (InvSheetFlow) getArguments().getSerializable("obj_inv_sheet_flow");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inv_sheet_flow_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must happen before bindDataToView, which writes to these fields; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        bindDataToView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields once the view is gone; a second unbind of the same binding throws.
        unbinder.unbind();
    }

    private void bindDataToView() {
        // The category is shown as "name(code)".
        vSheetCategoryText.setText(String.format("%s(%s)",mInvSheetFlow.invSheetCategoryName,mInvSheetFlow.invSheetCategoryCode));
        vSheetCodeText.setText(mInvSheetFlow.invSheetCode);
        vApplicantText.setText(mInvSheetFlow.audit.applicantEmployeeName);
        vAppliedDateText.setText(DateUtil.formatDateTime(mInvSheetFlow.audit.appliedDate));
        // The sheet type number is turned into its decimal string, so 3 becomes "3", and used as
        // the key in the INV_SHEET_TYPE dictionary group; the matching entry's dictValue is shown.
        vSheetTypeText.setText(Dictionary.findByGroupAndKey("INV_SHEET_TYPE",Byte.toString(mInvSheetFlow.sheetType.byteValue())).dictValue);
        vSheetTotalQtyText.setText(NumberUtil.format(mInvSheetFlow.totalQty,"0.00"));
        vInvLocationText.setText(mInvSheetFlow.invLocations);
        vSheetNoteText.setText(mInvSheetFlow.note);
        // With no flow notes the TextView keeps whatever text the layout gave it.
        if(!Checker.isEmpty(mInvSheetFlow.flowNotes)){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            for(InvSheetFlow.FlowNote flowNote: mInvSheetFlow.flowNotes){
                // A null note becomes empty text so that its length can size the span below.
                String flowNoteText=Optional.ofNullable(flowNote.note).orElse("");
                spannableStringBuilder.append(flowNote.account).append("(").append(DateUtil.formatDate(flowNote.postDate))
                        .append("): ").append(flowNoteText);
                // Underlines only the note part of the entry just appended: for account "acct",
                // formatted date "d" and note "ok", the text "acct(d): ok" is added and the span
                // covers its last two characters; an empty note gives a zero-length span.
                spannableStringBuilder.setSpan(new UnderlineSpan(),spannableStringBuilder.length()-flowNoteText.length(),spannableStringBuilder.length(),0);
            }
            vFlowNoteText.setText(spannableStringBuilder);
        }

        vProductOrderCodeText.setText(mInvSheetFlow.productOrderCodes);
        // Supplier and customer are optional; when either is absent its TextView is left
        // untouched.
        if(mInvSheetFlow.supplier != null){
            vSupplierText.setText(String.format("%s(%s)", mInvSheetFlow.supplier.name,mInvSheetFlow.supplier.code));
        }
        if(mInvSheetFlow.customer != null){
            vCustomerText.setText(String.format("%s(%s)", mInvSheetFlow.customer.name,mInvSheetFlow.customer.code));
        }
    }
}
