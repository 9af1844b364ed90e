/*
 * Holds two songs as a changeable pair and prints them as "first = second" using each song's own
 * `toString`.
 */
package dk.cyvatec.JavaTunes;

class SongPair {
	private Song o1;
	private Song o2;

	public SongPair(Song o1, Song o2) { this.o1 = o1; this.o2 = o2;}

	public Song getFirstSong() { return o1; }
	public Song getSecondSong() { return o2; }
	public void setFirstSong(Song o1) { this.o1 = o1; }
	public void setSecondSong(Song o2) { this.o2 = o2; }
	
	public String toString(){
		return o1.toString() + " = " + o2.toString();
	}
}
