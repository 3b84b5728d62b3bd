package mp3player.music.audioplayer.player.model;

/**
 * One track of the library. Two songs are equal when their ids match, so a list's contains and
 * indexOf find a track whatever its other fields hold. Plain fields, so Gson stores and restores it.
 */
public class Song {

	private long id;
	private String duration;
	private String artist;
	private String album;
	private String title;
	private String path;
	private String displayName;
	private String size;
	private int albumId;
	private String date;

	public Song(long id, String duration, String artist, String album, String title, String path,
			String displayName, String size, int albumId, String date) {
		this.id = id;
		this.duration = duration;
		this.artist = artist;
		this.album = album;
		this.title = title;
		this.path = path;
		this.displayName = displayName;
		this.size = size;
		this.albumId = albumId;
		this.date = date;
	}

	/**
	 * A title-only entry, used for the search result headers.
	 */
	public Song(String title) {
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public String getDuration() {
		return duration;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Song && ((Song) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.valueOf(id).hashCode();
	}
}
