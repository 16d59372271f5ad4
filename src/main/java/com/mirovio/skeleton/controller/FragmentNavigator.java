package com.mirovio.skeleton.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mirovio.skeleton.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A back stack of fragments in the activity's content view. The first fragment is the root; each
 * later one detaches the screen below it (the instance is kept, its view is rebuilt on return).
 * DialogFragments are shown as dialogs over the current screen.
 */
public class FragmentNavigator {

    public interface FragmentNavigatorGetter {
        FragmentNavigator getFragmentNavigator();
    }

    private final FragmentController mController;
    private final List<Fragment> mStack = new ArrayList<>();
    private String mPendingTag;
    private Bundle mPendingArgs;
    private boolean mGoingBack;

    public FragmentNavigator(FragmentController controller) {
        mController = controller;
    }

    public void navigateTo(String tag) {
        navigateTo(tag, null);
    }

    public void navigateTo(String tag, Bundle args) {
        Fragment fragment = mController.getFragment(tag);
        if (args == null) args = new Bundle();
        fragment.setArguments(args);
        switch (mController.onFragmentWillShow(tag, fragment, args)) {
            case Insert:
                mPendingTag = tag;
                mPendingArgs = args;
                return;
            case Interrupted:
                return;
            default:
                break;
        }
        FragmentTransaction ft = fragmentManager().beginTransaction();
        if (fragment instanceof DialogFragment) {
            ft.add(fragment, tag);
        } else {
            Fragment screen = currentScreen();
            if (screen != null) ft.detach(screen);
            ft.add(android.R.id.content, fragment, tag);
        }
        ft.commitAllowingStateLoss();
        mStack.add(fragment);
        mController.onFragmentShown(tag, fragment);
    }

    public boolean goBack() {
        return goBack(null);
    }

    /**
     * Pops the top fragment. A non-null result reaches the fragment below through
     * onActivityResult(REQUEST_CODE_NAVIGATOR_RESULT, RESULT_OK, data) once its view is rebuilt.
     */
    public boolean goBack(Bundle result) {
        // A dialog being dismissed here calls back into goBack through its onDismiss.
        if (mGoingBack || currentOnRoot()) return false;
        mGoingBack = true;
        mPendingTag = null;
        Fragment top = mStack.remove(mStack.size() - 1);
        final Fragment target = getTopFragment();
        Runnable deliver = result == null ? null : () -> target.onActivityResult(
                Constants.REQUEST_CODE_NAVIGATOR_RESULT, Activity.RESULT_OK, new Intent().putExtras(result));
        boolean dismissed = top instanceof DialogFragment && top.isAdded();
        try {
            if (dismissed) {
                ((DialogFragment) top).dismissAllowingStateLoss();
            } else {
                FragmentTransaction ft = fragmentManager().beginTransaction().remove(top);
                Fragment screen = currentScreen();
                if (screen != null && !(top instanceof DialogFragment)) ft.attach(screen);
                if (deliver != null) ft.runOnCommit(deliver);
                ft.commitAllowingStateLoss();
            }
        } finally {
            mGoingBack = false;
        }
        mController.onGoBack(top.getTag(), 1);
        // The screen below a dialog keeps its view, so the result goes to it right away.
        if (dismissed && deliver != null) deliver.run();
        return true;
    }

    /** Closes the fragment inserted by the controller and shows the interrupted target, if any. */
    public void continueFromInterception() {
        String tag = mPendingTag;
        Bundle args = mPendingArgs;
        goBack();
        if (tag != null) navigateTo(tag, args);
    }

    public boolean currentOnRoot() {
        return mStack.size() <= 1;
    }

    public Fragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    private Fragment currentScreen() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!(mStack.get(i) instanceof DialogFragment)) return mStack.get(i);
        }
        return null;
    }

    private FragmentManager fragmentManager() {
        return mController.getActivity().getSupportFragmentManager();
    }
}
