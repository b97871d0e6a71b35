/*
 * Shows the rows of a wrapped cursor reordered and filtered by a list of ids. The constructor
 * scans every row once to map each id value to its row position. It then walks the id list to
 * build a table of row positions in list order, and records the ids that match no row. Each move
 * on this cursor is translated through that table into a move of the wrapped cursor, and every
 * column read goes straight to the wrapped cursor at its current row.
 */
package fenvaro.musiclibrary.music.cursor;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Order a cursor in the order specified by a list of ids.
 */
public class IdOrderedCursor extends AbstractCursor {

    /**
     * The wrapped cursor is closed by this object's close().
     */
    private final Cursor cursor;
    private ArrayList<Object> extras;
    /**
     * Entry i holds the wrapped cursor's row for the i-th matched id, so its size is this cursor's
     * count.
     */
    private ArrayList<Integer> positions;
    private HashMap<Long, Integer> positionById;
    private ArrayList<Long> unlistedIds;

    public IdOrderedCursor(Cursor cursor, long[] ids, String idFieldName, List<? extends Object> idToExtra) {
        if (cursor == null)
            throw new IllegalArgumentException("Non-null cursor is needed");
        this.cursor = cursor;
        this.unlistedIds = mapIds(ids, idFieldName, idToExtra);
    }

    /**
     * Fills positions and extras and returns the unmatched ids. Example: rows with ids 10, 20 and
     * 30 at positions 0, 1 and 2, with ids {30, 10, 40}, give positions [2, 0] and unlisted [40],
     * and row 20 is dropped.
     */
    private ArrayList<Long> mapIds(long[] ids, String idFieldName, List<? extends Object> idToExtra) {
        ArrayList<Long> unlisted = new ArrayList<Long>();
        this.positions = new ArrayList<Integer>(cursor.getCount());
        this.extras = new ArrayList<Object>();

        positionById = new HashMap<Long, Integer>(cursor.getCount());

        int col = cursor.getColumnIndex(idFieldName);

        // An empty cursor skips all of this, so positions stays empty and no id is reported as
        // unlisted, even when ids is non-empty.
        if (cursor.moveToFirst()) {
            do {
                this.positionById.put(cursor.getLong(col), cursor.getPosition());
            } while (cursor.moveToNext());

            for (int ai = 0; ids != null && ai < ids.length; ai++) {
                final long songId = ids[ai];
                if (this.positionById.containsKey(songId)) {
                    this.positions.add(this.positionById.get(songId));
                    // Removing the matched id means a repeated id in the list counts as unlisted
                    // on its second occurrence.
                    this.positionById.remove(songId);
                    // Extras are looked up by the id's index in ids, so idToExtra must be at least
                    // as long as ids.
                    if (idToExtra != null)
                        this.extras.add(idToExtra.get(ai));
                } else {
                    unlisted.add(songId);
                }
            }
            cursor.moveToFirst();
        }

        return unlisted;
    }

    /**
     * Pull out the ids that had no matching row in the cursor. Typically used to clean out
     * ids with no data.
     *
     * @return the ids without data
     */
    public ArrayList<Long> getUnlistedIds() {
        return unlistedIds;
    }

    @Override
    public void close() {
        cursor.close();
        super.close();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public String getString(int column) {
        return cursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        return cursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return cursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return cursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return cursor.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return cursor.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        return cursor.isNull(column);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // Rejecting out-of-range positions keeps positions.get from throwing, and the base class
        // then treats the move as failed.
        if ((newPosition < 0) || (newPosition >= getCount())) {
            return false;
        }
        int trueIndex = positions.get(newPosition);
        cursor.moveToPosition(trueIndex);

        return true;
    }
}
