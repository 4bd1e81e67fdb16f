/*
 * Shows one camera's live video in a draggable floating system window, reusing a single inflated
 * root layout across shows. Callers bind the video view and controller with bindCamera, optionally
 * set the activity and aspect ratio, then call show, which posts showNow on a main-thread handler.
 * showNow attaches the root to the WindowManager, moves the camera's video view into it, wires the
 * drag listener and positions the window. hide and dismiss cancel pending posts, stop the camera
 * only for dismiss, and detach the views 10 ms later. The view holder sits behind a SoftReference,
 * and cacheViews holds strong references so an attached root can be recovered after the holder is
 * cleared.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.alert;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.p2p.core.P2PView;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.ActivityHost;
import com.brirebex.smarthome.base.util.SafeRunner;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.wifiapp.AppApplication;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.CameraController;
import com.brirebex.smarthome.wifiapp.smartcamera.VideoPlayActivity;
import com.brirebex.smarthome.wifiapp.smartcamera.cache.ScreenStateMonitor;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.DragTouchListener;
import com.brirebex.smarthome.wifiapp.smartcamera.util.CameraChecks;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.IotcCameraConnAction;
import com.brirebex.smarthome.wifiapp.smartcamera.iotc.MonitorFrameLayout;
import com.brirebex.smarthome.wifiapp.smartcamera.model.CameraModel;
import com.brirebex.smarthome.wifiapp.smartcamera.yingshi.YsCameraPlayer;
import com.brirebex.smarthome.wifiapp.smartcamera.yoosee.YooseeCameraAction;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 小窗显示
 */

public class VideoAlertManager {
    //小窗显示
    //单例
    private static volatile VideoAlertManager instance;
    /**
     * Static flag set after a successful addView and cleared in removeViews; isShowing also
     * requires the root to have a parent.
     */
    private static boolean alertShowing = false;

    /**
     * Strong references to inflated roots; restoreCachedRoot adopts the first one still attached
     * to a window when the soft-referenced holder has been cleared.
     */
    private final List<View> cacheViews = new ArrayList<>();
    /**
     * Assigned by VideoAlertScreenListener when a screen state change arrives; hide passes it to
     * ScreenStateMonitor.removeListener.
     */
    ScreenStateMonitor.ScreenStateListener windowListener;
    private WindowManager windowManager;
    private WeakReference<Activity> activityRef;
    private CameraModel cameraModel;
    private CameraController cameraController;
    /**
     * The holder may be cleared under memory pressure, so every access goes through ensureViews or
     * findView, which tolerate a cleared reference.
     */
    private SoftReference<AlertViews> viewsRef;
    private Handler handler;
    private DragTouchListener touchListener;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Width-to-height ratio used by getLayoutParams; any value of zero or below leaves the height
     * computed in the constructor unchanged.
     */
    private float ratio = -1f;
    /**
     * Side margin in dp, taken off both sides of the screen width.
     */
    private final float margin = 16;
    /**
     * Set at the end of each showNow; the exit click is ignored for 1200 ms after it.
     */
    private long lastClickTime;

    /**
     * Replaces a missing or cleared holder with an empty AlertViews; callers then refill its
     * fields from cacheViews or by inflating.
     */
    private void ensureViews() {
        if (viewsRef == null || viewsRef.get() == null) {
            viewsRef = new SoftReference<>(new AlertViews());
        }
    }

    /**
     * Builds the window parameters once for the whole process, then prepares the views and the
     * drag listener.
     */
    private VideoAlertManager() {
        ensureViews();

        initHandler();

        timber.log.Timber.tag("VideoAlertManager").d("initForWindow");
        final AppApplication application = AppApplication.getInstance();
        if (windowManager == null) {
            Context appContext = application.getApplicationContext();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            // Picks the overlay window type by SDK level; TYPE_SYSTEM_ALERT requires the overlay
            // permission that hasOverlayPermission checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            //在屏幕中的行为
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 将重力设置为左上
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // 设置像素格式
            layoutParams.format = PixelFormat.RGBA_8888;

            //取屏幕宽度，16:9
            int screenWidth = ScreenUtils.getScreenWidth();
            // Subtracts the margin twice, e.g. a 1080 px screen at density 3 gives 1080 - 2*48 =
            // 984 px.
            screenWidth = screenWidth - (DensityUtils.dp2px(application, margin) << 1);
            int videowidth = screenWidth;
            // 9 / (9 + 7) is 9/16, so 984 px wide gives 553 px high after the int cast.
            int videoheight = (int) (9 * videowidth / (9 + 7f));
            layoutParams.width = videowidth;
            layoutParams.height = videoheight;
        }
        setupViews();
        setupTouchListener();
    }

    /**
     * Must be called on the main thread, otherwise it throws a RuntimeException; the
     * double-checked lock only guards creation.
     */
    public static VideoAlertManager getInstance() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("getInstance() method is not running on main Thread.");
        }
        if (instance == null) {
            synchronized (VideoAlertManager.class) {
                if (instance == null) {
                    instance = new VideoAlertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the ViewId keys to holder fields; returns null when the holder is gone or the key is
     * unknown.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        if (viewsRef == null) {
            return null;
        }
        final AlertViews alertViews = viewsRef.get();
        if (alertViews == null) {
            return null;
        }

        View view = null;
        if (id == ViewId.ROOT) {
            view = alertViews.rootLayout;
        } else if (id == ViewId.EXIT) {
            view = alertViews.exitView;
        } else if (id == ViewId.PROGRESS) {
            view = alertViews.progressBar;
        } else if (id == ViewId.CONTENT) {
            view = alertViews.contentView;
        }

        return (T) view;
    }

    /**
     * Only affects the height on the next getLayoutParams call, which happens when showNow adds
     * the window.
     */
    public final VideoAlertManager setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public final RelativeLayout getRootLayout() {
        return findView(ViewId.ROOT);
    }

    /**
     * Rebuilds or recovers the views when the holder has lost its root, so the result is non-null
     * unless setupViews found none.
     */
    public final RelativeLayout ensureRootLayout() {
        if (getRootLayout() == null) {
            setupViews();
        }
        return getRootLayout();
    }

    /**
     * False after removeViews, since it clears cameraModel.
     */
    public final boolean isCurrentDevice(String devUid) {
        return cameraModel != null && TextUtils.equals(devUid, cameraModel.getDevUid());
    }

    public final CameraController getCameraController() {
        return cameraController;
    }

    public final DragTouchListener getTouchListener() {
        return touchListener;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RelativeLayout rootView = getRootLayout();
                if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        };
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Drops null or detached entries while scanning; stops at the first attached root and puts it
     * back into the holder.
     */
    private void restoreCachedRoot() {
        final ListIterator<View> iterator = cacheViews.listIterator();
        while (iterator.hasNext()) {
            final View next = iterator.next();
            if (next == null) {
                iterator.remove();
                continue;
            }
            if (next.getParent() != null) {
                ensureViews();
                viewsRef.get().rootLayout = (RelativeLayout) next;
                break;
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Takes the root from the holder, else from the cache, else inflates a hidden one, then makes
     * sure the exit view and progress bar references exist and the exit click is wired.
     */
    private void setupViews() {
        ensureViews();
        AlertViews alertViews = viewsRef.get();

        RelativeLayout rootLayout = findView(ViewId.ROOT);
        if (rootLayout == null) {
            restoreCachedRoot();
            rootLayout = findView(ViewId.ROOT);
        }
        // A fresh progress bar gets the alertProgressbar id so showProgress can later find out
        // whether it is already in the layout.
        if (rootLayout == null) {
            rootLayout = inflateRootLayout();
            rootLayout.setVisibility(View.GONE);
            alertViews.rootLayout = rootLayout;

            alertViews.exitView = rootLayout.findViewById(R.id.exitV);
            if (alertViews.progressBar == null) {
                alertViews.progressBar = new ProgressBar(rootLayout.getContext());
                // 需要设置id
                alertViews.progressBar.setId(R.id.alertProgressbar);
            }
            if (!cacheViews.contains(rootLayout)) {
                cacheViews.add(rootLayout);
            }
        }

        // A root recovered from the cache comes with an empty holder, so its child views are
        // looked up again here.
        if (alertViews.exitView == null || alertViews.progressBar == null) {
            alertViews.exitView = rootLayout.findViewById(R.id.exitV);
            View progress = rootLayout.findViewById(R.id.alertProgressbar);
            if (progress != null) {
                alertViews.progressBar = (ProgressBar) progress;
            } else {
                alertViews.progressBar = new ProgressBar(rootLayout.getContext());
                // 需要设置id
                alertViews.progressBar.setId(R.id.alertProgressbar);
            }
        }

        if (alertViews.exitView != null) {
            alertViews.exitView.setOnClickListener(clickListener);
        }
    }

    /**
     * Inflated with the base context and no parent; it stays GONE until showNow makes it visible.
     */
    private static RelativeLayout inflateRootLayout() {
        final LayoutInflater inflater = LayoutInflater.from(BaseContext.getContext());
        final RelativeLayout rootView = (RelativeLayout) inflater
                .inflate(R.layout.activity_video_alert, null, false);
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Returns to VideoPlayActivity with hide(false), which leaves the camera running, when that
     * activity is alive; otherwise dismiss stops and releases the camera.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v.getId() != R.id.exitV) {
                return;
            }
            // Ignores exit clicks within 1200 ms of the window being shown.
            if (System.currentTimeMillis() - lastClickTime < 1200D) {
                return;
            }
            Activity act = null;
            if (activityRef != null) {
                act = activityRef.get();
            }
            // Falls back to the application's resumed activity when no activity was set or it has
            // been collected.
            if (act == null) {
                ActivityHost host = AppApplication.getInstance().resumedActivity;
                if (host != null) {
                    act = host.getAct();
                }
            }
            if (act instanceof VideoPlayActivity && !act.isFinishing()) {
                ((VideoPlayActivity) act).refreshFragment();
                hide(false);
            } else {
                dismiss();
            }
        }
    };

    /**
     * Creates the drag listener once and attaches it to whichever view receives touches for the
     * camera's device type.
     */
    private void setupTouchListener() {
        RelativeLayout rootLayout = getRootLayout();
        if (CameraChecks.allNull(rootLayout, windowManager, layoutParams)) {
            return;
        }

        if (touchListener == null) {
            touchListener = new DragTouchListener(rootLayout, windowManager, layoutParams);
        }

        if (cameraModel == null) {
            return;
        }
        final int devType = cameraModel.getDevType();

        // Type 1001 uses the content view when it is a MonitorFrameLayout; types 1002 and 1003
        // hand the listener to the controller, which is cast to the matching class.
        switch (devType) {
            case 1001:
                boolean has = true;
                final View content = findView(ViewId.CONTENT);
                if (content == null || !(content instanceof MonitorFrameLayout)) {
                    has = false;
                }
                if (has) {
                    ((MonitorFrameLayout) content).setExtraTouchListener(touchListener);
                }
                break;
            case 1002:
                ((YooseeCameraAction) cameraController).setTouchListener(touchListener);
                break;
            case 1003:
                ((YsCameraPlayer) cameraController).setStateListener(touchListener);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定小窗内显示的视频视图和摄像头控制器，小窗显示时不做处理
     */
    public final VideoAlertManager bindCamera(View content, CameraController controller) {
        // Ignored while the window is showing so the current video view is not replaced; a null
        // controller keeps the previous one.
        if (isShowing()) {
            return this;
        }
        ensureViews();
        viewsRef.get().contentView = content;
        if (controller != null) {
            cameraController = controller;
        }
        return this;
    }

    public final VideoAlertManager setActivity(Activity act) {
        this.activityRef = new WeakReference<>(act);
        return this;
    }

    /**
     * Recomputes the height from the current width when a ratio is set, e.g. width 984 and ratio
     * 16/9 give 553.5 + 0.5, so 554.
     */
    public final WindowManager.LayoutParams getLayoutParams() {
        if (ratio > 0) {
            int width = layoutParams.width;
            float height = width / ratio;
            if (height > 0) {
                layoutParams.height = (int) (height + 0.5f);
            }
        }
        return layoutParams;
    }

    /**
     * The delay is posted on the main handler, so a hide issued before it runs removes the pending
     * show.
     */
    public final void show(final CameraModel cameraModel, long delay, TimeUnit unit, final Bundle options) {
        if (cameraModel == null) {
            return;
        }
        final long delayMs = unit.toMillis(delay);
        //延迟显示
        handler.postDelayed(() -> showNow(cameraModel, options), delayMs);
    }


    /**
     * Repeated calls while the root is visible do nothing; otherwise the root is made visible,
     * attached to the window and filled with the video view.
     */
    private void showNow(CameraModel cameraModel, Bundle options) {
        this.cameraModel = cameraModel;

        RelativeLayout rootLayout = getRootLayout();
        if (rootLayout == null) {
            setupViews();
            rootLayout = getRootLayout();
        }
        if (rootLayout == null) {
            return;
        }
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        final View content = findView(ViewId.CONTENT);

        if (windowManager == null) {
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        // Detaches a root that is still attached from an earlier show so addView below does not
        // fail on a view that already has a parent.
        if (rootLayout.getParent() != null) {
            windowManager.removeView(rootLayout);
        }

        //添加到窗口，失败时关闭小窗
        try {
            View exitV = findView(ViewId.EXIT);
            if (exitV == null) {
                setupViews();
                exitV = findView(ViewId.EXIT);
            }
            // Adds the exit view back when a root recovered from the cache no longer contains it.
            if (exitV != null && rootLayout.findViewById(R.id.exitV) == null) {
                rootLayout.addView(exitV);
            }

            windowManager.addView(rootLayout, getLayoutParams());
            if (!cacheViews.contains(rootLayout)) {
                cacheViews.add(rootLayout);
            }

            alertShowing = true;
        } catch (Throwable e) {
            timber.log.Timber.tag("VideoAlertManager").e(e, e.getMessage());
            ToastUtils.showShort("小窗显示失败");
            hide(false);
            return;
        }

        View contentView = content;

        // Without a bound content view, the video view is taken from the controller according to
        // the device type.
        if (contentView == null) {
            final int devType = cameraModel.getDevType();

            switch (devType) {
                case 1001:
                    contentView = ((IotcCameraConnAction) cameraController).getMonitorFrameLayout();
                    break;
                case 1002:
                    contentView = ((YooseeCameraAction) cameraController).getP2PView();
                    break;
                case 1003:
                    contentView = ((YsCameraPlayer) cameraController).getRootLayout();
                    break;
                default:
                    contentView = null;
                    break;
            }

            ViewUtils.removeFromParent(contentView);
        }

        // The view is detached from its old parent and inserted at index 0 so the exit view and
        // progress bar draw on top of it.
        if (contentView != null) {
            ViewUtils.removeFromParent(contentView);
            if (rootLayout.indexOfChild(contentView) >= 0) {
                rootLayout.removeView(contentView);
            }
            rootLayout.addView(contentView, 0);
        }

        setupTouchListener();

        if (getRootLayout() == null) {
            restoreCachedRoot();
        }

        RelativeLayout rootView = getRootLayout();
        boolean fromCenter = false;
        int left = 0;
        int top = 0;
        if (options != null) {
            // Stores the alert mode from the options as a view tag, defaulting to 1; left_x and
            // left_y default to 0 when absent.
            int mode = options.getInt("inAlertMode", 1);
            if (rootView != null) {
                rootView.setTag(R.id.isAlertMode, mode);
            }

            fromCenter = options.getBoolean("show_center", false);
            left = options.getInt("left_x");
            top = options.getInt("left_y");
        }

        // Centering subtracts the navigation bar height, e.g. a 1080 x 2160 screen with a 984 x
        // 553 window and a 126 px bar gives x 48 and y 740.
        if (fromCenter) {
            int width = layoutParams.width;
            int height = layoutParams.height;

            if (width > 0 && height > 0) {
                int sw = ScreenUtils.getScreenWidth();
                int sh = ScreenUtils.getScreenHeight();

                layoutParams.x = (sw - width) / 2;
                final Resources resources = BaseContext.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int navigationHeight = 0;
                if (resourceId > 0) {
                    navigationHeight = resources.getDimensionPixelSize(resourceId);
                }
                layoutParams.y = (sh - height - navigationHeight) / 2;
                //设置位置
                RelativeLayout view = getRootLayout();
                if (view == null) {
                    restoreCachedRoot();
                    view = getRootLayout();
                }
                if (windowManager != null && view != null) {
                    windowManager.updateViewLayout(view, layoutParams);
                }
            }
        } else {
            RelativeLayout view = getRootLayout();
            if (view == null) {
                restoreCachedRoot();
                view = getRootLayout();
            }
            if (!CameraChecks.allNull(view, layoutParams)) {
                // An explicit position is applied only when both coordinates are zero or above and
                // the window has a size.
                if (left >= 0 && top >= 0) {
                    int width = layoutParams.width;
                    int height = layoutParams.height;
                    if (width > 0 && height > 0) {
                        layoutParams.x = left;
                        layoutParams.y = top;
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                }
            }
        }


        //视频加载
        if (this.cameraModel.getDevType() == 1003) {
            ((YsCameraPlayer) cameraController).deferPlay();
        }

        // Each show adds a new screen-state listener; hide removes only the one stored in
        // windowListener.
        ScreenStateMonitor screenStateMonitor = ScreenStateMonitor.getInstance();
        screenStateMonitor.addListener(new VideoAlertScreenListener(this));
        screenStateMonitor.register(BaseContext.getContext());

        lastClickTime = System.currentTimeMillis();

        //华为手机（无实体菜单键）时定时重新激活小窗
        boolean requestShowing = false;
        // The repeated re-show runs only on devices whose brand contains huawei, with SDK at least
        // Ice Cream Sandwich and no permanent menu key.
        String brand = Build.BRAND;
        if (brand == null) {
            requestShowing = false;
        } else {
            brand = brand.toLowerCase(Locale.ENGLISH);
            if (brand.contains("huawei")) {
                requestShowing = true;
            }
        }
        if (requestShowing) {
            AppApplication appContext = AppApplication.getInstance();
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    || ViewConfiguration.get(appContext).hasPermanentMenuKey()) {
                requestShowing = false;
            }
        }
        if (requestShowing) {
            // Polls every 250 ms, starting at once; the background check runs through the
            // io-to-main transformer and onRetry runs with the result, until three ticks have
            // found the app in the background.
            failureCount = 0;
            Observable.interval(0, 250, TimeUnit.MILLISECONDS)
                    .takeUntil(this::shouldStop)
                    .map(this::isAppInBackground)
                    .compose(DelayedTasks.ioToMainTransformer())
                    .subscribe(this::onRetry, throwable -> throwable.printStackTrace());
        }

    }

    /**
     * Counts ticks that found the app in the background; reset by each show and read by
     * shouldStop.
     */
    private int failureCount = 0;

    private Boolean shouldStop(Long aLong) {
        if (failureCount >= 3) {
            return true;
        }
        return
                false;
    }

    private Boolean isAppInBackground(Long aLong) {
        boolean result = false;
        Context context = AppApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                // True only when the app's own process has background importance; false when it is
                // absent from the list.
                result = runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                break;
            }
        }
        return result;
    }

    /**
     * Toggles visibility GONE then VISIBLE while the app is in the background.
     */
    private void onRetry(Boolean isBackground) {
        if (!isBackground) {
            return;
        }
        failureCount++;
        View rootView = getRootLayout();
        if (rootView == null) {
            restoreCachedRoot();
            rootView = getRootLayout();
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full close: same as hide but the camera is also stopped and released.
     */
    public final void dismiss() {
        hide(true);
    }

    /**
     * Clears pending handler work and the activity reference, unregisters the screen monitor when
     * the root is attached, then stops the camera and removes the views on separate delayed tasks.
     */
    public final void hide(final boolean realStop) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        RelativeLayout rootView = getRootLayout();
        if (rootView == null) {
            restoreCachedRoot();
            rootView = getRootLayout();
        }

        if (rootView != null && ViewCompat.isAttachedToWindow(rootView)) {
            //注销屏幕状态监听
            ScreenStateMonitor lockedScreen = ScreenStateMonitor.getInstance();
            lockedScreen.removeListener(windowListener);
            try {
                // The IllegalArgumentException from unregister is caught and printed, so hide
                // carries on.
                lockedScreen.unregister(rootView.getContext());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        DelayedTasks.runDelayed(0, () -> stopCameraIfNeeded(realStop));

        //延迟10ms移除视图
        final long delay = 10;
        // Views are removed 10 ms later on the main handler, after the immediate stop task has
        // been posted.
        Runnable removeViewTask = () -> removeViews(realStop);

        if (handler == null) {
            initHandler();
        }
        handler.postDelayed(removeViewTask, delay);
    }

    private void stopCameraIfNeeded(boolean realStop) {
        if (cameraController == null || !realStop) {
            return;
        }
        cameraController.stop();
        cameraController.release();
    }

    /**
     * 移除所有控制的视图
     */

    private void removeViews(boolean realStop) {
        // Detaches the video view, releases device-specific hooks, removes the root from the
        // window and cache, and resets the per-show state.
        RelativeLayout rootView = getRootLayout();

        hideProgress();

        View contentView = findView(ViewId.CONTENT);
        if (contentView != null) {
            int devType = cameraModel != null ? cameraModel.getDevType() : -1;
            // Only a full stop releases the type 1002 surface; hide(false) keeps it for reuse by
            // its activity.
            if (devType == 1002 && realStop) {
                DelayedTasks.runDelayedOnMain(0, () -> releaseView(contentView));
            }
            if (devType == 1003) {
                SafeRunner.runSafely(() -> clearYingshiListener());
            }
            if (rootView != null) {
                rootView.removeView(contentView);
            }
        }

        if (rootView == null) {
            restoreCachedRoot();
            rootView = getRootLayout();
        }

        if (rootView != null) {
            try {
                // Children are removed without a layout pass before the root itself is detached.
                rootView.removeAllViewsInLayout();
                if (ViewCompat.isAttachedToWindow(rootView)) {
                    windowManager.removeViewImmediate(rootView);
                    Log.e("VideoAlertManager", "dismiss: remove rootView true ");
                } else {
                    Log.e("VideoAlertManager", "dismiss: remove rootView false 1 " +
                            "cacheViews.size() = " + cacheViews.size());
                }
                rootView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set after the try, so the flag is cleared even when detaching threw.
            alertShowing = false;
            cacheViews.remove(rootView);

        } else {
            Log.e("VideoAlertManager", "dismiss: remove rootView false 2 " +
                    "cacheViews.size() = " + cacheViews.size());
        }

        // The listener is locked and dropped so the next show's setupTouchListener builds a new
        // one for the new layout.
        if (touchListener != null) {
            touchListener.lock();
            touchListener = null;
        }
        cameraModel = null;
    }

    // 释放 P2PView 的回调和绘制表面
    private static void releaseView(final View contentView) {
        // Assumes a P2PView, which removeViews passes only for device type 1002.
        P2PView p2PView = (P2PView) contentView;
        p2PView.setVisibility(View.GONE);
        p2PView.setHandler(null);
        p2PView.setGestureDetector(null);
        p2PView.getHolder().getSurface().release();
    }

    /**
     * Detaches the drag listener from the type 1003 player, called through SafeRunner in
     * removeViews.
     */
    private void clearYingshiListener() {
        final YsCameraPlayer cameraPlayer = (YsCameraPlayer) cameraController;
        cameraPlayer.setStateListener((DragTouchListener) null);
    }

    /**
     * Adds the progress bar centered as the last child the first time; later calls only make it
     * visible.
     */
    public final void showProgress() {
        ProgressBar progress = findView(ViewId.PROGRESS);
        RelativeLayout rootView = getRootLayout();
        if (progress == null) {
            return;
        }
        if (rootView.findViewById(R.id.alertProgressbar) != null) {
            // 只需要显示
            progress.setVisibility(View.VISIBLE);
        } else {
            int pos = rootView.getChildCount();
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progress.setLayoutParams(params);
            rootView.addView(progress, pos);
        }
    }

    public final void hideProgress() {
        View progress = findView(ViewId.PROGRESS);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the flag directly; isShowing still returns false unless the root is attached.
     */
    public final void setShowing(boolean showing) {
        alertShowing = showing;
    }

    /**
     * Recovers a cached root first so a cleared holder does not report the window as hidden while
     * it is still attached.
     */
    public final boolean isShowing() {
        if (getRootLayout() == null) {
            restoreCachedRoot();
        }
        return getRootLayout() != null && getRootLayout().getParent() != null && alertShowing;
    }

    //检查是否有权限
    public static boolean hasOverlayPermission() {
        final Context context = BaseContext.getContext();

        // When the device does not need the overlay permission, the method returns true.
        if (DeviceCompat.needsOverlayPermission()) {
            final String permission = android.support.v4.app.AppOpsManagerCompat.permissionToOp(Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (!TextUtils.isEmpty(permission)) {
                final AppOpsManager appOpsManager;
                int mode = AppOpsManager.MODE_IGNORED;
                // The app-op check uses the calling uid; below KitKat the mode stays IGNORED, so
                // the result is false.
                int uid = Binder.getCallingUid();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    mode = appOpsManager.noteOp(permission, uid, context.getPackageName());
                }
                return mode == AppOpsManager.MODE_ALLOWED;
            }

            // Used only when there is no app-op name for the permission; then falls back to a
            // plain permission check.
            if (DeviceCompat.canUseOverlaySettings()) {
                return Settings.canDrawOverlays(BaseContext.getContext());
            }

            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Opens this app's details page in system settings.
     */
    public static Intent getAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", BaseContext.getContext().getPackageName(), null));
        return intent;
    }

    /**
     * Holds the window's views behind the soft reference; rootLayout is also written by
     * restoreCachedRoot.
     */
    final class AlertViews {
        RelativeLayout rootLayout;
        private ProgressBar progressBar;
        private View exitView;
        private View contentView;
    }

    /**
     * Internal keys for findView, not Android resource ids.
     */
    private static final class ViewId {
        public static final int ROOT = 0x01;
        public static final int EXIT = 0x02;
        public static final int PROGRESS = 0x03;
        public static final int CONTENT = 0x04;
        private static final int[] ALL_IDS = new int[]{ROOT, EXIT, PROGRESS, CONTENT};

        protected ViewId() {
        }
    }


}
