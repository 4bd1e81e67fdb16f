/*
 * Shows one drawable resource, chosen by an int id passed in the fragment arguments, in an
 * ImageView. onCreate reads the id, and onCreateView inflates the layout once and keeps it when
 * the view is recreated. Once the activity exists, the drawable is resolved off the main thread,
 * cached in a field and set on the ImageView on the main thread.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.brirebex.smarthome.base.BaseFragment;
import com.brirebex.smarthome.wifiapp.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DrawableItemFragment extends BaseFragment {

    /**
     * Resource id from the "drawableid" argument. It stays 0 when there are no arguments, and any
     * value of 0 or below makes onActivityCreated load nothing.
     */
    int drawableId;

    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    View rootView;

    ImageView imageView;

    /**
     * Cache of the loaded drawable, so a later onActivityCreated reuses it instead of resolving
     * the resource again.
     */
    Drawable drawable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            this.drawableId = arguments.getInt("drawableid", 0);
        }
    }

    /**
     * Stores the id in the arguments bundle under the same "drawableid" key that onCreate reads,
     * so the id survives re-creation of the fragment by the system.
     */
    public static DrawableItemFragment newInstance(int drawableId) {
        Bundle args = new Bundle();
        args.putInt("drawableid", drawableId);
        DrawableItemFragment fragment = new DrawableItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_ir_template_item, container, false);
            imageView = rootView.findViewById(R.id.image);
        } else {
            // A reused rootView can still be attached to its old container. Detaching it first
            // avoids the error Android raises when a view that already has a parent is added
            // again.
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The drawable is resolved on an io thread and delivered on the main thread. The stream is
        // bound to the destroy event, so a result that arrives after destruction is dropped.
        Observable.create(new Observable.OnSubscribe<Drawable>() {
            @Override
            public final void call(Subscriber<? super Drawable> subscriber) {
                // With an id of 0 or below the stream completes without emitting, and the image is
                // left unchanged.
                if (drawableId > 0) {
                    if (drawable == null) {
                        drawable = ContextCompat.getDrawable(getActivity(), drawableId);
                    }
                    subscriber.onNext(drawable);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.<Drawable>bindUntilDestoryEvent())
            .subscribe(this::setImage, Throwable::printStackTrace);
    }

    private void setImage(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

}
