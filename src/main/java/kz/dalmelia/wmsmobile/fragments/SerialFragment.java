/*
 * Form for adding a serial to a product, with name, barcode, expiry date and production date. The
 * product and an optional existing serial come through static fields set by setProduct and
 * setSerial, which must be called before navigating here; they stay set after the screen closes.
 * When a non-empty serial is set, its values prefill the fields. OK sends the four texts with the
 * product id to DB.getSeries().addSerial and navigates up, while BACK navigates up without saving.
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

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.dbrecords.RSerial;

public class SerialFragment extends Fragment implements MainActivity.BottomMenuListener {
    /**
     * These are static, so every instance of this fragment shares them and they outlast any one
     * screen.
     */
    private static RProduct product;
    private static RSerial serial;

    EditText etName;
    EditText etBarcode;
    EditText etExpdate;
    EditText etProdDate;

    public SerialFragment() {
        super();
    }

    /**
     * param1 and param2 are not read. The product and serial must still be supplied through the
     * static setters.
     */
    public static SerialFragment newInstance(String param1, String param2) {
        SerialFragment fragment = new SerialFragment();
        return fragment;
    }

    public static void setProduct(RProduct product) {
        SerialFragment.product = product;
    }
    public static void setSerial(RSerial serial)
    {
        SerialFragment.serial = serial;
    }


    void doBack() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * The dates are passed exactly as typed, with no parsing. The product is not null here,
     * because OK is registered only after the null check in onViewCreated.
     */
    void doOk()
    {
        DB.getSeries().addSerial(product.getId(), etName.getText().toString(), etBarcode.getText().toString(),
                etExpdate.getText().toString(),
                etProdDate.getText().toString()
                );

        NavHostFragment.findNavController(this).navigateUp();
    }

    // Lifecycle
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The product is not kept across a process restart, so the form cannot be shown.
        if (product == null) {
            doBack();
            return;
        }

        // The menu listener is set only after the null check, so OK cannot reach doOk without a
        // product.
        MainActivity.getInstance().setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.OK,
                MainActivity.BottomMenuItem.BACK,
        });

        ((TextView) getActivity().findViewById(R.id.tv_product_name)).setText(product.getName());

        etName = getActivity().findViewById(R.id.etName);
        etBarcode = getActivity().findViewById(R.id.etBarcode);
        etExpdate = getActivity().findViewById(R.id.etExpDate);
        etProdDate = getActivity().findViewById(R.id.etProdDate);

        // If the serial is null or empty, the fields keep the contents from the inflated layout.
        if(serial != null && !serial.isEmpty())
        {
            etName.setText(serial.getName());
            etBarcode.setText(serial.getBarcode());
            etExpdate.setText(serial.getExpdate());
            etProdDate.setText(serial.getProddate());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_serial, container, false);
    }

    // BottomMenuListener
    @Override
    public void onMenuClick(MainActivity.BottomMenuItem menuItem) {
        // Only OK and BACK are registered, so any other item is ignored.
        switch (menuItem) {
            case BACK:
                doBack();
                break;
            case OK:
                doOk();
                break;

        }
    }
}
