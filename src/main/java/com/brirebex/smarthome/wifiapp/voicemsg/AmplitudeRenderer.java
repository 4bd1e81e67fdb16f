/*
 * Turns each incoming amplitude percentage into one of four fixed wave heights and writes it as
 * the only value for both the wave and spectrum outputs. resetRender lets callers stop rendering
 * and ignores any exception it raises.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

public final class AmplitudeRenderer extends com.cleveroad.audiovisualization.DbmHandler {
    // Maps the amplitude percentage to a few discrete wave levels.
    @Override
    protected final void onDataReceivedImpl(Object value, int index, float[] dest, float[] spectogramDest) {
        Float floatValue = (Float) value;
        Float targetValue = floatValue / 100;
        // The bands work on the value divided by 100: 65 becomes 0.65, falls above 0.6 and up to
        // 0.7, and is drawn at 0.6, while 50 or below draws nothing.
        if (targetValue <= 0.5) {
            targetValue = 0f;
        } else if (targetValue > 0.5 && targetValue <= 0.6f) {
            targetValue = 0.2f;
        } else if (targetValue > 0.6 && targetValue <= 0.7) {
            targetValue = 0.6f;
        } else if (targetValue > 0.7) {
            targetValue = 1f;
        }

        try {
            dest[0] = targetValue;
            spectogramDest[0] = targetValue;
        } catch (Exception e) {
        }
    }

    public void resetRender() {
        try {
            calmDownAndStopRendering();
        } catch (Exception e) {
        }
    }
}
