/*
 * Runs the details screen. A fragment chosen by the launching intent fills the main container,
 * while a fixed strip shows the current song's title, artist and album art with play, pause, next
 * and previous buttons. The strip's views and the application context are kept in static fields,
 * so the static methods can redraw the strip from MainApplication's shared songList, currentIndex
 * and isPaused without an instance. onCreate must run initContent before any of these methods is
 * used, since showPlayButton, showDefaultArt and applySkin read the static fields without null
 * checks. Clicks are turned into PlaybackControls calls or a MusicService start.
 */
package mp3player.music.audioplayer.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import mp3player.music.audioplayer.player.controls.PlaybackControls;
import mp3player.music.audioplayer.player.fragment.AlbumSongsFragment;
import mp3player.music.audioplayer.player.fragment.AllSongsFragment;
import mp3player.music.audioplayer.player.fragment.ArtistSongFragment;
import mp3player.music.audioplayer.player.fragment.FavoriteSongFragment;
import mp3player.music.audioplayer.player.fragment.FolderSongFragment;
import mp3player.music.audioplayer.player.fragment.GenreSongFragment;
import mp3player.music.audioplayer.player.fragment.PlaylistSongFragment;
import mp3player.music.audioplayer.player.fragment.RecentSongFragment;
import mp3player.music.audioplayer.player.fragment.SearchFragment;
import mp3player.music.audioplayer.player.fragment.SettingsFragment;
import mp3player.music.audioplayer.player.fragment.SongScanFragment;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class DetailsActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Static so the static refresh methods can reach them; each initContent overwrites them with
     * the views of the newest activity instance.
     */
    private static TextView songNameTextView = null;
    private static ImageView songImageView = null;
    private static Button pauseButton, playButton, nextButton, previousButton;
    /**
     * Holds the application context, not the activity, and is shared by every static method for
     * resources, preferences and service calls.
     */
    private static Context context = null;
    private static RelativeLayout mainLayout;
    /**
     * Created per instance in setupAds and shown from its own load callback.
     */
    private InterstitialAd interstitialAd = null;


    /**
     * Wires the views and shows the requested page; the steps are ordered because later ones read
     * fields set by earlier ones.
     */
    private void initContent(Bundle savedInstanceState) {
        // Must be set before setupAds and applySkin, which both read context through static code.
        context = getApplicationContext();
        setupAds();
        // Assigned before applySkin, which sets this layout's background.
        mainLayout = (RelativeLayout) findViewById(R.id.main_relativelayout);
        applySkin();
        songNameTextView = (TextView) findViewById(R.id.song_name_textview);
        songImageView = (ImageView) findViewById(R.id.song_imageview);
        pauseButton = (Button) findViewById(R.id.pause_button);
        playButton = (Button) findViewById(R.id.play_button);
        nextButton = (Button) findViewById(R.id.next_button);
        previousButton = (Button) findViewById(R.id.previous_button);

        // All four buttons and the art image share one listener, onClick, which tells them apart
        // by view id.
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        songImageView.setOnClickListener(this);

        // show the page requested by the caller
        if (savedInstanceState == null) {
            // Reached only on first creation; on re-creation the support fragment manager restores
            // the fragment already placed in the container.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String selectedPage = extras.getString("SelectedPage");
                // Page names are compared ignoring case, so "artistsongfragment" also matches; a
                // name matching no branch leaves the container empty. Artist, album, genre and
                // folder pages receive one string argument under the same key it arrived with;
                // playlist, search, settings and scan pages take none.
                if (selectedPage.equalsIgnoreCase("ArtistSongFragment")) {
                    String selectedArtistName = extras.getString("SelectedArtist");
                    Fragment artistSongFragment = new ArtistSongFragment();
                    Bundle b = new Bundle();
                    b.putString("SelectedArtist", selectedArtistName);
                    artistSongFragment.setArguments(b);
                    // Passing false keeps the first page off the back stack, so Back leaves the
                    // activity instead of returning to an empty container.
                    showFragment(artistSongFragment, false, "ArtistSongFragment");
                } else if (selectedPage.equalsIgnoreCase("AlbumSongFragment")) {
                    String selectedAlbum = extras.getString("SelectedAlbum");
                    Fragment album_song_fragment = new AlbumSongsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("SelectedAlbum", selectedAlbum);
                    album_song_fragment.setArguments(bundle);
                    showFragment(album_song_fragment, false, "AlbumSongFragment");
                } else if (selectedPage.equalsIgnoreCase("GenresSongFragment")) {
                    String SelectedGenres = extras.getString("SelectedGenres");
                    Fragment genre_song_fragment = new GenreSongFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("SelectedGenres", SelectedGenres);
                    genre_song_fragment.setArguments(bundle);
                    showFragment(genre_song_fragment, false, "GenresSongFragment");
                } else if (selectedPage.equalsIgnoreCase("FolderSongFragment")) {
                    String SelectedFolder = extras.getString("SelectedFolder");
                    Fragment folder_song_fragment = new FolderSongFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("SelectedFolder", SelectedFolder);
                    folder_song_fragment.setArguments(bundle);
                    showFragment(folder_song_fragment, false, "FolderSongFragment");
                } else if (selectedPage.equalsIgnoreCase("PlaylistSongFragment")) {
                    Fragment playlist_song_fragment = new PlaylistSongFragment();
                    showFragment(playlist_song_fragment, false, "PlaylistSongFragment");
                } else if (selectedPage.equalsIgnoreCase("SearchFragment")) {
                    Fragment search_fragment = new SearchFragment();
                    showFragment(search_fragment, false, "SearchFragment");
                } else if (selectedPage.equalsIgnoreCase("SettingFragment")) {
                    Fragment setting_fragment = new SettingsFragment();
                    showFragment(setting_fragment, false, "SettingFragment");
                } else if (selectedPage.equalsIgnoreCase("ScanSongFragment")) {
                    Fragment scansong_fragment = new SongScanFragment();
                    showFragment(scansong_fragment, false, "ScanSongFragment");
                }
            }
        }
    }


    /**
     * Picks the song at currentIndex in songList and shows its title, artist and album art.
     * songList is loaded lazily from PlayerUtils.getSelectedList, an index of -1 becomes 0, and an
     * index past the end wraps to 0. When the whole library is empty the placeholder art and empty
     * text are shown instead. Both views must already exist, otherwise nothing is drawn.
     */
    public static void updateSongInfo() {
        if (songNameTextView != null && songImageView != null) {
            try {
                if (songNameTextView != null) {
                    if (MainApplication.songList == null) {
                        MainApplication.songList = PlayerUtils.getSelectedList(context);
                    }
                    // -1 means no song has been chosen yet, so the first song is shown.
                    if (MainApplication.currentIndex == -1) MainApplication.currentIndex = 0;
                    int activeIndex = MainApplication.currentIndex;
                    // The test is on all songs, not songList, so an empty library always shows the
                    // placeholder whatever songList holds.
                    if (MainApplication.getAllSongs().size() > 0) {
                        if (MainApplication.songList.size() > 0) {
                            // Example: currentIndex 5 with a 3-song list resets both the shared
                            // index and the local one to 0, so the first song is shown.
                            if (MainApplication.currentIndex >= MainApplication.songList.size()) {
                                MainApplication.currentIndex = 0;
                                activeIndex = 0;
                            }
                            Song activeSong = MainApplication.songList.get(activeIndex);
                            songNameTextView.setText(activeSong.getTitle() + " - " + activeSong.getArtist());
                            // Records the id of the song now displayed through PlayerUtils.
                            PlayerUtils.setPlayingSongId(activeSong.getId());
                            // A null bitmap means no album art could be loaded, which selects the
                            // default drawable below.
                            Bitmap albumArt = PlayerUtils.loadAlbumArt(context, activeSong.getAlbumId());
                            // setBackground exists from API 16 (JELLY_BEAN); older versions go
                            // through setBackgroundDrawable for the same effect.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                if (albumArt != null)
                                    songImageView.setBackground(new BitmapDrawable(context.getResources(), albumArt));
                                else
                                    songImageView.setBackground(context.getResources().getDrawable(R.drawable.default_album_identify));
                            } else {
                                if (albumArt != null)
                                    songImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), albumArt));
                                else
                                    songImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_album_identify));
                            }
                        } else {
                            // With an empty selected list, all songs become the current list, read
                            // at the same index, or from the first song when it is past the end.
                            MainApplication.songList = MainApplication.getAllSongs();
                            if (MainApplication.currentIndex >= MainApplication.songList.size()) {
                                MainApplication.currentIndex = 0;
                                activeIndex = 0;
                            }
                            Song activeSong = MainApplication.songList.get(activeIndex);
                            songNameTextView.setText(activeSong.getTitle() + " - " + activeSong.getArtist());
                            PlayerUtils.setPlayingSongId(activeSong.getId());
                            Bitmap albumArt = PlayerUtils.loadAlbumArt(context, activeSong.getAlbumId());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                if (albumArt != null)
                                    songImageView.setBackground(new BitmapDrawable(context.getResources(), albumArt));
                                else
                                    songImageView.setBackground(context.getResources().getDrawable(R.drawable.default_album_identify));
                            } else {
                                if (albumArt != null)
                                    songImageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), albumArt));
                                else
                                    songImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_album_identify));
                            }
                        }
                    } else {
                        // No songs at all: placeholder art and the empty-text string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            songImageView.setBackground(context.getResources().getDrawable(R.drawable.default_album_identify));
                        else
                            songImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_album_identify));
                        songNameTextView.setText(context.getResources().getString(R.string.empty_text));
                    }

                }
            } catch (Exception e) {
                // A failure at any step is only logged, leaving the views as far as they were
                // updated before it.
                PlayerUtils.logVerbose("MainActivity.updateUI.Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Shows exactly one of pause or play from isPaused, then asks nine song-list fragments to
     * refresh through their static methods.
     */
    public static void updateControls() {
        if (pauseButton != null && playButton != null) {
            // isPaused true shows play and hides pause; false shows pause.
            if (MainApplication.isPaused) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            } else if (!MainApplication.isPaused) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        }
        // Refresh fragments..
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
     * Redraws song text and art first, then the buttons and fragment lists.
     */
    public static void refreshUI() {
        updateSongInfo();
        updateControls();
    }

    /**
     * Forces the paused look without reading isPaused, then redraws the song; the buttons must
     * already be set by initContent.
     */
    public static void showPlayButton() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        updateSongInfo();
    }

    /**
     * Shows the same placeholder art and empty text as the empty-library branch of updateSongInfo,
     * without touching the song list.
     */
    public static void showDefaultArt() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            songImageView.setBackground(context.getResources().getDrawable(R.drawable.default_album_identify));
        else
            songImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.default_album_identify));
        songNameTextView.setText(context.getResources().getString(R.string.empty_text));
    }

    /**
     * Reads the stored skin name through PlayerUtils. The name "skin_6", in any case, uses an
     * image stored as a Base64 string, falling back to skin_1 when none is stored; any other name
     * is looked up as a drawable resource of this package by name.
     */
    public static void applySkin() {
        String skinName = PlayerUtils.getBackground(context);
        if (skinName.equalsIgnoreCase("skin_6")) {
            String imageBase64 = PlayerUtils.getBackgroundBase64(context.getApplicationContext());
            if (imageBase64 != null) {
                // Base64.DEFAULT decodes the stored text into raw image bytes, which BitmapFactory
                // then turns into a bitmap.
                byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
                Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                @SuppressWarnings("deprecation")
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mainLayout.setBackground(drawable);
                else
                    mainLayout.setBackgroundDrawable(drawable);
            } else
                mainLayout.setBackgroundResource(R.drawable.skin_1);
        } else {
            // Example: "skin_3" resolves to the id of the drawable named skin_3; a name with no
            // drawable gives 0, and setBackgroundResource(0) clears the background.
            int id = context.getResources().getIdentifier(skinName, "drawable", context.getPackageName());
            mainLayout.setBackgroundResource(id);
        }
    }

    /**
     * Initializes the ads library, then loads a banner and an interstitial with one shared
     * request. The banner's visibility follows its load result, and the interstitial is shown as
     * soon as it loads, once per activity creation, since this runs from onCreate.
     */
    private void setupAds() {
        MobileAds.initialize(this, getResources().getString(R.string.interstitial_key));
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_key));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        final AdView adView = (AdView) findViewById(R.id.ad_view);
        adView.loadAd(adRequest);
        // The banner is hidden when loading fails and shown again when an ad loads.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial listener is attached before loadAd below, so the load result always
        // reaches it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The interstitial is shown from the callback only when interstitialAd.isLoaded()
                // returns true.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /*
     * method to show particular fragment
     */
    public void showFragment(Fragment frag, boolean isAddToBackStack,
                             String tag) {
        // replace removes whatever fragment sits in main_fragment_container and inserts frag under
        // the given tag, animated with from_up for entry and from_down for exit.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.setCustomAnimations(R.anim.from_up, R.anim.from_down);
        tx.replace(R.id.main_fragment_container, frag, tag);
        // With true, Back restores the previous fragment; with false the change leaves no
        // back-stack entry.
        if (isAddToBackStack)
            tx.addToBackStack(null);
        tx.commit();
    }

    @Override
    public void onClick(View v) {
        // Checked once per click before the switch; each case decides what to do when the service
        // is not running.
        boolean isServiceRunning = PlayerUtils.isServiceRunning(MusicService.class.getName(), context);
        switch (v.getId()) {
            case R.id.pause_button:
                // Pause acts only while the service runs. clear() drops every key in the default
                // preferences file, not just this flag, before from_user is written as true.
                if (isServiceRunning) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.putBoolean("from_user", true);
                    editor.commit();

                    PlaybackControls.pause(context);
                    // Set after the pause request so the service's state says the user, not the
                    // system, paused playback.
                    MusicService.playbackState = MusicService.PlaybackState.PAUSE_BY_USER;

                }
                break;
            case R.id.play_button:
                // Play always writes from_user as false, even when nothing is then played.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.putBoolean("from_user", false);
                editor.commit();
                MediaPlayer player = MusicService.getMediaPlayer();
                // A running service with a media player resumes through PlaybackControls;
                // otherwise the service is started only if songList has songs, and if neither
                // holds the click changes nothing beyond the flag.
                if (isServiceRunning && player != null) {
                    PlaybackControls.play(context);

                } else if (MainApplication.songList != null && MainApplication.songList.size() > 0) {
                    Intent playerServiceIntent = new Intent(context, MusicService.class);
                    context.startService(playerServiceIntent);
                    // Clearing isPaused makes updateControls show the pause button and hide
                    // play.
                    MainApplication.isPaused = false;
                    updateControls();
                }
                break;
            case R.id.previous_button:
                if (isServiceRunning) {
                    // Previous and next always reach PlaybackControls; when the service is not
                    // running it is started first and the command is sent right after.
                    PlaybackControls.previous(context);

                } else {
                    // start the service first
                    Intent playerServiceIntent = new Intent(context, MusicService.class);
                    context.startService(playerServiceIntent);
                    PlaybackControls.previous(context);
                }
                break;
            case R.id.next_button:
                if (isServiceRunning) {
                    PlaybackControls.next(context);

                } else {
                    // start the service first
                    Intent playerServiceIntent = new Intent(context, MusicService.class);
                    context.startService(playerServiceIntent);
                    PlaybackControls.next(context);
                }
                break;
            // The art image opens the full player only while the service runs.
            case R.id.song_imageview:
                if (isServiceRunning) {
                    Intent intent = new Intent(DetailsActivity.this, AudioPlayerActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContent, whose findViewById calls need these views.
        setContentView(R.layout.activity_details);
        initContent(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Song info is redrawn when the service runs or a song list is already loaded; failures
        // are ignored here, and controls and fragment lists are refreshed in every case.
        super.onResume();
        PlayerUtils.logVerbose("onResume Called");
        try {
            if (PlayerUtils.isServiceRunning(MusicService.class.getName(), context))
                updateSongInfo();
            else if (MainApplication.songList != null)
                updateSongInfo();

        } catch (Exception e) {
        }
        updateControls();
    }
}
