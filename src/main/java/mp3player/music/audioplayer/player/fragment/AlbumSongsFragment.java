/*
 * Lists the songs of the album named by the "SelectedAlbum" argument, taken from
 * MainApplication.getAlbumSongs. Tapping a row makes that album's list the queue, with the row's
 * position as currentIndex. It then starts MusicService, restarts it, or posts an empty message to
 * musicHandler, and finally calls the static refresh hooks on HomeActivity and DetailsActivity.
 * The adapter is held statically so refreshAdapter can redraw it from anywhere.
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
import java.util.Map;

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
public class AlbumSongsFragment extends Fragment {

    /**
     * Static, so it holds the adapter of whichever instance built its list last.
     */
    private static SongAdapter songAdapter = null;

    /**
     * Does nothing until a list has been built.
     */
    public static void refreshAdapter() {

        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void loadAlbumSongs(View view) {

        PlayerUtils.recordRateAttempt(true);

        final Context context = getActivity().getApplicationContext();

        ListView songListView = (ListView) view.findViewById(R.id.song_listview);

        Bundle bundle = getArguments();
        // A missing argument bundle, album name, map or album entry leaves the list without an
        // adapter or click listener.
        if (bundle != null) {

            String selectedSongAlbumName = bundle.getString("SelectedAlbum");

            if (selectedSongAlbumName != null) {

                final Map<String, List<Song>> albumSongs = MainApplication.getAlbumSongs();
                if (albumSongs != null) {

                    final List<Song> songs = albumSongs.get(selectedSongAlbumName);

                    if (songs != null) {
                        songAdapter = new SongAdapter(songs, context, getActivity(), null, true);

                        songListView.setAdapter(songAdapter);


                        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                                // The queue becomes the same list object the adapter shows, and
                                // position is used directly as its index.
                                MainApplication.songList = songs;
                                MainApplication.isPaused = false;
                                MainApplication.isSongChanged = true;
                                MainApplication.currentIndex = position;
                                Intent service = null;

                                // The message carries no data, so the fields set above must come
                                // before any dispatch. A running service with no handler is
                                // stopped and started again.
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

                                // Called on every tap, whichever dispatch path ran.
                                HomeActivity.updateUI();
                                HomeActivity.refreshPlayerState();
                                DetailsActivity.updateSongInfo();
                                DetailsActivity.updateControls();

                            }
                        });


                    }

                }
            }

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_song, container, false);
        loadAlbumSongs(view);
        return view;
    }

}
