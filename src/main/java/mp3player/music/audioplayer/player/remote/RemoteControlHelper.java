/*
 * Finds AudioManager's remote control client registration methods by reflection, once, in the
 * static initializer. registerClient does nothing if that lookup failed, and it logs errors from
 * the reflective call instead of throwing them.
 */
package mp3player.music.audioplayer.player.remote;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

public class RemoteControlHelper {

	private static Method registerMethod;
	private static Method unregisterMethod;
	private static boolean supported = false;

	static {
		// supported is set only after both methods are found, so any failed lookup leaves it
		// false.
		try {
			Class<?> cls = RemoteClient.getClientClass(RemoteControlHelper.class.getClassLoader());
			registerMethod = AudioManager.class.getMethod("registerRemoteControlClient", cls);
			unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient", cls);
			supported = true;
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		}
	}

	public static void registerClient(AudioManager audioManager,
			RemoteClient remoteClient) {
		if (!supported)
			return;
		try {
			registerMethod.invoke(audioManager, remoteClient.getClientObject());
		} catch (Exception e) {
			Log.e("RemoteControlHelper", e.getMessage(), e);
		}
	}

}
