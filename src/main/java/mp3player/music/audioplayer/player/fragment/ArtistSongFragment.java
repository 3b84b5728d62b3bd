/*
 * Shows the songs of one artist and starts playback of a tapped song. onCreateView inflates the
 * shared song-list layout, and setupList looks up the artist named by the "SelectedArtist"
 * argument in MainApplication.getArtistSongs(). It binds that list through a SongAdapter held in a
 * static field, so refresh() can redraw it from elsewhere. A tap first writes the list, index and
 * play flags into MainApplication's static fields. It then either starts MusicService or sends its
 * handler an empty message, and finally asks HomeActivity and DetailsActivity to redraw.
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

public class ArtistSongFragment extends android.support.v4.app.Fragment
{
   /**
    * Static, so it holds the adapter of whichever instance built a list most recently; refresh()
    * reaches only that one, and the field stays null until some list has been bound.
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
    * Each lookup step stops quietly on a missing value: no arguments, no "SelectedArtist" key, no
    * artist map or no entry for that name all leave the list view without an adapter and
    * songAdapter holding whatever it held before.
    */
   private void setupList( View view )
   {
      mp3player.music.audioplayer.player.utils.PlayerUtils.recordRateAttempt( true );
      final Context context = getActivity().getApplicationContext();
      final ListView listView = ( ListView ) view.findViewById( R.id.song_listview );
      final Bundle bundle = getArguments();

      if ( bundle != null )
      {
         String selectedArtist = bundle.getString( "SelectedArtist" );

         if ( selectedArtist != null )
         {
            final Map<String, List<mp3player.music.audioplayer.player.model.Song>> artistMap = MainApplication.getArtistSongs();

            if ( artistMap != null )
            {
               final List<Song> songs = artistMap.get( selectedArtist );

               if ( songs != null )
               {
                  songAdapter = new SongAdapter( songs, context, getActivity(), null, true );
                  listView.setAdapter( songAdapter );
                  listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
                  {
                     @Override
                     public void onItemClick( AdapterView< ? > a_parent, View view, final int a_position, long a_id )
                     {
                        // The list and index are set before the service is started or signalled
                        // below, because the message sent there carries no song data of its own.
                        // songList is the same list bound to the adapter, so tapping the third row
                        // stores currentIndex 2 as an index into it.
                        MainApplication.songList = songs;
                        MainApplication.isPaused = false;
                        MainApplication.isSongChanged = true;
                        MainApplication.currentIndex = a_position;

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
      // attachToRoot is false because the fragment framework attaches the returned view itself;
      // setupList needs this inflated view to find song_listview.
      View view = inflater.inflate( R.layout.fragment_all_song, container, false );
      setupList( view );
      return view;
   }
}
