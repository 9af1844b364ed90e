/*
 * Handles files dropped onto the window, in one of two modes fixed at construction. With
 * addToQueue set, each file is read and appended to the frame's play list; otherwise only files
 * whose absolute path is not yet in SongAgent's song list are read, given their sort key and added
 * to the library, after which the count is shown and the frame's search is reset. Tags are read by
 * TagReader, and files for which it returns null are skipped.
 */
package dk.cyvatec.JavaTunes;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

class DropFiles implements DropTargetListener {
  public FrameMain main;
  private boolean addToQueue;

  public DropFiles(FrameMain main, boolean addToQueue) {
    this.main = main;
    this.addToQueue = addToQueue;
  }

  public void dragEnter(DropTargetDragEvent dtde) {
  }

  public void dragExit(DropTargetEvent dte) {
  }

  public void dragOver(DropTargetDragEvent dtde) {
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void drop(DropTargetDropEvent dtde) {
    try {
      Transferable tr = dtde.getTransferable();
      // Only file-list drops are accepted; anything else is rejected.
      if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        int intCount = 0;
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        List fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
        for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
          boolean blnAdd = false;
          File file = (File) iterator.next();
          String strFileName = file.getAbsolutePath();
          if (!addToQueue) {
            // Check that the song is not already in the song database
            blnAdd = true;
            ArrayList arrSongs = SongAgent.arrSongs;
            int numItems = arrSongs.size();
            // Matching is by exact absolute path string, so the same file reached through a
            // different path is added again.
            for (int i = 0; i < numItems; i++) {
              if (((Song) arrSongs.get(i)).file.equals(strFileName)) {
                blnAdd = false;
                break;
              }
            }
          } else {
            blnAdd = true;
          }
          if (blnAdd) {
            Song readSong = (new TagReader()).read(file);
            if (readSong != null) {
              if (addToQueue) {
                main.listPlayList.addElement(readSong);
              } else {
                // Only library additions are counted; the dialog reports this number.
                intCount++;
                readSong.setSort();
                SongAgent.addSong(readSong);
              }
            }
          }
        }
        // Signalled before the dialog, which is modal and blocks until dismissed.
        dtde.getDropTargetContext().dropComplete(true);
        if (!addToQueue) {
          JOptionPane.showMessageDialog(null, intCount + " new files added");
          main.resetSearch();
        }
      } else {
        dtde.rejectDrop();
      }
    } catch (IOException i) {
      i.printStackTrace();
    } catch (UnsupportedFlavorException u) {
      u.printStackTrace();
    }
  }
}
