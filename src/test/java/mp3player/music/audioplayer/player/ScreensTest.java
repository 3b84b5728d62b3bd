/*
 * Robolectric tests that build the app's screens over a music library made in a temporary folder,
 * click through tabs, pages, dialogs and the theme grid, and assert that the views each one looks
 * up exist. Each test calls MusicFolder.library first and uses the MainApplication it returns; the
 * player tests also set the static MainApplication.songList and currentIndex before opening the
 * player. The shared helpers follow a fixed order: openHome runs the splash with a paused
 * AsyncTask executor, drains it, then builds Home from the intent the splash started. shown checks
 * that a click opened a new dialog, and layout and draw give the window a fixed size before
 * anything reads child views or pixels.
 */
package mp3player.music.audioplayer.player;

import static mp3player.music.audioplayer.player.MusicFolder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * Every screen, page and dialog opens with the resources it names (a missing one throws or leaves
 * a view the code looks up null).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreensTest {

	/**
	 * A fresh folder per test; its root is what each test hands to MusicFolder.library.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void splashHomeTabsAndDetailsPagesOpen() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = openHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		// Each tab is selected and the looper idled before the fragment the adapter gives for that
		// index must have a view; the tab text labels a failure.
		assertEquals(8, tabs.getTabCount());
		for (int i = 0; i < tabs.getTabCount(); i++) {
			tabs.getTabAt(i).select();
			idle();
			Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			assertNotNull("tab " + tabs.getTabAt(i).getText(), tab.getView());
		}

		// Each row is page name, extra key and extra value. The first four take the first key of
		// the matching MainApplication map, so the library needs at least one artist, album, genre
		// and folder, or next() throws NoSuchElementException.
		String[][] pages = {
				{"ArtistSongFragment", "SelectedArtist", MainApplication.getArtistSongs().keySet().iterator().next()},
				{"AlbumSongFragment", "SelectedAlbum", MainApplication.getAlbumSongs().keySet().iterator().next()},
				{"GenresSongFragment", "SelectedGenres", MainApplication.getGenreSongs().keySet().iterator().next()},
				{"FolderSongFragment", "SelectedFolder", MainApplication.getFolderSongs().firstKey()},
				{"PlaylistSongFragment", "", ""}, {"SearchFragment", "", ""}, {"ScanSongFragment", "", ""},
				{"SettingFragment", "", ""}};
		// Holds the last activity built, the settings page, which the steps below click through.
		DetailsActivity details = null;
		for (String[] page : pages) {
			// setup() drives the activity through create, start and resume; page() then finds the
			// fragment by the same name given as "SelectedPage".
			details = Robolectric.buildActivity(DetailsActivity.class, new Intent(app, DetailsActivity.class)
					.putExtra("SelectedPage", page[0]).putExtra(page[1], page[2])).setup().get();
			idle();
			assertNotNull(page[0], page(details, page[0]).getView());
		}

		// From the settings page (the last one opened): about, privacy (online) and the sleep dialog.
		View settings = page(details, "SettingFragment").getView();
		settings.findViewById(R.id.about_linearlayout).performClick();
		idle();
		assertNotNull(page(details, "AboutFragment").getView().findViewById(R.id.app_version_textview));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network is registered on the shadow ConnectivityManager before the
		// privacy entry is clicked, the online case in which the help web view must exist.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		settings.findViewById(R.id.privacy_linearlayout).performClick();
		idle();
		assertNotNull(page(details, "PrivacyFragment").getView().findViewById(R.id.help_webview));
		settings.findViewById(R.id.sleep_linearlayout).performClick();
		// With null as the previous dialog, a click that showed nothing fails, since
		// getLatestDialog then returns null, the same as null.
		assertNotNull(shown(null).findViewById(R.id.manual_timer_edittext));
	}

	@Test
	public void playerEqualizerThemeBackupAndDialogsOpen() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		// The playlist is created and MainApplication reloaded before Home opens, so tab 7 builds
		// its rows with "Mine" in them.
		PlaylistDatabase.createPlaylist("Mine", app);
		MainApplication.loadPlaylists(app);
		HomeActivity home = openHome();
		((TabLayout) home.findViewById(R.id.tabs)).getTabAt(7).select();
		idle();
		ViewGroup playlists = (ViewGroup) home.findViewById(R.id.playlist_linearlayout);
		// The first row opens a dialog with a name field; the second row's delete icon opens one
		// with a yes button, and each must be a new dialog.
		playlists.getChildAt(0).performClick();
		Dialog dialog = shown(null);
		assertNotNull(dialog.findViewById(R.id.folder_name_edittext));
		playlists.getChildAt(1).findViewById(R.id.delete_imageview).performClick();
		dialog = shown(dialog);
		assertNotNull(dialog.findViewById(R.id.yes_button));

		// The player reads this static queue and index, so song 0 must be "Angel" once refresh()
		// has run.
		MainApplication.songList = MainApplication.getAllSongs();
		MainApplication.currentIndex = 0;
		AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
		AudioPlayerActivity.refresh();
		assertEquals("Angel", ((TextView) player.findViewById(R.id.player_song_name_textview)).getText().toString());
		player.findViewById(R.id.add_playlist_button).performClick();
		dialog = shown(dialog);
		// Two rows are expected in the add-to-playlist list with the one playlist created above.
		assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.add_playlist_linearlayout)).getChildCount());

		EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
		assertNotNull(equalizer.findViewById(R.id.speed_seekbar));
		// dialog carries over between clicks, so each of the three buttons must show a dialog
		// other than the one before it.
		for (int id : new int[] {R.id.preset_textview, R.id.save_textview, R.id.mm_reset_textview}) {
			equalizer.findViewById(id).performClick();
			dialog = shown(dialog);
		}
		// The layout used below API 23.
		View old = LayoutInflater.from(equalizer).inflate(R.layout.activity_equalizer, null);
		for (int id : new int[] {R.id.equalizer50Hz, R.id.equalizer125kHz, R.id.reset_linearlayout,
				R.id.mm_reset_textview, R.id.volume_seekbar, R.id.bass_seekbar, R.id.virtualizer_seekbar}) {
			assertNotNull(old.findViewById(id));
		}

		ChangeThemeActivity theme = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
		GridView grid = (GridView) theme.findViewById(R.id.grid);
		// The grid is not laid out here, so the clicked view comes from the adapter directly
		// rather than getChildAt.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		dialog = shown(dialog);
		assertNotNull(dialog.findViewById(R.id.gallery_linearlayout));

		// No Dropbox app here: backing up shows the alert dialog.
		DropboxActivity dropbox = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		dropbox.findViewById(R.id.backup_button).performClick();
		dialog = shown(dialog);
		assertEquals(app.getString(R.string.no_dropbox_message),
				((TextView) dialog.findViewById(R.id.alert_message_textview)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homePlayerAndEqualizerDraw() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		MainApplication.songList = MainApplication.getAllSongs();
		MainApplication.currentIndex = 0;
		draw(openHome(), "target/screen-home.png");
		Activity player = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
		AudioPlayerActivity.refresh();
		draw(player, "target/screen-player.png");
		draw(Robolectric.buildActivity(EqualizerActivity.class).setup().get(), "target/screen-equalizer.png");
	}

	/**
	 * Issue 14: an album or artist result opens in the search page itself; Back returns to the
	 * results, whose mini player follows the song tapped next.
	 */
	@Test
	public void searchResultPagesOpenInTheSearchPage() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		DetailsActivity search = Robolectric.buildActivity(DetailsActivity.class, new Intent(app, DetailsActivity.class)
				.putExtra("SelectedPage", "SearchFragment")).setup().get();
		((EditText) search.findViewById(R.id.search_edittext)).setText("n");
		// Indexed by result position; only positions 1 and 4, an album and an artist result, are
		// read, so the empty entries are never used.
		String[] pages = {"", "AlbumSongFragment", "", "", "ArtistSongFragment"};
		for (int position : new int[] {1, 4}) {
			// Rows must be laid out first, since findViewHolderForAdapterPosition returns null for
			// a row with no bound view.
			ListsTest.layout(search);
			((RecyclerView) search.findViewById(R.id.song_listview)).findViewHolderForAdapterPosition(position).itemView.performClick();
			idle();
			// No activity may be started: the album or artist page replaces the results inside the
			// same DetailsActivity.
			assertNull(shadowOf(search).getNextStartedActivity());
			ListView songs = (ListView) page(search, pages[position]).getView().findViewById(R.id.song_listview);
			assertEquals(2, songs.getAdapter().getCount());
			search.onBackPressed();
		}
		ListsTest.layout(search);
		((RecyclerView) search.findViewById(R.id.song_listview)).findViewHolderForAdapterPosition(8).itemView.performClick();
		ServiceController<MusicService> service = MusicFolder.startMusic(app);
		try {
			MusicFolder.assertPlaying(MainApplication.getAllSongs().get(3));
			assertEquals("Dawn - Unknown Artist", ((TextView) search.findViewById(R.id.song_name_textview)).getText().toString());
		} finally {
			// The service is destroyed even when an assertion fails.
			service.destroy();
		}
	}

	/**
	 * Issue 14: Finish, after a scan, closes the scan page that Home opened.
	 */
	@Test
	public void scanFinishClosesTheScanPage() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		HomeActivity home = openHome();
		home.findViewById(R.id.scan_icon_linearlayout).performClick();
		// Built from the intent Home started, so the scan page gets the same extras Home gave it.
		DetailsActivity scan = Robolectric.buildActivity(DetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		PausedExecutorService background = new PausedExecutorService();
		// The scan's background task waits in the paused executor until runAll; idle then runs
		// what it posts back to the main looper, after which Finish must be visible.
		ShadowPausedAsyncTask.overrideExecutor(background);
		scan.findViewById(R.id.start_scan_music_btn).performClick();
		background.runAll();
		idle();
		View finish = scan.findViewById(R.id.finish_scan_music_btn);
		assertEquals(View.VISIBLE, finish.getVisibility());
		finish.performClick();
		assertTrue(scan.isFinishing());
	}

	/**
	 * Issue 14: back from the theme picker, the settings page opened from Home shows the skin chosen
	 * there, a built-in one (tile 3) or the user's picture (tile 6).
	 */
	@Test
	public void settingsPageTakesTheChosenSkinOnReturn() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 5 picture stands for the user's own; its width of 7 later tells it apart from a
		// built-in skin.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		PlayerUtils.savePreference("backgroundBase64", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), app);
		HomeActivity home = openHome();
		home.findViewById(R.id.setting_icon_linearlayout).performClick();
		ActivityController<DetailsActivity> settings = Robolectric.buildActivity(DetailsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		View page = settings.get().findViewById(R.id.main_relativelayout);
		for (int tile : new int[] {3, 6}) {
			settings.get().findViewById(R.id.theme_linearlayout).performClick();
			// Settings is paused while the picker runs and resumed after finish(), so the
			// background is checked as it is after onResume.
			settings.pause();
			ChangeThemeActivity theme = Robolectric.buildActivity(ChangeThemeActivity.class,
					shadowOf(settings.get()).getNextStartedActivity()).setup().get();
			ListsTest.layout(theme);
			GridView grid = (GridView) theme.findViewById(R.id.grid);
			// getChildAt(tile) works only because ListsTest.layout has placed the tiles; position
			// and id are both the tile index.
			grid.performItemClick(grid.getChildAt(tile), tile, tile);
			theme.finish();
			settings.resume();
			if (tile == 3) {
				// getCreatedFromResId tells which drawable resource the background was loaded
				// from.
				assertEquals(R.drawable.skin_3, shadowOf(page.getBackground()).getCreatedFromResId());
			} else {
				assertEquals(7, ((BitmapDrawable) page.getBackground()).getBitmap().getWidth());
			}
		}
	}

	/**
	 * Issue 18: with the grid scrolled, a tap moves the border off the tile chosen before, or
	 * leaves it where that tile is out of sight.
	 */
	@Test
	public void themeTileTapWhileTheGridIsScrolledMovesTheBorder() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		PlayerUtils.savePreference("background", "skin_4", app);
		// The picker sets Home's background too.
		Robolectric.buildActivity(HomeActivity.class).setup();
		ChangeThemeActivity theme = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
		GridView grid = (GridView) theme.findViewById(R.id.grid);
		// A 500 px window shows only part of the grid, so it can scroll.
		layout(theme, 500);
		// One row down, in two moves: a move is shorter than the grid.
		int row = grid.getChildAt(0).getBottom() + grid.getVerticalSpacing();
		grid.scrollListBy(row / 2);
		grid.scrollListBy(row - row / 2);
		// One row scrolled makes position 3 the first visible, so the grid has three tiles per
		// row.
		assertEquals(3, grid.getFirstVisiblePosition());
		// Child 2 is position 5 and child 1 position 4; the border must leave child 1 for the
		// plain one and move to child 2.
		grid.performItemClick(grid.getChildAt(2), 5, 5);
		assertEquals(R.drawable.imageview_border, shadowOf(grid.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.selected_imageview_border, shadowOf(grid.getChildAt(2).getBackground()).getCreatedFromResId());
		// Back at the top, the chosen tile is out of sight.
		grid.scrollListBy(-row / 2);
		// -row / 2 plus row / 2 - row is exactly -row, back to the top, where child 1 is position
		// 1 and position 5 is out of sight.
		grid.scrollListBy(row / 2 - row);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("skin_1", PlayerUtils.getBackground(app));
	}

	/**
	 * Fixes the window at 1080 px wide (360dp at xxhdpi, 3 px per dp) and the given height, then
	 * idles so work posted during layout runs.
	 */
	private static void layout(Activity activity, int height) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, height);
		idle();
	}

	/**
	 * Any AsyncTask the splash starts stays in the paused executor until runAll; idle then runs
	 * what it posted back, after which the splash must have started Home.
	 */
	private static HomeActivity openHome() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		background.runAll();
		idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	/**
	 * Null when no fragment has that tag, so the callers' getView() then throws
	 * NullPointerException.
	 */
	private static Fragment page(DetailsActivity details, String tag) {
		return details.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * The dialog shown last, which must be a new one.
	 */
	private static Dialog shown(Dialog before) {
		// assertNotSame catches a click that showed nothing, since getLatestDialog would return
		// the earlier dialog again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * 1080 by 1920 is the 360dp by 640dp screen of the test's qualifiers at 3 px per dp; the decor
	 * is laid out at that size, drawn into a bitmap and saved as PNG.
	 */
	private static void draw(Activity activity, String file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		idle();
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
