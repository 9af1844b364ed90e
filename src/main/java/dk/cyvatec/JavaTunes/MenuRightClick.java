/*
 * Popup menu whose three items act on the row index that ListView stores in index before showing
 * it. One copies that song's file path to the system clipboard; the other two pass the index to
 * FrameMain.addSongByIndex.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The right click menu of a list view
 */
class MenuRightClick extends JPopupMenu implements ActionListener {
    public int index;
    private FrameMain main;
    JMenuItem  item2 = new JMenuItem ("Add in Front of Play List");
    JMenuItem  item3 = new JMenuItem ("Play Now");
    JMenuItem  item4 = new JMenuItem ("Copy file path to Clipboard");

       public MenuRightClick(FrameMain mainFrame) {
        this.main = mainFrame;
        // Items appear in this order: Play Now, Add in Front of Play List, then Copy file path.
        add (item3);
        add (item2);
        add (item4);

        item2.addActionListener (this);
        item3.addActionListener (this);
        item4.addActionListener (this);

    }
       public void actionPerformed (ActionEvent event) {
            if(event.getSource() == item4) {
                // The clipboard gets a plain-text StringSelection with no owner to notify when it
                // is replaced.
                String path = main.getFilePathByIndex(index);
                StringSelection a = new StringSelection(path);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(a, null);

            }
           if(event.getSource() == item2) {
            // Both add items pass true as the second argument and differ only in the third: false
            // here and true for Play Now.
            main.addSongByIndex(index,true,false);
            return;
           }
           if(event.getSource() == item3) {
            main.addSongByIndex(index,true,true);
            return;
           }
     }
}
