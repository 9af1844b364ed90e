package dk.cyvatec.JavaTunes;

class SongDuplicate extends Song {
	/**
	 * Builds the upper-case title plus the artist minus its first two characters. The artist field
	 * itself is overwritten.
	 */
	public String toString(){
		artist=artist.toUpperCase();
		if (artist.startsWith("THE")){
		}
		artist=artist.substring(2,artist.length());
		return title.toUpperCase() + artist;
	}
}
