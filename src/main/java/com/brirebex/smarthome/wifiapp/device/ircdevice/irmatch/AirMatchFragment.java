/*
 * Supplies the air-conditioner version of the two-step IR match screen: a power step followed by a
 * cooling step, with their icons and labels. It also supplies the two match codes that
 * IrDevMatchBaseFragment picks from, the first for step one and the second for step two. Code
 * bytes come from an AIR instance that is created and given state 1 on the first search, then
 * reused. Any exception there yields null, and the base class then sends nothing.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irmatch;

import android.graphics.drawable.StateListDrawable;

import com.eltezo.ir.etclass.AIR;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调匹配
 */
public final class AirMatchFragment
    extends IrDevMatchBaseFragment {

  private AIR air;

  @Override
  protected final StateListDrawable getFirstDrawable() {
    return buildStateDrawable(R.drawable.ir_match_power,
        R.drawable.ir_match_power_disable,
        R.drawable.ir_match_power_done);
  }

  @Override
  protected final StateListDrawable getNextDrawable () {
    return buildStateDrawable(R.drawable.ir_match_cold,
        R.drawable.ir_match_cold_disable,
        R.drawable.ir_match_cold_done);
  }

  @Override
  protected final String getFirstLabel() {
    return "电源";
  }

  @Override
  protected final String getNextLabel() {
    return "制冷";
  }

  @Override
  protected final byte[] searchIrCode(int cmdIndex, String cmdData, int matchCode){
    if ( air == null ) {
      air = new AIR();
      air.setState(1);
    }
    try {
      return air.search(cmdIndex, cmdData, matchCode);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final List<Integer> createItemParams() {
    List<Integer> params = new ArrayList<Integer>();
    params.add(0xC001);
    params.add(0xC002);
    return params;
  }

  @Override
  public final void showError(String fstResult, String sndResult) {

  }


}
