/*
 * Keeps each child's view state inside this layout's own saved-state entry instead of the
 * window-wide container that Android fills by view id. The two dispatch overrides stop the default
 * walk into the children. onSaveInstanceState then saves the children into a private SparseArray
 * and packs it, with the FrameLayout's own state, into a Bundle. onRestoreInstanceState unpacks
 * the Bundle the same way.
 */
package com.mirovio.skeleton.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

/**
 * A layout that saves its children's state inside its own saved state, keyed by its own id, so
 * that several instances holding children with the same ids do not clash.
 */
public class SaveStateLayout extends FrameLayout {

    public SaveStateLayout(Context context) {
        super(context);
    }

    public SaveStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this view under its own id. The children are not written into the shared
        // container, where equal ids in another instance would overwrite them.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SparseArray<Parcelable> children = new SparseArray<>();
        // Each instance has its own SparseArray, so children with equal ids in two layouts end up
        // in separate arrays.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).saveHierarchyState(children);
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putSparseParcelableArray("children", children);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state made by onSaveInstanceState above; the layout needs an id
        // for that state to be saved and restored at all.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        SparseArray<Parcelable> children = bundle.getSparseParcelableArray("children");
        // Children are matched to their saved state by id within this layout's private array.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).restoreHierarchyState(children);
    }
}
