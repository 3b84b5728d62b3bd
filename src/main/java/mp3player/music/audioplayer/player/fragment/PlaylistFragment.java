/*
 * Builds a vertical list of playlist rows inside a LinearLayout. A header row opens a create
 * dialog, and one row follows for each non-null Category in MainApplication's playlist list. Each
 * row stores its Category as a view tag, and the edit, delete and open handlers read it back from
 * the clicked view. Create, rename and delete call PlaylistDatabase first. Only on a positive
 * result do they change the cached list and the row views, and on delete also the cached songs and
 * the playback state. Rows are appended to playlistLayout, so loadPlaylists must set that field
 * before any row is added.
 */
package mp3player.music.audioplayer.player.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import billy.bambhaniya.vbbambhaniya.R;
import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.HomeActivity;
import mp3player.music.audioplayer.player.MainApplication;
import mp3player.music.audioplayer.player.model.Category;
import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.service.MusicService;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

public class PlaylistFragment extends android.support.v4.app.Fragment {

   /**
    * Container that every header and playlist row is added to and removed from. It is null until
    * loadPlaylists finds it in the inflated view, and the row builders would throw if called
    * before then.
    */
   private LinearLayout playlistLayout = null;
   
   /**
    * Save passes the typed name to PlaylistDatabase.createPlaylist, and a positive result is used
    * as the new playlist's code. The new Category is then added both to MainApplication's list and
    * as a row at the end of the layout, so the screen and the cache stay in step without a reload.
    */
   private void showCreatePlaylistDialog() {
      final Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      // Only the two buttons close the dialog; a touch outside it is ignored.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      final EditText folderNameEditText = (EditText)dialog.findViewById(R.id.folder_name_edittext);
      Button saveButton = (Button)dialog.findViewById(R.id.save_button);
      Button cancelButton = (Button)dialog.findViewById(R.id.cancel_button);

      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      saveButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String playlistName = folderNameEditText.getText().toString();
            // A result of zero or less is handled as a name clash: the dialog closes, the
            // "playlist exists" alert appears and nothing is added. The name is passed on without
            // any check, so an empty string reaches the database call as is.
            int responsePlaylist = PlaylistDatabase.createPlaylist(playlistName, getActivity());
            if(responsePlaylist > 0) {
               dialog.dismiss();
               List<Category> playList = MainApplication.getPlaylists();
               // Example: if createPlaylist returns 7 for "Road", the Category gets code 7 and
               // label "Road", and opening that row later sets selectedPlaylistId to 7.
               Category category = new Category(responsePlaylist, playlistName);
               playList.add(category);
               addPlaylistRow(category);
            } else {
               dialog.dismiss();
               PlayerUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.playlist_exists_message));
            }
         }
      });
      dialog.show();
   }
   
   private void loadPlaylists(View rootView) {
      PlayerUtils.recordRateAttempt(true);
      String createPlaylist = getActivity().getResources().getString(R.string.create_playlist);
      playlistLayout = (LinearLayout)rootView.findViewById(R.id.playlist_linearlayout);
      // The header is added before any playlist row, so it stays first; rows created later are
      // appended after the existing ones.
      addHeaderRow(createPlaylist);
      List<Category> playlists = MainApplication.getPlaylists();
      // A null or empty list leaves only the header; null entries are skipped rather than shown as
      // blank rows.
      if(playlists != null && playlists.size() > 0) {
         for(int index = 0; index < playlists.size(); index++) {
            Category category = playlists.get(index);
            if(category != null) {
               addPlaylistRow(category);
            }
         }
      }
   }
   
   /**
    * The row is captured by the edit and delete listeners, so the rename and delete dialogs update
    * or remove exactly this view.
    */
   private void addPlaylistRow(final Category category) {
      final LinearLayout row = (LinearLayout)View.inflate(getActivity(), R.layout.custom_created_playlist_row, null);
      
      final TextView playListName = (TextView)row.findViewById(R.id.playlist_name_textview);
      playListName.setText(category.getLabel());
      playListName.setTextSize(20f);
      playListName.setTextColor(Color.WHITE);

      final ImageView deleteImageview = (ImageView)row.findViewById(R.id.delete_imageview);
      // The same Category is set as the tag on each clickable view, and the handlers below cast it
      // back, so a tag of another type would fail at the cast.
      deleteImageview.setTag(category);

      ImageView editImageview = (ImageView)row.findViewById(R.id.edit_imageview);
      editImageview.setTag(category);

      editImageview.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Category category = (Category)v.getTag();
            showRenamePlaylistDialog(category, row);
         }
      });

      deleteImageview.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Category category = (Category)v.getTag();
            showDeletePlaylistDialog(category, row);
         }
      });

      LinearLayout playlistNameLayout = (LinearLayout)row.findViewById(R.id.name_linearlayout);
      playlistNameLayout.setTag(category);
      playlistNameLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Category category = (Category)v.getTag();
            // The chosen playlist travels through a static field, not the Intent. The Intent
            // carries only the SelectedPage extra, and PlaylistSongFragment reads
            // selectedPlaylistId when it builds its list.
            MainApplication.selectedPlaylistId = category.getCode();
            Bundle bundle = new Bundle();
            bundle.putString("SelectedPage", "PlaylistSongFragment");
            Intent intent = new Intent(getActivity(), DetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
         }
      });

      playlistLayout.addView(row);
   }
   
   /**
    * Reuses the create-dialog layout, with the title and the Save label switched to the update
    * strings, and prefills the current label.
    */
   private void showRenamePlaylistDialog(final Category category, final LinearLayout row) {
      final Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.custom_create_playlist_folder_dialog);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
      TextView title = (TextView)dialog.findViewById(R.id.title_textview);
      title.setText(getResources().getString(R.string.update_playlist));
      final EditText folderNameEditText = (EditText)dialog.findViewById(R.id.folder_name_edittext);
      if(category != null)
      {
         folderNameEditText.setText(category.getLabel());
         // Putting the selection at the label's length places the cursor after the last character;
         // for "Road" that is 4.
         folderNameEditText.setSelection(category.getLabel().length());
      }
      final Button saveButton = (Button)dialog.findViewById(R.id.save_button);
      saveButton.setText(getResources().getString(R.string.update));
      Button cancelButton = (Button)dialog.findViewById(R.id.cancel_button);

      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      saveButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String playlistName = folderNameEditText.getText().toString();
            // The code is passed as a string. Only a positive result changes the name in the row
            // and in the shared Category; otherwise the "playlist exists" message is shown.
            long responsePlaylist = PlaylistDatabase.renamePlaylist(category.getCode() + "", getActivity(), playlistName);
            if(responsePlaylist > 0) {
               dialog.dismiss();
               // This Category object is shared with MainApplication's list and with the row's
               // tags, so setting its label renames it everywhere without a lookup.
               category.setLabel(playlistName);
               if(row != null) {
                  TextView playListName = (TextView)row.findViewById(R.id.playlist_name_textview);
                  playListName.setText(playlistName);
               }
            } else {
               dialog.dismiss();
               PlayerUtils.showAlertDialog(getActivity(), getActivity().getResources().getString(R.string.playlist_exists_message));
            }
         }
      });
      dialog.show();
   }
   
   /**
    * Uses the same layout as a playlist row but hides the edit and delete icons. The whole row
    * opens the create dialog instead of a playlist.
    */
   private void addHeaderRow(String headerLabel) {
      LinearLayout row = (LinearLayout)View.inflate(getActivity(), R.layout.custom_created_playlist_row, null);
      TextView playListName = (TextView)row.findViewById(R.id.playlist_name_textview);
      playListName.setText(headerLabel);
      playListName.setTextSize(20f);
      playListName.setTextColor(Color.WHITE);
      ImageView deleteImageview = (ImageView)row.findViewById(R.id.delete_imageview);
      deleteImageview.setVisibility(View.GONE);
      ImageView editImageview = (ImageView)row.findViewById(R.id.edit_imageview);
      editImageview.setVisibility(View.GONE);

      row.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showCreatePlaylistDialog();
         }
      });
      playlistLayout.addView(row);
   }
   
   /**
    * Asks for confirmation with the playlist's label in the message, then removes the playlist
    * record, its row and its cached Category. If the songs are deleted too, their cached list is
    * removed as well.
    */
   private void showDeletePlaylistDialog(final Category category, final LinearLayout row) {
      final Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.custom_option_alert_dialog);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();

      TextView alertMessageTextview = (TextView)dialog.findViewById(R.id.alert_message_textview);
      alertMessageTextview.setText(getResources().getString(R.string.playlist_delete_message, category.getLabel()));

      Button noButton = (Button)dialog.findViewById(R.id.no_button);
      Button yesButton = (Button)dialog.findViewById(R.id.yes_button);

      noButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      yesButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Codes are turned into strings with + "", so code 7 becomes "7" for the
            // PlaylistDatabase calls.
            long responsePlaylist = PlaylistDatabase.deletePlaylist(category.getCode() + "", getActivity());
            if(responsePlaylist > 0) {
               dialog.dismiss();
               // The row and the cached Category are removed as soon as the playlist record is
               // gone, even if deleting its songs then returns zero.
               playlistLayout.removeView(row);
               MainApplication.getPlaylists().remove(category);

               // responsePlaylist is reused and now holds the song-deletion result. Zero or less
               // leaves the cached song map untouched.
               responsePlaylist = PlaylistDatabase.deletePlaylistSongs(category.getCode() + "", getActivity());
               if(responsePlaylist > 0) {
                  Map<Integer, List<Song>> map = MainApplication.getPlaylistSongs();
                  if(map != null) {
                     List<Song> currentlyPlaylistSong = map.get(category.getCode());
                     // The list is read from the map before its entry is removed, so the check
                     // below still has it to compare.
                     map.remove(category.getCode());
                     // the deleted playlist is the one currently loaded for playback
                     if(currentlyPlaylistSong != null && currentlyPlaylistSong == MainApplication.currentPlaylistSongs) {
                        // Playback is marked paused, both activities are reset to their empty or
                        // default views, and MusicService is stopped, so nothing is left pointing
                        // at songs of a removed playlist.
                        MainApplication.isPaused = true;
                        HomeActivity.refreshAll();
                        HomeActivity.showEmptyState();
                        DetailsActivity.refreshUI();
                        DetailsActivity.showDefaultArt();
                        getActivity().stopService(new Intent(getActivity(), MusicService.class));
                     }
                  }
               }
            }
         }
      });
   }
   
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      // Each new view brings its own playlist layout. loadPlaylists stores it in playlistLayout
      // and fills it from the cached list.
      View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
      loadPlaylists(rootView);
      return rootView;
    }
}
