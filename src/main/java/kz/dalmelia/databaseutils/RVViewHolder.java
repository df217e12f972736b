package kz.dalmelia.databaseutils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an RVCursorAdapter: hands a click and a long click on the row, with its adapter
 * position, to the adapter's ItemEventListener, when it has one.
 */
public class RVViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final RVCursorAdapter<?> mAdapter;

    public RVViewHolder(@NonNull View itemView, RVCursorAdapter<?> adapter) {
        super(itemView);
        mAdapter = adapter;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mAdapter.itemEventListener != null)
            mAdapter.itemEventListener.onItemClick(getAdapterPosition(), view);
    }

    @Override
    public boolean onLongClick(View view) {
        if (mAdapter.itemEventListener == null)
            return false;
        mAdapter.itemEventListener.onItemLongClick(getAdapterPosition(), view);
        return true;
    }
}
