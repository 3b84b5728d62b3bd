package mp3player.music.audioplayer.player.adapter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The album grid: a tap opens the album's songs ("AlbumSongFragment", "SelectedAlbum").
 */
public class AlbumAdapter extends AlbumGridAdapter {

    public AlbumAdapter(List<String> names, List<Integer> albumIds, Context context, Activity activity) {
        super(names, albumIds, context, activity, "AlbumSongFragment", "SelectedAlbum");
    }
}
