/*
 * Builds state-list drawables from resources or drawables, sets view backgrounds while keeping
 * padding, and samples pixel colors along one row of a rendered drawable. getPixelColors is the
 * asynchronous path. It sets the drawable's bounds at subscription, renders and scales the
 * drawable on the io scheduler in extractRowColors, then delivers the color array on the Android
 * main thread.
 */
package com.brirebex.smarthome.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.brirebex.smarthome.base.BaseContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DrawableUtil {

    public static StateListDrawable createSelector(int drawableSelectedId, int drawableNormalId) {
        Drawable drawableSelected = ContextCompat.getDrawable(BaseContext.getContext(), drawableSelectedId);
        Drawable normalSelected = ContextCompat.getDrawable(BaseContext.getContext(), drawableNormalId);
        // Uses the context held by BaseContext, and the selected image also serves as the pressed
        // image.
        return createStateListDrawable(drawableSelected, drawableSelected, normalSelected);
    }

    public static StateListDrawable createStateListDrawable(Drawable selected, Drawable pressed, Drawable normal) {
        StateListDrawable res = new StateListDrawable();

        // StateListDrawable picks the first entry that matches. So selected wins over pressed, and
        // the empty state set must stay last as the fallback.
        res.addState(new int[] {android.R.attr.state_selected}, selected);
        res.addState(new int[] {android.R.attr.state_pressed}, pressed);
        res.addState(new int[] {}, normal);

        return res;
    }

    public static StateListDrawable createSelectorFromResources(Context ctx, int selectedId, int defaultId) {

        Drawable selected = getDrawable(ctx,selectedId);
        Drawable normal = getDrawable(ctx,defaultId);
        return createStateListDrawable(selected, selected, normal);
    }

    public static Drawable getDrawable(Context ctx, int id) {
        // Resource id 0 yields a transparent drawable instead of a resource lookup.
        if(id==0){
            return new ColorDrawable(Color.TRANSPARENT);
        }
        return ResourcesCompat.getDrawable(ctx.getResources(),id,ctx.getTheme());
    }

    public static Observable<int[]> getPixelColors(final Drawable drawable, final int width) {
        return Observable.just(drawable)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> setBoundsToIntrinsic(drawable))
                // samples a row of the requested width
                .map(emitted -> extractRowColors(width, emitted))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void setBoundsToIntrinsic(Drawable drawable) {
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
    }

    private static int[] extractRowColors(int width, Drawable drawable) {
        final int drawableWidth = drawable.getIntrinsicWidth();
        final int drawableHeight = drawable.getIntrinsicHeight();
        // createBitmap rejects non-positive sizes, so the drawable needs a positive intrinsic
        // width and height.
        final Bitmap resultBitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(resultBitmap);
        drawable.draw(canvas);
        // Scales to the requested width and keeps the aspect ratio. For example, a 200x100
        // drawable with width 50 becomes 50x25, and row y = 12 is sampled.
        Bitmap rowBitmap = Bitmap.createScaledBitmap(
                resultBitmap,
                width,
                (int) ((float) (drawableHeight * width) / drawableWidth),
                true
        );
        int y = rowBitmap.getHeight() / 2;
        // createScaledBitmap can return the source bitmap itself when the size is unchanged. For
        // that reason the source is recycled only when a new bitmap was made.
        if (resultBitmap != rowBitmap) {
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }
        int[] rowColors = new int[width];

        for (int x = 0; x <= (width - 1); x++) {
            final int pixel = rowBitmap.getPixel(x, y);
            // Splitting the pixel into its channels and joining them again gives back the same
            // ARGB int.
            rowColors[x] = Color.argb((pixel >>> 24), (pixel >> 16 & 255), (pixel >> 8 & 255), (pixel & 255));
        }

        return rowColors;
    }


    public static void setViewBackground(View view, Drawable drawable) {

        // Padding is read first and reapplied afterwards, because setting a background can replace
        // it with the drawable's own padding.
        final int bottom = view.getPaddingBottom();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int left = view.getPaddingLeft();

        if (Build.VERSION.SDK_INT >= 16) { // JellyBean
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        //set paddings
        view.setPadding(left,top,right,bottom);
    }

}
