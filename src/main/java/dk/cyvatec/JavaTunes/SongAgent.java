/*
 * Runs one of four library jobs on a background thread, chosen by `action` before `start()`:
 * loading the song list from a tag-per-line XML file, saving it, dropping songs whose files are
 * gone, or filling in missing MD5 sums. The song and album lists are static and shared with the
 * rest of the program. `save` writes songs sorted, and `load` reads them back in that order, so
 * albums can be built from consecutive songs while year and genre sets are gathered for choice
 * lists. Progress goes to `callBack` in steps, then a final 100, after which `finished` turns
 * true. `addSong`, `remove`, `removeDeletedFiles` and `calculateMD5` set the static `dirty` flag,
 * which `save` clears.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

class SongAgent extends Thread {
	/**
	 * Receives progress as `Integer` percentages; when null, progress is only kept in the
	 * `progress` field.
	 */
	public CallBack callBack = null;
	public int progress;
	/**
	 * Threshold for the next report: set 5 above the last reported value, so a report goes out
	 * only once `progress` passes it, e.g. after reporting 3 the next report needs 9 or more.
	 */
	private int lastProgress;
	public static ArrayList arrSongs = new ArrayList(1024);
	public static ArrayList arrAlbums = new ArrayList(256);
	public static int deletedSongs = 0;
	/**
	 * `run()` matches "load", "save", "remove" or "MD5"; any other value does nothing but report
	 * 100.
	 */
	public String action = "load";
	/**
	 * Used as sets: keys are the distinct years and genres, values are always empty strings.
	 */
	private Hashtable htYear = new Hashtable();
	private Hashtable htGenre = new Hashtable();
	public static boolean dirty = false;
	public boolean finished = false;
	
	public void run(){
		progress = 0;
		lastProgress = 0;
		finished = false;
		if (action.equals("load")) load();
		else if (action.equals("save")) save();
		else if (action.equals("remove")) removeDeletedFiles();
		else if (action.equals("MD5")) calculateMD5();
		// Sent after every action, including unknown ones, so a listener always sees 100.
		if (callBack != null) callBack.sendMessage( new Integer(100) );
		finished = true;
	}
		
	/**
	 * Strips a four-character opening tag and a five-character closing tag, then unescapes &amp;.
	 * Example: "<ti>A &amp; B</ti>" gives "A & B".
	 */
	private final String getValue(String sLine){
		// `String.replaceAll` exists only from Java 1.4, so older runtimes go through the helper's
		// `replaceAll` instead.
		if (Common.JREVersion < 14) {
			return NotSuported.replaceAll(
                sLine.substring(4,sLine.length()-5),
                "&amp;", "&");
        } else {
			return sLine.substring(4,sLine.length()-5).
                replaceAll("&amp;", "&");
        }
	}
	
	/**
	 * Cuts after each separator in turn until none is left, e.g. "music/a/b.mp3" gives "b.mp3"
	 * with "/" as separator.
	 */
	private final String getFileName(String str){
		while (str.indexOf(Common.fileSeparator) != -1)
			str = str.substring(str.indexOf(Common.fileSeparator)+1,
				str.length());
		return str;
	}
	
	public void redoHashtables(){
		htYear.clear();
		htGenre.clear();
		// The empty key sorts first in `getYearArray` and `getGenreArray`, where it is replaced by
		// the prompt text.
		htYear.put("","");
		htGenre.put("","");
		Song song;
		for (int i=0, n=arrSongs.size(); i<n; i++){
			song = (Song)arrSongs.get(i);
			if ( htYear.get(song.year) == null) htYear.put(song.year,"");
			if ( htGenre.get(song.genre) == null) htGenre.put(song.genre,"");
		}
	}

	private void addToAlbum(Song song){
		Album album;
		// Do not have required fields
		if (song.trackNumber.length() <= 0 ||  
            song.album.length() <= 0 ||  
            song.artist.length() <= 0) return;
		album = new Album(song.artist, song.album, song.year);
		// No albums yet
		if (arrAlbums.size() == 0) arrAlbums.add(album);
		// Songs arrive in sorted order, so only the last album can match
		Album alb = (Album)arrAlbums.get(arrAlbums.size()-1);
		if (alb!=null && alb.isTheSame(album)){
			alb.addSong(song);
		} else {
			arrAlbums.add(album);
			album.addSong(song);
		}
	}

	private void removeNonAlbums(){
		Album album;
		for (int i=0, n=arrAlbums.size(); i<n; i++){
			album = (Album)arrAlbums.get(i);
			if (!album.isAlbum()) {						
				// Stepping `i` and `n` back makes the element that slid into slot `i` get checked,
				// e.g. removing index 2 of 5 rechecks the new index 2 and stops after index 3.
				arrAlbums.remove(i);			
				i--;
				n--;
			}
		}
	}

	public void rebuildAlbums(){
		// Grouping depends on `arrSongs` being sorted so that songs of one album sit next to each
		// other.
		arrAlbums.clear();
		for (int i=0, n=arrSongs.size(); i<n; i++)
			addToAlbum((Song)arrSongs.get(i));
		removeNonAlbums();
	}

	public Object[] getYearArray(){
		int i=0;
		Object[] obj = new Object[htYear.size()];
		for (Enumeration e = htYear.keys();
            e.hasMoreElements(); i++) obj[i] = e.nextElement();
		// The empty key sorts first and is overwritten, so the result starts with the prompt
		// followed by the other keys in natural order.
		Arrays.sort(obj);
		obj[0] = "Choose year";
		return obj;
	}

	public Object[] getGenreArray(){
		int i=0;
		Object[] obj = new Object[htGenre.size()];
		for (Enumeration e = htGenre.keys();
            e.hasMoreElements(); i++) obj[i] = e.nextElement();
		Arrays.sort(obj);
		obj[0] = "Choose genre";
		return obj;
	}

	/**
	 * Appends to `arrSongs` and `arrAlbums` without clearing them first.
	 */
	public void load() {
		htYear.put("","");
		htGenre.put("","");
		int charCount=0;
		long preTime = System.currentTimeMillis();
		String text="";
		String sLine;
		byte[] arr=null;
		int pos;
		int len = 0;
		try{
			// open the file 
			File file=new File(Common.songFileLocation);
            len = (int)file.length();

			// `File.length()` is also 0 for a missing file, so a missing or empty file leaves the
			// lists unchanged.
			if (len == 0 ) return;
			FileInputStream in = new FileInputStream(file);

			// read the file
			arr = new byte[len];
			new java.io.DataInputStream(in).readFully(arr);

			in.close();
		}catch(Exception e){
			System.out.println("Loading error : "+e);
		}		
		
		// elapsed time
		System.out.println("Spend: "+
			(System.currentTimeMillis()-preTime));
		
		try{
			// If reading threw before `arr` was allocated, decoding the null array throws, `text`
			// stays empty and no songs are parsed.
			text = new String(arr, "UTF-8");
		}catch(Exception e){
			System.out.println("Error decoding byte array : "+e);
		}

		pos=0;
		int endPos = 0;
		Song song = new Song();
		// Only newline-terminated lines are handled; text after the last newline is ignored. Each
		// tag line must hold a whole element with no leading spaces, since `getValue` cuts
		// fixed-width tags.
		while ( (endPos=text.indexOf('\n',pos)) != -1){
			sLine = text.substring(pos,endPos);
			pos=endPos+1;
			if (sLine.startsWith("</so>")){
				if (htYear.get(song.year) == null)
					htYear.put(song.year,"");
				if (htGenre.get(song.genre) == null) 
					htGenre.put(song.genre,"");
				song.setSort();
				arrSongs.add(song);
				addToAlbum(song);
				// `charCount` sums the characters of earlier lines, without newlines, against the
				// byte length, so it only approximates the position, e.g. 3000 of 10000 gives 30.
				progress = (int)((double)charCount / len * 100.0);
				if (lastProgress < progress){
					lastProgress=progress+5;
					if (callBack != null) callBack.sendMessage(new Integer(progress));
				}
				song = new Song();
			} else if (sLine.startsWith("<fi>")){
				song.file = getValue(sLine);
			} else if (sLine.startsWith("<ti>")){
				song.title = getValue(sLine);
			} else if (sLine.startsWith("<ar>")){
				song.artist = getValue(sLine);
			} else if (sLine.startsWith("<al>")){
				song.album = getValue(sLine);
			} else if (sLine.startsWith("<ge>")){
				song.genre = getValue(sLine);
			} else if (sLine.startsWith("<ye>")){
				song.year = getValue(sLine);
			} else if (sLine.startsWith("<tn>")){
				song.trackNumber = getValue(sLine);
			} else if (sLine.startsWith("<md>")){
				song.MD5 = getValue(sLine);
			}
			charCount+=sLine.length();
		}
		// Runs once after all songs are grouped, dropping groups that `isAlbum()` rejects.
		removeNonAlbums();
		// elapsed time
		System.out.println("Spend: "+
			(System.currentTimeMillis()-preTime));
	}

	private void calculateMD5(){
		// Fill in MD5 for songs that have none
		int len = arrSongs.size();
		MD5Frame md5Frame = new MD5Frame();
		for (int i=0; i<len; i++){
			Song song = (Song)arrSongs.get(i);
			// Only songs without a checksum are computed, so a rerun skips songs already done.
			if (song.MD5 == null) {
				dirty = true;
				song.MD5 = md5Frame.calculateMd5(song.file);
			}
			progress = (int)((double)i / len * 100.0);
			if (lastProgress < progress){
				lastProgress=progress+5;
				if (callBack != null) callBack.sendMessage(new Integer(progress));
			}
		}
	}

	private void removeDeletedFiles(){
		String sFile;
		deletedSongs = 0;
		int len = arrSongs.size();
		for (int i=0; i<len; i++){
			// Songs already marked present skip the disk check.
			if (!((Song)arrSongs.get(i)).presentConfirmed){
				sFile = ( (Song)arrSongs.get(i)).file;
				File file = new File(sFile);
				if (!file.exists()){
					deletedSongs++;
					dirty = true;
					// `len` and `i` step back so the song that moves into index `i` is still
					// checked.
					arrSongs.remove(i);
					len--;
					i--;
				}
			}
			progress = (int)((double)i / len * 100.0);
			if (lastProgress < progress){
				lastProgress=progress+5;
				if (callBack != null) callBack.sendMessage(new Integer(progress));
			}
		}
	}

	public void save(){
		long preTime = System.currentTimeMillis();
		XML xml = new XML();

		Song song;
		xml.startElement("items");
		// Sort list
		Collections.sort(arrSongs);
		for (int i=0, n=arrSongs.size(); i<n; i++){
			song = (Song)arrSongs.get(i);
			xml.startElement("so");
			// The file tag is always written, so every saved record has a path.
			xml.addElement("fi", song.file);
			// Empty fields are left out; on load their tags are absent and the `Song` keeps the
			// values `new Song()` gave it.
			if (!song.title.equals("")) xml.addElement("ti", song.title);
			if (!song.artist.equals("")) xml.addElement("ar", song.artist);
			if (!song.album.equals("")) xml.addElement("al", song.album);
			if (!song.genre.equals("")) xml.addElement("ge", song.genre);
			if (!song.year.equals("")) xml.addElement("ye", song.year);
			if (!song.trackNumber.equals("")) xml.addElement("tn", song.trackNumber);
			if (song.MD5 != null) xml.addElement("md", song.MD5);
			xml.endElement();
			progress = (int)((double)i / n * 100.0);
			if (lastProgress < progress){
				lastProgress=progress+5;
				if (callBack != null) callBack.sendMessage(new Integer(progress));
			}
		}
		xml.endElement();
		xml.save(Common.songFileLocation);
		System.out.println("Spend: "+
			(System.currentTimeMillis()-preTime));
		dirty=false;
	}

	public static Song findSongFromFileLocation(String sFile){
		int len = arrSongs.size();
		for (int i=0; i<len; i++){
			Song song = (Song)arrSongs.get(i);
			// Returns the first song with exactly that path, or null.
			if (sFile.equals(song.file) ) return song;
		}
		return null;
	}
	
	public static Song findSongFromMD5(String sMD5){
		int len = arrSongs.size();
		for (int i=0; i<len; i++){
			Song song = (Song)arrSongs.get(i);
			if (song.MD5 != null)
				if ( sMD5.equals(song.MD5) ) return song;
		}
		return null;
	}

	/**
	 * Finds a match only when `arrSongs` is ordered by `getMD5()` in ascending `String` order;
	 * each probe halves the range, e.g. 8 songs need at most 4 probes.
	 */
	public static Song binarySearch(String sText){
		int first=0;
		int last= arrSongs.size() - 1;
		int middle;
		Song song;
		int ret;
		while ( first <= last ) {
			middle=(first+last) / 2;
			song =(Song)arrSongs.get(middle);
			ret=sText.compareTo(song.getMD5());
			if (ret < 0) last = middle - 1;
			else if (ret > 0) first = middle+1;
			else return song;
		}
		return null;
	}

	public static void remove(Song song) {
		dirty = true;
		// Removes the first element equal to `song`; `dirty` is set even when nothing matches.
		arrSongs.remove(song);
	}

	public static void addSong(Song song) {
		dirty = true;
		for (int i=0, n=arrSongs.size(); i<n; i++){
			// Inserts before the first greater song, keeping `arrSongs` ordered by `compareTo`; an
			// equal song goes after the existing ones, e.g. inserting 5 into [3,5,7] gives
			// [3,5,5,7].
			if (song.compareTo(arrSongs.get(i)) < 0){
				arrSongs.add(i, song);
				return;
			}
		}
		arrSongs.add(song);
	}
}
