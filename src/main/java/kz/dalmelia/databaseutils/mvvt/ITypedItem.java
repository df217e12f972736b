/*
 * An item with an integer type code and a line id, as held by MovableList.
 */
package kz.dalmelia.databaseutils.mvvt;

public interface ITypedItem {
    int getType();
    long getLineId();
}
