/*
 * Shows the songs of the playlist chosen on the playlist screen, found through the static
 * selectedPlaylistId in MainApplication's cached map of playlist songs. Tapping a song makes that
 * list the playing queue and sets the shared playback fields. It then starts, restarts or messages
 * MusicService, and after that asks both activities to refresh. The adapter sits in a static field
 * so refreshAdapter can redraw it without a reference to this fragment.
 */
package mp3player.music.audioplayer.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.SongAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class PlaylistSongFragment extends android.support.v4.app.Fragment {

   /**
    * Holds the most recently built adapter. refreshAdapter does nothing until loadSongs has found
    * a non-empty playlist.
    */
   private static SongAdapter playlistSongAdapter = null;

   public static void refreshAdapter() {
      if(playlistSongAdapter != null) {
         playlistSongAdapter.notifyDataSetChanged();
      }
   }

   private void loadSongs(View rootView) {
      PlayerUtils.recordRateAttempt(true);
      final Context context = getActivity().getApplicationContext();
      ListView songListview = (ListView)rootView.findViewById(R.id.song_listview);
      int playlistId = MainApplication.selectedPlaylistId;
      // An id of zero or less, a missing map entry or an empty list leaves the ListView with no
      // adapter and no click handling.
      if(playlistId > 0) {
         Map<Integer, List<Song>> songsMap = MainApplication.getPlaylistSongs();
         if(songsMap != null && songsMap.size() > 0) {
            final List<Song> songs = songsMap.get(playlistId);
            if(songs != null && songs.size() > 0) {
               // Recorded as soon as the list is shown, not when a song is played.
               // PlaylistFragment compares against this reference when a playlist is deleted.
               MainApplication.currentPlaylistSongs = songs;
               playlistSongAdapter = new SongAdapter(songs, context, getActivity(), "DeletePlaylist", false);
               songListview.setAdapter(playlistSongAdapter);

               songListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     // The map's own list becomes the queue with no copy, so the queue and the
                     // cached playlist are one object.
                     MainApplication.songList = songs;
                     MainApplication.isPaused = false;
                     MainApplication.isSongChanged = true;
                     // The tapped position indexes the same list, so tapping the third row sets
                     // currentIndex to 2.
                     MainApplication.currentIndex = position;
                     // There are three cases. With no service running, it is started. If it is
                     // running but no handler is set, it is stopped and started again. Otherwise
                     // an empty message goes to the handler. The fields above already hold the new
                     // choice in every case.
                     if (!PlayerUtils.isServiceRunning(MusicService.class.getName(), context)) {
                        Intent serviceIntent = new Intent(context, MusicService.class);
                        context.startService(serviceIntent);
                     } else {
                        if (MainApplication.musicHandler == null) {
                           Intent serviceIntent = new Intent(context, MusicService.class);
                           context.stopService(serviceIntent);
                           context.startService(serviceIntent);
                        } else {
                           if (MainApplication.musicHandler.obtainMessage() != null) {
                              Message msg = MainApplication.musicHandler.obtainMessage();
                              MainApplication.musicHandler.sendMessage(msg);
                           } else {
                              Intent serviceIntent = new Intent(context, MusicService.class);
                              context.stopService(serviceIntent);
                              context.startService(serviceIntent);
                           }
                        }
                     }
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

   @Override
   public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_all_song, container, false);
      loadSongs(rootView);
      return rootView;
   }
}
