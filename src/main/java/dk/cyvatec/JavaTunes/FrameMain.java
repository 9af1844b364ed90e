/*
 * Runs the player's main window, tying a Swing interface to the library in SongAgent's static
 * lists, a play list model and the AudioPlayer. The constructor lays out the controls and starts a
 * SongAgent thread that loads the library and reports progress to sendMessage; at 100, resetSearch
 * rebuilds albums, the year and genre choices and the found list. search fills arrFound, and
 * showView points the one list model at the found songs, the albums or the play counts. Rows are
 * queued into listPlayList, playNext takes from its front, and a one-second timer moves on when a
 * song ends.
 */
package dk.cyvatec.JavaTunes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The main window: the library list with its search, albums and statistic views, the play list,
 * the playing controls and the song panels.
 */
public class FrameMain extends JFrame implements CallBack, ActionListener {
    /**
     * The play list holds Songs and Albums, and playNext always works on index 0, so row order is
     * play order.
     */
    DefaultListModel listPlayList = new DefaultListModel();
    /**
     * The library list's model; showView swaps its arr between arrFound, SongAgent.arrAlbums and
     * Statistic.arrStat, so a list index means a row of whichever list is shown.
     */
    ArrayListListModel listModel = new ArrayListListModel();
    ListView listSongs = new ListView(this, true);
    JList listQueue = new JList(listPlayList);
    /**
     * The songs that match the search.
     */
    ArrayList arrFound = new ArrayList();
    /**
     * Loads the library on its own thread at startup, then serves resetSearch for albums,
     * hashtables and the combo choices.
     */
    SongAgent songAgent = new SongAgent();
    /**
     * Play counts: loaded at startup and bumped by playNext for each song that starts.
     */
    Statistic statistic = new Statistic();
    AudioPlayer audioPlayer = AudioPlayer.getInstance();
    /**
     * The last song started; it stays set after Stop, so the timer keeps showing its time.
     */
    Song playingSong = null;
    /**
     * True until a song starts and again after Stop; while true the timer does not advance the
     * play list, so nothing plays by itself at startup.
     */
    boolean userStopped = true;
    PanelPlaying panelPlaying = new PanelPlaying(false);
    PanelSongInfo panelSongInfo = new PanelSongInfo();
    PanelHelp panelHelp = new PanelHelp(this);
    PanelLoading panelLoading = new PanelLoading();
    JLabel lblStatus = new JLabel(" ");
    JTextField txtSearch = new JTextField(15);
    JComboBox cmbYear = new JComboBox();
    JComboBox cmbGenre = new JComboBox();
    JToggleButton btnSongs = new JToggleButton(new ImageIcon(CommonImages.song), true);
    JToggleButton btnAlbums = new JToggleButton(new ImageIcon(CommonImages.cd));
    JToggleButton btnStat = new JToggleButton(new ImageIcon(CommonImages.stat));
    JButton btnPlay = new JButton("Play");
    JButton btnPause = new JButton("Pause");
    JButton btnStop = new JButton("Stop");
    JButton btnNext = new JButton("Next");
    JSlider sliderVolume = new JSlider(0, 100, 100);
    JMenuItem itemAddFolder = new JMenuItem("Add folder...");
    JMenuItem itemDuplicates = new JMenuItem("Find duplicates...");
    JMenuItem itemMD5 = new JMenuItem("Calculate MD5");
    JMenuItem itemExit = new JMenuItem("Exit");

    public static void main(String[] args) {
        new CommonImages();
        new FrameMain().setVisible(true);
    }

    public FrameMain() {
        super("JavaTunes");
        setIconImage(CommonImages.icon);
        setSize(1000, 700);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenu menu = new JMenu("File");
        JMenuItem[] items = {itemAddFolder, itemDuplicates, itemMD5, itemExit};
        for (int i = 0; i < items.length; i++) {
            menu.add(items[i]);
            items[i].addActionListener(this);
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);

        JPanel top = new JPanel(new GridLayout(2, 1));
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(controls);
        top.add(searchPanel);
        ButtonGroup views = new ButtonGroup();
        AbstractButton[] buttons = {btnSongs, btnAlbums, btnStat, btnPlay, btnPause, btnStop, btnNext};
        // All seven buttons report to actionPerformed; only the first three, the view toggles,
        // join the group, so one view stays chosen.
        for (int i = 0; i < buttons.length; i++) {
            if (i < 3) {
                views.add(buttons[i]);
            }
            controls.add(buttons[i]);
            buttons[i].addActionListener(this);
        }
        controls.add(sliderVolume);
        GUI.setDimension(sliderVolume, 100, GUI.buttonHeight);
        searchPanel.add(new JLabel(new ImageIcon(CommonImages.search)));
        searchPanel.add(txtSearch);
        searchPanel.add(cmbYear);
        searchPanel.add(cmbGenre);
        cmbYear.addActionListener(this);
        cmbGenre.addActionListener(this);
        txtSearch.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { search(); }
            public void removeUpdate(DocumentEvent e) { search(); }
            public void changedUpdate(DocumentEvent e) { search(); }
        });
        sliderVolume.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The slider's 0 to 100 becomes a gain of 0.0 to 1.0; 50 gives 0.5.
                audioPlayer.setVolume(sliderVolume.getValue() / 100.0);
            }
        });

        listSongs.setModel(listModel);
        listSongs.setCellRenderer(new ListCellRendererNew());
        listQueue.setCellRenderer(new ListCellRendererWithImages());
        new DropTarget(listQueue, new DropFiles(this, true));
        new DropTarget(listSongs, new DropFiles(this, false));

        JPanel left = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        left.add(panelPlaying, gbc);
        left.add(panelSongInfo, gbc);
        left.add(panelLoading, gbc);
        // weighty is set only before the help panel, so it takes the spare height while the three
        // panels above keep their preferred heights; gridx 0 stacks all four in one column.
        gbc.weighty = 1;
        left.add(panelHelp, gbc);
        panelLoading.setVisible(false);
        JSplitPane lists = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
            new JScrollPane(listSongs), new JScrollPane(listQueue));
        lists.setResizeWeight(0.7);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(left, BorderLayout.WEST);
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(lblStatus, BorderLayout.SOUTH);
        GUI.setDimension(left, 240, 600);

        // Saves before the frame goes: the library only when SongAgent.dirty, then the play
        // counts. The SongAgent's run is called directly, so saving finishes on this thread before
        // EXIT_ON_CLOSE ends the program.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                audioPlayer.stop();
                if (SongAgent.dirty) {
                    SongAgent saver = new SongAgent();
                    saver.action = "save";
                    saver.run();
                }
                new Statistic().save();
            }
        });

        new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePlaying();
            }
        }).start();
        // callBack must be set before start, or the load's progress never reaches sendMessage.
        songAgent.callBack = this;
        songAgent.start();
        statistic.load();
    }

    /**
     * Progress of a SongAgent; at 100 the library list is shown anew.
     */
    public void sendMessage(Object o) {
        // Called from SongAgent threads with an Integer percent; the label work is passed to the
        // event thread. At 100 the views are rebuilt and the status shows the song count, for
        // example "4 songs".
        final int progress = ((Integer) o).intValue();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                lblStatus.setText(progress + "%");
                if (progress == 100) {
                    resetSearch();
                    lblStatus.setText(SongAgent.arrSongs.size() + " songs");
                }
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == btnSongs || source == btnAlbums || source == btnStat) {
            showView();
        } else if (source == cmbYear || source == cmbGenre) {
            search();
        } else if (source == btnPlay) {
            // Play starts the next item only when the player reports stopped, so pressing it
            // during a song does not skip.
            if (audioPlayer.stoped()) {
                playNext();
            }
        } else if (source == btnNext) {
            playNext();
        } else if (source == btnPause) {
            audioPlayer.pause();
        } else if (source == btnStop) {
            // userStopped is set first so the timer, seeing the stopped player, does not start the
            // next item.
            userStopped = true;
            audioPlayer.stop();
        } else if (source == itemAddFolder) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                final File folder = chooser.getSelectedFile();
                // The scan runs off the event thread so the window keeps responding while folders
                // are read.
                new Thread() {
                    public void run() {
                        scanFolder(folder);
                    }
                }.start();
            }
        } else if (source == itemDuplicates) {
            new FrameDuplicates(this).setVisible(true);
            resetSearch();
        } else if (source == itemMD5) {
            // With this frame as callBack, the MD5 pass reports progress in the status label and
            // rebuilds the lists at 100.
            SongAgent md5 = new SongAgent();
            md5.action = "MD5";
            md5.callBack = this;
            md5.start();
        } else if (source == itemExit) {
            // Exit goes through the same closing event as the window's close box, so the saving
            // listener runs.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }

    /**
     * Shows the found songs, the albums or the play counts, as the toggle buttons choose.
     */
    private void showView() {
        if (btnAlbums.isSelected()) {
            listModel.arr = SongAgent.arrAlbums;
            listSongs.setCellRenderer(new ListCellRendererNew());
        } else if (btnStat.isSelected()) {
            listModel.arr = Statistic.arrStat;
            listSongs.setCellRenderer(new ListCellRendererStat());
        } else {
            listModel.arr = arrFound;
            listSongs.setCellRenderer(new ListCellRendererNew());
        }
        // Old selected indices would point at rows of the previous list, so the selection is
        // cleared before the model reports the new contents.
        listSongs.clearSelection();
        listModel.update();
    }

    /**
     * Shows the songs whose artist, album or title holds the search text, with the chosen year and
     * genre (index 0 chooses any).
     */
    private void search() {
        // Only the query is lowercased, so matching ignores case only as far as song.search holds
        // lowercase text; an empty query matches every song, since indexOf("") is 0.
        String text = txtSearch.getText().toLowerCase();
        // Index 0 is the combo's first entry, such as "Choose year", and stands for any value.
        Object year = cmbYear.getSelectedIndex() > 0 ? cmbYear.getSelectedItem() : null;
        Object genre = cmbGenre.getSelectedIndex() > 0 ? cmbGenre.getSelectedItem() : null;
        arrFound = new ArrayList();
        for (int i = 0, n = SongAgent.arrSongs.size(); i < n; i++) {
            Song song = (Song) SongAgent.arrSongs.get(i);
            // Year and genre match by equals against the song's fields: the item "2005" picks
            // songs whose year is "2005".
            if (song.search.indexOf(text) >= 0 && (year == null || year.equals(song.year))
                && (genre == null || genre.equals(song.genre))) {
                arrFound.add(song);
            }
        }
        // Any search switches back to the songs view, so typing while albums are shown brings up
        // the found songs.
        btnSongs.setSelected(true);
        showView();
    }

    public void resetSearch() {
        // Albums and hashtables are rebuilt before the combos take their choices from the library.
        // setText("") fires search only when the field held text, so search is called once more to
        // refresh in every case.
        songAgent.rebuildAlbums();
        songAgent.redoHashtables();
        cmbYear.setModel(new DefaultComboBoxModel(songAgent.getYearArray()));
        cmbGenre.setModel(new DefaultComboBoxModel(songAgent.getGenreArray()));
        txtSearch.setText("");
        search();
    }

    private Object getItem(int index) {
        // getSelectedIndex gives -1 with no selection, which becomes null.
        return index < 0 ? null : listModel.getElementAt(index);
    }

    /**
     * A Song as it is, an Album's first track, or a Stat's song.
     */
    private Song getSong(Object item) {
        if (item instanceof Album) {
            return ((Album) item).getFirstTrack();
        }
        return (Song) getQueueItem(item);
    }

    /**
     * What the play list takes for a row: a Song or an Album as it is, a Stat as its song.
     */
    private Object getQueueItem(Object item) {
        if (item instanceof Stat) {
            Stat stat = (Stat) item;
            if (stat.song == null) {
                stat.render();
            }
            return stat.song;
        }
        return item;
    }

    public void showSongInformation() {
        // With no row selected the item is null and the panels keep what they showed.
        Song song = getSong(getItem(listSongs.getSelectedIndex()));
        if (song != null) {
            panelSongInfo.setData(song);
            panelHelp.loadPicture(song);
        }
    }

    public void addSongs() {
        List selected = listSongs.getSelectedValuesList();
        for (int i = 0; i < selected.size(); i++) {
            Object item = getQueueItem(selected.get(i));
            if (item != null) {
                listPlayList.addElement(item);
            }
        }
    }

    public void addSongByIndex(int index, boolean inFront, boolean playNow) {
        Object item = getQueueItem(getItem(index));
        if (item == null) {
            return;
        }
        // inFront puts the item at index 0, the next to play; otherwise it goes last. playNow then
        // starts the front item at once.
        listPlayList.add(inFront ? 0 : listPlayList.size(), item);
        if (playNow) {
            playNext();
        }
    }

    public String getFilePathByIndex(int index) {
        // For an album row this is its first track's file; for a play-count row, its song's.
        return getSong(getItem(index)).file;
    }

    /**
     * Plays the first item of the play list: a song leaves the list, an album plays its next track
     * and leaves the list after the last one. A song that can't be played is skipped.
     */
    private void playNext() {
        // Tries items from the front until one plays or the list is empty. An album stays at the
        // front while it has tracks left: with two tracks the first call plays track 1 and keeps
        // the album, the second plays track 2 and removes it.
        while (!listPlayList.isEmpty()) {
            Object item = listPlayList.get(0);
            Song song;
            String status = "";
            if (item instanceof Album) {
                Album album = (Album) item;
                song = album.getNextTrack();
                status = album.getCurrentTrackStatus();
                if (!album.moreTracks()) {
                    listPlayList.remove(0);
                }
            } else {
                song = (Song) item;
                listPlayList.remove(0);
            }
            listQueue.repaint();
            if (audioPlayer.playFile(song)) {
                playingSong = song;
                userStopped = false;
                panelPlaying.setData(song);
                // trim drops the trailing space when status is empty, giving just "JavaTunes"; an
                // album's first track of two gives "JavaTunes 1:2".
                setTitle(("JavaTunes " + status).trim());
                statistic.addhit(song);
                return;
            }
        }
    }

    /**
     * Each second: the time of the song playing, and the next item when it has ended.
     */
    private void updatePlaying() {
        if (playingSong != null) {
            panelPlaying.setPlayingData(audioPlayer.getPosition(), playingSong);
        }
        // Advances only after a song ended on its own; Stop sets userStopped, so a stopped player
        // stays stopped.
        if (!userStopped && audioPlayer.stoped()) {
            playNext();
        }
    }

    /**
     * Adds the folder's songs and those of its subfolders, reads the tags of those already there
     * again, then drops the songs whose files are gone. PanelLoading shows the counts.
     */
    public void scanFolder(File root) {
        panelLoading.setVisible(true);
        TagReader reader = new TagReader();
        int[] kinds = new int[5];
        int added = 0;
        int updated = 0;
        int total = 0;
        long start = System.currentTimeMillis();
        // presentConfirmed is cleared for every song, in or out of this folder, and set again for
        // each one the walk finds, before the "remove" pass runs.
        for (int i = 0; i < SongAgent.arrSongs.size(); i++) {
            ((Song) SongAgent.arrSongs.get(i)).presentConfirmed = false;
        }
        ArrayList folders = new ArrayList();
        folders.add(root);
        while (!folders.isEmpty()) {
            // Taking the last folder makes the list a stack, so subfolders are read depth first.
            File folder = (File) folders.remove(folders.size() - 1);
            File[] files = folder.listFiles();
            // listFiles gives null for a folder it can't read; that folder is passed over.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    folders.add(files[i]);
                    continue;
                }
                Song read = reader.read(files[i]);
                if (read == null) {
                    continue;
                }
                total++;
                kinds[reader.kind]++;
                read.setSort();
                read.presentConfirmed = true;
                Song song = SongAgent.findSongFromFileLocation(read.file);
                if (song == null) {
                    SongAgent.addSong(read);
                    added++;
                } else if (!getTags(song).equals(getTags(read))) {
                    SongAgent.remove(song);
                    SongAgent.addSong(read);
                    updated++;
                } else {
                    song.presentConfirmed = true;
                }
                // Elapsed time is at least 1 ms, so the rate never divides by zero; 5 files in 250
                // ms shows 20.0 files per second.
                long seconds = Math.max(1, System.currentTimeMillis() - start);
                panelLoading.setData("" + kinds[1], "" + kinds[2], "" + kinds[3], "" + kinds[0],
                    "" + kinds[4], folder.getPath(), "" + added, "" + updated, "" + total,
                    "" + total * 1000.0 / seconds);
            }
        }
        // run is called directly, so the removal ends before the deleted count is shown.
        SongAgent remover = new SongAgent();
        remover.action = "remove";
        remover.callBack = this;
        remover.run();
        panelLoading.setData("" + SongAgent.deletedSongs);
    }

    /**
     * Six tag fields joined by "|", such as "Singel|Beta & Band||2005||Pop" with empty album and
     * track; scanFolder compares these strings to find changed tags.
     */
    String getTags(Song s) {
        return s.title + "|" + s.artist + "|" + s.album + "|" + s.year + "|" + s.trackNumber + "|"
            + s.genre;
    }
}
