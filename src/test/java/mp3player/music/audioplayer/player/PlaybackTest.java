/*
 * Drives the player's playback end to end through a scanned temporary song folder and
 * Robolectric's shadows. setUp resets the shared statics and builds a six-song library before each
 * test. A test then sets up a queue and starts MusicService through play or startMusic. It moves
 * the main looper's clock with idle or idleFor so that handlers, song completions and timers run,
 * and then checks the shadow media player's data source, currentIndex and the mini player buttons.
 * Each service the test builds is collected in services, and tearDown destroys them all after the
 * test.
 */
package mp3player.music.audioplayer.player;

import static mp3player.music.audioplayer.player.MusicFolder.assertPlaying;
import static mp3player.music.audioplayer.player.MusicFolder.idle;
import static mp3player.music.audioplayer.player.MusicFolder.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.controls.PlaybackControls;
import mp3player.music.audioplayer.player.fragment.AllSongsFragment;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.ClearDataService;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.service.SleepService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * Playback through MusicService, SleepService and ClearDataService, with Robolectric's media
 * player in place of the device's.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * TemporaryFolder gives each test a fresh directory, so the index and song files that setUp
	 * writes never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainApplication app;
	/**
	 * Holds each controller that startMusic, build or a test adds, so that tearDown can destroy
	 * it.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();

	@Before
	public void setUp() throws IOException {
		// A second song under a second long, so songs can end within a test.
		String[] songs = Arrays.copyOf(MusicFolder.SONGS, MusicFolder.SONGS.length + 1);
		// Copying leaves the shared SONGS array unchanged for other users of MusicFolder, and only
		// this copy gains the sixth song.
		songs[songs.length - 1] = "Jazz/f.mp3\tFade\tFay\tShort\t\t999";
		// library clears MainApplication's queue, index and handlers before scanning, so each test
		// begins with no queue in memory.
		app = MusicFolder.library(tmp.getRoot(), songs);
	}

	@After
	public void tearDown() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
	}

	@Test
	public void tapInAllSongsListPlaysThatSongAndListsItInRecent() {
		// setup() takes the activity through create, start and resume, and idle then runs whatever
		// it posted to the main looper before the list is looked up.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		ListView list = null;
		// If no AllSongsFragment is attached, list stays null and tap throws a
		// NullPointerException.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AllSongsFragment) {
				list = (ListView) fragment.getView().findViewById(R.id.song_listview);
			}
		}
		// Index 2 of getAllSongs is taken as the song the list shows in the row that tap clicks.
		Song picked = MainApplication.getAllSongs().get(2);
		tap(list, 2);
		// The tap only queues a MusicService start; startMusic runs it and makes the
		// ActivityManager report the service as running.
		startMusic();
		assertPlaying(picked);
		assertEquals(picked.getId(), PlayerUtils.getPlayingSongId());
		assertButtons(home, true);
		MainApplication.loadRecentPlays(app);
		assertEquals(Collections.singletonList(picked), MainApplication.getRecentSongs());

		// With the service running, a tap goes to its handler instead of a new start.
		tap(list, 0);
		idle();
		// Null means nothing was queued after the start that startMusic consumed, so the second
		// tap went through the running service.
		assertNull(shadowOf(app).getNextStartedService());
		assertPlaying(MainApplication.getAllSongs().get(0));
	}

	@Test
	public void nextAndPreviousWrapAtTheEndsOfTheQueue() {
		Song first = song("Angel");
		Song last = song("Dawn");
		// The queue is [Angel, Dawn] at index 1, so Next from the last entry wraps to 0 and
		// Previous from 0 wraps back to 1.
		play(1, first, last);
		PlaybackControls.next(app);
		idle();
		assertEquals(0, MainApplication.currentIndex);
		assertPlaying(first);
		PlaybackControls.previous(app);
		idle();
		assertEquals(1, MainApplication.currentIndex);
		assertPlaying(last);
	}

	/**
	 * Issue 19: with the service not running yet, Next and Previous start it and step the saved
	 * queue from the saved position.
	 */
	@Test
	public void nextAndPreviousStartTheServiceAndStepTheSavedQueue() {
		List<Song> saved = Arrays.asList(song("Angel"), song("Cold Night"), song("Dawn"));
		PlayerUtils.savePreference("selected_list", saved, app);
		PlayerUtils.savePreference("selected_position", 1, app);
		// With no queue in memory, the controls have to load the saved one.
		MainApplication.songList = null;
		// Both steps count from the saved position 1: Next gives 2, and Previous gives 0, not 1,
		// so Previous does not step back from where Next left currentIndex.
		PlaybackControls.next(app);
		assertEquals(2, MainApplication.currentIndex);
		PlaybackControls.previous(app);
		assertEquals(0, MainApplication.currentIndex);
		// Only now is the queued start run, and it plays index 0, the song Previous chose.
		startMusic();
		assertPlaying(saved.get(0));
	}

	/**
	 * Issue 19: with no queue in memory, the controls take the saved one, from its first song when
	 * the saved position is past its end, or do nothing when none is saved.
	 */
	@Test
	public void controlsWithNoQueueInMemoryTakeTheSavedOneOrNone() {
		MainApplication.songList = null;
		PlaybackControls.play(app);
		PlaybackControls.next(app);
		PlaybackControls.previous(app);
		// With nothing in memory and nothing saved, none of the three controls creates a queue.
		assertNull(MainApplication.songList);

		PlayerUtils.savePreference("selected_list", Arrays.asList(song("Angel"), song("Dawn")), app);
		// Position 2 is one past the end of the two-song list, so play falls back to index 0.
		PlayerUtils.savePreference("selected_position", 2, app);
		PlaybackControls.play(app);
		assertEquals(0, MainApplication.currentIndex);
	}

	@Test
	public void pauseAndPlayChangeThePlayerAndTheMiniPlayerButtons() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		play(0, song("Dawn"));
		// Five seconds of looper time move the shadow player's position, so the check below can
		// tell a resume (at least 5000 ms) from a restart at 0.
		idleFor(Duration.ofSeconds(5));
		home.findViewById(R.id.pause_button).performClick();
		idle();
		assertButtons(home, false);
		home.findViewById(R.id.play_button).performClick();
		idle();
		assertButtons(home, true);
		// Play resumes the loaded song instead of starting it again.
		assertTrue(MusicService.getMediaPlayer().getCurrentPosition() >= 5000);

		// The static controls, called from outside the activity, must update the same mini player
		// buttons as the clicks above.
		PlaybackControls.pause(app);
		idle();
		assertButtons(home, false);
		PlaybackControls.play(app);
		idle();
		assertButtons(home, true);
	}

	@Test
	public void completedSongMovesOnInOrderOrWithinTheQueueOnShuffle() {
		Song angel = song("Angel");
		Song echo = song("Echo");
		Song fade = song("Fade");
		// The queue is [Angel, Echo, Fade] at index 1; Echo lasts 999 ms, so one second moves to
		// Fade, and Fade's 999 ms end wraps to index 0, Angel.
		play(1, angel, echo, fade);
		idleFor(Duration.ofSeconds(1));
		assertPlaying(fade);
		idleFor(Duration.ofSeconds(1));
		assertEquals(0, MainApplication.currentIndex);
		assertPlaying(angel);

		// With shuffle on and a queue of only the two 999 ms songs, every second brings a
		// completion, and ten rounds check that each pick comes from the queue and not from the
		// rest of the library.
		MainApplication.isShuffleOn = true;
		MainApplication.songList = new ArrayList<>(Arrays.asList(echo, fade));
		MainApplication.currentIndex = 0;
		MainApplication.musicHandler.sendEmptyMessage(0);
		for (int i = 0; i < 10; i++) {
			idleFor(Duration.ofSeconds(1));
			DataSource playing = shadowOf(MusicService.getMediaPlayer()).getDataSource();
			assertTrue(playing.equals(source(echo)) || playing.equals(source(fade)));
		}
	}

	@Test
	public void progressReachesThePlayerScreenAndSeekToMovesThePlayer() {
		AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
		play(0, song("Cold Night"));
		idleFor(Duration.ofSeconds(1));
		assertEquals("00:01", text(screen, R.id.player_song_current_duration_textview));
		// Cold Night's 244000 ms shows as 04:04.
		assertEquals("04:04", text(screen, R.id.player_song_total_duration_textview));
		// 50 acts as a percentage of the duration: 244000 × 50 / 100 = 122000 ms, the position
		// asserted below.
		MusicService.seekTo(50, (SeekBar) screen.findViewById(R.id.player_song_progressbar));
		idle();
		assertEquals(122000, MusicService.getMediaPlayer().getCurrentPosition());
	}

	@Test
	public void savedQueueRestartsPlaybackWhenTheServiceStartsWithNoneInMemory() {
		Song dawn = song("Dawn");
		PlayerUtils.savePreference("selected_list", Arrays.asList(song("Cold Night"), dawn), app);
		PlayerUtils.savePreference("selected_position", 1, app);
		// No queue is in memory when the service starts, so it takes the saved list at position 1,
		// which is Dawn.
		app.startService(new Intent(app, MusicService.class));
		startMusic();
		assertEquals(1, MainApplication.currentIndex);
		assertPlaying(dawn);
	}

	@Test
	public void userPauseSurvivesFocusGainWhileFocusLossPauseResumes() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		play(0, song("Dawn"));
		// The listener from the last focus request is the one the player registered, so the test
		// can send focus changes straight to it.
		AudioManager.OnAudioFocusChangeListener focus =
				shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
		home.findViewById(R.id.pause_button).performClick();
		idle();
		// A gain after the user's own pause must not resume, so the buttons stay on play.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle();
		assertButtons(home, false);

		// Play on the now-playing screen after Pause on Home: a focus-loss pause still resumes.
		Robolectric.buildActivity(AudioPlayerActivity.class).setup().get().findViewById(R.id.player_play_button).performClick();
		idle();
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		idle();
		assertButtons(home, false);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle();
		assertButtons(home, true);
	}

	@Test
	public void sleepTimerCountsDownPausesAtZeroAndAnEmptyValueTurnsItOff() {
		play(0, song("Dawn"));
		// SleepService reads this preference when it starts, so the value must be saved before
		// build.
		PlayerUtils.savePreference("sleep_timer", app.getString(R.string.fifteen_minute), app);
		ServiceController<SleepService> sleep = build(SleepService.class);
		idleFor(Duration.ofSeconds(1));
		Intent tick = lastCountdown();
		assertEquals("0", tick.getStringExtra("message"));
		long left = tick.getLongExtra("countdown", -1);
		// One second after a fifteen-minute start, the countdown in milliseconds lies strictly
		// between 14 and 15 minutes.
		assertTrue(left > 14 * 60000 && left < 15 * 60000);
		assertTrue(MusicService.getMediaPlayer().isPlaying());

		// Once the countdown reaches zero, the broadcast carries "1", playback is paused as if by
		// the user, and the service stops itself.
		idleFor(Duration.ofMinutes(15));
		assertEquals("1", lastCountdown().getStringExtra("message"));
		assertFalse(MusicService.getMediaPlayer().isPlaying());
		assertTrue(MainApplication.isPaused);
		assertEquals(MusicService.PlaybackState.PAUSE_BY_USER, MusicService.playbackState);
		assertTrue(shadowOf(sleep.get()).isStoppedBySelf());

		// Clearing the old broadcasts makes lastCountdown see only what the second service sends.
		shadowOf(app).clearBroadcastIntents();
		// An empty value turns the timer off: the service broadcasts "1" at once and stops without
		// waiting.
		PlayerUtils.savePreference("sleep_timer", "", app);
		ServiceController<SleepService> off = build(SleepService.class);
		assertEquals("1", lastCountdown().getStringExtra("message"));
		assertTrue(shadowOf(off.get()).isStoppedBySelf());
	}

	@Test
	public void openSettingsPageOverHomeShowsTheSleepCountdown() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.get().findViewById(R.id.setting_icon_linearlayout).performClick();
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		// Home is paused and stopped, so the label updates must reach the settings page alone.
		home.pause().stop();
		details.findViewById(R.id.sleep_linearlayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.fiften_minute_imageview).performClick();
		dialog.findViewById(R.id.ok_linearlayout).performClick();
		// The dialog's OK queues a SleepService start; it is built from that intent and kept for
		// teardown.
		services.add(Robolectric.buildService(SleepService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1));
		TextView label = (TextView) details.findViewById(R.id.sleep_textview);
		idleFor(Duration.ofSeconds(1));
		// From 15:00, one second shows 14 : 59, one more minute 13 : 59, and fourteen more minutes
		// run past zero to Off.
		assertEquals("Sleep\n14 : 59", label.getText().toString());
		idleFor(Duration.ofMinutes(1));
		assertEquals("Sleep\n13 : 59", label.getText().toString());
		idleFor(Duration.ofMinutes(14));
		assertEquals("Sleep\nOff", label.getText().toString());
	}

	@Test
	public void removingTheTaskStopsPlaybackAndTheSleepTimer() {
		ServiceController<ClearDataService> clear = build(ClearDataService.class);
		clear.get().onTaskRemoved(new Intent());
		// getNextStoppedService returns stops in the order they were made, so MusicService has to
		// stop before SleepService.
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(SleepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(clear.get()).isStoppedBySelf());
	}

	/**
	 * Starts MusicService on this queue at index, as a list tap does.
	 */
	private void play(int index, Song... queue) {
		// The queue is copied into a resizable ArrayList rather than kept as the fixed-size view
		// that Arrays.asList returns.
		MainApplication.songList = new ArrayList<>(Arrays.asList(queue));
		MainApplication.currentIndex = index;
		MainApplication.isSongChanged = true;
		app.startService(new Intent(app, MusicService.class));
		startMusic();
	}

	/**
	 * Runs the MusicService start the app asked for, and lets the system report it running.
	 */
	private void startMusic() {
		services.add(MusicFolder.startMusic(app));
	}

	private <T extends Service> ServiceController<T> build(Class<T> type) {
		// Flags 0 and start id 1 match a first start of the service.
		ServiceController<T> service = Robolectric.buildService(type).create().startCommand(0, 1);
		services.add(service);
		return service;
	}

	private static Song song(String title) {
		// Exact title match, and the first match wins; an unknown title fails the test with the
		// title as its message.
		for (Song song : MainApplication.getAllSongs()) {
			if (song.getTitle().equals(title)) {
				return song;
			}
		}
		throw new AssertionError(title);
	}

	private static DataSource source(Song song) {
		return DataSource.toDataSource(song.getPath());
	}

	/**
	 * The player plays (or not), the mini player offers pause while it plays and play while not.
	 */
	private static void assertButtons(HomeActivity home, boolean playing) {
		// The player's state and both buttons must agree: pause is shown only while playing, play
		// only while not.
		assertEquals(playing, MusicService.getMediaPlayer().isPlaying());
		assertEquals(playing ? View.VISIBLE : View.GONE, home.findViewById(R.id.pause_button).getVisibility());
		assertEquals(playing ? View.GONE : View.VISIBLE, home.findViewById(R.id.play_button).getVisibility());
	}

	private Intent lastCountdown() {
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Every broadcast is scanned so that the latest countdown wins; with none, null is
			// returned and the caller's getStringExtra throws.
			if ("mp3player.music.audioplayer.player.countdown_br".equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}

	private static String text(AudioPlayerActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void idleFor(Duration duration) {
		// Moves the main looper's clock forward and runs each task that comes due, which is how
		// timers and the shadow player's completions fire.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
