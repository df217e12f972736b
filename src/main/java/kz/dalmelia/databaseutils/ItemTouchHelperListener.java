package kz.dalmelia.databaseutils;

/**
 * Receives the drags and swipes that SimpleItemTouchHelperCallback sees on a list.
 */
public interface ItemTouchHelperListener {
    void onMove(int fromPosition, int toPosition);

    void onSwiped(int position);
}
