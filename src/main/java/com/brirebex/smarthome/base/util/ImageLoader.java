package com.brirebex.smarthome.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.zhlc.smarthome.R;

public class ImageLoader {

    private static final String TAG = Logger.getTag(ImageLoader.class);

    private final com.bumptech.glide.b_2<String> requestBuilder;

    private static final com.bumptech.glide.load.c.k<String, com.bumptech.glide.load.c.d> memoryCache =
            new com.bumptech.glide.load.c.k<String, com.bumptech.glide.load.c.d>(150);

    private final com.bumptech.glide.load.resource.bitmap.e transformation;

    private int placeholderResId = -1;

    public ImageLoader(Context context) {
        requestBuilder = g_2.b(context)
                .a(new com.bumptech.glide.load.c.b.a_2(context, memoryCache){

                    @Override
                    protected final String b(Object model, int width, int height) {
                        return ((String) model);
                    }


                })
                .a(String.class)
                .f();
        transformation = new com.bumptech.glide.load.resource.bitmap.e(g_2.a(context).a());
    }

    public ImageLoader(Context context, int placeholderResId) {
        this(context);
        this.placeholderResId = R.drawable.center_user;
    }



    /**
     * 加载网络图片
     * @param url
     * @param imageView
     *
     */
    public final void load(String url, ImageView imageView, com.bumptech.glide.g.f<String, Bitmap> listener, Drawable placeholder){
        loadInternal(url, imageView, null, placeholder, false);
    }
    public final void load(String url, ImageView imageView) {
        loadInternal(url, imageView,null,null, false);
    }

    private void loadInternal(String url, ImageView imageView, com.bumptech.glide.g.f<String, Bitmap> listener, Drawable placeholder, boolean async) {

        com.bumptech.glide.a_2 requestCreator = buildRequest(url, listener, async).a(R.anim.image_fade_in);
        if (placeholder != null) {
            requestCreator.a(placeholder);
        } else if (placeholderResId != -1) {
            requestCreator.b(placeholderResId);
        }

        requestCreator.a(imageView);
    }

    private com.bumptech.glide.a_2 buildRequest(String url, com.bumptech.glide.g.f<String, Bitmap> listener, boolean async) {
        if (async) {
            return requestBuilder.a(url).a(listener).a(new com.bumptech.glide.load.resource.bitmap.d[]{transformation});
        } else {
            return requestBuilder.a(url).a(listener);
        }
    }
}
