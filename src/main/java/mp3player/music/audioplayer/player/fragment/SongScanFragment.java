/*
 * Scans the device's external audio media store on a background task and builds the library
 * collections that are handed to MainApplication.restoreLibrary. The start button creates and runs
 * a fresh ScanTask. Its onPreExecute switches the screen to scanning mode, scanSongs walks the
 * cursor on a worker thread and publishes a percentage and display name for each row, and
 * showResults hands the collections over and shows the finish button. The stop button and
 * onDestroy cancel an unfinished task, and the loop notices this at its next row.
 */
package mp3player.music.audioplayer.player.fragment;

import static android.provider.MediaStore.Audio.Media.ALBUM;
import static android.provider.MediaStore.Audio.Media.ALBUM_ID;
import static android.provider.MediaStore.Audio.Media.ARTIST;
import static android.provider.MediaStore.Audio.Media.DATA;
import static android.provider.MediaStore.Audio.Media.DURATION;
import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
import static android.provider.MediaStore.Audio.Media.SIZE;
import static android.provider.MediaStore.Audio.Media.TITLE;
import static android.provider.MediaStore.Audio.Media.TITLE_KEY;
import static android.provider.MediaStore.Audio.Media.DISPLAY_NAME;
import static android.provider.MediaStore.Audio.Media._ID;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class SongScanFragment extends Fragment{

	private ProgressBar progressBar = null;
	private TextView statusTextView = null;
	private TextView percentageTextView = null; 
	private Button startButton = null;
	private Button stopButton = null;
	private Button finishButton = null;
	private ImageView progressImage = null;
	/**
	 * Holds the most recently started task; it stays null until the first start click, so the stop
	 * button and onDestroy check it before cancelling.
	 */
	private ScanTask scanTask = null;
	/**
	 * Assigned at the end of initViews, before any button can be clicked, so the listeners and
	 * task callbacks find it set.
	 */
	private RotateAnimation rotateAnimation = null;
	/**
	 * Takes whole seconds; minutes are kept modulo 60 and an hour or more goes before them, e.g.
	 * 125 gives "02:05" and 3725 gives "1:02:05".
	 */
	private String formatTime(int duration) {
		String output="";
		int seconds = duration%60;
		int minutes = (duration/60)%60;
		output = String.format("%02d:%02d", minutes,seconds);
		if(duration >= 3600) {
			output = duration/3600 + ":" + output;
		}
		return output;
	}
	
      
  	/**
  	 * Called once per inflated view from onCreateView; it hides the status and percentage text
  	 * until a scan starts, wires the three buttons and prepares the spinner.
  	 */
  	private void initViews(View root) {

  		/**
  		 * Record Rate Attempt
  		 */
  		PlayerUtils.recordRateAttempt(true);
  		progressBar = (ProgressBar)root.findViewById(R.id.scan_progressbar);
  		statusTextView = (TextView)root.findViewById(R.id.scan_status_textview);
  		statusTextView.setVisibility(View.GONE);
  		percentageTextView = (TextView)root.findViewById(R.id.percentage_textview);
  		percentageTextView.setVisibility(View.GONE);
  		startButton = (Button)root.findViewById(R.id.start_scan_music_btn);
  		stopButton = (Button)root.findViewById(R.id.stop_scan_music_btn);
  		finishButton = (Button)root.findViewById(R.id.finish_scan_music_btn);
  		progressImage = (ImageView)root.findViewById(R.id.progress_imageview);
  		progressImage.setColorFilter(Color.WHITE);
  	    startButton.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				// A new task is needed on each click because an AsyncTask can be executed only
				// once, and this also gives each scan empty collections.
				scanTask = new ScanTask();
				scanTask.execute();
			}
		});
  	    
  	    stopButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an unfinished task is cancelled, and cancel(true) also interrupts the
				// worker; a cancelled task skips onPostExecute, so the library is not restored.
				// The screen then returns to its start state whatever the task status.
				if(scanTask != null && scanTask.getStatus() != Status.FINISHED) {
					scanTask.cancel(true);
					rotateAnimation.cancel();
				}
				progressBar.setProgress(0);
				statusTextView.setVisibility(View.GONE);
				percentageTextView.setVisibility(View.GONE);
				
				startButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.GONE);
				
			}
		});
  	  
  	 finishButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getActivity().finish();
			
		}
	});
  	 
  	 /**
	     * Rotate Animation Declaration
	     */
	    rotateAnimation =  new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    // With a linear interpolator and infinite repeats, the image turns steadily once every
	    // 3000 ms until the animation is cancelled.
	    rotateAnimation.setInterpolator(new LinearInterpolator());
	    rotateAnimation.setRepeatCount(Animation.INFINITE);
	    rotateAnimation.setDuration(3000l);
  	}

  	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View musicScanView = inflater.inflate(R.layout.fragment_scan_music, container, false);
		initViews(musicScanView);
		return musicScanView;
	}

	/**
	 * The six collections belong to one task instance and are read only by showResults, after the
	 * loop has ended.
	 */
	private class ScanTask extends AsyncTask<String,String,String> {

		List<Song> songs = new ArrayList<Song>();
		Map<Long,Song> songsById = new HashMap<Long,Song>();
		TreeMap<String,List<Song>> songsByArtist = new TreeMap<String,List<Song>>();
		TreeMap<String,List<Song>> songsByAlbum = new TreeMap<String,List<Song>>();
		TreeMap<String,List<Song>> songsByFolder = new TreeMap<String,List<Song>>();
		/**
		 * Each album id is kept once, in first-seen order, using a linear contains check.
		 */
		List<Integer> albumIds = new ArrayList<Integer>();
		
		/**
		 * Runs on the UI thread only after a scan that was not cancelled, and sets the bar to 100
		 * whatever percentage was last published.
		 */
		protected void showResults(String value) {
			PlayerUtils.logTrace("SongScanFragment.onPostExecute Called");
			MainApplication.restoreLibrary(songs, albumIds, songsByAlbum, songsByArtist, songsByFolder, songsById);
			progressBar.setProgress(100);
			statusTextView.setVisibility(View.GONE);
			percentageTextView.setVisibility(View.GONE);
			finishButton.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
			rotateAnimation.cancel();
		}

		/**
		 * values[0] is an integer percentage string that is parsed for the bar; values[1] is the
		 * display name, and a null name shows as "null" through String.valueOf.
		 */
		protected void updateProgress(String... values) {
			progressBar.setProgress(Integer.parseInt(values[0]));
			percentageTextView.setText(values[0]+"%");
			statusTextView.setText(String.valueOf(values[1]));
			PlayerUtils.logVerbose("Progress : "+values[0]);
		}

		/**
		 * Queries the listed columns for all external audio, sorted by title key. A null cursor or
		 * an empty result leaves the collections empty, and the task still finishes normally.
		 */
		protected String scanSongs(String... params) {

			PlayerUtils.logTrace("SongScanFragment.doInBackground Called");
			final Cursor cursor = getActivity().
					getContentResolver().query(EXTERNAL_CONTENT_URI, new String[] {
							_ID, ARTIST,ALBUM,ALBUM_ID, TITLE, DATA,
							DISPLAY_NAME, DURATION, SIZE,
					}, 
							null, null, TITLE_KEY);

			if (cursor != null  && cursor.moveToFirst()) {


				final int titleColumn = cursor.getColumnIndex(TITLE);
				final int idColumn = cursor.getColumnIndex(_ID);
				final int artistColumn = cursor.getColumnIndex(ARTIST);
				final int albumNameColumn = cursor.getColumnIndex(ALBUM);
				final int albumIdColumn = cursor.getColumnIndex(ALBUM_ID);
				final int songUrlColumn = cursor.getColumnIndex(DATA);
				final int songNameColumn = cursor.getColumnIndex(DISPLAY_NAME);
				final int songDurationColumn = cursor.getColumnIndex(DURATION);
				final int songSizeColumn = cursor.getColumnIndex(SIZE);
				int songCounter = 0;
				do {

					// Checked once per row, so a cancelled scan stops before reading the next song
					// and closes the cursor itself.
					if(isCancelled()) {
						cursor.close();
						return "";
					}

					/**
					 * Song id
					 */
					final long thisId = cursor.getLong(idColumn);

					/**
					 * Song Artist
					 */
					String thisArtist = cursor.getString(artistColumn);
					// A missing, empty or MediaStore.UNKNOWN_STRING artist becomes "Unknown
					// Artist", so every song lands in an artist group.
					if (thisArtist != null && thisArtist.length() > 0) {
						if(thisArtist.equalsIgnoreCase(MediaStore.UNKNOWN_STRING)) {
							thisArtist = "Unknown Artist";
						}
					} else {
						thisArtist = "Unknown Artist";
					}

					/**
					 * Song Album
					 */
					String thisAlbum = cursor.getString(albumNameColumn);

					/**
					 * Song Title
					 */
					String thisTitle = cursor.getString(titleColumn);

					/**
					 * Song Url
					 */ 
					String thisUrl = cursor.getString(songUrlColumn);


					/**
					 * Song Name 
					 */
					String thisName = cursor.getString(songNameColumn);


					/**
					 * Song Duration
					 */
					long thisDuration = cursor.getLong(songDurationColumn);

					/**
					 * Size
					 */
					double size = cursor.getDouble(songSizeColumn);

					double size_mb = size/(1024*1024);
					// Rounds to two decimals: 3,500,000 bytes is about 3.338 MB, times 100 rounds
					// to 334, shown as "3.34 MB".
					String size_in_mb = (Math.round(size_mb* 100.0)/100.0)+" MB";

					/**
					 * Converting ms to seconds.
					 */
					int duration_s = cursor.getInt(songDurationColumn)/1000;
					// Milliseconds are truncated to whole seconds, so 125,400 ms gives 125 and
					// formatTime returns "02:05"; anything under one second stays "0".
					String formatted_duration = "0";
					if(duration_s != 0) {
						formatted_duration = formatTime(duration_s);
					}
					
					/**
					 * Album id
					 */
					int thisAlbumId = cursor.getInt(albumIdColumn);
					if(!albumIds.contains(thisAlbumId)) {
						albumIds.add(thisAlbumId);
					}
					
					PlayerUtils.logVerbose("------Song Details------");
					PlayerUtils.logVerbose("Song No : "+songCounter);
					PlayerUtils.logVerbose("Id : "+thisId+"\nArtist : "+thisArtist+"\nAlbum : "+
							thisAlbum+"\nTitle : "+thisTitle+"\nUrl : "+thisUrl+"\nName : "+
							thisName+"\nDuration : "+thisDuration+"\nSize : "+size_in_mb);

					Song thisSong = new Song(thisId, formatted_duration, thisArtist, thisAlbum, thisTitle, thisUrl, thisName, size_in_mb,thisAlbumId, "");
					// Whether a song counts as a duplicate depends on Song's equals, while
					// songsById keeps one entry per id and a later row replaces an earlier one.
					if(!songs.contains(thisSong)) {
						songs.add(thisSong);
					}
					songsById.put(thisId, thisSong);
					
					
					/**
					 * Songs by Artist, Album, Folder
					 */
					if(thisArtist!=null) {
						// Only the first letter is upper-cased, and keys compare case-sensitively,
						// so "abba" merges with "Abba" but "ABBA" stays separate.
						if(thisArtist.length() > 1) {
							thisArtist = thisArtist.substring(0, 1).toUpperCase()+thisArtist.substring(1);
						}
						if(songsByArtist.containsKey(thisArtist)) {
							songsByArtist.get(thisArtist).add(thisSong);
						}
						else {
							List<Song> artistList = new ArrayList<Song>();
							artistList.add(thisSong);
							songsByArtist.put(thisArtist, artistList);
						}
					}
					// Songs with a null album name stay out of the album grouping but remain in
					// songs and songsById.
					if (thisAlbum != null) {
						if(thisAlbum.length() > 1) {
							thisAlbum = thisAlbum.substring(0, 1).toUpperCase()+thisAlbum.substring(1);
						}
						if(songsByAlbum.containsKey(thisAlbum)) {
							songsByAlbum.get(thisAlbum).add(thisSong);
						}
						else {
							List<Song> albumList = new ArrayList<Song>();
							albumList.add(thisSong);
							songsByAlbum.put(thisAlbum, albumList);
						}
					}
					if(thisUrl!=null) {
						try {
							// Groups by the name of the immediate parent folder only, so
							// "/sdcard/Music/a.mp3" goes under "Music" and same-named folders on
							// different paths share one list. A path with no parent makes new
							// File(null) throw, and the catch moves on to the next row.
							File songUrl = new File(thisUrl);
							if(songUrl != null) {
								String parent = songUrl.getParent();
								String folderName = new File(parent).getName();
								if(songsByFolder.containsKey(folderName)) {
									songsByFolder.get(folderName).add(thisSong);
								}
								else {
									PlayerUtils.logVerbose("Folder Name : "+folderName);
									List<Song> folderList = new ArrayList<Song>();
									folderList.add(thisSong);
									songsByFolder.put(folderName, folderList);
								}
							}
						} catch(Exception e) {
							continue;
						}
					}
					songCounter++;
					try {
						// Pauses 100 ms per song, so a 50-song library takes at least five seconds
						// to scan.
						Thread.sleep(100);
					}catch(Exception e) {}
					// The percentage uses integer division: the 3rd of 8 rows gives 300/8 = 37.
					// publishProgress delivers it to onProgressUpdate on the UI thread.
					publishProgress(String.valueOf((songCounter*100)/cursor.getCount()),thisName);

				} while (cursor.moveToNext());

			}
			if (cursor != null) {
				cursor.close();
			}

			return "";
		}

		@Override
		protected String doInBackground(String... params) {

			return scanSongs(params);
		}


		@Override
		protected void onPostExecute(String value) {
			showResults(value);
		}


		/**
		 * Runs on the UI thread before doInBackground; it hides the start and finish buttons,
		 * shows the stop button and progress text, and starts the spinner.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setProgress(0);
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.GONE);
			statusTextView.setVisibility(View.VISIBLE);
			percentageTextView.setVisibility(View.VISIBLE);
			progressImage.setAnimation(rotateAnimation);
			progressImage.startAnimation(rotateAnimation);
		}


		@Override
		protected void onProgressUpdate(String... values) {
			updateProgress(values);
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayerUtils.logTrace("SongScanFragment.onDestroy Called");
		// Cancelling here lets the background loop end at its next row check once the fragment is
		// destroyed.
		if(scanTask != null && scanTask.getStatus() != Status.FINISHED) {
			scanTask.cancel(true);
			rotateAnimation.cancel();
		}
	}
	
	

}
