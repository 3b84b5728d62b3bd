package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stands in for the device's media store (the MediaStore content provider, authority "media"),
 * which the host (Robolectric) does not have. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 *
 * It serves the files under the folder named by the system property "music.dir" (subfolders
 * too), read again at each query. Every file except the index is one audio row; ids are 1-based
 * in path order. The index file "index.txt" in that folder has one line per file, tab-separated:
 *
 *     relative/path.mp3 TAB title TAB artist TAB album TAB genre TAB duration in ms
 *
 * A file with no index line gets its file name (without extension) as title and empty fields.
 * Path (_data, absolute), display name and size come from the file itself.
 *
 * Served: content://media/external/audio/media (sorted by the sortOrder column, title_key being
 * the lower-cased title, optional DESC) and .../audio/media/<id>/genres (one row, or none when
 * the index gives no genre). No album art: openFile keeps ContentProvider's default, which
 * throws FileNotFoundException.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE_KEY,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.GENRE, MediaStore.Audio.Media.GENRE_ID};
    private static final int GENRE = 10;
    private static final int GENRE_ID = 11;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * One row per file in path order, values in COLUMNS order.
     */
    private static List<Object[]> readFolder() throws IOException {
        Path dir = Paths.get(System.getProperty("music.dir")).toAbsolutePath();
        Path index = dir.resolve("index.txt");
        Map<String, String[]> lines = new HashMap<>();
        if (Files.exists(index)) {
            for (String line : Files.readAllLines(index)) {
                String[] fields = (line + "\t\t\t\t\t").split("\t", -1);
                lines.put(fields[0], fields);
            }
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).filter(p -> !p.equals(index)).sorted().collect(Collectors.toList());
        }
        Map<String, Integer> albumIds = new HashMap<>();
        Map<String, Integer> genreIds = new HashMap<>();
        List<Object[]> rows = new ArrayList<>();
        for (Path file : files) {
            String name = file.getFileName().toString();
            String[] fields = lines.get(dir.relativize(file).toString());
            if (fields == null) {
                fields = new String[] {"", name.replaceFirst("\\.[^.]*$", ""), "", "", "", ""};
            }
            String title = fields[1];
            long duration = fields[5].isEmpty() ? 0 : Long.parseLong(fields[5].trim());
            int albumId = albumIds.computeIfAbsent(fields[3], k -> albumIds.size() + 1);
            int genreId = fields[4].isEmpty() ? 0 : genreIds.computeIfAbsent(fields[4], k -> genreIds.size() + 1);
            rows.add(new Object[] {(long) rows.size() + 1, title, title.toLowerCase(), fields[2], fields[3],
                    albumId, file.toString(), name, duration, Files.size(file), fields[4], genreId});
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows;
        try {
            rows = readFolder();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> path = uri.getPathSegments();
        if (path.size() == 5 && path.get(4).equals("genres")) {
            String[] columns = projection != null ? projection
                    : new String[] {MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            int id = Integer.parseInt(path.get(3));
            if (id <= rows.size() && !rows.get(id - 1)[GENRE].equals("")) {
                Object[] row = rows.get(id - 1);
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : columns) {
                    builder.add(column.equals(MediaStore.Audio.Genres.NAME) ? row[GENRE] : row[GENRE_ID]);
                }
            }
            return cursor;
        }
        if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            int column = Arrays.asList(COLUMNS).indexOf(order[0]);
            @SuppressWarnings("unchecked")
            Comparator<Object[]> comparator = Comparator.comparing(row -> (Comparable<Object>) row[column]);
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row[Arrays.asList(COLUMNS).indexOf(column)]);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
