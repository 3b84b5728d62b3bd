package mp3player.music.audioplayer.player.model;

/**
 * One row of the search results. type: 0 header (the song's title is the header text), 1 album,
 * 2 artist, 3 song. albumCount is set for albums and artistCount for artists, -1 otherwise.
 */
public class SearchItem {

	private Song song;
	private int type;
	private int albumCount;
	private int artistCount;

	public SearchItem(Song song, int type, int albumCount, int artistCount) {
		this.song = song;
		this.type = type;
		this.albumCount = albumCount;
		this.artistCount = artistCount;
	}

	public Song getSong() {
		return song;
	}

	public int getType() {
		return type;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public int getArtistCount() {
		return artistCount;
	}
}
