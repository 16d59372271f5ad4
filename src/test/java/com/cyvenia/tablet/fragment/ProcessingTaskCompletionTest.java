/*
 * Completes processing tasks for a craft without machines. openTask goes from the processing-task
 * button through a node and a task row to the completion form. fill types a count, waits, submits
 * and confirms. The tests check the over-production rules, the node breadcrumb, and that leaving a
 * list drops a search not yet run.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.cyvenia.tablet.R;

import org.junit.Test;

/** Completion for a processing task of a craft without machines (喷涂). */
public class ProcessingTaskCompletionTest extends ProducingJobsSupport {

    private CompletionFormFragment openTask(String node, String... row) throws Exception {
        click(R.id.btn_processing_task);
        tapRow(node);
        tapRow(row);
        return (CompletionFormFragment) top();
    }

    private void fill(CompletionFormFragment form, String count) throws Exception {
        ((TextView) find(form, R.id.input_completion_count)).setText(count);
        later(150);
        click(R.id.btn_submit);
        yes();
    }

    @Test
    public void overfulfilIsBlockedWhileLaterTasksRemainThenTheRemainderIsReported() throws Exception {
        openProducingHome("admin", "admin123", "喷涂");
        // The task row holding 200 and 150 has 150 still to complete, which the form shows as the
        // remaining count.
        CompletionFormFragment form = openTask("喷涂", "|200|", "|150|");
        assertEquals("150", ((TextView) find(form, R.id.text_remaining_count)).getText().toString());
        click(R.id.btn_add_employee);
        pickEmployee("孙七", "生产部", "喷涂车间");
        assertTrue(texts(form.getView()).contains("孙七"));
        click(R.id.input_wastage_count);
        // The wastage dialog lists its wastage reasons before a count is typed.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("色差|"));
        ((TextView) dialog().findViewById(R.id.input_wastage_count)).setText("2");
        yes();
        assertEquals("2", ((TextView) find(form, R.id.input_wastage_count)).getText().toString());

        // 160 exceeds the 150 remaining by 10, so the dialog refuses it while later tasks remain.
        fill(form, "160");
        waitFor(() -> dialogMessage().contains("不允许超产"));
        assertTrue(dialogMessage().contains("超出未完数量10个"));
        yes();

        // Exactly 150 completes the task, and the message warns that this is the last completion
        // form.
        fill(form, "150");
        assertEquals(activity.getString(R.string.msg_last_completion_form), dialogMessage());
        yes();
        // After completion the task row with 200 is gone and a row with 100 and 100 is listed.
        waitFor(() -> top() instanceof ProducingFragment && row("|100|", "|100|") >= 0);
        assertEquals(-1, row("|200|"));
        // Backs out to StartFragment so the inspect screen can be reached, where the completed 150
        // shows up for receipt.
        while (!(top() instanceof StartFragment)) {
            activity.onBackPressed();
            settle();
        }
        click(R.id.btn_inspect);
        click(R.id.btn_receive);
        waitFor(() -> row("喷涂完工入库", "|150|") >= 0);
    }

    @Test
    public void aNodeThatForbidsOverfulfilStopsTheExcess() throws Exception {
        openProducingHome("prod", "prod123", "喷涂");
        // The 烘干 node forbids any over-production, so 301 against 300 is refused with no
        // later-task condition.
        CompletionFormFragment form = openTask("烘干", "|300|");
        click(R.id.btn_add_employee);
        pickEmployee("孙七", "生产部", "喷涂车间");
        fill(form, "301");
        assertEquals("该制程不允许超产", dialogMessage());
    }

    /** The chosen node shows in the breadcrumb; back or up drops a search still waiting to run. */
    @Test
    public void theNodeCrumbShowsAndLeavingDropsAPendingSearch() throws Exception {
        openProducingHome("prod", "prod123", "喷涂");
        click(R.id.btn_processing_task);
        tapRow("烘干");
        assertTrue(texts(find(top(), R.id.group_breadcrumb)).contains("烘干"));
        // search does not settle, so the query is still pending when the screen is left; the 600
        // ms idle then shows it does not run afterwards.
        search("P3001");
        activity.onBackPressed();
        later(600);
        // After back the node list shows again with 烘干 in it.
        waitFor(() -> row("烘干") >= 0);
        search("P3001");
        activity.onSupportNavigateUp();
        later(600);
        // Up leaves the task list and goes straight back to the producing home.
        assertTrue(top() instanceof ProducingHomeFragment);
    }

    private void search(String query) {
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, true);
    }
}
