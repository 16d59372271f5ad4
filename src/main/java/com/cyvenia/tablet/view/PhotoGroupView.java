/*
 * Shows a list of cached images as a grid of square tiles, each taking an equal share of the
 * columns. In edit mode each tile also gets a remove icon, and an add button follows the last
 * tile. Callers pass the list through setCacheStorageList; if the view has no measured width yet,
 * the list is held and the tiles are built from onMeasure, because tile size comes from that
 * width. Clicks on a tile, a remove icon or the add button go to the one registered listener. The
 * editable flag must be set before the list is passed for it to affect the tiles.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.cyvenia.tablet.R;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.util.BitmapUtil;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.view.AsyncImageView;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.List;

public class PhotoGroupView extends GridLayout {

    public static interface OnPhotoGroupItemClickListener {

        void onItemClick(PhotoGroupView photoGroup, View view,
                CacheStorage storage, int index);

        void onPhotoRemoved(View view, CacheStorage storage);

        void onAddPhotoButtonClick(View view);
    }

    /**
     * Set when a list arrives before the width is known; onMeasure then builds the tiles and
     * clears the flag.
     */
    private boolean mNeedSetRealAdapter;

    /**
     * Pixel gap between tiles, read from the default_gap dimension and used in the tile-size
     * formula.
     */
    private int mDefaultGap;

    /**
     * Read at build time to decide whether tiles get remove icons and whether an add button is
     * appended.
     */
    private boolean mEditable;

    private String mTaskTagHolder;

    /**
     * The last list passed in; remove clicks delete from this same list object, so
     * getCacheStorageList reflects removals.
     */
    private List<CacheStorage> mStorageHolder;

    private OnPhotoGroupItemClickListener mOnPhotoGroupItemClickListener;

    private Fragment mFragment;

    /**
     * Non-null only after a build done in edit mode; reset at the start of every build's button
     * step.
     */
    private Button mAddBtn;

    public PhotoGroupView(Context context) {
        super(context);
        init();
    }

    public PhotoGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public PhotoGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs,
                R.styleable.PhotoGroupView);
        try {
            mDefaultGap = context.getResources().getDimensionPixelOffset(
                    R.dimen.default_gap);
            // Attribute index 0 of the PhotoGroupView styleable turns on edit mode and defaults to
            // off; mAddBtn is still null here, so only the flag is set.
            setAddingButtonEnabled(t.getBoolean(0, false));
        }
        finally {
            t.recycle();
        }
        init();
    }

    public void init() {
        setUseDefaultMargins(true);
        setAlignmentMode(ALIGN_BOUNDS);
    }

    public void setOnPhotoGroupItemClickListener(
            OnPhotoGroupItemClickListener l) {
        mOnPhotoGroupItemClickListener = l;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * When a build was deferred, the first measure supplies the width that tile sizes need, the
     * tiles are built, and a second measure sizes the new children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mNeedSetRealAdapter) {
            setCacheStorageInternal(mTaskTagHolder, mStorageHolder);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mNeedSetRealAdapter = false;
        }
    }

    public void setCacheStorageList(List<CacheStorage> storages) {
        setCacheStorageList(null, storages);
    }

    /**
     * At zero width every tile would be sized from a width of 0, so the build waits for onMeasure.
     * The task tag is stored only in that deferred case; the immediate path passes it straight
     * through.
     */
    public void setCacheStorageList(final String taskTag,
            List<CacheStorage> storages) {
        mStorageHolder = storages;

        if (getMeasuredWidth() <= 0) {
            mNeedSetRealAdapter = true;
            mTaskTagHolder = taskTag;
        }
        else {
            setCacheStorageInternal(taskTag, storages);
        }
    }

    public List<CacheStorage> getCacheStorageList() {
        return mStorageHolder;
    }

    /**
     * Rebuilds all children from scratch: one FrameLayout tile per storage in list order, then the
     * add button last in edit mode. When Checker.isEmpty reports the list empty, no tiles are
     * built.
     */
    private void setCacheStorageInternal(final String taskTag,
            final List<CacheStorage> storageList) {
        removeAllViews();
        if (!Checker.isEmpty(storageList)) {
            for (final CacheStorage storage : storageList) {

                final FrameLayout frameLayout = new FrameLayout(SkeletonUtil.getStyledContext());

                final LayoutParams params = createGridLayoutParams();

                frameLayout.setLayoutParams(params);

                addView(frameLayout);

                AsyncImageView view = new AsyncImageView(SkeletonUtil.getStyledContext());
                view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                // The loader's bounds match the tile's square side computed in
                // createGridLayoutParams.
                view.getAdapter().setBoundWidth(params.width);
                view.getAdapter().setBoundHeight(params.height);
                view.getAdapter().setResizeMode(BitmapUtil.ResizeMode.Fill);
                view.getAdapter().setDensity(0);
                view.getAdapter().setLoadingImageRes(R.drawable.ic_image_loading);
                view.getAdapter().setFailedImageRes(R.drawable.ic_image_holder);

                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A non-null task tag selects the tagged setImage overload.
                if (taskTag != null)
                    view.setImage(taskTag, storage);
                else
                    view.setImage(storage);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnPhotoGroupItemClickListener == null)
                            return;

                        // The index is looked up at click time, so it follows the list after
                        // removals. For example, once the first of three photos is removed, the
                        // old second tile reports 0.
                        mOnPhotoGroupItemClickListener.onItemClick(
                                PhotoGroupView.this, view, storage,
                                storageList.indexOf(storage));
                    }
                });

                frameLayout.addView(view);

                if (mEditable) {
                    ImageView removeImageView = new ImageView(SkeletonUtil.getStyledContext());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.TOP | Gravity.END;

                    removeImageView.setLayoutParams(layoutParams);
                    removeImageView.setImageResource(R.drawable.btn_remove);
                    removeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tile and its list entry are removed together, which keeps grid
                            // and list in step without a rebuild.
                            ViewUtil.removeViewFromParent(frameLayout);
                            storageList.remove(storage);

                            if (mOnPhotoGroupItemClickListener != null)
                                    mOnPhotoGroupItemClickListener.onPhotoRemoved(view, storage);
                        }
                    });
                    frameLayout.addView(removeImageView);
                }
            }
        }
        mAddBtn = null;
        if (mEditable) {
            mAddBtn = new Button(RuntimeContext.getApplication());
            mAddBtn.setLayoutParams(createGridLayoutParams());
            mAddBtn.setBackgroundResource(R.drawable.btn_add_photo);
            mAddBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnPhotoGroupItemClickListener == null)
                        return;

                    mOnPhotoGroupItemClickListener.onAddPhotoButtonClick(view);
                }
            });
            addView(mAddBtn);

            // Lets the fragment attach a context menu to the add button, which callers open with
            // showContextMenu.
            if (mFragment != null) {
                mFragment.registerForContextMenu(mAddBtn);
            }
        }
    }

    private int getViewWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private LayoutParams createGridLayoutParams() {
        // Splits the inner width so that columns plus the gaps between them fill it. For example,
        // width 1000, no padding, gap 20 and 3 columns give (1000+20)/3-20 = 320, and 3*320+2*20 =
        // 1000. Integer division rounds down.
        int width = (getViewWidth() + mDefaultGap) / getColumnCount() - mDefaultGap;
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        return layoutParams;
    }

    /**
     * Only shows or hides an existing add button; tiles keep or lack their remove icons until the
     * next build.
     */
    public void setAddingButtonEnabled(boolean enabled) {
        mEditable = enabled;
        if (mAddBtn != null)
            mAddBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isAddingButtonEnabled() {
        return mEditable;
    }

}
