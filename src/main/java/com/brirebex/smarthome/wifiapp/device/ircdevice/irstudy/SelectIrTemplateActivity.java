/*
 * Lets the user pick one of four IR key templates before learning keys. A ViewPager shows one
 * preview image per template, with a matching row of dot indicators, and each page change updates
 * the title to the base title plus the 1-based page number and highlights the matching dot. The
 * submit button opens IrDeviceStudyActivity with the current page index as the template index.
 * About 80 ms after creation a touch listener is installed on the pager to swallow mostly vertical
 * drags, and an ActivityFinishEvent tagged "rxbus_irdev" closes the screen with a fade.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.DrawableUtil;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectIrTemplateActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.indicatorLL)
    LinearLayout mIndicatorLL;
    @BindView(R.id.submitTV)
    TextView mSubmitTV;

    ViewPager.SimpleOnPageChangeListener pageChangeListener;

    /**
     * Its length drives the page fragments, the indicator dots and the adapter count, so all three
     * stay in step.
     */
    int[]         templateIcons;
    List<Fragment> fragments;

    String    baseTitle;
    String accessUuid;

    public static void start(Activity activity,String uuid) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(SelectIrTemplateActivity.class)
                .configureAndStart(intent -> intent.putExtra("uuid",uuid));
    }

    @Override
    public String needCheckVaildAccessUUID() {
        if (TextUtils.isEmpty(accessUuid)) {
            return null;
        }
        return accessUuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_ir_selecttemplate);
        accessUuid = getIntent().getStringExtra("uuid");
        ButterKnife.bind(this);
        RxBusHelper.register(this);

        fragments = new ArrayList<>();

        // Captured before any setTitle call, so page numbers are appended to the original title
        // instead of piling up.
        baseTitle = getTitle().toString();

        templateIcons = new int[]{
                R.drawable.ir_custom_template1,
                R.drawable.ir_custom_template2,
                R.drawable.ir_custom_template3,
                R.drawable.ir_custom_template4};

        // One dot and one page per icon in the same order, so dot i belongs to page i.
        for (int i = 0; i < templateIcons.length; i++) {
            addIndicatorImageView();
            fragments.add(DrawableItemFragment.newInstance(templateIcons[i]));
        }

        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: position 0 gives baseTitle + "1", position 3 gives baseTitle + "4".
                setTitle(baseTitle + (position + 1));

                for (int i = 0; i < templateIcons.length; i++) {
                    View view = mIndicatorLL.getChildAt(i);
                    // Skips a missing child rather than failing when there are fewer dots than
                    // icons.
                    if (view != null) {
                        view.setSelected(i == position);
                    }
                }
            }
        };

        mViewPager.addOnPageChangeListener(pageChangeListener);

        mViewPager.setAdapter(new TemplatePagerAdapter(getSupportFragmentManager()));
        // With four pages, this keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setCurrentItem(0);
        // Selecting the page that is already current does not report a selection, so the listener
        // is called directly to set the first title and dot.
        pageChangeListener.onPageSelected(0);

        mSubmitTV.setText(R.string.select_ir_select);

        // Clicks stop being delivered once the activity is destroyed.
        com.jakewharton.rxbinding.view.RxView.clicks(mSubmitTV)
                .compose(this.bindUntilDestoryEvent())
                .subscribe(this::onSubmitClicked, Throwable::printStackTrace);

        DelayedTasks.runDelayedOnMain(80L, this::interceptHorizontalSwipe);
    }

    /**
     * 提交按钮点击
     */
    private void onSubmitClicked(Void aVoid) {
        // Page index 0–3 becomes the template index that IrDeviceStudyActivity switches on.
        int position = mViewPager.getCurrentItem();
        IrDeviceStudyActivity.start(this, accessUuid,position);
    }

    private void addIndicatorImageView() {
        ImageView imageView = new ImageView(this);

        // Each dot is 6.5 dp square with 8 dp / 2 = 4 dp on each side, leaving 8 dp between
        // neighbouring dots.
        int vSize = DensityUtils.dpToPx(this, 6.5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                vSize, vSize
        );
        int margins = (int) (DensityUtils.dpToPx(BaseContext.getContext(), 8) / 2.0d);
        layoutParams.leftMargin = layoutParams.rightMargin = margins;

        imageView.setLayoutParams(layoutParams);

        GradientDrawable normalDot = new GradientDrawable();
        normalDot.setColor(0xfff0f0f0);
        normalDot.setShape(GradientDrawable.OVAL);

        GradientDrawable selectedDot = new GradientDrawable();
        selectedDot.setColor(ContextCompat.getColor(BaseContext.getContext(), R.color.colorPrimary));
        selectedDot.setShape(GradientDrawable.OVAL);

        // Built from the primary-colour dot and the pale 0xfff0f0f0 dot; onPageSelected switches
        // between them through setSelected.
        Drawable listDrawable = DrawableUtil.createStateListDrawable(selectedDot, selectedDot, normalDot);

        imageView.setImageDrawable(listDrawable);

        mIndicatorLL.addView(imageView);
    }

    final class TemplatePagerAdapter extends FragmentPagerAdapter {

        TemplatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in onCreate rather than creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return templateIcons.length;
        }
    }

    // Consumes mostly vertical moves so the pager only reacts to horizontal swipes
    private void interceptHorizontalSwipe() {
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the first pointer is tracked; its down position is the reference
                        // for later moves.
                        startX = event.getX(0);
                        startY = event.getY(0);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float currentX = event.getX(0);
                        float currentY = event.getY(0);

                        // Example: a move of dx 10, dy 30 returns true and the pager never sees
                        // it; dx 30, dy 10 falls through to false, and an equal dx and dy is not
                        // consumed either.
                        if (Math.abs(startX - currentX) < Math.abs(startY - currentY)) {
                            return true;
                        }

                        break;
                }
                return false;
            }
        });
    }

    @Subscribe
            (
                    tags = {
                    @Tag("rxbus_irdev")
            }
            )
    public void onEvent(ActivityFinishEvent event) {
        // Swaps the default close animation for a fade.
        overridePendingTransition(R.anim.ui_fade_in, R.anim.ui_fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
