/*
 * Maps a numeric camera event type to a localized label through a fixed switch over the codes 0 to
 * 6, 16 and 17.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

import android.content.Context;

import com.brirebex.smarthome.wifiapp.R;

public final class EventTypeLabels
{
    /**
     * Each known code reads its string resource and converts it to plain text. Any other code,
     * such as 7 or a negative value, returns an empty string. Codes 1 and 4 label motion start and
     * end, and 3 and 6 label IO alarm start and end, matching the flags IotcCamera tracks.
     */
    public static final String getEventTypeText(Context context, int eventType, boolean skipAlarm)
    {
        String result = "";
        switch (eventType)
        {
            case 17:
                result = context.getText(R.string.evttype_sd_fault).toString();
                break;
            case 16:
                result = context.getText(R.string.evttype_expt_reboot).toString();
                break;
            case 0:
                result = context.getText(R.string.evttype_fulltime_recording).toString();
                break;
            case 3:
                result = context.getText(R.string.evttype_io_alarm).toString();
                break;
            case 6:
                result = context.getText(R.string.evttype_io_alarm_pass).toString();
                break;
            case 1:
                result = context.getText(R.string.evttype_motion_detection).toString();
                break;
            case 4:
                result = context.getText(R.string.evttype_motion_pass).toString();
                break;
            case 2:
                result = context.getText(R.string.evttype_video_lost).toString();
                break;
            case 5:
                result = context.getText(R.string.evttype_video_resume).toString();
                break;
            default:
                break;
        }

        return result;
    }
}
