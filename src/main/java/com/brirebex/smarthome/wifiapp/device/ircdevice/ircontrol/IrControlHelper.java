/*
 * Helper for the remote-control fragment that replays a saved scene task into key callbacks and
 * draws numbered badges onto views. sendSceneTasks reads the task, hands each recorded button,
 * value and code to keyCallback, and then signals stateCallback once all of them are delivered.
 * drawBadgeWithCallback renders the badge into a bitmap and installs it as the view's background.
 * When the old background is a selector, its pressed and selected states are kept and the badge is
 * layered over the normal state, and bitmaps from earlier badges are recycled.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.GsonUtils;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.wifiapp.R;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Action3;
import rx.schedulers.Schedulers;

/**
 * 遥控器控制的帮助类
 */
public final class IrControlHelper {
    IrKeyCodec keyCodec = new IrKeyCodec();

    private Action3<Integer, Integer, String> keyCallback;
    private Action1<Boolean> stateCallback;

    public final void setKeyCallback(Action3<Integer, Integer, String> callback) {
        keyCallback = callback;
    }

    public final void setStateCallback(Action1<Boolean> callback) {
        this.stateCallback = callback;
    }

    public final void sendSceneTasks(String sceneId, String taskId) {
        // Only observeOn is applied, so runSceneTasks and both callbacks run on the thread that
        // calls this method; only onSent moves to the io scheduler.
        Observable.create(subscriber -> runSceneTasks(sceneId, taskId, subscriber))
                .observeOn(Schedulers.io())
                .subscribe(IrControlHelper::onSent, Throwable::printStackTrace);
    }

    private void runSceneTasks(String sceneId, String taskId, Subscriber subscriber) {
        try {
            SceneTask task = SceneContract.getOneSceneTask(sceneId, taskId);
            if (task != null) {
                List<SceneTask.Action> actions  = task.getActionList();
                List<Integer> delays = task.getActualDelayList();

                String vr = task.vrdevicebtn;
                if (!TextUtils.isEmpty(vr)) {
                    //1~xxx,需要减一获取真实按键
                    List<Integer> keys = GsonUtils.parseList(Integer.class, vr);
                    // All three lists must be non-empty and the same length, otherwise nothing is
                    // replayed and stateCallback is not called.
                    if (!CollectionUtils.isEmpty(delays) && !CollectionUtils.isEmpty(actions) && delays.size() == actions.size()) {
                        if(!CollectionUtils.isEmpty(keys) && keys.size() == actions.size()){
                            if (keyCallback != null) {
                                for (int i = 0; i < actions.size(); ++i) {
                                    SceneTask.Action action = actions.get(i);
                                    int value = delays.get(i);
                                    String code = action.current_value;
                                    //去掉1
                                    int key = keys.get(i);
                                    keyCallback.call(key - 1, value, code);
                                }

                                // The state signal follows the full loop and is only sent when
                                // keyCallback is set, so the fragment restores badges after every
                                // key is stored.
                                if (stateCallback != null) {
                                    stateCallback.call(true);
                                }
                            }
                        }
                    }
                }
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private static void onSent(Object o) {

    }

    /**
     * Paint and textBounds are shared across calls, so each call resets the text size, alignment
     * and color before drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Rect textBounds = new Rect();
    private int padding = DensityUtils.dp2px(BaseContext.getContext(), 6);
    private int spacing = padding;

    public final void drawBadge(View view, String text, int righMargin, int topMargin) {
        drawBadgeWithCallback(view, text, null, righMargin, topMargin);
    }

    public final void drawBadgeWithCallback(View view,
                                            String text,
                                            Action3<View, Canvas, Drawable> draw/*回调*/,
                                            int righMargin,
                                            int topMargin) {
        if (view == null) return;
        int w = view.getWidth();
        int h = view.getHeight();
        // Falls back to the size tags only when both dimensions are non-positive, and it stops
        // when both are still non-positive.
        if (w <= 0 && h <= 0) {//视图未绘制时，尝试读取外部传入的尺寸
            Object o1 = view.getTag(R.id.externalWidth);
            if (o1 instanceof Integer) w = (Integer) o1;
            Object o2 = view.getTag(R.id.externalHeight);
            if (o2 instanceof Integer) h = (Integer) o2;
        }
        if (w <= 0 && h <= 0) return;

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Drawable bg = view.getBackground();
        if (draw != null) {
            //强制修改bound
            if (bg != null) {
                bg.setBounds(0, 0, w, h);
            }
            //draw background first
            draw.call(view, canvas, bg);//回调
        }
        paint.setTextSize(9 * BaseContext.getDisplayMetrics().density);
        //居中
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The badge is square-ish around the larger text dimension: width is that size plus 8 dp,
        // height that size plus 4 dp, with its right edge at w minus righMargin and its top at
        // topMargin.
        int max = Math.max(textBounds.width(), textBounds.height());
        textBounds.right = w - righMargin;
        textBounds.left = textBounds.right - (max + DensityUtils.dp2px(BaseContext.getContext(), 8));
        textBounds.top = topMargin;
        textBounds.bottom = textBounds.top + (max + DensityUtils.dp2px(BaseContext.getContext(), 4));
        // vertically center the text
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the text vertically in the badge. With top 0, bottom 20, ascent top -10 and
        // descent bottom 3, the baseline is (20 + 0 - 3 + 10) / 2 = 13.
        int baseline = (textBounds.bottom + textBounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        // badge background
        paint.setColor(0xFFFF0000);//Color.RED
        RectF rect = new RectF(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom);
        // A corner radius of half the height turns the badge into a pill.
        canvas.drawRoundRect(rect, textBounds.height() / 2, textBounds.height() / 2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawText(text, textBounds.centerX(), baseline, paint);

        if (bg instanceof StateListDrawable) {
            StateListDrawable selector = (StateListDrawable) bg;
            selector.setCallback(null);
            DrawableContainer.DrawableContainerState container = (DrawableContainer.DrawableContainerState) selector.getConstantState();
            if (container != null) {
                StateListDrawable s = new StateListDrawable();
                Drawable[] childs = container.getChildren();
                // A selector with fewer than three children leaves the view's background
                // unchanged. Otherwise the first two children keep the pressed and selected
                // states, and the third becomes the base of the default state.
                if (childs.length >= 3) {
                    s.addState(new int[]{android.R.attr.state_pressed}, childs[0]);
                    s.addState(new int[]{android.R.attr.state_selected}, childs[1]);
                    BitmapDrawable b = new BitmapDrawable(BaseContext.getResources(), bmp);
                    Drawable d = childs[2];
                    // A layered third child comes from an earlier badge, so only its first layer
                    // is kept as the normal image and the bitmaps of the other layers are
                    // recycled, which stops badges from stacking.
                    if (childs[2] instanceof LayerDrawable) {
                        //清理已有的不需要的图片
                        LayerDrawable ld = (LayerDrawable) childs[2];
                        int len = ld.getNumberOfLayers();
                        d = ld.getDrawable(0);//normal
                        for (int i = 1; i < len; i++) {
                            recycleBitmap(ld.getDrawable(i));
                        }
                    }
                    LayerDrawable ld = new LayerDrawable(new Drawable[]{d, b});
                    s.addState(StateSet.WILD_CARD, ld);
                    view.setBackground(s);
                }
            }
        } else {
            // A non-selector background is replaced by the bitmap itself, which holds the
            // background only when the callback drew it.
            view.setBackground(new BitmapDrawable(BaseContext.getResources(), bmp));
        }
        // A mutable bitmap background is taken as a previous badge from this method and is
        // recycled once replaced.
        if (bg instanceof BitmapDrawable && ((BitmapDrawable) bg).getBitmap() != null
                && ((BitmapDrawable) bg).getBitmap().isMutable()) {
            recycleBitmap(bg);
        }
    }

    /**
     * Detaches the drawable from its view before recycling and skips bitmaps that are already
     * recycled.
     */
    private static void recycleBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            d.setCallback(null);
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && !b.isRecycled()) b.recycle();
        }
    }
}
