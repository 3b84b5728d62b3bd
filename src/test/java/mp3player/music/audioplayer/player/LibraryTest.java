/*
 * Checks the library scan and the stored lists on MusicFolder.SONGS: every index the scan fills,
 * closed cursors and art descriptors, playlists created, renamed, filled and deleted, favourites,
 * recent plays, the equalizer presets table, the queue that list taps set, and rescans that add
 * songs. Each test first builds the library in a temporary folder. Static MainApplication lists
 * are then read directly, or reloaded with its load methods after database writes. Screen steps
 * reach dialogs through ShadowDialog's latest dialog, and rescan drives the scan page with
 * AsyncTask work held on a paused executor.
 */
package mp3player.music.audioplayer.player;

import static mp3player.music.audioplayer.player.MusicFolder.assertPlaying;
import static mp3player.music.audioplayer.player.MusicFolder.idle;
import static mp3player.music.audioplayer.player.MusicFolder.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import billy.bambhaniya.vbbambhaniya.R;
import host.MediaStoreProvider;
import mp3player.music.audioplayer.player.controls.PlaybackControls;
import mp3player.music.audioplayer.player.fragment.AlbumFragment;
import mp3player.music.audioplayer.player.fragment.AllSongsFragment;
import mp3player.music.audioplayer.player.fragment.ArtistFragment;
import mp3player.music.audioplayer.player.fragment.FolderFragment;
import mp3player.music.audioplayer.player.model.EqualizerPreset;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scanFillsEveryIndex() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		assertEquals("[Angel, Blue Sky, Cold Night, Dawn, Echo]", titles(MainApplication.getAllSongs()));
		// The map helper sorts keys. The artist index files Blue Sky, whose artist shows as alice
		// in the lists, under Alice, while the album index keeps Night Songs and Night songs
		// apart.
		assertEquals("{Alice=[Angel, Blue Sky], Bob=[Cold Night], Unknown Artist=[Dawn, Echo]}",
				titles(MainApplication.getArtistSongs()));
		assertEquals("{First Light=[Angel, Blue Sky], Night Songs=[Cold Night, Dawn], Night songs=[Echo]}",
				titles(MainApplication.getAlbumSongs()));
		// Folder keys are the folder names. Genre keys keep a trailing space as the scan stores
		// them, and Echo falls under Unknown.
		assertEquals("{Jazz=[Dawn, Echo], Rock=[Angel, Blue Sky, Cold Night]}", titles(MainApplication.getFolderSongs()));
		assertEquals("{Jazz =[Cold Night, Dawn], Rock =[Angel, Blue Sky], Unknown=[Echo]}",
				titles(MainApplication.getGenreSongs()));
		Song dawn = MainApplication.getAllSongs().get(3);
		// getSongById hands back the very object held in the all-songs list.
		assertSame(dawn, MainApplication.getSongById(dawn.getId()));
		// Durations of an hour or more read as h:mm:ss, and the fifth song's duration comes back
		// as the bare string 0.
		assertEquals("1:02:05", dawn.getDuration());
		assertEquals("0", MainApplication.getAllSongs().get(4).getDuration());
	}

	/**
	 * Issue 18 and 19: the scan closes its cursors, the genre ones too, and the album art loaders
	 * close the art file they read.
	 */
	@Test
	public void scanAndAlbumArtCloseWhatTheyOpen() throws Exception {
		MainApplication app = MusicFolder.library(tmp.newFolder("music"), MusicFolder.SONGS);
		WatchedMediaStore.art = tmp.newFile("art.png");
		try (FileOutputStream out = new FileOutputStream(WatchedMediaStore.art)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registers WatchedMediaStore under the MediaStore authority, so the rescan's queries and
		// the art loaders' file opens go through it and are recorded.
		Robolectric.setupContentProvider(WatchedMediaStore.class, MediaStore.AUTHORITY);
		app.scanSongs();
		// The scan makes six queries, and every cursor handed out must be closed by the time
		// scanSongs returns.
		assertEquals(6, WatchedMediaStore.cursors.size());
		for (Cursor cursor : WatchedMediaStore.cursors) {
			assertTrue(cursor.isClosed());
		}
		assertNotNull(PlayerUtils.loadAlbumArt(app, 1));
		assertNotNull(PlayerUtils.loadAlbumArtOrDefault(app, 1));
		// Each loader call opens one descriptor, two in all. ParcelFileDescriptor.getFd throws
		// IllegalStateException once a descriptor is closed, which is how each one is shown
		// closed.
		assertEquals(2, WatchedMediaStore.files.size());
		for (ParcelFileDescriptor file : WatchedMediaStore.files) {
			assertThrows(IllegalStateException.class, file::getFd);
		}
	}

	/**
	 * The media store with album art (one picture for every album), keeping what it hands out.
	 */
	public static class WatchedMediaStore extends MediaStoreProvider {
		/**
		 * Static so the test can read what the provider instance that Robolectric creates has
		 * recorded. art must be set before any file is opened.
		 */
		static File art;
		static final List<Cursor> cursors = new ArrayList<>();
		static final List<ParcelFileDescriptor> files = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Each cursor is recorded before it is returned, so its closed state can be checked
			// after the scan.
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The URI is ignored, so every album gets the same picture, opened read-only.
			ParcelFileDescriptor file = ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
			files.add(file);
			return file;
		}
	}

	@Test
	public void playlistIsCreatedRenamedFilledAndDeleted() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(7, false);
		idle();
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.playlist_linearlayout);

		// Clicking row 0 opens the name dialog that save fills in.
		rows.getChildAt(0).performClick();
		save("Road");
		assertEquals(2, rows.getChildCount());
		// Saving Road a second time adds no row: the count stays at the create row plus one
		// playlist, and the database holds one playlist.
		rows.getChildAt(0).performClick();
		save("Road");
		assertEquals(2, rows.getChildCount());
		MainApplication.loadPlaylists(app);
		assertEquals(1, MainApplication.getPlaylists().size());
		// The playlist's code is the id that later calls pass, as a string.
		int id = MainApplication.getPlaylists().get(0).getCode();
		assertTrue(id > 0);

		rows.getChildAt(1).findViewById(R.id.edit_imageview).performClick();
		save("Trip");
		MainApplication.loadPlaylists(app);
		assertEquals("Trip", MainApplication.getPlaylists().get(0).getLabel());

		List<Song> songs = MainApplication.getAllSongs();
		// addSongToPlaylist returns a positive value when it adds a row and 0 for a song already
		// in the playlist.
		assertTrue(PlaylistDatabase.addSongToPlaylist(songs.get(0).getId(), id + "", app) > 0);
		assertTrue(PlaylistDatabase.addSongToPlaylist(songs.get(2).getId(), id + "", app) > 0);
		assertEquals(0, PlaylistDatabase.addSongToPlaylist(songs.get(0).getId(), id + "", app));
		MainApplication.loadPlaylistSongs(app);
		// Playlist songs come back newest first, since Cold Night was added after Angel.
		assertEquals("[Cold Night, Angel]", titles(MainApplication.getPlaylistSongs().get(id)));

		// Deleting takes the confirm dialog's yes. Afterwards only the create row remains, and
		// both the playlists and their songs reload empty.
		rows.getChildAt(1).findViewById(R.id.delete_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		assertEquals(1, rows.getChildCount());
		MainApplication.loadPlaylists(app);
		MainApplication.loadPlaylistSongs(app);
		assertTrue(MainApplication.getPlaylists().isEmpty());
		assertTrue(MainApplication.getPlaylistSongs().isEmpty());
	}

	@Test
	public void favouriteIsAddedOnce() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		Song song = MainApplication.getAllSongs().get(1);
		assertTrue(PlaylistDatabase.addToFavorites(song.getId(), app) > 0);
		// A second add of the same song gives no positive result, and the reload holds the song
		// only once.
		assertTrue(PlaylistDatabase.addToFavorites(song.getId(), app) <= 0);
		MainApplication.loadFavorites(app);
		assertEquals(Collections.singletonList(song), MainApplication.getFavoriteSongs());
	}

	@Test
	public void recentPlaysComeBackNewestFirstWithTheirDate() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		List<Song> songs = MainApplication.getAllSongs();
		PlaylistDatabase.recordPlay(songs.get(3).getId(), app);
		// The sleep gives the two plays different recorded times, so newest first puts Angel
		// before Dawn.
		Thread.sleep(5);
		PlaylistDatabase.recordPlay(songs.get(0).getId(), app);
		MainApplication.loadRecentPlays(app);
		assertEquals("[Angel, Dawn]", titles(MainApplication.getRecentSongs()));
		// Ordered by SongIndex, the first row is the first play recorded, Dawn's. Its column 2
		// holds the stored time, and formatDate of that must equal the date loadRecentPlays gave
		// the song.
		Cursor c = PlaylistDatabase.getRecentPlayDatabase(app).query("Recent_Play", null, null, null, null, null, "SongIndex");
		c.moveToFirst();
		assertEquals(MainApplication.formatDate(c.getString(2)), songs.get(3).getDate());
		c.close();
	}

	@Test
	public void equalizerTableIsSeededAndWritten() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		// Nothing is loaded before the first loadEqualizerPresets. Loading twice checks that the
		// table ends up with 11 rows, not a second seeding.
		assertEquals(0, MainApplication.getEqualizerPresets().size());
		MainApplication.loadEqualizerPresets(app);
		MainApplication.loadEqualizerPresets(app);
		List<EqualizerPreset> presets = MainApplication.getEqualizerPresets();
		String[] names = app.getResources().getStringArray(R.array.preset_array);
		// Row 0 is the live preset: unnamed, numbered 3 and flat at 15. Rows 1 to 10 carry the
		// preset_array names, so row i + 1 has name i and preset number i.
		assertEquals(11, presets.size());
		assertEquals("", presets.get(0).getName());
		assertEquals(3, presets.get(0).getPresetNumber());
		assertArrayEquals(new int[] {15, 15, 15, 15, 15, 15, 15}, bands(presets.get(0)));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], presets.get(i + 1).getName());
			assertEquals(i, presets.get(i + 1).getPresetNumber());
		}

		// Making row 6 current copies its name, its number 5 and its levels into row 0; each write
		// reports one row changed.
		assertEquals(1, PlaylistDatabase.setCurrentEqualizerPreset(presets.get(6), app));
		MainApplication.loadEqualizerPresets(app);
		EqualizerPreset live = MainApplication.getEqualizerPresets().get(0);
		assertEquals(names[5], live.getName());
		assertEquals(5, live.getPresetNumber());
		assertArrayEquals(new int[] {19, 16, 16, 24, 18, 18, 19}, bands(live));

		// Custom levels rewrite only row 0's bands and leave its name empty. Overwriting then
		// copies row 0's levels into preset row 2, whose name and number stay, while row 3 keeps
		// its own levels.
		assertEquals(1, PlaylistDatabase.saveCustomEqualizerLevels(
				new EqualizerPreset(1, (short) 1, "", 1, 2, 3, 4, 5, 6, 7), app));
		assertEquals(1, PlaylistDatabase.overwriteEqualizerPreset(presets.get(2), app));
		MainApplication.loadEqualizerPresets(app);
		presets = MainApplication.getEqualizerPresets();
		assertEquals(11, presets.size());
		assertEquals("", presets.get(0).getName());
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, bands(presets.get(0)));
		assertEquals(names[1], presets.get(2).getName());
		assertEquals(1, presets.get(2).getPresetNumber());
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, bands(presets.get(2)));
		assertArrayEquals(new int[] {21, 15, 15, 17, 19, 19, 21}, bands(presets.get(3)));
	}

	/**
	 * Issue 3: the artist list and the all-songs list hand MusicService and PlaybackControls.next
	 * one queue and position.
	 */
	@Test
	public void listTapsSetTheQueueThatNextSteps() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		Intent intent = new Intent(app, DetailsActivity.class)
				.putExtra("SelectedPage", "ArtistSongFragment").putExtra("SelectedArtist", "Unknown Artist");
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// Taps row 1 of the Unknown Artist page: the queue becomes that artist's very list, and
		// the index becomes 1.
		tap((ListView) details.findViewById(R.id.song_listview), 1);
		List<Song> artist = MainApplication.getArtistSongs().get("Unknown Artist");
		assertSame(artist, MainApplication.songList);
		assertEquals(1, MainApplication.currentIndex);

		ServiceController<MusicService> service = MusicFolder.startMusic(app);
		try {
			assertPlaying(artist.get(1));
			// Worked example: the artist list holds two songs, so next from index 1 lands on index
			// 0.
			PlaybackControls.next(app);
			idle();
			assertEquals(0, MainApplication.currentIndex);
			assertPlaying(artist.get(0));

			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			idle();
			ListView all = null;
			for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof AllSongsFragment) {
					all = (ListView) fragment.getView().findViewById(R.id.song_listview);
				}
			}
			// A tap on the All Songs list makes the all-songs list itself the queue, so next then
			// steps from 2 to 3 in it.
			tap(all, 2);
			assertSame(MainApplication.getAllSongs(), MainApplication.songList);
			assertEquals(2, MainApplication.currentIndex);
			idle();
			assertPlaying(MainApplication.getAllSongs().get(2));
			PlaybackControls.next(app);
			idle();
			assertEquals(3, MainApplication.currentIndex);
			assertPlaying(MainApplication.getAllSongs().get(3));
		} finally {
			service.destroy();
		}
	}

	/**
	 * Issue 3: a rescan's albums and artists reach restoreLibrary each in its own place.
	 */
	@Test
	public void rescanKeysAlbumsAndArtistsByTheirNames() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		// FIRE adds a sixth song in the folder Pop. After the rescan it shows in every index, with
		// the new keys Zed and Zero Hour sorted among the old ones.
		rescan(FIRE);
		assertEquals("[Angel, Blue Sky, Cold Night, Dawn, Echo, Fire]", titles(MainApplication.getAllSongs()));
		assertEquals("[First Light, Night Songs, Night songs, Zero Hour]",
				MainApplication.getAlbumSongs().keySet().toString());
		assertEquals("[Alice, Bob, Unknown Artist, Zed]", MainApplication.getArtistSongs().keySet().toString());
		assertEquals("[Fire]", titles(MainApplication.getFolderSongs().get("Pop")));
	}

	/**
	 * Issue 14: the Artists, Albums and Folders tabs built before a rescan list the new library
	 * when Home comes back.
	 */
	@Test
	public void builtTabsShowTheRescannedLibrary() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewpager);
		// Selecting tab 1 builds the artists tab and, as its ViewPager neighbour, the albums tab
		// before the rescan.
		pager.setCurrentItem(1, false);
		idle();
		// Home is stopped before the rescan and restarted after it, so tabs built earlier must
		// show the new library on coming back.
		home.pause().stop();
		rescan(FIRE);
		home.restart().start().resume();
		idle();
		assertEquals("[Alice, Bob, Unknown Artist, Zed]", names(home.get(), ArtistFragment.class, R.id.grid));
		assertEquals("[First Light, Night Songs, Night songs, Zero Hour]",
				names(home.get(), AlbumFragment.class, R.id.grid));

		// Tab 4 brings up the folders tab, and the second rescan adds a Soul folder beside FIRE's
		// Pop.
		pager.setCurrentItem(4, false);
		idle();
		home.pause().stop();
		rescan(FIRE, "Soul/g.mp3\tGold\tGia\tGlow\tSoul\t62000");
		home.restart().start().resume();
		idle();
		assertEquals("[Jazz, Pop, Rock, Soul]", names(home.get(), FolderFragment.class, R.id.song_listview));
	}

	private static final String FIRE = "Pop/f.mp3\tFire\tzed\tZero Hour\tPop\t61000";

	/**
	 * Serves the five songs plus the given index lines and runs the scan page to its end.
	 */
	private void rescan(String... added) throws Exception {
		// The five base lines are always served first, so each rescan describes the whole library
		// and not only the added songs.
		List<String> lines = new ArrayList<>(Arrays.asList(MusicFolder.SONGS));
		lines.addAll(Arrays.asList(added));
		MusicFolder.create(tmp.getRoot(), lines.toArray(new String[0]));
		// The scan page's AsyncTask work is held on a paused executor and done only at runAll;
		// idle then delivers what it posted to the main thread.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("SelectedPage", "ScanSongFragment");
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		details.findViewById(R.id.start_scan_music_btn).performClick();
		background.runAll();
		idle();
	}

	/**
	 * The rows of the given tab's list or grid.
	 */
	private static String names(HomeActivity home, Class<?> tab, int listId) {
		List<Object> names = new ArrayList<>();
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				// Items are the adapter's own objects, printed through toString, so the result
				// reads as a list of names.
				Adapter adapter = ((AdapterView<?>) fragment.getView().findViewById(listId)).getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					names.add(adapter.getItem(i));
				}
			}
		}
		return names.toString();
	}

	/**
	 * Types the name into the playlist dialog on top and saves it.
	 */
	private static void save(String name) {
		// Works on whichever dialog opened last, so the click that opens the name dialog must come
		// just before.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.folder_name_edittext)).setText(name);
		dialog.findViewById(R.id.save_button).performClick();
	}

	private static int[] bands(EqualizerPreset p) {
		return new int[] {p.getBand50Hz(), p.getBand130Hz(), p.getBand320Hz(), p.getBand800Hz(),
				p.getBand2kHz(), p.getBand5kHz(), p.getBand125kHz()};
	}

	private static String titles(List<Song> songs) {
		List<String> titles = new ArrayList<>();
		for (Song song : songs) {
			titles.add(song.getTitle());
		}
		return titles.toString();
	}

	private static String titles(Map<String, List<Song>> map) {
		// Keys pass through a TreeMap, so the string comes out in sorted key order whatever order
		// the index map keeps.
		Map<String, String> out = new TreeMap<>();
		for (Map.Entry<String, List<Song>> entry : map.entrySet()) {
			out.put(entry.getKey(), titles(entry.getValue()));
		}
		return out.toString();
	}
}
