/*
 * Shows a grid of genres from MainApplication.getGenreSongs(), one cell per genre that has at
 * least one song, in the TreeMap's key order. Each cell gets the genre name and the album id of
 * that genre's first song, passed to AlbumGridAdapter as two parallel lists.
 */
package mp3player.music.audioplayer.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.AlbumGridAdapter;
import mp3player.music.audioplayer.player.model.Song;

public class GenreFragment extends android.support.v4.app.Fragment
{
   /**
    * Per instance, unlike the song fragments' static adapters; it is set only when the genre map
    * is non-null.
    */
   private AlbumGridAdapter albumAdapter = null;

   private void setupGrid( View view )
   {
      mp3player.music.audioplayer.player.utils.PlayerUtils.recordRateAttempt( true );
      final TreeMap<String, List<mp3player.music.audioplayer.player.model.Song>> treemap = MainApplication.getGenreSongs();

      if ( treemap != null )
      {
         final List<String> genreNames = new ArrayList<String>();
         final List<Integer> albumIds = new ArrayList<Integer>();

         if ( treemap != null )
         {
            for ( String key : treemap.keySet() )
            {
               mp3player.music.audioplayer.player.utils.PlayerUtils.logVerbose( "Key : " + key );
               List<Song> collection = treemap.get( key );

               // Null or empty genre lists are skipped, so genreNames and albumIds stay the same
               // length and index-aligned.
               if ( collection != null && collection.size() > 0 )
               {
                  // The first song's album stands for the whole genre; the other songs' albums are
                  // not consulted.
                  int albumId = treemap.get( key ).get( 0 ).getAlbumId();
                  genreNames.add( key );
                  albumIds.add( albumId );
               }
            }
         }

         GridView gridView = ( GridView ) view.findViewById( R.id.grid );
         albumAdapter = new AlbumGridAdapter( genreNames, albumIds, getActivity().getApplicationContext(), getActivity() );
         gridView.setAdapter( albumAdapter );
      }
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      // Uses the grid layout, whose view with id grid setupGrid looks up.
      View view = inflater.inflate( R.layout.fragment_album, container, false );
      setupGrid( view );
      return view;
   }
}
