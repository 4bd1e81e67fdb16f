/*
 * Shows the first-run guide: three full-screen images in a ViewPager, with an indicator that
 * follows the selected page. The skip control on every page and the button on the last page both
 * store true under "isFirst" plus the version name, then open MainActivity and finish.
 * SplashActivity reads that key to decide whether to show this guide again.
 */
package com.brirebex.smarthome.wifiapp.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.brirebex.smarthome.base.CheckedBaseFragment;
import com.brirebex.smarthome.base.ui.widget.IndicatorLinLayout;
import com.brirebex.smarthome.base.util.AppInfoUtils;
import com.brirebex.smarthome.base.util.PreferenceUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.main.MainActivity;

import java.util.ArrayList;

/**
 * 引导页
 */

public class WelcomeActivity extends CheckedBaseFragment {
    /**
     * Array order is page order; adding an entry adds a page and moves the finish button to the
     * new last page.
     */
    private int[] guideImages = new int[] {
            R.drawable.main_guide1,
            R.drawable.main_guide2,
            R.drawable.main_guide3
    };

    private ArrayList<View> guideViews;

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.indicatorLin)
    IndicatorLinLayout indicatorLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题，需在setContentView前调用
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_welcome);
        // The fields are assigned directly with findViewById.
        pager = (ViewPager) findViewById(R.id.pager);
        indicatorLin = (IndicatorLinLayout) findViewById(R.id.indicatorLin);
        // Highlights the first dot before any page-change callback arrives.
        indicatorLin.setIndicatorSelected(0);
        // 初始化引导图片列表
        guideViews = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
            // Inflating with a null parent drops the item root's layout parameters.
            View view = getLayoutInflater().inflate(R.layout.item_enter, null);
            ((ImageView)view.findViewById(R.id.image_top)).setImageResource(guideImages[i]);
            // 设置Item添加到Views列表最后
            guideViews.add(view);
        }

        // 设置数据
        pager.setAdapter(new GuidePagerAdapter());
        // 设置翻页效果和监听
        pager.setPageTransformer(true, new GuidePageTransformer());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                indicatorLin.setIndicatorSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * 引导页面数据适配器
     */
    final class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 返回Item总个数
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt views are reused, so destroyItem must remove each one before it is
            // added again; a view that still has a parent cannot be added.
            container.addView(guideViews.get(position));
            // Re-set on every instantiation; the skip action is the same on every page.
            guideViews.get(position).findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing true under the versioned key stops the splash from showing this
                    // guide again for this version.
                    PreferenceUtils.put(WelcomeActivity.this, "isFirst" + AppInfoUtils.getVersionName(WelcomeActivity.this), true);
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            });
            Button getinButton = (Button)guideViews.get(position).findViewById(R.id.finish);
            // 判断Item3(也就是引导页最后一个页面)，开启按钮控件点击设置
            if (position == guideViews.size()-1) {
                getinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.put(WelcomeActivity.this, "isFirst" + AppInfoUtils.getVersionName(WelcomeActivity.this), true);
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                });
            } else {
                // INVISIBLE keeps the button's space in the layout, so the page layout does not
                // shift.
                getinButton.setVisibility(View.INVISIBLE);
            }
            return guideViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(guideViews.get(position));
        }
    }
    /**
     * 翻页效果：离开的页面缩小并淡出
     */
    static final class GuidePageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page width away are fully transparent.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            // Offset 0.1 gives scale 0.9 and alpha 0.95; offset 0.5 clamps scale to 0.85 with
            // alpha 0.75; at ±1 the alpha is 0.5.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - Math.abs(position) * 0.5f);
        }
    }
}
