/*
 * Filters the cached albums, artists and songs by the text in the search box and gives the results
 * to a SearchAdapter as one flat list. performSearch runs on every text change, and once during
 * setup when a query was saved. Each query is stored in MainApplication.searchQuery, so reopening
 * the screen restores it. Groups always come in the order albums, artists, songs, and each has a
 * header item only when it has matches. The adapter also receives the matching Song objects on
 * their own.
 */
package mp3player.music.audioplayer.player.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.adapter.SearchAdapter;
import mp3player.music.audioplayer.player.model.SearchItem;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

public class SearchFragment extends android.support.v4.app.Fragment {

   /**
    * Static so refreshAdapter can reach it; each initViews replaces it with a new adapter over an
    * empty list.
    */
   private static SearchAdapter searchAdapter = null;

   private EditText searchEditText = null;
   private RecyclerView songRecyclerView = null;
    private ImageLoader imageLoader;

   public static void refreshAdapter() {
      if(searchAdapter != null) {
         searchAdapter.notifyDataSetChanged();
      }
   }

   private void initViews(View rootView) {
       imageLoader = ImageLoader.getInstance();
       imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
      PlayerUtils.recordRateAttempt(true);
      songRecyclerView = (RecyclerView)rootView.findViewById(R.id.song_listview);
      ArrayList<SearchItem> searchItems = new ArrayList<SearchItem>();
      searchAdapter = new SearchAdapter(searchItems, getActivity());
      final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      songRecyclerView.setLayoutManager(mLayoutManager);
      songRecyclerView.setItemAnimator(new DefaultItemAnimator());
      songRecyclerView.setAdapter(searchAdapter);
      searchEditText = (EditText)rootView.findViewById(R.id.search_edittext);

      // The saved text is set before the TextWatcher is added, so setting it runs no search by
      // itself and performSearch is called directly. A null saved query leaves the list empty.
      if(MainApplication.searchQuery != null) {
         searchEditText.setText(MainApplication.searchQuery);
         performSearch();
      }

      searchEditText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      });

      searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            return false;
         }
      });

      searchEditText.addTextChangedListener(new TextWatcher() {

         @Override
         public void afterTextChanged(Editable s) {
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start,
                                       int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start,
                                   int before, int count) {
            // Runs on each keystroke and rebuilds all results from scratch. Clearing the box
            // passes empty lists, which empties the adapter.
            performSearch();
         }
      });

   }

   // item types: 0 header, 1 album, 2 artist, 3 song
   private void performSearch() {

      List<SearchItem> allItems = new ArrayList<SearchItem>();

      List<SearchItem> albums = new ArrayList<SearchItem>();
      List<SearchItem> artists = new ArrayList<SearchItem>();
      List<SearchItem> songs = new ArrayList<SearchItem>();

      List<Song> filterSongs = new ArrayList<Song>();

      String queryString = (searchEditText.getText().toString());
      // Stored before any filtering, so even an empty string replaces the saved query.
      MainApplication.searchQuery = queryString;

      allItems.clear();

      albums.clear();
      songs.clear();
      artists.clear();
      filterSongs.clear();

      // With empty text every group is skipped, and the adapter gets two empty lists.
      if(queryString.length() > 0) {

         // album search
         TreeMap<String, List<Song>> albumMap = MainApplication.getAlbumSongs();
         if(albumMap != null) {
            for(String keys : albumMap.keySet()) {
               PlayerUtils.logVerbose("Key : " + keys);
               List<Song> albumSongs = albumMap.get(keys);
               if(albumSongs != null && albumSongs.size() > 0) {

                  boolean found = false;
                  // Pattern.quote makes the query match literally, so "." or "(" is not read as
                  // regex syntax. CASE_INSENSITIVE lets "rock" match the key "Classic Rock". The
                  // loop breaks on the first find, so it works as a single find.
                  Pattern p = Pattern.compile(Pattern.quote(queryString),
                          Pattern.CASE_INSENSITIVE);
                  Matcher m = p.matcher(keys);
                  while (m.find()) {
                     found = true;
                     break;
                  }
                  if(found) {
                     // The album's first song stands for the whole album, and its song count goes
                     // in the third argument, e.g. 12 for a 12-song album. Artists put their count
                     // in the fourth argument instead.
                     Song song = albumMap.get(keys).get(0);
                     SearchItem searchItem = new SearchItem(song, 1, albumMap.get(keys).size(), -1);
                     albums.add(searchItem);
                  }

               }
            }
         }
         if(albums.size() > 0)
         {
            // Header items wrap a Song built from the group title alone, with both counts set to
            // -1.
            Song song = new Song("Album");
            SearchItem searchItem = new SearchItem(song, 0, -1, -1);
            allItems.add(searchItem);
            allItems.addAll(albums);
         }

         // artist search
         TreeMap<String, List<Song>> artistMap = MainApplication.getArtistSongs();
         if(artistMap != null) {
            for(String keys : artistMap.keySet()) {
               PlayerUtils.logVerbose("Key : " + keys);
               List<Song> artistSongs = artistMap.get(keys);
               if(artistSongs != null && artistSongs.size() > 0) {
                  boolean found = false;
                  Pattern p = Pattern.compile(Pattern.quote(queryString),
                          Pattern.CASE_INSENSITIVE);
                  Matcher m = p.matcher(keys);
                  while (m.find()) {
                     found = true;
                     break;
                  }
                  if(found) {
                     Song song = artistMap.get(keys).get(0);
                     SearchItem searchItem = new SearchItem(song, 2, -1, artistMap.get(keys).size());
                     artists.add(searchItem);
                  }
               }
            }
         }
         if(artists.size() > 0)
         {
            Song song = new Song("Artist");
            SearchItem searchItem = new SearchItem(song, 0, -1, -1);
            allItems.add(searchItem);
            allItems.addAll(artists);
         }

         // song search

         List<Song> allSongs = MainApplication.getAllSongs();
         if(allSongs != null) {
            for(int i = 0; i < allSongs.size(); i++) {
               String songName = allSongs.get(i).getTitle();
               if(songName != null) {
                  String lowerCaseSongName = songName.toLowerCase();
                  // A title matches as written or with both sides in lower case, so "love" finds
                  // "Lovely" and "GLOVE". contains compares literally, so no quoting is needed
                  // here.
                  if(songName.contains(queryString) || lowerCaseSongName.contains(queryString.toLowerCase())) {
                     PlayerUtils.logTrace("Search Song Name : " + songName);
                     SearchItem searchItem = new SearchItem(allSongs.get(i), 3, -1, -1);
                     songs.add(searchItem);

                     // filterSongs holds only the matched Song objects, in the order of the
                     // all-songs list, with no headers, albums or artists.
                     filterSongs.add(allSongs.get(i));
                  }
               }
            }
         }

         if(songs.size() > 0)
         {
            Song song = new Song("Song");
            SearchItem searchItem = new SearchItem(song, 0, -1, -1);
            allItems.add(searchItem);
            allItems.addAll(songs);
         }
      }

      searchAdapter.setItems(allItems);

      searchAdapter.setSongs(filterSongs);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_search, container, false);
      initViews(rootView);
      return rootView;
   }
}
