/*
 * Plays one video, from an asset or a Uri, on this SurfaceView, scaled to fit, and tells a
 * caller-supplied listener when it ends. play builds a MediaPlayer, registers the surface callback
 * and sets the data source, so it must run before pause or resume. Preparation waits for
 * surfaceCreated, which prepares synchronously; onPrepared then sizes the surface, seeks to the
 * saved position and starts. Normal completion, an error, or a failed prepare all end in
 * completionListener, which fires the callback and releases the player and the asset descriptor.
 * pause stores the position that the next onPrepared seeks back to.
 */
package com.zalrilin.qile.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrilin.qile.listener.CompleteListener;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;

public class LoadVideoView extends SurfaceView {

	/**
	 * Values for play's type argument; any other value sets no source, so the prepare in
	 * surfaceCreated fails and playback ends through the completion path.
	 */
	public static int TYPE_ASSET = 1;
	public static int TYPE_URI = 2;
	private MediaPlayer mediaPlayer;
	private Uri videoUri;
	private AssetFileDescriptor assetDescriptor;
	private Context context;
	private SurfaceHolder surfaceHolder;
	/**
	 * Playback position in milliseconds, saved by pause and applied in onPrepared; it starts at 0,
	 * so the first prepare plays from the beginning.
	 */
	private int seekPosition;
	/**
	 * True between surfaceCreated and surfaceDestroyed; resume uses it to choose between
	 * restarting the player and re-applying the source.
	 */
	private boolean surfaceReady;
	/**
	 * Static, so the latest play call's callback is shared by every instance.
	 */
	private static CompleteListener completionCallback;

	public LoadVideoView(Context context) {
		super(context);
		this.context = context;
	}

	public void play(int type ,String source ,CompleteListener callback) {
		// The callback is stored before the player exists, so a failure during setup can still
		// reach it.
		completionCallback = callback ;
		initPlayer();
		initSurface();
		setSource(type ,source);
	}

	// 初始化MediaPlayer
	private void initPlayer() {
		// 初始化mediaPlayer实例
		mediaPlayer = new MediaPlayer();

		// 设置在调用play的时候不熄屏
		mediaPlayer.setScreenOnWhilePlaying(true);

		// 为MediaPlayer实例设置Listener
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
	}

	// 初始化SurfaceView
	private void initSurface() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		// Push-buffer surfaces let the MediaPlayer feed frames straight into the surface.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Push类型
		// Places this surface above the window's other surfaces so the video is not hidden beneath
		// them.
		setZOrderMediaOverlay(true);
	}

	// SurfaceHolder的Listener类
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtil.i("LoadVideoView", "执行了surfaceDestroyed");
			// Stopping and resetting returns the player to its idle state, so its source must be
			// set again before another prepare, which is what resume does when the surface is not
			// ready.
			surfaceReady = false;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.i("LoadVideoView", "执行了surfaceCreated");
			surfaceReady = true;
			// The display is attached before prepare so the decoder has its output surface once
			// playback starts.
			mediaPlayer.setDisplay(holder);
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				completionListener.onCompletion(mediaPlayer); // 没有视频源，结束播放
			} catch (IOException e) {
				e.printStackTrace();
				completionListener.onCompletion(mediaPlayer); // 视频无法播放，结束播放
			}
		}

		// Size changes are only logged; the size that matters is set in onPrepared.
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			LogUtil.i("LoadVideoView", "执行了surfaceChanged");
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			LogUtil.i("LoadVideoView", "执行了MediaPlayer : onPrepared");
			int wWidth = getWidth();
			int wHeight = getHeight();
			int vWidth = mediaPlayer.getVideoWidth();
			int vHeight = mediaPlayer.getVideoHeight();
			LogUtil.i("LoadVideoView", "1wWidth = " + wWidth + " ,wHeight = "
					+ wHeight + " ,vWidth = " + vWidth + " ,vHeight = "
					+ vHeight);
			// 按较大的缩放比例等比缩放视频,使其完整显示在视图内
			float scale = Math.max((float) vWidth / wWidth, (float) vHeight / wHeight);
			vWidth = (int) Math.ceil(vWidth / scale);
			vHeight = (int) Math.ceil(vHeight / scale);
			LogUtil.i("LoadVideoView", "2wWidth = " + wWidth + " ,wHeight = "
					+ wHeight + " ,vWidth = " + vWidth + " ,vHeight = "
					+ vHeight);
			// Sets the surface's buffer to the scaled video size rather than the view's full size.
			getHolder().setFixedSize(vWidth, vHeight);
			mediaPlayer.seekTo(seekPosition);
			mediaPlayer.start();
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			LogUtil.i("LoadVideoView", "执行了MediaPlayer : onCompletion");
			//播放完毕的回调
			if (completionCallback!=null) {
				completionCallback.onDone();
			}
			release();
		}
	};
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogUtil.i("LoadVideoView", "执行了MediaPlayer : onInfo");
			// Returning true marks every info event as handled; it is only logged.
			return true;
		}
	};
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.i("LoadVideoView", "执行了MediaPlayer : onError");
			// Returning false makes MediaPlayer call the OnCompletionListener, which runs the
			// normal end-of-playback path.
			return false; // 交给onCompletion结束播放
		}
	};

	private void setSource(int type ,String source){
		if (type == TYPE_ASSET) {
			try {
				// If openFd fails, the error is printed and no source is set.
				setVideoSource(context.getAssets().openFd(source));
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else if (type == TYPE_URI) {
			setVideoSource(Uri.parse(source));
		}
	}
	
	
	/**
	 * 资源路径在SD卡或网络上
	 * 
	 * @param uri
	 *            Uri
	 */
	public void setVideoSource(Uri uri) {
		videoUri = uri;
		try {
			mediaPlayer.setDataSource(context, uri);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 资源路径在Assets文件夹里面
	 * 
	 * @param assetFd
	 *            AssetFileDescriptor
	 */
	public void setVideoSource(AssetFileDescriptor assetFd) {
		assetDescriptor = assetFd;
		try {
			mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(), assetDescriptor.getLength());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		LogUtil.i("LoadVideoView", "执行了pause");
		seekPosition = mediaPlayer.getCurrentPosition();
		mediaPlayer.pause();
	}

	public void resume() {
		LogUtil.i("LoadVideoView", "执行了resume");
		// With the surface still alive the paused player simply continues; otherwise the stored
		// source is applied again so the next surfaceCreated can prepare and seek to seekPosition.
		if (surfaceReady) {
			mediaPlayer.start();
		} else {
			if (videoUri != null) {
				setVideoSource(videoUri);
			} else if (assetDescriptor != null) {
				setVideoSource(assetDescriptor);
			}
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// Fields are cleared so that resume after completion finds no source to re-apply.
		mediaPlayer = null;
		videoUri = null;
		try {
			if (assetDescriptor != null) {
				assetDescriptor.close();
				assetDescriptor = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 消除触屏事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {  		
		// Consumes every touch so it does not pass to views beneath the video.
		return true;  
	}  

}
