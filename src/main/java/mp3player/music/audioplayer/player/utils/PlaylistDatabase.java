package mp3player.music.audioplayer.player.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mp3player.music.audioplayer.player.model.EqualizerPreset;

/**
 * The app's one SQLite database: recent plays, favourites, playlists with their songs and the
 * equalizer presets. Every get...Database method returns the same database, and MainApplication's
 * loaders read its tables by column position, so the column order below must not change.
 */

public class PlaylistDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "music_player.db";
    private static final int DATABASE_VERSION = 1;
    private static PlaylistDatabase instance;
    private final Context context;

    private PlaylistDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application. A new application (as in each Robolectric test) gets a new
     * helper, so it does not keep writing to the previous application's file.
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PlaylistDatabase(appContext);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Song ids and play times are stored as text, because the loaders read them with
        // getString and Long.parseLong.
        db.execSQL("CREATE TABLE Recent_Play (SongIndex INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "SongId TEXT, Time TEXT)");
        db.execSQL("CREATE TABLE Favorite_Song (SongIndex INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "SongId TEXT UNIQUE)");
        db.execSQL("CREATE TABLE PlayList_Song (SongIndex INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "SongId TEXT, PlayListId INTEGER)");
        db.execSQL("CREATE TABLE PlayList (id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE Equalizer (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "PresetNumber INTEGER, Name TEXT, Band50Hz INTEGER, Band130Hz INTEGER, "
                + "Band320Hz INTEGER, Band800Hz INTEGER, Band2kHz INTEGER, Band5kHz INTEGER, "
                + "Band125kHz INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public static SQLiteDatabase getRecentPlayDatabase(Context context) {
        return getDatabase(context);
    }

    public static SQLiteDatabase getFavoriteDatabase(Context context) {
        return getDatabase(context);
    }

    public static SQLiteDatabase getPlaylistSongDatabase(Context context) {
        return getDatabase(context);
    }

    public static SQLiteDatabase getPlaylistDatabase(Context context) {
        return getDatabase(context);
    }

    public static SQLiteDatabase getEqualizerDatabase(Context context) {
        return getDatabase(context);
    }

    /**
     * Returns the new playlist's id, or -1 when a playlist already has this exact name.
     */
    public static int createPlaylist(String name, Context context) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        return (int) getDatabase(context).insert("PlayList", null, values);
    }

    /**
     * Returns the number of rows changed: 0 when no playlist has this id or another playlist
     * already has the new name.
     */
    public static long renamePlaylist(String playlistId, Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        return getDatabase(context).updateWithOnConflict("PlayList", values, "id = ?",
                new String[]{playlistId}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Deletes only the playlist's row; its songs stay until deletePlaylistSongs is called. Returns
     * the number of rows deleted.
     */
    public static long deletePlaylist(String playlistId, Context context) {
        return getDatabase(context).delete("PlayList", "id = ?", new String[]{playlistId});
    }

    /**
     * Returns the number of song rows deleted, 0 for an empty playlist.
     */
    public static long deletePlaylistSongs(String playlistId, Context context) {
        return getDatabase(context).delete("PlayList_Song", "PlayListId = ?", new String[]{playlistId});
    }

    /**
     * Returns the new row id, or 0 when the song is already in that playlist. The playlist id is
     * not checked against the PlayList table.
     */
    public static long addSongToPlaylist(long songId, String playlistId, Context context) {
        SQLiteDatabase db = getDatabase(context);
        String[] args = new String[]{String.valueOf(songId), playlistId};
        Cursor c = db.query("PlayList_Song", null, "SongId = ? AND PlayListId = ?", args, null, null, null);
        boolean exists = c.getCount() > 0;
        c.close();
        if (exists) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("SongId", String.valueOf(songId));
        values.put("PlayListId", playlistId);
        return db.insert("PlayList_Song", null, values);
    }

    /**
     * Returns the number of rows deleted, 0 when the song was not in that playlist.
     */
    public static long removeSongFromPlaylist(long songId, String playlistId, Context context) {
        return getDatabase(context).delete("PlayList_Song", "SongId = ? AND PlayListId = ?",
                new String[]{String.valueOf(songId), playlistId});
    }

    /**
     * Returns the new row id, or -1 when the song is already a favourite.
     */
    public static long addToFavorites(long songId, Context context) {
        ContentValues values = new ContentValues();
        values.put("SongId", String.valueOf(songId));
        return getDatabase(context).insert("Favorite_Song", null, values);
    }

    /**
     * Returns the number of rows deleted, 0 when the song was not a favourite.
     */
    public static long removeFromFavorites(long songId, Context context) {
        return getDatabase(context).delete("Favorite_Song", "SongId = ?",
                new String[]{String.valueOf(songId)});
    }

    /**
     * Adds a row stamped with the current time in epoch milliseconds and returns its row id. Every
     * play adds a row, so a song played twice is listed twice.
     */
    public static long recordPlay(long songId, Context context) {
        ContentValues values = new ContentValues();
        values.put("SongId", String.valueOf(songId));
        values.put("Time", String.valueOf(System.currentTimeMillis()));
        return getDatabase(context).insert("Recent_Play", null, values);
    }

    /**
     * Inserts a new row and returns its id. The preset's own id is ignored; the database assigns
     * one. The first row ever added holds the live levels.
     */
    public static long addEqualizerPreset(EqualizerPreset preset, Context context) {
        return getDatabase(context).insert("Equalizer", null, presetValues(preset));
    }

    /**
     * Writes the preset's number, name and bands into the first row (the live levels). Returns the
     * number of rows changed, 0 when the table is empty.
     */
    public static long setCurrentEqualizerPreset(EqualizerPreset preset, Context context) {
        return getDatabase(context).update("Equalizer", presetValues(preset),
                "id = (SELECT MIN(id) FROM Equalizer)", null);
    }

    /**
     * Same write as setCurrentEqualizerPreset: the model's number, name and bands go into the
     * first row. Returns the number of rows changed.
     */
    public static long saveCustomEqualizerLevels(EqualizerPreset model, Context context) {
        return setCurrentEqualizerPreset(model, context);
    }

    /**
     * Copies the seven bands of the first row (the live levels) into the row with the preset's
     * id. That row keeps its name and preset number, and the first row is not changed. Returns the
     * number of rows changed, 0 when the table is empty or no row has that id.
     */
    public static long overwriteEqualizerPreset(EqualizerPreset preset, Context context) {
        SQLiteDatabase db = getDatabase(context);
        Cursor c = db.query("Equalizer", null, null, null, null, null, "id", "1");
        ContentValues values = new ContentValues();
        if (c.moveToFirst()) {
            values.put("Band50Hz", c.getInt(3));
            values.put("Band130Hz", c.getInt(4));
            values.put("Band320Hz", c.getInt(5));
            values.put("Band800Hz", c.getInt(6));
            values.put("Band2kHz", c.getInt(7));
            values.put("Band5kHz", c.getInt(8));
            values.put("Band125kHz", c.getInt(9));
        }
        c.close();
        if (values.size() == 0) {
            return 0;
        }
        return db.update("Equalizer", values, "id = ?", new String[]{String.valueOf(preset.getId())});
    }

    private static ContentValues presetValues(EqualizerPreset preset) {
        ContentValues values = new ContentValues();
        values.put("PresetNumber", preset.getPresetNumber());
        values.put("Name", preset.getName());
        values.put("Band50Hz", preset.getBand50Hz());
        values.put("Band130Hz", preset.getBand130Hz());
        values.put("Band320Hz", preset.getBand320Hz());
        values.put("Band800Hz", preset.getBand800Hz());
        values.put("Band2kHz", preset.getBand2kHz());
        values.put("Band5kHz", preset.getBand5kHz());
        values.put("Band125kHz", preset.getBand125kHz());
        return values;
    }
}
