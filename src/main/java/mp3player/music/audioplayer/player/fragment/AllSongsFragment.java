/*
 * Lists every song from MainApplication.getAllSongs and plays the tapped one. The whole list
 * becomes the queue with the row's position as currentIndex, then MusicService is started,
 * restarted, or sent an empty message on musicHandler, and the static refresh hooks of
 * HomeActivity and DetailsActivity run. The adapter is kept statically so refreshAdapter can
 * redraw it from elsewhere. Unlike the album and artist grids, nothing is rebuilt on resume.
 */
package mp3player.music.audioplayer.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;

import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.SongAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class AllSongsFragment extends Fragment {

    /**
     * Static and shared across instances, so it holds the adapter built most recently.
     */
    private static SongAdapter songAdapter = null;

    public static void refreshAdapter() {

        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void loadAllSongs(final View view) {

        PlayerUtils.recordRateAttempt(true);

        final Context context = getActivity().getApplicationContext();
        ListView songListView = (ListView) view.findViewById(R.id.song_listview);


        final List<Song> songs = MainApplication.getAllSongs();

        // A null or empty list leaves the view with no adapter.
        if (songs != null && songs.size() > 0) {
            songAdapter = new SongAdapter(songs, context, getActivity(), null, true);

            songListView.setAdapter(songAdapter);
        }


        // Attached in every case, but with no adapter the list has no rows, so it fires only when
        // songs held at least one song.
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MainApplication.songList = songs;
                MainApplication.isPaused = false;
                MainApplication.currentIndex = position;
                MainApplication.isSongChanged = true;
                PlayerUtils.logVerbose("Song Position : " + MainApplication.currentIndex);
                PlayerUtils.logVerbose("Song Paused : " + MainApplication.isPaused);
                PlayerUtils.logVerbose("Song List Size : " + MainApplication.songList.size());
                Intent service = null;


                // The empty message carries nothing, so the fields above must be set first. A
                // running service without a handler is stopped and started again.
                if (!PlayerUtils.isServiceRunning(MusicService.class.getName(), context)) {
                    service = new Intent(context, MusicService.class);
                    context.startService(service);

                } else if (MainApplication.musicHandler == null) {

                    service = new Intent(context, MusicService.class);
                    context.stopService(service);
                    context.startService(service);


                } else if ((MainApplication.musicHandler.obtainMessage()) != null) {
                    MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());

                } else {

                    service = new Intent(context, MusicService.class);
                    context.stopService(service);
                    context.startService(service);
                }

                // Runs after every tap, whichever path ran.
                HomeActivity.updateUI();
                HomeActivity.refreshPlayerState();
                DetailsActivity.updateSongInfo();
                DetailsActivity.updateControls();

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_song, container, false);
        loadAllSongs(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
