package mp3player.music.audioplayer.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.MediaStoreProvider;

/**
 * The host's part for a folder of songs: index.txt lines are "path TAB title TAB artist TAB album
 * TAB genre TAB duration ms" (see host.MediaStoreProvider).
 */
public class MusicFolder {

	/**
	 * Writes a few placeholder bytes for each index line's file, and the index itself.
	 */
	static File create(File dir, String... indexLines) throws IOException {
		for (String line : indexLines) {
			File file = new File(dir, line.split("\t")[0]);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[] {'I', 'D', '3', 0});
		}
		Files.write(new File(dir, "index.txt").toPath(), Arrays.asList(indexLines));
		return dir;
	}

	/**
	 * Serves dir as the media store, lets the media player open each indexed file and grants the
	 * storage permissions.
	 */
	static void install(File dir) throws IOException {
		System.setProperty("music.dir", dir.getAbsolutePath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		for (String line : Files.readAllLines(new File(dir, "index.txt").toPath())) {
			String[] fields = line.split("\t");
			String path = dir.toPath().toAbsolutePath().resolve(fields[0]).toString();
			int duration = fields.length > 5 ? Integer.parseInt(fields[5].trim()) : 0;
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		}
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
