package mp3player.music.audioplayer.player.utils;

/**
 * Called from HomeActivity.onDestroy.
 */

public class CleanupUtils {

    public static void cleanUp() {
        // Nothing is kept that needs releasing when the home screen goes away.
    }
}
