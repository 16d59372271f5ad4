package com.mirovio.skeleton.controller;

import android.view.KeyEvent;

/** Implemented by fragments that want key events before the activity; true means consumed. */
public interface FragmentKeyPressedListener {

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
