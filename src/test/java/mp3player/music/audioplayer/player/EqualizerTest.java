/*
 * Drives the equalizer screen through Robolectric on the five-song library. It checks the seven
 * band bars' progress, presets saved as new or overwritten through the Presets and Save dialogs,
 * effects enabled while a song plays, effects released when the screen is destroyed, and a screen
 * whose device refuses its effects. The class-level Config puts ListsTest.FiveBandEqualizer in
 * place of the platform equalizer so that getBand answers, and the Refused shadows make effect
 * constructors throw for one test. Each test builds its library first, then the activity, then
 * reads bars through bars and picks dialog rows through choose.
 */
package mp3player.music.audioplayer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * Issue 12: the equalizer screen's bars on a first open, its saved and overwritten presets, and
 * its effects while a song plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListsTest.FiveBandEqualizer.class)
public class EqualizerTest {

	/**
	 * The seven bar ids, in the order that bars reads them and that every expected array lists its
	 * levels.
	 */
	private static final int[] BARS = {R.id.equalizer50Hz, R.id.equalizer130Hz, R.id.equalizer320Hz,
			R.id.equalizer800Hz, R.id.equalizer2kHz, R.id.equalizer5kHz, R.id.equalizer125kHz};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void firstOpenShowsFlatBars() throws Exception {
		// Bars run from 0 to 30. From the pairs 19 → 400 and 24 → 900 asserted in these tests, a
		// bar's level is (progress − 15) × 100 mB, so seven 15s are the flat 0 mB curve a first
		// open must show.
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
		assertArrayEquals(new int[] {15, 15, 15, 15, 15, 15, 15}, bars(activity));
	}

	@Test
	public void savedAndOverwrittenPresetsApplyTheirLevels() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
		// The bar levels the Heavy Metal preset sets; saving it under a new name must keep them.
		int[] heavyMetal = {19, 16, 16, 24, 18, 18, 19};
		choose(activity, R.id.preset_textview, "Heavy Metal");
		// Choosing the add row of the Save dialog opens a name dialog, now the latest one, where
		// Mine is typed and saved.
		choose(activity, R.id.save_textview, activity.getString(R.string.add_new_preset));
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.folder_name_edittext)).setText("Mine");
		name.findViewById(R.id.save_button).performClick();
		// Normal is picked in between, so picking Mine has to move the bars back rather than find
		// them already set.
		choose(activity, R.id.preset_textview, "Normal");
		choose(activity, R.id.preset_textview, "Mine");
		assertArrayEquals(heavyMetal, bars(activity));
		Equalizer equalizer = ReflectionHelpers.getField(activity, "equalizer");
		// Worked number: getBand takes milliHertz, so 50000 is 50 Hz, below the shadow's first
		// edge of 120 Hz, and falls in band 0. The first bar is 19, and (19 − 15) × 100 gives the
		// 400 mB asserted here.
		assertEquals(400, equalizer.getBandLevel(equalizer.getBand(50000)));

		choose(activity, R.id.preset_textview, "Classical");
		// Picking the existing name Mine in the Save dialog asks before overwriting it; yes stores
		// the Classical levels under Mine, which the next Normal-then-Mine round must show.
		choose(activity, R.id.save_textview, "Mine");
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		choose(activity, R.id.preset_textview, "Normal");
		choose(activity, R.id.preset_textview, "Mine");
		assertArrayEquals(new int[] {20, 18, 18, 13, 19, 19, 20}, bars(activity));
	}

	@Test
	public void effectsAreOnWhileASongPlays() throws Exception {
		MainApplication app = MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		Intent intent = new Intent(app, DetailsActivity.class)
				.putExtra("SelectedPage", "ArtistSongFragment").putExtra("SelectedArtist", "Bob");
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		MusicFolder.tap((ListView) details.findViewById(R.id.song_listview), 0);
		// The tap sets the queue and index, and startMusic runs the service that plays them; row 0
		// of Bob's list is the library's third song.
		ServiceController<MusicService> service = MusicFolder.startMusic(app);
		try {
			MusicFolder.assertPlaying(MainApplication.getAllSongs().get(2));
			// Robolectric's player has no playback params: at speed progress 0 the speed bar does
			// not move, so it does not set them.
			PlayerUtils.savePreference("song_speed", 0, app);
			ActivityController<EqualizerActivity> screen = Robolectric.buildActivity(EqualizerActivity.class).setup();
			// The activity's own virtualizer, bass boost and reverb fields, read by name, must all
			// be switched on while music plays.
			for (String effect : new String[] {"virtualizer", "bassBoost", "presetReverb"}) {
				assertTrue(effect, ((AudioEffect) ReflectionHelpers.getField(screen.get(), effect)).getEnabled());
			}
			// Issue 18: leaving the screen leaves the service's equalizer on.
			screen.pause().stop().destroy();
			assertTrue(MusicService.getEqualizer().getEnabled());
		} finally {
			// Destroyed in finally, so the running service does not outlive a failing assertion
			// and carry into later tests.
			service.destroy();
		}
	}

	/**
	 * Issue 18: the screen's own effects go with it.
	 */
	@Test
	public void leavingTheScreenReleasesItsEffects() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		ActivityController<EqualizerActivity> screen = Robolectric.buildActivity(EqualizerActivity.class).setup();
		List<AudioEffect> effects = new ArrayList<>();
		// The four effect objects are taken before destroy, so the very same objects can be
		// checked after it.
		for (String effect : new String[] {"equalizer", "virtualizer", "bassBoost", "presetReverb"}) {
			effects.add(ReflectionHelpers.getField(screen.get(), effect));
		}
		screen.pause().stop().destroy();
		for (AudioEffect effect : effects) {
			// A released effect has no engine left to ask.
			assertThrows(IllegalStateException.class, effect::getEnabled);
		}
	}

	/**
	 * A device that refuses an effect: creating it throws.
	 */
	@Implements(Equalizer.class)
	public static class RefusedEqualizer extends ShadowEqualizer {
		@Implementation
		protected void __constructor__(int priority, int audioSession) {
			// Throwing from the shadowed constructor makes new Equalizer(...) fail, as it would on
			// a device without the effect. The two classes below do the same for Virtualizer and
			// BassBoost.
			throw new UnsupportedOperationException();
		}
	}

	@Implements(Virtualizer.class)
	public static class RefusedVirtualizer extends ShadowAudioEffect {
		@Implementation
		protected void __constructor__(int priority, int audioSession) {
			throw new UnsupportedOperationException();
		}
	}

	@Implements(BassBoost.class)
	public static class RefusedBassBoost extends ShadowAudioEffect {
		@Implementation
		protected void __constructor__(int priority, int audioSession) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Issue 18: where the device refuses the equalizer, virtualizer and bass boost, the screen opens
	 * and its bars and presets move without them.
	 */
	@Test
	@Config(shadows = {RefusedEqualizer.class, RefusedVirtualizer.class, RefusedBassBoost.class})
	public void screenWorksWhereTheDeviceRefusesTheEffects() throws Exception {
		MusicFolder.library(tmp.getRoot(), MusicFolder.SONGS);
		EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
		((SeekBar) activity.findViewById(R.id.virtualizer_seekbar)).setProgress(50);
		((SeekBar) activity.findViewById(R.id.bass_seekbar)).setProgress(50);
		// Moving the virtualizer and bass bars and picking a preset must neither throw nor keep
		// the bars from taking the preset's levels, even with all three effect constructors
		// throwing.
		choose(activity, R.id.preset_textview, "Heavy Metal");
		assertArrayEquals(new int[] {19, 16, 16, 24, 18, 18, 19}, bars(activity));
	}

	/**
	 * Reads each bar's progress in BARS order, giving an array that compares directly with the
	 * expected levels.
	 */
	private static int[] bars(EqualizerActivity activity) {
		int[] progress = new int[BARS.length];
		for (int i = 0; i < BARS.length; i++) {
			progress[i] = ((VerticalSeekBar) activity.findViewById(BARS[i])).getProgress();
		}
		return progress;
	}

	/**
	 * Clicks the screen's Presets or Save text and, in the dialog it opens, the row of that name.
	 */
	private static void choose(EqualizerActivity activity, int button, String row) {
		// The click must open its dialog at once, since the row lookup reads ShadowDialog's latest
		// dialog. Rows are matched by their title text, so a test does not depend on where a
		// preset sits in the list.
		activity.findViewById(button).performClick();
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.equalizer_linearlayout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i).findViewById(R.id.title_textview)).getText().toString().equals(row)) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		// Reached when no row carries that title, failing the test with the missing name.
		throw new AssertionError("no row " + row);
	}
}
