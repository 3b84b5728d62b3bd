/*
 * Shows the songs of one genre and plays a tapped one. setupList reads the genre name under the
 * "SelectedGenres" argument, looks it up in MainApplication.getGenreSongs(), and binds that list
 * through a SongAdapter kept in a static field for refresh(). A tap writes the list, index and
 * play flags into MainApplication. It then starts MusicService, stops and restarts it, or sends
 * its handler an empty message, and finally redraws HomeActivity and DetailsActivity.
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
import java.util.Map;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.SongAdapter;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;

public class GenreSongFragment extends android.support.v4.app.Fragment
{
   /**
    * Static; refresh() notifies only the adapter of the last instance that bound a list, and does
    * nothing while this is null.
    */
   private static mp3player.music.audioplayer.player.adapter.SongAdapter songAdapter = null;

   public static void refresh()
   {
      if ( songAdapter != null )
      {
         songAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Each step stops quietly on a missing value: no arguments, no "SelectedGenres" key, no genre
    * map or no list for that name all leave the list view unbound and songAdapter unchanged.
    */
   private void setupList( View view )
   {
      mp3player.music.audioplayer.player.utils.PlayerUtils.recordRateAttempt( true );
      final Context context = getActivity().getApplicationContext();
      final ListView listView = ( ListView ) view.findViewById( R.id.song_listview );
      final Bundle bundle = getArguments();

      if ( bundle != null )
      {
         String selectedGenre = bundle.getString( "SelectedGenres" );

         if ( selectedGenre != null )
         {
            final Map<String, List<mp3player.music.audioplayer.player.model.Song>> genreMap = MainApplication.getGenreSongs();

            if ( genreMap != null )
            {
               final List<Song> songs = genreMap.get( selectedGenre );

               if ( songs != null )
               {
                  songAdapter = new SongAdapter( songs, context, getActivity(), null, true );
                  listView.setAdapter( songAdapter );
                  listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
                  {
                     @Override
                     public void onItemClick( AdapterView< ? > a_parent, View view, final int a_position, long a_id )
                     {
                        // Set before the service is started or signalled, since the message sent
                        // below carries no song data. songList is the list bound to the adapter,
                        // so tapping the fourth row stores currentIndex 3 as an index into it.
                        MainApplication.songList = songs;
                        MainApplication.isPaused = false;
                        MainApplication.isSongChanged = true;
                        MainApplication.currentIndex = a_position;

                        // Start (or restart) the service if needed, otherwise signal its handler to play the chosen song
                        if ( ! mp3player.music.audioplayer.player.utils.PlayerUtils.isServiceRunning( MusicService.class.getName(), context ) )
                        {
                           Intent intent = new Intent( context, MusicService.class );
                           context.startService( intent );
                        }
                        else if ( MainApplication.musicHandler == null )
                        {
                           // With the service running but no handler available, stopService is
                           // called before startService, so the start request follows a stop of
                           // the same service.
                           Intent intent = new Intent( context, MusicService.class );
                           context.stopService( intent );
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
                              // The same stop-then-start as above, used when the handler yields no
                              // message.
                              Intent intent = new Intent( context, MusicService.class );
                              context.stopService( intent );
                              context.startService( intent );
                           }
                        }

                        // These run after every tap, whichever branch above was taken, so both
                        // activities redraw from the fields just set.
                        HomeActivity.updateUI();
                        HomeActivity.refreshPlayerState();
                        DetailsActivity.updateSongInfo();
                        DetailsActivity.updateControls();
                     }
                  } );
               }
            }
         }
      }
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      // attachToRoot is false because the fragment framework attaches the returned view; setupList
      // needs it to find song_listview.
      View view = inflater.inflate( R.layout.fragment_all_song, container, false );
      setupList( view );
      return view;
   }
}
