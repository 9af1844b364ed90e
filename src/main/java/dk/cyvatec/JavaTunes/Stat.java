/*
 * Records a play count for a song identified by MD5 and file path.
 */
package dk.cyvatec.JavaTunes;

import java.io.Serializable;

class Stat implements Serializable{
	public String MD5;
	public String file;
	public Song song;
	public int playCount;
	
	public Stat(String MD5, String file, int playCount) {
		this.file = file;
		this.MD5 = MD5;
		this.playCount = playCount;
	}
	
	public void render(){
		// The file path is tried first and MD5 second; `song` stays null if neither matches.
		song = SongAgent.findSongFromFileLocation(file);
		if (song == null) song = SongAgent.findSongFromMD5(MD5);
	}
}
