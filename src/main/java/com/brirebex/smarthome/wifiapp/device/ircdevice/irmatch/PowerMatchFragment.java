/*
 * Supplies the on/off version of the two-step IR match screen: an "on" step with the power icon
 * and an "off" step with the power-off icon. It also supplies the match codes 0xA001 and 0xA003,
 * which IrDevMatchBaseFragment uses for step one and step two. Code bytes come from the static
 * ParsePJT.search. Any exception there is printed and turned into null, so nothing is sent.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import android.graphics.drawable.StateListDrawable;

import com.eltezo.ir.etclass.ParsePJT;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * 开关匹配
 */
public final class PowerMatchFragment
    extends IrDevMatchBaseFragment {

  @Override
  protected final StateListDrawable getFirstDrawable() {
    return buildStateDrawable(R.drawable.ir_match_power,
        R.drawable.ir_match_power_disable,
        R.drawable.ir_match_power_done);
  }

  @Override
  protected final StateListDrawable getNextDrawable () {
    return buildStateDrawable(R.drawable.ir_match_power_off,
        R.drawable.ir_match_power_off_disable,
        R.drawable.ir_match_power_off_done);
  }

  @Override
  protected final String getFirstLabel() {
    return "开";
  }

  @Override
  protected final String getNextLabel() {
    return "关";
  }

  @Override
  protected final byte[] searchIrCode(int cmdIndex, String cmdData, int matchCode){
    try {
      return ParsePJT.search(cmdIndex, cmdData, matchCode);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final List<Integer> createItemParams() {
    return Arrays.asList(new Integer[] { 0xA001, 0xA003 });
  }

  @Override
  public final void showError(String fstResult, String sndResult) {

  }

}
