/*
 * Runs the quality control flows from QcHomeFragment against StubServer. These are creating a
 * record from a scheduling order with a photo and NG report, and creating one from a first inspect
 * pending producing record. They also cover listing my records with local unsubmitted ones first,
 * searching them, disposing an NG record with a mold repair note, rechecking, and keeping the
 * check item cache after a photo template pull. Several tests seed records through the app's own
 * SubmitQcInspectRecordTask and SubmitDisposeResultTask before opening a list. Results are checked
 * on StubServer's stored tables through row().
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.ProducingRecord;
import com.cyvenia.tablet.model.QcCheckItem;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.request.PullPhotoTemplateTask;
import com.cyvenia.tablet.request.PullQcCheckItemsTask;
import com.cyvenia.tablet.request.SubmitDisposeResultTask;
import com.cyvenia.tablet.request.SubmitQcInspectRecordTask;
import com.cyvenia.tablet.view.PhotoGroupView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirovio.lib.cache.storage.TempStorage;
import com.mirovio.lib.java8.Optional;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import server.StubServer;

/** Quality control jobs from QcHome, against the server stand-in. */
public class QcInspectTest extends AppTestBase {

    @Test
    public void createFromSchedulingOrderWithPhotoUploadsAndReportsNg() throws Exception {
        // qcHome() logs in as qc and opens the inspect home.
        click(qcHome(), R.id.btn_create_qc_record);
        Fragment producing = top();
        clickRow(producing, 0);   // machine ZS-01
        clickRow(producing, 0);   // merged order M1 of P1001
        QcInspectFormFragment form = (QcInspectFormFragment) top();
        assertEquals("P1001", text(form, R.id.text_product_code));
        ViewGroup items = (ViewGroup) find(form, R.id.group_check_items);
        waitFor(() -> items.getChildCount() == 2);   // WG, CC pulled

        set(form, R.id.input_inspect_count, "0");
        set(form, R.id.input_spot_check_count, "10");
        // An inspect count of 0 must fail validation with both the field error and a toast.
        click(form, R.id.btn_submit);
        assertEquals("送检数量不能为0", ((TextView) find(form, R.id.input_inspect_count)).getError().toString());
        assertEquals(activity.getString(R.string.msg_validation_failed), lastToast());

        set(form, R.id.input_inspect_count, "100");
        click(form, R.id.input_decision);   // NG
        set(form, R.id.input_defect_count_lv0, "2");
        set(form, R.id.input_comment, "QC-J8");
        ((TextView) items.getChildAt(0).findViewById(R.id.input_failure_item_count)).setText("2");

        // The camera is chosen through onContextItemSelected with a fake item instead of opening
        // the context menu.
        form.onContextItemSelected(new RoboMenuItem(R.id.menu_camera));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        writeJpeg(new File(TempStorage.getTempFolder(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        // Unlike ProductPhotoTest, the result goes through the activity with the recorded intent,
        // which hands it on to the fragment.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(1, ((PhotoGroupView) find(form, R.id.group_photo)).getCacheStorageList().size());

        click(form, R.id.input_assignee);
        // The picker is found by fragment tag; the query "prod" must narrow the accounts to one
        // row.
        View picker = activity.getSupportFragmentManager().findFragmentByTag("fragment_searchable_spinner").getView();
        ((SearchView) picker.findViewById(R.id.input_search)).setQuery("prod", false);
        ListView accounts = picker.findViewById(android.R.id.list);
        waitFor(() -> accounts.getCount() == 1);
        // A null view and id 0 are passed, so position 0 of the filtered list is what picks the
        // account.
        accounts.performItemClick(null, 0, 0);
        settle();

        click(form, R.id.input_ng_data_error);
        click(form, R.id.btn_submit);
        // Confirmation comes first, and only then does the note dialog for the NG data error open.
        confirm();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(android.R.id.edit)).setText("J8 数据有误");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form leaves before the upload completes, so the stored rows are polled afterwards.
        waitFor(() -> !(top() instanceof QcInspectFormFragment));

        // the photo is uploaded and linked to the record and to the NG report
        waitFor(() -> row("errorReports", "note", "J8 数据有误") != null
                && row("errorReports", "note", "J8 数据有误").getAsJsonArray("attachmentIds").size() == 1);
        JsonObject rec = row("qcRecords", "comment", "QC-J8");
        JsonObject report = row("errorReports", "note", "J8 数据有误");
        assertEquals("WO-1001", rec.get("orderCode").getAsString());
        assertEquals("李生产", rec.get("assigneeName").getAsString());
        assertEquals(0, rec.get("status").getAsInt());
        assertEquals(3, report.get("source").getAsInt());
        // The report points at the record by the same id as StubServer stored it.
        assertEquals(rec.get("id"), report.getAsJsonObject("qcInspectRecord").get("id"));
        // The report's single attachment id is the one stored on the record, so one upload serves
        // both.
        assertEquals(rec.getAsJsonArray("attachments").get(0).getAsJsonObject().get("id"), report.getAsJsonArray("attachmentIds").get(0));
        // The local record can be found by the server id it was given.
        assertNotNull(QcInspectRecord.findByServerId(rec.get("id").getAsLong()));
    }

    @Test
    public void createFromFirstInspectPendingProducingRecord() throws Exception {
        click(qcHome(), R.id.btn_producing);
        Fragment list = top();
        clickRow(list, 0);   // first inspect pending
        // rowOf searches by server id, so 711 is the producing record's id on StubServer.
        clickRow(list, rowOf(list, 711));
        click(top(), R.id.btn_submit);   // 创建品检记录
        QcInspectFormFragment form = (QcInspectFormFragment) top();
        assertEquals("P1002", text(form, R.id.text_product_code));
        // Creating from a first inspect pending record preselects the inspect type 首检.
        assertEquals("首检", ((Dictionary) ((Spinner) find(form, R.id.input_inspect_type)).getSelectedItem()).dictValue);
        set(form, R.id.input_inspect_count, "300");
        set(form, R.id.input_spot_check_count, "30");
        set(form, R.id.input_comment, "QC-J9");
        confirmSubmit(form);
        assertTrue(top() instanceof QcInspectProducingListFragment);
        JsonObject rec = row("qcRecords", "comment", "QC-J9");
        assertEquals(711, rec.get("producingRecordId").getAsLong());
        assertEquals("ZS-02", rec.get("machineCode").getAsString());
        // The producing record's stored firstInspectStatus is expected to become 2 after the
        // submit.
        assertEquals(2, row("producingRecords", "id", "711").get("firstInspectStatus").getAsInt());
    }

    @Test
    public void myRecordsShowLocalUnsubmittedFirstAndSearchByProductCode() throws Exception {
        QcHomeFragment home = qcHome();
        QcInspectRecord local = record("P1001", "QC-J10-local", 0);
        local.save();   // as a failed submission leaves it, with its photo
        // The photo belongs to the local record through inspectRecordId.
        Attachment photo = new Attachment();
        photo.localImagePath = "/tmp/j10.jpg";
        photo.inspectRecordId = local.getId();
        photo.save();
        // the alarm must not take a pending QC photo for an NG product upload
        assertTrue(Attachment.findNotUploadedAttachmentProductIds().isEmpty());
        // record(..., 1) builds an NG record and submit() sends it through the app's task.
        long mine = submit(record("P1002", "QC-J10", 1));

        click(home, R.id.btn_my_qc_records);
        Fragment list = top();
        ListView rows = (ListView) find(list, R.id.list);
        // Greater than 0, not at least 0: position 0 is held by the local record.
        waitFor(() -> rowOf(list, mine) > 0);
        // The local unsubmitted record is listed first.
        assertEquals("QC-J10-local", item(rows, 0).comment);

        // The options menu is built on a MenuBuilder so the search action view can be reached
        // without a toolbar.
        MenuBuilder menu = new MenuBuilder(activity);
        list.onCreateOptionsMenu(menu, activity.getMenuInflater());
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("P1002", true);
        // 600 ms of clock so any delayed search task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> {
            // Row 0 is skipped because the local P1001 record stays first; every row from 1 on
            // must be P1002.
            for (int i = 1; i < rows.getAdapter().getCount(); i++) if (!"P1002".equals(item(rows, i).productCode)) return false;
            // More than one row, so at least one search result is listed after the local record.
            return rows.getAdapter().getCount() > 1;
        });
        clickRow(list, rowOf(list, mine));
        assertEquals("QC-J10", text(top(), R.id.input_comment));
        assertEquals("李生产(prod)", text(top(), R.id.input_assignee));
        // A submitted record opens with the submit button hidden.
        assertEquals(View.GONE, find(top(), R.id.btn_submit).getVisibility());
    }

    @Test
    public void disposeNgRecordWithMoldRepairingNote() throws Exception {
        QcHomeFragment home = qcHome();
        // An NG record with its failed item and assignee, created through submit().
        long id = submit(record("P1001", "QC-J11", 1));
        click(home, R.id.btn_dispose_tasks);
        Fragment list = top();
        waitFor(() -> rowOf(list, id) >= 0);
        clickRow(list, rowOf(list, id));
        QcInspectFormFragment form = (QcInspectFormFragment) top();
        waitFor(() -> "qc".equals(text(form, R.id.input_assignee)));   // the creator, fetched
        ((Spinner) find(form, R.id.input_dispose_result)).setSelection(2);   // 报废
        set(form, R.id.input_dispose_comment, "J11 已隔离");
        set(form, R.id.input_solution, "J11 修模");
        // Ticking mold repairing makes StubServer get a repair note tied to this record.
        click(form, R.id.input_mold_need_repairing);
        confirmSubmit(form);
        // Once disposed, the record drops out of the dispose task list.
        assertEquals(-1, rowOf(list, id));
        JsonObject rec = row("qcRecords", "comment", "QC-J11");
        assertEquals(1, rec.get("status").getAsInt());
        assertEquals(2, rec.get("disposeResult").getAsInt());
        assertEquals("J11 已隔离", rec.get("disposeComment").getAsString());
        assertEquals("J11 修模", rec.get("solution").getAsString());
        assertEquals("王质检", rec.get("assigneeName").getAsString());
        // The repair note is stored asynchronously, so it is polled for by the record id.
        waitFor(() -> row("moldRepairingNotes", "qcInspectRecordId", String.valueOf(id)) != null);
    }

    @Test
    public void recheckDisposedRecordPasses() throws Exception {
        QcHomeFragment home = qcHome();
        long id = submit(record("P1001", "QC-J12", 1));
        // Disposes directly through the task; of the two texts passed, the form later shows the
        // second, J12 返工, as the dispose comment.
        new SubmitDisposeResultTask(id, 0, 3, Optional.of("J12 调机"), Optional.of("J12 返工"), false).run();
        click(home, R.id.btn_recheck_tasks);
        Fragment list = top();
        waitFor(() -> rowOf(list, id) >= 0);
        clickRow(list, rowOf(list, id));
        QcInspectFormFragment form = (QcInspectFormFragment) top();
        assertEquals("J12 返工", text(form, R.id.input_dispose_comment));
        set(form, R.id.input_recheck_comment, "J12 复检合格");
        confirmSubmit(form);
        // Once rechecked, the record drops out of the recheck list.
        assertEquals(-1, rowOf(list, id));
        JsonObject rec = row("qcRecords", "comment", "QC-J12");
        assertEquals(2, rec.get("status").getAsInt());
        assertEquals("J12 复检合格", rec.get("reDisposeComment").getAsString());
    }

    @Test
    public void photoTemplatePullKeepsQcCheckItemCache() throws Exception {
        login("qc", "qc123");
        // The check items are pulled first, then the photo template for the same product; the
        // cache must still hold both items, WG first.
        new PullQcCheckItemsTask("P1001").run();
        new PullPhotoTemplateTask("P1001").run();
        List<QcCheckItem> cached = PullQcCheckItemsTask.localFromCache("P1001");
        assertEquals(2, cached.size());
        assertEquals("WG", cached.get(0).code);
    }

    private QcHomeFragment qcHome() throws Exception {
        login("qc", "qc123");
        chooseCraft("注塑");
        click(top(), R.id.btn_inspect);
        return (QcHomeFragment) top();
    }

    private void click(Fragment f, int id) throws Exception {
        find(f, id).performClick();
        settle();
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast fails.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void confirmSubmit(QcInspectFormFragment form) throws Exception {
        click(form, R.id.btn_submit);
        confirm();
        // Waits until the form has left the top, which is when the submit is done.
        waitFor(() -> !(top() instanceof QcInspectFormFragment));
    }

    private void clickRow(Fragment f, int position) throws Exception {
        ListView list = (ListView) find(f, R.id.list);
        // Waits until the adapter has more than position rows, since lists fill asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // A null view and id 0 are passed; the listener gets the position.
        list.performItemClick(null, position, 0);
        settle();
    }

    private int rowOf(Fragment f, long id) {
        Adapter a = ((ListView) find(f, R.id.list)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Items that are not QcInspectRecord are cast to ProducingRecord, so this works on QC
            // lists and on the producing list; -1 when there is no adapter or no match.
            if ((o instanceof QcInspectRecord ? ((QcInspectRecord) o).serverId : ((ProducingRecord) o).serverId) == id) return i;
        }
        return -1;
    }

    private static QcInspectRecord item(ListView rows, int i) {
        return (QcInspectRecord) rows.getAdapter().getItem(i);
    }

    /** A record as the form fills it; NG ones fail WG∆划伤 once and go to 李生产. */
    private static QcInspectRecord record(String product, String comment, int decision) {
        // Fields are set as the form would set them before a submit.
        QcInspectRecord r = new QcInspectRecord();
        r.productCode = product;
        r.productName = product;
        r.machineCode = "ZS-01";
        r.inspectDate = DateTime.now();
        r.inspectType = 1;
        r.inspectCount = 100;
        r.spotCheckCount = 10;
        r.decision = decision;
        // decision 1 gives defectCountLv0 1 and assigneeId 3; decision 0 gives 0 for both and no
        // failed items.
        r.defectCountLv0 = decision;
        r.assigneeId = decision * 3;
        r.comment = comment;
        r.failedItems = new HashMap<>();
        if (decision == 1) r.failedItems.put("WG" + QcInspectRecord.FAILURE_ITEM_SEPARATOR + "划伤",
                Collections.<String, Object>singletonMap("count", 1));
        return r;
    }

    /** Saves and submits a record as the form does, through the app's own task. */
    private static long submit(QcInspectRecord r) {
        // The record is saved first so it has a local id; the task runs on this thread, and the
        // serverId it leaves is returned.
        r.save();
        new SubmitQcInspectRecordTask(r).run();
        return r.serverId;
    }

    private static JsonObject row(String table, String key, String value) {
        for (JsonElement e : StubServer.stored(table).getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            // Compares through getAsString, so the value "711" matches a stored number 711;
            // missing and JSON null keys are skipped.
            if (q.has(key) && !q.get(key).isJsonNull() && value.equals(q.get(key).getAsString())) return q;
        }
        return null;
    }

    private String text(Fragment f, int id) {
        return ((TextView) find(f, id)).getText().toString();
    }

    private void set(Fragment f, int id, String value) {
        ((TextView) find(f, id)).setText(value);
    }

    /**
     * Writes a 40 by 30 JPEG, making the temp folder first if it is missing.
     */
    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
