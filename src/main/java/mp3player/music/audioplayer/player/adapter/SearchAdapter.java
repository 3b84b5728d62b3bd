package mp3player.music.audioplayer.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.ArrayList;
import java.util.List;

import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.fragment.AlbumSongsFragment;
import mp3player.music.audioplayer.player.fragment.ArtistSongFragment;
import mp3player.music.audioplayer.player.model.SearchItem;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * Search results, one row kind per SearchItem type: 0 header (the song's title), 1 album and
 * 2 artist (name and song count; a tap opens its DetailsActivity page), 3 song (title and artist;
 * a tap plays it with the songs given to setSongs as the queue).
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchItem> items;
    private List<Song> songs = new ArrayList<Song>();
    private Activity activity;

    public SearchAdapter(ArrayList<SearchItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setItems(List<SearchItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The matched songs in the order of the song rows; they become the queue when one is tapped.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        if (viewType == 0) {
            layout = R.layout.custom_search_header_row;
        } else if (viewType == 3) {
            layout = R.layout.custom_song_row;
        } else {
            layout = R.layout.custom_search_group_row;
        }
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final SearchItem item = items.get(position);
        final Song song = item.getSong();

        if (item.getType() == 0) {
            holder.headerTextView.setText(song.getTitle());
        } else if (item.getType() == 1) {
            holder.nameTextView.setText(mapKey(song.getAlbum()));
            holder.countTextView.setText(countText(item.getAlbumCount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(new AlbumSongsFragment(), "AlbumSongFragment", "SelectedAlbum", mapKey(song.getAlbum()));
                }
            });
        } else if (item.getType() == 2) {
            holder.nameTextView.setText(mapKey(song.getArtist()));
            holder.countTextView.setText(countText(item.getArtistCount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(new ArtistSongFragment(), "ArtistSongFragment", "SelectedArtist", mapKey(song.getArtist()));
                }
            });
        } else {
            holder.titleTextView.setText(song.getTitle());
            holder.artistTextView.setText(song.getArtist());
            holder.durationTextView.setText(song.getDuration());
            if (song.getId() == PlayerUtils.getPlayingSongId()) {
                holder.titleTextView.setTextColor(activity.getResources().getColor(R.color.orange));
            } else {
                holder.titleTextView.setTextColor(Color.WHITE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSong(song);
                }
            });
        }
    }

    private static String countText(int count) {
        return count + (count == 1 ? " Song" : " Songs");
    }

    /**
     * The album and artist maps' key for a name, also shown as the tabs show it:
     * MainApplication.scanSongs upper-cases the first letter of names longer than one character.
     */
    private static String mapKey(String name) {
        if (name.length() > 1) {
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        return name;
    }

    /**
     * Shows the page in the search page's own DetailsActivity, on the back stack so Back returns
     * to the results; a second DetailsActivity would take over its static mini-player views.
     */
    private void openPage(Fragment page, String pageName, String nameKey, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(nameKey, name);
        page.setArguments(bundle);
        ((DetailsActivity) activity).showFragment(page, true, pageName);
    }

    /**
     * Plays song with the matched songs as the queue, as the song lists do on a row tap.
     */
    private void playSong(Song song) {
        Context context = activity.getApplicationContext();
        MainApplication.songList = songs;
        MainApplication.isPaused = false;
        MainApplication.isSongChanged = true;
        MainApplication.currentIndex = songs.indexOf(song);

        Intent service = new Intent(context, MusicService.class);
        if (!PlayerUtils.isServiceRunning(MusicService.class.getName(), context)) {
            context.startService(service);
        } else if (MainApplication.musicHandler == null) {
            // Stopping first makes the service go through a fresh start.
            context.stopService(service);
            context.startService(service);
        } else {
            MainApplication.musicHandler.sendMessage(MainApplication.musicHandler.obtainMessage());
        }

        HomeActivity.updateUI();
        HomeActivity.refreshPlayerState();
        DetailsActivity.refreshUI();
    }

    /**
     * Holds the views of every row kind; those a kind's layout lacks stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView headerTextView;
        TextView nameTextView;
        TextView countTextView;
        TextView titleTextView;
        TextView artistTextView;
        TextView durationTextView;

        public ViewHolder(View view) {
            super(view);
            headerTextView = (TextView) view.findViewById(R.id.row_header_textview);
            nameTextView = (TextView) view.findViewById(R.id.row_name_textview);
            countTextView = (TextView) view.findViewById(R.id.row_count_textview);
            titleTextView = (TextView) view.findViewById(R.id.row_title_textview);
            artistTextView = (TextView) view.findViewById(R.id.row_artist_textview);
            durationTextView = (TextView) view.findViewById(R.id.row_duration_textview);
        }
    }
}
