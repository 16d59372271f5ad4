package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.R;

import org.junit.Test;

public class StartFragmentTest extends AppTestBase {

    @Test
    public void loggedOutStartOpensLoginAndLoginShowsTilesByPermission() throws Exception {
        settle();
        assertTrue(top() instanceof LoginFragment);
        login("qc", "qc123");
        StartFragment start = (StartFragment) top();
        assertTrue(((TextView) find(start, R.id.text_welcome)).getText().toString().contains("(LOCAL)"));
        assertEquals(View.VISIBLE, ((View) find(start, R.id.btn_inspect).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) find(start, R.id.btn_product_photo).getParent()).getVisibility());
        chooseCraft("注塑");
        assertTrue(((TextView) find(start, R.id.text_state)).getText().toString().contains("工艺部门:注塑"));
    }
}
