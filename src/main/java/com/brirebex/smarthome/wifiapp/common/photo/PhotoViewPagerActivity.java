/*
 * Shows a list of image paths or URLs as swipeable, zoomable pages with an "n/total" counter.
 * start() puts the list in the Intent under "imgs"; onCreate finishes when it is null or empty,
 * otherwise wraps it in ImagePagerAdapter and updates the counter on each page change. The adapter
 * builds one PhotoView per page and has Glide load it, as a File for strings starting with "/" and
 * as a string otherwise.
 */
package com.brirebex.smarthome.wifiapp.common.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.R;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 示例
 * PhotoViewPagerActivity.start(getContext(), items);
 */
public class PhotoViewPagerActivity extends BaseActivity {

    ViewPager viewPager;
    TextView pageIndexView;
    ImagePagerAdapter adapter;

    private ArrayList<String> imageUrls;

    /**
     * 见PhotoViewPagerActivity示例
     */
    public static void start(Context context, ArrayList<String> imgs) {
        // Logs the list at error level on every launch.
        Log.e("PhotoViewPagerActivity", "imgs:" + imgs);
        Intent intent = new Intent(context, PhotoViewPagerActivity.class);
        intent.putStringArrayListExtra("imgs", imgs);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isOk = false;
        Intent intents = getIntent();
        if (intents != null) {
            Bundle bundle = intents.getExtras();
            if (bundle != null) {
                this.imageUrls = bundle.getStringArrayList("imgs");
                // An empty list is treated like a missing one, so the adapter is only built with
                // at least one page.
                if (null != imageUrls && !imageUrls.isEmpty()) {
                    isOk = true;
                }
            }
        }

        if (!isOk) {
            finish();
            return;
        }

        setContentView(R.layout.activity_photoviewpager);

        pageIndexView = (TextView) findViewById(R.id.pageIndexTv);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        adapter = new ImagePagerAdapter(imageUrls);
        // Without the pager view the adapter is built but never attached, and the counter is still
        // set below.
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page positions are zero-based, so the counter gets position + 1, e.g. the
                    // third of five pages shows 3/5.
                    updatePageIndicator(position + 1);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Sets the counter for the first page, since the listener does not report the initial
        // page.
        updatePageIndicator(1);//默认那个停留在第一个位置

    }

    /**
     * Takes a one-based page number; hides the counter when there is no adapter or it has no
     * pages.
     */
    private void updatePageIndicator(int position) {
        if (adapter == null) {
            pageIndexView.setVisibility(View.GONE);
        } else {
            int count = adapter.getCount();
            if (count == 0) {
                pageIndexView.setVisibility(View.GONE);
            } else {
                pageIndexView.setVisibility(View.VISIBLE);
                pageIndexView.setText(position + "/" + count);
            }
        }
    }

    final class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds the same list reference the activity passed in.
         */
        public ArrayList<String> imageUrls;

        ImagePagerAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are keyed by the view itself, since instantiateItem returns the PhotoView it
            // added.
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        private View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String url = imageUrls.get(position);
            // The view is added before any loading, so an empty string still gives a blank page.
            container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (TextUtils.isEmpty(url)) {
                return photoView;
            } else if (url.startsWith("https")) {
                try {
                    Glide.with(container.getContext()).load(url).into(photoView);
                } catch (Exception e) {
                    Log.e("instantiateItem", "", e);
                }
                return photoView;
            } else if (url.startsWith("/")) {
                Glide.with(container.getContext()).load(new File(url)).into(photoView);
            } else {
                Glide.with(container.getContext()).load(url).into(photoView);
            }

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the PhotoView returned by instantiateItem, so removing it undoes that
            // addView.
            container.removeView((View) object);
        }

    }

}
