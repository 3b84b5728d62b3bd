/*
 * Exercises the home screen's tabs and the pages and dialogs they lead to, with the music service
 * running where a song has to play. Fragments are brought up through page, windows are laid out
 * with layout, and rows are read by their text ids through rows and row. Tabs are 0 All Songs, 1
 * Artists, 2 Albums, 3 Genres, 4 Folders, 5 Recent, 6 Favorites and 7 Playlists, and a page's
 * neighbours are built beside it. FiveBandEqualizer lets the equalizer screen map frequencies to
 * bands; EqualizerTest uses it too.
 */
package mp3player.music.audioplayer.player;

import static mp3player.music.audioplayer.player.MusicFolder.assertPlaying;
import static mp3player.music.audioplayer.player.MusicFolder.idle;
import static mp3player.music.audioplayer.player.MusicFolder.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.fragment.AlbumFragment;
import mp3player.music.audioplayer.player.fragment.AllSongsFragment;
import mp3player.music.audioplayer.player.fragment.ArtistFragment;
import mp3player.music.audioplayer.player.fragment.FavoriteSongFragment;
import mp3player.music.audioplayer.player.fragment.FolderFragment;
import mp3player.music.audioplayer.player.fragment.GenreFragment;
import mp3player.music.audioplayer.player.fragment.PlaylistFragment;
import mp3player.music.audioplayer.player.fragment.RecentSongFragment;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * The home tabs, the detail pages they open, deleting from favourites and playlists, the search
 * page and the equalizer's band bars, on MusicFolder.SONGS.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachTabListsItsItems() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		AdapterView<?> songs = list(page(home, 0, AllSongsFragment.class), R.id.song_listview);
		// Each row joins the title and the artist; Blue Sky's artist shows as alice in lower case.
		assertEquals(Arrays.asList("Angel | Alice", "Blue Sky | alice", "Cold Night | Bob", "Dawn | Unknown Artist",
				"Echo | Unknown Artist"), rows(songs));
		// Durations under an hour show as two-digit mm:ss.
		assertEquals("03:05", text(songs.getAdapter().getView(0, null, songs), R.id.row_duration_textview));
		assertEquals(Arrays.asList("Alice", "Bob", "Unknown Artist"),
				rows(list(page(home, 1, ArtistFragment.class), R.id.grid)));
		assertEquals(Arrays.asList("First Light", "Night Songs", "Night songs"),
				rows(list(page(home, 2, AlbumFragment.class), R.id.grid)));
		// Genre names keep their trailing space.
		assertEquals(Arrays.asList("Jazz ", "Rock ", "Unknown"), rows(list(page(home, 3, GenreFragment.class), R.id.grid)));
		String root = tmp.getRoot().getAbsolutePath();
		// Folder rows read the name, the absolute path under the temporary folder, and a song
		// count.
		assertEquals(Arrays.asList("Jazz | " + root + "/Jazz | 2 Songs", "Rock | " + root + "/Rock | 3 Songs"),
				rows(list(page(home, 4, FolderFragment.class), R.id.song_listview)));
	}

	@Test
	public void gridAndFolderTapsOpenTheirSongs() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		// Grid cells are clicked directly: cell 1 of the artists is Bob, cell 0 of the albums is
		// First Light, and cell 0 of the genres is Jazz. Each click opens a details page that
		// detailRows reads.
		list(page(home, 1, ArtistFragment.class), R.id.grid).getChildAt(1).performClick();
		assertEquals(Arrays.asList("Cold Night | Bob"), detailRows(home));
		list(page(home, 2, AlbumFragment.class), R.id.grid).getChildAt(0).performClick();
		assertEquals(Arrays.asList("Angel | Alice", "Blue Sky | alice"), detailRows(home));
		list(page(home, 3, GenreFragment.class), R.id.grid).getChildAt(0).performClick();
		assertEquals(Arrays.asList("Cold Night | Bob", "Dawn | Unknown Artist"), detailRows(home));

		AdapterView<?> folders = list(page(home, 4, FolderFragment.class), R.id.song_listview);
		// The folder list answers item clicks rather than row clicks, so performItemClick is used;
		// row 0 is Jazz.
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("Dawn | Unknown Artist", "Echo | Unknown Artist"), detailRows(home));
	}

	@Test
	public void deleteButtonDropsFavouriteAndPlaylistSong() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		List<Song> all = MainApplication.getAllSongs();
		PlaylistDatabase.addToFavorites(all.get(0).getId(), app);
		PlaylistDatabase.addToFavorites(all.get(1).getId(), app);
		MainApplication.loadFavorites(app);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AdapterView<?> favourites = list(page(home, 6, FavoriteSongFragment.class), R.id.song_listview);
		// Favourites are listed newest first.
		assertEquals(Arrays.asList("Blue Sky | alice", "Angel | Alice"), rows(favourites));

		// Row 1 is Angel. Its delete button removes it from the list at once and from the
		// database, as the reload shows.
		favourites.getChildAt(1).findViewById(R.id.row_delete_button).performClick();
		assertEquals(Arrays.asList("Blue Sky | alice"), rows(favourites));
		MainApplication.loadFavorites(app);
		assertEquals(Arrays.asList(all.get(1)), MainApplication.getFavoriteSongs());

		int playlist = PlaylistDatabase.createPlaylist("Mix", app);
		PlaylistDatabase.addSongToPlaylist(all.get(2).getId(), playlist + "", app);
		PlaylistDatabase.addSongToPlaylist(all.get(3).getId(), playlist + "", app);
		MainApplication.loadPlaylistSongs(app);
		// The playlist page reads the static selectedPlaylistId, so it is set before the details
		// page is built.
		MainApplication.selectedPlaylistId = playlist;
		Activity details = details(new Intent().putExtra("SelectedPage", "PlaylistSongFragment"));
		AdapterView<?> songs = list(details.getWindow().getDecorView(), R.id.song_listview);
		// Playlist songs also come newest first, since Dawn was added after Cold Night.
		assertEquals(Arrays.asList("Dawn | Unknown Artist", "Cold Night | Bob"), rows(songs));

		songs.getChildAt(0).findViewById(R.id.row_delete_button).performClick();
		assertEquals(Arrays.asList("Cold Night | Bob"), rows(songs));
		MainApplication.loadPlaylistSongs(app);
		assertEquals(Arrays.asList(all.get(2)), MainApplication.getPlaylistSongs().get(playlist));
	}

	@Test
	public void searchGroupsMatchesAndPlaysATappedSong() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		Activity details = details(new Intent().putExtra("SelectedPage", "SearchFragment"));
		EditText search = (EditText) details.findViewById(R.id.search_edittext);
		RecyclerView results = (RecyclerView) details.findViewById(R.id.song_listview);

		// Matching ignores case: n finds the albums Night Songs and Night songs, the artist
		// Unknown Artist, and the songs Angel, Cold Night and Dawn, under the header rows Album,
		// Artist and Song. Counts use Song for one and Songs otherwise.
		search.setText("n");
		// layout runs the RecyclerView pass that creates the view holders searchRows reads.
		layout(details);
		assertEquals(Arrays.asList("Album", "Night Songs | 2 Songs", "Night songs | 1 Song", "Artist",
				"Unknown Artist | 2 Songs", "Song", "Angel | Alice", "Cold Night | Bob", "Dawn | Unknown Artist"),
				searchRows(results));
		search.setText("");
		layout(details);
		// Clearing the text leaves no rows at all, headers included.
		assertEquals(0, results.getAdapter().getItemCount());

		search.setText("n");
		layout(details);
		// Position 8 counts the headers too: 0 Album, 1 and 2 the albums, 3 Artist, 4 the artist,
		// 5 Song, 6 Angel, 7 Cold Night and 8 Dawn.
		results.findViewHolderForAdapterPosition(8).itemView.performClick();
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Robolectric only records the service start, so the service is built and given its start
		// command here.
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		try {
			Song dawn = MainApplication.getAllSongs().get(3);
			MusicFolder.assertPlaying(dawn);
			// The queue is the three matching songs in the order shown, with Dawn playing.
			assertEquals(Arrays.asList(MainApplication.getAllSongs().get(0), MainApplication.getAllSongs().get(2), dawn),
					MainApplication.songList);
		} finally {
			service.destroy();
		}
	}

	/**
	 * Robolectric's equalizer cannot answer getBand(frequency): this one answers it as a 5-band
	 * device does (bands from 120 Hz, 460 Hz, 1.8 kHz and 7 kHz up).
	 */
	@Implements(Equalizer.class)
	public static class FiveBandEqualizer extends ShadowEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// A duplicate in native byte order reads the request without moving the caller's
			// buffer. The 8 bytes hold the parameter id and a frequency.
			ByteBuffer read = parameter.duplicate().order(ByteOrder.nativeOrder());
			// Any other parameter gets Robolectric's own answer.
			if (read.limit() != 8 || read.getInt(0) != Equalizer.PARAM_GET_BAND) {
				return super.getDefaultParameter(parameter);
			}
			short band = 0;
			// The band is the number of edges at or below the frequency, in milliHertz: 50000
			// passes none and is band 0, while 2000000 passes three and is band 3.
			for (int edge : new int[] {120000, 460000, 1800000, 7000000}) {
				band += read.getInt(4) >= edge ? 1 : 0;
			}
			// The reply is a single short, written in the native order the caller reads it in.
			return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, band));
		}
	}

	@Test
	@Config(shadows = FiveBandEqualizer.class)
	public void draggingABandBarChangesThatBand() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		// No media player exists yet. Presets are loaded twice, which LibraryTest shows still
		// leaves one seeded table.
		assertNull(MusicService.getMediaPlayer());
		MainApplication.loadEqualizerPresets(app);
		MainApplication.loadEqualizerPresets(app);
		EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
		// Layout gives the bar a real height, which the touch positions are derived from.
		layout(activity);
		VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(R.id.equalizer50Hz);
		float height = bar.getHeight();
		assertTrue(height > 0);

		// Touch y is a fraction of the height from the top; only the final position decides the
		// progress.
		touch(bar, MotionEvent.ACTION_DOWN, height * 0.6f);
		touch(bar, MotionEvent.ACTION_MOVE, height * 0.4f);
		touch(bar, MotionEvent.ACTION_UP, height * 0.22f);
		// 30 - (int) (30 * 0.22) = 24: the top is 30, so the band is raised by 9 steps of 100 mB.
		assertEquals(24, bar.getProgress());
		Equalizer equalizer = ReflectionHelpers.getField(activity, "equalizer");
		// (24 − 15) × 100 = 900 mB on band 0, where 50 Hz falls.
		assertEquals(900, equalizer.getBandLevel(equalizer.getBand(50000)));
		// The new level reaches row 0 in memory and, as the reload shows, in the database.
		assertEquals(24, MainApplication.getEqualizerPresets().get(0).getBand50Hz());
		MainApplication.loadEqualizerPresets(app);
		assertEquals(24, MainApplication.getEqualizerPresets().get(0).getBand50Hz());
	}

	/**
	 * Issue 11: each play tops the Recent tab, built on its first visit, beside the selected tab or
	 * selected; a tap there queues the list as it was, whatever later plays do to it.
	 */
	@Test
	public void recentTabShowsEachPlayAndItsTapKeepsTheQueue() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Playing the first song records Angel as a recent play.
		ServiceController<MusicService> service = playFirstSong(home);
		try {
			// With tab 4 selected, the recent tab at 5 is built as its neighbour, and its list
			// already shows the play.
			AdapterView<?> recent = list(page(home, 4, RecentSongFragment.class), R.id.song_listview);
			assertEquals(Arrays.asList("Angel | Alice"), rows(recent));
			// click moves the clock on a second, so each play gets its own time.
			click(home, R.id.next_button);
			assertEquals(Arrays.asList("Blue Sky | alice", "Angel | Alice"), rows(recent));
			// With the recent tab itself selected, it must still show each new play.
			page(home, 5, RecentSongFragment.class);
			click(home, R.id.next_button);
			assertEquals(Arrays.asList("Cold Night | Bob", "Blue Sky | alice", "Angel | Alice"), rows(recent));

			// Worked example: the list is Cold Night, Blue Sky, Angel. Tapping row 2 queues that
			// list at index 2, so after Angel moves to the top, next wraps to index 0, Cold Night,
			// which is the library's third song.
			tap((ListView) recent, 2);
			idle();
			assertEquals("Angel | Alice", rows(recent).get(0));
			click(home, R.id.next_button);
			assertPlaying(MainApplication.getAllSongs().get(2));
		} finally {
			service.destroy();
		}
	}

	/**
	 * Issue 11: the player's favourite button fills the Favorites tab, on its first visit and once
	 * built, and its heart stays filled after Next and Previous.
	 */
	@Test
	public void favouriteFromThePlayerShowsInItsTabAndKeepsItsHeart() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ServiceController<MusicService> service = playFirstSong(home);
		try {
			AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
			// The player's favourite button adds Angel, and the favourites tab, visited only now,
			// lists it.
			click(player, R.id.favorite_button);
			AdapterView<?> favourites = list(page(home, 6, FavoriteSongFragment.class), R.id.song_listview);
			assertEquals(Arrays.asList("Angel | Alice"), rows(favourites));
			click(player, R.id.player_next_button);
			click(player, R.id.favorite_button);
			assertEquals(Arrays.asList("Blue Sky | alice", "Angel | Alice"), rows(favourites));
			click(player, R.id.player_back_button);
			// Back on Angel, the heart keeps the filled drawable.
			assertEquals(R.drawable.favorite_white_fill,
					shadowOf(player.findViewById(R.id.favorite_button).getBackground()).getCreatedFromResId());

			// The list is laid out so that its child rows exist; row 0, Blue Sky, is then deleted
			// from its button.
			layout(home);
			favourites.getChildAt(0).findViewById(R.id.row_delete_button).performClick();
			assertEquals(Arrays.asList("Angel | Alice"), rows(favourites));
		} finally {
			service.destroy();
		}
	}

	/**
	 * Issue 11: a rename reaches the delete dialog, the player's dialog and a rebuilt tab; a deleted
	 * playlist is in neither.
	 */
	@Test
	public void renamedPlaylistShowsItsNameEverywhereAndADeletedOneStaysGone() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		PlaylistDatabase.createPlaylist("Mix", app);
		PlaylistDatabase.createPlaylist("Road", app);
		MainApplication.loadPlaylists(app);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The rows are the create row, Mix and Road. Mix, row 1, is renamed Trip, and Road, row 2,
		// is deleted.
		ViewGroup rows = (ViewGroup) page(home, 7, PlaylistFragment.class).findViewById(R.id.playlist_linearlayout);
		rows.getChildAt(1).findViewById(R.id.edit_imageview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.folder_name_edittext)).setText("Trip");
		dialog.findViewById(R.id.save_button).performClick();
		rows.getChildAt(2).findViewById(R.id.delete_imageview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		// The delete dialog for row 1 is opened but not confirmed; its message must carry the new
		// name.
		rows.getChildAt(1).findViewById(R.id.delete_imageview).performClick();
		assertEquals(app.getString(R.string.playlist_delete_message, "Trip"),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_message_textview));

		// The player's add-to-playlist dialog holds only the create row and Trip.
		View choice = playlistChoice(Robolectric.buildActivity(AudioPlayerActivity.class).setup().get(), 1);
		assertEquals(2, ((ViewGroup) choice.getParent()).getChildCount());
		assertEquals("Trip", text(choice, R.id.playlist_name_textview));
		// A new Home builds the tab afresh from the stored playlists.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		rows = (ViewGroup) page(again, 7, PlaylistFragment.class).findViewById(R.id.playlist_linearlayout);
		assertEquals(2, rows.getChildCount());
		assertEquals("Trip", text(rows.getChildAt(1), R.id.playlist_name_textview));
	}

	/**
	 * Issue 11: songs added from the player (a row and the create row) show on the playlist's page,
	 * newest first; deleting it while it plays stops playback and the mini player stays stopped.
	 */
	@Test
	public void songsAddedFromThePlayerShowOnThePlaylistAndItsDeletionStopsPlayback() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		PlaylistDatabase.createPlaylist("Mix", app);
		MainApplication.loadPlaylists(app);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ServiceController<MusicService> service = playFirstSong(home);
		try {
			AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
			// Angel goes into Mix; after next, Blue Sky goes into Mix too, and the create row then
			// makes New holding Blue Sky.
			playlistChoice(player, 1).performClick();
			click(player, R.id.player_next_button);
			playlistChoice(player, 1).performClick();
			View create = playlistChoice(player, 0);
			((EditText) create.findViewById(R.id.folder_name_edittext)).setText("New");
			create.findViewById(R.id.icon_imageview).performClick();

			ViewGroup rows = (ViewGroup) page(home, 7, PlaylistFragment.class).findViewById(R.id.playlist_linearlayout);
			// Row 2 is New and row 1 is Mix, each opening its songs newest first.
			rows.getChildAt(2).findViewById(R.id.name_linearlayout).performClick();
			assertEquals(Arrays.asList("Blue Sky | alice"), detailRows(home));
			rows.getChildAt(1).findViewById(R.id.name_linearlayout).performClick();
			ListView songs = (ListView) list(details(shadowOf(home).getNextStartedActivity()).getWindow().getDecorView(),
					R.id.song_listview);
			assertEquals(Arrays.asList("Blue Sky | alice", "Angel | Alice"), rows(songs));
			// Tapping Angel plays from the playlist, so deleting that playlist must stop the
			// service.
			tap(songs, 1);
			idle();
			assertPlaying(MainApplication.getAllSongs().get(0));
			rows.getChildAt(1).findViewById(R.id.delete_imageview).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
			assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		} finally {
			service.destroy();
		}
		// After the service is destroyed, the mini player shows the empty text and its play
		// button.
		assertEquals(app.getString(R.string.empty_text), text(home.getWindow().getDecorView(), R.id.song_name_textview));
		assertEquals(View.VISIBLE, home.findViewById(R.id.play_button).getVisibility());
	}

	/**
	 * Issue 18: the player opens, and adds to a playlist it creates, with the index past the end of
	 * a shorter queue: it takes the queue's first song.
	 */
	@Test
	public void playerWithTheIndexPastTheQueueTakesItsFirstSong() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		Song blueSky = MainApplication.getAllSongs().get(1);
		// A two-song queue with index 4, beyond its end; opening the player resets the index to 0.
		MainApplication.songList = new ArrayList<>(Arrays.asList(blueSky, MainApplication.getAllSongs().get(2)));
		MainApplication.currentIndex = 4;
		AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
		assertEquals(0, MainApplication.currentIndex);

		// Index 2 is one past the end, and the created playlist still gets the first song, Blue
		// Sky.
		MainApplication.currentIndex = 2;
		View create = playlistChoice(player, 0);
		((EditText) create.findViewById(R.id.folder_name_edittext)).setText("New");
		create.findViewById(R.id.icon_imageview).performClick();
		MainApplication.loadPlaylistSongs(app);
		assertEquals(Arrays.asList(blueSky), MainApplication.getPlaylistSongs().get(MainApplication.getPlaylists().get(0).getCode()));
	}

	/**
	 * Issue 19: favourites not loaded yet when the Favorites tab is built show once it resumes.
	 */
	@Test
	public void favouritesLoadedOnResumeShowInTheTab() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		PlaylistDatabase.addToFavorites(MainApplication.getAllSongs().get(0).getId(), app);
		// With the static list cleared, the tab has no favourites when it is built and must load
		// them when it resumes.
		ReflectionHelpers.setStaticField(MainApplication.class, "favoriteSongs", null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(Arrays.asList("Angel | Alice"), rows(list(page(home, 6, FavoriteSongFragment.class), R.id.song_listview)));
	}

	/**
	 * Clicks the view and lets the service act on it; the clock moves on so plays get their own time.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// idleFor runs posted work and moves the clock on by one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Taps the first song of the All Songs tab and runs the service start; the caller destroys it.
	 */
	private static ServiceController<MusicService> playFirstSong(HomeActivity home) {
		tap((ListView) list(page(home, 0, AllSongsFragment.class), R.id.song_listview), 0);
		// startMusic runs the service for the tapped song.
		return MusicFolder.startMusic(home.getApplication());
	}

	/**
	 * Opens the player's add-to-playlist dialog and returns its row (0 is the create row).
	 */
	private static View playlistChoice(AudioPlayerActivity player, int row) {
		player.findViewById(R.id.add_playlist_button).performClick();
		// Each call clicks the button again, so the row comes from a new dialog.
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.add_playlist_linearlayout)).getChildAt(row);
	}

	private static void touch(View view, int action, float y) {
		// Down time and event time are 0, and x is the view's centre, so only y varies between
		// calls.
		MotionEvent event = MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Shows the home tab and returns the view of its fragment, laid out.
	 */
	private static View page(HomeActivity home, int tab, Class<? extends Fragment> type) {
		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
		// setCurrentItem without smooth scrolling switches at once, and layout then builds the
		// pages. A fragment of the type is returned even when it lives on a neighbouring page,
		// which the recent-tab test relies on.
		layout(home);
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Opens DetailsActivity with the intent the home screen started last and returns its rows.
	 */
	private static List<String> detailRows(HomeActivity home) {
		// This takes the next started activity, so each call reads the page opened next.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
		return rows(list(details(started).getWindow().getDecorView(), R.id.song_listview));
	}

	private static Activity details(Intent intent) {
		// setClass gives a bare intent its target.
		intent.setClass(RuntimeEnvironment.getApplication(), DetailsActivity.class);
		Activity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		layout(activity);
		return activity;
	}

	static void layout(Activity activity) {
		// The looper is idled before and after the measure and layout, so posted work runs and any
		// views it adds are laid out too.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AdapterView<?> list(View page, int id) {
		return (AdapterView<?>) page.findViewById(id);
	}

	private static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		// getView with no view to reuse builds every row, whether it is laid out or not.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(row(list.getAdapter().getView(i, null, (ViewGroup) list)));
		}
		return rows;
	}

	private static List<String> searchRows(RecyclerView results) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
			// Only holders that already exist are found, so the list must be laid out first.
			rows.add(row(results.findViewHolderForAdapterPosition(i).itemView));
		}
		return rows;
	}

	/**
	 * Ids in reading order; the duration and date ids are left out, so rows compare without them.
	 */
	private static final int[] ROW_TEXTS = {R.id.row_header_textview, R.id.row_name_textview, R.id.row_title_textview,
			R.id.row_artist_textview, R.id.row_path_textview, R.id.row_count_textview};

	/**
	 * A row's texts in reading order, without the duration or date.
	 */
	private static String row(View row) {
		List<String> texts = new ArrayList<>();
		for (int id : ROW_TEXTS) {
			String text = text(row, id);
			// Ids a row lacks give null and are skipped, so different row layouts can share this
			// helper.
			if (text != null) {
				texts.add(text);
			}
		}
		return String.join(" | ", texts);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// Gives null when the row has no view with that id.
		return view == null ? null : view.getText().toString();
	}
}
