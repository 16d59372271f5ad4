/*
 * Follows a completion on an injection machine into the match-colour feedback form and checks its
 * colour formulas. formula adds one formula through its own form, choosing the supplier and
 * material spinners by leagueValue. choose waits until a spinner holds more than one entry before
 * picking. After the feedback is saved, a PullColourTask run at once reads the colour back so its
 * name and single remaining formula can be checked.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Colour;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.request.PullColourTask;
import com.mirovio.lib.task.TaskManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Match-colour feedback opening after a completion, and its colour formulas. */
public class MatchColourItemFormTest extends ProducingJobsSupport {

    /**
     * Each formula opens ColourFormulaFormFragment from the item form, and saving returns to the
     * item form.
     */
    private void formula(String supplier, String material) throws Exception {
        click(R.id.btn_add_formula);
        ColourFormulaFormFragment form = (ColourFormulaFormFragment) top();
        choose((Spinner) find(form, R.id.input_supplier), supplier);
        choose((Spinner) find(form, R.id.input_source_material), material);
        ((TextView) find(form, R.id.input_colour_formula_content)).setText("3%");
        click(R.id.btn_save);
    }

    private static void choose(Spinner s, String value) throws Exception {
        waitFor(() -> s.getCount() > 1);
        // Items must be NGDetailLeague; if several share the value, the last one stays selected.
        for (int i = 0; i < s.getCount(); i++) if (value.equals(((NGDetailLeague) s.getItemAtPosition(i)).leagueValue)) s.setSelection(i);
    }

    @Test
    public void feedbackOpensAfterCompletionAndSavesTheNewColourWithItsFormula() throws Exception {
        openProducingHome("prod", "prod123", "注塑");
        click(R.id.btn_producing);
        tapRow(activity.getString(R.string.label_machine));
        tapRow("注塑机03");
        tapRow("P1001");
        click(R.id.btn_completion);
        click(R.id.btn_add_employee);
        pickEmployee("张三", "生产部", "注塑车间");
        ((TextView) find(top(), R.id.input_completion_count)).setText("40");
        later(150);
        click(R.id.btn_submit);
        yes();

        waitFor(() -> top() instanceof MatchColourItemFormFragment);
        MatchColourItemFormFragment item = (MatchColourItemFormFragment) top();
        // text_panton shows 19-4052 for this product as soon as the form opens.
        assertEquals("19-4052", ((TextView) find(item, R.id.text_panton)).getText().toString());
        click(R.id.btn_add_formula);
        // Adding a formula before a colour code is entered is refused with a toast.
        assertEquals(activity.getString(R.string.msg_empty_colour_code), lastToast());
        ((TextView) find(item, R.id.input_colour_code)).setText("C0952");
        // The colour name is filled in from the typed code only after the 1100 ms wait, so it is
        // polled for.
        later(1100);
        waitFor(() -> "藏青".equals(((TextView) find(item, R.id.input_colour_name)).getText().toString()));
        click(R.id.btn_submit);
        // Submitting with no formula shows a toast and keeps the form open.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_colour_formula_empty)));

        formula("华联化工", "白色母粒");
        assertEquals("华联化工:白色母粒|", texts(find(item, R.id.group_colour_formula)));
        ((android.view.ViewGroup) find(item, R.id.group_colour_formula)).getChildAt(0).performClick();
        settle();
        click(R.id.btn_delete);
        assertEquals("", texts(find(item, R.id.group_colour_formula)));
        formula("东方色母", "黑色母粒");
        click(R.id.btn_submit);
        yes();
        // Saving returns to the producing record list, and the wait holds until a row with P1001
        // and 60 appears.
        waitFor(() -> top() instanceof ProducingRecordListFragment && row("P1001", "60") >= 0);

        AtomicReference<Colour> saved = new AtomicReference<>();
        PullColourTask pull = new PullColourTask("C0952");
        pull.addFinishedListener(saved::set);
        // Reading the colour back shows that only the second formula was stored, since the first
        // was deleted before submitting.
        TaskManager.runImmediately(pull);
        waitFor(() -> saved.get() != null);
        assertEquals("藏青", saved.get().name);
        assertEquals(1, saved.get().formulas.size());
        assertEquals("东方色母", saved.get().formulas.get(0).supplier.leagueValue);
        assertEquals("3%", saved.get().formulas.get(0).description);
    }
}
