/*
 * Modal dialog that runs a duplicate search in a background DuplicateAgent and lists each reported
 * pair of songs in a two-column table. For the selected pair, the user can play or remove either
 * song. Start creates a new agent, setText adds a pair and updates the status label, and end
 * restores the button. Selecting a row stores the pair in lastSongPair, fills both PanelPlaying
 * views and enables the four pair buttons. Play sets lastSong and firstActive, which a one-second
 * Swing timer reads to refresh the position of the side being played.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FrameDuplicates extends JDialog implements ActionListener  {
    /**
     * Song started by the last Play; it is null until then and cleared whenever the pair buttons
     * are disabled.
     */
    Song lastSong = null;
    /**
     * Pair of the selected table row; Play and Delete dereference it, so the buttons are enabled
     * only while it is set.
     */
    SongPair lastSongPair = null;
    /**
     * True when the last Play was on the left side; it selects which panel the timer updates.
     */
    boolean firstActive = true;
    AudioPlayer myAudioPlayer = AudioPlayer.getInstance();
    /**
     * Current search agent, or null when none runs; volatile so a write on one thread is seen by
     * reads on another.
     */
    volatile DuplicateAgent myDuplicateAgent;
    private Timer myTimer;
    private ActionListener alUpdateSeconds;
    JLabel lblText = new JLabel();
    JButton btnStart = new JButton( "Start" );
    JButton btnPlay1 = new JButton( "Play" );
    JButton btnDelete1 = new JButton( "Delete" );
    JButton btnPlay2 = new JButton( "Play" );
    JButton btnDelete2 = new JButton( "Delete" );
    PanelPlaying p1 = new PanelPlaying(true);
    PanelPlaying p2 = new PanelPlaying(true);
    MyTableModel myTableModel = new MyTableModel(new Vector());
    JTable list = new JTable(myTableModel);
    JScrollPane scrollPane = new JScrollPane(list);

    public FrameDuplicates(Frame frame) {
        super(frame,true);
        GUI.setDimension(btnPlay1,80, GUI.buttonHeight);
        GUI.setDimension(btnDelete1,80, GUI.buttonHeight);
        GUI.setDimension(btnPlay2,80, GUI.buttonHeight);
        GUI.setDimension(btnDelete2,80, GUI.buttonHeight);
        GUI.setDimension(btnStart,80, GUI.buttonHeight);

        int width = 700;
        int height = 500;
        this.setSize(width,height);
        this.setTitle("Finding duplicates...");
        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog: a 1280x800 screen and this 700x500 size give location (290, 150).
        this.setLocation((screenSize.width - this.getWidth()) / 2,
                         (screenSize.height - this.getHeight()) / 2);
       //Activate Timer

        alUpdateSeconds = new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    updateSeconds();
                }
        };
        // Fires on the Swing event thread once a second from construction until the window closes.
        myTimer = new Timer(1000,alUpdateSeconds); // 1000 ms = 1 sek.
        myTimer.start();

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        int i=0;
        Container jf = getContentPane();

        // Five grid rows: status label, table, the two song panels, their button rows, and Start.
        // The constraints object is reused, so any field not reset carries over to the next add.
        jf.setLayout(new GridBagLayout());
        GridBagConstraints gbf = new GridBagConstraints();
        gbf.fill = GridBagConstraints.BOTH;
        gbf.gridx=0;
        gbf.gridy=i;
        gbf.gridwidth=2;
        gbf.weighty=0;
        jf.add(lblText,gbf);

        i++;
        gbf.gridx=0;
        gbf.gridy=i;
        gbf.gridwidth=2;
        // Only the table row has vertical weight, so it takes all extra height when the dialog
        // grows.
        gbf.weighty=1;
        gbf.weightx=1;
        jf.add(scrollPane,gbf);

        gbf.gridx=0;
        i++;
        gbf.gridy=i;
        gbf.gridwidth=1;
        gbf.weighty=0;
        // Each side column gets half the extra width; this weightx also carries over to the button
        // rows below.
        gbf.weightx=.5;
        jf.add(p1,gbf);
        gbf.gridx=1;
        jf.add(p2,gbf);


        JPanel panel1 = new JPanel();
        panel1.add(btnPlay1); panel1.add(btnDelete1);
        JPanel panel2 = new JPanel();
        panel2.add(btnPlay2); panel2.add(btnDelete2);
        i++;
        gbf.gridx=0;
        gbf.gridy=i;
        gbf.gridwidth=1;
        gbf.weighty=0;
        jf.add(panel1,gbf);
        gbf.gridx=1;
        jf.add(panel2,gbf);
        i++;
        gbf.gridx=0;
        gbf.gridy=i;
        gbf.gridwidth=2;
        gbf.weighty=0;
        jf.add(btnStart,gbf);


        btnStart.addActionListener( this );
        btnPlay1.addActionListener( this );
        btnDelete1.addActionListener( this );
        btnPlay2.addActionListener( this );
        btnDelete2.addActionListener( this );
        // Nothing is selected yet, so the pair buttons start disabled.
        setEnabledState(false);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Clears the running flag of any search and stops the timer; without the stop, the
                // timer would keep calling updateSeconds after dispose.
                if (myDuplicateAgent!=null) {
                    myDuplicateAgent.running = false;
                }
                myDuplicateAgent = null;
                myTimer.stop();
                dispose();
            }
        });

       list.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips intermediate events while a selection is dragged. With single
                    // selection, the min index is the selected row, and an empty selection, as
                    // after clearSelection on Start, is ignored.
                    if (e.getValueIsAdjusting()) return;

                    ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                    if (!lsm.isSelectionEmpty()) {
                        int minIndex = lsm.getMinSelectionIndex();
                        selectSong(minIndex);
                    }
                }
            }
        );

        JOptionPane.showMessageDialog(null,"This is absolute beta!");
    }

    /**
     * Refreshes the active side's position from the player. The identity checks skip the update
     * once another row is selected, because lastSong keeps the earlier song while lastSongPair
     * already holds the new pair.
     */
    private void updateSeconds() {
        if(lastSong != null) {
            int ms = myAudioPlayer.getPosition();
            if (firstActive) {
                if(lastSongPair.getFirstSong() != lastSong ) return;
            } else {
                if(lastSongPair.getSecondSong() != lastSong ) return;
            }
            if (firstActive) {
                p1.setPlayingData(ms,lastSong);
            } else {
                p2.setPlayingData(ms,lastSong);
            }
        }
    }

    public void actionPerformed( ActionEvent ae )
    {

        if( ae.getSource() == btnStart) {
            // The button text doubles as the search state: Start begins a new search and Stop ends
            // the current one.
            if (btnStart.getText().equals("Start")) {
                btnStart.setText("Stop");
                // Clears selection, rows, panels and the chosen pair before a fresh agent starts;
                // reset fires no table event, so the dialog is repainted by hand.
                list.clearSelection();
                myTableModel.reset();
                this.repaint();
                setEnabledState(false);
                p1.setData(null);
                p2.setData(null);
                start();
            } else {
                btnStart.setText("Start");
                // Clears the agent's running flag and drops the reference; the next Start creates
                // a new agent.
                myDuplicateAgent.running = false;
                myDuplicateAgent = null;
            }
        } else if( ae.getSource() == btnPlay1) {
            // Marks the left side active before playing so the timer updates p1; on success the
            // panel starts at position 0.
            firstActive = true;
            lastSong = lastSongPair.getFirstSong();
            boolean ok = myAudioPlayer.playFile(lastSong);
            if(!ok){
                JOptionPane.showMessageDialog(null, "Files does not exists!");
            } else {
                p1.setPlayingData(0,lastSong);
            }
        } else if( ae.getSource() == btnPlay2) {
            firstActive = false;
            lastSong = lastSongPair.getSecondSong();
            boolean ok = myAudioPlayer.playFile(lastSong);
            if(!ok){
                JOptionPane.showMessageDialog(null, "Files does not exists!");
            } else {
                p2.setPlayingData(0,lastSong);
            }
        } else if( ae.getSource() == btnDelete1) {
            // Playback stops and both panels clear before the move; the row is removed only if
            // deleteSong succeeds.
            myAudioPlayer.stop();
            p1.setData(null);
            p2.setData(null);
            deleteSong(lastSongPair.getFirstSong());
        } else if( ae.getSource() == btnDelete2) {
            myAudioPlayer.stop();
            p1.setData(null);
            p2.setData(null);
            deleteSong(lastSongPair.getSecondSong());
        }
    }

    /**
     * Copies in 1024-byte chunks and deletes the source afterwards, so the net effect is a move.
     * If reading or writing throws, the source is not deleted. If the source cannot be deleted, the
     * copy is removed and this throws.
     */
    public void copyFile(File in, File out) throws Exception {
        // Both streams close when this block ends, before the source is deleted below; if opening
        // or copying throws, the delete is never reached.
        try (FileInputStream fis  = new FileInputStream(in);
             FileOutputStream fos = new FileOutputStream(out)) {
          byte[] buf = new byte[1024];
          int i = 0;
          // read returns up to 1024 bytes, or -1 at the end, so only i bytes are written each
          // pass; a 2500-byte file takes passes of 1024, 1024 and 452.
          while((i=fis.read(buf))!=-1) {
            fos.write(buf, 0, i);
          }
        }
        if (!in.delete()) {
          out.delete();
          throw new Exception("Could not delete " + in);
        }
      }

    /**
     * Moves the file into Common.dataFolder as "<current millis>.<extension>". For example,
     * "a/b.mp3" becomes "<dataFolder><millis>.mp3". With no dot in the file name, or only one at
     * the start of the path, the extension is "000". The folder path is concatenated directly, so it
     * must end with a separator.
     */
    private void deleteSong(Song song) {

        try{
            JOptionPane.showMessageDialog(null, "File is moved to " + Common.dataFolder);
            String extension = "000";
            {
                int pos = song.file.lastIndexOf(".");
                if(pos>0 && pos>song.file.lastIndexOf(Common.fileSeparator)) {
                    extension = song.file.substring(pos+1);
                }
            }
            String targetFileName = Common.dataFolder+System.currentTimeMillis()+"."+extension;
            File inFile = new File(song.file);
            File outFile = new File(targetFileName);
            copyFile(inFile,outFile);


        } catch(Exception e) {
            // Any failure, including a source that could not be deleted, leaves the song and its
            // row in place.
            JOptionPane.showMessageDialog(null,"Something went wrong \n\n" + e );
            return;
        }

        // Reached only after a successful move: it drops the song and its row, and disabling the
        // buttons also clears lastSongPair and lastSong.
        SongAgent.remove(song);
        myTableModel.remove(lastSongPair);
        setEnabledState(false);
        this.repaint();
    }

    public void setText(Song song1, Song song2, String text) {
        // A null first song means a status-only update: the label changes and no row is added.
        if(song1 != null) {
            SongPair pair = new SongPair(song1,song2);
            // addRow fires an insert event for the new last row, so the table shows it at once.
            myTableModel.addRow(pair);
            list.repaint();
            this.repaint();
        }
        lblText.setText( text );
    }

    /**
     * Reports the final count and restores the Start label; myDuplicateAgent keeps its last value.
     */
    public void end(int count) {
        lblText.setText( "Process ended. Duplicates found : "+count );
        btnStart.setText("Start");
    }

    public void start() {
        // Each call makes a new agent bound to this dialog and starts it.
        myDuplicateAgent = new DuplicateAgent(this);
        myDuplicateAgent.start();
    }

    private void setEnabledState(boolean b) {
        btnPlay1.setEnabled(b);
        btnDelete1.setEnabled(b);
        btnPlay2.setEnabled(b);
        btnDelete2.setEnabled(b);
        // Disabling also forgets the chosen pair and song, so the timer stops updating and no
        // stale pair remains for Play or Delete.
        if(b==false) {
            lastSongPair=null;
            lastSong=null;
        }
    }

    public void selectSong(int index) {
        System.out.println("index :"+index);
        // A negative index means no row and is ignored; otherwise the row's pair fills both panels
        // and the buttons are enabled.
        if(index < 0 ) {
            return;
        }
        lastSongPair = myTableModel.getRow(index);
        p1.setData(lastSongPair.getFirstSong());
        p2.setData(lastSongPair.getSecondSong());
        setEnabledState(true);
    }
}
