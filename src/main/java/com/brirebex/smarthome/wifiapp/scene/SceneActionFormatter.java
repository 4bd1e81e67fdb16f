/*
 * Builds a short Chinese label for a scene's actions. It matches each action's stream id, and for
 * most streams its value, against known curtain, plug strip, infrared, music, video and three-key
 * power streams. Actions are read in list order. Most matches replace the running text, while
 * power1 to power3 append to it, so the result is the last replacing match followed by any later
 * key labels.
 */
package com.brirebex.smarthome.wifiapp.scene;

import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.device.stream.CurtainStream;
import com.brirebex.smarthome.device.stream.InfraredStream;
import com.brirebex.smarthome.device.stream.MusicControl;
import com.brirebex.smarthome.device.stream.UsbPlugStrip;

import java.util.List;

public final class SceneActionFormatter
{
    /**
     * Returns an empty string for an empty list or when nothing matches. Example: power1 with "1"
     * then power2 with "2" yields "键1打开 键2关闭". Curtain "1" then power1 "1" yields "打开键1打开",
     * whereas power1 then curtain gives just "打开".
     */
    public static String describeActions( List<SceneTask.Action> list )
    {
        String result = "";
        int i;
        for( i = 0; i < list.size(); ++i )
        {
            SceneTask.Action action = list.get( i );
            if( action.stream_id.equals( CurtainStream.WORK1.streamId ) )
            {
                // Curtain values map "1" to open, "2" to close and "3" to pause; any other value
                // leaves the previous text unchanged.
                if( action.current_value.equals( "1" ) )
                {
                    result = "打开";
                }
                else if( action.current_value.equals( "2" ) )
                {
                    result = "关闭";
                }
                else if( action.current_value.equals( "3" ) )
                {
                    result = "暂停";
                }
            }
            else if( action.stream_id.equals( UsbPlugStrip.PLUGSEAT1.streamId ) || action.stream_id.equals(
                UsbPlugStrip.PLUGSEAT2.streamId ) )
            {
                // Either plug seat maps "1" to open and "2" to close; other values keep the prior
                // text.
                if( action.current_value.equals( "1" ) )
                {
                    result = "打开";
                }
                else if( action.current_value.equals( "2" ) )
                {
                    result = "关闭";
                }
            }
            else if( action.stream_id.equals( InfraredStream.SENDCONTROL1.streamId ) )
            {
                // Infrared send and music play or pause ignore current_value.
                result = "开启";
            }
            else if( action.stream_id.equals( MusicControl.PLAY_MUSIC.streamId ) || action.stream_id.equals(
                MusicControl.PLAY_MUSIC_TIME.streamId ) )
            {
                result = "播放";
            }
            else if( action.stream_id.equals( MusicControl.PAUSE_MUSIC.streamId ) )
            {
                result = "暂停";
            }
            else if( ( action.stream_id.equals( "video" ) ) && ( ( action.current_value.equals( "1" ) ) ) )
            {
                result = "打开";
            }
            else
            {
                // Reached when the stream is not video or the video value is not "1". The power
                // keys keep the earlier text and add to it, with keys 2 and 3 prefixed by a space
                // so consecutive keys read apart.
                if( ( action.stream_id.equals( "video" ) ) && ( ( action.current_value.equals( "2" ) ) ) )
                {
                    result = "关闭";
                }
                else if( action.stream_id.equals( "power1" ) )
                {
                    if( action.current_value.equals( "1" ) )
                    {
                        result = result + "键1打开";
                    }
                    else if( action.current_value.equals( "2" ) )
                    {
                        result = result + "键1关闭";
                    }
                }
                else if( action.stream_id.equals( "power2" ) )
                {
                    if( action.current_value.equals( "1" ) )
                    {
                        result = result + " 键2打开";
                    }
                    else if( action.current_value.equals( "2" ) )
                    {
                        result = result + " 键2关闭";
                    }
                }
                else if( action.stream_id.equals( "power3" ) )
                {
                    if( action.current_value.equals( "1" ) )
                    {
                        result = result + " 键3打开";
                    }
                    else if( action.current_value.equals( "2" ) )
                    {
                        result = result + " 键3关闭";
                    }
                }
            }
        }
        return result;
    }
}
