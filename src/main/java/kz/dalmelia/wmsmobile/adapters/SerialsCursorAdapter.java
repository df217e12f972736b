/*
 * Shows serial-number rows. Each row view is made clickable and long-clickable through its holder,
 * and item ids come from a shared static map keyed by adapter position. onBindViewHolder is empty,
 * so no row text is filled.
 */
package kz.dalmelia.wmsmobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.RVViewHolder;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.wmsmobile.R;

public class SerialsCursorAdapter extends RVCursorAdapter<SerialsCursorAdapter.SerialsViewHolder>
{
    /**
     * Static, so every instance shares the same position-to-id mapping.
     */
    static HashMap<Integer,Long> index = new HashMap<>();

    public SerialsCursorAdapter(RecyclerView recyclerView, IMovableData data, int layoutId, boolean isDragEnabled) {
        super(recyclerView, data, layoutId, isDragEnabled);
    }

    @NonNull
    @Override
    public SerialsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(listId, parent, false);
        return new SerialsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SerialsViewHolder holder, IMovableData listData) {
    }

    @Override
    public long getItemId(int positon) {
        // Positions absent from the map return id 0; with index holding 3 mapped to 42, position 3
        // yields 42 and position 4 yields 0.
        if (index.get(positon)==null)
            return 0;
        else
            return index.get(positon);
    }

    class SerialsViewHolder extends RVViewHolder {
        final TextView tvSerial;
        final TextView tvAmount;
        final TextView tvExpdate;
        final TextView tvAddress;
        final TextView tvPlan;
        final LinearLayout llSerial;

        SerialsViewHolder(View view) {
            super(view, SerialsCursorAdapter.this);
            // Passing the holder itself as both listeners compiles only because RVViewHolder
            // implements View.OnClickListener and View.OnLongClickListener.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            tvSerial = view.findViewById(R.id.tv_serial);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvExpdate = view.findViewById(R.id.tv_expdate);
            tvAddress = view.findViewById(R.id.tv_address);
            tvPlan = view.findViewById(R.id.tv_plan);
            llSerial = view.findViewById(R.id.ll_serial);
        }
    }
}
