/*
 * Steps the user through a list of candidate infrared code sets for one device, sending test keys
 * through the device's cloud feed and asking the user to confirm by hand which set the appliance
 * answers to. onCreate checks the intent extras, builds a stack of three tinted cards and loads
 * the candidate controller definitions from an asset on a background thread. Clicks, a long press
 * on the match button and the index dialog change matchIndex and matchState. sendIrKey reads those
 * two fields to pick the set and key, turns the key's pulses into a hex code and posts it with
 * sendControl. When the needed keys are confirmed, onMatchSuccess opens the matching remote
 * screen, and this screen closes once a device-added event arrives on the bus.
 */
package com.brirebex.smarthome.wifiapp.kk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.jakewharton.rxbinding.view.RxView;
import com.brirebex.smarthome.api.kk.KKConfig;
import com.brirebex.smarthome.api.kk.KKService;
import com.brirebex.smarthome.api.kk.KKUtils;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.compat.DeviceCompat;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ViewUtils;
import com.brirebex.smarthome.base.entity.http.DeviceControlRequest;
import com.brirebex.smarthome.base.entity.http.DeviceControlResponse;
import com.brirebex.smarthome.base.entity.kk.BrandRemoteRel;
import com.brirebex.smarthome.base.entity.kk.DeviceType;
import com.brirebex.smarthome.base.entity.kk.RemoteController;
import com.brirebex.smarthome.base.event.KKDeivceAddSuccessEvent;
import com.brirebex.smarthome.base.ui.widget.HasDrawableImageView;
import com.brirebex.smarthome.base.ui.widget.HasDrawableTextView;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.VibrateClickListener;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template.InputDialogHelper;
import com.brirebex.smarthome.wifiapp.kk.device.KKACActivity;
import com.brirebex.smarthome.wifiapp.kk.device.KKCommonDeviceActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 遥控器码库匹配
 */
public class KKDeviceMatchActivity extends BaseActivity {

    /**
     * Packs the arguments as extras under the keys that onCreate reads back; the device type and
     * the relation list travel as Parcelables. If a value is missing, onCreate makes the new
     * screen finish at once.
     */
    public static void start(Context context, String uuid, DeviceType deviceType, String cName, ArrayList<BrandRemoteRel> brandRemoteRels) {
        Intent intent = new Intent(context, KKDeviceMatchActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", cName);
        intent.putExtra("brandRemoteRels", brandRemoteRels);
        context.startActivity(intent);
    }

    /**
     * 匹配模式：为2时两个按键都需确认，否则只确认第一个按键
     */
    public static int matchMode = 2;

    /**
     * 继承{@link BaseActivity}
     * 返回需要验证的UUID.
     */
    @Override
    public String needCheckVaildAccessUUID() {
        // An empty UUID is turned into null, so the base class gets null rather than an empty
        // string to check.
        return TextUtils.isEmpty(uuid) ? null : uuid;
    }

    /**
     * Identity of the target device and its candidates, all set in onCreate before the layout is
     * built; feedId is the cloud feed that every IR code is posted to.
     */
    String uuid;
    DeviceUUIDInfo deviceUUIDInfo;
    long feedId;
    String deviceName;
    DeviceType deviceType;
    private List<RemoteController> remoteControllers;
    ArrayList<BrandRemoteRel> brandRemoteRels;

    /**
     * matchIndex is the 1-based number of the candidate set on screen, and is 0 only when there
     * are no candidates; matchCount is the number of candidates. brandRemoteRels.get(matchIndex -
     * 1) is the current set.
     */
    public int matchIndex = 0;
    public int matchCount = 0;
    /**
     * Which test key the current set is on: 0 means none sent yet, 1 the first key from
     * getKeyCodes and 2 the second. It returns to 0 on each change of set and after a match.
     */
    protected int matchState = 0;

    /**
     * Drives automatic matching: each what-0 message moves to the next set and sends its first
     * key, then posts itself again 1200 ms later while autoMatching is set.
     */
    private Handler handler;
    /**
     * Set by a long press on the match button and cleared when that touch lifts or is cancelled.
     */
    private boolean autoMatching = false;

    /**
     * Rebuilt in sendIrKey on every AC-engine key press, from the controller's ext values.
     */
    private KKACManagerV2 acManager;

    /**
     * Decoded pulse arrays, keyed first by controller id and then by key id. sendIrKey fills it,
     * so a repeated key on the same controller passes its earlier array back to the hex encoder.
     */
    private SparseArray<SparseArray<SparseIntArray>> controllerCache = new SparseArray<>();

    RelativeLayout matchContainer;
    protected ImageView imageLeft, imageRight;
    protected TextView currMatchText;

    protected HasDrawableTextView yesButton, matchButton;

    /**
     * canSlideIn is false while a forward card animation runs and canSlideOut while a backward one
     * runs; the arrow buttons do nothing unless both are true.
     */
    protected boolean canSlideIn = true;
    protected boolean canSlideOut = true;
    /**
     * Number of cards in the stack. Child itemCount - 1 is the front card that carries the test
     * buttons, and cards with smaller indexes sit further back, narrower, higher and paler.
     */
    int itemCount = 3;
    private int itemMargin;// 偏移间距
    private int alphaStep = 60;//颜色alpha间距

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens only when every extra is present: a non-empty uuid that resolves to a
        // known device with device info, a non-empty name, a device type and a non-null relation
        // list. That list may still be empty.
        boolean verified = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                uuid = bundle.getString("uuid");
                deviceUUIDInfo = baseAppDevicesInterface().getDeviceByMac(uuid);
                if (!TextUtils.isEmpty(uuid) && deviceUUIDInfo != null && deviceUUIDInfo.deviceInfo != null) {
                    feedId = deviceUUIDInfo.deviceInfo.feedId();

                    deviceName = bundle.getString("cname");

                    if (!TextUtils.isEmpty(deviceName)) {

                        deviceType = bundle.getParcelable("devicetype");
                        if (deviceType != null) {

                            brandRemoteRels = bundle.getParcelableArrayList("brandRemoteRels");
                            if (brandRemoteRels != null) {
                                verified = true;
                            }
                        }
                    }
                }
            }
        }

        // Finishing before setContentView means no views or handler are created for an invalid
        // start.
        if (!verified) {
            finish();
            return;
        }

        setContentView(R.layout.kk_activity_device_ir_match);
        // The handler callback uses views that are bound further down; this works because messages
        // are posted only later, from a long press.
        handler = new Handler(msg -> {

            // Stops at the last set: once matchIndex equals matchCount the message is dropped and
            // no new one is posted, which ends the chain. Example: with 3 sets and auto matching
            // started on set 1, the messages advance to set 2 and then set 3, and the next one
            // does nothing.
            if (msg.what == 0 && matchIndex != matchCount) {
                matchIndex++;
                currMatchText.setText(getMatchProgressText());
                // The new set starts from its first key, so sendMatchKey below sends the first key
                // code.
                matchState = 0;
                animateNext();
                sendMatchKey();

                if (autoMatching) {
                    Message repeat = handler.obtainMessage(0);
                    handler.sendMessageDelayed(repeat, 1200);
                }
            }
            return false;
        });

        imageLeft = ButterKnife.findById(this, R.id.image_left);
        imageRight = ButterKnife.findById(this, R.id.image_right);
        yesButton = ButterKnife.findById(this, R.id.response_yes);
        matchButton = ButterKnife.findById(this, R.id.click_match);
        currMatchText = ButterKnife.findById(this, R.id.curr_match_text);
        matchContainer = ButterKnife.findById(this, R.id.addMatchRel);

        // Step between cards, used both for their margins and for how far each card slides.
        itemMargin = DensityUtils.dp2px(this, 11.5f);
        addItems();


        // One vibrating listener handles both arrows and both buttons; sendMatchKey also uses it
        // to vibrate on each automatic send.
        clickListener = new VibrateClickListener(this) {
            @Override
            public final void onClick(View v) {
                super.onClick(v);
                onViewClick(v.getId());
            }
        };

        ViewUtils.setClickListeners(clickListener, imageLeft, imageRight, yesButton, matchButton);

        // When there are candidates, the first set is selected; with an empty list both counters
        // stay 0 and the text reads 0/0.
        if (!CollectionUtils.isEmpty(brandRemoteRels)) {
            matchCount = brandRemoteRels.size();
            matchIndex = 1;
        }

        currMatchText.setText(getMatchProgressText());

        // The handled function returns true, so the long click counts as consumed and starts auto
        // matching through onMatchClick.
        RxView.longClicks(matchButton, () -> true)
                .subscribe(this::onMatchClick);

        // The touch listener returns false, so normal click and long-click handling still run; the
        // listener only ends auto matching when the touch finishes.
        matchButton.setOnTouchListener(this::onMatchTouch);

        // Tapping the progress text opens a dialog for jumping to a set by its number.
        currMatchText.setOnClickListener(this::showInputDialog);

        setTitle(deviceName);

        // Registered so that onEvent can close the screen when a device is added; unregistered in
        // onDestroy.
        RxBusHelper.register(this);

        Log.e("KKDeviceActivity", "Verify result is " + KookongSDK.init(this, "YOUR_KOOKONG_APP_KEY"));

        // Controllers arrive asynchronously; until they do, sendIrKey and onMatchSuccess only log
        // and return.
        loadRemoteControllers(getApplicationContext(), brandRemoteRels);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no bus event reaches this screen while it is being torn down.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(KKDeivceAddSuccessEvent event) {
        // Skips a second finish when the screen is already closing; the fade pair replaces the
        // default exit transition.
        if (!isFinishing()) {
            overridePendingTransition(R.anim.ui_fade_in, R.anim.ui_fade_out);
            finish();
        }
    }

    private VibrateClickListener clickListener;

    /**
     * Maps the device type to the two test key codes that sendIrKey understands: 1 and 2 for the
     * TV-like types, 3 and 4 for AC. Any other name yields null.
     */
    private List<Integer> getKeyCodes() {
        switch (deviceType.name) {
            case "TV":
            case "STB":
            case "BOX":
            case "Pro":
                return Arrays.asList(1, 2);
            case "AC":
                return Arrays.asList(3, 4);
        }
        return null;
    }

    /**
     * Used by auto matching. State 0 becomes 1, so a fresh set sends its first code, while state 2
     * sends the second code.
     */
    private void sendMatchKey() {
        List<Integer> keyCodes = getKeyCodes();
        if (matchState == 0) {
            matchState = 1;
        }
        int key = keyCodes.get(0);
        if (matchState == 1) {
            key = keyCodes.get(0);
        } else if (matchState == 2) {
            key = keyCodes.get(1);
        }
        if (clickListener != null) {
            clickListener.vibrate();
        }
        sendIrKey(key);
    }

    /**
     * Progress text showing the set number over the set count; for example, 2 and 5 give
     * 正在匹配第2/5套.
     */
    private String getMatchProgressText() {
        return "正在匹配第" + matchIndex + "/" + matchCount + "套";
    }

    /**
     * Nothing is loaded for a null or empty list, so remoteControllers stays null.
     */
    private void loadRemoteControllers(Context context, List<BrandRemoteRel> brandRemoteRels) {
        if (brandRemoteRels == null || brandRemoteRels.isEmpty()) {
            return;
        }

        // Collects one remote id per candidate, in list order, for the asset reader.
        final List<Integer> remoteIds = new ArrayList<>();
        for (BrandRemoteRel rel : brandRemoteRels) {
            remoteIds.add(rel.remote_id);
        }

        // The asset is read on an IO thread and the result is delivered on the main thread.
        // Binding to DESTROY drops the result if the screen is gone, and a failure is only logged,
        // which leaves remoteControllers null.
        Observable.create(emitter -> {
            try {
                List<RemoteController> list = KKService.readRemoteController(context.getAssets().open("kk/IrRemoteController.xml"), remoteIds);
                emitter.onNext(list);
                emitter.onCompleted();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(o -> onControllersLoaded((List) o), KKDeviceMatchActivity::logError);
    }

    /**
     * Keeps the list as it came back; later lookups match controllers by id, so the order of the
     * list does not matter.
     */
    private void onControllersLoaded(List remoteControllers) {
        Log.e("KKMain", remoteControllers + "");
        this.remoteControllers = (List<RemoteController>) remoteControllers;
    }

    private static void logError(Throwable throwable) {
        Log.e("KKMain", "", throwable);
    }

    /**
     * Dispatches by view id. The arrows move between sets, the match button sends the current test
     * key and the yes button records that the device responded. currentViewHolder is the front
     * card, read before any change is made.
     */
    public final void onViewClick(int viewId) {
        MatchViewHolder currentViewHolder = getCurrentViewHolder();
        //向左移动
        if (viewId == R.id.image_left) {
            // With no candidates there is nothing to go back to.
            if (matchIndex == 0) {
                return;
            }

            if (matchIndex == 1) {
                // 已移到最左端
                return;
            }

            // A new slide is refused while either card animation is still running, so the
            // three-card stack is never changed by two slides at once.
            if (!canSlideIn || !canSlideOut) {
                return;
            }

            matchIndex--;
            currMatchText.setText(getMatchProgressText());
            matchState = 0;

            // Moving back builds a new front card, buttons included, and adds it at index
            // itemCount so it is drawn over the stack. It fades in while sliding up from 1.2 card
            // heights below; for example, a 128 dp card starts 153.6 dp lower.
            LinearLayout nextView = createItemLayout(itemMargin, itemCount - 1, itemCount);
            nextView.setAlpha(0f);
            int place = itemCount;
            matchContainer.addView(nextView, place);

            int duration = 650;
            float height = createItemParams().height * 1.2f;

            ObjectAnimator animatorY = ObjectAnimator.ofFloat(nextView, View.TRANSLATION_Y, height, 0);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(nextView, View.ALPHA, 0, 1);

            AnimatorSet animatorSetItem = new AnimatorSet();
            animatorSetItem.setDuration(duration).setInterpolator(new LinearInterpolator());
            animatorSetItem.play(animatorY).with(animatorAlpha);

            animatorSetItem.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    canSlideOut = false;

                    // The back card is hidden at once and removed at the end, so the stack is
                    // three cards again when the animation finishes.
                    View firstChild = matchContainer.getChildAt(0);
                    firstChild.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    matchContainer.removeViewAt(0);

                    // After index 0 is removed, the old front card sits at itemCount - 2 and loses
                    // its buttons, so only the new front card has controls.
                    ViewGroup lastLayout = (ViewGroup) matchContainer.getChildAt(itemCount - 2);
                    lastLayout.removeAllViews();

                    canSlideOut = true;
                }
            });

            AnimatorSet animator = new AnimatorSet();

            AnimatorSet.Builder builder = null;
            // Shifts children 1 and 2 one step up and back with -itemMargin; child 0 is left out
            // because it is hidden.
            for (int index = 1; index <= itemCount - 1; index++) {
                ValueAnimator slideAnimator = createSlideAnimator(index, matchContainer.getChildAt(index), 0, -itemMargin);
                if (index == 1) {
                    builder = animator.play(slideAnimator);
                } else {
                    builder.with(slideAnimator);
                }
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(500);

            // Both animations run together: the new card takes 650 ms and the stack shift 500 ms,
            // and canSlideOut comes back only when the longer one ends.
            animatorSetItem.start();
            animator.start();

            //向右移动
        } else if (viewId == R.id.image_right) {
            // Going forward stops at the last set. Moving forward resets the key state but sends
            // nothing until the match button is used.
            if (matchIndex == matchCount) {
                // 已移到最右端
                return;
            }

            if (!canSlideIn || !canSlideOut) {
                return;
            }

            matchIndex++;
            currMatchText.setText(getMatchProgressText());
            matchState = 0;

            animateNext();

// 匹配
        } else if (viewId == R.id.click_match) {
            // The button sends the first key until the front card's first image is selected, and
            // the second key after that. Example for a TV: the first press sends code 1, the power
            // key; once yes confirms it, the next press moves the state to 2 and sends code 2.
            if (matchState == 0) {
                matchState = 1;
            }
            if (currentViewHolder != null && currentViewHolder.firstImage.isSelected()) {
                matchState = 2;
            }

            List<Integer> keyCodes = getKeyCodes();

            int key = keyCodes.get(0);
            if (matchState == 1) {
                key = keyCodes.get(0);
            } else if (matchState == 2) {
                key = keyCodes.get(1);
            } else {
                return;
            }

            sendIrKey(key);

// 确认设备有响应
        } else if (viewId == R.id.response_yes) {
            // With matchMode 2, a yes in state 1 enables and selects the first image and a yes in
            // state 2 selects the second image. In any other mode only the first image is marked.
            if (matchMode == 2) {
                if (matchState == 1) {
                    currentViewHolder.firstImage.setEnabled(true);
                    currentViewHolder.firstImage.setSelected(true);

                } else if (matchState == 2) {
                    currentViewHolder.nextImage.setSelected(true);
                }
            } else {
                if (matchState == 1) {
                    currentViewHolder.firstImage.setSelected(true);
                }
            }

            // A match is declared only once the state has reached matchMode. In mode 2 both images
            // must be selected, so a yes after the first key alone does not complete the match.
            // The state goes back to 0 before the remote screen opens.
            if (matchState == matchMode) {
                boolean isMatched = false;
                if (matchMode == 2) {
                    isMatched = currentViewHolder.nextImage.isSelected() && currentViewHolder.firstImage.isSelected();
                } else {
                    if (currentViewHolder != null) {
                        isMatched = currentViewHolder.firstImage.isSelected();
                    }
                }
                if (isMatched) {
                    matchState = 0;
                    onMatchSuccess();
                }
            }
        }
    }

    /**
     * Finds the controller for the current set the same way sendIrKey does and opens the remote
     * screen for its type. Nothing opens while controllers are still loading or when no controller
     * has the set's remote id.
     */
    private void onMatchSuccess() {
        if (matchIndex == 0) {
            return;
        }

        final int i = matchIndex - 1;
        if (CollectionUtils.isEmpty(brandRemoteRels)
                || i < 0 || i >= brandRemoteRels.size()) {
            Log.e("matchSuccess", "CollectionUtils.isEmpty(mBrandRemoteRels) || index < 0 || index >= mBrandRemoteRels.size()");
            return;
        }

        BrandRemoteRel brandRemoteRel = brandRemoteRels.get(i);
        if (brandRemoteRel != null && remoteControllers != null) {
            RemoteController controller = null;
            for (RemoteController rc : remoteControllers) {
                if (brandRemoteRel.remote_id == rc.id) {
                    controller = rc;
                    break;
                }
            }
            Log.e("matchSuccess", "controller = " + controller);

            if (controller == null) return;

            // Any other type name opens nothing.
            switch (deviceType.name) {
                case "TV":
                case "STB":
                case "BOX":
                case "Pro":
                    KKCommonDeviceActivity.startRemote(this, uuid, deviceType, deviceName, controller);
                    break;
                case "AC":
                    KKACActivity.startWithRemote(this, uuid, deviceType, deviceName, controller);
                    break;
            }

        } else {
            Log.e("matchSuccess", "brandRemoteRel == null || mRemoteControllers == null");
        }

    }

    /**
     * When the touch ends in any way, auto matching stops and the pending step is removed, so sets
     * advance only while the button is held.
     */
    private boolean onMatchTouch(View v, MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            autoMatching = false;
            handler.removeMessages(0);
        }
        return false;
    }

    /**
     * Runs once per long press. On the last set it returns after setting the flag, so no key is
     * sent and no step is queued. Otherwise the current set's first key is sent at once and the
     * first automatic step is queued 1200 ms later.
     */
    private void onMatchClick(Void aVoid) {
        if (matchButton.getId() == R.id.click_match) {
            autoMatching = true;
            if (matchIndex == matchCount) {
                return;
            }
            if (matchState == 0) {
                matchState = 1;
                MatchViewHolder currentViewHolder = getCurrentViewHolder();
                // Enabling the first image swaps its disabled drawable for the normal one, which
                // marks the key being tried.
                if (currentViewHolder != null) {
                    currentViewHolder.firstImage.setEnabled(true);
                }
            }

            sendMatchKey();

            Message message = handler.obtainMessage(0);
            handler.sendMessageDelayed(message, 1200);

        }
    }

    InputDialogHelper studyDialog;

    /**
     * The dialog helper is created only once, and its input and dismiss callbacks are set only
     * then; later taps just show it again.
     */
    private void showInputDialog(View v) {
        if (studyDialog == null) {
            studyDialog = new InputDialogHelper(this);

            studyDialog.showInputDialog(BaseContext.getStringRes(R.string.dilaog_title_alert), "输入码库序号", (text) -> onIndexInput(text));
            studyDialog.setDismissCallback(KKDeviceMatchActivity::dismissDialog);
        }
        studyDialog.setShowing(true);
    }

    /**
     * 输入码库序号
     */
    private void onIndexInput(CharSequence text) {
        // Input that is not a number parses to -1 and is ignored, as is any index outside
        // 1..matchCount or equal to the current one. A new index resets matchState and the front
        // card's confirmations, so the new set starts from its first key.
        int index = NumberUtils.parseInt(text.toString(), -1);
        if (matchIndex != index && index >= 1 && index <= matchCount) {
            matchIndex = index;
            matchState = 0;
            MatchViewHolder currentViewHolder = getCurrentViewHolder();
            if (currentViewHolder != null) {
                currentViewHolder.firstImage.setSelected(false);
                currentViewHolder.firstImage.setEnabled(false);
                currentViewHolder.nextImage.setSelected(false);
            }
            if (currMatchText != null) {
                currMatchText.setText(getMatchProgressText());
            }
        }
        // The dialog is hidden after any input, whether or not the index was accepted.
        studyDialog.setShowing(false);
    }


    /**
     * Receives the dialog being dismissed from the helper; a null dialog is ignored.
     */
    private static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends one test key for the current set, whose controller is found by remote id. Type 1
     * controllers send a stored pulse string for the key, while type 2 controllers, handled only
     * for AC devices, compute the code with the AC engine. Nothing is sent when there is no set,
     * the controllers have not loaded, or no controller or pulse matches.
     */
    private void sendIrKey(int key) {
        Log.e("KKDeviceMatch", "key = " + key + ", curr = " + matchIndex);

        if (matchIndex == 0) {
            return;
        }

        // Converts the 1-based matchIndex to a list index; set 3 is brandRemoteRels.get(2).
        final int i = matchIndex - 1;
        if (CollectionUtils.isEmpty(brandRemoteRels)
                || i < 0 || i >= brandRemoteRels.size()) {
            Log.e("KKDeviceMatch", "CollectionUtils.isEmpty(mBrandRemoteRels) || index < 0 || index >= mBrandRemoteRels.size()");
            return;
        }

        BrandRemoteRel brandRemoteRel = brandRemoteRels.get(i);
        if (brandRemoteRel != null && remoteControllers != null) {
            RemoteController controller = null;
            for (RemoteController rc : remoteControllers) {
                if (brandRemoteRel.remote_id == rc.id) {
                    controller = rc;
                    break;
                }
            }
            Log.e("KKDeviceMatch", "controller = " + controller);

            if (controller == null) return;

            String pulse;
            //匹配按键id
            int id = 0;
            // Key codes 1 to 4 come from getKeyCodes. Each one selects a key id, and the pulse
            // string of the first key with that id is used; any other code leaves pulse null, so
            // nothing is sent.
            if (controller.type == 1) {
                if (1 == key) {
                    id = KKConfig.POWER;//电源
                    pulse = null;
                    for (RemoteController.Key k : controller.keys) {
                        if (k.id == id) {
                            pulse = k.pulse;
                            break;
                        }
                    }
                } else if (2 == key) {
                    id = KKConfig.VOL_ADD;//音量+
                    pulse = null;
                    for (RemoteController.Key k : controller.keys) {
                        if (k.id == id) {
                            pulse = k.pulse;
                            break;
                        }
                    }
                } else if (3 == key) {
                    id = 9402;//制冷
                    pulse = null;
                    for (RemoteController.Key k : controller.keys) {
                        if (k.id == id) {
                            pulse = k.pulse;
                            break;
                        }
                    }
                } else if (4 == key) {
                    id = 5912;//电源关
                    pulse = null;
                    for (RemoteController.Key k : controller.keys) {
                        if (k.id == id) {
                            pulse = k.pulse;
                            break;
                        }
                    }
                } else {
                    pulse = null;
                }
                Log.e("KKDeviceMatch", brandRemoteRel + "," + pulse);

                if (TextUtils.isEmpty(pulse)) {
                    return;
                }
                String irCode;

                // Looks up pulses decoded earlier for this controller and key id.
                SparseArray<SparseIntArray> idPulseArray = controllerCache.get(controller.id);
                SparseIntArray pulses = null;
                if (idPulseArray != null) {
                    pulses = idPulseArray.get(id);
                }

                // On a miss, a fresh array is passed to the encoder and cached only if it comes
                // back non-empty. A key whose decode yields no pulses is therefore decoded again
                // on every press.
                if (pulses == null) {
                    pulses = new SparseIntArray();
                    irCode = KKUtils.decStringToHexString(controller.frequency, pulse, pulses);

                    if (pulses.size() > 0) {
                        if (idPulseArray == null) {
                            idPulseArray = new SparseArray<>();
                            idPulseArray.put(id, pulses);

                            controllerCache.put(controller.id, idPulseArray);
                        } else {
                            idPulseArray.put(id, pulses);
                        }
                    }
                } else {
                    // On a hit, the cached array is passed back along with the same pulse string.
                    irCode = KKUtils.decStringToHexString(controller.frequency, pulse, pulses);
                }

                sendControl(feedId, irCode);
            } else if (controller.type == 2) {
                if (TextUtils.equals(deviceType.name, "AC")) {
                    // Ext tags and values become the data the AC engine is initialised with; if a
                    // tag appears twice, the later value wins.
                    HashMap<Integer, String> acMap = new HashMap<>();
                    for (RemoteController.Ext ext : controller.exts) {
                        acMap.put(ext.tag, ext.value);
                    }

                    acManager = new KKACManagerV2();
                    acManager.initIRData(controller.id, acMap, null);

                    // Each press restores the engine from the stored AC state string, which is
                    // empty when nothing is stored, before changing the mode or the power.
                    String acState = DataStoreUtil.i().getString("AC_STATE", "");
                    Log.e("KKDeviceMatch", "acState = " + acState);
                    acManager.setACStateV2FromString(acState);

                    if (3 == key) {
                        //模式
                        acManager.changeACModel();
                    } else if (4 == key) {
                        //电源
                        acManager.changePowerState();
                    }

                    // The engine's pattern for the new state is encoded with the controller's
                    // frequency and sent the same way as a type 1 code.
                    int[] intArray = acManager.getACIRPatternIntArray();

                    Log.e("KKDeviceMatch", brandRemoteRel + "," + Arrays.toString(intArray));

                    String irCode = KKUtils.byteArrayToHexString(controller.frequency, intArray);

                    sendControl(feedId, irCode);
                }
            }

        } else {
            Log.e("KKDeviceMatch", "brandRemoteRel == null || mRemoteControllers == null");
        }
    }

    /**
     * Posts the hex IR code to the device feed as a single sendcontrol1 command. Without a login
     * token nothing is sent; the call runs on an IO thread and is dropped if the screen is
     * destroyed first.
     */
    private void sendControl(long feedId, String irCode) {
        String access_token = appApplication().getToken();
        if (TextUtils.isEmpty(access_token)) {
            return;
        }

        DeviceControlRequest.Command command = new DeviceControlRequest.Command("sendcontrol1", irCode);

        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(command);
        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("KKDeviceMatch", "request:" + request);
        appComponent().getRxGsonCachedApiService().deviceControl(access_token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(KKDeviceMatchActivity::onControlResponse, KKDeviceMatchActivity::onControlError);
    }

    private static void onControlResponse(DeviceControlResponse response) {
        response.isSuccess();
    }

    private static void onControlError(Throwable throwable) {
    }

    /**
     * Holds the views of the button row inflated into the front card; bindItemView stores it as
     * the card's tag.
     */
    final class MatchViewHolder {

        HasDrawableImageView firstImage;
        HasDrawableImageView nextImage;

        TextView firstText;
        TextView nextText;

        MatchViewHolder(View view) {
            firstImage = ButterKnife.findById(view, R.id.macthFirst);
            nextImage = ButterKnife.findById(view, R.id.macthNext);

            firstText = ButterKnife.findById(view, R.id.matchFirstText);
            nextText = ButterKnife.findById(view, R.id.matchNextText);
        }
    }

    /**
     * Tint alpha for a card slot, rising by alphaStep toward the front. With three cards, slot 0
     * gets 255 - 60 * 2 = 135, slot 1 gets 195 and slot 2 gets 255.
     */
    private int getAlphaFor(int place) {
        return 255 - alphaStep * (itemCount - 1 - place);
    }

    /**
     * Builds the starting stack from back to front, so the last card added, slot itemCount - 1, is
     * drawn on top and is the one with buttons.
     */
    private void addItems() {
        final int total = itemCount;
        for (int index = 0; index < total; index++) {
            matchContainer.addView(createItemLayout(itemMargin, index, total));
        }
    }

    /**
     * Moves forward one set. The front card drops 1.2 card heights and fades out over 650 ms,
     * while the other cards move one step down and forward over 500 ms. At the end the old front
     * card is removed and a new empty card is added at the back, so the stack is again itemCount
     * cards.
     */
    private void animateNext() {
        View currentView = matchContainer.getChildAt(itemCount - 1);

        float height = createItemParams().height * 1.2f;
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(currentView, View.TRANSLATION_Y, currentView.getTranslationY(), currentView.getTranslationY() + height);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(currentView, View.ALPHA, 1, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(650).setInterpolator(new LinearInterpolator());
        animatorSet.play(animatorY).with(animatorAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationStart(Animator animation) {
                // The card behind the front gets fresh buttons with their alpha set to 0; the
                // slide animator for that slot fades them in as the card moves forward.
                canSlideIn = false;
                LinearLayout lastLayout = (LinearLayout) matchContainer.getChildAt(itemCount - 2);
                bindItemView(lastLayout);

                int totalCount = lastLayout.getChildCount();
                for (int index = 0; index < totalCount; index++) {
                    lastLayout.getChildAt(index).setAlpha(0f);
                }
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // The old front card is still the last child at this point, because the new back
                // card is added only after it is removed.
                matchContainer.removeViewAt(itemCount - 1);

                LinearLayout currentView = createItemLayout(itemMargin, 0, itemCount);
                matchContainer.addView(currentView, 0);
                canSlideIn = true;
            }
        });

        AnimatorSet animator = new AnimatorSet();

        AnimatorSet.Builder builder = null;
        // Children 0 to itemCount - 2 shift by +itemMargin; the front card is left out because it
        // has its own drop animation.
        for (int index = 0; index <= itemCount - 2; index++) {
            ValueAnimator slideAnimator = createSlideAnimator(index, matchContainer.getChildAt(index), 0, itemMargin);
            if (index == 0) {
                builder = animator.play(slideAnimator);
            } else {
                builder.with(slideAnimator);
            }
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);

        animatorSet.start();
        animator.start();

    }

    /**
     * Builds one card's step animation. The animated value is added to the card's Y offset, its
     * side margins shrink by the same amount, and its tint alpha moves by alphaStep in the
     * direction of the step. A positive end moves a card forward and a negative one moves it back.
     */
    private ValueAnimator createSlideAnimator(int position, final View view, float start, float end) {
        // The interpolate evaluator produces a linear float running up to end.
        ValueAnimator animator = ValueAnimator.ofObject(KKDeviceMatchActivity::interpolate, 0f, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            float startY = 0;
            int baseLeftMargin = 0;

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // While startY is 0 it is read again from the view and rounded down to a multiple
                // of itemMargin, so the step builds on a whole number of steps. Example with
                // itemMargin 30: an offset of 61 gives 60.
                if (startY == 0) {
                    startY = view.getTranslationY();
                    startY = startY - (startY % itemMargin);
                }
                view.setTranslationY(startY + value);

                Drawable background = DrawableCompat.wrap(view.getBackground());

                // The tint alpha moves from the slot's own value toward the next slot's value,
                // capped at 255. Example: slot 1 moving forward at fraction 0.5 gets 195 + 60 *
                // 0.5 = 225.
                int alpha = getAlphaFor(position);
                int step = value > 0 ? 1 : -1;
                alpha += (alphaStep * step * animation.getAnimatedFraction());
                alpha = alpha > 255 ? 255 : alpha;
                int alphaColor = ColorUtils.setAlphaComponent(0xff00cbff, alpha);

                // The front card moving back fades its buttons out, and the card behind it moving
                // forward fades its buttons in, so the controls seem to pass from one card to the
                // next.
                if (position == itemCount - 1 && step == -1) {
                    ViewGroup holder = (ViewGroup) view;

                    int totalCount = holder.getChildCount();
                    for (int index = 0; index < totalCount; index++) {
                        holder.getChildAt(index).setAlpha(1 - animation.getAnimatedFraction());
                    }
                }

                if (position == itemCount - 2 && step == 1) {
                    ViewGroup holder = (ViewGroup) view;
                    float buttonAlpha = animation.getAnimatedFraction();
                    int totalCount = holder.getChildCount();
                    for (int index = 0; index < totalCount; index++) {
                        holder.getChildAt(index).setAlpha(buttonAlpha);
                    }
                }

                // setBackground exists only from JELLY_BEAN on, so older devices use
                // setBackgroundDrawable.
                DrawableCompat.setTint(background, alphaColor);
                if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    view.setBackground(background);
                } else {
                    view.setBackgroundDrawable(background);
                }

                // Both side margins are set from the card's starting left margin minus the value,
                // so a card moving forward gets wider and one moving back gets narrower. Example:
                // a back-slot card with margin 2 * itemMargin ends at itemMargin after a forward
                // step.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                if (baseLeftMargin == 0) {
                    baseLeftMargin = params.leftMargin;
                }
                params.leftMargin = (int) (baseLeftMargin - value);
                params.rightMargin = params.leftMargin;
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    /**
     * Linear evaluator for the slide value: start + fraction * (end - start). Example: from 0 to
     * 30 at fraction 0.5 gives 15.
     */
    private static Object interpolate(float fraction, Object start, Object end) {
        float startFloat = (float) start;
        return startFloat + fraction * ((float) end - startFloat);
    }

    /**
     * Every card is full width and 128 dp tall; the same height sets how far a card drops when it
     * leaves or enters the front.
     */
    private static RelativeLayout.LayoutParams createItemParams() {
        int itemHeight = DensityUtils.dp2px(BaseContext.getContext(), 128f);
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    /**
     * count is the slot, 0 at the back, and total is the stack size. Example with three cards:
     * slot 0 gets side margins of 2 * margin and a top margin of 0, while slot 2 gets side margins
     * of 0 and a top margin of 2 * margin, so front cards are wider and lower.
     */
    private LinearLayout createItemLayout(int margin, int count, int total) {
        RelativeLayout.LayoutParams params = createItemParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = (total - 1 - count) * margin;
        params.rightMargin = params.leftMargin;
        params.topMargin = count * margin;

        LinearLayout layout = createLayout(params);

        // mutate gives each card its own drawable state, so tinting one card does not change the
        // other cards that use the same resource.
        Drawable background = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.dev_match_lin_bg).mutate());
        int alphaColor = ColorUtils.setAlphaComponent(0xff00cbff, getAlphaFor(count));

        DrawableCompat.setTint(background, alphaColor);

        //为了兼容api16之前
        if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            layout.setBackground(background);
        } else {
            layout.setBackgroundDrawable(background);
        }

        // Only the front slot is given buttons.
        if (count + 1 == total) {
            bindItemView(layout);
        }

        return layout;
    }

    /**
     * Replaces the card's content with the button row and sets icons and labels for the device
     * type. The first image starts disabled, so it shows its disabled drawable until a key is
     * tried.
     */
    private void bindItemView(LinearLayout layout) {
        layout.removeAllViews();
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(this).inflate(R.layout.include_likemi_matchbase, layout, true);

        MatchViewHolder holder = new MatchViewHolder(layout);
        holder.firstImage.setImageDrawable(getPowerDrawable());
        holder.firstImage.setEnabled(false);
        holder.nextImage.setImageDrawable(getVolumeDrawable());
        holder.firstText.setText(getFirstLabel());
        holder.nextText.setText(getSecondLabel());

        // The holder is kept as the tag so that getCurrentViewHolder can reach the front card's
        // buttons.
        layout.setTag(holder);
    }

    /**
     * Child 2 is the front slot of the three-card stack. The result is null when there are fewer
     * than three cards or when the card at index 2 has no holder.
     */
    private MatchViewHolder getCurrentViewHolder() {
        if (matchContainer.getChildCount() > 2)
            return (MatchViewHolder) matchContainer.getChildAt(2).getTag();
        else
            return null;
    }

    /**
     * Icon for the first test key, chosen by device type; any other type gives null.
     */
    private StateListDrawable getPowerDrawable() {
        switch (deviceType.name) {
            case "TV":
            case "STB":
            case "BOX":
            case "Pro":
                return createStateDrawable(R.drawable.device_kk_match_p0, R.drawable.device_kk_match_p1, R.drawable.device_kk_match_p2);
            case "AC":
                return createStateDrawable(R.drawable.device_kk_match_c0, R.drawable.device_kk_match_c1, R.drawable.device_kk_match_c2);
        }
        return null;
    }

    /**
     * For the second key the disabled and normal states share one drawable, since this screen
     * never disables that image.
     */
    private StateListDrawable getVolumeDrawable() {
        switch (deviceType.name) {
            case "TV":
            case "STB":
            case "BOX":
            case "Pro":
                return createStateDrawable(R.drawable.device_kk_match_v0, R.drawable.device_kk_match_v0, R.drawable.device_kk_match_v1);
            case "AC":
                return createStateDrawable(R.drawable.device_kk_match_p0, R.drawable.device_kk_match_p0, R.drawable.device_kk_match_p1);
        }
        return null;
    }

    /**
     * The labels follow the keys that getKeyCodes sends for each type; any other type gives null.
     */
    private String getFirstLabel() {
        switch (deviceType.name) {
            case "TV":
            case "STB":
            case "BOX":
            case "Pro":
                return "电源";
            case "AC":
                return "制冷";
        }
        return null;
    }

    private String getSecondLabel() {
        switch (deviceType.name) {
            case "TV":
            case "STB":
            case "BOX":
            case "Pro":
                return "音量+";
            case "AC":
                return "电源关";
        }
        return null;
    }

    /**
     * States are matched in the order they were added. A disabled image shows s1 even when
     * selected, an enabled selected image shows s2, and any other image shows s0.
     */
    private StateListDrawable createStateDrawable(int s0, int s1, int s2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, ContextCompat.getDrawable(this, s1));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(this, s2));
        stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(this, s0));
        return stateListDrawable;
    }

    /**
     * Cards start as bare LinearLayouts; their content, gravity and orientation are set only by
     * bindItemView.
     */
    private LinearLayout createLayout(ViewGroup.LayoutParams params) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(params);
        return layout;
    }
}
