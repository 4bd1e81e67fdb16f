/*
 * Runs a background loop that waits until the camera's getMSID() is non-negative, then gets an AV
 * client index for one channel, either by reusing camera.tempAvClient or by calling
 * AVAPIs.avClientStart2, and reports each stage to every non-null listener in
 * camera.mIOTCListeners through receiveChannelInfo. start sets running before the thread begins,
 * and cancel clears it, calls avClientExit when a session exists and wakes the one-second retry
 * pause. The loop ends on success, on a few specific return codes, or when cancelled.
 */
package com.tutk.session;

import android.util.Log;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVChannel;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public final class AvClientStartThread extends Thread implements Cancelable {

	private AVChannel avChannel;
	private final Object lock = new Object();
	private Camera camera;
	/**
	 * Volatile so a cancel call on another thread is seen by the loop condition in run without
	 * locking.
	 */
	private volatile boolean running = false;

	public AvClientStartThread(final Camera camera, final AVChannel avChannel) {
		this.avChannel = avChannel;
		this.camera = camera;
	}

	@Override
	public final void cancel() {
		running = false;

		if (camera.getMSID() >= 0) {
			com.tutk.logging.Logger.log("IOTCamera","avClientExit(devUid= " +camera.mDevUID+","+ camera.getMSID() + ", " + avChannel.getChannel()+")");
			AVAPIs.avClientExit(camera.getMSID(), avChannel.getChannel());
			// Reset after exiting so a later start does not take the reuse branch with the client
			// that was just closed.
			camera.tempAvClient = -1;
		}

		// Wakes run if it is paused in lock.wait(1000), so it rechecks running at once; the 100 ms
		// wait on camera.mWaitObjectForConnected is not woken here but ends by itself.
		synchronized (lock) {
			lock.notify();
		}
	}

	@Override
	public synchronized void start() {
		// Set before super.start so the first loop check in run already sees true; otherwise the
		// thread could exit before doing anything.
		running = true;
		super.start();
	}

	@Override
	public final void run() {
		int ret = -1;
		while (running) {
			// Polls in 100 ms steps until a session exists; continue skips the start attempt so
			// avClientStart2 is never called with a negative session ID.
			if (camera.getMSID() < 0) {
				try {
					synchronized (camera.mWaitObjectForConnected) {
						camera.mWaitObjectForConnected.wait(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}

			for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
				if (listener != null) {
					listener.receiveChannelInfo(camera, avChannel.getChannel(),1);
				}
			}

			final int[] servType = {-1};
			boolean bIsReStart =true;
			// reuse an already started AV client when the channel is still connected
			if (camera.tempAvClient >= 0 && camera.isChannelConnected(avChannel.getChannel())) {
				ret = camera.tempAvClient;
				bIsReStart = false;
			}

			if (bIsReStart) {
				ret = AVAPIs.avClientStart2(camera.getMSID(),
						avChannel.getViewAcc(), avChannel.getViewPwd(), 30,
						servType, avChannel.getChannel(),camera.bResend);
				// Stored even when negative, which is harmless because the reuse branch above
				// requires a value of 0 or more.
				camera.tempAvClient = ret;
			}
			// Only avClientStart2 writes servType, so on the reuse path it stays -1; the
			// bIsReStart check below keeps that -1 from overwriting the channel's service type.
			long servicetype = servType[0];
			if (ret >= 0) {
				avChannel.setAVIndex(ret);
				if (bIsReStart) {
					avChannel.setServiceType(servicetype);
				}
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					if (listener != null) {
						listener.receiveChannelInfo(camera, avChannel.getChannel(),2);
					}
				}
				break;
			}

			// Each of the codes checked here ends the loop after sending its own status value to
			// the listeners; any other negative result falls through to the one-second pause and
			// another attempt.
			if (ret == -20016 || ret == -20011) {
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					if (listener != null) {
						listener.receiveChannelInfo(camera, avChannel.getChannel(),6);
					}
				}
				break;
			} else if (ret == -20009) {
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					if (listener != null) {
						listener.receiveChannelInfo(camera, avChannel.getChannel(),5);
					}
				}
				break;
			} else if (ret == -20018) {
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					if (listener != null) {
						listener.receiveChannelInfo(camera,avChannel.getChannel(),8);
					}
				}
				break;
			} else if (ret == -20027 && avChannel.getAVIndex() >= 0) {
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					if (listener != null) {
						listener.receiveChannelInfo(camera, avChannel.getChannel(),2);
					}
				}
				break;
			}

			// Waits on the private lock rather than a camera object so that only cancel, or the
			// timeout, resumes the loop.
			try {
				synchronized (lock) {
					lock.wait(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}//end while

		Log.i("IOTCamera", "===ThreadStartDev exit===");
	}

}
