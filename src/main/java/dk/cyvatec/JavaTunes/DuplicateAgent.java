/*
 * Background thread that looks for likely duplicate songs in SongAgent's song list and reports
 * them to a FrameDuplicates window. Each pair is compared on artist plus title with spaces removed
 * and case ignored: it counts when the edit distance from diffStr is under 3, unless numericDiff
 * shows the strings differ only in digits, as numbered tracks do. A matched second song gets tag 1
 * so it is not reported again; the constructor clears all tags first. Clearing running stops the
 * scan early; otherwise end receives the count when the scan finishes or fails.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

class DuplicateAgent extends Thread {
  ArrayList arrSongs;
  FrameDuplicates main;
  boolean running = true;

  public DuplicateAgent(FrameDuplicates main) {
    this.main = main;
    this.arrSongs = SongAgent.arrSongs;
    for (int i = 0; i < arrSongs.size(); i++) {
      ((Song) arrSongs.get(i)).tag = 0; // Reset tag
    }
  }

  private int diff(int i1, int i2) {
    if (i1 > i2) {
      return i1 - i2;
    } else {
      return i2 - i1;
    }
  }

  /**
   * True when the strings differ and every differing position holds two digits, with any extra
   * tail on the longer one made only of digits. Example: track1 vs track2 gives true, track1 vs
   * track12 gives true, love vs live gives false.
   */
  private boolean numericDiff(String s1, String s2) {
    int len = s1.length();
    int i = 0;
    if (s2.length() < len) {
      len = s2.length();
    }
    if (s1.equals(s2)) {
      return false;
    }
    // Now check if all the differences in the words can be viewed as numbers
    for (; i < len; i++) {
      char c1 = s1.charAt(i);
      char c2 = s2.charAt(i);
      if (c1 != c2) {
        if (Character.isDigit(c1) && Character.isDigit(c2)) {

        } else {
          return false; // chars are not the same, and not numeric
        }
      }
    }
    // Check that the rest is numbers
    for (; i < s1.length(); i++) {
      if (!Character.isDigit(s1.charAt(i))) {
        return false;
      }
    }
    for (; i < s2.length(); i++) {
      if (!Character.isDigit(s2.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public void run() {
    int intCount = 0;
    try {
      int numItems = arrSongs.size();
      int skip = 0;
      for (int i = 0; i < numItems; i++) {
        for (int j = i + 1; j < numItems; j++) {
          Song s1 = (Song) arrSongs.get(i);
          Song s2 = (Song) arrSongs.get(j);
          // Only check songs not already in another duplicate
          if (s2.tag != 1 && !s1.title.equals("") && !s1.artist.equals("")) {
            String t1 = s1.artist + s1.title;
            String t2 = s2.artist + s2.title;
            // The else branch leaves the inner loop at the first later song whose text starts with
            // a different letter, case ignored, so s1 is only compared with the run of songs that
            // follow it up to that point.
            if (t1.regionMatches(true, 0, t2, 0, 1)) {
              t1 = NotSuported.replaceAll(t1, " ", "").toLowerCase();
              t2 = NotSuported.replaceAll(t2, " ", "").toLowerCase();
              // Edit distance is at least the length difference, so pairs differing by more than 3
              // characters are dropped before the quadratic diffStr.
              if (t1.length() - t2.length() <= 3
                  && t1.length() - t2.length() >= -3) { // Length difference
                int iDiff = diffStr(t1, t2);
                if (iDiff < 3) {
                  System.out.println(t1 + " : " + t2 + " -> D: " + iDiff);
                  if (!numericDiff(t1, t2)) {
                    System.out.println("Added");
                    intCount++;
                    s2.tag = 1;
                    main.setText(
                        s1,
                        s2,
                        (i + 1) + " out of " + numItems + ". " + "Duplicates found: "
                            + intCount);
                  }
                }
                // Progress update on every fourth outer index, reached only for pairs that passed
                // the letter and length checks.
                if (i % 4 == 0) {
                  main.setText(null, null, (i + 1) + " out of " + numItems
                      + ". " + "Duplicates found: " + intCount);
                }
                if (!running) {
                  return;
                }
              }
            } else {
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      System.out.println("DUP Error: " + e);
    }
    main.end(intCount);
  }

  /**
   * Levenshtein distance by dynamic programming: distance[i][j] is the fewest single-character
   * insertions, deletions or substitutions turning the first i chars of string1 into the first j
   * chars of string2. Example: abc vs abd gives 1, abc vs ab gives 1, abc vs xyz gives 3. The
   * table takes (len1+1) × (len2+1) ints.
   */
  public static int diffStr(String string1, String string2) {
    int max = 1; // Cost of an insertion or deletion
    int min = 0; // Minimum
    int[][] distance = new int[string1.length() + 1][];
    int s1len = string1.length();
    int s2len = string2.length();

    for (int i = 0; i < s1len + 1; i++) {
      distance[i] = new int[s2len + 1];
    }

    // Initialize the column and row 0's
    distance[0][0] = 0;
    for (int i = 1; i <= s2len; i++) {
      distance[0][i] = distance[0][i - 1] + 1;
    }
    for (int i = 1; i <= s1len; i++) {
      distance[i][0] = distance[i - 1][0] + 1;

      for (int j = 1; j <= s2len; j++) {
        int diag_dist = distance[i - 1][j - 1]
            + ((string1.charAt(i - 1) == string2.charAt(j - 1)) ? 0 : 1);
        // With max 1 and min 0 these add one for a deletion or an insertion.
        int above_dist = distance[i - 1][j] - min + max;
        int left_dist = distance[i][j - 1] - min + max;
        distance[i][j] = Math.min(diag_dist, Math.min(above_dist, left_dist));
      }
    }

    return distance[string1.length()][string2.length()];
  }
}
