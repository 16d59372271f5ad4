/*
 * Exercises the scan screen with synthetic camera frames: scan draws a ZXing-encoded code into a
 * grey-scale frame and feeds it to analyzeFrame, openScanner opens the scanner from a list's menu,
 * and waitRows waits for a list to finish refreshing before reading its rows. The single test
 * checks that the sheet-flow list reads only one-dimensional codes and filters by the scanned
 * text. It also checks that the product list reads only QR codes and either reports an unknown
 * product or opens its info screen.
 */
package com.cyvenia.tablet.fragment;

import static com.cyvenia.tablet.fragment.ProductInfoTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** A camera frame holding a code is decoded by the scan screen and its text goes back to the screen that asked. */
public class BarCodeScanTest extends AppTestBase {

    @Test
    public void oneDimensionalCodeFiltersSheetFlowsAndQrCodeOpensProductInfo() throws Exception {
        settle();
        login("admin", "admin123");
        chooseCraft("注塑");
        find(top(), R.id.btn_inventory).performClick();
        settle();

        // one-dimensional (type 0) from the sheet-flow list: a QR frame is not read, a Code 128 frame is
        find(top(), R.id.btn_inv_sheet_flow).performClick();
        settle();
        InvSheetFlowListFragment sheets = (InvSheetFlowListFragment) top();
        assertTrue(waitRows(sheets).contains("CG-0801"));
        BarCodeScanFragment scan = openScanner(sheets);
        // The QR frame gives no result and the scanner stays on top; the Code 128 frame decodes
        // and returns to the list, which then keeps only the scanned sheet.
        assertNull(scan(scan, BarcodeFormat.QR_CODE, "XS-0802"));
        assertTrue(top() == scan);
        assertEquals("XS-0802", scan(scan, BarcodeFormat.CODE_128, "XS-0802"));
        assertTrue(top() == sheets);
        String rows = waitRows(sheets);
        assertTrue(rows, rows.contains("XS-0802") && !rows.contains("CG-0801") && !rows.contains("DB-0803"));

        // QR (type 1) from the product list: an unknown product is told, a known one opens its info
        activity.getFragmentNavigator().goBack();
        settle();
        find(top(), R.id.btn_product_info).performClick();
        settle();
        scan = openScanner(top());
        // P9999 decodes but names no known product, so msg_product_not_existed is shown as a toast
        // instead of an info screen.
        scan(scan, BarcodeFormat.QR_CODE, "P9999");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.msg_product_not_existed, "P9999").equals(lastToast());
            }
        });
        // A new scanner is opened because the previous one has already returned to the product
        // list.
        scan = openScanner(top());
        assertNull(scan(scan, BarcodeFormat.CODE_128, "P3001"));
        assertEquals("P3001", scan(scan, BarcodeFormat.QR_CODE, "P3001"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait also requires child fragments, because the info screen's details are
                // added as children after it is on top.
                return top() instanceof ProductInfoFragment && top().getChildFragmentManager().getFragments().size() > 0;
            }
        });
        settle();
        String info = texts(top().getView());
        assertTrue(info, info.contains("P3001") && info.contains("电池盖"));
    }

    private BarCodeScanFragment openScanner(androidx.fragment.app.Fragment caller) throws Exception {
        caller.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan_qrcode));
        settle();
        return (BarCodeScanFragment) top();
    }

    /** Hands the scanner a 400x300 camera frame with the code drawn in its middle. */
    private static String scan(BarCodeScanFragment scan, BarcodeFormat format, String text) throws Exception {
        // The code is asked for 200 wide, and 200 tall for QR but 80 for linear formats; ZXing may
        // return a larger matrix, so placement below uses its actual size.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 200, format == BarcodeFormat.QR_CODE ? 200 : 80);
        int width = 400, height = 300;
        byte[] frame = new byte[width * height];
        Arrays.fill(frame, (byte) 255);
        // Centres the code in the frame, e.g. a 200x200 QR gets left 100 and top 50, a 200x80 bar
        // code gets left 100 and top 110.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
        com.google.zxing.Result result = scan.getCameraScan().analyzeFrame(frame, width, height);
        settle();
        return result == null ? null : result.getText();
    }

    private static String waitRows(androidx.fragment.app.Fragment list) throws Exception {
        final ListView rows = list.getView().findViewById(R.id.list);
        final SwipyRefreshLayout refresh = list.getView().findViewById(R.id.refresh);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed: rows present while still refreshing may be the old ones,
                // and a finished refresh may not have laid out any rows yet.
                return !refresh.isRefreshing() && rows.getChildCount() > 0;
            }
        });
        return texts(rows);
    }
}
