/*
 * Runs a thread that waits until the camera session and AV channel have valid indexes, then pulls
 * video frames from the AV client in a loop until stopThread clears the running flag. Each
 * received frame updates rate counters on the shared AVChannel and Camera, and these are reported
 * to every registered listener about once a second and then reset. Frames with codec id 79 are
 * decoded by BitmapFactory and passed to listeners as bitmaps. Other frames are passed raw to
 * listeners, and only codec 78 frames are also recorded. Any codec other than 79 is decoded
 * through a native FFmpeg handle only for the first picture or a pending snapshot. A stream
 * command is enqueued before the loop and another after it, and then the output buffer and decoder
 * are released.
 */
package com.tutk.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.android.codec.avc.FFmpegDecoder;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVChannel;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IotcCameraUtils;
import com.tutk.logging.Logger;

import java.nio.ByteBuffer;

/**
 * Keeps only per-thread decoding state in its fields; everything else it reads and writes lives on
 * the Camera and AVChannel passed to the constructor.
 */
public final class VideoReceiveThread extends Thread implements Stoppable {
	private Camera camera;
	private Bitmap decodedBitmap;
	private int decodedWidth, decodedHeight;

	private volatile boolean running = false;
	private int decoderType;
	/**
	 * Zero means no native decoder exists yet; run retries creation on each frame while it stays
	 * zero, and destroys it on exit only when nonzero.
	 */
	private long decoderHandle = 0;
	private AVChannel avChannel;
	private ByteBuffer frameBuffer;

	public VideoReceiveThread(Camera camera, AVChannel avChannel) {
		decoderType = FFmpegDecoder.TYPE_DEFAULT;
		awaitingFirstIFrame = true;
		this.camera = camera;
		this.avChannel = avChannel;
	}

	@Override
	public final void stopThread() {
		running = false;
	}

	@Override
	public synchronized void start() {
		// The flag is set before the thread starts, so a stopThread call made right after start
		// still ends the loop instead of being overwritten.
		running = true;
		super.start();
	}
	/**
	 * Set once per instance in the constructor, so the first-I-frame message is sent at most once
	 * per thread.
	 */
	private boolean awaitingFirstIFrame;

	public final void run() {
		android.graphics.BitmapFactory.Options options;
		int available;

		Log.i("IOTCamera", "===ThreadRecvVideo start===");
		System.gc();

		int isIFrame;
		// Polls in 100 ms waits, waking early on a notify, until both indexes are non-negative or
		// the thread is stopped; a stopped thread still runs the exit path below.
		while (running && (camera.getMSID() < 0
				|| avChannel.getAVIndex() < 0)) {
			try {
				synchronized (camera.mWaitObjectForConnected) {
					camera.mWaitObjectForConnected.wait(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		byte[] frameBytes;

		avChannel.VideoBPS = 0; // 视频位率
		frameBytes = new byte[4147200];

		byte[] frameInfo = new byte[24];
		int[] frameIndex = new int[1];

		// Start of the current one-second reporting window.
		long nLastTS_camera = System.currentTimeMillis();
		int[] actualFrameSize = new int[1];
		int[] frameTimestamp = new int[1];
		int[] frameFlags = new int[1];
		int[] videoWidthArr = new int[1];
		int[] videoHeightArr = new int[1];
		options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = Camera.computeSampleSize(options, -1, 819200);
		options.inJustDecodeBounds = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inDither = false;
			options.inPurgeable = true;
		}
		// Scratch buffer that BitmapFactory reuses across the codec 79 decodes.
		options.inTempStorage = new byte[16384];
		short mCodecId;
		int frameCount = 0;
		int incompleteFrameCount = 0;
		// Stays true until create2 returns a nonzero handle, so a failed creation is retried on
		// the next frame.
		boolean first_decode = true;
		// stays set from an I frame until the next decode
		boolean isI = false;

		long previousFrameNo;
		int onlineStatus;
		ByteBuffer rgbBuffer;

		previousFrameNo = 268435455L;
		rgbBuffer = null;
		onlineStatus = 0;

		avChannel.AudioFrameQueue.removeAll();
		if (camera.getMSID() >= 0 && avChannel.getAVIndex() >= 0) {

			// The index checks keep a negative index from reaching the native calls.
			AVAPIs.avClientCleanBuf(avChannel.getAVIndex());
		}
		if (running && camera.getMSID() >= 0 && avChannel.getAVIndex() >= 0
				&& avChannel.ioCtrlQueue != null) {
			// The exit path enqueues the same stream payload with command 767.
			avChannel.ioCtrlQueue.Enqueue(avChannel.getAVIndex(), 511,
					AVIOCTRLDEFs
							.SMsgAVIoctrlAVStream
									.parseContent(avChannel.getChannel()));
		}
		do {
			if (!running) {
				break;
			}
			if (rgbBuffer == null) {
				try {
					// If allocation fails, the loop still receives and forwards frames but decodes
					// none, and the allocation is retried after a one-second pause.
					rgbBuffer = ByteBuffer.allocateDirect(8294400);
				} catch (OutOfMemoryError oomError) {
					Logger.log("CodecRecVideoTh",
							"OutOfMemoryError" + oomError);
					System.gc();
					SystemClock.sleep(1000L);
				}

			}

			if (avChannel.VideoFrameQueue.getCount() > 0) {
				// Removes one queued entry per pass; a null head skips the rest of the pass.
				Object droppedFrame = avChannel.VideoFrameQueue.removeHead();
				if (droppedFrame == null) {
					continue;
				}
			}

			if (camera.getMSID() < 0
					|| avChannel.getAVIndex() < 0) {
				continue;
			}
			// The shift binds after the addition, so 64000 audio plus 64000 video bytes give
			// (128000 * 8) / 1024 = 1000 as the reported rate.
			if (System.currentTimeMillis() - nLastTS_camera > 1000L) {
				nLastTS_camera = System.currentTimeMillis();
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					if (listener != null)
						listener.receiveFrameInfo(camera,
								avChannel.getChannel(), (avChannel.AudioBPS + avChannel.VideoBPS << 3) / 1024,
								avChannel.VideoFPS, onlineStatus,
								frameCount, incompleteFrameCount);
				}

				avChannel.AudioBPS = 0;
				avChannel.VideoBPS = 0; // 清bit rate
				avChannel.VideoFPS = 0; // 清frame rate
			}
			// On success the return value is the frame length in bytes, and that length is used
			// below for forwarding, recording and decoding.
			if ((available = AVAPIs.avRecvFrameData2(
					avChannel.getAVIndex(), frameBytes, 4147200,
					actualFrameSize, frameTimestamp, frameInfo, 24,
					frameFlags, frameIndex)) < 0) {
				// Codes -20012 and unlisted ones sleep 4 ms before retrying, while -20001 and
				// -20013 retry at once.
				if (available == -20012) {
					try {
						Thread.sleep(4L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				} else if (available == -20001) {
					continue;
				} else if (available == -20003) {
					// These error codes still count toward both counters passed to
					// receiveFrameInfo. Successful frames raise only frameCount.
					frameCount++;
					incompleteFrameCount++;
					Log.i("IOTCamera", "AV_ER_MEM_INSUFF");
					continue;
				} else if (available == -20014) {
					Log.i("IOTCamera", "AV_ER_LOSED_THIS_FRAME");
					frameCount++;
					incompleteFrameCount++;
					continue;
				} else if (available == -20013) {

					continue;
				} else {
					SystemClock.sleep(4L);
					continue;
				}
			}
			avChannel.VideoBPS += actualFrameSize[0];
			frameCount++;
			// The codec id and online count both come from the 24-byte frame info header.
			mCodecId = AVFrame.parseCodecId(frameInfo);
			Camera.nCodecId_temp = mCodecId;
			onlineStatus = AVFrame.parseOnlineNum(frameInfo);
			// The first-picture flag is set on every pass until a decoder exists, so the first
			// frame decoded after creation is taken as the initial picture.
			if (first_decode) {

				try {
					synchronized (camera.mWaitObjectForConnected) {
						decoderType = FFmpegDecoder.TYPE_DEFAULT;
						// Codec id 76 selects the HEVC decoder type; every other codec uses the
						// default type.
						if (mCodecId == 76) {

							decoderType = FFmpegDecoder.TYPE_HEVC;

						}
						decoderHandle = FFmpegDecoder.create2(1920, 1080, 16,
								4, decoderType);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (decoderHandle == 0) {
					avChannel.mnAVCodecCtxIdx_h264 = -1;
				} else {
					avChannel.mnAVCodecCtxIdx_h264 = 0;
					first_decode = false;
				}
				camera.The_first_lock = true;

			} // ----------------第一次解碼

			if (mCodecId == 78) { // h264

				isIFrame = AVFrame.parseIfIFrame(frameInfo) ? 1 : 0;
				if (isIFrame == 1 || frameIndex[0] == 1L + previousFrameNo) {
					previousFrameNo = frameIndex[0];

					avChannel.VideoFPS++;
					camera.nRecvFrmPreSec++;
					for (IRegisterIOTCListener listener : camera.mIOTCListeners) {

						if (listener != null)
							listener.receiveFrameDataForMediaCodec(camera,
									avChannel.getChannel(), frameBytes,
									available, frameIndex[0],
									frameInfo,
									AVFrame.parseIfIFrame(frameInfo), mCodecId);
					}

					camera.codec_ID_for_recording = mCodecId;
					if (camera.isRecording) {
						if (AVFrame.parseIfIFrame(frameInfo)) {
							camera.recording_received_iframe = true;
						}
						long now = System.currentTimeMillis();
						// Example: 30 ms since the last recorded frame gives 30; a gap of 3000 ms,
						// a negative gap or a negative last timestamp gives 50.
						int frameDuration = (int) (now - camera.lastRemoteTimestamp);
						if (frameDuration <= 0 || frameDuration > 2000 || camera.lastRemoteTimestamp < 0L) {
							frameDuration = 50;
						}
						camera.lastRemoteTimestamp = now;
						camera.recordVideoFrame(frameBytes, 0, available, frameDuration);
					}

				} else {
					Log.i("IOTCamera", "Incorrect frame no("
									+ frameIndex[0] + "), prev:"
									+ previousFrameNo
									+ " -> drop frame");
				}

				String tmpCodec = AVFrame.parseIfIFrame(frameInfo) ? "I"
						: "P";
				if (tmpCodec.equals("I")) {
					isI = true;
				}
				if (rgbBuffer != null && ((isI && camera.mIsSnapShot)
						|| camera.The_first_lock)) {
					byte[] decodingBuffer = new byte[available];
					System.arraycopy(frameBytes, 0, decodingBuffer, 0,
							available);

					// The native decoder reads from a direct buffer, so each decoded frame is
					// copied into a new one sized to the received bytes.
					frameBuffer = ByteBuffer.allocateDirect(decodingBuffer.length);
					frameBuffer.put(decodingBuffer);

					// The dimensions are reset first so a decode that reports nothing leaves them
					// zero and skips bitmap creation.
					videoWidthArr[0] = 0;
					videoHeightArr[0] = 0;

					FFmpegDecoder.decodeToBuffer(decoderHandle,
							frameBuffer, 0, decodingBuffer.length,
							rgbBuffer, videoWidthArr, videoHeightArr);

					// the output buffer is checked before decoding
					if (rgbBuffer == null) {
						break;
					}

					decodedWidth = videoWidthArr[0];
					decodedHeight = videoHeightArr[0];
					if (decodedWidth != 0 && decodedHeight != 0) {
						Camera.view_Width = decodedWidth;
						Camera.view_Height = decodedHeight;

						System.gc();
						if (decodedBitmap != null) {
							decodedBitmap.recycle();
						}
						try {
							decodedBitmap = Bitmap.createBitmap(decodedWidth,
									decodedHeight, Bitmap.Config.RGB_565);

							// copyPixelsFromBuffer reads from the buffer's current position, so it
							// is rewound to read the decoded pixels from the start.
							rgbBuffer.rewind();
							decodedBitmap.copyPixelsFromBuffer(rgbBuffer);

							avChannel.LastFrame = decodedBitmap;
							// The initial picture only clears the first-picture flag; later
							// decodes save the image and end the pending snapshot.
							if (!camera.The_first_lock) {
								if (camera.saveImage(decodedBitmap)) {
									camera.mCameraListener
											.OnSnapshotComplete();
								}
								camera.mIsSnapShot = false;
							} else {
								camera.The_first_lock = false;
							}
						} catch (OutOfMemoryError oomError) {
							Logger.log("snapshot create bmp",
									"thread: " + getName() + "OutOfMemoryError" + oomError);
							System.gc();
						}
					}
					isI = false;
				}
			} else if (mCodecId == 79) {
				// Each codec 79 frame is a complete image decoded with the sample size and options
				// set up before the loop.
				camera.nRecvFrmPreSec++;

				try {
					Bitmap snapshotBitmap = BitmapFactory.decodeByteArray(
							frameBytes, 0, available, options);

					if (snapshotBitmap != null) {
						avChannel.VideoFPS++;
						Camera.nFlow_total_FPS_count++;
						Camera.nFlow_total_FPS_count_noClear++;
						camera.nDispFrmPreSec++;
						for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
							if (listener != null)
								listener.receiveFrameData(camera,
										avChannel.getChannel(),
										snapshotBitmap);
						}
						avChannel.LastFrame = snapshotBitmap;
						Camera.view_Width = snapshotBitmap.getWidth();
						Camera.view_Height = snapshotBitmap.getHeight();
						if (camera.mIsSnapShot) { // snapshot
							camera.mCurrentFrame = snapshotBitmap;
							if (camera
									.saveImage(camera.mCurrentFrame)) {
								camera.mCameraListener
										.OnSnapshotComplete();
							}
							camera.mIsSnapShot = false;
						}
					}

					// Pauses 32 ms after each codec 79 frame.
					SystemClock.sleep(32L);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// tell the device once that the first I frame arrived
				if (AVFrame.parseIfIFrame(frameInfo) && awaitingFirstIFrame) {
					camera.sendIOCtrl(avChannel.mChannel, 4098,
							AVIOCTRLDEFs
									.SMsgAVIoctrlReceiveFirstIFrame
											.parseContent(avChannel.mChannel, 0));
					awaitingFirstIFrame = false;
				}

				if (AVFrame.parseIfIFrame(frameInfo) || frameIndex[0] == 1L + previousFrameNo) {
					previousFrameNo = frameIndex[0];

					avChannel.VideoFPS++;
					camera.nRecvFrmPreSec++;
					for (IRegisterIOTCListener listener : camera.mIOTCListeners) {

						if (listener != null)
							listener.receiveFrameDataForMediaCodec(camera,
									avChannel.getChannel(), frameBytes,
									available, frameIndex[0],
									frameInfo,
									AVFrame.parseIfIFrame(frameInfo), mCodecId);
					}

				} else {
					Log.i("CodecRecVideoTh", "Incorrect frame no("
									+ frameIndex[0] + "), prev:"
									+ previousFrameNo
									+ " -> drop frame");
				}

				String tmpCodec = AVFrame.parseIfIFrame(frameInfo) ? "I"
						: "P";
				if (tmpCodec.equals("I")) {
					isI = true;
				}
				if (rgbBuffer != null && ((isI && camera.mIsSnapShot)
						|| camera.The_first_lock)) {
					byte[] decodingBuffer = new byte[available];
					System.arraycopy(frameBytes, 0, decodingBuffer, 0,
							available);

					frameBuffer = ByteBuffer.allocateDirect(decodingBuffer.length);
					frameBuffer.put(decodingBuffer);

					videoWidthArr[0] = 0;
					videoHeightArr[0] = 0;

					FFmpegDecoder.decodeToBuffer(decoderHandle,
							frameBuffer, 0, decodingBuffer.length,
							rgbBuffer, videoWidthArr, videoHeightArr);

					decodedWidth = videoWidthArr[0];
					decodedHeight = videoHeightArr[0];
					if (decodedWidth != 0 && decodedHeight != 0) {
						Camera.view_Width = decodedWidth;
						Camera.view_Height = decodedHeight;

						System.gc();
						if (decodedBitmap != null) {
							decodedBitmap.recycle();
						}
						decodedBitmap = Bitmap.createBitmap(decodedWidth,
								decodedHeight, Bitmap.Config.RGB_565);

						rgbBuffer.rewind();
						decodedBitmap.copyPixelsFromBuffer(rgbBuffer);

						// The camera's previous frame is recycled before being replaced, so the
						// bitmap handed out earlier must no longer be in use.
						if (camera.mCurrentFrame != null) {
							camera.mCurrentFrame.recycle();
						}
						camera.mCurrentFrame = decodedBitmap;

						avChannel.LastFrame = decodedBitmap;
						if (!camera.The_first_lock) {
							if (camera
									.saveImage(camera.mCurrentFrame)) {
								camera.mCameraListener
										.OnSnapshotComplete();
							}
							camera.mIsSnapShot = false;
						} else {
							camera.The_first_lock = false;
						}
					}
					isI = false;
				}
			}

		} while (true);
		// Reached only after the running flag is cleared.
		avChannel.VideoFrameQueue.removeAll();
		if (camera.getMSID() >= 0 && avChannel.getAVIndex() >= 0
				&& avChannel.ioCtrlQueue != null) {
			avChannel.ioCtrlQueue.Enqueue(
					avChannel.getAVIndex(), 767,
					AVIOCTRLDEFs
							.SMsgAVIoctrlAVStream
									.parseContent(avChannel.getChannel()));
		}
		// Releases the output buffer, which may still be null if allocation never succeeded.
		IotcCameraUtils.cleanBytebuffer(rgbBuffer);
		if (decoderHandle != 0) {
			final long handle = decoderHandle;
			// The decoder is destroyed on its own thread, so this thread ends without waiting for
			// the native teardown.
			new Thread(new Runnable() {

				@Override
				public void run() {
					FFmpegDecoder.destroy(handle);
				}
			}).start();
		}
		Log.i("IOTCamera", "===ThreadRecvVideo exit===");

	}

}
