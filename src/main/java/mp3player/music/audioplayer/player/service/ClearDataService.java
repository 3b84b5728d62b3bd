package mp3player.music.audioplayer.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at launch (SplashActivity) only to hear the app's task being removed: then it stops
 * MusicService and SleepService and itself. Not sticky.
 */
public class ClearDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		stopService(new Intent(this, MusicService.class));
		stopService(new Intent(this, SleepService.class));
		stopSelf();
	}
}
