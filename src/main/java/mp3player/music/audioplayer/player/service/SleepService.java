package mp3player.music.audioplayer.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.controls.PlaybackControls;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * The sleep timer. Each start reads the saved sleep_timer value, takes its leading number as
 * minutes and counts them down. Every second it broadcasts
 * "mp3player.music.audioplayer.player.countdown_br" with the long extra "countdown"
 * (ms left) and the string extra "message" "0". At zero it pauses playback like the pause button,
 * broadcasts "message" "1" and stops itself. A value with no leading number (empty, "Off")
 * broadcasts "1" and stops at once. Stopping the service cancels the count.
 */
public class SleepService extends Service {

	private static final String ACTION = "mp3player.music.audioplayer.player.countdown_br";

	private CountDownTimer countDownTimer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		String sleepTimer = PlayerUtils.getSleepTimer(this).trim();
		int digits = 0;
		while (digits < sleepTimer.length() && Character.isDigit(sleepTimer.charAt(digits))) {
			digits++;
		}
		if (digits == 0) {
			sendCountdown(0, "1");
			stopSelf();
			return START_NOT_STICKY;
		}
		long minutes = Long.parseLong(sleepTimer.substring(0, digits));
		countDownTimer = new CountDownTimer(minutes * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCountdown(millisUntilFinished, "0");
			}

			@Override
			public void onFinish() {
				// Without MusicService's handler there is nothing playing to pause.
				if (MainApplication.notifyHandler != null) {
					PlaybackControls.pause(SleepService.this);
					MusicService.playbackState = MusicService.PlaybackState.PAUSE_BY_USER;
				}
				sendCountdown(0, "1");
				stopSelf();
			}
		};
		countDownTimer.start();
		return START_NOT_STICKY;
	}

	private void sendCountdown(long millisLeft, String message) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("countdown", millisLeft);
		intent.putExtra("message", message);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
