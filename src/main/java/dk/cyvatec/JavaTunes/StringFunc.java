/*
 * Splits and joins lines of double-quoted, comma-separated fields, where a quote inside a field is
 * written twice. `explode` jumps from quote to quote, letting `findEndIndex` read one field and
 * leave its stop position in the static `endIndex`, which `explode` then uses to find the next
 * field. For example, `implode` on a and b"c gives "a","b""c", which `explode` turns back into the
 * two fields.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

class StringFunc {
	private static int endIndex=0;

	/* 
	Functions for exploding and imploding
	*/

	public static String[] explode(String sString){
		ArrayList arr = new ArrayList();
		int startIdx;
		String sItem;
		startIdx = sString.indexOf('"');
		// A line with no quote at all, such as a header, yields an empty array.
		if (startIdx == -1) return new String[0];
		while(startIdx > -1){
			sItem = findEndIndex(sString, startIdx+1);
			startIdx=sString.indexOf('"',endIndex);
			arr.add(sItem);
		}
		String[] strArr = new String[arr.size()];
		for (int i=0, n=arr.size(); i<n; i++) 
			strArr[i]=(String)arr.get(i);
		return strArr;
	}
	
	private static String findEndIndex(String sItem, int index){
		int quoteCount=0;
		char ch;
		int len = sItem.length();
		StringBuffer sbResult = new StringBuffer();
		while (index != len){
			ch = sItem.charAt(index);
			if (ch == '"') {
				quoteCount++;
				// Two quotes in a row stand for one literal quote; a single quote followed by any
				// other character ends the field, and the comma after it is skipped by `explode`'s
				// search for the next quote.
				if (quoteCount==2){
					quoteCount=0;
					sbResult.append('"');
				}
			} else {
				if (quoteCount==1) break;
				sbResult.append(ch);
			}
			index++;
		}
		endIndex=index;
		return sbResult.toString();
	}

	public static String implode(Object[] strArr){
		int len = strArr.length;
		String str;
		StringBuffer sbResult = new StringBuffer();
		char ch;
		for (int i=0; i<len; i++){
			str = (String)strArr[i];
			if (i>0) sbResult.append(",");
			sbResult.append("\"");
			for(int j=0; j<str.length(); j++){
				ch=str.charAt(j);
				if (ch == '"') sbResult.append(""+ch+ch);
				else sbResult.append(ch);
			}
			sbResult.append("\"");
		}
		return sbResult.toString();
	}
}
