/*
 * Lets the user enter, scan or generate a code and hand it back through the static result. A code
 * built from the current time is written into the box on resume and on FIND; a scan replaces it,
 * and any text change marks the form modified. OK accepts the trimmed code only if it is not empty
 * and is not already a product barcode, then navigates up with the code kept in result. BACK
 * clears result and navigates up, asking for confirmation first if the text changed.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Calendar;

import kz.dalmelia.databaseutils.hardware.ScanService;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;

public class UWFragment extends Fragment
        implements MainActivity.BottomMenuListener, ScanService.ScanListener {

    EditText etUWName;
    /**
     * Static, so the value outlives this fragment and stays readable through getResult after
     * navigateUp. Empty means no code was accepted.
     */
    static String result = "";
    /**
     * Set by every change to the box, including those made by genUW and onScan.
     */
    static boolean modified;

    /**
     * Surrounding whitespace is dropped here and when the value is stored.
     */
    public static String getResult() {
        return result.trim();
    }

    void onBarcodeChange() {
        modified = true;
    }

    /**
     * Writes into the box only once the view is bound. The text watcher then marks the form
     * modified.
     */
    void genUW() {
        Calendar c = Calendar.getInstance();

        // time-based code in 10-second steps, written in base 36
        int code = c.get(Calendar.SECOND) / 10 + c.get(Calendar.MINUTE) * 6 +
                c.get(Calendar.HOUR_OF_DAY) * 6 * 60 + c.get(Calendar.DAY_OF_YEAR) * 6 * 60 * 24 +
                (c.get(Calendar.YEAR) - 2020) * 6 * 60 * 24 * 366;

        StringBuilder builder = new StringBuilder();
        builder.append("M-");
        // Digits are appended lowest first. Example: second 25, minute 3, hour 0, day 1, year 2020
        // gives 2 + 18 + 8640 = 8660. Dividing repeatedly by 36 leaves remainders 20, 24 and 6, so
        // the code is M-KO6. The do-while emits at least one digit, even when the code is 0.
        do {
            int d = code % 36;
            code = code / 36;
            builder.append(dToChar(d));
        }
        while (code > 0);
        if (etUWName != null)
            etUWName.setText(builder.toString());
    }

    /**
     * Maps 0–9 to the characters '0'–'9' and 10–35 to 'A'–'Z'.
     */
    char dToChar(int d) {
        if (d < 10)
            return (char)(48 + d);
        else
            return (char)(65 + d - 10);
    }

    void back() {
        // Only "Да" leaves, and it clears result; "Нет" keeps the form open.
        if (modified)
            MainActivity.getInstance().runOnUiThread(() -> new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.mes_exit_without_save_title))
                    .setMessage(getString(R.string.mes_exit_without_save))
                    .setPositiveButton("Да", (dialog, which) -> {
                        doBack(true);
                    })
                    .setNegativeButton("Нет", null).show()
            );
        else
            doBack(true);
    }

    void saveAndBack() {
        // result is written before the checks, so a rejected value stays in it until back or a new
        // view resets it.
        result = etUWName.getText().toString().trim();
        if (result.isEmpty())
            MainActivity.getInstance().runOnUiThread(() -> new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.mes_no_value_title))
                    .setMessage(getString(R.string.mes_no_value))
                    .setPositiveButton("Ок", null).show()
            );
        else {
            // A code that already belongs to a product is refused, and the form stays open.
            RProduct product = RProduct.findByBarcode(result);
            if (!product.isEmpty())
                MainActivity.getInstance().runOnUiThread(() -> new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.mes_barcode_inuse_title))
                        .setMessage(getString(R.string.mes_barcode_inuse))
                        .setPositiveButton("Ок", null).show()
                );
            else
                doBack(false);
        }
    }

    /**
     * Called with false only after a successful save, so the accepted code remains in result.
     */
    void doBack(boolean clearResult) {
        if (clearResult)
            result = "";
        NavHostFragment.findNavController(this).navigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_uw, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        modified = false;
        result = "";
        // On first creation etUWName is still null here, so nothing is written; onResume generates
        // the code. The watcher is added afterwards, so only later edits set modified.
        genUW();
        MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.OK,
                MainActivity.BottomMenuItem.BACK,
                MainActivity.BottomMenuItem.FIND
        });
        etUWName = getActivity().findViewById(R.id.et_uwcode);
        etUWName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                onBarcodeChange();
            }
        });
    }

    public void onResume() {
        super.onResume();
        ScanService.setListener(this, getActivity());
        ScanService.startScanner();
        genUW();
        // Cleared after genUW because the setText inside genUW fires the watcher and sets
        // modified.
        modified = false;
    }

    public void onPause() {
        super.onPause();
        ScanService.stopScanner(this);
    }

    @Override
    public void onMenuClick(MainActivity.BottomMenuItem item) {
        switch (item) {
            case OK:
                saveAndBack();
                break;
            case BACK:
                back();
                break;
            case FIND:
                genUW();
                break;
        }
    }

    @Override
    public void onScan(String barcode) {
        etUWName.setText(barcode.trim());
        onBarcodeChange();
    }

    @Override
    public void onScanError(String error) {

    }

}
