/*
 * Runs the app start end to end on a real music folder named by the music.dir system property: the
 * splash screen's background work, the Home screen it starts, and a drawn image of that screen.
 * Nothing is asserted. The tab titles, the visible texts of each All Songs row and the mini
 * player's song name are printed for reading, and the screen is saved as a PNG under target.
 */
package mp3player.music.audioplayer.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.fragment.AllSongsFragment;

/**
 * Starts the app on the folder named by -Dmusic.dir (see MusicFolder for its index):
 * mvn -q test -Dtest=LaunchApp -Dmusic.dir=/path/to/folder
 * Prints the home screen's tabs, first tab rows and mini player, and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {

	@Test
	public void start() throws Exception {
		MusicFolder.install(new File(System.getProperty("music.dir")));
		// AsyncTasks go to a paused executor, so the splash's background work runs only at runAll.
		// The main looper is idled afterwards to deliver what that work posts.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Home is built from the intent the splash actually started, so it gets any extras the
		// splash passed.
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		View decor = home.getWindow().getDecorView();
		// 1080 × 1920 pixels is the configured 360 × 640 dp screen at the xxhdpi factor of 3. The
		// exact measure and layout give the views their sizes before they are read and drawn.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		shadowOf(Looper.getMainLooper()).idle();

		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("Tab: " + tabs.getTabAt(i).getText());
		}
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AllSongsFragment) {
				ListView list = (ListView) fragment.getView().findViewById(R.id.song_listview);
				ListAdapter adapter = list.getAdapter();
				// The null check covers a list that has no adapter yet. Each row is built through
				// getView rather than read from laid-out children, so rows off the screen are
				// printed too.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					System.out.println("Row: " + String.join(" | ", texts(adapter.getView(i, null, list), new ArrayList<String>())));
				}
			}
		}
		System.out.println("Mini player: " + ((TextView) home.findViewById(R.id.song_name_textview)).getText());

		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory the test runs in.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/home.png");
	}

	/**
	 * The texts of the visible TextViews in a row, in layout order.
	 */
	private static List<String> texts(View view, List<String> out) {
		// Buttons and EditTexts are TextViews too, so their texts are included; visibility is
		// checked on each view itself.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		// Depth-first walk: children are visited in index order and append to the same list,
		// giving layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
