/*
 * Wraps a video view in a controller overlay with play/pause, a seek bar, time labels,
 * next/previous, fullscreen and option buttons, plus a thumbnail and a loading spinner, all
 * inflated from one layout. ControllerHandler drives two messages: FADE_OUT hides the overlay
 * after a timeout, and SHOW_PROGRESS refreshes the seek bar and time labels about once a second
 * while the overlay is visible and no drag is in progress. setVideoPath installs the prepared,
 * completion and error callbacks, and onPrepared then attaches info, buffering and seek-complete
 * callbacks to the MediaPlayer. The pausedByUser and resumeAfterBuffering flags, shared between
 * user actions and player callbacks, decide whether playback starts or resumes on its own. Seek
 * and buffer positions use a per-mille scale of the duration.
 */
package com.mimenix.custom.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import vn.com.mimenix.projectbase.util.ImageOptions;

import java.lang.ref.WeakReference;

/**
 * Measures itself at 16:9 by default and consumes all touches on the video area and on the
 * controller.
 */
public class VegaVideoView extends RelativeLayout {

	private ImageButton optionHideButton;
	private ImageButton optionShareButton;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnBufferingUpdateListener onBufferingUpdateListener;
	private OnSeekCompleteListener onSeekCompleteListener;
	private OnClickListener onFullScreenClickListener;
	private OnShowControllerListener onShowControllerListener;
	private OnHideControllerListener onHideControllerListener;
	private OnNextListener onNextListener;
	private OnPreviousListener onPreviousListener;
	private OnOptionChosenListener onOptionChosenListener;
	private String videoPath;
	private ImageView thumbView;
	private OnTouchListener videoViewTouchListener;
	private OnSeekVideoListener onSeekVideoListener;
	private OnClickListener customPlaypauseClickListener;

	public interface OnSeekVideoListener {
		public void onSeek();
	}

	public interface OnOptionChosenListener {
		public void onShare();

		public void onHide();
	}

	public interface OnPreviousListener {
		public void onPrevious();
	}

	public interface OnNextListener {
		public void onNext();
	}

	public interface OnHideControllerListener {
		public void onHide();
	}

	public interface OnShowControllerListener {
		public void onShow();
	}

	public interface OnControllerHiddenListener {
		public void onHidden();
	}

	public interface OnControllerShownListener {
		public void onShown();
	}

	/**
	 * Recreated on attach and set to null on detach, which is why callers check it before posting
	 * messages.
	 */
	private ControllerHandler handler;
	private static final int FADE_OUT = 1;

	private static final int SHOW_PROGRESS = 2;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private Context context;
	/**
	 * Duration cached by the last updateProgress; seek-bar drags convert progress to milliseconds
	 * with it, so it is 0 until the first progress update.
	 */
	private long duration;
	private OnControllerShownListener onControllerShownListener;
	private OnControllerHiddenListener onControllerHiddenListener;

	private AudioManager audioManager;
	private int animationStyle;
	private View controllerView;
	/**
	 * Starts true, so the first hideController call acts even if showController was never called.
	 */
	private boolean controllerVisible = true;
	private OutlineTextView seekPreviewView;
	/**
	 * While true, updateProgress leaves the bar and labels alone and the SHOW_PROGRESS loop stops
	 * rescheduling.
	 */
	private boolean isSeeking;
	/**
	 * When true, the player seeks on every drag step with music audio muted; otherwise it seeks
	 * once on release.
	 */
	private boolean seekOnDrag = true;
	private boolean wasPlaying = false;
	private ProgressBar loadingProgressBar;
	public ImageButton playPauseButton;
	/**
	 * Last position requested through seekTo, or -1 before any seek.
	 */
	protected int seekPosition = -1;
	private MediaPlayer mediaPlayer;
	private ImageButton nextButton;
	private ImageButton previewButton;
	boolean isVideosGroup = false;
	private VideoViewCustom videoView;
	private ImageButton fullScreenButton;
	private Boolean autoResize = true;
	public ViewStub viewStub;
	public RelativeLayout optionLayout;
	private boolean isPrepared = false;

	/**
	 * The image loader instance comes from ImageLoader.getInstance() and is used to load the thumbnail URL into
	 * thumbView.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private boolean isMinimized = false;
	/**
	 * Set by user pauses and by completion, cleared by play and setVideoPath; while set,
	 * onPrepared and buffering updates do not auto-start or show the spinner.
	 */
	private Boolean pausedByUser = false;

	public VegaVideoView(Context context) {
		super(context);
		init(context);
	}

	public void setVideoIsInMinimize(boolean isInMinimize) {
		isMinimized = isInMinimize;
	}

	public Boolean isFullScreen() {
		return fullScreen;
	}

	public VegaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VegaVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The handler is created before inflation, and bindViews must follow inflate because it looks
	 * up the inflated children.
	 */
	private void init(Context context) {
		this.context = context;
		handler = new ControllerHandler(this);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getInflaterLayout(), this, true);
		bindViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears every pending fade and progress message so nothing runs against a detached view.
		if (handler != null) {
			handler.removeMessages(FADE_OUT);
			handler.removeMessages(SHOW_PROGRESS);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh handler does not restart the progress loop; that happens on the next
		// showController.
		handler = new ControllerHandler(this);
	}

	/**
	 * Bind all views
	 */
	private void bindViews() {
		videoView = (VideoViewCustom) findViewById(R.id.mediacontroller_video_view);
		viewStub = (ViewStub) findViewById(R.id.view_stub);
		playPauseButton = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		currentTimeView = (TextView) findViewById(R.id.mediacontroller_time_current);
		totalTimeView = (TextView) findViewById(R.id.mediacontroller_time_total);
		seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		controllerView = findViewById(R.id.mediacontroller);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading_video);
		fullScreenButton = (ImageButton) findViewById(R.id.mediacontroller_full_screen);
		nextButton = (ImageButton) findViewById(R.id.mediacontroller_next);
		previewButton = (ImageButton) findViewById(R.id.mediacontroller_preview);
		optionLayout = (RelativeLayout) findViewById(R.id.mediacontroller_option_layout);
		optionHideButton = (ImageButton) findViewById(R.id.mediacontroller_option_hide);
		optionShareButton = (ImageButton) findViewById(R.id.mediacontroller_option_share);
		thumbView = (ImageView) findViewById(R.id.mediacontroller_thumb);

		nextButton.setOnClickListener(clickListener);
		previewButton.setOnClickListener(clickListener);
		fullScreenButton.setOnClickListener(clickListener);
		playPauseButton.setOnClickListener(clickListener);
		optionHideButton.setOnClickListener(clickListener);
		optionShareButton.setOnClickListener(clickListener);

		// Touches on the controller background, not on its buttons, land here: any non-move event
		// hides it, and returning true keeps them from reaching the video area underneath.
		controllerView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				// Ngăn ngừa hành động viewTap xuyên qua controllerView
				if (ev.getAction() != MotionEvent.ACTION_MOVE) {
					hideController();
				}
				return true;
			}
		});

		// Giữ nguyên touch ở vùng video
		((ViewGroup) videoView.getParent()).setClickable(true);
		((ViewGroup) videoView.getParent()).setOnTouchListener(new OnTouchListener() {
			// The external listener gets the first look; only when it is absent or returns false
			// does a finger-up show the controller for four seconds. Returning true keeps the rest
			// of the gesture coming, including the up event.
			public boolean onTouch(View v, MotionEvent ev) {
				if (videoViewTouchListener == null|| !videoViewTouchListener.onTouch(v, ev)) {
					// Nếu như chạm tap ở "VIDEO AREA" thì show controller
					if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP) {
						showController(4000);
					}
				}
				return true;
			}
		});

		// show trạng thái biểu tượng fullscreen.
		updateFullScreenIcon();
	}

	public ImageView getImageViewThumb() {
		return thumbView;
	}

	/**
	 * The thumbnail stays visible until onPrepared hides it.
	 */
	public void setImageViewThumb(String url) {
		thumbView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(url, thumbView,
				ImageOptions.create(R.drawable.drawable_plate_holder, getContext()));
	}

	/**
	 * Toggle play/pause and show the controller
	 */
	public void togglePlayback() {
		togglePlayPause();
		showController(4000);
	}

	/**
	 * Show the controller on screen. It will go away automatically after the
	 * given timeout in milliseconds, unless the timeout is 0.
	 */
	public void showController(int timeout) {
		// While minimized the call does nothing, so neither the controller, the callbacks nor the
		// progress loop are touched.
		if (isMinimized) {
			// Do nothing
		} else {
			controllerView.setVisibility(View.VISIBLE);
			// hide play/pause button when
			// có Thumb show,hoặc đang load video
			// và controller is set on VISIBLE
			if (!(loadingProgressBar.isShown()) && seekBar.isShown()) {
				playPauseButton.setVisibility(View.VISIBLE);
			}
			updateFullScreenIcon();
			// và controllerVisible sẽ là TRUE.
			controllerVisible = true;

			// callbacks
			if (onShowControllerListener != null) {
				onShowControllerListener.onShow();
			}

			if (onControllerShownListener != null) {
				onControllerShownListener.onShown();
			}

			updatePlayPauseIcon();
			// cập nhật đồng hồ
			if (handler != null) {
				// Starts the progress loop at once; with timeout 4000 a FADE_OUT fires four
				// seconds later, replacing any fade already pending. A timeout of 0 leaves any
				// pending fade in place.
				handler.sendEmptyMessage(SHOW_PROGRESS);
				if (timeout != 0) {
					handler.removeMessages(FADE_OUT);
					handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT),timeout);
				}
			}	     
		}
	}
	/**
	 * Update the fullscreen icon, depending on whether the video is fullscreen
	 * or not
	 */
	private void updateFullScreenIcon() {
		// The selected state is the inverse of fullScreen, the same mapping the fullscreen click
		// uses.
		if (isFullScreen()) {
			fullScreenButton.setSelected(false);
		} else {
			fullScreenButton.setSelected(true);
		}
	}

	public void hideController() {
		// Acting only while visible means the hide callbacks fire once per hide, not on every
		// repeated call.
		if (controllerVisible) {
			try {
				// Removing SHOW_PROGRESS stops the refresh loop while the overlay is gone.
				handler.removeMessages(SHOW_PROGRESS);
				controllerView.setVisibility(View.GONE);
			} catch (IllegalArgumentException ex) {
				Log.d("MediaController", "MediaController already removed");
			}
			controllerVisible = false;

			if (onHideControllerListener != null) {
				onHideControllerListener.onHide();
			}

			if (onControllerHiddenListener != null) {
				onControllerHiddenListener.onHidden();
			}
		}
	}

	/**
	 * Update all UI controller-related components. Handler to update the
	 * seekbar.
	 * 
	 * @return the current playback position
	 */
	private long updateProgress() {
		// Returns 0 while a drag is in progress, which the handler uses to compute the next delay.
		long position = 0l;
		if (videoView != null && !isSeeking) {
			position = videoView.getCurrentPosition();
			long duration = videoView.getDuration();

			if (seekBar != null && duration > 0) {
				// Multiplying by 1000L first keeps precision and avoids int overflow: position
				// 30000 ms of duration 120000 ms gives 1000*30000/120000 = 250.
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}

			// Stored even when the player reports zero or a negative duration, so later drag
			// conversions then yield zero or negative positions.
			this.duration = duration;

			if (totalTimeView != null) {
				totalTimeView.setText(TimeFormatter.formatTime(this.duration));
			}

			if (currentTimeView != null) {
				currentTimeView.setText(TimeFormatter.formatTime(position));
			}
		}

		return position;
	}
	/**
	 * định nghĩa video cần phát là một chuỗi video hay là một file video đơn lẻ
	 */
	public void setIsVideosGroup(boolean isVideosGroup) {
		this.isVideosGroup = isVideosGroup;
		// Show or Hide when video required
		if (isVideosGroup) {
			nextButton.setVisibility(View.VISIBLE);
			previewButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
			previewButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Update the icon for play/pause button
	 */
	private void updatePlayPauseIcon() {
		// Set icon for play pause button
		if (videoView.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.mediacontroller_pause_button);
		} else {
			playPauseButton.setImageResource(R.drawable.mediacontroller_play_button);
		}
	}
	/**
	 * Set when buffering starts during playback, cleared by a user pause and at buffering end; the
	 * player is restarted at buffering end only if it is still set.
	 */
	private Boolean resumeAfterBuffering = false;

	/**
	 * Play or pause the VideoView
	 */
	private void togglePlayPause() {
		// Pausing marks the pause as the user's and cancels any pending resume after buffering;
		// starting leaves pausedByUser as it is.
		if (videoView.isPlaying()) {
			videoView.pause();
			pausedByUser = true;
			resumeAfterBuffering = false;
		} else {
			videoView.start();
		}
		updatePlayPauseIcon();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}
	/**
	 * khởi động VideoViewCustom và trỏ tới đường dẫn của một file.
	 * 
	 * @param videoPath
	 *            The path to the video file.
	 */
	public void setVideoPath(String videoPath) {
		// ở trạng thái set đường dẫn chuẩn bị bufer VIDEO, thì hiển thị load
		showLoading();
		// Reset so a new source counts as unprepared until onPrepared runs.
		isPrepared = false;
		loadingProgressBar.setSecondaryProgress(0);
		loadingProgressBar.setProgress(0);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);

		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// On the first player error after a path is set, the path is loaded again and
				// playback restarted. A second error is passed on to the player as unhandled.
				if (errorRetried) {
					hideLoading();
					return false;
				}
				// The recursive call clears errorRetried, so it must be set to true after that
				// call, not before.
				setVideoPath(VegaVideoView.this.videoPath);
				errorRetried = true;
				play();
				return true;
			}
		});
		pausedByUser = false;
		errorRetried = false;
		videoView.setVideoPath(videoPath);
		this.videoPath = videoPath;
	}

	private boolean errorRetried = false;

	public String getVideoPath() {
		return videoPath;
	}

	/**
	 * The spinner shown here is hidden again by onPrepared, a buffering update while playing, a
	 * completed seek or the end of buffering.
	 */
	public void play() {
		// when videoView is play, the played video must be showLOADING.
		showLoading();
		pausedByUser = false;
		// lets the video Start
		videoView.start();
	}

	public void pause() {
		pausedByUser = true;
		resumeAfterBuffering = false;
		videoView.pause();
	}

	/**
	 * The player reports the finished seek through the seek-complete callback attached in
	 * onPrepared, which hides the spinner.
	 */
	public void seekTo(int pos) {
		videoView.seekTo(pos);
		seekPosition = pos;
		if (onSeekVideoListener != null) {
			onSeekVideoListener.onSeek();
		}
	}
	/**
	 * Whether the video is shown full screen
	 */
	private boolean fullScreen = false;

	public void setOnPrepareListener(OnPreparedListener listener) {
		this.onPreparedListener = listener;
	}
	
	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.onBufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listenner) {
	}

	public void setOnFullScreenClick(OnClickListener listener) {
		this.onFullScreenClickListener = listener;
	}

	public void setFullScreen(boolean isFullScreen) {
		fullScreen = isFullScreen;
	}

	/**
	 * Show the loading progressbar.
	 */
	public void showLoading() {
		loadingProgressBar.setVisibility(View.VISIBLE);
		// INVISIBLE, not GONE, keeps the button's space in the layout while the spinner covers it.
		playPauseButton.setVisibility(View.INVISIBLE);
	}

	public void hideLoading() {
		loadingProgressBar.setVisibility(View.GONE);
		// The button returns only when the seek bar, and so the controller, is on screen.
		if (seekBar.isShown()) {
			playPauseButton.setVisibility(View.VISIBLE);
		} else {
			playPauseButton.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a width of 1080 px the height is forced to 1080*9/16 = 607 (integer division
		// truncates 607.5); the parent's height spec is ignored.
		if (autoResize) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// keep a 16:9 aspect ratio
			int height = width * 9 / 16;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public void setDimensions(int w, int h) {
	}

	/**
	 * Seek listener for the SeekBar in the video controller
	 */
	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		// A one-hour timeout keeps the controller up during the drag, and the progress message
		// that showController just posted is removed so it cannot move the thumb.
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isSeeking = true;

			// Remove all callbacks to prevent the controller from disappearing
			showController(60 * 60 * 1000);
			handler.removeMessages(SHOW_PROGRESS);

			// Mute the audio
			if (seekOnDrag) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}

			if (seekPreviewView != null) {
				seekPreviewView.setText("");
				seekPreviewView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek; updateProgress's own setProgress calls arrive with fromUser
			// false. With duration 120000 ms and progress 250 the target is 120000*250/1000 =
			// 30000 ms.
			if (fromUser) {
				long newPosition = (duration * progress / 1000L);
				String text = TimeFormatter.formatTime(newPosition);

				// Seek if manual drag
				if (seekOnDrag) {
					seekTo((int) newPosition);
				}

				if (seekPreviewView != null) {
					seekPreviewView.setText(text);
				}

				// Set current time
				if (currentTimeView != null) {
					currentTimeView.setText(text);
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Audio is unmuted here whether or not it was muted at the start of the drag.
			if (!seekOnDrag) {
				long newPosition = (duration * seekBar.getProgress() / 1000L);

				// Seek only when finished selecting time
				seekTo((int) newPosition);
			}

			if (seekPreviewView != null) {
				seekPreviewView.setText("");
				seekPreviewView.setVisibility(View.GONE);
			}

			// showController posts a progress update at once, which is removed; isSeeking is
			// cleared next, and a single update a second later restarts the loop after the player
			// has reached the new position.
			showController(4000);
			handler.removeMessages(SHOW_PROGRESS);

			// Unmute the audio
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			isSeeking = false;

			// Sends a message to update the progress counter once
			handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};

	private OnPreparedListener preparedListener = new OnPreparedListener() {
		// Marks the source prepared, hides the spinner and starts playback unless the user paused.
		// The MediaPlayer itself is first available here, so its info, buffering and seek-complete
		// callbacks are attached now.
		public void onPrepared(MediaPlayer mp) { // Prepare video
			showController(4000);
			mediaPlayer = mp;
			updateFullScreenIcon();
			isPrepared=true;
			hideLoading();
			// Start playback unless the user paused it
			if (!(mp.isPlaying())&& !pausedByUser) {
				mp.start();
			}
			mp.setOnInfoListener(infoListener);

			mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

				// Update the seeker from buffered to play
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// The spinner shows while playback is stalled without a user pause and hides
					// otherwise.
					if (!(mp.isPlaying())&& !pausedByUser) {
						showLoading();
					} else {
						hideLoading();
						
					}
					// Buffer percent 0–100 times 10 gives the same per-mille scale as the playback
					// progress, so 45 % shows as 450.
					seekBar.setSecondaryProgress(percent * 10);

					if (onBufferingUpdateListener != null) {
						onBufferingUpdateListener.onBufferingUpdate(mp, percent);
					}
				}
			});

			mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
					hideLoading();
					if (onSeekCompleteListener != null) {
						onSeekCompleteListener.onSeekComplete(mp);
					}
				}
			});
			thumbView.setVisibility(View.GONE);
			playPauseButton.setVisibility(View.VISIBLE);
			if (null != onPreparedListener) {
				onPreparedListener.onPrepared(mp);
			}
		}

	};

	/**
	 * Returns true for every info code, reporting all of them as handled.
	 */
	private OnInfoListener infoListener = new OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// resumeAfterBuffering is set here and cleared by a user pause. When buffering ends
				// the player is restarted only if it is still set.
				if (videoView.isPlaying()) {
					resumeAfterBuffering = true;
				}
				showLoading();
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (resumeAfterBuffering && !videoView.isPlaying()) {
					videoView.start();
				}
				resumeAfterBuffering = false;
				hideLoading();
				break;
			}
			return true;
		}
	};
	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// reset the playing time to zero then pause it.
			seekTo(0);
			pause();
			if (null != onCompletionListener) {
				onCompletionListener.onCompletion(mediaPlayer);
			}

		}
	};

	public VideoViewCustom getVideoView() {
		return videoView;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mediacontroller_next) {
				onNextListener.onNext();
			} else if (v.getId() == R.id.mediacontroller_preview) {
				onPreviousListener.onPrevious();
			} else if (v.getId() == R.id.mediacontroller_full_screen) {
				fullScreen = !fullScreen;
				// Selected means not fullscreen, matching updateFullScreenIcon; the flag is
				// toggled before the external listener runs, so that listener sees the new value.
				fullScreenButton.setSelected(fullScreen ? false : true);
                
				if (onFullScreenClickListener != null) {
					onFullScreenClickListener.onClick(v);
				}
			} else if (v.getId() == R.id.mediacontroller_play_pause) {
			
				// A custom listener replaces the built-in toggle entirely, including showing the
				// controller.
				if (customPlaypauseClickListener != null) {
					customPlaypauseClickListener.onClick(v);
				} else {
					togglePlayback();
				}
			} else if (v.getId() == R.id.mediacontroller_option_hide) {
				if (onOptionChosenListener != null) {
					onOptionChosenListener.onHide();
				}
			} else if (v.getId() == R.id.mediacontroller_option_share) {
				if (onOptionChosenListener != null) {
					onOptionChosenListener.onShare();
				}
			}
		}
	};

	public void setOnOptionChosenListenr(OnOptionChosenListener listener) {
		onOptionChosenListener = listener;
	}

	public void setOnShowController(OnShowControllerListener listener) {
		onShowControllerListener = listener;
	}

	public void setOnHideController(OnHideControllerListener listener) {
		onHideControllerListener = listener;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setOnNextListener(OnNextListener listener) {
		onNextListener = listener;
	}

	public void setOnPreviousListener(OnPreviousListener listener) {
		onPreviousListener = listener;
	}

	public OnNextListener getOnNextListener() {
		return onNextListener;
	}

	// Default is true
	public void setAutoResize(Boolean autoResize) {
		this.autoResize = autoResize;
	}

	/**
	 * Called from init inside the constructor, so an override runs before the overriding class's
	 * fields are initialized.
	 */
	public int getInflaterLayout() {
		return R.layout.vega_video_view;
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	/**
	 * Returning true from this listener for a touch keeps the tap from showing the controller.
	 */
	public void setVideoViewTouchListener(OnTouchListener videoViewTouchListener) {
		 this.videoViewTouchListener = videoViewTouchListener;
	}


	public void setOnSeekVideoListener(OnSeekVideoListener onSeekVideoListener) {
		this.onSeekVideoListener = onSeekVideoListener;
	}


	public void setCustomPlaypauseClicListener(OnClickListener customPlaypauseClickListener) {
		this.customPlaypauseClickListener = customPlaypauseClickListener;
	}

	/**
	 * Static, and holding only a weak reference, so queued messages do not keep the view alive,
	 * and a collected view turns each message into a no-op.
	 */
	private static class ControllerHandler extends Handler {

		private WeakReference<VegaVideoView> viewRef;

		public ControllerHandler(VegaVideoView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			VegaVideoView view = viewRef.get();
			if (view == null) return;
			switch (msg.what) {
				case FADE_OUT:
					view.hideController();
					break;
				case SHOW_PROGRESS:
					long pos = view.updateProgress();
					// The loop reschedules only while the controller shows and no drag is active;
					// the delay aims at the next whole second of playback, e.g. position 12300 ms
					// gives 1000 - 300 = 700 ms.
					if (!view.isSeeking && view.controllerVisible) {
						msg = obtainMessage(SHOW_PROGRESS); 
						sendMessageDelayed(msg, 1000 - (pos % 1000));
						view.updatePlayPauseIcon();					
					}
					break;
			}
		}
	}
}
