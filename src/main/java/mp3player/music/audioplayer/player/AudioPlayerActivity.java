/*
 * Runs the now-playing screen. It shows the song at MainApplication's shared queue and index: its
 * title, its artist and album, its art or the skin background, and its favorite state. A seek bar
 * tracks playback, and button presses go to PlaybackControls, MusicService and PlaylistDatabase.
 * The views sit in static fields so that the static refresh, updateUI and updatePlaybackButtons
 * can reach them without an instance. onCreate stores appContext and runs setupViews, which fills
 * those fields and installs MainApplication.uiHandler for progress updates; onDestroy clears them
 * again. After a favorite or playlist write, the matching cache in MainApplication and its
 * fragment are refreshed so other screens match the database.
 */
package mp3player.music.audioplayer.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mp3player.music.audioplayer.player.model.Category;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.controls.PlaybackControls;
import mp3player.music.audioplayer.player.fragment.FavoriteSongFragment;
import mp3player.music.audioplayer.player.fragment.PlaylistSongFragment;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * All eight player buttons share this class as their click listener, and the single onClick below
 * tells them apart by view id.
 */
public class AudioPlayerActivity extends Activity implements OnClickListener {
	/**
	 * Static so the static update methods can reach them; they keep the latest screen's views
	 * until onDestroy clears them.
	 */
	private static TextView songNameView = null ;
	private static TextView artistView = null ;
	private static TextView currentDurationView = null ;
	private static TextView totalDurationView = null ;
	private static Button pauseButton,playButton,favoriteButton;
	private static RelativeLayout songImageLayout;
	private Button backButton,nextButton,equalizerButton,addPlaylistButton,shuffleButton;
	/**
	 * Created anew by each showAddToPlaylistDialog call, and dismissed by the row listeners in
	 * addPlaylistRow after a song is added.
	 */
	private Dialog addToPlaylistDialog;
	/**
	 * The application context, set in onCreate; updateUI, the playback calls and the database
	 * calls use it, so it does not tie them to one screen instance.
	 */
	private static Context appContext;

	/**
	 * Applied to the song name, artist and both duration views in setupViews.
	 */
	private Typeface typeface = PlayerUtils.getTypeface();

	/**
	 * Static so it can be called without an activity reference. updateUI logs any exception
	 * instead of throwing, and updatePlaybackButtons skips when the buttons are null, so a call
	 * before the screen is set up or after it is destroyed fails quietly.
	 */
	public static void refresh(){
		updateUI();
		updatePlaybackButtons();
	}

	/**
	 * Shows a modal, untitled message box whose only button dismisses it; touching outside does
	 * not close it.
	 */
	private void showMessageDialog(String message){
		final Dialog dialog = new Dialog(AudioPlayerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView messageView = (TextView)dialog.findViewById(R.id.alert_message_textview);
		Button okButton = (Button)dialog.findViewById(R.id.ok_button);
		messageView.setText(message);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();	
	}

	/**
	 * Adds one row to the add-to-playlist dialog. A code of -1 marks the "create playlist" row,
	 * which shows an edit box and an add icon instead of the name. Any other code is a playlist
	 * id.
	 */
	private void addPlaylistRow(String label,long code,LinearLayout layout){
		final RelativeLayout row = (RelativeLayout)View.inflate(AudioPlayerActivity.this, R.layout.custom_created_playlist_dialog_row, null);
		final TextView nameView = (TextView)row.findViewById(R.id.playlist_name_textview);
		nameView.setText(label);
		nameView.setTextSize(20);
		// code is a long, so the tag is boxed as a Long, which is what the (Long) cast in the row
		// listener expects.
		nameView.setTag(code);
		final EditText folderEditText = (EditText)row.findViewById(R.id.folder_name_edittext);
		ImageView addButton = (ImageView)row.findViewById(R.id.icon_imageview);
		if(code == -1){
			addButton.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);
			folderEditText.setVisibility(View.VISIBLE);
		}else{
			addButton.setVisibility(View.GONE);
			nameView.setVisibility(View.VISIBLE);
			folderEditText.setVisibility(View.GONE);
		}
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed name is trimmed before it is saved. A positive id from createPlaylist
				// means the playlist was made; any other result is reported as a name that already
				// exists.
				String nameStr = folderEditText.getText().toString().trim();
				int id = PlaylistDatabase.createPlaylist(nameStr, appContext);
				if(id > 0){
				   List<Category> list = MainApplication.getPlaylists();
				   if(list == null){
					   list = new ArrayList<Category>();
				   }
				   // The new playlist is appended to the cached list, so the next dialog lists it
				   // without reading the database.
				   list.add(new Category(id, nameStr));
				   MainApplication.setPlaylists(list);
				   // With three songs queued, an index of -1 or 3 becomes 0 before the get below.
				   if(MainApplication.currentIndex == -1)
					   MainApplication.currentIndex = 0;
				   if(MainApplication.currentIndex >= MainApplication.songList.size())
					   MainApplication.currentIndex = 0;
				   if(MainApplication.songList.size()>0){
					   Song song = MainApplication.songList.get(MainApplication.currentIndex);
					   if(song != null){
						   // The playlist id goes in as a string. Only a positive row id counts as
						   // added; otherwise the dialog stays open and no message is shown.
						   long rowId = PlaylistDatabase.addSongToPlaylist(song.getId(),id+"",appContext);
						   if(rowId > 0){
							   addToCachedPlaylist(song, id);
							   addToPlaylistDialog.dismiss();
							   showMessageDialog(getResources().getString(R.string.song_added_message));
						   }
					   }
				   }
				}else{
					showMessageDialog(getResources().getString(R.string.playlist_exists_message));
				}
			}
		});
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView labelView = (TextView)row.findViewById(R.id.playlist_name_textview);
				// The create row's tag is -1, so clicks on that row itself do nothing here; only
				// its add icon acts.
				long playlistId = (Long)labelView.getTag();
				if(playlistId != -1){
					if(MainApplication.currentIndex == -1)
						MainApplication.currentIndex = 0;
					if(MainApplication.currentIndex >= MainApplication.songList.size())
						MainApplication.currentIndex = 0;
					if(MainApplication.songList.size() > 0){
						Song song = MainApplication.songList.get(MainApplication.currentIndex);
						if(song != null){
							long rowId = PlaylistDatabase.addSongToPlaylist(song.getId(),playlistId+"",appContext);
							// A row id of exactly 0 is read as the song already being in the
							// playlist. Any other value takes the added path, updating the cache
							// and confirming.
							if(rowId == 0){
								addToPlaylistDialog.dismiss();
								showMessageDialog(getResources().getString(R.string.song_exists_message));
							}else{
								addToCachedPlaylist(song, (int)playlistId);
								addToPlaylistDialog.dismiss();
								showMessageDialog(getResources().getString(R.string.song_added_message));
							}
						}
					}
				}
			}
		});
		layout.addView(row);
	}

	/**
	 * Puts the song first in the playlist's cached songs (newest first, as loadPlaylistSongs reads
	 * them), so the playlist's page lists it without a reload.
	 */
	private static void addToCachedPlaylist(Song song, int playlistId){
		// A playlist with no cached entry first gets an empty list, so the insert at index 0 has a
		// target.
		Map<Integer, List<Song>> map = MainApplication.getPlaylistSongs();
		if(!map.containsKey(playlistId)){
			map.put(playlistId, new ArrayList<Song>());
		}
		map.get(playlistId).add(0, song);
		// Redraws the playlist song list so it shows the new entry.
		PlaylistSongFragment.refreshAdapter();
	}

	/**
	 * When isPaused is true the play button is shown and pause is hidden; otherwise the
	 * reverse. Nothing changes until both buttons exist.
	 */
	public static void updatePlaybackButtons(){
		if(pauseButton != null && playButton != null){
			if(MainApplication.isPaused){
				pauseButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
			}else{
				if(pauseButton != null && playButton != null){
					pauseButton.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.GONE);
				}
			}
		}
	}

	private void setupViews(){
		PlayerUtils.recordRateAttempt(true);
		RelativeLayout audioPlayerRelativeLayout = (RelativeLayout)findViewById(R.id.audio_player_relativelayout);

		// CHANGE BACKGROUND IMAGE START
		String backgroundName = PlayerUtils.getBackground(getApplicationContext());
		// The "skin_6" background is a user image stored as Base64 text and decoded to a bitmap
		// here; if none is stored, skin_1 is used. Any other name is looked up as a drawable
		// resource by that name.
		if(backgroundName.equalsIgnoreCase("skin_6")){
			String base64 = PlayerUtils.getBackgroundBase64(getApplicationContext());
			if(base64 != null){
				byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
				Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				@SuppressWarnings("deprecation")
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),decodedByte);
				// setBackground exists only from API 16 (Jelly Bean); older versions use the
				// deprecated setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					audioPlayerRelativeLayout.setBackground(bitmapDrawable);
				}else{
					audioPlayerRelativeLayout.setBackgroundDrawable(bitmapDrawable);
				}
			}else{
				audioPlayerRelativeLayout.setBackgroundResource(R.drawable.skin_1);
			}
		}else{
			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// leaves the layout with no background.
			int bgId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
			audioPlayerRelativeLayout.setBackgroundResource(bgId);
		}
		// CHANGE BACKGROUND IMAGE END
		backButton = (Button)findViewById(R.id.player_back_button);
		pauseButton = (Button)findViewById(R.id.player_pause_button);
		nextButton = (Button)findViewById(R.id.player_next_button);
		playButton = (Button)findViewById(R.id.player_play_button);
		equalizerButton = (Button)findViewById(R.id.equalizer_button);
		// The equalizer button is shown only when isEmulator finds none of its emulator markers in
		// the build properties.
		if(!isEmulator()){
			equalizerButton.setVisibility(View.VISIBLE);
		}else{
			equalizerButton.setVisibility(View.GONE);
		}
		favoriteButton = (Button)findViewById(R.id.favorite_button);
		addPlaylistButton = (Button)findViewById(R.id.add_playlist_button);
		shuffleButton = (Button)findViewById(R.id.shuffle_button);
		// The shuffle icon follows MainApplication.isShuffleOn, which the shuffle button toggles in
		// onClick.
		if(MainApplication.isShuffleOn){
			shuffleButton.setBackgroundResource(R.drawable.shuffle_on);
		}else{
			shuffleButton.setBackgroundResource(R.drawable.shuffle_off);
		}
		backButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		equalizerButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		addPlaylistButton.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);

		// An index of -1 or past the end of the queue means the first song is used. Only the
		// filled favorite icon is set here; updateUI sets both states.
		if(MainApplication.songList != null && MainApplication.songList.size() > 0){
			if(MainApplication.currentIndex == -1)
				MainApplication.currentIndex = 0;
			if(MainApplication.currentIndex >= MainApplication.songList.size())
				MainApplication.currentIndex = 0;
			Song song = MainApplication.songList.get(MainApplication.currentIndex);
			if(song != null){
				List<Song> favlist = MainApplication.getFavoriteSongs();
				if(favlist != null && favlist.size() > 0){
					// contains compares by Song's equals, so the match depends on how Song defines
					// equality.
					if(favlist.contains(song)){
						favoriteButton.setBackgroundResource(R.drawable.favorite_white_fill);
					}
				}
			}
		}
		songNameView = (TextView)findViewById(R.id.player_song_name_textview);
		songNameView.setTypeface(typeface);
		songImageLayout = (RelativeLayout)findViewById(R.id.song_image_relativelayout);
		artistView = (TextView)findViewById(R.id.player_artist_textview);
		artistView.setTypeface(typeface);
		// Selecting the views lets a marquee ellipsize scroll long titles, if the layout sets one.
		songNameView.setSelected(true);
		artistView.setSelected(true);

		final SeekBar seekBar = (SeekBar)findViewById(R.id.player_song_progressbar);
		currentDurationView = (TextView)findViewById(R.id.player_song_current_duration_textview);
		currentDurationView.setTypeface(typeface);
		totalDurationView = (TextView)findViewById(R.id.player_song_total_duration_textview);
		totalDurationView.setTypeface(typeface);
		// A Handler built with no arguments binds to the calling thread's looper, here the UI
		// thread, so posted progress messages update the views there. Each message carries an
		// Integer[3]: the current position and total duration, both formatted by formatDuration,
		// and the seek bar progress.
		MainApplication.uiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Integer[] array = (Integer[])msg.obj;
				currentDurationView.setText(PlayerUtils.formatDuration(array[0]));
				totalDurationView.setText(PlayerUtils.formatDuration(array[1]));
				seekBar.setProgress(array[2]);
			}
		};

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The seek is sent only when the user lets go of the thumb, so one drag issues one
				// seek rather than one for each progress step.
				MusicService.seekTo(bar.getProgress(),seekBar);	
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {		
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}

	/**
	 * Returns true if any single check matches: a prefix of the fingerprint, brand or device, a
	 * substring of the model or manufacturer, or an exact product name.
	 */
	private static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	/**
	 * Fills the shared views from the current song: the title, "artist - album", the album art or
	 * else the skin background, and the favorite heart. A null view before setupViews, or any
	 * other exception, only produces a log line.
	 */
	private static void updateUI(){
		try{
			// A null list is loaded from the stored selection. An index of -1 or past the end is
			// reset to 0.
			if(MainApplication.songList == null){
				MainApplication.songList = PlayerUtils.getSelectedList(appContext);
			}
			if(MainApplication.songList != null){
				if(MainApplication.currentIndex == -1)
					MainApplication.currentIndex = 0;
				if(MainApplication.currentIndex >= MainApplication.songList.size())
					MainApplication.currentIndex = 0;
				final Song song = MainApplication.songList.get(MainApplication.currentIndex);
				if(song != null){
					String songName = song.getTitle();
					String artistName = song.getArtist();
					String albumName = song.getAlbum();
					songNameView.setText(songName);
					artistView.setText(artistName+" - "+albumName);
					int albumId = song.getAlbumId();
					// If no bitmap comes back, the art area falls back to the same skin background
					// that setupViews puts on the whole screen.
					Bitmap albumBitmap = PlayerUtils.loadAlbumArtOrDefault(appContext, albumId);
					// Both branches make the same choices; they differ only in the background
					// setter, since setBackground needs API 16.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						if(albumBitmap != null){
							BitmapDrawable bitmapDrawable = new BitmapDrawable(appContext.getResources(), albumBitmap);
							songImageLayout.setBackground(bitmapDrawable);
						}else{
							String backgroundName = PlayerUtils.getBackground(appContext);
							if(backgroundName.equalsIgnoreCase("skin_6")){
								String base64 = PlayerUtils.getBackgroundBase64(appContext);
								if(base64 != null){
									byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
									Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
									@SuppressWarnings("deprecation")
									BitmapDrawable bitmapDrawable = new BitmapDrawable(appContext.getResources(),decodedByte);
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
										songImageLayout.setBackground(bitmapDrawable);
									}else{
										songImageLayout.setBackgroundDrawable(bitmapDrawable);
									}
								}else{
									songImageLayout.setBackgroundResource(R.drawable.skin_1);
								}
							}else{
								int bgId = appContext.getResources().getIdentifier(backgroundName, "drawable", appContext.getPackageName());
								songImageLayout.setBackgroundResource(bgId);
							}
						}
					}else{
						// The pre-Jelly Bean path uses setBackgroundDrawable throughout.
						if(albumBitmap != null){
							BitmapDrawable bitmapDrawable = new BitmapDrawable(appContext.getResources(), albumBitmap);
							songImageLayout.setBackgroundDrawable(bitmapDrawable);
						}else{
							String backgroundName = PlayerUtils.getBackground(appContext);
							if(backgroundName.equalsIgnoreCase("skin_6")){
								String base64 = PlayerUtils.getBackgroundBase64(appContext);
								if(base64 != null){
									byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
									Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
									@SuppressWarnings("deprecation")
									BitmapDrawable bitmapDrawable = new BitmapDrawable(appContext.getResources(),decodedByte);
									if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
										songImageLayout.setBackground(bitmapDrawable);
									}else{
										songImageLayout.setBackgroundDrawable(bitmapDrawable);
									}
								}else{
									songImageLayout.setBackgroundResource(R.drawable.skin_1);
								}
							}else{
								int bgId = appContext.getResources().getIdentifier(backgroundName, "drawable", appContext.getPackageName());
								songImageLayout.setBackgroundResource(bgId);
							}
						}
					}

					// Every branch sets the heart, including a null or empty favorites list, so
					// switching songs does not carry over the last song's filled heart.
					List<Song> favlist = MainApplication.getFavoriteSongs();
					if(favlist != null && favlist.size() > 0){
						if(favlist.contains(song))
						    favoriteButton.setBackgroundResource(R.drawable.favorite_white_fill);
						else
							favoriteButton.setBackgroundResource(R.drawable.favorite_white);
					}else{
						favoriteButton.setBackgroundResource(R.drawable.favorite_white);
					}
				}
			}
		}catch(Exception e){
			PlayerUtils.logVerbose("AudioPlayerActivity.updateUI.Exception : "+e.getMessage());
		}
	}

	/**
	 * Builds a new dialog on each call. The create row goes first, then one row for each cached
	 * playlist; null entries are skipped.
	 */
	private void showAddToPlaylistDialog(){

		addToPlaylistDialog = new Dialog(AudioPlayerActivity.this);
		addToPlaylistDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addToPlaylistDialog.setContentView(R.layout.custom_add_to_playlist_dialog);
		Window window = addToPlaylistDialog.getWindow();
		// A transparent window background lets only the dialog layout's own background show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		addToPlaylistDialog.setCanceledOnTouchOutside(false);
		addToPlaylistDialog.show();
		LinearLayout closeLayout = (LinearLayout)addToPlaylistDialog.findViewById(R.id.close_linearlayout);
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addToPlaylistDialog.dismiss();
			}
		});
		String createPlaylistStr = getResources().getString(R.string.create_playlist);
		LinearLayout layout = (LinearLayout)addToPlaylistDialog.findViewById(R.id.add_playlist_linearlayout);
		addPlaylistRow(createPlaylistStr, -1, layout);
		List<Category> list = MainApplication.getPlaylists();
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				Category category = list.get(i);
				if(category != null){
					addPlaylistRow(category.getLabel(), category.getCode(), layout);
				}
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.equalizer_button : Intent intent = new Intent(AudioPlayerActivity.this,EqualizerActivity.class);
		startActivity(intent);
			break;
		// Flips the shared shuffle flag, then shows a toast and the icon for the new state.
		case R.id.shuffle_button : if(MainApplication.isShuffleOn){
			MainApplication.isShuffleOn = false;
			Toast.makeText(AudioPlayerActivity.this,getResources().getString(R.string.shuffle_off),Toast.LENGTH_LONG).show();
			shuffleButton.setBackgroundResource(R.drawable.shuffle_off);
		}else{
			MainApplication.isShuffleOn = true;
			Toast.makeText(AudioPlayerActivity.this,getResources().getString(R.string.shuffle_on),Toast.LENGTH_LONG).show();
			shuffleButton.setBackgroundResource(R.drawable.shuffle_on);
		}
		break;
		// The queue index is clamped as in setupViews before the current song is read; an empty or
		// null queue makes the button do nothing.
		case R.id.favorite_button : if(MainApplication.songList != null && MainApplication.songList.size()>0){
			if(MainApplication.currentIndex == -1)
				MainApplication.currentIndex = 0;
			if(MainApplication.currentIndex >= MainApplication.songList.size())
				MainApplication.currentIndex = 0;
			Song song = MainApplication.songList.get(MainApplication.currentIndex);
			if(song != null){
				// A positive id means the song was added, and the favorites are reloaded for the heart
				// and the Favorites tab. Anything else is reported as already a favorite, and the icon
				// is left as it is.
				long id = PlaylistDatabase.addToFavorites(song.getId(), appContext);
				if(id > 0){
					MainApplication.loadFavorites(appContext);
					FavoriteSongFragment.refresh();
					Toast.makeText(AudioPlayerActivity.this,getResources().getString(R.string.add_favorite_successfully), Toast.LENGTH_LONG).show();
					favoriteButton.setBackgroundResource(R.drawable.favorite_white_fill);
				}else{
					Toast.makeText(AudioPlayerActivity.this,getResources().getString(R.string.song_exists_favorite), Toast.LENGTH_LONG).show();
				}
			}
		}
		break;
		case R.id.add_playlist_button : showAddToPlaylistDialog();
		break;
		// The back button steps to the previous song rather than leaving the screen.
		case R.id.player_back_button : PlaybackControls.previous(appContext);
		break;
		// PAUSE_BY_USER is stored before pause is called, so the state is already set when
		// PlaybackControls.pause runs.
		case R.id.player_pause_button : MusicService.playbackState = MusicService.PlaybackState.PAUSE_BY_USER;
		PlaybackControls.pause(appContext);
		break;
		case R.id.player_play_button : PlaybackControls.play(appContext);
		break;
		case R.id.player_next_button : PlaybackControls.next(appContext);
		break;
		default : break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_player);
		// appContext must be set before setupViews and before any static update method reads it.
		appContext = getApplicationContext();
		setupViews();
	}

	/**
	 * The static views and the progress handler let go of this screen, unless a newer player
	 * screen has taken their place already.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(songNameView != null && songNameView.getContext() == this){
			// Chained assignment: every static view field is set to null in one statement.
			songNameView = artistView = currentDurationView = totalDurationView = null;
			pauseButton = playButton = favoriteButton = null;
			songImageLayout = null;
			// Clearing the handler here means the progress code no longer has a handler for this
			// screen's views.
			MainApplication.uiHandler = null;
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		PlayerUtils.logVerbose("onPause Called");
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlayerUtils.logVerbose("onResume Called");
		// The song views are refilled only while MusicService is running; the play and pause
		// buttons follow isPaused either way.
		if(PlayerUtils.isServiceRunning(MusicService.class.getName(), appContext))
			updateUI();
		updatePlaybackButtons();
	}
}
