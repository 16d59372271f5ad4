/*
 * Checks NG product photos from the product photo tile. P1002 is opened from the 品号 source, one
 * camera photo and one gallery photo go into fields 0 and 2 of its three template fields, and the
 * product is submitted with an NG data error note. The test then checks that StubServer stored the
 * report with both attachment ids and the product's attachments with their field names. Last, it
 * reopens the product and waits for both images to load back at the sizes written, which tells
 * them apart.
 */
package com.cyvenia.tablet.fragment;

import static com.cyvenia.tablet.fragment.ProductInfoTest.report;
import static com.cyvenia.tablet.fragment.ProductInfoTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirovio.lib.cache.storage.TempStorage;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.StubServer;

/** Product photos: taken by camera and picked from the gallery, uploaded, linked to an NG report, shown again. */
public class ProductPhotoTest extends AppTestBase {

    /**
     * Camera photos are written 64 wide and gallery photos 48 wide, so the widths at the end show
     * which image came back in which field.
     */
    @Test
    public void photosByTemplateAreUploadedLinkedToTheReportAndShownAgain() throws Exception {
        settle();
        login("admin", "admin123");
        find(top(), R.id.btn_product_photo).performClick();
        settle();
        NGProductEditPhotoFragment edit = openProduct((NGProductListFragment) top());
        LinearLayout groups = (LinearLayout) find(edit, R.id.group_photo);
        // The three fields come from the product's photo template, which openProduct has already
        // waited for.
        assertEquals(3, groups.getChildCount());
        assertEquals("细节-标签", texts(groups.getChildAt(0)));

        // camera into the first field (细节-标签): the host writes the photo where the intent asks
        addPhoto(edit, groups, 0, R.id.menu_camera);
        // Robolectric records the started intent, and the call pops it; the temp file is named
        // after the Uri's last path segment.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        write(new File(TempStorage.getTempFolder(), output.getLastPathSegment()), 64, 48);
        // The results go straight to the fragment with request codes 1 and 3 as passed here; the
        // camera gets null data because its file is already where the Uri points.
        edit.onActivityResult(1, Activity.RESULT_OK, null);
        // gallery into the third field (整体-背面)
        addPhoto(edit, groups, 2, R.id.menu_gallery);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        write(picked, 48, 64);
        edit.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        // A field with one photo has 2 cells, the photo plus the add cell that addPhoto taps at
        // the end; the untouched field 1 has only that add cell, as checked later.
        assertEquals(2, cells(groups, 0).getChildCount());
        assertEquals(2, cells(groups, 2).getChildCount());

        ((CheckBox) find(edit, R.id.input_ng_data_error)).setChecked(true);
        // With the NG data error box ticked, submit first asks for a note.
        find(edit, R.id.btn_submit).performClick();
        settle();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(android.R.id.edit)).setText("照片与实物不符");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The list is back on top at once, while the report and the uploads are waited for on
        // StubServer below.
        assertTrue(top() instanceof NGProductListFragment);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JsonObject report = report("照片与实物不符");
                return report != null && report.getAsJsonArray("attachmentIds").size() == 2;
            }
        });
        JsonObject report = report("照片与实物不符");
        assertEquals(1, report.get("source").getAsInt());
        JsonArray stored = product(402).getAsJsonArray("attachments");
        assertEquals(2, stored.size());
        // Stored attachments follow the field order: field 0 (标签) first and field 2 (背面) second.
        assertEquals("标签", stored.get(0).getAsJsonObject().get("propertyFieldName").getAsString());
        assertEquals("背面", stored.get(1).getAsJsonObject().get("propertyFieldName").getAsString());
        // Only the first attachment id is compared with the product's first stored attachment.
        assertEquals(report.getAsJsonArray("attachmentIds").get(0).getAsLong(), stored.get(0).getAsJsonObject().get("id").getAsLong());

        // shown again from the stand-in once the list is loaded anew (back to the sources, 品号 again)
        NGProductListFragment list = (NGProductListFragment) top();
        // Back to the sources so that openProduct taps 品号 again and the list loads anew.
        list.onBackPressed();
        settle();
        edit = openProduct(list);
        groups = (LinearLayout) find(edit, R.id.group_photo);
        assertEquals(1, cells(groups, 1).getChildCount());
        // The first child of a photo cell is its ImageView.
        final ImageView shot = (ImageView) ((ViewGroup) cells(groups, 0).getChildAt(0)).getChildAt(0);
        final ImageView pick = (ImageView) ((ViewGroup) cells(groups, 2).getChildAt(0)).getChildAt(0);
        // Images load asynchronously, so the test waits until both bitmaps have arrived at 64 and
        // 48 wide.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return width(shot) == 64 && width(pick) == 48;
            }
        });
    }

    private static int width(ImageView image) {
        // Gives 0 while no bitmap has been loaded.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    /**
     * Taps the laid-out 品号 row at position 2, waits until loading ends and P1002 is shown, taps
     * the P1002 row, and waits for the three template fields.
     */
    private NGProductEditPhotoFragment openProduct(NGProductListFragment list) throws Exception {
        final ListView rows = (ListView) find(list, R.id.list);
        final SwipyRefreshLayout refresh = (SwipyRefreshLayout) find(list, R.id.refresh);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing() && texts(rows).contains("P1002");
            }
        });
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains("P1002")) rows.performItemClick(rows.getChildAt(i), i, i);
        final NGProductEditPhotoFragment edit = (NGProductEditPhotoFragment) top();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) find(edit, R.id.group_photo)).getChildCount() == 3;
            }
        });
        settle();
        return edit;
    }

    private static void addPhoto(NGProductEditPhotoFragment edit, LinearLayout groups, int field, int source) throws Exception {
        ViewGroup cells = cells(groups, field);
        // The last cell is the add cell; the menu choice is then handed to onContextItemSelected
        // directly with a fake item.
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        edit.onContextItemSelected(new RoboMenuItem(source));
        settle();
    }

    private static ViewGroup cells(LinearLayout groups, int field) {
        return (ViewGroup) groups.getChildAt(field).findViewById(R.id.view_photo);
    }

    /**
     * Fills the bitmap with blue and saves it as PNG when the name ends in .png, otherwise as
     * JPEG; mkdirs makes the temp folder if it is missing.
     */
    private static void write(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * First stored product with this id, or null.
     */
    private static JsonObject product(long id) {
        for (JsonElement e : StubServer.stored("products").getAsJsonArray())
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }
}
