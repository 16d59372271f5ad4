/*
 * Copies the seven text views of one preparation-task row into the matching ViewHolder fields,
 * looking each up by its resource id under the row view, and clears them again on unbind. The
 * constructor fills the holder; unbind can run once per binding, and a second call throws because
 * the target is already gone.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class WoPreparationTaskListAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * Holder being filled; unbind sets this to null, which is how a repeated unbind is detected.
     */
    private WoPreparationTaskListAdapter.ViewHolder target;

    public WoPreparationTaskListAdapter$ViewHolder_ViewBinding(WoPreparationTaskListAdapter.ViewHolder target,
        View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the layout lacks that id or the view is not a
        // TextView, so the row layout must keep all seven ids.
        target.vProductCode = Utils
            .findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'",
                TextView.class);
        target.vProductName = Utils
            .findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'",
                TextView.class);
        target.vWorkOrderCode = Utils
            .findRequiredViewAsType(source, R.id.text_work_order_code, "field 'vWorkOrderCode'",
                TextView.class);
        target.vProductOrderCode = Utils
            .findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCode'",
                TextView.class);
        target.vPreparationQty = Utils
            .findRequiredViewAsType(source, R.id.text_preparation_qty, "field 'vPreparationQty'",
                TextView.class);
        target.vProcessingInfo = Utils
            .findRequiredViewAsType(source, R.id.text_processing_info, "field 'vProcessingInfo'",
                TextView.class);
        target.vEndProductCode = Utils
            .findRequiredViewAsType(source, R.id.text_end_product_code, "field 'vEndProductCode'",
                TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the field is cleared, so the holder's views can
        // still be nulled after this binding lets go of it.
        WoPreparationTaskListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vProductCode = null;
        target.vProductName = null;
        target.vWorkOrderCode = null;
        target.vProductOrderCode = null;
        target.vPreparationQty = null;
        target.vProcessingInfo = null;
        target.vEndProductCode = null;
    }
}
