/*
 * Loads images from URL strings into ImageViews with Glide, decodes them as bitmaps and fades them
 * in. The constructor prepares one reusable request builder whose URL loader treats each model
 * string as the URL, backed by a URL cache shared by all instances. Each load call starts from
 * that builder, adds the listener and an optional center-crop, applies a placeholder and starts
 * the request into the view.
 */
package com.brirebex.smarthome.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhlc.smarthome.R;

public class ImageLoader {

    private static final String TAG = Logger.getTag(ImageLoader.class);

    private final com.bumptech.glide.BitmapTypeRequest<String> requestBuilder;

    /**
     * Holds up to 150 model-to-GlideUrl entries and is static, so every ImageLoader shares it.
     */
    private static final com.bumptech.glide.load.model.ModelCache<String, com.bumptech.glide.load.model.GlideUrl> memoryCache =
            new com.bumptech.glide.load.model.ModelCache<String, com.bumptech.glide.load.model.GlideUrl>(150);

    private final com.bumptech.glide.load.resource.bitmap.CenterCrop transformation;

    /**
     * -1 means no placeholder resource was given.
     */
    private int placeholderResId = -1;

    public ImageLoader(Context context) {
        requestBuilder = Glide.with(context)
                .using(new com.bumptech.glide.load.model.stream.BaseGlideUrlLoader(context, memoryCache){

                    @Override
                    protected final String getUrl(Object model, int width, int height) {
                        return ((String) model);
                    }


                })
                .from(String.class)
                .asBitmap();
        transformation = new com.bumptech.glide.load.resource.bitmap.CenterCrop(Glide.get(context).getBitmapPool());
    }

    public ImageLoader(Context context, int placeholderResId) {
        this(context);
        this.placeholderResId = placeholderResId;
    }



    /**
     * 加载网络图片
     * @param url
     * @param imageView
     *
     */
    public final void load(String url, ImageView imageView, com.bumptech.glide.request.RequestListener<String, Bitmap> listener, Drawable placeholder){
        loadInternal(url, imageView, listener, placeholder, false);
    }
    public final void load(String url, ImageView imageView) {
        loadInternal(url, imageView,null,null, false);
    }

    private void loadInternal(String url, ImageView imageView, com.bumptech.glide.request.RequestListener<String, Bitmap> listener, Drawable placeholder, boolean async) {

        com.bumptech.glide.BitmapRequestBuilder requestCreator = buildRequest(url, listener, async).animate(R.anim.image_fade_in);
        // A placeholder passed to load takes precedence over the one from the constructor. With
        // neither, no placeholder is set.
        if (placeholder != null) {
            requestCreator.placeholder(placeholder);
        } else if (placeholderResId != -1) {
            requestCreator.placeholder(placeholderResId);
        }

        requestCreator.into(imageView);
    }

    private com.bumptech.glide.BitmapRequestBuilder buildRequest(String url, com.bumptech.glide.request.RequestListener<String, Bitmap> listener, boolean async) {
        // The CenterCrop built from Glide's bitmap pool is applied only when async is true, and
        // both public load methods pass false.
        if (async) {
            return requestBuilder.load(url).listener(listener).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{transformation});
        } else {
            return requestBuilder.load(url).listener(listener);
        }
    }
}
