package mp3player.music.audioplayer.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;

import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * Rows of a song list: title and artist, and on the right the duration or, when showDuration is
 * false, the song's date. The playing song (PlayerUtils.getPlayingSongId) has an orange title, so
 * notifyDataSetChanged shows a change of song. Row taps are left to the list's item listener.
 * <p>
 * deleteTag "DeleteFavorite" or "DeletePlaylist" gives each row a delete button that removes the
 * song from the favourites, or from playlist MainApplication.selectedPlaylistId, in the database
 * and in the given list itself; null gives none.
 */
public class SongAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Song> songs;
    private Context context;
    private String deleteTag;
    private boolean showDuration;

    public SongAdapter(List<Song> songs, Context context, Activity activity, String deleteTag, boolean showDuration) {
        inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.context = context;
        this.deleteTag = deleteTag;
        this.showDuration = showDuration;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return songs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return songs.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.custom_song_row, viewGroup, false);
            holder.titleTextView = (TextView) view.findViewById(R.id.row_title_textview);
            holder.artistTextView = (TextView) view.findViewById(R.id.row_artist_textview);
            holder.durationTextView = (TextView) view.findViewById(R.id.row_duration_textview);
            holder.deleteButton = (Button) view.findViewById(R.id.row_delete_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Song song = songs.get(i);
        holder.titleTextView.setText(song.getTitle());
        holder.artistTextView.setText(song.getArtist());
        holder.durationTextView.setText(showDuration ? song.getDuration() : song.getDate());

        if (song.getId() == PlayerUtils.getPlayingSongId()) {
            holder.titleTextView.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.titleTextView.setTextColor(Color.WHITE);
        }

        if (deleteTag == null) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteTag.equals("DeleteFavorite")) {
                        PlaylistDatabase.removeFromFavorites(song.getId(), context);
                    } else if (deleteTag.equals("DeletePlaylist")) {
                        PlaylistDatabase.removeSongFromPlaylist(song.getId(), MainApplication.selectedPlaylistId + "", context);
                    }
                    // The list is the caller's own (MainApplication's), so this updates it too.
                    songs.remove(song);
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    public class ViewHolder {
        TextView titleTextView;
        TextView artistTextView;
        TextView durationTextView;
        Button deleteButton;
    }
}
