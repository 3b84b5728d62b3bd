/*
 * Builds the artist grid from MainApplication.getArtistSongs: one tile per artist key that has at
 * least one song, in sorted key order, pictured by the album id of that artist's first song. It
 * keeps the library version seen at build time and rebuilds in onResume once
 * MainApplication.libraryVersion differs.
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
import mp3player.music.audioplayer.player.adapter.ArtistAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

import static mp3player.music.audioplayer.player.utils.PlayerUtils.logVerbose;

/**
 * A simple {@link Fragment} subclass.
 */
public class ArtistFragment extends Fragment {

    /**
     * Static, unlike the album grid's adapter, so all instances share the one built last.
     */
    private static ArtistAdapter artistAdapter = null;

    /**
     * MainApplication.libraryVersion when the grid was built.
     */
    private int libraryVersion;

    private void loadArtists(View view) {

        PlayerUtils.recordRateAttempt(true);
        TreeMap<String, List<Song>> songs = MainApplication.getArtistSongs();
        // Read before the null check, so a null map is not retried until the version changes.
        libraryVersion = MainApplication.libraryVersion;
        if (songs != null) {
            List<String> artistName = new ArrayList<>();
            List<Integer> artistImageId = new ArrayList<>();

            if (songs != null) {

                for (String key : songs.keySet()) {

                    logVerbose("Key : " + key);
                    List<Song> songDetailList = songs.get(key);

                    if (songDetailList != null && songDetailList.size() > 0) {

                        // An artist's tile image comes from the album id of the first song under
                        // that artist.
                        int id = songs.get(key).get(0).getAlbumId();
                        artistName.add(key);
                        artistImageId.add(id);
                    }

                }
            }


            GridView gridView = (GridView) view.findViewById(R.id.grid);
            artistAdapter = new ArtistAdapter(artistName, artistImageId, getActivity().getApplicationContext(), getActivity());
            gridView.setAdapter(artistAdapter);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the album layout, which supplies the grid id looked up in loadArtists.
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        loadArtists(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A rescan refilled the maps since the grid was built: build it again from them.
        if (libraryVersion != MainApplication.libraryVersion) {
            // Replaces the adapter on the view created in onCreateView.
            loadArtists(getView());
        }
    }

}
