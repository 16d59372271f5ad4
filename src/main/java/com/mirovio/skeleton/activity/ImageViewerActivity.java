/*
 * Shows a full-screen black ViewPager of images, one AsyncImageView per page, built from the
 * serialized CacheStorage list in the launching intent. The pager creates and destroys pages as
 * the user swipes, and each creation starts a fresh load. The start page comes from the index
 * extra.
 */
package com.mirovio.skeleton.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.view.AsyncImageView;
import com.mirovio.skeleton.Constants;

import java.util.List;

/** Pages through the images of the extra_storage_list extra, starting at extra_index. */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list arrives as a Serializable extra under an unchecked cast, so each element is
        // cast to CacheStorage only when a page passes it to setImage.
        final List<CacheStorage> storages =
                (List<CacheStorage>) getIntent().getSerializableExtra(Constants.EXTRA_STORAGE_LIST);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return storages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AsyncImageView image = new AsyncImageView(ImageViewerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // No task tag is given, and a page recreated after swiping back starts a new load
                // of its storage.
                image.setImage(storages.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter is attached, because ViewPager ignores the index without one; a
        // missing extra starts at the first image.
        pager.setCurrentItem(getIntent().getIntExtra(Constants.EXTRA_INDEX, 0));
        setContentView(pager);
    }
}
