/*
 * Drives the real main window end to end. Before each test a temporary data folder gets a songs
 * file of four songs and a statistic file; startFrame clears the static lists, opens the frame
 * through main and waits until its SongAgent has loaded. The tests then act on the event thread
 * through TestSupport's helpers and read the frame's package-visible fields. After each test the
 * frame is disposed and playback stopped.
 */
package dk.cyvatec.JavaTunes;

import static dk.cyvatec.JavaTunes.TestSupport.copy;
import static dk.cyvatec.JavaTunes.TestSupport.dismissNext;
import static dk.cyvatec.JavaTunes.TestSupport.onEdt;
import static dk.cyvatec.JavaTunes.TestSupport.tagged;
import static dk.cyvatec.JavaTunes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v23Tag;
import com.mpatric.mp3agic.ID3v24Tag;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrameMainTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    FrameMain frame;
    File track1;
    File track2;
    File single;

    /**
     * Writes one <so> element for the songs file; fields follow the order of names, and an empty
     * field leaves its element out.
     */
    private String record(File file, String... fields) {
        String[] names = {"ti", "ar", "al", "ye", "tn", "ge"};
        String s = "<so>\n<fi>" + file.getPath() + "</fi>\n";
        for (int i = 0; i < names.length; i++) {
            if (!fields[i].equals("")) {
                s += "<" + names[i] + ">" + fields[i] + "</" + names[i] + ">\n";
            }
        }
        return s + "</so>\n";
    }

    /**
     * A data folder with four songs (an album of two, two near-duplicates with "&" and empty
     * fields) and a play count of 5 for the first track.
     */
    @Before
    public void start() throws Exception {
        Common.setDataFolder(tmp.newFolder("data").getPath());
        track1 = copy("tone.mp3", new File(tmp.getRoot(), "a/1.mp3"), "");
        track2 = copy("tone.ogg", new File(tmp.getRoot(), "a/2.ogg"), "");
        File singel = copy("tone.mp3", new File(tmp.getRoot(), "b/singel.mp3"), "1");
        single = copy("tone.mp3", new File(tmp.getRoot(), "b/single.mp3"), "2");
        // "&amp;" is stored as the XML class would write it, and the library reads it back as "&".
        String songs = "<items>\n"
            + record(track1, "Track 1", "Artist A", "Album One", "1999", "1", "Rock")
            + record(track2, "Track 2", "Artist A", "Album One", "1999", "2", "Rock")
            + record(singel, "Singel", "Beta &amp; Band", "", "2005", "", "Pop")
            + record(single, "Single", "Beta &amp; Band", "", "2005", "", "Pop") + "</items>\n";
        Files.write(new File(Common.songFileLocation).toPath(), songs.getBytes("UTF-8"));
        // The statistic line keys track1 by the MD5 that MD5Frame computes, with a count of 5.
        String stat = "134 (JavaTunes Statistic file. Do not delete)\n\""
            + new MD5Frame().calculateMd5(track1.getPath()) + "\",\"" + track1 + "\",\"5\"\n";
        Files.write(new File(Common.statFileLocation).toPath(), stat.getBytes("UTF-8"));
        startFrame();
    }

    private void startFrame() throws Exception {
        // SongAgent.arrSongs and Statistic.arrStat are static, so they are emptied before every
        // start, or songs from earlier frames would stay.
        SongAgent.arrSongs.clear();
        Statistic.arrStat.clear();
        onEdt(() -> FrameMain.main(new String[0]));
        frame = (FrameMain) Arrays.stream(Frame.getFrames())
            .filter(f -> f instanceof FrameMain && f.isShowing()).findFirst().get();
        // The agent's progress is shown through invokeLater, so an empty task on the event thread
        // waits for that work to run.
        waitFor(() -> frame.songAgent.finished);
        onEdt(() -> { });
    }

    @After
    public void close() throws Exception {
        onEdt(() -> {
            // userStopped keeps the frame's timer from starting another song while the frame goes.
            frame.userStopped = true;
            frame.dispose();
        });
        AudioPlayer.getInstance().stop();
    }

    private String items(ListModel model) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            Object o = model.getElementAt(i);
            // Songs by title, albums by album name, anything else by toString.
            items.add(o instanceof Song ? ((Song) o).title : o instanceof Album ? ((Album) o).album
                : o.toString());
        }
        return items.toString();
    }

    private String items(JComboBox box) {
        return items(box.getModel());
    }

    private Stat stat(File file) {
        return (Stat) Statistic.arrStat.stream().filter(s -> ((Stat) s).file.equals(file.getPath()))
            .findFirst().get();
    }

    @Test
    public void startShowsTheSavedLibraryAndPlayCounts() {
        // Songs in file order; the year and genre choices each begin with their "any" entry; the
        // count of 5 comes from the statistic file.
        assertEquals("[Track 1, Track 2, Singel, Single]", items(frame.listModel));
        assertEquals("[Choose year, 1999, 2005]", items(frame.cmbYear));
        assertEquals("[Choose genre, Pop, Rock]", items(frame.cmbGenre));
        assertEquals(5, stat(track1).playCount);
    }

    @Test
    public void searchNarrowsByTextYearAndGenre() throws Exception {
        // Upper case still matches, since search lowercases the query.
        onEdt(() -> frame.txtSearch.setText("TRACK"));
        assertEquals("[Track 1, Track 2]", items(frame.listModel));
        onEdt(() -> {
            frame.txtSearch.setText("");
            frame.cmbYear.setSelectedItem("2005");
        });
        assertEquals("[Singel, Single]", items(frame.listModel));
        onEdt(() -> frame.cmbGenre.setSelectedItem("Rock"));
        // 2005 and Rock together match no song.
        assertEquals("[]", items(frame.listModel));
        onEdt(() -> frame.resetSearch());
        assertEquals(4, frame.listModel.getSize());
        // resetSearch puts both choices back at index 0, so their sum is 0.
        assertEquals(0, frame.cmbYear.getSelectedIndex() + frame.cmbGenre.getSelectedIndex());
    }

    @Test
    public void albumsAndStatisticViewsShowTheirLists() throws Exception {
        // Painting into this image makes the list's cell renderers run; painting the statistic
        // view leaves each Stat's song filled in, as the last check shows.
        BufferedImage image = new BufferedImage(800, 100, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> frame.btnAlbums.doClick());
        assertSame(SongAgent.arrAlbums, frame.listModel.arr);
        assertEquals("[Album One]", items(frame.listModel));
        // The album gathers both tracks of Album One.
        assertEquals(2, ((Album) SongAgent.arrAlbums.get(0)).tracks);
        onEdt(() -> frame.listSongs.paint(image.getGraphics()));
        onEdt(() -> frame.btnStat.doClick());
        assertSame(Statistic.arrStat, frame.listModel.arr);
        onEdt(() -> frame.listSongs.paint(image.getGraphics()));
        assertEquals("Track 1", stat(track1).song.title);
    }

    @Test
    public void queuesSongsAlbumsAndPlayCounts() throws Exception {
        onEdt(() -> {
            // Rows 2 and 3 are Singel and Single; then the album is added; then the first
            // play-count row is put in front.
            frame.listSongs.setSelectedIndices(new int[] {2, 3});
            frame.addSongs();
            frame.btnAlbums.doClick();
            frame.listSongs.setSelectedIndex(0);
            frame.addSongs();
            frame.btnStat.doClick();
            frame.addSongByIndex(0, true, false);
        });
        assertEquals("[Track 1, Singel, Single, Album One]", items(frame.listPlayList));
        // Index 0 of the statistic view resolves to track1's file.
        assertEquals(track1.getPath(), frame.getFilePathByIndex(0));
    }

    @Test
    public void typeAheadEnterAndDoubleClickQueue() throws Exception {
        ListView list = frame.listSongs;
        // Typing "b" selects row 2, the first Beta & Band song, and typing it again moves to row
        // 3.
        onEdt(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_TYPED, 0, 0, 0, 'b')));
        assertEquals(2, list.getSelectedIndex());
        onEdt(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_TYPED, 0, 0, 0, 'B')));
        assertEquals(3, list.getSelectedIndex());
        // Enter queues the selected Single; a double click on row 0 then queues Track 1.
        onEdt(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_TYPED, 0, 0, 0, '\n')));
        onEdt(() -> {
            list.setSelectedIndex(0);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        assertEquals("[Single, Track 1]", items(frame.listPlayList));
    }

    @Test
    public void rightClickMenuCopiesPathQueuesInFrontAndPlaysNow() throws Exception {
        ListView list = frame.listSongs;
        Rectangle row = list.getCellBounds(1, 1);
        // A right click on row 1 opens the menu for Track 2.
        onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0,
            InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3)));
        MenuRightClick menu = list.myRightClickMenu;
        assertTrue(menu.isVisible());
        // item4 copies the row's file path to the system clipboard.
        onEdt(() -> menu.item4.doClick());
        assertEquals(track2.getPath(),
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        onEdt(() -> {
            frame.addSongByIndex(3, false, false);
            // Single is appended, item2 puts Track 2 in front of it, and item3 on row 0 plays
            // Track 1 at once, so Track 1 leaves the play list.
            menu.item2.doClick();
            menu.index = 0;
            menu.item3.doClick();
        });
        assertEquals("[Track 2, Single]", items(frame.listPlayList));
        assertEquals("Track 1", frame.playingSong.title);
    }

    @Test
    public void playsTheAlbumTrackByTrackThenTheSongAndCountsEach() throws Exception {
        onEdt(() -> {
            frame.btnAlbums.doClick();
            frame.addSongByIndex(0, false, false);
            frame.btnSongs.doClick();
            frame.addSongByIndex(3, false, false);
            frame.btnPlay.doClick();
        });
        // The title shows the album's track status, 1:2 for its first of two tracks, and the album
        // stays queued.
        assertEquals("JavaTunes 1:2", frame.getTitle());
        assertEquals("Track 1", frame.playingSong.title);
        assertEquals("[Album One, Single]", items(frame.listPlayList));
        // Waits while the timer plays Track 2 and then Single; each start adds a play, so track1
        // goes from 5 to 6.
        waitFor(() -> "Single".equals(frame.playingSong.title));
        assertEquals("[]", items(frame.listPlayList));
        assertEquals(6, stat(track1).playCount);
        assertEquals(1, stat(track2).playCount);
        assertEquals(1, stat(single).playCount);
    }

    @Test
    public void showsSongInformationAndTheFrontCover() throws Exception {
        BufferedImage cover = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(cover, "jpg", new File(track1.getParentFile(), "back.jpg"));
        // Of the two pictures in the folder, Front.JPG is the one picked.
        ImageIO.write(cover, "jpg", new File(track1.getParentFile(), "Front.JPG"));
        onEdt(() -> {
            // Row 3, Single, sits in a folder with no picture yet.
            frame.listSongs.setSelectedIndex(3);
            frame.showSongInformation();
        });
        assertFalse(frame.panelHelp.coverFound);
        onEdt(() -> {
            frame.listSongs.setSelectedIndex(0);
            frame.showSongInformation();
        });
        assertEquals("Song: Track 1", frame.panelSongInfo.lblTitle.getText());
        assertEquals(new File(track1.getParentFile(), "Front.JPG").getPath(), frame.panelHelp.last);
        // The Java decoder draws into a 200x200 buffer, the native load keeps the image's size.
        waitFor(() -> frame.panelHelp.album != null && frame.panelHelp.album.getWidth(null) == 200);
        ImageIO.write(cover, "jpg", new File(single.getParentFile(), "cover.jpg"));
        // With NativeImageLoad set, the next cover keeps its own 30-pixel width.
        new Settings().setProperty("NativeImageLoad", "1");
        onEdt(() -> {
            frame.listSongs.setSelectedIndex(2);
            frame.showSongInformation();
        });
        waitFor(() -> frame.panelHelp.album.getWidth(null) == 30);
    }

    @Test
    public void findsDuplicatesAndMovesOneOutOfTheLibrary() throws Exception {
        // A song with no artist and no title, before the pair, is passed over.
        Song blank = new Song();
        blank.file = new File(tmp.getRoot(), "blank.mp3").getPath();
        blank.setSort();
        SongAgent.arrSongs.add(2, blank);
        // The future yields the text of the next message box; the click goes through invokeLater
        // because the box holds the event thread until it is dismissed.
        CompletableFuture<String> beta = dismissNext();
        SwingUtilities.invokeLater(() -> frame.itemDuplicates.doClick());
        assertEquals("This is absolute beta!", beta.get());
        waitFor(() -> Arrays.stream(Window.getWindows())
            .anyMatch(w -> w instanceof FrameDuplicates && w.isShowing()));
        FrameDuplicates dup = (FrameDuplicates) Arrays.stream(Window.getWindows())
            .filter(w -> w instanceof FrameDuplicates && w.isShowing()).findFirst().get();
        onEdt(() -> dup.btnStart.doClick());
        // Only Singel and Single pair up; the blank song is passed over.
        waitFor(() -> dup.lblText.getText().equals("Process ended. Duplicates found : 1"));
        assertEquals("Singel", dup.myTableModel.getRow(0).getFirstSong().title);
        onEdt(() -> dup.list.setRowSelectionInterval(0, 0));
        CompletableFuture<String> moved = dismissNext();
        SwingUtilities.invokeLater(() -> dup.btnDelete2.doClick());
        // Deleting moves the file into the data folder rather than erasing it.
        assertEquals("File is moved to " + Common.dataFolder, moved.get());
        waitFor(() -> !single.exists());
        // Exactly one .mp3 sits in the data folder: the moved file.
        assertTrue(new File(Common.dataFolder).list((d, n) -> n.endsWith(".mp3")).length == 1);
        assertNull(SongAgent.findSongFromFileLocation(single.getPath()));
        onEdt(() -> dup.dispatchEvent(new WindowEvent(dup, WindowEvent.WINDOW_CLOSING)));
        // Closing the duplicates window brings the list back to four: the three songs left and the
        // blank one.
        waitFor(() -> frame.listModel.getSize() == 4);
    }

    @Test
    public void calculatesTheMd5OfEverySong() throws Exception {
        onEdt(() -> frame.itemMD5.doClick());
        waitFor(() -> SongAgent.arrSongs.stream().allMatch(s -> ((Song) s).MD5 != null));
        // A fixed digest of track1's bytes; the four files give four different digests.
        assertEquals("43d92e29794230a75186865350fb1646",
            SongAgent.findSongFromFileLocation(track1.getPath()).MD5);
        assertEquals(4, SongAgent.arrSongs.stream().map(s -> ((Song) s).MD5).distinct().count());
    }

    @Test
    public void exitSavesTheChangedLibraryAndPlayCountsForTheNextStart() throws Exception {
        onEdt(() -> {
            frame.statistic.addhit(SongAgent.findSongFromFileLocation(track1.getPath()));
            SongAgent.remove(SongAgent.findSongFromFileLocation(single.getPath()));
            // DISPOSE_ON_CLOSE keeps the close from ending the JVM that runs the tests.
            frame.setDefaultCloseOperation(FrameMain.DISPOSE_ON_CLOSE);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
        // Saving the library clears the dirty flag.
        assertFalse(SongAgent.dirty);
        List<String> saved = new ArrayList<>();
        for (Object s : SongAgent.arrSongs) {
            saved.add(((Song) s).file + frame.getTags((Song) s));
        }
        // A new frame reads the saved files, so the library must match entry for entry.
        startFrame();
        List<String> read = new ArrayList<>();
        for (Object s : SongAgent.arrSongs) {
            read.add(((Song) s).file + frame.getTags((Song) s));
        }
        assertEquals(saved, read);
        // "&" comes back from "&amp;", and the empty album and track stay empty.
        assertTrue(read.get(2).endsWith("mp3Singel|Beta & Band||2005||Pop"));
        assertEquals("Album One", ((Album) SongAgent.arrAlbums.get(0)).album);
        // The extra play was saved: 5 + 1.
        assertEquals(6, stat(track1).playCount);
    }

    private void drop(DropTarget target, File... files) {
        // A Transferable carrying the files as a Java file list, as a drag from a file manager
        // would.
        Transferable fileList = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(DataFlavor.javaFileListFlavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(files);
            }
        };
        // Calls drop straight on the target with a copy action, so no real drag is needed.
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
            DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public Transferable getTransferable() {
                return fileList;
            }
        });
    }

    @Test
    public void droppedFilesJoinTheLibraryOrThePlayList() throws Exception {
        File new1 = copy("tone.mp3", new File(tmp.getRoot(), "c/new1.mp3"), "");
        File new2 = copy("tone.ogg", new File(tmp.getRoot(), "c/new2.ogg"), "");
        CompletableFuture<String> added = dismissNext();
        SwingUtilities.invokeLater(() -> drop(frame.listSongs.getDropTarget(), new1, track1, new2));
        // track1 is in the library already, so only new1 and new2 count.
        assertEquals("2 new files added", added.get());
        waitFor(() -> frame.listModel.getSize() == 6);
        // The Ogg file is listed by its tag title, the untagged MP3 by its file name.
        assertEquals("[Track 1, Track 2, Singel, Single, Ogg Title, new1]", items(frame.listModel));
        onEdt(() -> drop(frame.listQueue.getDropTarget(), new2));
        // A drop on the play list queues the file instead.
        assertEquals("[Ogg Title]", items(frame.listPlayList));
    }

    /**
     * Joins the loading panel's label texts, with spaces around the sixth.
     */
    private String counts() {
        PanelLoading p = frame.panelLoading;
        return p.lbl1Value.getText() + p.lbl2Value.getText() + p.lbl3Value.getText()
            + p.lbl4Value.getText() + p.lbl5Value.getText() + " " + p.lbl6Value.getText() + " "
            + p.lbl7Value.getText() + p.lbl8Value.getText() + p.lbl9Value.getText();
    }

    @Test
    public void scansAFolderForNewUpdatedAndDeletedSongs() throws Exception {
        // One file of each kind TagReader tells apart, spread over nested folders.
        File scan = tmp.newFolder("scan");
        tagged(new File(scan, "v1.mp3"), TagReaderTest.tag(new ID3v1Tag(), "V1"));
        tagged(new File(scan, "sub/v23.mp3"), TagReaderTest.tag(new ID3v23Tag(), "V23"));
        tagged(new File(scan, "sub/v24.mp3"), TagReaderTest.tag(new ID3v24Tag(), "V24"));
        File plain = copy("tone.mp3", new File(scan, "sub/deeper/plain.mp3"), "");
        copy("tone.ogg", new File(scan, "sub/deeper/o.ogg"), "");
        frame.scanFolder(scan);
        onEdt(() -> { });
        // First scan: one file of each kind, five read, five added.
        assertEquals("11111 5 500", counts());
        assertEquals(9, frame.listModel.getSize());
        frame.scanFolder(scan);
        // A second scan of unchanged files adds and updates nothing.
        assertEquals("11111 5 000", counts());
        tagged(new File(scan, "sub/v23.mp3"), TagReaderTest.tag(new ID3v23Tag(), "V23 changed"));
        plain.delete();
        frame.scanFolder(scan);
        onEdt(() -> { });
        // After the retag and the delete: four files read, none added and one updated, and
        // plain.mp3 is gone from the library.
        assertEquals("11110 4 011", counts());
        assertNull(SongAgent.findSongFromFileLocation(plain.getPath()));
        assertEquals("V23 changed", SongAgent.findSongFromFileLocation(
            new File(scan, "sub/v23.mp3").getPath()).title);
        // Nine songs less plain.mp3 leaves eight.
        assertEquals(8, frame.listModel.getSize());
    }
}
