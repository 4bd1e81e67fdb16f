/*
 * Supplies the TV version of the IR match screen: volume-up and channel-up keys with their state
 * drawables and labels, code lookup through ParseTV, and two fixed item codes.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import android.graphics.drawable.StateListDrawable;
import android.widget.Toast;

import com.eltezo.ir.etclass.ParseTV;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Arrays;
import java.util.List;

public final class TvMatchFragment extends IrDevMatchBaseFragment {

    /**
     * Any exception thrown by ParseTV.search is printed to the stack trace and the method returns
     * null instead of rethrowing.
     */
    @Override
    protected final byte[] searchIrCode(int brandId, String keyName, int irType) {
        byte[] key = null;
        try {
            key = ParseTV.search(brandId, keyName, irType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
    @Override
    protected final StateListDrawable getFirstDrawable() { return buildStateDrawable(R.drawable.ir_match_volume_add, R.drawable.ir_match_volum_add_disable, R.drawable.ir_match_volume_add_done); }
    @Override
    protected final StateListDrawable getNextDrawable() { return buildStateDrawable(R.drawable.ir_match_channel_add, R.drawable.ir_match_channel_add_disable, R.drawable.ir_match_channel_add_done); }
    @Override
    protected final String getFirstLabel() { return "音量+"; }
    @Override
    protected final String getNextLabel() { return "频道+"; }
    @Override
    protected final List<Integer> createItemParams() {
        return Arrays.asList(8201, 8195);/*0x2009, 0x2003*/
    }
    /**
     * Shows both names in one short toast joined by a colon, e.g. "A" and "B" give "A:B".
     */
    @Override
    public final void showError(String firstApp, String nextApp) { Toast.makeText(getActivity(), firstApp + ":" + nextApp, Toast.LENGTH_SHORT).show(); }
}
