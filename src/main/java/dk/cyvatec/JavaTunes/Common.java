package dk.cyvatec.JavaTunes;

import java.io.File;

/**
 * Where the program keeps its files, and facts about the running Java.
 */
class Common {
  public static String fileSeparator = File.separator;
  /**
   * Ends with the separator, so file names can be appended directly.
   */
  public static String dataFolder;
  public static String settingFileLocation;
  public static String songFileLocation;
  public static String statFileLocation;
  /**
   * The Java version as a number: 14 for Java 1.4, 17 for Java 17.
   */
  public static int JREVersion = Integer.parseInt(
      System.getProperty("java.specification.version").replace(".", ""));

  static {
    setDataFolder(System.getProperty("user.home") + fileSeparator + ".JavaTunes");
  }

  /**
   * Points every data file at the folder and creates it when missing.
   */
  public static void setDataFolder(String folder) {
    dataFolder = folder + fileSeparator;
    settingFileLocation = dataFolder + "settings.ini";
    songFileLocation = dataFolder + "songs.xml";
    statFileLocation = dataFolder + "statistic.txt";
    new File(dataFolder).mkdirs();
  }
}
