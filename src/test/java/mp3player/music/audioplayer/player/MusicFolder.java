package mp3player.music.audioplayer.player;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.MediaStoreProvider;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * The host's part for a folder of songs: index.txt lines are "path TAB title TAB artist TAB album
 * TAB genre TAB duration ms" (see host.MediaStoreProvider).
 */
public class MusicFolder {

	/**
	 * Five songs in two folders: two albums, an artist written twice with other first-letter case,
	 * one with no artist, one with no genre.
	 */
	static final String[] SONGS = {
			"Rock/a.mp3\tAngel\tAlice\tFirst Light\tRock\t185000",
			"Rock/b.mp3\tBlue Sky\talice\tFirst Light\tRock\t201000",
			"Rock/c.mp3\tCold Night\tBob\tNight Songs\tJazz\t244000",
			"Jazz/d.mp3\tDawn\t<unknown>\tNight Songs\tJazz\t3725000",
			"Jazz/e.mp3\tEcho\t\tnight songs\t\t999",
	};

	/**
	 * Puts the app's shared state back as at a fresh start (statics outlive a test), serves a folder
	 * of the given songs and scans it.
	 */
	static MainApplication library(File dir, String... indexLines) throws IOException {
		MainApplication.songList = null;
		MainApplication.currentIndex = -1;
		MainApplication.isPaused = true;
		MainApplication.isSongChanged = false;
		MainApplication.isShuffleOn = false;
		MainApplication.musicHandler = null;
		MainApplication.notifyHandler = null;
		MainApplication.uiHandler = null;
		MainApplication.searchQuery = null;
		MainApplication.selectedPlaylistId = -1;
		MainApplication.currentPlaylistSongs = null;
		MusicService.playbackState = null;
		PlayerUtils.setPlayingSongId(-1);
		install(create(dir, indexLines));
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		app.scanSongs();
		return app;
	}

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

	/**
	 * Runs the MusicService start that the app asked for, and lets the system report it running
	 * (PlayerUtils.isServiceRunning). The caller destroys it.
	 */
	static ServiceController<MusicService> startMusic(Application app) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = intent.getComponent();
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
		idle();
		return service;
	}

	static void assertPlaying(Song song) {
		MediaPlayer player = MusicService.getMediaPlayer();
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(player).getDataSource());
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
