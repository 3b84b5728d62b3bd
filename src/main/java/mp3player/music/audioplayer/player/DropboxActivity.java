package mp3player.music.audioplayer.player;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import billy.bambhaniya.vbbambhaniya.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mp3player.music.audioplayer.player.model.Song;
import mp3player.music.audioplayer.player.utils.PlayerUtils;
import mp3player.music.audioplayer.player.utils.PlaylistDatabase;

/**
 * Backup screen: packs the app's database, and the library's song files when "with songs" is
 * checked, into one zip in the cache folder and hands it to the Dropbox app.
 */
public class DropboxActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String DROPBOX_PACKAGE = "com.dropbox.android";
    /**
     * Must match the provider authority in the manifest; the zip lies in the cache folder that
     * res/xml/backup_paths.xml shares.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "billy.bambhaniya.vbbambhaniya.fileprovider";

    private CheckBox backupWithSongCheckBox;
    private Button backupButton;

    private void initViews() {
        backupWithSongCheckBox = (CheckBox) findViewById(R.id.backup_with_song_checkbox);
        // Set before the listener is attached, so showing the saved choice does not save it again.
        backupWithSongCheckBox.setChecked(PlayerUtils.isBackupWithSong(getApplicationContext()));
        backupWithSongCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerUtils.savePreference("backup_with_song", isChecked, getApplicationContext());
            }
        });

        backupButton = (Button) findViewById(R.id.backup_button);
        backupButton.setOnClickListener(this);
    }

    /**
     * Writes the zip and sends it to Dropbox. When no Dropbox activity takes the send intent, the
     * user is told so and no zip is written.
     */
    private void backup() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setPackage(DROPBOX_PACKAGE);
        sendIntent.setType("application/zip");
        if (getPackageManager().resolveActivity(sendIntent, 0) == null) {
            PlayerUtils.showAlertDialog(this, getResources().getString(R.string.no_dropbox_message));
            return;
        }

        File zipFile = new File(getCacheDir(), "backup.zip");
        try {
            writeBackupZip(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Uri zipUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, zipFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, zipUri);
        // Dropbox reads the zip through the content URI, so it needs read permission on it.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(sendIntent);
    }

    /**
     * The database goes in under its own file name, and each existing song file under
     * "songs" + its absolute path, so songs of one file name in other folders each get their own
     * entry. A previous zip of the same name is overwritten.
     */
    private void writeBackupZip(File zipFile) throws IOException {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // Playlists, favourites, recent plays and equalizer presets all live in this one file.
            SQLiteDatabase database = PlaylistDatabase.getPlaylistDatabase(getApplicationContext());
            // In WAL mode (the default since Android 9) recent writes wait in the -wal file: move them
            // into the main file first, so the copy holds them.
            DatabaseUtils.longForQuery(database, "PRAGMA wal_checkpoint(FULL)", null);
            File databaseFile = new File(database.getPath());
            addToZip(zipOutputStream, databaseFile, databaseFile.getName());

            if (PlayerUtils.isBackupWithSong(getApplicationContext())) {
                List<Song> songs = MainApplication.getAllSongs();
                if (songs != null) {
                    for (Song song : songs) {
                        File songFile = new File(song.getPath());
                        if (songFile.exists()) {
                            addToZip(zipOutputStream, songFile, "songs" + songFile.getAbsolutePath());
                        }
                    }
                }
            }
        } finally {
            zipOutputStream.close();
        }
    }

    private void addToZip(ZipOutputStream zipOutputStream, File file, String entryName) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        FileInputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        zipOutputStream.closeEntry();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_button:
                backup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox);
        initViews();
    }
}
