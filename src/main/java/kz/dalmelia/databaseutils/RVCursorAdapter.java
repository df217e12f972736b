/*
 * Abstract RecyclerView adapter over an IMovableData dataset that is navigated like a cursor. Each
 * row's stable id comes from the "_id" column, and swapCursor caches the dataset's id-to-position
 * map for getPosition. Before each bind the dataset is moved to the row, so subclasses read the
 * current row through their own onBindViewHolder overload. Both constructors attach an
 * ItemTouchHelper whose SimpleItemTouchHelperCallback routes swipes and moves back here, and on to
 * the ItemEventListener.
 */
package kz.dalmelia.databaseutils;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import kz.dalmelia.databaseutils.db.IMovableData;

public abstract class RVCursorAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> implements ItemTouchHelperListener {

    final ItemTouchHelper mItemTouchHelper;
    protected final int listId;
    private String mRowIDColumn;
    private IMovableData mDataSet;
    /**
     * Snapshot taken at swap time; it is refreshed only when swapCursor receives a different
     * dataset object.
     */
    private HashMap<Long, Integer> posArray;
    /**
     * False until a non-null dataset is set; it guards every dataset read and makes getItemCount
     * return 0.
     */
    private boolean mDataValid;
    protected ItemEventListener itemEventListener;
    /**
     * Defaults to 0, so a row whose _id is 0 animates until another id is set.
     */
    private long animatedId;

    public void setData(IMovableData dataSet) {
        swapCursor(dataSet);
    }

    public interface ItemEventListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);

        void onSwiped(int position);

        void onMove();
    }

    public interface ItemTouchHelperViewHolder {
        void onItemSelected();

        void onItemClear();
    }

    public RVCursorAdapter(RecyclerView view, int listId, boolean isDragEnabled) {
        mRowIDColumn = "_id";
        // Stable ids depend on getItemId returning a unique _id per row.
        setHasStableIds(true);
        this.listId = listId;
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, isDragEnabled);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(view);
    }

    public RVCursorAdapter(RecyclerView view, IMovableData values, int listId, boolean isDragEnabled) {
        mRowIDColumn = "_id";
        setHasStableIds(true);
        swapCursor(values);
        this.listId = listId;
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, isDragEnabled);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(view);
    }

    public int getPosition(long id) {
        // Returns -1 for an id that was not in the dataset when it was swapped in.
        return posArray.get(id) == null ? -1 : posArray.get(id);
    }

    protected void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(),
                android.R.anim.fade_in);
        // The offset is position times 200 ms; the bind path passes 1, giving a 200 ms delay.
        animation.setStartOffset(position * 200);
        viewToAnimate.startAnimation(animation);
    }

    public void setAnimatedId(long id) {
        animatedId = id;
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        if (!mDataSet.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to bind view holder");
        }
        try {
            onBindViewHolder(holder, mDataSet);
            // Checked after the subclass bind, so it reads whichever row the dataset is on then; a
            // subclass that moves the dataset changes which id is compared.
            if (mDataSet.getLong(mRowIDColumn) == animatedId)
                setAnimation(holder.itemView, 1);
        } catch (Exception e) {
            // Errors are logged and swallowed so one bad row does not stop the list from drawing.
            Log.e("DB", "Get exception while binding position " + position, e);
        }
    }

    public abstract void onBindViewHolder(V holder, IMovableData dataSet);

    @Override
    public int getItemCount() {
        if (mDataValid) {
            return mDataSet.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (!mDataValid) {
            throw new IllegalStateException("Cannot lookup item id when cursor is in invalid state.");
        }
        if (!mDataSet.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to get an item id");
        }
        // Must stay unique per row because stable ids are enabled.
        return mDataSet.getLong(mRowIDColumn);
    }

    public IMovableData getItem(int position) {
        if (!mDataValid) {
            throw new IllegalStateException("Cannot lookup item id when cursor is in invalid state.");
        }
        if (!mDataSet.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to get an item id");
        }
        // Returns the shared dataset itself positioned at that row, so any later move, such as
        // another getItem or a bind, changes what the caller sees.
        return mDataSet;
    }

    public void swapCursor(IMovableData dataSet) {
        // Passing the same instance again does nothing, so refreshing changed contents requires a
        // different dataset object.
        if (dataSet == mDataSet) {
            return;
        }
        if (dataSet != null) {
            mDataSet = dataSet;
            posArray = mDataSet.getPositionsArray();
            mDataValid = true;
            // Full refresh, since any row may have changed position.
            notifyDataSetChanged();
        } else {
            // Removal is announced before clearing, while getItemCount still reports the old size.
            notifyItemRangeRemoved(0, getItemCount());
            mDataSet = null;
            mRowIDColumn = "_id";
            mDataValid = false;
        }
    }

    public void setOnItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // A listener must be set before any drag or swipe, or this throws NullPointerException;
        // the move positions are not passed on.
        itemEventListener.onMove();
    }

    @Override
    public void onSwiped(int position) {
        itemEventListener.onSwiped(position);
    }

}
