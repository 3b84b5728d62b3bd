/*
 * Lists MainApplication's favorite songs and plays a tapped one. setupList binds
 * MainApplication.getFavoriteSongs() to a SongAdapter kept in a static field for refresh(). Its
 * click handler writes the list, index and play flags into MainApplication, then starts
 * MusicService or messages its handler, and then redraws HomeActivity and DetailsActivity.
 * onResume covers a view first built before any favorites were loaded.
 */
package mp3player.music.audioplayer.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.SongAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;

/**
 * Lists the favorite songs. Its adapter gets the "DeleteFavorite" tag and shows no durations.
 */
public class FavoriteSongFragment extends android.support.v4.app.Fragment
{
   /**
    * Static: refresh() notifies the adapter of the last instance that built a list, and does
    * nothing while this is still null.
    */
   private static mp3player.music.audioplayer.player.adapter.SongAdapter songAdapter = null;

   public static void refresh()
   {
      if ( songAdapter != null )
      {
         songAdapter.notifyDataSetChanged();
      }
   }

   private void setupList( View view )
   {
      mp3player.music.audioplayer.player.utils.PlayerUtils.recordRateAttempt( true );
      final Context context = getActivity().getApplicationContext();
      final ListView listView = ( ListView ) view.findViewById( R.id.song_listview );
      // When this is null the list view is left without an adapter; onResume can bind it later,
      // once loadFavorites has run.
      final List<Song> songs = MainApplication.getFavoriteSongs();

      if ( songs != null )
      {
         songAdapter = new SongAdapter( songs, context, getActivity(), "DeleteFavorite", false );
         listView.setAdapter( songAdapter );
         listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
         {
            @Override
            public void onItemClick( AdapterView< ? > a_parent, View view, final int a_position, long a_id )
            {
               // The list and index are set before the service is started or signalled, since the
               // message sent below carries no song data. songList is the very list the adapter
               // shows, so row position 0 becomes currentIndex 0, the first favorite in it.
               MainApplication.songList = songs;
               MainApplication.isPaused = false;
               MainApplication.currentIndex = a_position;
               MainApplication.isSongChanged = true;

               // Start the service if needed, otherwise signal its handler to play the chosen song
               if ( ! mp3player.music.audioplayer.player.utils.PlayerUtils.isServiceRunning( MusicService.class.getName(), context ) )
               {
                  Intent intent = new Intent( context, MusicService.class );
                  context.startService( intent );
               }
               else if ( MainApplication.musicHandler == null )
               {
                  Intent intent = new Intent( context, MusicService.class );
                  context.startService( intent );
               }
               else
               {
                  if ( MainApplication.musicHandler.obtainMessage() != null )
                  {
                     MainApplication.musicHandler.sendMessage( MainApplication.musicHandler.obtainMessage() );
                  }
                  else
                  {
                     Intent intent = new Intent( context, MusicService.class );
                     context.startService( intent );
                  }
               }

               // These run after every tap, whichever branch above was chosen, so both activities
               // redraw from the fields just set.
               HomeActivity.updateUI();
               HomeActivity.refreshPlayerState();
               DetailsActivity.updateSongInfo();
               DetailsActivity.updateControls();
            }
         } );
      }
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      // The layout is the same one the other song lists use; setupList finds song_listview in it.
      View view = inflater.inflate( R.layout.fragment_all_song, container, false );
      setupList( view );
      return view;
   }

   /**
    * Reloads only when no favorites are held, or the held list is empty, and binds the list again,
    * as the view may have been built with none. A non-empty list is kept as it is on every later
    * call.
    */
   @Override
   public void onResume()
   {
      super.onResume();

      if ( MainApplication.getFavoriteSongs() == null || MainApplication.getFavoriteSongs().size() == 0 )
      {
         // Loading must come first because setupList reads getFavoriteSongs(); getView() is the
         // view onCreateView returned.
         MainApplication.loadFavorites( getActivity() );
         setupList( getView() );
      }
   }
}
