/*
 * Holds the app's music library and playback state in static fields that activities and services
 * share. scanSongs reads every audio row from MediaStore and builds the song list, an id index,
 * and sorted groups by artist, album, folder and genre. It then loads favorites, playlists,
 * playlist contents, recent plays and equalizer presets from local SQLite databases. Those loaders
 * turn stored ids back into songs through the id index, so they must run after it is filled.
 * onCreate sets up the image loader and scans at launch only when storage access is already
 * granted; otherwise the library stays null until a later scanSongs call. The getters return the
 * live collections themselves.
 */
package mp3player.music.audioplayer.player;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.view.ViewConfiguration;

import billy.bambhaniya.vbbambhaniya.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mp3player.music.audioplayer.player.model.Category;
import mp3player.music.audioplayer.player.model.EqualizerPreset;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * SplashActivity casts the application context to this class, so this class must be the app's
 * Application subclass. Its static fields live for the whole process.
 */
public class MainApplication extends Application {

	public static int currentIndex = -1;
	public static boolean isListReady= true;
	public static boolean isRepeatOn = false;
	/**
	 * scanSongs points this at the same list object as allSongs, so changes through either name
	 * show in both until another list is assigned here, as SplashActivity can do.
	 */
	public static List<Song> songList=null;
	public static boolean isShuffleOn=false;
	public static int selectedPosition=-1;
	public static boolean isPaused=true;
	public static boolean isSongChanged=false;
	private static boolean scanning=false;
	private static List<Song> allSongs=null;
	/**
	 * All four TreeMaps keep their keys in String order, which is case-sensitive: every uppercase
	 * initial sorts before any lowercase one, so "Zed" comes before "abc".
	 */
	private static TreeMap<String, List<Song>> artistSongs=null;
	private static TreeMap<String, List<Song>> albumSongs=null;
	private static TreeMap<String, List<Song>> folderSongs=null;
	private static TreeMap<String, List<Song>> genreSongs=null;
	private static Map<Integer, List<Song>> playlistSongs=null;
	/**
	 * The lookup that every database loader below uses to turn a stored song id back into the Song
	 * object built by the scan.
	 */
	private static Map<Long, Song> songsById=null;
	private static List<Integer> albumIds=null;
	private static List<Song> favoriteSongs=null;
	private static List<Category> playlists=null;
	private static List<Song> recentSongs=null;
	private static List<EqualizerPreset> equalizerPresets=null;
	public static String lastSelectedName=null;
	public static Handler uiHandler;
	public static Handler notifyHandler;
	public static Handler musicHandler;
	private static Context appContext;
	public static long selectedSongId=-1L;
	public static String searchQuery=null;
	public static int selectedPlaylistId=-1;
	public static List<Song> currentPlaylistSongs=null;
	public static int libraryVersion=0;
	/**
	 * Decoded cover art is cached in memory and on disk and rotated by its EXIF data. RGB_565
	 * stores 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Created once and never reassigned in this class, so any holder of this reference sees every
	 * later change.
	 */
	public static List<Song> queue = new ArrayList<Song>();
	
	/**
	 * Takes whole seconds and returns "mm:ss", or "h:mm:ss" from an hour on, as the player screen
	 * shows lengths: 245 s becomes "04:05" and 3725 s (62 min 5 s) becomes "1:02:05".
	 */
	private static String formatDuration(int totalSeconds) {
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		String formatted = String.format("%02d:%02d", minutes % 60,
				seconds);
		return minutes >= 60 ? minutes / 60 + ":" + formatted : formatted;
	}
	
	/**
	 * The key must be epoch milliseconds as a decimal string, or parseLong throws
	 * NumberFormatException. The month name follows the default locale, and the pattern puts no
	 * space after the comma.
	 */
	public static String formatDate(String key){
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
		return sdf.format(new Date(Long.parseLong(key)));
	}
	
	/**
	 * songsById stays null until scanSongs creates it, so a call before the first scan throws
	 * NullPointerException. An unknown id returns null, and every loader skips such rows.
	 */
	public static Song getSongById(long id){
		return songsById.get(id);
	}
	/**
	 * HomeActivity's lifecycle hooks; nothing needs to be kept for them yet.
	 */
	public static void onHomeResumed(){
	}
	public static void onHomePaused(){
	}
	public static void onHomeDestroyed(){
	}
	public static void setPlaylists(List<Category> list){
		playlists=list;
	}
	
	/**
	 * Refills the existing collections in place, so references already handed out by the getters
	 * see the new content. The null checks only skip clear(); the addAll/putAll calls still need
	 * scanSongs to have created the collections. Genres, favorites and playlists are left
	 * untouched. libraryVersion counts the refills, so the grids that copy the names can tell
	 * theirs are old.
	 */
	public static void restoreLibrary(List<Song> lastList, List<Integer> albumIdList,TreeMap<String, List<Song>> albumList,
			TreeMap<String, List<Song>> artistList,TreeMap<String, List<Song>> folderList,Map<Long, Song> idList ){
		if(allSongs != null){
			allSongs.clear();
		}
		if(albumIds != null){
			albumIds.clear();
		}
		if(albumSongs != null){
			albumSongs.clear();
		}
		if(artistSongs != null){
			artistSongs.clear();
		}
		if(folderSongs != null){
			folderSongs.clear();
		}
		if(songsById != null){
			songsById.clear();
		}
		allSongs.addAll(lastList);
		albumIds.addAll(albumIdList);
		albumSongs.putAll(albumList);
		artistSongs.putAll(artistList);
		folderSongs.putAll(folderList);
		songsById.putAll(idList);
		libraryVersion++;
	}
	
	
	public static boolean isScanning(){
		return scanning;
	}
	public static void startScanning(){
		scanning=true;
	}
	
	/**
	 * Refills the list in place (the Recent tab's adapter holds it), newest row first by Time.
	 * Column 1 holds the song id as text and column 2 holds the epoch-ms key. Rows whose song is
	 * no longer in the library are skipped.
	 */
	public static void loadRecentPlays(Context context){
		// Reusing the list object and clearing it, rather than creating a new one, keeps
		// references that were handed out earlier pointing at the current content.
		if(recentSongs == null){
			recentSongs=new ArrayList<Song>();
		}else{
			recentSongs.clear();
		}
		SQLiteDatabase db  = PlaylistDatabase.getRecentPlayDatabase(context);
		if(db != null){
			Cursor c=db.query("Recent_Play", null, null, null, null, null, "Time DESC");
			if(c != null){
				if(c.getCount()>0){
					c.moveToFirst();
					while(!c.isAfterLast()){
						Song song= getSongById(Long.parseLong(c.getString(1)));
						String key=c.getString(2);
						if(song != null){
							String dateStr=formatDate(key);
							PlayerUtils.logVerbose("Date : " +dateStr);
							// Sets the date on the Song object shared with songsById, not on a
							// copy. If one song has two rows, both list entries are that one
							// object and show the date of the older row, because it is set last.
							song.setDate(dateStr);
							recentSongs.add(song);
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		}
	}
	
	
	public static void stopScanning(){
		scanning=false;
	}
	
	/**
	 * Refills the list in place (the Favorites tab's adapter holds it), highest SongIndex first.
	 * Favorites whose song is no longer in the library are dropped.
	 */
	public static void loadFavorites(Context context){
		if(favoriteSongs == null){
			favoriteSongs=new ArrayList<Song>();
		}else{
			favoriteSongs.clear();
		}
		SQLiteDatabase db  = PlaylistDatabase.getFavoriteDatabase(context);
		if(db != null){
			// Column 1 holds the song id as text, the same layout as the recent-play table.
			Cursor c=db.query("Favorite_Song", null, null, null, null, null, "SongIndex DESC");
			if(c != null){
				if(c.getCount()>0){
					PlayerUtils.logVerbose("Favorite Song List Count : " + c.getCount());
					c.moveToFirst();
					while(!c.isAfterLast()){
						Song song= getSongById(Long.parseLong(c.getString(1)));
						if(song != null){
							PlayerUtils.logVerbose("Song : " + song.getTitle());
							favoriteSongs.add(song);
						}
						c.moveToNext();
					}
				}
				c.close();
			}
		}
	}
	
	public static void resetScanning(){
		scanning=false;
	}
	
	public static void loadPlaylistSongs(Context context){
		// A new map replaces the old one on each call, so a map obtained earlier keeps its old
		// content.
		playlistSongs=new HashMap<Integer, List<Song>>();
		SQLiteDatabase db  = PlaylistDatabase.getPlaylistSongDatabase(context);
		if(db != null){
			Cursor c=db.query("PlayList_Song", null, null, null, null, null, "SongIndex DESC");
			if(c != null && c.getCount()>0){
				c.moveToFirst();
				while(!c.isAfterLast()){
					// Column 1 holds the song id as text and column 2 holds the owning playlist
					// id. Because rows arrive by SongIndex descending, each playlist's list is in
					// that order.
					long songId=Long.parseLong(c.getString(1));
					int playlistId=c.getInt(2);
					if(playlistSongs.containsKey(playlistId)){
						List<Song> songs=playlistSongs.get(playlistId);
						Song s=getSongById(songId);
						if(s != null){
							songs.add(s);
						}
					}else{
						// The list is stored even when the song lookup fails. A playlist whose
						// songs are all gone therefore maps to an empty list, while a playlist
						// with no rows at all maps to null.
						List<Song> songs=new ArrayList<Song>();
						Song s=getSongById(songId);
						if(s != null){
							songs.add(s);
						}
						playlistSongs.put(playlistId, songs);
					}
					
					c.moveToNext();
				}
			}
			if(c != null){
				c.close();
			}
		}
	}
	
	
	public static void loadPlaylists(Context context){
		SQLiteDatabase db  = PlaylistDatabase.getPlaylistDatabase(context);
		// Column 0 is the playlist id and column 1 its name. No sort order is given, so the list
		// keeps the database's row order.
		playlists=new ArrayList<Category>();
		if(db != null){
			Cursor c=db.query("PlayList", null, null, null, null, null, null);
			if(c != null){
				if(c.getCount()>0){
					c.moveToFirst();
					while(!c.isAfterLast()){
						int id=c.getInt(0);
						String name=c.getString(1);
						Category category=new Category(id, name);
						playlists.add(category);
						c.moveToNext();
					}
				}
				c.close();
			}
		}
	}

	
	public static List<Song> getAllSongs(){
		return allSongs;
	}
	public static void loadEqualizerPresets(Context context){
		equalizerPresets=new ArrayList<EqualizerPreset>();
		SQLiteDatabase db  = PlaylistDatabase.getEqualizerDatabase(context);
		if(db != null){
			Cursor c=db.query("Equalizer", null, null, null, null, null, null, null);
			if(c != null){
				if(c.getCount()>0){
					c.moveToFirst();
					while(!c.isAfterLast()){
						int id=c.getInt(0);
						// Column 1 becomes the preset index as a short, column 2 is the name, and
						// columns 3 through 9 are the seven band values.
						short presetIndex=(short)c.getInt(1);
						String presetName=c.getString(2);
						int band1=c.getInt(3);
						int band2=c.getInt(4);
						int band3=c.getInt(5);
						int band4=c.getInt(6);
						int band5=c.getInt(7);
						int band6=c.getInt(8);
						int band7=c.getInt(9);

						EqualizerPreset preset=new EqualizerPreset(id, presetIndex, presetName, band1, band2, band3, band4, band5, band6, band7);
						if(preset != null){
							equalizerPresets.add(preset);
						}
						c.moveToNext();
					}
				}
				c.close();
			}
				// Seeding runs only when the database opened but returned no presets. It writes
				// one row with index 3, an empty name and all bands at 15, then one row per name
				// in preset_array for positions 0 to 9. The rows go only to the database, so
				// equalizerPresets stays empty for this call, and the next call reads them back.
				if(equalizerPresets.size()==0){
					String[] defaultArray =context.getResources().getStringArray(R.array.preset_array);
					EqualizerPreset preset=new EqualizerPreset(-1,(short)3, "", 15, 15, 15, 15, 15, 15, 15);
					PlaylistDatabase.addEqualizerPreset(preset, context);
					for (int i = 0; i < defaultArray.length; i++) {
						String name = defaultArray[i];
						if (i == 0) {
							preset = new EqualizerPreset(-1,(short)0, name, 18, 15, 15, 15, 15, 15, 18);
						}
						if (i == 1) {
							preset = new EqualizerPreset(-1,(short)1, name, 20, 18, 18, 13, 19, 19, 20);

						}
						if (i == 2) {
							preset = new EqualizerPreset(-1,(short)2, name, 21, 15, 15, 17, 19, 19, 21);

						}
						if (i == 3) {
							preset = new EqualizerPreset(-1,(short)3, name, 15, 15, 15, 15, 15, 15, 15);

						}
						if (i == 4) {
							preset = new EqualizerPreset(-1,(short)4, name, 18, 15, 15, 15, 17, 17, 18);

						}
						if (i == 5) {
							preset = new EqualizerPreset(-1,(short)5, name, 19, 16, 16, 24, 18, 18, 19);

						}
						if (i == 6) {
							preset = new EqualizerPreset(-1,(short)6, name, 20, 18, 18, 15, 16, 16, 20);

						}
						if (i == 7) {
							preset = new EqualizerPreset(-1,(short)7, name, 19, 17, 17, 13, 17, 17, 19);
						}
						if (i == 8) {
							preset = new EqualizerPreset(-1,(short)8, name, 14, 17, 17, 20, 16, 16, 14);
						}
						if (i == 9) {
							preset = new EqualizerPreset(-1,(short)9, name, 20, 18, 18, 14, 18, 18, 20);
						}
						PlaylistDatabase.addEqualizerPreset(preset, context);
					}
				}
		}
	}
	

	public static TreeMap<String, List<Song>> getGenreSongs() {
		return genreSongs;
	}
	
	public static TreeMap<String, List<Song>> getArtistSongs() {
		return artistSongs;
	}

	public static TreeMap<String, List<Song>> getAlbumSongs() {
		return albumSongs;
	}
	
	public static TreeMap<String, List<Song>> getFolderSongs() {
		return folderSongs;
	}

	public static List<Song> getRecentSongs(){
		return recentSongs;
	}
	
	public static List<Song> getFavoriteSongs(){
		return favoriteSongs;
	}
	
	public static Map<Integer, List<Song>> getPlaylistSongs() {
		return playlistSongs;
	}
	
	public static List<Category> getPlaylists(){
		return playlists;
	}
	
	public static List<EqualizerPreset> getEqualizerPresets(){
		return equalizerPresets;
	}

	/**
	 * ImageLoader must be initialised before any image is displayed, which is why onCreate calls
	 * this first. Priority 3 lies between Thread.MIN_PRIORITY 1 and NORM_PRIORITY 5. LIFO loads
	 * the most recently requested image first. Disk files get MD5 names within a 100 MB cap, and
	 * only one decoded size per image is kept in memory.
	 */
	public void initImageLoader(Context applicationContext) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(applicationContext);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		ImageLoader.getInstance().init(config.build());
	}
	

	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
		// loaded by everything after it.
		MultiDex.install(this);
	}
	
	/**
	 * Creates every collection but the recent and favorite lists as a new object, so lists
	 * obtained before a rescan keep the old data. Songs are read from MediaStore sorted by
	 * TITLE_KEY.
	 */
	public void scanSongs() {
		PlayerUtils.logVerbose("Song Scaning Started");
		allSongs = new ArrayList<>();
		songsById = new HashMap<>();
		artistSongs=new TreeMap<>();
		albumSongs=new TreeMap<>();
		folderSongs=new TreeMap<>();
		genreSongs=new TreeMap<>();
		ContentResolver musicResolver = getContentResolver();
		albumIds=new ArrayList<Integer>();
		Uri audio_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] audio_projection = new String[] {
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.SIZE };
		String[] projection = new String[] {
				MediaStore.Audio.Genres.NAME,
				MediaStore.Audio.Genres._ID};

		
        
		// No selection is passed, so every row under the external audio URI is read, ordered by
		// TITLE_KEY. The column indexes are looked up once, before the loop.
		Cursor musicCursor = musicResolver.query(audio_uri, audio_projection,
				null, null, MediaStore.Audio.Media.TITLE_KEY);
		if(musicCursor!=null){
			// Any exception in the loop ends the scan. Songs and groups built up to that row stay,
			// and the load calls after the cursor still run.
			try {
				if (musicCursor.moveToFirst()) {
					int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
					int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
					int albumColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
					int albumIdColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
					int urlColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					int nameColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
					int durationColumn = musicCursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION);
					int sizeColumn = musicCursor
							.getColumnIndex(MediaStore.Audio.Media.SIZE);
					
					int count=0;
					do {
						long thisId = musicCursor.getLong(idColumn);
						String thisArtist = musicCursor.getString(artistColumn);
						// A null, empty or "<unknown>" artist in any letter case becomes "Unknown
						// Artist", so thisArtist is never null further down.
						if(thisArtist == null || thisArtist.length()<=0){
							thisArtist="Unknown Artist";
						}else if(thisArtist.equalsIgnoreCase("<unknown>")){
							thisArtist="Unknown Artist";
						}
						String thisAlbum = musicCursor.getString(albumColumn);
						String thisTitle = musicCursor.getString(titleColumn);
						String url=musicCursor.getString(urlColumn);
						String name=musicCursor.getString(nameColumn);
						long duration=musicCursor.getLong(durationColumn);
						double size=musicCursor.getDouble(sizeColumn);
						// Bytes are divided by 1024 twice and rounded to two decimals. For
						// example, 3,500,000 bytes becomes 3.3378… MB, then round(333.78) = 334,
						// giving "3.34 MB".
						double sizeInMb =  size / 1024;
						sizeInMb = sizeInMb / 1024;
						sizeInMb = (double) Math.round(sizeInMb * 100) / 100;
						String size_str=sizeInMb+" MB";
						String s_duration="0";
						
						// Durations under 1000 ms keep the text "0". For example, 245,300 ms
						// becomes 245 s, which formatDuration turns into "04:05".
						if(musicCursor.getInt(durationColumn) / 1000 == 0){
							
						}else{
							int durationInSeconds=musicCursor.getInt(durationColumn) / 1000;
							s_duration = formatDuration(durationInSeconds);
						}
						int albumId=musicCursor.getInt(albumIdColumn);
						// contains is a linear scan; the list keeps album ids in first-seen order
						// without duplicates.
						if (!albumIds.contains(albumId))
						{	
							albumIds.add(albumId);
							
						}

						PlayerUtils.logVerbose("------Song Details------");
						PlayerUtils.logVerbose("Song No : " + count++);
						PlayerUtils.logVerbose("Id : "+thisId+"\nArtist : "+thisArtist+"\nAlbum : "+thisAlbum+"\nTitle : "+
								thisTitle+"\nUrl : "+url+"\nName : "+name+"\nDuration : "+duration+"\nSize : "+size_str);
						
						Song song=new Song(thisId,s_duration,thisArtist,thisAlbum,thisTitle,url,name,size_str,albumId,"");
						
						// Duplicates are judged by Song.equals. A song left out of allSongs is
						// still added to the genre groups, the id map and the groups below.
						if(!allSongs.contains(song)){
							allSongs.add(song);
						}
						// One extra query per track fetches the genres of that audio id.
						Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", (int)thisId);
						Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
							if(cursor.getCount()>0){
								if (cursor.moveToFirst()) {

									do{
										// A space is appended to every MediaStore genre name, but
										// the no-genre bucket is "Unknown" with no space. A genre
										// named Unknown therefore gets its own "Unknown " group. A
										// song with several genre rows is listed under each of
										// them.
										String genre=cursor.getString(columnIndex)+" ";

										PlayerUtils.logVerbose("Genres : "+ genre);
										if(genreSongs.containsKey(genre)){
											List<Song> theMusic=genreSongs.get(genre);
													theMusic.add(song);
										}else{
											List<Song> theMusic=new ArrayList<Song>();
											theMusic.add(song);
											genreSongs.put(genre, theMusic);
										}
									}while(cursor.moveToNext());
								}
							}else{
								if(genreSongs.containsKey("Unknown")){
									List<Song> theMusic=genreSongs.get("Unknown");
									theMusic.add(song);
								}else{
									List<Song> theMusic=new ArrayList<Song>();
									theMusic.add(song);
									genreSongs.put("Unknown", theMusic);
								}
							}
							cursor.close();
						}
						
						
						// If two rows share an id, the later song replaces the earlier one in the
						// map.
						songsById.put(thisId, song);
						
						
						
						
						if(thisArtist!=null){
							
							// Only the group key is capitalised; the Song keeps the original
							// spelling. "adele" becomes "Adele" and joins that group, while a
							// one-letter name is left as is.
							if(thisArtist.length()>1){
								thisArtist=thisArtist.substring(0,1).toUpperCase() + thisArtist.substring(1);
							}
							if(artistSongs.containsKey(thisArtist)){
								List<Song> theMusic=artistSongs.get(thisArtist);
								theMusic.add(song);
							}else{
								List<Song> theMusic=new ArrayList<Song>();
								theMusic.add(song);
								artistSongs.put(thisArtist, theMusic);
							}
						}
						
						// A null album leaves the song out of every album group.
						if(thisAlbum!=null){
							if(thisAlbum.length()>1){
								thisAlbum=thisAlbum.substring(0,1).toUpperCase() + thisAlbum.substring(1);
							}
							
							if(albumSongs.containsKey(thisAlbum)){
								List<Song> theMusic=albumSongs.get(thisAlbum);
								theMusic.add(song);
							}else{
								List<Song> theMusic=new ArrayList<Song>();
								theMusic.add(song);
								albumSongs.put(thisAlbum, theMusic);
							}
							
						}
						
						if(url!= null){
							// The key is only the parent directory's own name, so
							// "/storage/emulated/0/Music/Rock/a.mp3" goes under "Rock", together
							// with songs from any other folder named Rock. A path with no parent
							// makes new File(null) throw, which is caught, so that song joins no
							// folder group.
							try{
								File file=new File(url);
								if(file != null){
									String folderPath = new File(file.getParent()).getName();
									if(folderSongs.containsKey(folderPath)){
										List<Song> theMusic=folderSongs.get(folderPath);
										theMusic.add(song);
									}else{
										PlayerUtils.logVerbose("Folder Name : " +folderPath);
										List<Song> theMusic=new ArrayList<Song>();
										theMusic.add(song);
										folderSongs.put(folderPath, theMusic);
									}
								}
							}catch(Exception e){
								
							}
						}
					} while (musicCursor.moveToNext());
				}
			} catch (Exception e) {

			}
			musicCursor.close();
		}
		// From here on the public play list and the library are one object.
		songList=allSongs;
		
		PlayerUtils.logVerbose("Song Scaning Completed");
		// These loaders look songs up by id, so they must follow the scan that filled songsById.
		loadFavorites(getApplicationContext());
		loadPlaylists(getApplicationContext());
		loadPlaylistSongs(getApplicationContext());
		loadRecentPlays(getApplicationContext());
		loadEqualizerPresets(getApplicationContext());
	}
	
	@Override
	public void onCreate() {
		// The image loader is set up before any screen can ask for artwork.
		initImageLoader(getApplicationContext());
		super.onCreate();
		MainApplication.appContext = this;
		try {
		    // Make the device report no permanent menu key so the overflow menu is shown.
		    ViewConfiguration config = ViewConfiguration.get(this);
		    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		    if(menuKeyField != null) {
		        menuKeyField.setAccessible(true);
		        menuKeyField.setBoolean(config, false);
		    }
			// Loading AsyncTask here initialises the class on the main thread; on older platform
			// versions its internal handler binds to the looper of the thread that first loads it.
			Class.forName("android.os.AsyncTask");
		} catch (Exception e) {
		}

		// From Marshmallow on, storage access is a runtime grant. Without it the scan is skipped,
		// and SplashActivity runs it once getAllSongs() is still null.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				scanSongs();
			}
		}else{
			scanSongs();
		}
	}
	
	
	
}
