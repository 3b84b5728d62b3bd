/*
 * Runs the main library screen: a tabbed pager of song-browsing lists above a mini player bar that
 * shows the current song's title, artist and album art, with play, pause, next and previous
 * buttons, plus banner and interstitial ads. The bar's views and the application context are kept
 * in static fields so that other classes can call the static methods (updateUI,
 * refreshPlayerState, refreshAll, showPlayButton, showEmptyState, applyBackground) to redraw it
 * from MainApplication's shared songList, currentIndex and isPaused. Those static methods rely on
 * initViews having run in onCreate, because it assigns every field they read. Clicks all go
 * through onClick, which either drives PlaybackControls, starts MusicService first, or opens
 * another activity. A receiver registered in onCreate and unregistered in onDestroy passes
 * sleep-timer countdown broadcasts to SettingsFragment.
 */
package mp3player.music.audioplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import com.external.library.core.StartupTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import mp3player.music.audioplayer.player.controls.PlaybackControls;
import mp3player.music.audioplayer.player.fragment.AlbumFragment;
import mp3player.music.audioplayer.player.fragment.AlbumSongsFragment;
import mp3player.music.audioplayer.player.fragment.AllSongsFragment;
import mp3player.music.audioplayer.player.fragment.ArtistFragment;
import mp3player.music.audioplayer.player.fragment.ArtistSongFragment;
import mp3player.music.audioplayer.player.fragment.FavoriteSongFragment;
import mp3player.music.audioplayer.player.fragment.FolderFragment;
import mp3player.music.audioplayer.player.fragment.FolderSongFragment;
import mp3player.music.audioplayer.player.fragment.GenreFragment;
import mp3player.music.audioplayer.player.fragment.GenreSongFragment;
import mp3player.music.audioplayer.player.fragment.PlaylistFragment;
import mp3player.music.audioplayer.player.fragment.PlaylistSongFragment;
import mp3player.music.audioplayer.player.fragment.RecentSongFragment;
import mp3player.music.audioplayer.player.fragment.SearchFragment;
import mp3player.music.audioplayer.player.fragment.SettingsFragment;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.service.SleepService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.CleanupUtils;

/**
 * Implements OnClickListener so that one onClick, switching on view id, serves every button and
 * icon registered in initViews.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so the static refresh methods can reach these views without an activity instance;
     * they are assigned in initViews and point at the views of the most recently created
     * HomeActivity.
     */
    private static TextView songNameTextView = null;
    private static ImageView songImageView = null;
    /**
     * Application context set in initViews; the static methods use it for resources, preferences
     * and service starts.
     */
    private static Context appContext = null;
    private static Button pauseButton;
    private static Button playButton;
    private static Button nextButton;
    private static Button previousButton;
    private static RelativeLayout mainLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created and loaded in initViews; its listener shows it as soon as it finishes loading.
     */
    InterstitialAd interstitialAd;
    /**
     * Second interstitial built in initAds with the same ad unit id, also shown the moment it
     * loads.
     */
    private InterstitialAd secondInterstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must run before anything calls the static methods, since it sets appContext and all
        // static views.
        initViews();
        // Only broadcasts with exactly this action reach countdownReceiver, which stays registered
        // until onDestroy.
        IntentFilter filter = new IntentFilter("mp3player.music.audioplayer.player.countdown_br");
        registerReceiver(countdownReceiver, filter);

    }

    /**
     * Tab order is the order of addFragment calls: positions 0 to 7 are all songs, artist, album,
     * genres, folder, recent, favorite and playlist, and each title string becomes that tab's
     * label through getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllSongsFragment(), getString(R.string.all_song));
        adapter.addFragment(new ArtistFragment(), getString(R.string.artist));
        adapter.addFragment(new AlbumFragment(), getString(R.string.album));
        adapter.addFragment(new GenreFragment(), getString(R.string.genres));
        adapter.addFragment(new FolderFragment(), getString(R.string.folder));

        adapter.addFragment(new RecentSongFragment(), getString(R.string.recent_play));
        adapter.addFragment(new FavoriteSongFragment(), getString(R.string.favorite));
        adapter.addFragment(new PlaylistFragment(), getString(R.string.playlist));

        // The adapter is attached here, before tabLayout.setupWithViewPager in initViews, so the
        // tabs are built from its pages and titles.
        viewPager.setAdapter(adapter);
    }


    /**
     * Resolves the song at MainApplication.currentIndex and shows "title - artist" and its album
     * art in the bar. Example: currentIndex -1 becomes 0; with a three-song songList and
     * currentIndex 5, the index is reset to 0 and song 0 is shown. When the whole library is
     * empty, the default art and empty text are shown instead. Any exception, such as views not
     * yet assigned, is logged and swallowed, so the bar keeps whatever it showed before.
     */
    public static void updateUI() {
        try {
            // Loads the list through PlayerUtils only when nothing has been loaded yet; an already
            // loaded list, even an empty one, is kept.
            if (MainApplication.songList == null)
                MainApplication.songList = PlayerUtils.getSelectedList(appContext);

            if (MainApplication.currentIndex == -1) {
                MainApplication.currentIndex = 0;
            }
            // position is a copy of the index, so every reset below has to update both.
            int position = MainApplication.currentIndex;
            // The library size is checked first: an empty library goes to the empty-state branch
            // whatever songList holds.
            if (MainApplication.getAllSongs().size() > 0) {
                if (MainApplication.songList.size() > 0) {
                    if (MainApplication.currentIndex >= MainApplication.songList.size()) {
                        MainApplication.currentIndex = 0;
                        position = 0;
                    }
                    // position is within range here because of the reset just above.
                    Song song = MainApplication.songList.get(position);

                    songNameTextView.setText(song.getTitle() + " - " + song.getArtist());
                    // Records which song is shown as the playing one, through PlayerUtils.
                    PlayerUtils.setPlayingSongId(song.getId());
                    Bitmap bitmap = PlayerUtils.loadAlbumArt(appContext, song.getAlbumId());
                    // View.setBackground exists only from API 16 (Jelly Bean); older devices use
                    // setBackgroundDrawable, and both branches set the same drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // A null bitmap, meaning no album art was loaded, shows the default album
                        // image instead.
                        if (bitmap != null)
                            songImageView.setBackground(new BitmapDrawable(appContext.getResources(), bitmap));
                        else
                            songImageView.setBackground(appContext.getResources().getDrawable(R.drawable.default_album_identify));
                    } else {
                        if (bitmap != null)
                            songImageView.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), bitmap));
                        else
                            songImageView.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.default_album_identify));
                    }
                } else {
                    // Nothing queued yet: fall back to the full song list, from its first song when
                    // the index is past its end.
                    MainApplication.songList = MainApplication.getAllSongs();
                    if (MainApplication.currentIndex >= MainApplication.songList.size()) {
                        MainApplication.currentIndex = 0;
                        position = 0;
                    }
                    Song song = MainApplication.songList.get(position);

                    songNameTextView.setText(song.getTitle() + " - " + song.getArtist());
                    PlayerUtils.setPlayingSongId(song.getId());
                    Bitmap bitmap = PlayerUtils.loadAlbumArt(appContext, song.getAlbumId());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (bitmap != null)
                            songImageView.setBackground(new BitmapDrawable(appContext.getResources(), bitmap));
                        else
                            songImageView.setBackground(appContext.getResources().getDrawable(R.drawable.default_album_identify));
                    } else {
                        if (bitmap != null)
                            songImageView.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), bitmap));
                        else
                            songImageView.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.default_album_identify));
                    }
                }
            } else {
                // Library has no songs: default art and the empty-text string, while songList and
                // currentIndex stay unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    songImageView.setBackground(appContext.getResources().getDrawable(R.drawable.default_album_identify));
                else
                    songImageView.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.default_album_identify));
                songNameTextView.setText(appContext.getResources().getString(R.string.empty_text));
            }
        } catch (Exception e) {
            PlayerUtils.logVerbose("MainActivity.updateUI.Exception : " + e.getMessage());
        }

    }


    /**
     * Shows exactly one of pause or play, depending on MainApplication.isPaused, then asks each
     * song-list fragment to refresh through its static method so the lists match the new state.
     * The button toggle is skipped when the views don't exist yet, but the fragment refreshes
     * always run.
     */
    public static void refreshPlayerState() {
        if (pauseButton != null && playButton != null) {
            if (MainApplication.isPaused) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            } else if (!MainApplication.isPaused) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        }
        // Each refresh here is a static call on the fragment class, so it works without a
        // reference to any fragment instance.
        AllSongsFragment.refreshAdapter();
        AlbumSongsFragment.refreshAdapter();
        FavoriteSongFragment.refresh();
        PlaylistSongFragment.refreshAdapter();
        ArtistSongFragment.refresh();
        RecentSongFragment.refreshAdapter();
        FolderSongFragment.refresh();
        SearchFragment.refreshAdapter();
        GenreSongFragment.refresh();
    }

    /**
     * Text and art are drawn first, then the buttons and lists.
     */
    public static void refreshAll() {
        updateUI();
        refreshPlayerState();
    }

    /**
     * Has no null check on the buttons, so it may only be called after initViews has run.
     */
    public static void showPlayButton() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        updateUI();
    }


    /**
     * Same display as the empty-library branch of updateUI, but leaves songList and currentIndex
     * untouched.
     */
    public static void showEmptyState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            songImageView.setBackground(appContext.getResources().getDrawable(R.drawable.default_album_identify));
        else
            songImageView.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.default_album_identify));
        songNameTextView.setText(appContext.getResources().getString(R.string.empty_text));
    }

    /**
     * Reads the skin name from PlayerUtils. "skin_6" uses a user-chosen image stored as Base64,
     * falling back to skin_1 when none is stored. Any other name is looked up as a drawable
     * resource name at run time, so "skin_3" resolves to the id of R.drawable.skin_3.
     */
    public static void applyBackground() {
        String skinName = PlayerUtils.getBackground(appContext);
        if (skinName.equalsIgnoreCase("skin_6")) {
            // Custom skin: background image is stored as a Base64 string
            String sBackgroundString = PlayerUtils.getBackgroundBase64(appContext.getApplicationContext());
            if (sBackgroundString != null) {
                // Base64.DEFAULT decodes the standard alphabet and accepts line breaks;
                // decodeByteArray returns null when the bytes are not a supported image.
                byte[] decodedString = Base64.decode(sBackgroundString, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Drawable d = new BitmapDrawable(appContext.getResources(), decodedByte);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainLayout.setBackground(d);
                } else mainLayout.setBackgroundDrawable(d);

            } else {
                mainLayout.setBackgroundResource(R.drawable.skin_1);
            }
        } else {
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // removes the background.
            int resourceId = appContext.getResources().getIdentifier(skinName, "drawable",
                    appContext.getPackageName());
            mainLayout.setBackgroundResource(resourceId);

        }

    }

    /**
     * Shows the ad only when it has finished loading; it is called from the ad's onAdLoaded
     * callback.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The order of steps matters: appContext and mainLayout must be set before applyBackground
     * reads them, and the pager adapter must exist before the tabs are linked to it.
     */
    private void initViews() {
        interstitialAd = new InterstitialAd(HomeActivity.this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_key));

        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Loading is asynchronous, so the listener set just below still receives the onAdLoaded
        // callback.
        interstitialAd.loadAd(adRequest2);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });

        // Set before applyBackground, which reads the skin setting through this context.
        appContext = getApplicationContext();
        // new Handler() with no arguments binds to the looper of the current thread, which here is
        // the main thread.
        StartupTask startupTask = new StartupTask(this, new Handler());
        startupTask.start();

        initAds();

        mainLayout = (RelativeLayout) findViewById(R.id.main_relativelayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Must come before setupWithViewPager below.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Creates one tab per adapter page, labelled with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tab text is black and the selected tab's text is white.
        tabLayout.setTabTextColors(Color.BLACK, Color.WHITE);
        applyBackground();

        songNameTextView = (TextView) findViewById(R.id.song_name_textview);
        songImageView = (ImageView) findViewById(R.id.song_imageview);

        pauseButton = (Button) findViewById(R.id.pause_button);
        playButton = (Button) findViewById(R.id.play_button);
        nextButton = (Button) findViewById(R.id.next_button);
        previousButton = (Button) findViewById(R.id.previous_button);

        // Every listener is this activity, so each click ends up in onClick, which tells the views
        // apart by id.
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        songImageView.setOnClickListener(this);
        LinearLayout search_icon_linearlayout = (LinearLayout) findViewById(R.id.search_icon_linearlayout);
        LinearLayout setting_icon_linearlayout = (LinearLayout) findViewById(R.id.setting_icon_linearlayout);
        LinearLayout scan_icon_linearlayout = (LinearLayout) findViewById(R.id.scan_icon_linearlayout);
        LinearLayout equalizer_icon_linearlayout = (LinearLayout) findViewById(R.id.equalizer_icon_linearlayout);
        search_icon_linearlayout.setOnClickListener(this);
        setting_icon_linearlayout.setOnClickListener(this);
        scan_icon_linearlayout.setOnClickListener(this);
        equalizer_icon_linearlayout.setOnClickListener(this);
    }

    /**
     * Initializes the ad SDK, loads a banner that stays hidden unless a load succeeds, and loads a
     * second interstitial that is shown as soon as it arrives.
     */
    private void initAds() {
        MobileAds.initialize(this, getResources().getString(R.string.interstitial_key));

        secondInterstitialAd = new InterstitialAd(getApplicationContext());
        secondInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_key));


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        // Declared final so the anonymous listener below can hide or show it.
        final AdView adView = (AdView) findViewById(R.id.ad_view);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the banner, so it takes no space in the layout.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });


        secondInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLoaded() {
                if (secondInterstitialAd.isLoaded())
                    secondInterstitialAd.show();
            }
        });
        // Reuses the banner's AdRequest for this interstitial.
        secondInterstitialAd.loadAd(adRequest);
    }

    /**
     * Checks once per click whether MusicService is running; each playback case depends on that
     * result.
     */
    @Override
    public void onClick(View v) {
        boolean isServiceRunning = PlayerUtils.isServiceRunning(MusicService.class.getName(), appContext);
        switch (v.getId()) {
            case R.id.song_imageview:
                if (isServiceRunning) {
                    Intent nowPlaying = new Intent(HomeActivity.this, AudioPlayerActivity.class);
                    startActivity(nowPlaying);
                }
                break;

            case R.id.previous_button:
                if (isServiceRunning) {
                    // When the service is not running, the previous and next cases start it before
                    // sending the command.
                    PlaybackControls.previous(appContext);
                } else {
                    Intent playSong = new Intent(appContext, MusicService.class);
                    appContext.startService(playSong);
                    PlaybackControls.previous(appContext);
                }
                break;

            case R.id.play_button:
                // clear() removes every key in the default preferences file on commit, not just
                // from_user, which is then written as false.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                editor.clear();
                editor.putBoolean("from_user", false);
                editor.commit();

                // Resumes through PlaybackControls only when the service runs and already has a
                // player. Otherwise it starts the service, but only if songList has songs, and
                // marks playback unpaused right away so the buttons switch without waiting for the
                // service.
                MediaPlayer mp = MusicService.getMediaPlayer();
                if (isServiceRunning && mp != null) {
                    PlaybackControls.play(appContext);
                } else {
                    List<Song> songs = MainApplication.songList;
                    if (songs != null && songs.size() > 0) {
                        Intent playSong = new Intent(appContext, MusicService.class);
                        appContext.startService(playSong);
                        MainApplication.isPaused = false;
                        refreshPlayerState();
                    }
                }
                break;

            case R.id.pause_button:
                // A pause click does nothing when the service is not running.
                if (isServiceRunning) {
                    // Same wipe as on play; playbackState PAUSE_BY_USER marks this pause as
                    // user-initiated rather than automatic.
                    editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    editor.clear();
                    editor.putBoolean("from_user", true);
                    editor.commit();
                    PlaybackControls.pause(appContext);
                    MusicService.playbackState = MusicService.PlaybackState.PAUSE_BY_USER;
                }
                break;

            case R.id.next_button:
                if (isServiceRunning) {
                    PlaybackControls.next(appContext);
                } else {
                    Intent playSong = new Intent(appContext, MusicService.class);
                    appContext.startService(playSong);
                    PlaybackControls.next(appContext);
                }
                break;

            // The search, scan and settings cases each open DetailsActivity and differ only in the
            // page name put in the "SelectedPage" extra.
            case R.id.search_icon_linearlayout:
                Bundle bundle = new Bundle();
                bundle.putString("SelectedPage", "SearchFragment");
                Intent detailsIntent = new Intent(HomeActivity.this, DetailsActivity.class);
                detailsIntent.putExtras(bundle);
                startActivity(detailsIntent);

                break;

            case R.id.equalizer_icon_linearlayout:
                Intent equalizerIntent = new Intent(HomeActivity.this, EqualizerActivity.class);
                startActivity(equalizerIntent);

                break;

            case R.id.scan_icon_linearlayout:
                Bundle scanBundle = new Bundle();
                scanBundle.putString("SelectedPage", "ScanSongFragment");
                Intent scanIntent = new Intent(HomeActivity.this, DetailsActivity.class);
                scanIntent.putExtras(scanBundle);
                startActivity(scanIntent);

                break;

            case R.id.setting_icon_linearlayout:
                Bundle setBundle = new Bundle();
                setBundle.putString("SelectedPage", "SettingFragment");
                Intent setIntent = new Intent(HomeActivity.this, DetailsActivity.class);
                setIntent.putExtras(setBundle);
                startActivity(setIntent);

                break;

        }
    }


    /**
     * Tells MainApplication and CleanupUtils the screen is gone, unregisters the countdown
     * receiver, and stops SleepService, so a running sleep timer does not outlive this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerUtils.logVerbose("onDestroy Called");

        MainApplication.onHomeDestroyed();
        CleanupUtils.cleanUp();
        // unregisterReceiver throws if the receiver is not registered; the catch keeps onDestroy
        // going in that case.
        try {
            unregisterReceiver(countdownReceiver);
        } catch (Exception e) {
        }
        stopService(new Intent(this, SleepService.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells MainApplication the home screen has left the foreground; onResume reports the
        // matching return.
        MainApplication.onHomePaused();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MainApplication.onHomeResumed();
        PlayerUtils.logVerbose("onResume Called");
        // The overlay behind the action bar uses action_bar_transparant_dark for skin_1, skin_2
        // and skin_6, and action_bar_transparant for every other skin or when no skin is set.
        final String currentSkin = PlayerUtils.getBackground(getApplicationContext());
        RelativeLayout transparantLayout = (RelativeLayout) findViewById(R.id.custom_main_relativelayout);
        if (currentSkin != null) {
            if (currentSkin.equalsIgnoreCase("skin_1")
                    || currentSkin.equalsIgnoreCase("skin_2")
                    || currentSkin.equalsIgnoreCase("skin_6"))
                transparantLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_transparant_dark));
            else
                transparantLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_transparant));
        } else {
            transparantLayout.setBackgroundColor(getResources().getColor(R.color.action_bar_transparant));
        }

        // With the service running the bar is always redrawn; otherwise it is redrawn only when
        // songList is already loaded, so a resume with nothing playing does not load a list
        // through updateUI. Exceptions are swallowed, and refreshPlayerState still runs
        // afterwards.
        try {
            if (PlayerUtils.isServiceRunning(MusicService.class.getName(), appContext)) {
                updateUI();
            } else {
                if (MainApplication.songList != null)
                    updateUI();
            }
        } catch (Exception e) {
        }
        refreshPlayerState();
    }

    @Override
    public void onStart() {
        // Only the superclass behaviour; the screen's setup and teardown happen in onCreate,
        // onResume, onPause and onDestroy.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Forwards each countdown broadcast to the settings screen's sleep-timer display for as long as
     * this screen exists, also while the settings page covers it.
     */
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        // Registered without a Handler, so onReceive runs on the main thread and may touch views
        // directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingsFragment.updateSleepTimer(intent);
        }
    };

    /**
     * Keeps pages and their titles in two parallel lists, where index i of one belongs to index i
     * of the other. getItem and getPageTitle throw IndexOutOfBoundsException for positions at or
     * past getCount. FragmentPagerAdapter calls getItem only when its FragmentManager has no
     * fragment for that position yet.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public int getCount() {
            return fragments.size();
        }

        /**
         * Adds to both lists together, which keeps them the same length. All pages are added in
         * setupViewPager before the adapter is attached; adding after that would need
         * notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


}
