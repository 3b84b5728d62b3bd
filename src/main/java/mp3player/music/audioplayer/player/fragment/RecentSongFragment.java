/*
 * Lists recently played songs from MainApplication and plays a tapped one with the same service
 * handoff as the playlist song screen. The queue it hands over is a copy of the recent list. In
 * onResume, if the cached recent list is null or empty, the fragment asks MainApplication to
 * reload recent plays and rebuilds the list on the current view. The adapter sits in a static
 * field so refreshAdapter can redraw it from elsewhere.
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

import java.util.ArrayList;
import java.util.List;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.SongAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class RecentSongFragment extends android.support.v4.app.Fragment {

   /**
    * Replaced each time loadRecentSongs runs; refreshAdapter does nothing before the first build.
    */
   private static SongAdapter recentSongAdapter = null;

   public static void refreshAdapter() {
      if(recentSongAdapter != null) {
         recentSongAdapter.notifyDataSetChanged();
      }
   }

   private void loadRecentSongs(View rootView) {
      PlayerUtils.recordRateAttempt(true);
      final Context context = getActivity().getApplicationContext();
      ListView songListview = (ListView)rootView.findViewById(R.id.song_listview);
      // A null list leaves the ListView with no adapter and no click handling. An empty list gets
      // an adapter with no rows.
      final List<Song> songs = MainApplication.getRecentSongs();
      if(songs != null) {
         getResources().getString(R.string.recent_play, songs.size());
         recentSongAdapter = new SongAdapter(songs, context, getActivity(), null, false);
         songListview.setAdapter(recentSongAdapter);

         songListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Same handoff as the playlist screen: state fields first, then start, restart or
               // message the service, then refresh both activities.
               // A copy: each play refills the recent list, which must not shift the queue.
               MainApplication.songList = new ArrayList<Song>(songs);
               MainApplication.isPaused = false;
               MainApplication.isSongChanged = true;
               // The position indexes the copied queue, which has the adapter's order at the
               // moment of the tap; for example, the first row gives currentIndex 0.
               MainApplication.currentIndex = position;
               if (!PlayerUtils.isServiceRunning(MusicService.class.getName(), context)) {
                  Intent serviceIntent = new Intent(context, MusicService.class);
                  context.startService(serviceIntent);
               }
               else {
                  if (MainApplication.musicHandler == null) {
                     Intent serviceIntent = new Intent(context, MusicService.class);
                     context.stopService(serviceIntent);
                     context.startService(serviceIntent);
                  }
                  else {
                     // If obtainMessage returns null, the service is stopped and started instead
                     // of being messaged.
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

   @Override
   public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_all_song, container, false);
      loadRecentSongs(rootView);
      return rootView;
   }
   
   @Override
   public void onResume() {
      super.onResume();
      // Reloads the recent list only when it is null or empty, then binds it to this view again,
      // as the view may have been built with none.
      boolean needToRefresh = false;
      // refresh our data lists if there's something amiss
      if(MainApplication.getRecentSongs() == null
         || MainApplication.getRecentSongs().size() == 0) {
         needToRefresh = true;
      }
      if(needToRefresh) {
         MainApplication.loadRecentPlays(getActivity());
         // onResume runs after onCreateView, so getView returns the view built there. The new
         // adapter replaces the earlier one in the static field.
         loadRecentSongs(getView());
      }
   }

}
