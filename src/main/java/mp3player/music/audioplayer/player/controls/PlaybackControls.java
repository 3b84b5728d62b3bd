/*
 * Turns play, pause, next and previous requests into work for MusicService through static fields
 * on MainApplication: songList is the queue, currentIndex the song to play, and musicHandler and
 * notifyHandler are the service's two handlers. Play and pause post their string to notifyHandler.
 * Next and previous move currentIndex first and then post an empty message to musicHandler, so the
 * new position travels only through that shared field. When a handler is null, the methods rebuild
 * songList and currentIndex from the selection PlayerUtils saved and start the service instead. A
 * null queue that cannot be loaded ends each method early.
 */
package mp3player.music.audioplayer.player.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;

import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

import static mp3player.music.audioplayer.player.utils.PlayerUtils.logTrace;
import static mp3player.music.audioplayer.player.utils.PlayerUtils.logVerbose;

/**
 * This class is like a controller between View and Model.
 */
public class PlaybackControls {


    /**
     * The payload is the text of R.string.play rather than a code, so play and pause differ only
     * by their resource strings.
     */
    public static void play(Context context) {

        logVerbose("Controls.PlayControl Called");

        sendMessage(context.getResources().getString(R.string.play), context);
    }


    /**
     * Same path as play; only the string differs.
     */
    public static void pause(Context context) {

        logVerbose("Controls.PauseControl Called");
        sendMessage(context.getResources().getString(R.string.pause), context);
    }


    /**
     * Advances currentIndex by one, wrapping from the last song to 0. If the service is not
     * running, it is started first. With no queue in memory or saved, nothing is stepped.
     */
    public static void next(Context context) {

        logVerbose("Controls.nextControl Called");

        boolean isServiceRunning = PlayerUtils.isServiceRunning(MusicService.class.getName(), context);
        // Cleared before the queue check, so it stays false even when the method returns early for
        // lack of a queue.
        MainApplication.isPaused = false;

        // The service runs only after this call returns, so the step below goes on as for a
        // running service whose handler is not set yet.
        if (isServiceRunning == false) {
            Intent service = new Intent(context, MusicService.class);
            context.startService(service);
            isServiceRunning = true;

        }
        if (isServiceRunning) {

            // The list is loaded here because size() is called on it below.
            if (MainApplication.songList == null) {
                MainApplication.songList = PlayerUtils.getSelectedList(context);
            }
            if (MainApplication.songList == null) {
                return;
            }

            logVerbose("SongList Size : " + MainApplication.songList.size());
            logVerbose("Current Song Number : " + MainApplication.currentIndex);
            logVerbose("sendMessage.Service Running : " + isServiceRunning);

            if (isServiceRunning == false) {

                Intent service = new Intent(context, MusicService.class);
                context.startService(service);
                next(context);

            } else if (MainApplication.musicHandler == null) {
                logVerbose("SONG_CHANGE_HANDLER is Null");

                List<Song> songList = PlayerUtils.getSelectedList(context);
                if (songList != null) {
                    logVerbose("After Null SongList Size : " + songList.size());
                    MainApplication.songList = songList;

                    int songPosition = PlayerUtils.getSelectedPosition(context);

                    // Only a position beyond size is reset here. A position equal to size falls
                    // through to the wrap below, which turns it into 0 as well. With 5 songs:
                    // saved 2 gives 3, saved 4 gives 0, saved 5 gives 0.
                    if (songPosition > MainApplication.songList.size()) {
                        songPosition = 0;
                    }

                    MainApplication.currentIndex = songPosition;

                    if (MainApplication.currentIndex < MainApplication.songList.size() - 1) {
                        MainApplication.currentIndex = MainApplication.currentIndex + 1;
                    } else {
                        MainApplication.currentIndex = 0;
                    }

                    logVerbose("After Null Song Position : " + MainApplication.currentIndex);
                    Intent service = new Intent(context, MusicService.class);
                    // The intent has no extras, so the new position reaches the service only
                    // through MainApplication.currentIndex.
                    context.startService(service);
                }

            } else if (MainApplication.songList.size() > 0) {
                if (MainApplication.currentIndex < MainApplication.songList.size() - 1) {
                    MainApplication.currentIndex = MainApplication.currentIndex + 1;


                    // The message carries no data, so currentIndex must already hold the
                    // new value before it is sent.
                    if ((MainApplication.musicHandler.obtainMessage()) != null) {
                        MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
                    } else {
                        Intent service = new Intent(context, MusicService.class);
                        context.startService(service);
                    }


                } else {
                    // Wrap from the last song back to the first.
                    MainApplication.currentIndex = 0;


                    if ((MainApplication.musicHandler.obtainMessage()) != null) {
                        MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
                    } else {
                        Intent service = new Intent(context, MusicService.class);
                        context.startService(service);
                    }
                }

            } else {
                // With a handler present but an empty in-memory queue, the queue is reloaded from
                // storage and stepped as in the handler-less branch, then the handler is posted
                // to. If the reloaded list is empty too, size() - 1 is -1 and the index ends at 0.
                List<Song> songList = PlayerUtils.getSelectedList(context);
                if (songList != null) {
                    logVerbose("After Null SongList Size : " + songList.size());
                    MainApplication.songList = songList;

                    int songPosition = PlayerUtils.getSelectedPosition(context);

                    if (songPosition > MainApplication.songList.size()) {
                        songPosition = 0;
                    }

                    MainApplication.currentIndex = songPosition;

                    if (MainApplication.currentIndex < MainApplication.songList.size() - 1) {
                        MainApplication.currentIndex = MainApplication.currentIndex + 1;
                    } else {
                        MainApplication.currentIndex = 0;
                    }

                    logVerbose("After Null Song Position : " + MainApplication.currentIndex);

                    // musicHandler is non-null here, because the null case was taken by the
                    // earlier branch.
                    if ((MainApplication.musicHandler.obtainMessage()) != null) {
                        MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
                    } else {
                        Intent service = new Intent(context, MusicService.class);
                        context.startService(service);
                    }

                }
            }
        }


    }


    /**
     * Mirror of next that steps back, wrapping from 0 to the last index. Unlike next, the list is
     * loaded and logged before the service check, and nothing is started without one.
     */
    public static void previous(Context context) {


        logVerbose("Controls.previousControl Called");

        // Service state is read first, but the service is started only after a queue has loaded.
        boolean isServiceRunning = PlayerUtils.isServiceRunning(MusicService.class.getName(), context);
        if (MainApplication.songList == null) {
            MainApplication.songList = PlayerUtils.getSelectedList(context);
        }
        if (MainApplication.songList == null) {
            return;
        }

        logVerbose("SongList Size : " + MainApplication.songList.size());
        logVerbose("Current Song Number : " + MainApplication.currentIndex);
        logVerbose("sendMessage.Service Running : " + isServiceRunning);

        // Cleared only once a queue exists, unlike next, which clears it first.
        MainApplication.isPaused = false;
        if (isServiceRunning == false) {

            Intent service = new Intent(context, MusicService.class);
            context.startService(service);
            isServiceRunning = true;

        }
        if (isServiceRunning) {

            // With no song-change handler, the saved list and position are reloaded, stepped back,
            // and the service is started. With 5 songs: saved 3 gives 2, saved 0 gives 4, and
            // saved 5, which passes the check below, gives 4.
            if (MainApplication.musicHandler == null) {
                logVerbose("SONG_CHANGE_HANDLER is Null");
                List<Song> songList = PlayerUtils.getSelectedList(context);
                if (songList != null) {
                    logVerbose("After Null SongList Size : " + songList.size());
                    MainApplication.songList = songList;

                    int songPosition = PlayerUtils.getSelectedPosition(context);
                    if (songPosition > MainApplication.songList.size()) {
                        songPosition = 0;
                    }

                    MainApplication.currentIndex = songPosition;

                    if (MainApplication.currentIndex > 0) {
                        MainApplication.currentIndex = MainApplication.currentIndex - 1;
                    } else {
                        MainApplication.currentIndex = MainApplication.songList.size() - 1;
                    }

                    logVerbose("After Null Song Position : " + MainApplication.currentIndex);

                    Intent service = new Intent(context, MusicService.class);
                    context.startService(service);
                }

            } else if (MainApplication.songList.size() > 0) {

                if (MainApplication.currentIndex > 0) {
                    MainApplication.currentIndex = MainApplication.currentIndex - 1;

                    if ((MainApplication.musicHandler.obtainMessage()) != null) {
                        MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
                    } else {
                        Intent service = new Intent(context, MusicService.class);
                        context.startService(service);
                    }
                } else {
                    MainApplication.currentIndex = MainApplication.songList.size() - 1;
                    if ((MainApplication.musicHandler.obtainMessage()) != null) {
                        MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
                    } else {
                        Intent service = new Intent(context, MusicService.class);
                        // Only this fallback stops the service before starting it again; the
                        // others just start it.
                        context.stopService(service);
                        context.startService(service);
                    }
                }
            } else {

                // With an empty in-memory queue and a handler present, the queue is reloaded from
                // storage, stepped back, and the handler is posted to.
                List<Song> songList = PlayerUtils.getSelectedList(context);
                if (songList != null) {
                    logVerbose("After Null SongList Size : " + songList.size());
                    MainApplication.songList = songList;

                    int songPosition = PlayerUtils.getSelectedPosition(context);
                    if (songPosition > MainApplication.songList.size()) {
                        songPosition = 0;
                    }

                    MainApplication.currentIndex = songPosition;

                    if (MainApplication.currentIndex > 0) {
                        MainApplication.currentIndex = MainApplication.currentIndex - 1;
                    } else {
                        MainApplication.currentIndex = MainApplication.songList.size() - 1;
                    }

                    logVerbose("After Null Song Position : " + MainApplication.currentIndex);

                    if ((MainApplication.musicHandler.obtainMessage()) != null) {
                        MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
                    } else {
                        Intent service = new Intent(context, MusicService.class);
                        context.startService(service);
                    }

                }
            }
        }
    }

    /**
     * With no play/pause handler, this loads the stored selection and starts the service.
     * Otherwise it posts msg to the handler. With no queue in memory or saved, it does nothing.
     */
    private static void sendMessage(String msg, Context context) {

        // A null queue is filled from the saved selection before anything else.
        if (MainApplication.songList == null) {
            MainApplication.songList = PlayerUtils.getSelectedList(context);
        }
        if (MainApplication.songList == null) {
            return;
        }

        logTrace("Controls.sendMessage Called : " + msg);
        logTrace("SongList Size : " + MainApplication.songList.size());
        logTrace("Current Song Number : " + MainApplication.currentIndex);
        // The service check here only feeds the log; the branches below depend on notifyHandler
        // alone.
        logVerbose("sendMessage.Service Running : " + PlayerUtils.isServiceRunning(MusicService.class.getName(), context));

        // Without a play/pause handler, msg is not used: play and pause both reset the queue to
        // the saved one and start the service.
        if (MainApplication.notifyHandler == null) {
            logVerbose("PLAY_PAUSE_HANDLER is Null");

            List<Song> songList = PlayerUtils.getSelectedList(context);
            if (songList != null) {
                // Cleared only on this path and only when a saved list exists; the handler path
                // leaves isPaused unchanged.
                MainApplication.isPaused = false;
                logVerbose("After Null SongList Size : " + songList.size());
                MainApplication.songList = songList;

                // The saved position, not the in-memory currentIndex, picks the song, so an index
                // moved by next or previous is replaced here.
                int songPosition = PlayerUtils.getSelectedPosition(context);

                // A position past the last song is reset to the first, since no wrap step follows
                // here as it does in next and previous.
                if (songPosition >= MainApplication.songList.size()) {
                    songPosition = 0;
                }

                // With 4 songs, a saved position of 4 becomes 0, while 3 stays 3.
                MainApplication.currentIndex = songPosition;
                logVerbose("After Null Song Position : " + MainApplication.currentIndex);

                // A failure to start the service is logged and swallowed, so the caller never sees
                // it.
                try {
                    Intent service = new Intent(context, MusicService.class);
                    context.startService(service);

                } catch (Exception e) {
                    logVerbose("Controls.PlayControl.Exception : " + e.getMessage());
                }
            }

        } else if (msg != null) {

            try {
                // The message's what is 0 and its obj is the msg string.
                Message message = MainApplication.notifyHandler.obtainMessage(0, msg);
                MainApplication.notifyHandler.sendMessage(message);
            } catch (Exception e) {
                logVerbose("Controls.PlayControl.Exception : " + e.getMessage());
            }

        } else {
            // Reached only when msg is null: the service is started without any message.
            Intent service = new Intent(context, MusicService.class);
            context.startService(service);
        }
    }

}
