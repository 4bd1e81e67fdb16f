/*
 * Supplies the set-top box version of the IR match screen: up and left keys with their state
 * drawables and labels, code lookup through ParseSTB, and two fixed item codes.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import android.graphics.drawable.StateListDrawable;

import com.eltezo.ir.etclass.ParseSTB;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Arrays;
import java.util.List;

public final class StbMatchFragment extends IrDevMatchBaseFragment {

    /**
     * Any exception from ParseSTB.search is printed and the method returns null instead of
     * rethrowing.
     */
    @Override
    protected final byte[] searchIrCode(int brandId, String keyName, int irType) {
        byte[] key = null;
        try {
            key = ParseSTB.search(brandId, keyName, irType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
    @Override
    protected final StateListDrawable getFirstDrawable() { return buildStateDrawable(R.drawable.ir_match_up, R.drawable.ir_match_up_disable, R.drawable.ir_match_up_done); }
    @Override
    protected final StateListDrawable getNextDrawable() { return buildStateDrawable(R.drawable.ir_match_left, R.drawable.ir_match_left_disable, R.drawable.ir_match_left_done); }
    @Override
    protected final String getFirstLabel() { return "上"; }
    @Override
    protected final String getNextLabel() { return "左"; }
    @Override
    protected final List<Integer> createItemParams() { return Arrays.asList(16411, 16419);/*0x401b 0x4023*/ }
    /**
     * Does nothing, so this screen shows no error message.
     */
    @Override
    public final void showError(String firstApp, String nextApp) { }
}
