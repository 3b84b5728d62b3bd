package mp3player.music.audioplayer.player.remote;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * Holds an android.media.RemoteControlClient for RemoteControlHelper, which registers it with
 * AudioManager through reflection.
 */
public class RemoteClient {

	private Object clientObject;

	/**
	 * Throws ClassNotFoundException when the platform has no RemoteControlClient.
	 */
	public static Class<?> getClientClass(ClassLoader classLoader) throws ClassNotFoundException {
		return classLoader.loadClass("android.media.RemoteControlClient");
	}

	/**
	 * pendingIntent is sent when a media button is pressed.
	 */
	public RemoteClient(PendingIntent pendingIntent) {
		clientObject = new RemoteControlClient(pendingIntent);
	}

	public Object getClientObject() {
		return clientObject;
	}
}
