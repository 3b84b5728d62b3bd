package mp3player.music.audioplayer.player.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;
import java.util.Random;

import mp3player.music.audioplayer.player.AudioPlayerActivity;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.remote.RemoteClient;
import mp3player.music.audioplayer.player.remote.RemoteControlHelper;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * Plays MainApplication.songList[currentIndex]. It is driven by start commands and by the two
 * handlers it puts into MainApplication while it runs: musicHandler (any message plays the song at
 * currentIndex from the start) and notifyHandler (msg.obj is the R.string.play or R.string.pause
 * text). Everything runs on the main thread.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

	/**
	 * Why playback last stopped or started. The pause buttons and the sleep timer set
	 * PAUSE_BY_USER; a pause marked so is not undone when audio focus comes back.
	 */
	public enum PlaybackState { PLAYING, PAUSE_BY_USER, PAUSE_BY_FOCUS_LOSS }

	public static PlaybackState playbackState = null;

	private static MediaPlayer mediaPlayer = null;
	private static Equalizer equalizer = null;
	private AudioManager audioManager;
	private final Handler progressHandler = new Handler(Looper.getMainLooper());

	/**
	 * Sends {position ms, duration ms, progress 0..100} to MainApplication.uiHandler once a second
	 * while the song plays.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && MainApplication.uiHandler != null) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
				MainApplication.uiHandler.sendMessage(MainApplication.uiHandler.obtainMessage(0, new Integer[]{position, duration, progress}));
			}
			progressHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Null while the service is not running, or when the last song could not be loaded.
	 */
	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * The enabled equalizer on the player's audio session, created on first call. Call it only
	 * while getMediaPlayer() is not null. The session stays the same from song to song, so the
	 * equalizer keeps working until the service is destroyed.
	 */
	public static Equalizer getEqualizer() {
		if (equalizer == null) {
			equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
			equalizer.setEnabled(true);
		}
		return equalizer;
	}

	/**
	 * Seeks to progress percent (0 to 100) of the current song; does nothing without a player. The
	 * bar already shows the new progress and is left as it is.
	 */
	public static void seekTo(int progress, SeekBar bar) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * progress / 100));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setPackage(getPackageName());
		RemoteControlHelper.registerClient(audioManager, new RemoteClient(PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0)));

		MainApplication.musicHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				playSong();
			}
		};
		MainApplication.notifyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (getString(R.string.play).equals(msg.obj)) {
					resume();
				} else if (getString(R.string.pause).equals(msg.obj)) {
					pause();
				}
			}
		};
	}

	/**
	 * Plays songList[currentIndex] from the start when a list picked a song (isSongChanged, which
	 * is cleared here) or nothing is loaded yet; otherwise resumes the loaded song.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean songChanged = MainApplication.isSongChanged;
		MainApplication.isSongChanged = false;
		if (songChanged || mediaPlayer == null) {
			playSong();
		} else {
			resume();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Plays songList[currentIndex] from the start. With no queue in memory (none, empty, or index
	 * -1) the saved queue and position are taken; an index outside the queue becomes 0. On success
	 * the queue and position are saved and the play is recorded and reloaded for the Recent tab.
	 */
	private void playSong() {
		if (MainApplication.songList == null || MainApplication.songList.size() == 0 || MainApplication.currentIndex < 0) {
			List<Song> savedList = PlayerUtils.getSelectedList(this);
			if (savedList != null) {
				MainApplication.songList = savedList;
				MainApplication.currentIndex = PlayerUtils.getSelectedPosition(this);
			}
		}
		if (MainApplication.songList == null || MainApplication.songList.size() == 0) {
			return;
		}
		if (MainApplication.currentIndex < 0 || MainApplication.currentIndex >= MainApplication.songList.size()) {
			MainApplication.currentIndex = 0;
		}
		Song song = MainApplication.songList.get(MainApplication.currentIndex);
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(this);
			} else {
				mediaPlayer.reset();
			}
			mediaPlayer.setDataSource(song.getPath());
			mediaPlayer.prepare();
		} catch (Exception e) {
			// The player is dropped, so the next start command loads a song again.
			PlayerUtils.logVerbose("MusicService.playSong.Exception : " + e.getMessage());
			releasePlayer();
			MainApplication.isPaused = true;
			refreshScreens();
			return;
		}
		PlayerUtils.savePreference("selected_list", MainApplication.songList, this);
		PlayerUtils.savePreference("selected_position", MainApplication.currentIndex, this);
		PlayerUtils.setPlayingSongId(song.getId());
		PlaylistDatabase.recordPlay(song.getId(), this);
		MainApplication.loadRecentPlays(this);
		resume();
		// Setting the speed also starts the player, so it is done after start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(0.5f + PlayerUtils.getSongSpeed(this) * 0.015f));
		}
	}

	/**
	 * Starts or continues the loaded song, or loads one when there is none.
	 */
	private void resume() {
		if (mediaPlayer == null) {
			playSong();
			return;
		}
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		mediaPlayer.start();
		playbackState = PlaybackState.PLAYING;
		MainApplication.isPaused = false;
		progressHandler.removeCallbacks(progressUpdater);
		progressHandler.post(progressUpdater);
		refreshScreens();
	}

	private void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		progressHandler.removeCallbacks(progressUpdater);
		MainApplication.isPaused = true;
		refreshScreens();
	}

	/**
	 * Plays the next song: a random one of the queue when shuffle (MainApplication.isShuffleOn) is
	 * on, else the following one, wrapping to the first.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		int size = MainApplication.songList == null ? 0 : MainApplication.songList.size();
		if (size == 0) {
			pause();
			return;
		}
		if (MainApplication.isShuffleOn) {
			MainApplication.currentIndex = new Random().nextInt(size);
		} else {
			MainApplication.currentIndex = (MainApplication.currentIndex + 1) % size;
		}
		playSong();
	}

	/**
	 * A loss pauses a playing song and marks it PAUSE_BY_FOCUS_LOSS. A gain resumes only such a
	 * pause: a pause by the user leaves PAUSE_BY_USER, which a gain keeps.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					pause();
					playbackState = PlaybackState.PAUSE_BY_FOCUS_LOSS;
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				if (playbackState == PlaybackState.PAUSE_BY_FOCUS_LOSS) {
					resume();
				}
				break;
		}
	}

	private void refreshScreens() {
		HomeActivity.refreshAll();
		DetailsActivity.refreshUI();
		AudioPlayerActivity.refresh();
	}

	private void releasePlayer() {
		progressHandler.removeCallbacks(progressUpdater);
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		audioManager.abandonAudioFocus(this);
		releasePlayer();
		MainApplication.musicHandler = null;
		MainApplication.notifyHandler = null;
		MainApplication.isPaused = true;
		// Only the play/pause buttons: the screens keep the song (or the stopped state) they show.
		HomeActivity.refreshPlayerState();
		DetailsActivity.updateControls();
		AudioPlayerActivity.updatePlaybackButtons();
		super.onDestroy();
	}
}
