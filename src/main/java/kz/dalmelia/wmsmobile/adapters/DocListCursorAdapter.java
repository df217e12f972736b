/*
 * Binds the rows of an IMovableData cursor into RecyclerView rows for a document's lines,
 * inflating the layout resource passed as listId. DocLineViewHolder looks up every known child
 * view once, and any view the layout lacks stays null and is skipped when binding, so one adapter
 * serves several row layouts. onBindViewHolder positions the shared cursor, reads named columns
 * from it, and uses Settings flags to choose between plan and actual amounts and between address
 * and barcode. The optional address header moves the cursor to the previous row, so the cursor
 * must be moved back before any column is read.
 */
package kz.dalmelia.wmsmobile.adapters;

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

/**
 * useAddr is static, so every instance shares it, and a new adapter overwrites the grouping
 * switch of any earlier one.
 */
public class DocListCursorAdapter extends RVCursorAdapter<DocListCursorAdapter.DocLineViewHolder> {
    /**
     * Read on every bind; when false, each row hides its group header whatever the addresses are.
     */
    static boolean useAddr;

    /**
     * Only the last argument is handled here, by setting the shared static flag; the rest goes to
     * the base adapter.
     */
    public DocListCursorAdapter(RecyclerView recyclerView, IMovableData movableData, int listId, boolean isDragEnabled, boolean useAddr) {
        super(recyclerView, movableData, listId, isDragEnabled);
        DocListCursorAdapter.useAddr = useAddr;
    }

    @NonNull
    @Override
    public DocLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(listId, parent, false);
        return new DocLineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DocLineViewHolder holder, IMovableData item) {
        // A header shows only when this row's address differs from the row above it, in whatever
        // order rows are bound. The first row is compared with "-", so even an empty address gets
        // a group header.
        if (holder.tvAddrGroup!=null) {
            int position = holder.getLayoutPosition();
            // If moving to the previous row fails, the "-" fallback is used, so that row gets a
            // header as if it started a group.
            String lastAddr = position > 0 && item.moveToPosition(position - 1) ? item.getString("address", "") : "-";
            // Needed because every later read uses the cursor's current row; without it the row
            // would show the previous line's data.
            item.moveToPosition(position);
            if ((item.getString("address","").compareTo(lastAddr)!=0)&&(useAddr)){
                lastAddr=item.getString("address","");
                holder.tvAddrGroup.setVisibility(View.VISIBLE);
                if (lastAddr.compareTo("")==0){
                    holder.tvAddrGroup.setText("к размещению");
                    holder.tvAddrGroup.setBackgroundColor(Color.TRANSPARENT);
                }else{
                    holder.tvAddrGroup.setText("Ячейка: "+lastAddr);
                    // Rows with an address get a solid background, while the empty-address group
                    // stays transparent.
                    holder.tvAddrGroup.setBackgroundColor(0xff0000ff);
                }
            }else{
                holder.tvAddrGroup.setVisibility(View.GONE);
            }
        }
        if (holder.tvProductCode != null) {
            holder.tvProductCode.setText(item.getString("art", ""));
        }
        if (holder.cbProduct != null) {
            if (Settings.show_plan()) {
                // With plan shown, the box is checked only when the count matches the plan: plan 5
                // with amount 5 is checked, amount 4 is not. Otherwise any amount above zero
                // checks it.
                holder.cbProduct.setChecked(item.getInt("amount_plan") == item.getInt("amount"));
            } else {
                holder.cbProduct.setChecked(item.getInt("amount") > 0);
            }
        }
        if (holder.tvProductName != null) {
            holder.tvProductName.setText(item.getString("name", ""));
        }
        if (holder.tvBarcode != null) {
            // The barcode view shows the address instead when addresses are in use.
            if (Settings.use_addresses()){
                holder.tvBarcode.setText(item.getString("address", ""));
            }else {
                holder.tvBarcode.setText(item.getString("barcode", ""));
            }
        }
        if (holder.tvPrice != null) {
            holder.tvPrice.setText("Ц:" + item.getString("price", ""));
        }
        if (holder.tvSumm != null) {
            holder.tvSumm.setText("Сумма:" + item.getString("summ", ""));
        }
        if (holder.tvAmount != null) {
            holder.tvAmount.setText(item.getString("amount", ""));
        }
        if (holder.tvAmountPlan != null) {
            if(Settings.show_plan()) {
                holder.tvAmountPlan.setText(item.getString("amount_plan", ""));
            }else{
                // Cleared explicitly because holders are reused, so a plan from an earlier row
                // would otherwise remain visible.
                holder.tvAmountPlan.setText("");
            }
        }
        if (holder.tvUnit != null) {
            holder.tvUnit.setText(item.getString("unit", ""));
        }
        if (holder.tvComment != null) {
            holder.tvComment.setText(item.getString("comment", ""));
        }
        if (holder.tvUnitName != null) {
            holder.tvUnitName.setText(item.getString("unit", ""));
        }
        if (holder.tvUnitCoef != null) {
            // Coefficient defaults to "1" when the column is missing.
            holder.tvUnitCoef.setText(item.getString("coef", "1"));
        }
        if (holder.tvSerialNo != null) {
            holder.tvSerialNo.setText(item.getString("serial_code", ""));
        }
        if (holder.tvAddress != null) {
            holder.tvAddress.setText(item.getString("address", ""));
        }
        if (holder.tvExpDate != null) {
            holder.tvExpDate.setText(item.getString("exp_date", ""));
        }
    }

    /**
     * Inner (non-static) so the constructor can hand the enclosing adapter to RVViewHolder.
     */
    class DocLineViewHolder extends RVViewHolder {
        final CheckBox cbProduct;
        final TextView tvPrice;
        final TextView tvProductCode;
        final TextView tvProductName;
        final TextView tvBarcode;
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


        /**
         * findViewById returns null for ids absent from the inflated layout, and those nulls are
         * what onBindViewHolder checks.
         */
        DocLineViewHolder(View listItem) {
            super(listItem, DocListCursorAdapter.this);
            cbProduct = listItem.findViewById(R.id.cb_product);
            tvPrice = listItem.findViewById(R.id.tv_price);
            tvProductCode = listItem.findViewById(R.id.tv_code);
            tvProductName = listItem.findViewById(R.id.tv_product_name);
            tvBarcode = listItem.findViewById(R.id.tv_barcode);
            tvAmount = listItem.findViewById(R.id.tv_amount);
            tvAmountPlan = listItem.findViewById(R.id.tv_amount_plan);
            tvUnit = listItem.findViewById(R.id.tv_unit);
            tvComment = listItem.findViewById(R.id.tv_comment);
            tvUnitName = listItem.findViewById(R.id.tv_unit_name);
            tvUnitCoef = listItem.findViewById(R.id.tv_unit_coef);
            tvAddrGroup = listItem.findViewById(R.id.tv_addrgroup);
            tvSerialNo = listItem.findViewById(R.id.tv_serial);
            tvExpDate = listItem.findViewById(R.id.tv_expdate);
            tvAddress = listItem.findViewById(R.id.tv_address);
            tvSumm = listItem.findViewById(R.id.tv_doc_summ);
        }

    }
}
