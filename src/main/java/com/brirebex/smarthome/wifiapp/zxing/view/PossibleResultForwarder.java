/*
 * Adapts ZXing's ResultPointCallback to the viewfinder, handing each candidate point the decoder
 * reports to ViewfinderView.addPossibleResultPoint for drawing.
 */
package com.brirebex.smarthome.wifiapp.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class PossibleResultForwarder implements ResultPointCallback {

  private final ViewfinderView viewfinder;

  public PossibleResultForwarder(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public final void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }

}
