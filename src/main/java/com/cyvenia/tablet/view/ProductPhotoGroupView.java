/*
 * Presents one photo check item: a title, its standard text, and a PhotoGroupView grid of the
 * item's attachments. The Attachment list is the source of truth: each change rebuilds the grid's
 * storage list from it, and removals in the grid are mirrored back by matching cache keys.
 * setFragment, setProduct, setPhotoTemplate and setAttachments must all be called before
 * addPhotoFile or any click, since those paths read the fragment, template, product and list
 * directly.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.fragment.NGProductEditPhotoFragment;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.cache.storage.CacheStorageManager;
import com.mirovio.lib.util.BitmapUtil;
import com.mirovio.skeleton.activity.ImageViewerActivity;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductPhotoGroupView extends FrameLayout {

    @BindView(R.id.text_check_item_name)
    TextView vPhotoName;

    @BindView(R.id.text_check_item_description)
    TextView vDescriptionText;

    @BindView(R.id.view_photo)
    PhotoGroupView vPhotoGroup;

    private LinearLayout.LayoutParams mFieldLayout;

    private NGProductEditPhotoFragment mFragment;

    private List<Attachment> mAttachments;

    private QcCheckItemField mPhotoTemplate;

    private Product mProduct;

    public ProductPhotoGroupView(Context context) {
        super(context);
        init();
    }

    public ProductPhotoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductPhotoGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout into this view before binding, so ButterKnife can fill the three
     * annotated fields by id.
     */
    private void init() {
        inflate(SkeletonUtil.getStyledContext(), R.layout.view_product_photo_group, this);
        ButterKnife.bind(this, this);

        mFieldLayout = new LinearLayout.LayoutParams(-1, -2);
        mFieldLayout.topMargin = ViewUtil.dip2px(20f);
    }

    /**
     * Passing the fragment down lets the grid register its add button for the fragment's context
     * menu.
     */
    public void setFragment(NGProductEditPhotoFragment fragment) {
        mFragment = fragment;
        vPhotoGroup.setFragment(fragment);
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public void setPhotoTemplate(QcCheckItemField photo) {
        mPhotoTemplate = photo;

        // Title joins check item name and field name with a dash; item Seam and field Front give
        // Seam-Front.
        vPhotoName.setText(photo.checkItem.name + "-" + photo.name);
        vDescriptionText.setText(photo.standard);

        vPhotoGroup.setOnPhotoGroupItemClickListener(new PhotoGroupView.OnPhotoGroupItemClickListener() {

            public void onItemClick(PhotoGroupView photoGroup, View view,
                    CacheStorage cacheStorage, int index) {
                // The viewer gets the full current storage list plus the tapped position, so it
                // opens on that photo among all of them.
                Intent intent = new Intent(mFragment.getActivity(), ImageViewerActivity.class);
                intent.putExtra("extra_storage_list",
                        Attachment.getCacheStorages(mAttachments));
                intent.putExtra("extra_index", index);
                mFragment.startActivity(intent);
            }

            @Override
            public void onAddPhotoButtonClick(View view) {
                // Opens the add button's context menu and records this group on the fragment as
                // the one a new photo is added to.
                view.showContextMenu();
                mFragment.setAddingPhotoView(ProductPhotoGroupView.this);
            }

            @Override
            public void onPhotoRemoved(View view, CacheStorage storage) {
                // The grid has already dropped the tile and its storage. This finds the attachment
                // whose cache key equals the storage key and removes it, and does nothing when
                // none matches.
                Attachment attachment = null;
                for (Attachment a : mAttachments) {
                    if (a.getCacheKey().equals(storage.getKey())) {
                        attachment = a;
                        break;
                    }
                }

                if (attachment != null) {
                    mAttachments.remove(attachment);
                }
            }
        });
    }

    public void setAttachments(List<Attachment> attachments) {

        mAttachments = attachments;

        ArrayList<CacheStorage> attachmentStorage = Attachment.getCacheStorages(attachments);
        vPhotoGroup.setCacheStorageList(attachmentStorage);
    }

    public void addPhotoFile(File file) {

        // Files that BitmapUtil does not accept as images are ignored without notice.
        if (!BitmapUtil.isValidImageFile(file))
            return;

        // The absolute path is passed as both arguments of getCache.
        CacheStorage attachmentStorage = CacheStorageManager.getInstance()
                .getCache(file.getAbsolutePath(), file.getAbsolutePath());

        Attachment attachment = Attachment.build(attachmentStorage);
        // Each new attachment is stamped with the template's check item code, its field name and
        // the product's server id.
        attachment.propertyCode = mPhotoTemplate.checkItem.code;
        attachment.propertyFieldName = mPhotoTemplate.name;
        attachment.productId = mProduct.serverId;
        mAttachments.add(attachment);

        // The grid is rebuilt from the updated list, so the new photo appears last, before the add
        // button.
        vPhotoGroup.setCacheStorageList(Attachment.getCacheStorages(mAttachments));
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

}
