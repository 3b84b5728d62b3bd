/*
 * Builds the album grid from MainApplication.getAlbumSongs: one tile per album key that has at
 * least one song, in the TreeMap's sorted key order, each pictured by the album id of its first
 * song. The library version seen at build time is kept, and onResume rebuilds the grid once
 * MainApplication.libraryVersion has moved on.
 */
package mp3player.music.audioplayer.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.AlbumAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

import static mp3player.music.audioplayer.player.utils.PlayerUtils.logVerbose;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlbumFragment extends Fragment {

    private AlbumAdapter albumAdapter = null;

    /**
     * MainApplication.libraryVersion when the grid was built.
     */
    private int libraryVersion;

    private void loadAlbums(View view) {

        PlayerUtils.recordRateAttempt(true);
        TreeMap<String, List<Song>> songs = MainApplication.getAlbumSongs();
        // Taken before the null check, so a null map still counts as built for this version and is
        // not retried until the version changes.
        libraryVersion = MainApplication.libraryVersion;
        if (songs != null) {
            // Parallel lists: the name and image id of one album share an index.
            List<String> albumName = new ArrayList<>();
            List<Integer> albumImageId = new ArrayList<>();

            if (songs != null) {

                for (String key : songs.keySet()) {

                    logVerbose("Key : " + key);
                    List<Song> songDetailList = songs.get(key);

                    // Null or empty entries are skipped for both lists together, which keeps them
                    // aligned.
                    if (songDetailList != null && songDetailList.size() > 0) {

                        int id = songs.get(key).get(0).getAlbumId();
                        albumName.add(key);
                        albumImageId.add(id);
                    }

                }
            }


            GridView gridView = (GridView) view.findViewById(R.id.grid);
            albumAdapter = new AlbumAdapter(albumName, albumImageId, getActivity().getApplicationContext(), getActivity());
            gridView.setAdapter(albumAdapter);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        loadAlbums(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A rescan refilled the maps since the grid was built: build it again from them.
        if (libraryVersion != MainApplication.libraryVersion) {
            // Builds a new adapter on the view from onCreateView, replacing the old one.
            loadAlbums(getView());
        }
    }

}
