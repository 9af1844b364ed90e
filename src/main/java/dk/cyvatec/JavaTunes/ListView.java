/*
 * List that forwards user actions to FrameMain. A mouse press or released key shows song
 * information, and a double click or Enter adds songs. A right click, when enabled, selects the
 * row under the pointer and opens a MenuRightClick bound to it. Typing a letter or digit jumps to
 * rows whose text starts with it.
 */
package dk.cyvatec.JavaTunes;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

class ListView extends JList implements KeyListener {
    final MenuRightClick myRightClickMenu;
    /**
     * Type-ahead state: the row of the last match and the key that found it.
     */
    int lastIndex = -1;
    char lastKey = '_';
    public FrameMain main;
    private boolean performingAction = false;
    boolean withRightClickMenu = false;

    public ListView(FrameMain main, boolean withRightClickMenu) {
        super();
        this.main = main;
        this.withRightClickMenu = withRightClickMenu;
        myRightClickMenu = new MenuRightClick(main);
        addKeyListener(this);
        addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent event) {
                showSongInformation();
            }
             // This method detects double & pop-up right click menu
            public void mouseClicked(MouseEvent event) {
                if ((event.getModifiers()& InputEvent.BUTTON3_MASK ) != 0) {
                    ListView thisComponent = (ListView)event.getComponent();
                    if(thisComponent.withRightClickMenu ){
                        // locationToIndex gives the nearest row, or -1 on an empty list; the menu
                        // keeps it for its actions.
                        int l = thisComponent.locationToIndex(event.getPoint());
                        myRightClickMenu.index = l;
                        thisComponent.setSelectedIndex(l);
                        myRightClickMenu.show(event.getComponent(),event.getX(),event.getY());
                    }
                }
                // Any button counts, so a right double click both opens the menu and adds songs.
                if (event.getClickCount()>1) {
                    addSongs();
                }
            }
        });
    }

    public void showSongInformation() {
        this.main.showSongInformation();
    }

    public void addSongs(){
        this.main.addSongs();
    }


    public void keyTyped(KeyEvent e) {
        long start = System.currentTimeMillis();
        char key = e.getKeyChar();
        key = Character.toLowerCase(key);

        // Enter adds songs and moves the selection down one row, then fails the letter-or-digit
        // test below.
        if(key=='\n') {
            addSongs();
            gotoNext();
        }

        if (!Character.isLetterOrDigit(key) ) return;

        String search = key + "";
        ListModel dlm = getModel();

        // With rows abba, ace and bee: a selects 0, a again selects 1, and a third a checks only
        // bee and stays on 1; b rescans from the top. A key with no match leaves lastKey and the
        // selection unchanged.
        if (lastKey != key) { // A new search with a new key pressed
            for (int i = 0; i < dlm.getSize() ; i++ ){
                String result = dlm.getElementAt(i).toString().toLowerCase();
                if(result.startsWith(search)) {
                    System.out.println("New Search:" + search);
                    lastIndex = i;
                    ensureIndexIsVisible(lastIndex);
                    setSelectedIndex(lastIndex);
                    lastKey = key;
                    break;
                }
            }
        } else if (lastIndex+1 < dlm.getSize()) { // Continue with the same key pressed again
            String result = dlm.getElementAt(lastIndex+1).toString().toLowerCase();
            if(result.startsWith(search)) {
                System.out.println("Next:" + search);
                lastIndex = lastIndex+1;
                ensureIndexIsVisible(lastIndex);
                setSelectedIndex(lastIndex);
                lastKey = key;
            }
        }
        System.out.println("Time :" + (System.currentTimeMillis() - start));
    }

    /*
      This method is called when Enter is pressed.
     */
    private void gotoNext() {
        // With nothing selected the max index is -1, so row 0 is chosen; on the last row nothing
        // moves.
        int k = getModel().getSize();
        int l = getMaxSelectionIndex();
        if(l<k-1) {
            setSelectedIndex(l+1);
            ensureIndexIsVisible(l+1);
        }
    }
    public void keyPressed(KeyEvent e){
    }
    /**
     * Runs after every key, so arrow-key moves also refresh the information.
     */
    public void keyReleased(KeyEvent e) {
        this.showSongInformation();
    }
}
