/*
 * Screen that hosts the IR code-matching fragment for one remote-control device type. The two
 * start helpers put the device uuid, IR type, brand and feed id into the intent, and the model
 * variant also adds a model name and a command model. onCreate reads these back, derives the match
 * mode, places the fragment for the IR type in the container and titles the page with the brand.
 * The activity is registered on the RxBus from onCreate until onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.AirMatchFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.IrDevMatchBaseFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.PowerMatchFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.StbMatchFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch.TvMatchFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrCmdModel;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

public class IrDeviceMatchActivity extends BaseActivity {

    /**
     * Manual-match entry point: no command model is sent, so onCreate sets matchType to 0.
     */
    public static void start(Activity activity, String uuid, int irType, String brandName, long feedId) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(IrDeviceMatchActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("irtype", irType);
                    intent.putExtra("brandname", brandName);
                    intent.putExtra("feeid", feedId);
                });
    }

    /**
     * Model-match entry point. The parcelable command model it adds makes onCreate set matchType
     * to 1. Its extra keys are spelled exactly as onCreate reads them, for example modlename and
     * cmdata_pacel.
     */
    public static void startWithModel(Activity activity, String uuid, int irtype,
                                      long feeid, String brandname, String modelname, IrCmdModel model) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(IrDeviceMatchActivity.class)
                .configureAndStart(intent -> {
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("irtype", irtype);
                    intent.putExtra("brandname", brandname);
                    intent.putExtra("modlename", modelname);
                    intent.putExtra("cmdata_pacel", model);
                    intent.putExtra("feeid", feeid);
                });
    }


    int irType;
    String brandName;
    String modelName;
    IrCmdModel cmdModel;
    int matchType;//0手动匹配，1按型号匹配
    private String uuid;


    @Override
    public String needCheckVaildAccessUUID() {
        // Empty and missing uuids both become null, and this always returns null before onCreate
        // reads the intent.
        return TextUtils.isEmpty(uuid) ? null : uuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent ait = getIntent();
        uuid = ait.getStringExtra("uuid");
        // A missing irtype yields -1, which falls to the default branch and leaves no fragment.
        irType = ait.getIntExtra("irtype", -1);
        brandName = ait.getStringExtra("brandname");
        modelName = ait.getStringExtra("modlename");
        cmdModel = ait.getParcelableExtra("cmdata_pacel");
        // Depends only on whether a command model arrived. It is then stored back in this
        // activity's intent under matchtype, so anything that later reads getIntent sees it.
        matchType = cmdModel != null ? 1 : 0;
        ait.putExtra("matchtype", matchType);

        setContentView(R.layout.activity_device_ir_match);

        FragmentManager fm = getSupportFragmentManager();
        IrDevMatchBaseFragment fragment = null;
        // 1 gives the TV match, 2 the air match, 3 and 4 the set-top-box match, and 5 the power
        // match. Any other value leaves the container empty.
        switch (irType) {
            case IrDeviceType.TYPE_TV:
                fragment = new TvMatchFragment();
                break;
            case IrDeviceType.TYPE_AIR:
                fragment = new AirMatchFragment();
                break;
            case IrDeviceType.TYPE_STB:
            case IrDeviceType.TYPE_NET_STB:
                fragment = new StbMatchFragment();
                break;
            case IrDeviceType.TYPE_PROJECTOR:
                fragment = new PowerMatchFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            // replace swaps out any fragment already in the container.
            fm.beginTransaction().replace(R.id.frament_match, fragment).commit();
        }

        // The brand name becomes the title, and it is null when that extra was not sent.
        setTitle(brandName);

        // Paired with unregister in onDestroy, which runs before super.onDestroy.
        RxBusHelper.register(this);
    }


    @Override
    protected void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
