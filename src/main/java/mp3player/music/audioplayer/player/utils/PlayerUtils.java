/*
 * Static helpers shared across the player: typed reads and writes of settings in the
 * "MP3PlayerPrefsFile" SharedPreferences file, album-art decoding from the media store, duration
 * formatting, flag-gated logging, font loading, dialogs, connectivity and service checks, and a
 * runtime storage-permission request. Values stored by savePreference are read back by the
 * getters, each of which supplies a default when nothing was saved. Static fields hold
 * process-wide state: the loaded typeface, the playing song id, a rate-attempt counter and an
 * activity reference. getTypeface returns null until loadTypeface has run.
 */
package mp3player.music.audioplayer.player.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import mp3player.music.audioplayer.player.model.Song;

/**
 * This class consists of the static routines which are used as utility function through the application.
 */

public class PlayerUtils {

    /**
     * Tag used by both logVerbose and logTrace.
     */
    public static String logTag = "FreeMusicPlayer";
    /**
     * Stays null until loadTypeface sets it.
     */
    private static Typeface typeface;
    /**
     * Gates logVerbose and logTrace; while false, neither writes anything to the log.
     */
    private static boolean loggingEnabled = false;
    /**
     * -1 until setPlayingSongId stores a real id.
     */
    private static long playingSongId = -1;
    /**
     * Changed only by recordRateAttempt.
     */
    private static int rateAttemptCount = 0;
    /**
     * Starts null; returned as-is by getCurrentActivity.
     */
    private static FragmentActivity currentActivity = null;
    public static boolean debugMode = false;

    /**
     * Returns 0 when "bass_boost" has never been saved through savePreference.
     */
    public static int getBassBoost(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getInt("bass_boost", 0);
    }

    /**
     * Opens the media store's album-art entry for album_id read-only and decodes it, sampled down
     * except on large screens. The result is null when the provider returns no descriptor, when
     * decoding throws any Error, or on IOException, such as when the album has no art.
     */
    public static Bitmap loadAlbumArt(Context context, int album_id) {
        Bitmap b = null;
        BitmapFactory.Options bo = new BitmapFactory.Options();
        try {
            Uri uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    album_id);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri,
                    "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                if (!isLargeScreen(context)) {
                    // Reads the size first, then decodes scaled down by a power of two that keeps
                    // at least 150 pixels a side. Reading leaves the descriptor's position as it was.
                    bo.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fd, null, bo);
                    // Example: a 600x400 image gives min 400 / 150 = 2, so it decodes at 300x200;
                    // a 100x100 image gives 0, which max raises to 1 so the full image is used.
                    bo.inSampleSize = Math.max(1, Math.min(bo.outWidth, bo.outHeight) / 150);
                    bo.inJustDecodeBounds = false;
                }

                b = BitmapFactory.decodeFileDescriptor(fd, null, bo);
                pfd.close();
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Error e) {
            PlayerUtils.logVerbose("getAlbumart.Error : " + e.getMessage());
        } catch (IOException e) {
            PlayerUtils.logVerbose("getAlbumart.IOException : " + e.getMessage());
        }
        return b;
    }

    /**
     * Returns 0 when "equalizer_virtualizer" was never saved.
     */
    public static int getEqualizerVirtualizer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getInt("equalizer_virtualizer", 0);
    }

    /**
     * Defaults to 4, unlike the other effect settings, which default to 0.
     */
    public static int getEqualizerReverb(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getInt("equalizer_reverb", 4);
    }

    /**
     * Falls back to a bundled drawable when the art file is missing or unreadable, or decoding
     * throws an Error.
     * The tablet drawable is used on large screens. If the provider returns a null descriptor, the
     * result is still null.
     */
    public static Bitmap loadAlbumArtOrDefault(Context context,
                                               int album_id) {
        // The same options object is passed to the fallback decodes; it is never put into
        // bounds-only mode here, so every decode yields full pixels.
        Bitmap b = null;
        BitmapFactory.Options bo = new BitmapFactory.Options();
        try {
            Uri uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    album_id);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri,
                    "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                b = BitmapFactory.decodeFileDescriptor(fd, null, bo);
                pfd.close();
            }
        } catch (Error e) {
            PlayerUtils.logVerbose("getAlbumart.Error : " + e.getMessage());
            if (isLargeScreen(context)) {
                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.large_default_music_tablet, bo);
            } else {
                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_identify, bo);
            }
        } catch (IOException e) {
            PlayerUtils.logVerbose("getAlbumart.IOException : " + e.getMessage());
            if (isLargeScreen(context)) {
                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.large_default_music_tablet, bo);
            } else {
                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_identify, bo);
            }
        }
        return b;
    }

    /**
     * Null until loadTypeface has been called.
     */
    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setPlayingSongId(long playingSongId) {
        PlayerUtils.playingSongId = playingSongId;
    }

    /**
     * Takes milliseconds. Example: 3725000 gives hours 1, minutes 2, seconds 5, so "1:02:05";
     * 65000 gives "01:05". Hours are neither padded nor wrapped, so 100 hours prints as
     * "100:00:00".
     */
    public static String formatDuration(long duration) {
        long seconds = (duration / 1000) % 60;
        long minutes = (duration / (60 * 1000)) % 60;
        long hours = duration / (60 * 60 * 1000);

        String secondString = seconds < 10 ? "0" + seconds : "" + seconds;
        String minuteString = minutes < 10 ? "0" + minutes : "" + minutes;
        String hourString = "" + hours;
        String formattedString = "";

        if (hours > 0) {
            formattedString = hourString + ":" + minuteString + ":" + secondString;
        } else {
            formattedString = minuteString + ":" + secondString;
        }

        return formattedString;
    }

    /**
     * Behaves the same as logTrace.
     */
    public static void logVerbose(String msg) {

        if (loggingEnabled) {
            Log.v(logTag, msg);
        }

    }

    /**
     * Reads "Verdana.ttf" from the app assets into the shared typeface field.
     */
    public static void loadTypeface(Activity activity) {
        typeface = Typeface.createFromAsset(activity.getAssets(), "Verdana.ttf");
    }

    /**
     * Uses reflection to overwrite the static Typeface field named by the caller with a font from
     * the assets, so code that later reads that field gets the asset font. Any failure, whether a
     * missing asset, an unknown field name or denied access, is logged and otherwise ignored.
     */
    public static void replaceSystemFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (Exception e) {
            Log.e("Can not set custom font " + fontAssetName + " instead of " + staticTypefaceFieldName, fontAssetName);
        }
    }

    public static final void showAlertDialog(FragmentActivity activity, String dialogMessage) {
        // Skips showing when the activity is finishing, because a window cannot be shown for an
        // activity that is going away.
        if (!activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity);
            // Android requires window features to be requested before setContentView; in the other
            // order the call throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert_dialog);
            // A touch outside does not close it; the OK button dismisses it, and cancelability is
            // left at its default.
            dialog.setCanceledOnTouchOutside(false);
            final TextView messageTextView = (TextView) dialog.findViewById(R.id.alert_message_textview);
            Button button = (Button) dialog.findViewById(R.id.ok_button);
            messageTextView.setText(dialogMessage);

            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Writes one setting, choosing the put method by key and casting o to the type that key
     * expects. A value of the wrong type throws ClassCastException, and a null Integer or Boolean
     * throws on unboxing. The first five keys match case-insensitively and the rest
     * case-sensitively, but each is stored under its fixed spelling. An unknown key puts nothing,
     * yet commit still runs.
     */
    public static void savePreference(String key, Object o, Context context) {
        SharedPreferences settings = context.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (key.equalsIgnoreCase("background")) {
            editor.putString("background", (String) o);
        } else if (key.equalsIgnoreCase("backgroundBase64")) {

            editor.putString("backgroundBase64", (String) o);

        } else if (key.equalsIgnoreCase("abbackground")) {
            editor.putString("abbackground", (String) o);
        } else if (key.equalsIgnoreCase("selected_list")) {
            Gson gson = new Gson();
            // The list is stored as JSON; getSelectedList parses it back as a List of Song.
            String selectedListJson = gson.toJson(o);
            editor.putString("selected_list", selectedListJson);
        } else if (key.equalsIgnoreCase("selected_position")) {
            editor.putInt("selected_position", (Integer) o);
        } else if (key.equals("song_playing")) {
            editor.putBoolean("song_playing", (Boolean) o);
        } else if (key.equals("sleep_timer")) {
            editor.putString("sleep_timer", (String) o);
        } else if (key.equals("edited_sleep_timer")) {
            editor.putString("edited_sleep_timer", (String) o);
        } else if (key.equals("bass_boost")) {
            editor.putInt("bass_boost", (Integer) o);
        } else if (key.equals("equalizer_virtualizer")) {
            editor.putInt("equalizer_virtualizer", (Integer) o);
        } else if (key.equals("equalizer_user_band")) {
            editor.putInt("equalizer_user_band", (Integer) o);
        } else if (key.equals("equalizer_reverb")) {
            editor.putInt("equalizer_reverb", (Integer) o);
        } else if (key.equals("backup_with_song")) {
            editor.putBoolean("backup_with_song", (Boolean) o);
        } else if (key.equals("song_speed")) {
            editor.putInt("song_speed", (Integer) o);
            logTrace("Song speed : " + o);
        } else if (key.equals("rate_app_dialog")) {
            editor.putBoolean("rate_app_dialog", (Boolean) o);
            logTrace("Song speed : " + o);
        } else if (key.equals("first_time_installed")) {
            editor.putBoolean("first_time_installed", (Boolean) o);
        }
        // commit writes to storage synchronously on the calling thread; its success flag is
        // ignored.
        editor.commit();

    }

    public static void logTrace(String logMsg) {
        if (loggingEnabled) {
            Log.v(logTag, logMsg);
        }
    }

    /**
     * Example: from 0, two calls with true give 2; a call with false sets the count to 2 whatever
     * its previous value.
     */
    public static void recordRateAttempt(boolean state) {
        if (!state) {
            rateAttemptCount = 2;
        } else {
            rateAttemptCount++;
        }
    }

    /**
     * Compares serviceName, a fully qualified class name, with the class name of each running
     * service the platform reports, stopping at the first match. Integer.MAX_VALUE asks for the
     * whole list rather than a capped number of entries.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i
                    .next();
            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }

    /**
     * True on API 16 and above.
     */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * True on API 14 and above.
     */
    public static boolean isIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Returns 33 when "song_speed" was never saved.
     */
    public static int getSongSpeed(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getInt("song_speed", 33);
    }

    public static long getPlayingSongId() {
        return playingSongId;
    }

    public static FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Masks out the size bits of screenLayout; the XLARGE constant is above LARGE, so both sizes
     * count as large. Both album-art loaders branch on this result.
     */
    public static boolean isLargeScreen(Context context) {
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "Off" when nothing was saved.
     */
    public static String getEditedSleepTimer(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getString("edited_sleep_timer", "Off");
    }

    /**
     * Returns "Off" when nothing was saved.
     */
    public static String getSleepTimer(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getString("sleep_timer", "Off");
    }

    /**
     * Returns "skin_1" when no background was saved.
     */
    public static String getBackground(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getString("background", "skin_1");
    }

    /**
     * Null when no value was saved.
     */
    public static String getBackgroundBase64(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        String background = pref.getString("backgroundBase64", null);
        return background;
    }

    /**
     * Returns 0 when nothing was saved.
     */
    public static int getSelectedPosition(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getInt("selected_position", 0);
    }


    /**
     * Returns false when nothing was saved.
     */
    public static boolean isBackupWithSong(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        return pref.getBoolean("backup_with_song", false);
    }

    /**
     * If "selected_list" was never saved, the JSON string is null and Gson returns null, so
     * callers must handle a null list.
     */
    public static List<Song> getSelectedList(Context cxt) {
        SharedPreferences pref = cxt.getSharedPreferences("MP3PlayerPrefsFile", Context.MODE_PRIVATE);
        String selectedListString = pref.getString("selected_list", null);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List of Song, which erasure
        // would otherwise drop, so Gson builds Song objects.
        Type tokenType = new TypeToken<List<Song>>() {
        }.getType();
        List<Song> selectedList = gson.fromJson(selectedListString, tokenType);
        return selectedList;
    }

    /**
     * Returns true when Wi-Fi is connected and the supplicant has reached COMPLETED or ASSOCIATED,
     * or when mobile data is connected. A null context or a null connectivity manager gives false.
     * Connected Wi-Fi in any other supplicant state falls through to the mobile check.
     */
    public static boolean isOnline(Context cxt) {
        if (cxt != null) {
            ConnectivityManager connMgr = (ConnectivityManager) cxt
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr != null) {
                NetworkInfo netMobile = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo netWifi = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (netWifi != null && netWifi.isAvailable()) {
                    if (netWifi.isAvailable() && netWifi.isConnected()) {
                        WifiManager wifiManager = (WifiManager) cxt
                                .getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        SupplicantState supState = wifiInfo.getSupplicantState();
                        // The state enum is compared by its name, ignoring case.
                        if (String.valueOf(supState).equalsIgnoreCase("COMPLETED")
                                || String.valueOf(supState).equalsIgnoreCase("ASSOCIATED")) {

                            return true;
                        }
                    }
                }

                if (netMobile != null && netMobile.isAvailable() && netMobile.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true below API 23, where the permission is granted at install, and true when it is
     * already granted. Otherwise it starts a request and returns false at once; the answer reaches
     * the activity's permission-result callback with request code 123. The context is cast to
     * Activity, so another kind of context throws ClassCastException.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the platform says a rationale should be shown, the request is made only
                // after the user taps the dialog's positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }
                // False means the request is still pending, not that it was refused; callers must
                // wait for the callback.
                return false;
            }
            return true;
        }
        return true;
    }
}
