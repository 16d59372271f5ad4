package com.mirovio.skeleton.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The host of a FragmentNavigator: makes the fragments and is told about navigation. */
public interface FragmentController {

    enum InterceptionResult {
        /** Show the fragment. */
        Through,
        /** The controller navigated to another fragment first; the target waits for continueFromInterception. */
        Insert,
        /** Show nothing. */
        Interrupted
    }

    /** Returns a new fragment for the tag. */
    Fragment getFragment(String tag);

    InterceptionResult onFragmentWillShow(String tag, Fragment fragment, Bundle args);

    void onFragmentShown(String tag, Fragment fragment);

    void onGoBack(String tag, int numGoBack);

    FragmentActivity getActivity();
}
