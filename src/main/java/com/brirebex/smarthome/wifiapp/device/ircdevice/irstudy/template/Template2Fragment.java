/*
 * One infrared remote template screen with fourteen key views, each mapped to a fixed key index
 * from 0 to 13. setupRecycler gives every view the shared click and long-click handlers, tags it
 * with its key index and records it in keyViews. addKeyItem relabels a key and onKeyChanged draws
 * a key-code badge on its view. Badges need views that have been laid out, so a global-layout
 * stream waits briefly after each layout pass and then repaints badges from keyStates.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.R;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class Template2Fragment extends BaseIrTemplateFragment {

    @BindView(R.id.contentTv1) TextView mContentTv1;
    @BindView(R.id.contentTv2) TextView mContentTv2;
    @BindView(R.id.contentTv3) TextView mContentTv3;
    @BindView(R.id.contentTv4) TextView mContentTv4;
    @BindView(R.id.contentTv5) TextView mContentTv5;
    @BindView(R.id.img_top) ImageView mImgTop;
    @BindView(R.id.img_left) ImageView mImgLeft;
    @BindView(R.id.img_right) ImageView mImgRight;
    @BindView(R.id.img_bottom) ImageView mImgBottom;
    @BindView(R.id.img_center) TextView mImgCenter;
    @BindView(R.id.irBtn1) TextView mIrBtn1;
    @BindView(R.id.irBtn2) TextView mIrBtn2;
    @BindView(R.id.irBtn3) TextView mIrBtn3;
    @BindView(R.id.irBtn4) TextView mIrBtn4;

    /**
     * Maps each key index to its view. It is filled in setupRecycler and cleared in onDestroy, and
     * addKeyItem and onKeyChanged look views up through it.
     */
    android.support.v4.util.ArrayMap<Integer, View> keyViews;

    /**
     * Fixed table from view id to key index. The indexes do not follow layout order: for example,
     * img_center is 2, img_top is 3 and img_bottom is 4. Any other id gives -1.
     */
    @Override
    public final int toKeyIndex(int viewId) {
        int keyIndex = -1;

        switch (viewId) {
            case R.id.contentTv1:
                keyIndex = 0;
                break;

            case R.id.contentTv2:
                keyIndex = 1;
                break;

            case R.id.contentTv3:
                keyIndex = 7;
                break;

            case R.id.contentTv4:
                keyIndex = 8;
                break;

            case R.id.contentTv5:
                keyIndex = 9;
                break;

            case R.id.img_top:
                keyIndex = 3;
                break;

            case R.id.img_left:
                keyIndex = 5;
                break;

            case R.id.img_right:
                keyIndex = 6;
                break;

            case R.id.img_bottom:
                keyIndex = 4;
                break;

            case R.id.img_center:
                keyIndex = 2;
                break;

            case R.id.irBtn1:
                keyIndex = 10;
                break;

            case R.id.irBtn2:
                keyIndex = 11;
                break;

            case R.id.irBtn3:
                keyIndex = 12;
                break;

            case R.id.irBtn4:
                keyIndex = 13;
                break;
        }

        return keyIndex;
    }

    /**
     * No arguments are stored; the empty bundle only gives the fragment a non-null arguments
     * object.
     */
    public static Template2Fragment newInstance() {
        Bundle args = new Bundle();
        Template2Fragment fragment = new Template2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so the map exists before setupRecycler fills it.
        keyViews = new android.support.v4.util.ArrayMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_ir_template2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Relies on the ButterKnife fields bound in onCreateView, since every view in the array is
     * used directly.
     */
    @Override
    protected final void setupRecycler() {

        ButterKnife.apply(new View[]{mContentTv1, mContentTv2, mImgCenter, mImgTop, mImgBottom,
                mImgLeft, mImgRight, mContentTv3, mContentTv4, mContentTv5,
                mIrBtn1, mIrBtn2, mIrBtn3, mIrBtn4
        }, new ButterKnife.Action<View>() {

            @Override
            public final void apply(View view, int index) {
                view.setOnClickListener(clickListener);
                view.setOnLongClickListener(Template2Fragment.this::onKeyLongClick);

                int id = view.getId();
                int keyIndex = toKeyIndex(id);
                // The key index is stored as a view tag under R.id.irkeydataIndex, and keyViews
                // maps the same index back to the view.
                view.setTag(R.id.irkeydataIndex, keyIndex);
                keyViews.put(keyIndex, view);
            }
        });

        // notify key indicator change after view created
        View parentView = getView();
        if (parentView != null) {
            // Each layout event is delayed 120 ms, at most five are taken, and the stream ends on
            // PAUSE. refreshKeyIndicators also unsubscribes it once it has applied states.
            this.refreshSubscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(parentView)
                .compose(this.<Void>bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.PAUSE))
                .delay(120L, TimeUnit.MILLISECONDS)
                .take(5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshKeyIndicators, Throwable::printStackTrace);
        }
    }

    Subscription refreshSubscription;

    final int defaultIndex = 0;

    private void refreshKeyIndicators(Void aVoid) {
        // With no states yet it returns without unsubscribing, so a later layout event (within the
        // five taken) tries again.
        if (CollectionUtils.isEmpty(keyStates)) {
            return;
        }

        for (Integer i : keyStates.keySet()) {
            int keyCode = keyStates.get(i).keyCode;
            // Entries with a negative keyCode are skipped and get no badge from this pass.
            if (keyCode >= 0) {
                onKeyChanged(i, keyCode);
            }
        }

        DelayedTasks.unsubscribe(refreshSubscription);
    }

    @Override
    protected void addKeyItem(int keyState, String newKeyName) {
        // keyState is used as the key index into keyViews. An index with no view is ignored, and
        // image keys are not relabelled because only TextViews take text.
        View keyView = keyViews.get(keyState);
        if (keyView == null) {
            return;
        }

        if (keyView instanceof TextView) {
            ((TextView) keyView).setText(newKeyName);
        }
    }

    @Override
    protected final void onKeyChanged(int keyIndex, int keyCode) {
        View keyView = keyViews.get(keyIndex);
        if (keyView == null) {
            return;
        }

        // The badge text is the key code as a string, so 12 becomes "12". The callback draws the
        // drawable that the badge helper supplies onto the canvas, with both offsets 0.
        irControl.drawBadgeWithCallback(keyView, String.valueOf(keyCode),
            (tv, canvas, drawable) -> drawDrawableOnCanvas(tv, canvas, drawable), 0, 0);
    }

    private static void drawDrawableOnCanvas(View view, Canvas canvas, Drawable drawable) {
        if (drawable == null || canvas == null) {
            return;
        }

        drawable.draw(canvas);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the key view references when the fragment is destroyed.
        if (keyViews != null) {
            keyViews.clear();
            keyViews = null;
        }
    }
}
