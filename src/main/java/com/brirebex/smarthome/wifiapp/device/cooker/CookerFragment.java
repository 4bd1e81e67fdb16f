/*
 * Shows a cooker device's state and sends control commands for it. The state is a triple of power
 * state, mode and level. It reaches the screen from three places: the stored device record when
 * the view is created, stream lists delivered through the presenter, and bus messages forwarded to
 * the base class. Every triple is checked and then drawn by updateState, which also stores it in
 * the powerState, mode and level fields. Clicks start from those stored fields, work out the
 * target triple and send it with presenter.setMode. The screen itself changes only when a triple
 * comes back through showState or onSteamInfoChange. onViewCreated and onResume both use the
 * presenter, so it must be set before they run.
 */
package com.brirebex.smarthome.wifiapp.device.cooker;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.device.stream.OperationStream;
import com.brirebex.smarthome.device.labels.DeviceLabels;
import com.brirebex.smarthome.device.uuida.DeviceUUIDInfo;
import com.brirebex.smarthome.wifiapp.AppDevicesPresenter;
import com.brirebex.smarthome.wifiapp.DeviceRepository;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

/**
 * View side of the cooker contract. It inherits timer and messaging behaviour from the device
 * timer base fragment and adds the power, mode and level controls.
 */
public class CookerFragment extends DeviceTimerBaseFragment implements CookerContract.CookerContractView {
    /**
     * Log tag built from the fully qualified class name.
     */
    public static final String TAG = CookerFragment.class.getName();

    /**
     * Device identifier read from the "uuid" argument in onCreate.
     */
    private String deviceUuid;
    /**
     * Device looked up in onCreate by passing the uuid to getDeviceByMac on the base app devices
     * interface.
     */
    DeviceUUIDInfo deviceInfo;

    /**
     * Power button. updateState swaps its image between the closed, awaiting and open drawables
     * for power states 1, 2 and 3. Clicking it cycles the power state.
     */
    @BindView(R.id.powetIv)
    ImageView powetIv;
    /**
     * Decrease button. In standby it steps the mode backwards. While working it lowers the level
     * by one. Its image is greyed out only when power is off.
     */
    @BindView(R.id.reduceIv)
    ImageView reduceIv;
    /**
     * Increase button. In standby it steps the mode forwards. While working it raises the level by
     * one.
     */
    @BindView(R.id.increaseIv)
    ImageView increaseIv;
    /**
     * Large picture of the current mode. It shows the closed image when power is off.
     */
    @BindView(R.id.largeIv)
    ImageView largeIv;
    /**
     * Icon and label pair for mode 1. It is highlighted only when mode 1 is shown in standby or
     * working state.
     */
    @BindView(R.id.modeHotPotIv)
    ImageView modeHotPotIv;
    @BindView(R.id.modeHotPotTv)
    TextView modeHotPotTv;
    /**
     * Icon and label pair for mode 2. The text colour switches between the selected and unselected
     * colour resources.
     */
    @BindView(R.id.modeBoilWaterIv)
    ImageView modeBoilWaterIv;
    @BindView(R.id.modeBoilWaterTv)
    TextView modeBoilWaterTv;
    /**
     * Icon and label pair for mode 3.
     */
    @BindView(R.id.modeCookingIv)
    ImageView modeCookingIv;
    @BindView(R.id.modeCookingTv)
    TextView modeCookingTv;
    /**
     * The eight num…Tv labels form the level scale in declaration order. Level 1 lights num100Tv,
     * level 2 lights num300Tv, and so on up to level 8, which lights num2100Tv.
     */
    @BindView(R.id.num100Tv)
    TextView num100Tv;
    @BindView(R.id.num300Tv)
    TextView num300Tv;
    @BindView(R.id.num600Tv)
    TextView num600Tv;
    @BindView(R.id.num900Tv)
    TextView num900Tv;
    @BindView(R.id.num1200Tv)
    TextView num1200Tv;
    @BindView(R.id.num1500Tv)
    TextView num1500Tv;
    @BindView(R.id.num1800Tv)
    TextView num1800Tv;
    @BindView(R.id.num2100Tv)
    TextView num2100Tv;

    /**
     * Last drawn power state: 1 off, 2 standby, 3 working. It starts at 1, so a power click before
     * any update sends off-to-standby.
     */
    private int powerState = 1;
    /**
     * Last drawn mode, 1 to 3. Standby clicks cycle through it.
     */
    private int mode = 1;
    /**
     * Last drawn level, 1 to 8. Clicks while working step it. It starts at 1 until the device
     * reports a level.
     */
    private int level = 1;

    /**
     * Factory that puts both values into the argument bundle. onCreate reads the "uuid" key back,
     * so the key strings here and there must match.
     */
    public static CookerFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        CookerFragment fragment = new CookerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cooker presenter. setPresenter assigns it. It stays null until then, which onEvent guards
     * against.
     */
    CookerPresenter presenter;

    /**
     * ButterKnife binding handle. It is created in onCreateView and released in onDestroyView, so
     * bound views are only usable between those two calls.
     */
    Unbinder unbinder;

    /**
     * Inflates the cooker layout without attaching it to the container, leaving that to the
     * fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.device_fragment_cooker, container, false);
        // Binds every @BindView field and the @OnClick handler to the new view tree. Any new view
        // field needs a matching id in device_fragment_cooker or binding fails.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Registers with the bus first, so device messages can arrive from creation onward. It then
     * resolves the device from the uuid argument.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBusHelper.register(this);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance or with an equivalent bundle.
        final Bundle args = getArguments();
        deviceUuid = args.getString("uuid");
        deviceInfo = baseAppDevicesInterface().getDeviceByMac(deviceUuid);
    }

    /**
     * Unregisters from the bus before the base teardown. This mirrors the registration in
     * onCreate, so no messages reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage msg) {
        // Device messages may arrive on the bus before injection has set presenter. They are
        // dropped until then, because the feed id needed to filter them comes from the presenter.
        // They are also dropped while no view exists, since the views are unbound then.
        if (presenter == null || getView() == null) return;
        // The presenter's feed id goes to the base class together with the message.
        super.onEvent(presenter.getFeedId(), msg);
    }

    /**
     * Handles one stream update. Only the ATTRIBUTE1 stream matters. Its value must parse into
     * exactly three numbers that DeviceLabels accepts as a valid triple, otherwise the update is
     * dropped and the screen keeps its last state.
     */
    @Override
    public void onSteamInfoChange(String steamId, String steamValue) {
        // An empty or null stream id carries nothing to match, so it is ignored before any
        // parsing.
        if (TextUtils.isEmpty(steamId)) return;
        final String streamId1 = OperationStream.ATTRIBUTE1.streamid();
        if (steamId.equals(streamId1)) {
            // parseTriple may return null or an array of the wrong length. Both cases end the
            // method before indexing.
            int[] state = DeviceLabels.parseTriple(steamValue);
            if (state == null || state.length != 3) return;
            // The triple is checked as a whole, so an out-of-range mode or level never reaches the
            // views or the stored fields.
            if (!DeviceLabels.isValidTriple(state[0], state[1], state[2]))
                return;
            updateState(state[0], state[1], state[2]);
        }
    }

    /**
     * Asks the presenter to operate on every resume, so it runs again each time the screen returns
     * to the foreground, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.operate();
    }

    /**
     * Paints the last known state as soon as the views exist. It looks up the stored record for
     * this feed and the ATTRIBUTE1 stream, so the screen does not wait for the first live update.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String streamId1 = OperationStream.ATTRIBUTE1.streamid();
        final DeviceRepository devicesPresenter = AppDevicesPresenter.getInstance();
        // Reads the feed id from the presenter, so the presenter must already be set when the view
        // is created.
        final DeviceRepository.DeviceRecord record = devicesPresenter.findDeviceItem(presenter.getFeedId(), streamId1);
        if (record != null) {
            // The record's name and address fields are passed as the stream id and value. They
            // then go through the same parsing and validation as live updates.
            onSteamInfoChange(record.name, record.address);
        }
    }

    /**
     * Builds the cooker Dagger component from the shared app component and a CookerModule holding
     * this view, the feed id and the uuid. It injects into this fragment and returns the presenter
     * field as it stands afterwards.
     */
    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        DaggerCookerComponent.builder()
                .baseAppComponent(baseAppComponent())
                .cookerModule(new CookerModule(this, feedId, uuid))
                .build()
                .inject(this);

        return presenter;
    }

    /**
     * Stores the presenter in the base class and keeps a typed copy here. The cast throws
     * ClassCastException if any presenter other than a CookerPresenter is passed.
     */
    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        this.presenter = (CookerPresenter) presenter;
        Log.e(TAG, "setPresenter mCookerPresenter = " + this.presenter);
    }

    /**
     * Applies a stream list fetched for the device. Failed responses, a null result and a null or
     * empty stream list are all ignored. Each non-null stream goes through onSteamInfoChange, so
     * only the ATTRIBUTE1 entry changes the screen. If several entries carry it, the last valid
     * one wins.
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        if (response.isSuccess()) {
            if (response.result == null) return;
            final List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
            if (streams == null || streams.isEmpty()) return;
            for (GetDeviceStreamResponse.Stream stream : streams) {
                if (stream == null) continue;
                onSteamInfoChange(stream.stream_id, stream.current_value);
            }
        }
    }

    /**
     * Releases the ButterKnife bindings after the base teardown. From here until the next
     * onCreateView the bound fields must not be touched.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Works out the target triple for a click from the last drawn state and sends it with
     * presenter.setMode. It does not redraw anything itself. The screen changes only when the
     * device's reply comes back through updateState.
     */
    @OnClick({R.id.powetIv, R.id.increaseIv, R.id.reduceIv})
    public void onViewClicked(View view) {
        // Starts from copies of the stored fields, so any part of the triple that a branch leaves
        // alone is sent back unchanged.
        int dstPowerState = powerState;
        int dstMode = mode;
        int dstLevel = level;
        switch (view.getId()) {
            case R.id.powetIv:
                // The power button cycles 1 to 2 to 3 to 1. Switching off, and switching from off
                // to standby, both force mode 1 and level 7. Going from standby to working keeps
                // the mode and takes its level from DeviceLabels.mapLevel. Example: standby in
                // mode 3 is sent as (3, 3, mapLevel(3)).
                switch (dstPowerState) {
                    case 1://关->待机
                        dstPowerState = 2;
                        dstMode = 1;
                        dstLevel = 7;
                        break;
                    case 2://待机->工作
                        dstPowerState = 3;
                        dstLevel = DeviceLabels.mapLevel(dstMode);
                        break;
                    case 3://工作->关
                        dstPowerState = 1;
                        dstMode = 1;
                        dstLevel = 7;
                        break;
                    // A stored power state outside 1 to 3 sends nothing.
                    default:
                        return;
                }
                presenter.setMode(dstPowerState, dstMode, dstLevel);
                break;
            case R.id.reduceIv:
                // Decrease has no effect while power is off. No command is sent.
                if (powerState == 2 || powerState == 3) {
                    if (powerState == 2) {
                        // In standby, decrease steps the mode backwards through 1 to 3 to 2 to 1.
                        // It resets the level to the value mapLevel gives for the new mode, and
                        // keeps power at 2. Example: mode 1 is sent as (2, 3, mapLevel(3)).
                        switch (dstMode) {
                            case 1:
                                dstMode = 3;
                                dstLevel = DeviceLabels.mapLevel(dstMode);
                                break;
                            case 2:
                                dstMode = 1;
                                dstLevel = DeviceLabels.mapLevel(dstMode);
                                break;
                            case 3:
                                dstMode = 2;
                                dstLevel = DeviceLabels.mapLevel(dstMode);
                                break;
                            // A stored mode outside 1 to 3 sends nothing.
                            default:
                                return;
                        }
                    } else {
                        // While working, decrease lowers the level by one and keeps power and
                        // mode. Level 1 is clamped and sent again as 1. Example: (3, 2, 5) is sent
                        // as (3, 2, 4).
                        switch (dstLevel) {
                            case 1:
                                dstLevel = 1;
                                break;
                            case 2:
                                dstLevel = 1;
                                break;
                            case 3:
                                dstLevel = 2;
                                break;
                            case 4:
                                dstLevel = 3;
                                break;
                            case 5:
                                dstLevel = 4;
                                break;
                            case 6:
                                dstLevel = 5;
                                break;
                            case 7:
                                dstLevel = 6;
                                break;
                            case 8:
                                dstLevel = 7;
                                break;
                            // A stored level outside 1 to 8 sends nothing.
                            default:
                                return;
                        }
                    }
                    //待机状态下切换模式,工作状态下递减功率
                    presenter.setMode(dstPowerState, dstMode, dstLevel);
                }
                break;
            case R.id.increaseIv:
                // Increase has no effect while power is off, the same as decrease.
                if (powerState == 2 || powerState == 3) {
                    if (powerState == 2) {
                        // In standby, increase steps the mode forwards through 1 to 2 to 3 to 1.
                        // This is the reverse of decrease, and the level again comes from mapLevel
                        // for the new mode. Example: mode 3 wraps round and is sent as (2, 1,
                        // mapLevel(1)).
                        switch (dstMode) {
                            case 1:
                                dstMode = 2;
                                dstLevel = DeviceLabels.mapLevel(dstMode);
                                break;
                            case 2:
                                dstMode = 3;
                                dstLevel = DeviceLabels.mapLevel(dstMode);
                                break;
                            case 3:
                                dstMode = 1;
                                dstLevel = DeviceLabels.mapLevel(dstMode);
                                break;
                            default:
                                return;
                        }
                    } else {
                        // While working, increase raises the level by one. Level 8 is clamped and
                        // sent again as 8. Example: (3, 1, 7) is sent as (3, 1, 8), and a further
                        // press resends (3, 1, 8).
                        switch (dstLevel) {
                            case 1:
                                dstLevel = 2;
                                break;
                            case 2:
                                dstLevel = 3;
                                break;
                            case 3:
                                dstLevel = 4;
                                break;
                            case 4:
                                dstLevel = 5;
                                break;
                            case 5:
                                dstLevel = 6;
                                break;
                            case 6:
                                dstLevel = 7;
                                break;
                            case 7:
                                dstLevel = 8;
                                break;
                            case 8:
                                dstLevel = 8;
                                break;
                            default:
                                return;
                        }
                    }
                    //待机状态下切换模式,工作状态下递增功率
                    presenter.setMode(dstPowerState, dstMode, dstLevel);
                }
                break;
        }
    }

    /**
     * @param powerState 电源状态(1:off,2:standby:3:work)
     * @param mode       1:热锅模式 2:煮水模式 3:烹饪模式
     * @param level      火力等级(1~8)
     */
    private void updateState(int powerState, int mode, int level) {
        // Chooses which groups to draw from the power state. Off greys the step buttons and clears
        // both the mode and the level groups. Standby shows the mode and clears the level. Working
        // shows both. Example: (3, 2, 4) highlights the mode 2 icon and the num900Tv label.
        switch (powerState) {
            case 1://关
                powetIv.setImageResource(R.drawable.cooker_function_power_close);
                reduceIv.setImageResource(R.drawable.cooker_function_reduce_un);
                increaseIv.setImageResource(R.drawable.cooker_function_increase_un);

                // Mode and level are ignored while power is off. The reset views make the screen
                // look the same whatever values the device reports.
                resetModeViews();
                resetLevelViews();
                break;
            case 2://待机
                powetIv.setImageResource(R.drawable.cooker_function_power_awaiting);
                reduceIv.setImageResource(R.drawable.cooker_function_reduce);
                increaseIv.setImageResource(R.drawable.cooker_function_increase);

                updateModeViews(mode);
                // In standby no level is lit, even though the level field is still stored below.
                resetLevelViews();
                break;
            case 3://工作中
                powetIv.setImageResource(R.drawable.cooker_function_power_open);
                reduceIv.setImageResource(R.drawable.cooker_function_reduce);
                increaseIv.setImageResource(R.drawable.cooker_function_increase);

                updateModeViews(mode);
                updateLevelViews(level);
                break;
        }
        // The fields are written after the views for every power value, including values the
        // switch does not draw. They are the starting point for the next click.
        this.powerState = powerState;
        this.mode = mode;
        this.level = level;
    }

    /**
     * Puts the mode group into its unselected look: the large closed image and all three icons and
     * labels unselected. It calls getActivity for colours, so the fragment must be attached.
     */
    private void resetModeViews() {
        largeIv.setImageResource(R.drawable.cooker_large_close);

        modeHotPotIv.setImageResource(R.drawable.cooker_mode_hot_pot_un);
        modeHotPotTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));

        modeBoilWaterIv.setImageResource(R.drawable.cooker_mode_boil_water_un);
        modeBoilWaterTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));

        modeCookingIv.setImageResource(R.drawable.cooker_mode_cooking_un);
        modeCookingTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));
    }

    /**
     * Highlights exactly one of the three mode icon and label pairs, unselects the other two and
     * sets the matching large image. A mode outside 1 to 3 leaves every mode view as it was.
     */
    private void updateModeViews(int mode) {
        switch (mode) {
            case 1://热锅模式
                largeIv.setImageResource(R.drawable.cooker_large_hot_pot);

                modeHotPotIv.setImageResource(R.drawable.cooker_mode_hot_pot);
                modeHotPotTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color));

                modeBoilWaterIv.setImageResource(R.drawable.cooker_mode_boil_water_un);
                modeBoilWaterTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));

                modeCookingIv.setImageResource(R.drawable.cooker_mode_cooking_un);
                modeCookingTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));
                break;
            case 2://煮水模式
                largeIv.setImageResource(R.drawable.cooker_large_boil_water);

                modeHotPotIv.setImageResource(R.drawable.cooker_mode_hot_pot_un);
                modeHotPotTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));

                modeBoilWaterIv.setImageResource(R.drawable.cooker_mode_boil_water);
                modeBoilWaterTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color));

                modeCookingIv.setImageResource(R.drawable.cooker_mode_cooking_un);
                modeCookingTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));
                break;
            case 3://烹饪模式
                largeIv.setImageResource(R.drawable.cooker_large_cooking);

                modeHotPotIv.setImageResource(R.drawable.cooker_mode_hot_pot_un);
                modeHotPotTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));

                modeBoilWaterIv.setImageResource(R.drawable.cooker_mode_boil_water_un);
                modeBoilWaterTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color_un));

                modeCookingIv.setImageResource(R.drawable.cooker_mode_cooking);
                modeCookingTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_mode_text_color));
                break;
        }
    }


    /**
     * Unselects all eight level labels. Each gets the unselected text colour and the unselected
     * point drawable.
     */
    private void resetLevelViews() {
        num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
        num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

        // setCompoundDrawablesWithIntrinsicBounds with only the fourth argument set places the
        // point drawable below the text and clears any left, top or right drawable.
        num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
        num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
    }

    /**
     * Lights the label for the given level and unselects the other seven, setting both text colour
     * and bottom point drawable. Level n lights the n-th label of num100Tv, num300Tv, num600Tv,
     * num900Tv, num1200Tv, num1500Tv, num1800Tv and num2100Tv. A level outside 1 to 8 leaves all
     * labels unchanged.
     */
    private void updateLevelViews(int level) {
        switch (level) {
            case 1:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 2:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 3:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 4:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 5:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 6:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 7:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                break;
            case 8:
                num100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num300Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num600Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num900Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1200Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1500Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num1800Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color_un));
                num2100Tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.cooker_num_color));

                num100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num300Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num600Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num900Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1200Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1500Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num1800Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_unselect));
                num2100Tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getActivity(), R.drawable.cooker_num_point_select));
                break;
        }
    }

    /**
     * Presenter entry point for a new device state. It takes the same drawing and field-storing
     * path as stream updates, but skips the triple validation that onSteamInfoChange does.
     */
    @Override
    public final void showState(int powerState, int mode, int level) {
        updateState(powerState, mode, level);
    }

    /**
     * Shows a short toast. getHttpResponseError builds the text from the fixed control action
     * label plus the tag and message the presenter passes in.
     */
    @Override
    public final void showError(String tag, String errorMessage) {
        showShortToast(getHttpResponseError("控制", tag, errorMessage));
    }

    /**
     * Shows a short toast built from the send-failure format string with the same control action
     * label that showError uses.
     */
    @Override
    public final void showRequestFailed() {
        showShortToast(getString(R.string.device_send_command_failure_format, "控制"));
    }
}
