package mp3player.music.audioplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The check box keeps the choice, and the zip sent to Dropbox holds the database with a fresh
	 * playlist, plus the song files only when the choice is on, each under its own path (issue 14:
	 * two files of one name too).
	 */
	@Test
	public void backupSendsZipToDropboxAsChosen() throws Exception {
		List<String> lines = new ArrayList<>(Arrays.asList(MusicFolder.SONGS));
		lines.add("Jazz/a.mp3\tAria\tAda\tSolo\tJazz\t1000");
		MainApplication app = MusicFolder.library(tmp.getRoot(), lines.toArray(new String[0]));
		// WAL, as on devices since Android 9 (Robolectric's default keeps no -wal file).
		PlaylistDatabase.getPlaylistDatabase(app).enableWriteAheadLogging();
		int playlistId = PlaylistDatabase.createPlaylist("Road Trip", app);
		PlaylistDatabase.addSongToPlaylist(MainApplication.getAllSongs().get(0).getId(), String.valueOf(playlistId), app);
		ComponentName dropbox = new ComponentName("com.dropbox.android", "com.dropbox.android.SendActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/zip");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(dropbox);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(dropbox, filter);

		DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		CheckBox withSongs = (CheckBox) activity.findViewById(R.id.backup_with_song_checkbox);
		assertFalse(withSongs.isChecked());
		Set<String> entries = backup(activity, playlistId);
		assertEquals(Set.of("music_player.db"), entries);

		withSongs.performClick();
		assertTrue(PlayerUtils.isBackupWithSong(app));
		activity = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		assertTrue(((CheckBox) activity.findViewById(R.id.backup_with_song_checkbox)).isChecked());
		entries = backup(activity, playlistId);
		String songs = "songs" + tmp.getRoot().getAbsolutePath() + "/";
		assertEquals(Set.of("music_player.db", songs + "Rock/a.mp3", songs + "Rock/b.mp3", songs + "Rock/c.mp3",
				songs + "Jazz/d.mp3", songs + "Jazz/e.mp3", songs + "Jazz/a.mp3"), entries);
	}

	/**
	 * With no Dropbox app, the user is told so and nothing is sent.
	 */
	@Test
	public void noDropboxAppTellsUser() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		activity.findViewById(R.id.backup_button).performClick();

		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message_textview);
		assertEquals(activity.getString(R.string.no_dropbox_message), message.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(activity.getCacheDir(), "backup.zip").exists());
	}

	/**
	 * Taps Backup, checks the intent goes to Dropbox, reads the zip through its content URI and
	 * finds the playlist in the zipped database. Returns the zip's entry names.
	 */
	private Set<String> backup(DropboxActivity activity, int playlistId) throws Exception {
		activity.findViewById(R.id.backup_button).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.dropbox.android", sent.getPackage());
		// The URI names the cache folder's zip through the app's FileProvider (opening it through the
		// content resolver works, but closing its descriptor needs java.io opened to Robolectric).
		File zipFile = new File(activity.getCacheDir(), "backup.zip");
		assertEquals(FileProvider.getUriForFile(activity, "billy.bambhaniya.vbbambhaniya.fileprovider", zipFile),
				sent.getParcelableExtra(Intent.EXTRA_STREAM));

		Set<String> names = new TreeSet<String>();
		File db = tmp.newFile();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				names.add(entry.getName());
				if (entry.getName().equals("music_player.db")) {
					Files.write(db.toPath(), zip.readAllBytes());
				}
			}
		}
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = copy.rawQuery("SELECT Name FROM PlayList WHERE id = ?", new String[]{String.valueOf(playlistId)});
		assertTrue("playlist in the zipped database", c.moveToFirst());
		assertEquals("Road Trip", c.getString(0));
		c.close();
		copy.close();
		return names;
	}
}
