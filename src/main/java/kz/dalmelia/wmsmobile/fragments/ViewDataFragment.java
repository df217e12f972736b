/*
 * Shows one list whose kind is chosen by the selection type held in a SelectViewModel shared at
 * activity scope. When a type arrives, the fragment sets the bottom menu and the search box. It
 * then builds a ListsCursorAdapter with the matching row layout and observes the matching
 * LiveData, swapping each new cursor into the adapter. A row click stores that row's id as the
 * selection in the view model, and the search box feeds its text to the view model filter.
 * Navigation events from the view model move up or open the product screen.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.CommonUtils;
import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.hardware.ScanService;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;
import kz.dalmelia.wmsmobile.adapters.ListsCursorAdapter;
import kz.dalmelia.wmsmobile.repository.ListsRepository;
import kz.dalmelia.wmsmobile.repository.SelectViewModelFactory;
import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;

public class ViewDataFragment extends Fragment implements
        ScanService.ScanListener, MainActivity.BottomMenuListener {

    private RecyclerView rv;
    ListsCursorAdapter mAdapter;
    private SelectViewModel selectViewModel;
    /**
     * True for the product, unit, warehouse and user selection types and false for any other. It
     * decides whether the search box starts open and whether FIND appears in the menu.
     */
    private boolean selectionMode;
    private long result = -1L;
    ScanService scanner;
    private boolean scannerStarted = false;
    EditText edSearch;
    ImageButton btnSearch;
    InputMethodManager imm;
    WrapContentLinearLayoutManager llm;

    /**
     * Needs btnSearch, edSearch and imm, which onViewCreated assigns. Showing the box also focuses
     * it, selects its text and asks for the soft keyboard.
     */
    public void setSearchOn(boolean value) {
        if (value) {
            btnSearch.setVisibility(View.VISIBLE);
            edSearch.setVisibility(View.VISIBLE);
            edSearch.requestFocus();
            edSearch.selectAll();
            imm.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
        } else {
            edSearch.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);
        }
    }

    void doSearch(String filtr) {
        // The filtering itself happens in the view model; the observed lists then deliver new
        // cursors.
        selectViewModel.setFilter(filtr);
    }

    void addNew() {
    }

    /**
     * Clears the selection in the shared view model before navigating up, so no selection is left
     * behind.
     */
    void back() {
        selectViewModel.clearSelection();
        ScanService.stopScanner(this);
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * Подключение наблюдателя к viewModel для получения данных
     */
    public void observeViewModelProducts() {

        // Bound to the view lifecycle, so delivery stops with the view. The callback uses
        // whichever adapter the field holds when the data arrives, and skips the data while that
        // field is null.
        selectViewModel.getProducts().observe(getViewLifecycleOwner(), data -> {

            if (mAdapter != null) {
                // swapCursor метод который возвращает новый курсор и делает обновление данных
                mAdapter.swapCursor(data);
                // сообщаем, что данные обновились
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Подключение наблюдателя к viewModel для получения данных
     */
    public void observeViewModelUnits() {

        // Same pattern as the product list, for units.
        selectViewModel.getUnits().observe(getViewLifecycleOwner(), data -> {

            if (mAdapter != null) {
                // swapCursor метод который возвращает новый курсор и делает обновление данных
                mAdapter.swapCursor(data);
                // сообщаем, что данные обновились
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Подключение наблюдателя к viewModel для получения данных
     */
    public void observeViewModelUsers() {

        selectViewModel.getUsers().observe(getViewLifecycleOwner(), data -> {

            if (mAdapter != null) {
                // swapCursor метод который возвращает новый курсор и делает обновление данных
                mAdapter.swapCursor(data);
                // сообщаем, что данные обновились
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void observeViewModelWarehouses() {

        selectViewModel.getWarehouses().observe(getViewLifecycleOwner(), data -> {

            if (mAdapter != null) {
                // swapCursor метод который возвращает новый курсор и делает обновление данных
                mAdapter.swapCursor(data);
                // сообщаем, что данные обновились
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.rv_view_list);
        rv.setHasFixedSize(true);

        ListsRepository rep = ListsRepository.getInstance();
        SelectViewModelFactory factory = new SelectViewModelFactory(rep);
        // Scoped to the activity, so the instance outlives this fragment and is the one any
        // fragment gets when it asks the activity's provider.
        selectViewModel =
                new ViewModelProvider(requireActivity(), factory).get(SelectViewModel.class);

        // LiveData delivers only once the view lifecycle is started. By then the search views and
        // imm assigned further down exist, so setSearchOn can use them here.
        selectViewModel.getSelectionType().observe(getViewLifecycleOwner(), type -> {
            switch (type) {
                case ST_PRODUCT:
                case ST_UNIT:
                case ST_WAREHOUSE:
                case ST_USER:
                    selectionMode  = true;
                    // Drops a selection left over from an earlier visit; a unit is picked for the
                    // selected product, which stays.
                    if (type != SelectViewModel.SelectionType.ST_UNIT)
                        selectViewModel.clearSelection();
                    MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[] {
                            MainActivity.BottomMenuItem.BACK,
                            MainActivity.BottomMenuItem.SEARCH,
                            MainActivity.BottomMenuItem.FIND
                    });
                    // Moves FIND to position 3 while in selection mode; onPause moves it back to
                    // 2.
                    MainActivity.setBottomMenuItemPosition(MainActivity.BottomMenuItem.FIND, 3, false);
                    break;
                default:
                    selectionMode = false;
                    MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[] {
                            MainActivity.BottomMenuItem.BACK,
                            MainActivity.BottomMenuItem.SEARCH
                    });
                    break;
            } ;
            setSearchOn(selectionMode);
            // ST_PRODUCT_VIEW shares the product layout and data with ST_PRODUCT. Because it falls
            // into the default branch above, it gets no FIND item and no open search box.
            // Warehouses and users share one row layout.
            switch (type) {
                case ST_PRODUCT:
                case ST_PRODUCT_VIEW:
                    mAdapter = new ListsCursorAdapter(rv,
                            R.layout.view_list_item, false, false);
                    observeViewModelProducts();
                    break;
                case ST_UNIT:
                    mAdapter = new ListsCursorAdapter(rv,
                            R.layout.unit_list_item, false, false);
                    observeViewModelUnits();
                    break;
                case ST_WAREHOUSE:
                    mAdapter = new ListsCursorAdapter(rv,
                            R.layout.user_list_item, false, false);
                    observeViewModelWarehouses();
                    break;
                case ST_USER:
                    mAdapter = new ListsCursorAdapter(rv,
                            R.layout.user_list_item, false, false);
                    observeViewModelUsers();
                    break;
            }
            // Every type change sets a new adapter and a new layout manager, replacing the
            // previous ones.
            rv.setAdapter(mAdapter);
            rv.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
            mAdapter.setOnItemEventListener(new RVCursorAdapter.ItemEventListener() {
                @Override
                public void onItemClick(int position, View clickedTextView) {
                    // The clicked holder's item id becomes the selection. Any move to another
                    // screen then comes through the navigation LiveData.
                    long id = rv.findViewHolderForAdapterPosition(position).getItemId();
                    selectViewModel.setSelection(id);
                }

                @Override
                public void onItemLongClick(int position, View clickedTextView) {

                }

                @Override
                public void onSwiped(int position) {
                }

                @Override
                public void onMove() {
                }


            });
        });

        selectViewModel.getNavigation().observe(getViewLifecycleOwner(), event -> {
            if (event == null)
                return;
            // LiveData hands its latest value to each new observer, so every handled event is
            // followed by clearNavigation. The keyboard is hidden before the screen is left.
            switch (event.getDestination()) {
                case BACK:
                    imm.hideSoftInputFromWindow(edSearch.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    NavHostFragment.findNavController(this).navigateUp();
                    selectViewModel.clearNavigation();
                    break;
                case SHOW_PRODUCT:
                    imm.hideSoftInputFromWindow(edSearch.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    NavHostFragment.findNavController(this).navigate(R.id.action_viewDataFragment_to_productFragment);
                    selectViewModel.clearNavigation();
                    break;
            }
        });

        edSearch = getView().findViewById(R.id.et_search);
        edSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The filter is updated on every keystroke, not only when the search button is
            // pressed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doSearch(s.toString());
            }

            public void afterTextChanged(Editable s) {

            }
        });

        btnSearch = getView().findViewById(R.id.btn_search);
        // Applies the current text once more, then closes the search box and the keyboard.
        btnSearch.setOnClickListener(v -> {
            doSearch(edSearch.getText().toString());
            setSearchOn(false);
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        });
        // Assigned after the observers are registered; they only run once the view has started, so
        // imm is set by then.
        imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Sets the initial visibility from the current selectionMode, which is false on a new
        // instance, until the type observer runs.
        setSearchOn(selectionMode);
        result = -1;
        CommonUtils.setInterfaceDim(getActivity(), Settings.interfaceDim());
    }

    public void onResume() {
        super.onResume();
        // The listener is bound to the main activity instance rather than to getActivity().
        ScanService.setListener(this, MainActivity.getInstance());
        ScanService.startScanner();
    }

    public void onPause() {
        super.onPause();
        ScanService.stopScanner(this);
        // Restores the FIND position that selection mode changed to 3.
        MainActivity.setBottomMenuItemPosition(MainActivity.BottomMenuItem.FIND, 2, false);
        // The keyboard is hidden only when some view in the activity has focus, because the window
        // token comes from that view.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_view_data, container, false);
    }

    @Override
    public void onScan(String barcode) {

    }

    @Override
    public void onScanError(String error) {
    }

    @Override
    public void onMenuClick(MainActivity.BottomMenuItem item) {
        switch (item) {
            case FIND:
                addNew();
                break;
            case BACK:
                back();
                break;
            case SEARCH:
                setSearchOn(true);
                edSearch.requestFocus();
                edSearch.selectAll();
                imm.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }

    class WrapRecycleView extends RecyclerView {

        public WrapRecycleView(@NonNull Context context) {
            super(context);
        }
    }

    /**
     * Layout manager for the list that catches errors thrown during layout and scrolling before
     * they reach the RecyclerView.
     */
    class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException here is logged and that layout pass is dropped;
                // other exceptions still propagate.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Any exception while scrolling is logged, the screen is left through back(), and
                // 0 is reported as the distance scrolled.
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                Log.e("SCR", "scroll eroro");
                back();
            }
            return 0;
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Returning false stops RecyclerView from running the extra pre-layout pass it uses
            // for predictive item animations.
            return false;
        }
    }
}
