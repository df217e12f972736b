/*
 * Collects a unit name and a conversion coefficient for a product passed in beforehand through
 * setProduct. OK parses the coefficient and, if it is a number, stores the unit through
 * DB.getUnits().addUnit and navigates up. BACK navigates up without saving.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;

public class UnitFragment extends Fragment implements MainActivity.BottomMenuListener {

    EditText etName;
    EditText etCoef;
    /**
     * Static, so it must be set through setProduct before this screen saves. saveAndBack passes it
     * to addUnit unchanged.
     */
    static RProduct mProduct;

    static void setProduct(RProduct product) {
        mProduct = product;
    }

    void back() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    void saveAndBack() {
        // A comma decimal is read as a point; empty or non-numeric coefficient text keeps the form open
        // without saving.
        float coef;
        try {
            // Example: the text " 1,5 " is trimmed to "1,5", becomes "1.5" and parses to 1.5.
            coef = Float.parseFloat(etCoef.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return;
        }
        // The name is passed untrimmed and unchecked, so an empty name is stored whenever the
        // coefficient is valid.
        DB.getUnits().addUnit(mProduct, etName.getText().toString(), coef);
        back();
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
        return inflater.inflate(R.layout.fragment_unit, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu is set when the view is created and offers OK and BACK.
        MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.OK,
                MainActivity.BottomMenuItem.BACK
        });

        etName = getActivity().findViewById(R.id.etName);
        etCoef = getActivity().findViewById(R.id.etCoef);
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
        }
    }

}
