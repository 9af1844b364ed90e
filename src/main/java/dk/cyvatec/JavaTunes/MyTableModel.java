/*
 * Table model over a Vector of SongPair rows with two columns, each cell showing the formatted
 * first or second song of its pair.
 */
package dk.cyvatec.JavaTunes;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {
    private Vector vecData;
    private String[] columns = {"File 1","File 2"};

    public MyTableModel(Vector vecData) {
        super();
        // The given Vector is kept, not copied, so changes to it show in the table.
        this.vecData = vecData;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public int getRowCount() {
        return vecData.size();
    }

    public SongPair getRow(int row) {
        return (SongPair)vecData.get(row);
    }

    /**
     * remove and reset change the rows without firing table events, so callers repaint afterwards;
     * only addRow fires an insert.
     */
    public void remove(SongPair lastSongPair) {
        vecData.remove(lastSongPair);
    }

    public void reset() {
        vecData.clear();
    }

    public void addRow(SongPair songPair) {
        vecData.add(songPair);
        fireTableRowsInserted(vecData.size()-1,vecData.size()-1);
    }

    public Object getValueAt(int row, int column) {
        SongPair songs = (SongPair)vecData.get(row);
        // Any column other than 0 shows the second song.
        if(column == 0)
            return songs.getFirstSong().getFormated();
        else
            return songs.getSecondSong().getFormated();
    }


}
