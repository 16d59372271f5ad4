/*
 * Opens the other material-usage list from the producing home and checks that a stored record
 * opens read-only. It then adds a record and finds it in the list. The add form's type spinner
 * must not offer the entry with key 1. The first save is refused for a missing completion date,
 * and the second passes once the date dialog is confirmed.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Dictionary;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Other material-usage records — view one read-only, add one, see it listed. */
public class MaterialOtherUsageTest extends ProducingJobsSupport {

    @Test
    public void recordsAreViewedReadOnlyAndAddedOnesAreListed() throws Exception {
        openProducingHome("prod", "prod123", "注塑");
        click(R.id.btn_material_usage);
        tapRow("换机: PP 聚丙烯 本色(5.0kg)");
        MaterialUsageFormFragment view = (MaterialUsageFormFragment) top();
        // A stored record opens without a save button.
        assertEquals(View.GONE, find(view, R.id.btn_save).getVisibility());
        assertEquals("PP 聚丙烯 本色", ((TextView) find(view, R.id.input_material_feature)).getText().toString());
        activity.onBackPressed();
        settle();

        top().onOptionsItemSelected(new RoboMenuItem(R.id.menu_add));
        settle();
        MaterialUsageFormFragment form = (MaterialUsageFormFragment) top();
        Spinner type = (Spinner) find(form, R.id.input_material_usage_type);
        for (int i = 0; i < type.getCount(); i++) {
            Dictionary d = (Dictionary) type.getItemAtPosition(i);
            // No type with dictKey 1 may be offered for a new record; the same loop selects the 换色
            // entry.
            assertNotEquals("1", d.dictKey);
            if ("换色".equals(d.dictValue)) type.setSelection(i);
        }
        click(R.id.input_material_feature);
        // The material is picked from a searchable dialog by query and row text.
        pickInSpinnerDialog("ABS", "ABS 黑色");
        ((TextView) find(form, R.id.input_material_qty)).setText("3");
        click(R.id.btn_save);
        TextView date = (TextView) find(form, R.id.input_completion_date);
        // The completion date is still empty, so save marks it required and shows a toast.
        assertEquals(activity.getString(R.string.label_required), String.valueOf(date.getError()));
        assertEquals(activity.getString(R.string.msg_validation_failed), lastToast());

        click(R.id.input_completion_date);
        // Accepting the date dialog as shown sets a date, so the next save passes.
        press(DialogInterface.BUTTON_POSITIVE);
        click(R.id.btn_save);
        // The new row joins type, material and quantity shown with one decimal, so 3 appears as
        // 3.0kg.
        waitFor(() -> top() instanceof MyMaterialOtherUsageFragment && row("换色: ABS 黑色(3.0kg)") >= 0);
    }
}
