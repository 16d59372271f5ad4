/*
 * Connects ProductInfoBasicInfoFragment to its inflated layout by assigning each bound view field
 * from its view id, and routes clicks on the data-error button to onNgErrorReportClicked. An
 * instance is created by ButterKnife.bind in the fragment's onViewCreated, and unbind, called from
 * onDestroyView, clears those fields and the listener again.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.view.PhotoGroupView;

public class ProductInfoBasicInfoFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; set to null on unbind, which marks this binding as used up.
     */
    private ProductInfoBasicInfoFragment target;

    /**
     * Kept so that unbind can detach its click listener.
     */
    private View vNgDataErrorButton;

    public ProductInfoBasicInfoFragment_ViewBinding(ProductInfoBasicInfoFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has the wrong type;
        // the quoted field name goes into that error message.
        target.vProductCodeText     = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
        target.vProductNameText     = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
        target.vProductSpecText     = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
        target.vProductNoteText     = Utils.findRequiredViewAsType(source, R.id.text_product_note, "field 'vProductNoteText'", TextView.class);
        target.vUnitText            = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'vUnitText'", TextView.class);
        target.vWarehouseText       = Utils.findRequiredViewAsType(source, R.id.text_warehouse, "field 'vWarehouseText'", TextView.class);
        target.vWorkStationText     = Utils.findRequiredViewAsType(source, R.id.text_work_station, "field 'vWorkStationText'", TextView.class);
        target.vCodeFeatureText     = Utils.findRequiredViewAsType(source, R.id.text_code_feature, "field 'vCodeFeatureText'", TextView.class);
        target.vMaterialControlText = Utils.findRequiredViewAsType(source, R.id.text_material_control, "field 'vMaterialControlText'", TextView.class);
        target.vDetailLeagueGroup   = Utils.findRequiredViewAsType(source, R.id.group_detail_league, "field 'vDetailLeagueGroup'", GridLayout.class);
        target.vPhotoGroup          = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'vPhotoGroup'", PhotoGroupView.class);

        // The button is looked up even though the fragment keeps no field for it, because only its
        // click listener is needed.
        vNgDataErrorButton = Utils.findRequiredView(source, R.id.btn_ng_data_error, "method 'onNgErrorReportClicked'");
        // The debouncing listener drops rapid repeat clicks, so a double tap opens the note dialog
        // only once.
        vNgDataErrorButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNgErrorReportClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ProductInfoBasicInfoFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so the binding cannot be reused even if a later
        // step fails.
        this.target = null;

        target.vProductCodeText = null;
        target.vProductNameText = null;
        target.vProductSpecText = null;
        target.vProductNoteText = null;
        target.vUnitText = null;
        target.vWarehouseText = null;
        target.vWorkStationText = null;
        target.vCodeFeatureText = null;
        target.vMaterialControlText = null;
        target.vDetailLeagueGroup = null;
        target.vPhotoGroup = null;

        // Detaching the listener means the button no longer calls into the fragment through this
        // binding.
        this.vNgDataErrorButton.setOnClickListener(null);
        this.vNgDataErrorButton = null;
    }

}
