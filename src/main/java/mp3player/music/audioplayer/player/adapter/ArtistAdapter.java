package mp3player.music.audioplayer.player.adapter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The artist grid: a tap opens the artist's songs ("ArtistSongFragment", "SelectedArtist").
 */
public class ArtistAdapter extends AlbumGridAdapter {

    public ArtistAdapter(List<String> names, List<Integer> albumIds, Context context, Activity activity) {
        super(names, albumIds, context, activity, "ArtistSongFragment", "SelectedArtist");
    }
}
