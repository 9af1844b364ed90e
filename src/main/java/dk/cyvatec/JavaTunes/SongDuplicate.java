package dk.cyvatec.JavaTunes;

class SongDuplicate extends Song {
	/**
	 * Builds the upper-case title plus the artist minus its first two characters. The artist field
	 * itself is left as it is.
	 */
	public String toString(){
		String artist=this.artist.toUpperCase();
		if (artist.startsWith("THE")){
		}
		artist=artist.substring(Math.min(2,artist.length()),artist.length());
		return title.toUpperCase() + artist;
	}
}
