/*
 * Shows a product card: its fields plus three lists of units, barcodes and series, for the product
 * held in the activity-scoped SelectViewModel. All filling happens inside the selected-product
 * observer, so the screen stays blank until that LiveData has a value, and each new value rebuilds
 * all three adapters. Each list is a CatalogCursorAdapter over a DataSet filtered by "product = ?"
 * with the product id. Long-pressing a barcode opens a popup whose delete entry calls
 * deleteBarcode. BACK in the bottom menu navigates up.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.adapters.CatalogCursorAdapter;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.repository.ListsRepository;
import kz.dalmelia.wmsmobile.repository.SelectViewModelFactory;
import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;

public class ProductFragment extends Fragment implements MainActivity.BottomMenuListener {
    /**
     * These list views and adapters are assigned inside the selected-product observer and replaced
     * each time it fires, so they stay null until a product has been delivered.
     */
    private RecyclerView rvUnits;
    private RecyclerView rvBarcodes;
    private RecyclerView rvSeries;
    private CatalogCursorAdapter mUnitAdapter;
    private CatalogCursorAdapter mBarcodesAdapter;
    private CatalogCursorAdapter mSeriesAdapter;

    SelectViewModel selectViewModel;

    /**
     * This is called from the barcode popup with the item id of the long-pressed row. It deletes
     * through DB.getBarcodes() and then asks the barcode adapter to redraw.
     */
    public void deleteBarcode(long barcodeId)
    {
        DB.getBarcodes().deleteBarcode(barcodeId);
        mBarcodesAdapter.notifyDataSetChanged();
    }

    private void back() {
        NavHostFragment.findNavController(this).navigateUp();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Only BACK is registered, so onMenuClick never receives any other item from this screen.
        MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.BACK
        });

        ListsRepository listsRepository = ListsRepository.getInstance();
        // The factory is used only if no SelectViewModel exists yet for the activity. If another
        // screen created one first, ViewModelProvider returns that instance and the factory is
        // ignored.
        SelectViewModelFactory viewModelFactory = new SelectViewModelFactory(listsRepository);
        selectViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(SelectViewModel.class);
        selectViewModel.getSelectedProduct().observe(getViewLifecycleOwner(), (product) -> {
            // The product id from the delivered selection is the key both for this record lookup
            // and for all three list filters below.
            Record p = RProduct.findProduct(product.getProduct().getId());
            // An empty record means no product row has that id; in that case the fields and lists
            // are left as they were.
            if(!p.isEmpty())
            {
                ((EditText) getActivity().findViewById(R.id.etName)).setText(p.getString("name"));
                ((EditText) getActivity().findViewById(R.id.etId)).setText(p.getString("code"));
                ((EditText) getActivity().findViewById(R.id.etUnit)).setText(p.getString("unit"));
                ((EditText) getActivity().findViewById(R.id.etComment)).setText(p.getString("comment"));
                ((CheckBox) getActivity().findViewById(R.id.cbHasSerial)).setChecked(p.getBoolean("has_series"));

                rvUnits = v.findViewById(R.id.rvUnits);
                // With a fixed size, RecyclerView can skip resizing itself when the adapter's
                // contents change.
                rvUnits.setHasFixedSize(true);

                // The id is passed as a bound argument rather than spliced into the text. For
                // example, id 42 gives the filter "product = ?" with the arguments {"42"}.
                DataSet unitsDs = DB.getUnits().setFilter("product = ?", new String[]{String.valueOf(product.getProduct().getId())});
                mUnitAdapter = new CatalogCursorAdapter(rvUnits, unitsDs, R.layout.unit_list_item, false);
                rvUnits.setAdapter(mUnitAdapter);
                mUnitAdapter.swapCursor(unitsDs);
                // Every callback in this listener is empty, so unit rows do not react to clicks,
                // long clicks, moves or swipes.
                mUnitAdapter.setOnItemEventListener(new RVCursorAdapter.ItemEventListener() {
                    @Override
                    public void onItemClick(int pos, View view) {
                    }

                    @Override
                    public void onItemLongClick(int pos, View view) {
                    }

                    @Override
                    public void onMove() {

                    }

                    @Override
                    public void onSwiped(int pos) {

                    }
                });
                LinearLayoutManager lmUnits = new LinearLayoutManager(getContext());
                rvUnits.setLayoutManager(lmUnits);
                mUnitAdapter.notifyDataSetChanged();

                rvBarcodes = v.findViewById(R.id.rvBarcodes);
                rvBarcodes.setHasFixedSize(true);
                DataSet barcodesDs = DB.getBarcodes().setFilter("product = ?", new String[]{String.valueOf(product.getProduct().getId())});

                mBarcodesAdapter = new CatalogCursorAdapter(rvBarcodes, barcodesDs, R.layout.barcode_list_item, false);
                rvBarcodes.setAdapter(mBarcodesAdapter);
                mBarcodesAdapter.swapCursor(barcodesDs);
                mBarcodesAdapter.setOnItemEventListener(new RVCursorAdapter.ItemEventListener() {
                    @Override
                    public void onItemClick(int pos, View view) {
                    }

                    @Override
                    public void onItemLongClick(int pos, View view) {
                        // The id is read from the view holder at pos when the press happens and is
                        // captured by the menu lambda. Delete therefore acts on the row that was
                        // pressed.
                        long barcodeId = rvBarcodes.findViewHolderForAdapterPosition(pos).getItemId();
                        PopupMenu popup = new PopupMenu(getContext(), view);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.catalog_actions, popup.getMenu());

                        // The add entry does nothing, and returning true marks every menu click as
                        // handled.
                        popup.setOnMenuItemClickListener(menuItem -> {
                            switch (menuItem.getItemId()) {
                                case R.id.action_add:
                                    break;
                                case R.id.action_delete:
                                    deleteBarcode(barcodeId);
                                    break;
                            }
                            return true;
                        });

                        popup.show();
                    }
                    @Override
                    public void onMove() {
                    }
                    @Override
                    public void onSwiped(int pos) {
                    }
                });
                LinearLayoutManager lmBarcodes = new LinearLayoutManager(getContext());
                rvBarcodes.setLayoutManager(lmBarcodes);
                mBarcodesAdapter.notifyDataSetChanged();

                rvSeries = v.findViewById(R.id.rvSeries);
                rvSeries.setHasFixedSize(true);
                DataSet seriesDs = DB.getSeries().setFilter("product = ?", new String[]{String.valueOf(product.getProduct().getId())});

                mSeriesAdapter = new CatalogCursorAdapter(rvSeries, seriesDs, R.layout.serial_list_item, false);
                rvSeries.setAdapter(mSeriesAdapter);
                mSeriesAdapter.swapCursor(seriesDs);
                // As with units, every callback here is empty, so series rows react to no clicks
                // or gestures.
                mSeriesAdapter.setOnItemEventListener(new RVCursorAdapter.ItemEventListener() {
                    @Override
                    public void onItemClick(int pos, View view) {
                    }

                    @Override
                    public void onItemLongClick(int pos, View view) {
                    }

                    @Override
                    public void onMove() {
                    }

                    @Override
                    public void onSwiped(int pos) {
                    }
                });
                LinearLayoutManager lmSeries = new LinearLayoutManager(getContext());
                rvSeries.setLayoutManager(lmSeries);
                mSeriesAdapter.notifyDataSetChanged();
            }
        });

    }

    // BottomMenuListener
    @Override
    public void onMenuClick(MainActivity.BottomMenuItem menuItem) {
        // Only BACK is handled, which matches the single item registered in onViewCreated.
        switch (menuItem) {
            case BACK:
                back();
                break;
        }
    }
}
