/*
 * Binds rows of a movable cursor-like data set (IMovableData) to inflated row views, reading each
 * column by name. The view holder looks up every widget id once, and binding fills only the
 * widgets the chosen layout actually has, so one adapter serves several row layouts. A
 * neighbouring-row comparison, gated by the static useAddr switch, decides whether a row starts an
 * address group. Settings.show_plan() and Settings.use_addresses() pick what the checkbox, plan
 * and barcode fields show on every bind.
 */
package kz.dalmelia.wmsmobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.RVViewHolder;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;

public class ListsCursorAdapter extends RVCursorAdapter<ListsCursorAdapter.DocLineViewHolder> {

    /**
     * Static, so all instances share it. Constructing a new adapter sets the grouping switch for
     * any other adapter still on screen.
     */
    static boolean useAddr;

    /**
     * Holds references to all optional row widgets; findViewById returns null for any id missing
     * from the inflated layout, which is why every step in onBindViewHolder checks its widget for
     * null first.
     */
    class DocLineViewHolder extends RVViewHolder {
        final TextView tvProductName;
        final TextView tvProductCode;
        final TextView tvBarcode;
        final CheckBox cbProduct;
        final TextView tvPrice;
        final TextView tvAmount;
        final TextView tvAmountPlan;
        final TextView tvUnit;
        final TextView tvComment;
        final TextView tvUnitName;
        final TextView tvUnitCoef;
        final TextView tvAddrGroup;
        final TextView tvSerialNo;
        final TextView tvExpDate;
        final TextView tvAddress;
        final TextView tvSumm;
        final TextView tvUserName;
        final TextView tvUserRole;

        DocLineViewHolder(View view) {
            super(view, ListsCursorAdapter.this);
            cbProduct = view.findViewById(R.id.cb_product);
            tvPrice = view.findViewById(R.id.tv_price);
            tvProductCode = view.findViewById(R.id.tv_code);
            tvProductName = view.findViewById(R.id.tv_product_name);
            tvBarcode = view.findViewById(R.id.tv_barcode);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvAmountPlan = view.findViewById(R.id.tv_amount_plan);
            tvUnit = view.findViewById(R.id.tv_unit);
            tvComment = view.findViewById(R.id.tv_comment);
            tvUnitName = view.findViewById(R.id.tv_unit_name);
            tvUnitCoef = view.findViewById(R.id.tv_unit_coef);
            tvAddrGroup = view.findViewById(R.id.tv_addrgroup);
            tvSerialNo = view.findViewById(R.id.tv_serial);
            tvExpDate = view.findViewById(R.id.tv_expdate);
            tvAddress = view.findViewById(R.id.tv_address);
            tvSumm = view.findViewById(R.id.tv_doc_summ);
            tvUserName = view.findViewById(R.id.tv_username);
            tvUserRole = view.findViewById(R.id.tv_userrole);
        }
    }

    /**
     * layoutId and isDragEnabled go to the base adapter; llAddrGroupVisible turns the
     * address-group headers on or off for this and every other instance.
     */
    public ListsCursorAdapter(RecyclerView recyclerView, int layoutId, boolean isDragEnabled, boolean llAddrGroupVisible) {
        super(recyclerView, layoutId, isDragEnabled);
        useAddr = llAddrGroupVisible;
    }

    @NonNull
    @Override
    public DocLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated against the parent so it gets the parent's layout params, but with
        // attachToRoot false because RecyclerView attaches the view itself.
        View view = inflater.inflate(listId, parent, false);
        return new DocLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocLineViewHolder holder, IMovableData listData) {
        // The header shows only when this row's address differs from the row above it, in
        // whatever order rows are bound. For example, rows with addresses A, A, B show headers on
        // the first and third rows. The first row is compared with "-".
        if(holder.tvAddrGroup != null) {
            // The data set is moved to the previous row only to read its address; position 0 skips
            // that move and uses "-", so the first row differs unless its address is literally
            // "-".
            int position = holder.getLayoutPosition();
            String lastAddr = position > 0 && listData.moveToPosition(position - 1) ? listData.getString("address", "") : "-";
            // Moving back is required because every read below uses the current row; leaving the
            // data on position - 1 would fill this row with the previous row's values.
            listData.moveToPosition(position);
            // With useAddr false the header is always hidden, whatever the addresses are.
            if((!listData.getString("address","").equals(lastAddr)) && useAddr) {
                lastAddr = listData.getString("address", "");
                holder.tvAddrGroup.setVisibility(View.VISIBLE);
                // A non-empty address gets the cell label on a blue background; an empty address
                // gets the "к размещению" label instead.
                if (!lastAddr.equals("")) {
                    holder.tvAddrGroup.setText("Ячейка: "+ lastAddr);
                    holder.tvAddrGroup.setBackgroundColor(Color.BLUE);
                }
                else
                    holder.tvAddrGroup.setText("к размещению");
            } else {
                holder.tvAddrGroup.setVisibility(View.GONE);
            }
        }

        if (holder.tvProductCode != null)
            holder.tvProductCode.setText(listData.getString("art", ""));

        // With the plan shown, the box is checked when the counted amount equals the plan (plan 5,
        // amount 5 checked; amount 3 not); without it, any amount above 0 checks it.
        if (holder.cbProduct != null) {
            if (Settings.show_plan())
                holder.cbProduct.setChecked(listData.getInt("amount_plan")==listData.getInt("amount"));
            else
                holder.cbProduct.setChecked(listData.getInt("amount")>0);
        }

        if (holder.tvProductName != null)
            holder.tvProductName.setText(listData.getString("name", ""));

        // When addresses are in use, the barcode field is reused to show the row's address.
        if (holder.tvBarcode != null) {
            if (Settings.use_addresses())
                holder.tvBarcode.setText(listData.getString("address",""));
            else
                holder.tvBarcode.setText(listData.getString("barcode",""));
        }

        if (holder.tvPrice != null)
            holder.tvPrice.setText("Ц:"+listData.getString("price", ""));

        if (holder.tvSumm != null)
            holder.tvSumm.setText("Сумма:"+listData.getString("summ", ""));

        if (holder.tvAmount != null)
            holder.tvAmount.setText(listData.getString("amount", ""));

        // The text is cleared rather than left alone because holders are recycled and could still
        // show an earlier row's plan.
        if (holder.tvAmountPlan != null) {
            if (Settings.show_plan())
                holder.tvAmountPlan.setText(listData.getString("amount_plan", ""));
            else
                holder.tvAmountPlan.setText("");
        }

        if (holder.tvUnit != null)
            holder.tvUnit.setText(listData.getString("unit", ""));

        if (holder.tvComment != null)
            holder.tvComment.setText(listData.getString("comment", ""));

        // The unit-name field reads the same "unit" column as tvUnit; the coefficient falls back
        // to "1" when the column gives nothing.
        if (holder.tvUnitName != null)
            holder.tvUnitName.setText(listData.getString("unit", ""));
        if (holder.tvUnitCoef != null)
            holder.tvUnitCoef.setText(listData.getString("coef", "1"));

        if (holder.tvSerialNo != null)
            holder.tvSerialNo.setText(listData.getString("serial_code", ""));

        if (holder.tvAddress != null)
            holder.tvAddress.setText(listData.getString("address", ""));

        if (holder.tvExpDate != null)
            holder.tvExpDate.setText(listData.getString("exp_date", ""));

        // The user-name field reads the same "name" column as the product name.
        if (holder.tvUserName != null)
            holder.tvUserName.setText(listData.getString("name", ""));
    }
}
