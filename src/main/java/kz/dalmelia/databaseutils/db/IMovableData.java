/*
 * Cursor-style navigation contract: move over rows, count them, map ids to positions and return
 * the current row as a Record, whose getters replace the deprecated field accessors here.
 */
package kz.dalmelia.databaseutils.db;

import java.util.HashMap;

public interface IMovableData {
    boolean moveToFirst();
    boolean moveToNext();
    boolean moveToPosition(int position);
    int getCount();
    HashMap<Long,Integer> getPositionsArray();

    Record toRecord();
    @Deprecated
    long getLong(String fieldName);
    @Deprecated
    int getInt(String fieldName);
    @Deprecated
    Boolean getBoolean(String fieldName, Boolean valueIfNull);
    @Deprecated
    String getString(String fieldName, String valueIfNull);
    @Deprecated
    String getDate(String fieldName);
}
