/*
 * Binds report rows held in a MovableList, where the list's type picks one of three layouts for
 * the same holder: an address-product line, an address header or a product line. Each branch casts
 * the list's current item to the model for that type and toggles the product, serial, sum and
 * header blocks before filling text. The constructors set shared static switches: the address flag
 * stored in ListsCursorAdapter, the sum flag and the last-address marker. Row widgets other than
 * the blocks are filled only when present in the layout.
 */
package kz.dalmelia.wmsmobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.CommonUtils;
import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.RVViewHolder;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.databaseutils.mvvt.MovableList;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.model.DocAddressModel;
import kz.dalmelia.wmsmobile.model.DocProductModel;
import kz.dalmelia.wmsmobile.model.StoreUnitModel;

public class ReportCursorAdapter extends RVCursorAdapter<ReportCursorAdapter.ReportViewHolder> {

    /**
     * All three fields are static, so each new report adapter overwrites them for every instance
     * still displayed.
     */
    static boolean useAddr;
    static boolean showSumm;
    static String lastAddr;


    class ReportViewHolder extends RVViewHolder {
        final LinearLayout llProduct;
        final LinearLayout llSerial;
        final LinearLayout llDocSumm;
        final TextView tvProductName;
        final TextView tvSAmount;
        final TextView tvSAmountPlan;
        final TextView tvProductCode;
        final TextView tvBarcode;
        final CheckBox cbProduct;
        final TextView tvPrice;
        final TextView tvSumm;
        final TextView tvAmount;
        final TextView tvAmountPlan;
        final TextView tvUnit;
        final TextView tvAddrGroup;
        final TextView tvSerialNo;
        final TextView tvExpDate;

        ReportViewHolder(View view) {
            super(view, ReportCursorAdapter.this);
            llProduct = view.findViewById(R.id.ll_product);
            llSerial = view.findViewById(R.id.ll_serial);
            llDocSumm = view.findViewById(R.id.ll_doc_summ);
            tvAddrGroup = view.findViewById(R.id.tv_addrgroup);
            cbProduct = view.findViewById(R.id.cb_product);
            tvPrice = view.findViewById(R.id.tv_price);
            tvSumm = view.findViewById(R.id.tv_doc_summ);
            tvProductCode = view.findViewById(R.id.tv_code);
            tvProductName = view.findViewById(R.id.tv_product_name);
            tvBarcode = view.findViewById(R.id.tv_barcode);
            tvAmount = view.findViewById(R.id.tv_amount);
            tvAmountPlan = view.findViewById(R.id.tv_amount_plan);
            tvUnit = view.findViewById(R.id.tv_unit);
            tvSAmount = view.findViewById(R.id.tv_s_amount);
            tvSAmountPlan = view.findViewById(R.id.tv_s_amount_plan);
            tvSerialNo = view.findViewById(R.id.tv_serial);
            tvExpDate = view.findViewById(R.id.tv_expDate);
        }
    }

    /**
     * Takes the data set up front and hands it to the base adapter; the other constructor leaves
     * it to be supplied later.
     */
    public ReportCursorAdapter(RecyclerView recyclerView, IMovableData data, int layoutId, boolean isDragEnabled, boolean llAddrGroupVisible, boolean ShowSumm) {
        super(recyclerView, data, layoutId, isDragEnabled);
        // Writes the address switch kept in ListsCursorAdapter, so this also changes how list
        // adapters group their rows.
        ListsCursorAdapter.useAddr = llAddrGroupVisible;
        showSumm = ShowSumm;
        lastAddr = "-";
    }

    public ReportCursorAdapter(RecyclerView recyclerView, int layoutId, boolean isDragEnabled, boolean llAddrGroupVisible, boolean ShowSumm) {
        super(recyclerView, layoutId, isDragEnabled);
        ListsCursorAdapter.useAddr = llAddrGroupVisible;
        showSumm = ShowSumm;
        lastAddr = "-";
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(listId, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, IMovableData listData) {

        // The cast assumes the data is a MovableList; any other IMovableData throws
        // ClassCastException here, as does a current item whose class does not match the type's
        // model.
        MovableList movableList = (MovableList) listData;
        switch (movableList.getType()) {
            case DB.VDT_ADDR_PRODUCT: {
                DocAddressModel currAddr = (DocAddressModel) movableList.getCurrent();
                // tvAddrGroup, llSerial and llProduct are used without null checks, so any layout
                // given to this adapter must contain those ids.
                holder.tvAddrGroup.setVisibility(View.GONE);
                holder.llSerial.setVisibility(View.GONE);
                // A line with plan 0 and amount 0 is hidden and binding stops; plan 0 with amount
                // 2 stays visible with an empty plan field.
                if ((currAddr.getAmountPlan()==0)&&(currAddr.getAmount()==0)) {
                    holder.llProduct.setVisibility(View.GONE);
                    return;
                }
                holder.llDocSumm.setVisibility(showSumm? View.VISIBLE : View.GONE);
                holder.llProduct.setVisibility(View.VISIBLE);
                if (holder.cbProduct != null)
                    holder.cbProduct.setChecked(currAddr.getAmountPlan()==currAddr.getAmount());

                // The code field gets the barcode and the barcode field gets the article, the
                // reverse of the columns ListsCursorAdapter puts in those widgets.
                if (holder.tvProductCode != null)
                    holder.tvProductCode.setText(currAddr.getBarcode());

                if (holder.tvBarcode != null)
                    holder.tvBarcode.setText(currAddr.getArt());

                // The sum goes through CommonUtils.formatSumm and then gets the currency suffix.
                if (holder.tvSumm != null)
                    holder.tvSumm.setText(CommonUtils.formatSumm(currAddr.getSumm())+"тг.");

                if (holder.tvAmount != null)
                    holder.tvAmount.setText(currAddr.getVisualAmount());

                if (holder.tvAmountPlan != null) {
                    // A zero plan shows as blank rather than as "0".
                    if (currAddr.getAmountPlan()==0)
                        holder.tvAmountPlan.setText("");
                    else
                        holder.tvAmountPlan.setText(currAddr.getVisualAmountPlan());
                }

                if (holder.tvProductName != null)
                    holder.tvProductName.setText(currAddr.getName());
                break;
            }
            // Address rows show only the header text; the product and serial blocks are hidden.
            case DB.VDT_ADDRESS: {
                StoreUnitModel currAddress = (StoreUnitModel) movableList.getCurrent();
                holder.tvAddrGroup.setVisibility(View.VISIBLE);
                holder.llProduct.setVisibility(View.GONE);
                holder.llSerial.setVisibility(View.GONE);
                holder.tvAddrGroup.setText(currAddress.getAddress());
                break;
            }
            // Product lines are filled like address-product lines but are never hidden for zero
            // amounts, and they also show the unit.
            case DB.VDT_PRODUCT: {
                DocProductModel currProduct = (DocProductModel) movableList.getCurrent();
                holder.tvAddrGroup.setVisibility(View.GONE);
                holder.llProduct.setVisibility(View.VISIBLE);
                holder.llSerial.setVisibility(View.GONE);
                holder.llDocSumm.setVisibility(showSumm? View.VISIBLE : View.GONE);

                if (holder.cbProduct != null)
                    holder.cbProduct.setChecked(currProduct.getAmountPlan()==currProduct.getAmount());

                if (holder.tvProductCode != null)
                    holder.tvProductCode.setText(currProduct.getBarcode());

                if (holder.tvBarcode != null)
                    holder.tvBarcode.setText(currProduct.getArt());

                if (holder.tvSumm != null)
                    holder.tvSumm.setText(CommonUtils.formatSumm(currProduct.getSumm())+"тг.");

                if (holder.tvAmount != null)
                    holder.tvAmount.setText(currProduct.getVisualAmount());

                if (holder.tvAmountPlan != null) {
                    if (currProduct.getAmountPlan()==0)
                        holder.tvAmountPlan.setText("");
                    else
                        holder.tvAmountPlan.setText(currProduct.getVisualAmountPlan());
                }

                if (holder.tvProductName != null)
                    holder.tvProductName.setText(currProduct.getName());

                // Reads the unit name through the line's product, so getProduct() must not return
                // null here.
                if (holder.tvUnit != null)
                    holder.tvUnit.setText(currProduct.getProduct().getUnitName());
                break;
            }
        }
    }
}
