/*
 * Looks up a scanned code and shows whether it is a product or a storage address. The scanner runs
 * between onResume and onPause. Each scan goes through onScan, which stores the code in the
 * barcode field, shows it in the barcode box and calls onBarcodeChange to fill the result type and
 * name views. The bottom menu offers only BACK, which navigates up.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.hardware.ScanService;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;

public class StoreFragment extends Fragment implements MainActivity.BottomMenuListener, ScanService.ScanListener {

    EditText etBarcode;
    TextView tvResultType;
    EditText etResultName;
    String barcode;
    RecyclerView rvResult;

    /**
     * Reads the barcode field rather than taking a parameter, so onScan must set it first. A
     * product match takes precedence: the address lookup in the store table runs only when no
     * product record is found. If neither lookup finds anything, a fixed not-found message is
     * shown.
     */
    void onBarcodeChange() {
        RProduct product = RProduct.findByBarcode(barcode);
        if (!product.isEmpty()) {
            getProductData(product);
        } else {
            Record address = DB.getStore().findByAddress(barcode);
            if (!address.isEmpty()) {
                getAddressData(address);
            } else {
                showNotInUse();
            }
        }
    }

    void back() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    void getProductData(Record product) {
        tvResultType.setText("Номенклатура:");
        etResultName.setText(product.getString("name"));
    }

    void getAddressData(Record addres) {
        tvResultType.setText("Ячейка:");
        etResultName.setText(addres.getString("address"));
    }

    void showNotInUse() {
        tvResultType.setText("не определено");
        etResultName.setText("Штрихкод не найден");
    }

    /**
     * The menu listener is registered in onCreate, before the view exists, with BACK as the only
     * item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.BACK
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up in the activity, not in the passed view. Every scan handler
        // writes to them, so results can only be shown after this has run.
        etBarcode = getActivity().findViewById(R.id.et_barcode);
        tvResultType = getActivity().findViewById(R.id.tv_result_type);
        etResultName = getActivity().findViewById(R.id.et_result_name);
    }

    public void onResume() {
        super.onResume();
        ScanService.setListener(this, getActivity());
        ScanService.startScanner();
    }

    public void onPause() {
        super.onPause();
        ScanService.stopScanner(this);
    }

    @Override
    public void onMenuClick(MainActivity.BottomMenuItem item) {
        switch (item) {
            case BACK:
                back();
                break;
        }
    }

    @Override
    public void onScan(String barcode) {
        // Stored before onBarcodeChange because that method reads this field.
        this.barcode = barcode;
        etBarcode.setText(barcode);
        onBarcodeChange();
    }

    @Override
    public void onScanError(String error) {

    }

}
