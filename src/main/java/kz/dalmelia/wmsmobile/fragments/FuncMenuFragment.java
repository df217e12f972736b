/*
 * Shows a function menu whose buttons open reports or wipe locally stored data, and which shows
 * only BACK on the shared bottom bar. onCreateView registers this fragment with MainActivity as
 * the bottom-menu listener, and onViewCreated then wires the three buttons. Deleting goes through
 * a confirmation dialog first, and only the Да answer reaches doDeleteData, which empties each
 * dataset reached through DB in turn.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity.BottomMenuItem;
import kz.dalmelia.wmsmobile.fragments.MainActivity.BottomMenuListener;

public class FuncMenuFragment extends Fragment implements BottomMenuListener {
    /**
     * Pops this screen off the navigation back stack rather than going to a fixed destination, so
     * it returns to whichever screen opened the menu.
     */
    void back() {
        NavHostFragment.findNavController(FuncMenuFragment.this)
                .navigateUp();
    }

    void openProductReport(){
    }

    void openAddressReport(){
    }


    /**
     * The dialog is built on MainActivity's static context, so MainActivity.onCreate must already
     * have stored its instance; the Нет button has no handler and only dismisses the dialog.
     */
    void deleteData(){
        new AlertDialog.Builder(MainActivity.getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Удаление данных.")
                .setMessage("Продолжить удаление данных?")

                .setPositiveButton("Да", (dialog, which) -> doDeleteData())
                .setNegativeButton("Нет", null)
                .show();
    }

    /**
     * Clears task, document, product, barcode, unit and series data, then the sync_tasks dataset
     * fetched by name; it runs on the UI thread from the dialog's click callback.
     */
    void doDeleteData(){
        DB.getTasks().clear();
        DB.getTaskProducts().clear();
        DB.getTaskSeries().clear();
        DB.getDocs().clear();
        DB.getDocProducts().clear();
        DB.getDocSeries().clear();
        DB.getProducts().clear();
        DB.getBarcodes().clear();
        DB.getUnits().clear();
        DB.getSeries().clear();
        DB.getInstance().getDataset("sync_tasks").clear();
    }

    @Override
    public void onMenuClick(BottomMenuItem i) {
        // Only BACK is handled, which matches the single button that onCreateView makes visible
        // for this screen.
        switch (i){
            case BACK:
                back();
                break;
        }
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
        MainActivity activity = MainActivity.getInstance();
        activity.setMenuListener(this, new BottomMenuItem[] {BottomMenuItem.BACK});
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_func_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Activity context = getActivity();

        // The buttons are looked up through the activity rather than through the given view, so
        // the fragment's layout must already be attached under the activity at this point.
        context.findViewById(R.id.btnProductReport).setOnClickListener(v -> openProductReport());
        context.findViewById(R.id.btnAddressReport).setOnClickListener(v -> openAddressReport());
        context.findViewById(R.id.btnDeleteData).setOnClickListener(v -> deleteData());

        super.onViewCreated(view, savedInstanceState);
    }

}
