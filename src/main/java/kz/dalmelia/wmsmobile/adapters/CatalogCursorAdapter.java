/*
 * Binds catalog rows, such as units, barcodes and series, from a movable data cursor into
 * RecyclerView items. The holder looks up every known text view, and binding fills only the ones
 * the inflated layout actually contains. This lets one adapter serve several row layouts, chosen
 * by listId.
 */
package kz.dalmelia.wmsmobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.RVViewHolder;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.wmsmobile.R;

public class CatalogCursorAdapter extends RVCursorAdapter<CatalogCursorAdapter.CatalogViewHolder>
{
    public CatalogCursorAdapter(RecyclerView rvList, IMovableData data, int listId, boolean isDragEnabled) {
        super(rvList, data, listId, isDragEnabled);
    }

    @Override
    @NonNull
    public CatalogCursorAdapter.CatalogViewHolder  onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // listId is the row layout passed to the constructor, and it decides which of the holder's
        // views exist.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(listId, parent, false);
        return new CatalogCursorAdapter.CatalogViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(CatalogCursorAdapter.CatalogViewHolder holder, IMovableData data)
    {
        // Rows flagged "added" get a "*" prefix on their name, barcode and serial. For example,
        // added true with unit "kg" shows "*kg".
        String add_sign = "";
        if(data.getBoolean("added",false))
            add_sign = "*";
        if(holder.tvName!=null)
            holder.tvName.setText(add_sign+data.getString("unit",""));
        if(holder.tvCoef!=null)
            holder.tvCoef.setText((data.getString("coef","1")));
        if(holder.tvBarcode !=null)
            holder.tvBarcode.setText(add_sign+data.getString("barcode","1"));
        if(holder.tvUnit !=null)
            holder.tvUnit.setText((data.getString("unit","1")));
        if(holder.tvSerial !=null)
            holder.tvSerial.setText(add_sign+data.getString("serial_code",""));
        if(holder.tvExpDate !=null)
            holder.tvExpDate.setText(data.getDate("exp_date"));
    }

    /**
     * Views missing from the current layout stay null, and onBindViewHolder skips them.
     */
    class CatalogViewHolder extends RVViewHolder
    {
        final TextView tvName, tvCoef, tvBarcode, tvUnit, tvSerial, tvExpDate;
        CatalogViewHolder(View view) {
            super(view, CatalogCursorAdapter.this);
            tvName = view.findViewById(R.id.tv_unit_name);
            tvCoef = view.findViewById(R.id.tv_unit_coef);
            tvBarcode = view.findViewById(R.id.tv_barcode);
            tvUnit = view.findViewById(R.id.tv_unit);
            tvSerial = view.findViewById(R.id.tv_serial);
            tvExpDate = view.findViewById(R.id.tv_expdate);
        }
    }
}
