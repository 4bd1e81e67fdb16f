/*
 * Camera subclass that listens to its own IOTC callbacks and keeps what they report. That covers
 * stream definitions announced by the device, motion and IO alarm flags with a count of
 * activations, and device state, mode, level and name. Among the listener methods only
 * receiveIOCtrlData does work; it dispatches on the control type. Snapshot completion is routed to
 * at most one of two CameraListener fields.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.iotc;

import android.graphics.Bitmap;
import android.util.Log;

import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class IotcCamera extends Camera implements IRegisterIOTCListener
{


    /**
     * Filled from type 809 payloads, cleared on each such payload and on disconnect. The
     * synchronized wrapper locks each single add or clear.
     */
    private List<AVIOCTRLDEFs.SStreamDef> mStreamDef = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());

    private String username;

    private String cameraName;

    private boolean ioAlarmActive;

    private CameraListener primaryListener;//snapshot callback
    private CameraListener secondaryListener;//snapshot callback, takes precedence

    private boolean motionDetected;

    /**
     * Counts transitions into motion or IO alarm. Repeated start events while a flag is already
     * set add nothing.
     */
    private int startCount = 0;

    private String password;

    /**
     * Both connect overloads update this only for a non-null uid, so a null argument keeps the
     * previous value.
     */
    public String uid;

    private int deviceState = 0;

    private int deviceMode = 0;

    private int deviceLevel = 0;

    /**
     * Fixed 256-byte buffer for the name part of device info payloads. logDeviceName reads it up
     * to the first zero byte.
     */
    private byte[] deviceName = new byte[256];

    private int channelType = -1;

    private UUID uuid = UUID.randomUUID();

    /**
     * Registers itself as IOTC listener so receiveIOCtrlData sees the device's control replies,
     * and installs an SDK snapshot listener that forwards to onSnapshotComplete.
     */
    public IotcCamera(String cameraName, String uid, String username, String password)
    {
        this.cameraName = cameraName;
        if (uid != null)
        {
            this.uid = uid;
        }
        this.username = username;
        this.password = password;
        this.registerIOTCListener(this);

        SetCameraListener(new CameraListener()
        {
            @Override
            public final void OnSnapshotComplete()
            {
                IotcCamera.this.onSnapshotComplete();
            }
        });
    }

    public final void setPrimaryListener(CameraListener primaryListener)
    {
        this.primaryListener = primaryListener;
    }

    public final void setSecondaryListener(CameraListener secondaryListener)
    {
        this.secondaryListener = secondaryListener;
    }

    /**
     * Exactly one listener is called, or none if both are null.
     */
    private void onSnapshotComplete()
    {
        if (secondaryListener != null)
        {
            secondaryListener.OnSnapshotComplete();
        } else if (primaryListener != null)
        {
            primaryListener.OnSnapshotComplete();
        }
    }

    @Override
    public final void connect(String uid)
    {
        super.connect(uid);
        if (uid != null)
        {
            this.uid = uid;
        }
    }

    @Override
    public final void connect(String uid, String password)
    {
        super.connect(uid, password);
        if (uid != null)
        {
            this.uid = uid;
        }
    }

    @Override
    public final void disconnect()
    {
        try
        {
            // Any Throwable is printed, not rethrown, so callers such as disconnectCamera go on to
            // clear their reference. If super.disconnect throws, the clear and unregister steps
            // are skipped.
            super.disconnect();
            if (mStreamDef != null)
            {
                mStreamDef.clear();
            }

            unregisterIOTCListener(this);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    public final String getPassword()
    {
        return password;
    }

    @Override
    public final void receiveChannelInfo(Camera camera, int channel, int resultCode)
    {
    }

    @Override
    public final void receiveFrameDataForMediaCodec(Camera camera, int channel, byte[] buf, int length, int
            frameNo, byte[] frameInfo, boolean isIFrame, int codecId)
    {
    }

    @Override
    public final void receiveFrameData(Camera camera, int channel, Bitmap bitmap)
    {
    }

    @Override
    public final void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineNum, int frameCount, int
            incompleteFrameCount)
    {
    }

    @Override
    public final void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data)
    {
        // Payload is a little-endian record count followed by 8-byte stream records.
        if (type == 809)
        {
            mStreamDef.clear();

            if (data == null || data.length < 4)
            {
                return;
            }
            int count = Packet.byteArrayToInt_Little(data, 0);
            // Whole records after the 4-byte count. Example: a 28-byte payload holds 3 records, so
            // a header count of 5 is reduced to 3.
            int available = (data.length - 4) >> 3;
            if (count > available)
            {
                count = available;
            }
            // Streams are parsed and started only for channel 0 with bit 2048 of its service type
            // clear; otherwise the list stays empty.
            if ((channel == 0) && ((getChannelServiceType(0) & 2048L) == 0L))
            {
                for (int i = 0; i < count; ++i)
                {
                    byte[] streamDefBytes = new byte[8];
                    // Record i starts at byte 4 + 8*i, so the third record (i = 2) starts at 20.
                    System.arraycopy(data, 4 + (i << 3), streamDefBytes, 0, 8);
                    AVIOCTRLDEFs.SStreamDef o = new AVIOCTRLDEFs.SStreamDef(streamDefBytes);
                    mStreamDef.add(o);

                    // Starts each announced channel with this camera's username and password.
                    camera.start(o.channel, this.username, this.password);
                }
                return;//获取符合条件的符合流 返回
            }

            return;
        }

        if (type == 8191)
        {// event notification: track motion (1/4) and IO alarm (3/6) states
            // Event type is the little-endian int at byte 12; type 0 changes nothing.
            int eventType = Packet.byteArrayToInt_Little(data, 12);
            if (eventType != 0)
            {

                if (eventType == 1)
                {
                    if (!this.motionDetected)
                    {
                        // Example: motion, motion, motion end, motion raises startCount from 0 to
                        // 2.
                        this.startCount++;
                    }

                    this.motionDetected = true;
                } else if (eventType == 4)
                {
                    this.motionDetected = false;
                } else if (eventType == 3)
                {
                    if (!this.ioAlarmActive)
                    {
                        this.startCount++;
                    }

                    this.ioAlarmActive = true;
                } else if (eventType == 6)
                {
                    this.ioAlarmActive = false;
                }

            }

            return;
        }

        if (type == 929)
        { // device info response; the name is logged shortly after
            if (data == null || data.length < 12)
            {
                return;
            }
            // Three little-endian ints at bytes 0, 4 and 8 give state, mode and level. The bytes
            // from 12 on fill the start of deviceName.
            byte[] status = new byte[4];
            byte[] modetype = new byte[4];
            byte[] mevel = new byte[4];
            System.arraycopy(data, 0, status, 0, status.length);

            deviceState = Packet.byteArrayToInt_Little(status);

            System.arraycopy(data, 4, modetype, 0, modetype.length);
            deviceMode = Packet.byteArrayToInt_Little(modetype);

            System.arraycopy(data, 8, mevel, 0, mevel.length);
            deviceLevel = Packet.byteArrayToInt_Little(mevel);

            // Copies at most 256 bytes. Example: a 40-byte payload copies 28.
            System.arraycopy(data, 12, deviceName, 0, Math.min(deviceName.length, data.length - 12));

            DelayedTasks.runDelayed(20L, this::logDeviceName);
            return;
        }

        // Same parsing as type 929 but without the delayed name log.
        if (type == 945)
        { // device info response without logging
            if (data == null || data.length < 12)
            {
                return;
            }
            byte[] status = new byte[4];
            byte[] modetype = new byte[4];
            byte[] mevel = new byte[4];
            System.arraycopy(data, 0, status, 0, status.length);

            deviceState = Packet.byteArrayToInt_Little(status);

            System.arraycopy(data, 4, modetype, 0, modetype.length);
            deviceMode = Packet.byteArrayToInt_Little(modetype);

            System.arraycopy(data, 8, mevel, 0, mevel.length);
            deviceLevel = Packet.byteArrayToInt_Little(mevel);

            System.arraycopy(data, 12, deviceName, 0, Math.min(deviceName.length, data.length - 12));
            return;
        }
    }

    private void logDeviceName()
    {

        try
        {
            // len stays at the full buffer size when no zero byte exists. Example: bytes C, a, m,
            // 0 give len 3 and the name Cam.
            int len = deviceName.length;
            for (int i = 0; i < deviceName.length; i++)
            {
                if (deviceName[i] == 0)
                {
                    len = i;
                    break;
                }
            }
            String name = new String(deviceName, 0, len, "utf-8");
            android.util.Log.i("IOTCamera_zone", name);

        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void receiveSessionInfo(Camera camera, int resultCode)
    {

    }

    public final int requestWifiApList()
    {
        // Sends the request body on channel 0 with control type 832 and returns 0 without waiting
        // for any reply.
        byte[] cmdBody = AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent();
        this.sendIOCtrl(0, 832, cmdBody);

        return 0;
    }

    @Override
    public final void stopListening(int channel)
    {
        // SDK exceptions are printed and swallowed so callers are not interrupted.
        try
        {
            super.stopListening(channel);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

    }


}
