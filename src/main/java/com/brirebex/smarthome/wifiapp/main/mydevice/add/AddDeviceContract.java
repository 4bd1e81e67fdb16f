/*
 * Declares the callbacks AddDevicePresenter uses to hand each kind of scanned code to the screen
 * that handles it; AddDeviceActivity implements them. Extending ResultCallback<Object> gives the
 * view onResult, which the presenter calls with itself when created and with null on detach.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.add;

import com.brirebex.smarthome.base.ResultCallback;
import com.brirebex.smarthome.device.uuida.UUIDA;

public final class AddDeviceContract {
    public interface AddDeviceView extends ResultCallback<Object> {

        void openSmartlink(String serialCode);

        void openSmartlinkForCode(String serialCode);

        void openCatEye();

        void onUuidaCode(String serialCode, UUIDA productUuid);

        void onCameraCode(String alnumCode);

        void bindCamera(int type, String serialCode, String validateCode);

        void onMusicPadCode(String bindCode);

        void onVideoDoorphoneCode(String bindCode);

        void onDeviceActivate(String serialCode,UUIDA productUuid);

        void onQrCodeInvalid(String qrCode);

        void onUuidaDevice(UUIDA productUuid);

        void onEnvGatewayDevice(UUIDA productUuid);

        void onZigbeeGatewayDevice(UUIDA productUuid);
    }
}
