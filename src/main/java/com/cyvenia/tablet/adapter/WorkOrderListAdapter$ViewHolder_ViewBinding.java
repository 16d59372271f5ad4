/*
 * Looks up the four text views of one work-order row by resource id, stores them in the matching
 * ViewHolder fields and nulls them again on unbind. A second unbind throws IllegalStateException
 * because the target is already cleared.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class WorkOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private WorkOrderListAdapter.ViewHolder target;

    public WorkOrderListAdapter$ViewHolder_ViewBinding(WorkOrderListAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id, or a view that is not a TextView, makes the lookup throw with the field
        // named in the message.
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
    }

    @Override
    public void unbind() {
        // The local copy keeps the holder reachable for the nulling below after the field is
        // cleared.
        WorkOrderListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.vProductCode = null;
        target.vProductName = null;
        target.vWorkOrderCode = null;
        target.vProductOrderCode = null;
    }
}
