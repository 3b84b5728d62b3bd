/*
 * Lists the folders that hold songs and opens one in DetailsActivity when tapped. setupList walks
 * MainApplication.getFolderSongs(), a TreeMap, so folders appear in sorted key order. From it,
 * setupList builds three parallel lists of name, directory path and song count for
 * FolderListAdapter. A tap passes the folder's key as "SelectedFolder" with page
 * "FolderSongFragment", and FolderSongFragment reads that key to find the same songs. The library
 * version is recorded on each build so onResume can rebuild after a rescan.
 */
package mp3player.music.audioplayer.player.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.FolderListAdapter;
import mp3player.music.audioplayer.player.model.Song;

public class FolderFragment extends android.support.v4.app.Fragment
{
   /**
    * MainApplication.libraryVersion when the list was built.
    */
   private int libraryVersion;

   private void setupList( View view )
   {
      mp3player.music.audioplayer.player.utils.PlayerUtils.recordRateAttempt( true );
      final TreeMap<String, List<mp3player.music.audioplayer.player.model.Song>> treemap = MainApplication.getFolderSongs();
      // Recorded before the build, even when the map turns out null, so onResume rebuilds only
      // after a later change to the version.
      libraryVersion = MainApplication.libraryVersion;

      if ( treemap != null )
      {
         final List<String> folderNames = new ArrayList<String>();
         final List<String> folderPaths = new ArrayList<String>();
         final List<Integer> songcount = new ArrayList<Integer>();

         if ( treemap != null )
         {
            for ( String key : treemap.keySet() )
            {
               mp3player.music.audioplayer.player.utils.PlayerUtils.logVerbose( "Key : " + key );
               List<Song> collection = treemap.get( key );

               // Empty folders are skipped, which keeps the three lists the same length and
               // aligned with the rows, so a tap's position indexes folderNames directly.
               if ( collection.size() > 0 )
               {
                  Song song = treemap.get( key ).get( 0 );
                  folderNames.add( key );
                  String songPath = song.getPath();
                  // The directory comes from the first song: for "/sdcard/Music/a.mp3", getParent
                  // gives "/sdcard/Music", and getAbsolutePath leaves an already absolute path
                  // unchanged.
                  songPath = new File( songPath ).getParent();
                  songPath = new File( songPath ).getAbsolutePath();
                  folderPaths.add( songPath );
                  songcount.add( collection.size() );
               }
            }
         }

         ListView listView = ( ListView ) view.findViewById( R.id.song_listview );
         listView.setAdapter( new FolderListAdapter( folderNames, folderPaths, songcount, getActivity().getApplicationContext(), getActivity() ) );
         listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
         {
            @Override
            public void onItemClick( AdapterView< ? > a_parent, View view, int a_position, long id )
            {
               // The map key, not the displayed path, is passed on, since FolderSongFragment looks
               // the songs up by this key in the same map.
               String item = folderNames.get( a_position );
               mp3player.music.audioplayer.player.utils.PlayerUtils.logVerbose( "Folder Name : " + item );
               Bundle bundle = new Bundle();
               bundle.putString( "SelectedFolder", item );
               bundle.putString( "SelectedPage", "FolderSongFragment" );
               Intent intent = new Intent( getActivity(), DetailsActivity.class );
               intent.putExtras( bundle );
               startActivity( intent );
            }
         } );
      }
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
   {
      View view = inflater.inflate( R.layout.fragment_all_song, container, false );
      setupList( view );
      return view;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // A rescan refilled the maps since the list was built: build it again from them.
      if ( libraryVersion != MainApplication.libraryVersion )
      {
         setupList( getView() );
      }
   }
}
