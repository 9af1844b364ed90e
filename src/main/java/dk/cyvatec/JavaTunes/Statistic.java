/*
 * Keeps play counts per song in a static list, read from and written to a text file with one
 * quoted, comma-separated MD5, path and count line per song. `addhit` adds one play, and entries
 * with the same MD5 are merged by summing their counts. `save` first loads the file if that has
 * not happened yet, so earlier counts are merged in rather than overwritten.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class Statistic {
	public static ArrayList arrStat = new ArrayList(256);
	public static boolean loaded=false;

	public void addhit(Song song){
		insertStat(song.getMD5(), song.file,1);
	}

	public void load(){
		// Set before reading, so a missing, empty or unreadable file still counts as loaded.
		loaded=true;
		String str="";
		byte[] arr=null;
		int len=0;
		String sLine;
		try{
			// open the file 
			File file=new File(Common.statFileLocation);
			len = (int)file.length();

			if (len == 0 ) return;
			FileInputStream in = new FileInputStream(file);

			// read the file
			arr = new byte[len];
			new java.io.DataInputStream(in).readFully(arr);

			in.close();
		}catch(Exception e){
			System.out.println("Loading error : "+e);
		}		

		// Convert to string
		try{
			str = new String(arr, "UTF-8");
		}catch(Exception e){
			System.out.println("Converting error : "+e);
		}

		int pos;
		int later;
		int playCount=0;
		String[] strArr;
		for (pos=0; (later=str.indexOf('\n',pos)) != -1;){
			sLine = str.substring(pos,later);
			pos=later+1;
			strArr=StringFunc.explode(sLine);
			// The header line has no quote characters, so `explode` returns an empty array and the
			// line is skipped.
			if (strArr.length==0) continue;
			if (strArr.length!=3) continue;
			try{
				playCount=Integer.parseInt(strArr[2]);
			}catch(Exception e){}
			insertStat(strArr[0],strArr[1],playCount);
		}
	}

	private void insertStat(String MD5, String file, int playCount){
		Stat stat;
		for (int i=0, n=arrStat.size(); i<n; i++){
			stat = (Stat)arrStat.get(i);
			if (stat.MD5.equals(MD5)){
				// The count is added and the path replaced by the newer one; the list is then
				// re-sorted, while new MD5s are appended without sorting.
				stat.playCount+=playCount;
				stat.file = file;
				sortArray(arrStat);
				return;
			}
		}
		arrStat.add( new Stat(MD5, file, playCount));
	}

	public void save(){
		try{
			String str;
			if (!loaded) load();
			Stat stat;
			str=Common.statFileLocation;
			OutputStreamWriter outWriter = new OutputStreamWriter(
					new FileOutputStream(str,false), "UTF-8");
			// Rewritten on each save; on reload this line is skipped because it holds no quoted
			// fields.
			outWriter.write("134 (JavaTunes Statistic file. Do not delete)\n");
			for (int i=0, n=arrStat.size(); i<n; i++){
				stat = (Stat)arrStat.get(i);
				String[] arr={ stat.MD5, stat.file, ""+stat.playCount};
				outWriter.write(StringFunc.implode( arr ) + "\n");
			}
			outWriter.close();
		}catch(Exception e){
			System.out.println("Saving error : "+e);
		}
	}

	private void sortArray(ArrayList arr){
		Collections.sort(arr, new Comparator(){
			public int compare(Object obj1, Object obj2){
				Stat stat1 = (Stat)obj1;
				Stat stat2 = (Stat)obj2;
				// Sorts by descending play count; `Collections.sort` is stable, so equal counts
				// keep their order.
				if (stat1.playCount < stat2.playCount) return 1;
				else if (stat1.playCount > stat2.playCount) return -1;
				else return 0;
			}
		});
	}
}
