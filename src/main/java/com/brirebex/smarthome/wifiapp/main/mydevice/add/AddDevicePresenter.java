/*
 * Sorts scanned QR text and passes it to one AddDeviceView callback. handleScanResult tries, in
 * order, the fixed pattern, a UUIDA serial, a plain alphanumeric camera code and a YS camera code,
 * and reports the text as invalid when none accepts it. handleSubAddResult runs a narrower set of
 * the same checks, limited by a chosen product. The view is set in the constructor and cleared by
 * detach, so no method may be called after detach.
 */
package com.brirebex.smarthome.wifiapp.main.mydevice.add;

import android.text.TextUtils;

import com.brirebex.smarthome.device.uuida.DeviceSubAdd;
import com.brirebex.smarthome.device.uuida.UUIDA;

public final class AddDevicePresenter {
    private AddDeviceContract.AddDeviceView view;

    public AddDevicePresenter(AddDeviceContract.AddDeviceView view) {
        this.view = view;
        view.onResult(this);
    }

    public final void handleScanResult(String scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            view.onQrCodeInvalid(scanResult);
            return;
        }

        // 此格式的二维码固定按ATARWZA1处理
        if (scanResult.matches("FHA[a-zA-Z0-9]{8}GT\\d{5}pass\\S{6}")) {
            // Only the prefix is passed on, so UUIDA.getUUIDA sees the bare prefix and the scanned
            // text itself is dropped.
            handleUuida(UUIDA.ATARWZA1.prefix);
            return;
        }

        // The order matters: a UUIDA serial made only of letters and digits would also pass the
        // alphanumeric camera check, so it has to be tried first.
        if (handleUuida(scanResult)) return;

        if (handleAlnumCode(scanResult)) return;

        // With no chosen product, only text starting with "ys" is parsed as a YS code.
        if (handleYsCode(scanResult, null)) {
            return;
        }

        view.onQrCodeInvalid(scanResult);
    }

    /**第二步的[指定product扫码]调用*/
    public final void handleSubAddResult(String scanResult, DeviceSubAdd DeviceSubAdd) {
        if (TextUtils.isEmpty(scanResult)) {
            view.onQrCodeInvalid(scanResult);
            return;
        }

        // A null selection falls back to the full, unrestricted scan.
        if (DeviceSubAdd == null) {
            handleScanResult(scanResult);
            return;
        }

        // The fixed pattern counts only when the chosen product is ATARWZA1.
        if (DeviceSubAdd.uuida == UUIDA.ATARWZA1
                && scanResult.matches("FHA[a-zA-Z0-9]{8}GT\\d{5}pass\\S{6}")) {
            handleUuida(UUIDA.ATARWZA1.prefix);
            return;
        }

        // Any non-null product accepts any UUIDA serial, even one for a different product; only
        // the later checks are tied to specific products.
        if (DeviceSubAdd.uuida != null && handleUuida(scanResult)) {
            return;
        }

        if (DeviceSubAdd.uuida == UUIDA.ATARW4A1 && handleAlnumCode(scanResult)) {
            return;
        }

        // For these two products, parseYsCode accepts the text even without the "ys" prefix.
        if ((DeviceSubAdd.uuida == UUIDA.ATARW4A2 || DeviceSubAdd.uuida == UUIDA.ATARW4A3)
                && handleYsCode(scanResult, DeviceSubAdd)) {
            return;
        }

        view.onQrCodeInvalid(scanResult);
    }

    /**
     * Returns true once the text is routed. A known UUIDA goes to its product-specific callback,
     * otherwise by sourceLinkType 5, 6 or 4, with smartlink as the fallback. A code that getUUIDA
     * misses but isUnknownUUIDA accepts goes to smartlink by code. Empty or unrecognised text
     * returns false so the caller tries the next format.
     */
    private boolean handleUuida(String serialCode) {
        if (TextUtils.isEmpty(serialCode)) {
            return false;
        }
        UUIDA productUuid = UUIDA.getUUIDA(serialCode);
        if (productUuid != null) {
            if (productUuid == UUIDA.ATARW3A1) {//猫眼
                view.openCatEye();
            } else if (productUuid == UUIDA.ATARW4A1) {
                view.onUuidaCode(serialCode, productUuid);
            } else if (productUuid == UUIDA.ATARW4A2) {
                view.onUuidaCode(serialCode, productUuid);
            } else if (productUuid == UUIDA.ATARW4A3) {
                view.onUuidaCode(serialCode, productUuid);
            } else if (productUuid == UUIDA.ATARW4A4) {
                view.onUuidaCode(serialCode, productUuid);
            } else if (productUuid == UUIDA.ATARWAA1) {
                view.onMusicPadCode(serialCode);
            } else if (productUuid == UUIDA.ATARNaA1 || productUuid == UUIDA.ATART3A2 || productUuid == UUIDA.ATART3A3) {
                view.onDeviceActivate(serialCode, productUuid);
            } else if (productUuid == UUIDA.ATARWIA1) {
                view.onVideoDoorphoneCode(serialCode);
            } else if (productUuid.sourceLinkType == 5) {
                view.onUuidaDevice(productUuid);
            } else if (productUuid.sourceLinkType == 6) {
                view.onEnvGatewayDevice(productUuid);
            }else if(productUuid.sourceLinkType == 4){
                view.onZigbeeGatewayDevice(productUuid);
            }else {
                view.openSmartlink(serialCode);
            }
            return true;
        } else {
            if (UUIDA.isUnknownUUIDA(serialCode)) {
                view.openSmartlinkForCode(serialCode);//使用smart-link进行导向
                return true;
            }
        }
        return false;
    }

    private boolean handleAlnumCode(String serialCode) {
        // The whole text must be one or more ASCII letters or digits, with no length limit.
        if (serialCode.matches("^[a-z0-9A-Z]+$")) {
            view.onCameraCode(serialCode);
            return true;
        }
        return false;
    }

    /**
     * Returns {type, serial, validate code}, or null. The trimmed text is split into at most four
     * parts on a literal backslash-r or a real carriage return, and exactly four parts are
     * required. Part 0 is ignored, and literal backslash-n sequences are removed from the rest.
     * Type is 0 if part 3 contains C2, else 1 if it contains C6, else 0: "ys", CR, "S1", CR, "V1",
     * CR, "C6" gives {1, "S1", "V1"}.
     */
    public static Object[] parseYsCode(String validateCode, DeviceSubAdd DeviceSubAdd) {
        if (validateCode.startsWith("ys") || (DeviceSubAdd != null && (DeviceSubAdd.uuida == UUIDA.ATARW4A2 || DeviceSubAdd.uuida == UUIDA.ATARW4A3))) {//YS
            String bb[] = validateCode.trim().split("\\\\r|\r", 4);
            if (bb.length == 4) {
                String cameraSerialCode = bb[1].replaceAll("\\\\n", "");
                String cameraValidateCode = bb[2].replaceAll("\\\\n", "");
                String ysCode = bb[3].replaceAll("\\\\n", "");
                int type = ysCode.contains("C2") ? 0 : ysCode.contains("C6") ? 1 : 0;
                return new Object[]{
                        type,
                        cameraSerialCode,
                        cameraValidateCode
                };
            }
        }
        return null;
    }

    private boolean handleYsCode(String validateCode, DeviceSubAdd DeviceSubAdd) {
        Object[] result = parseYsCode(validateCode, DeviceSubAdd);
        if (result != null && result.length == 3) {
            String serialCode = (String) result[1];
            String cameraValidateCode = (String) result[2];
            // The camera is bound only when both the serial and the validate code are non-empty.
            if (!TextUtils.isEmpty(serialCode) && !TextUtils.isEmpty(cameraValidateCode)) {
                view.bindCamera((int) result[0],
                        serialCode,
                        cameraValidateCode);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the view's callback hook with null first, then drops the reference; AddDeviceActivity
     * calls this from onDestroy.
     */
    public final void detach() {
        view.onResult(null);
        view = null;
    }
}
