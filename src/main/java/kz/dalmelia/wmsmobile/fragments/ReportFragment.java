/*
 * Shows a differences report from the activity-scoped DocViewModel in a RecyclerView and lets the
 * user filter it by text. The differences LiveData delivers cursors, and the observer swaps each
 * one into a ReportCursorAdapter. doSearch changes the filter through setDifferencesFilter. The
 * search box and its button are hidden at start and shown by the SEARCH menu item, and every edit
 * to the box reruns doSearch. The fragment registers with ScanService in onViewCreated, starts the
 * scanner in onResume and stops it in onPause and back(); its scan callbacks are empty.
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
import kz.dalmelia.databaseutils.hardware.ScanService;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;
import kz.dalmelia.wmsmobile.adapters.ReportCursorAdapter;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.viewmodel.DocViewModel;

public class ReportFragment extends Fragment implements
        ScanService.ScanListener,
        MainActivity.BottomMenuListener {
    private RecyclerView rv;
    ReportCursorAdapter mAdapter;
    EditText edSearch;
    ImageButton btnSearch;
    InputMethodManager imm;

    DocViewModel viewModel;

    /**
     * Turning search on selects any existing text so that typing replaces it, and asks for the
     * soft keyboard. That branch needs imm, which is assigned near the end of onViewCreated; the
     * off branch does not use imm.
     */
    public void setSearchOn(boolean on)
    {
        if(on)
        {
            btnSearch.setVisibility(View.VISIBLE);
            edSearch.setVisibility(View.VISIBLE);
            edSearch.requestFocus();
            edSearch.selectAll();
            imm.showSoftInput(edSearch, InputMethodManager.SHOW_IMPLICIT);
        }
        else
        {
            edSearch.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);
        }
    }

    /**
     * An empty key clears the filter by passing "" and null arguments. Any other key matches name,
     * barcode, art or code as a substring, for example "123" binds "%123%" four times. It also
     * matches any product id in the text returned by getProductsByBarcode, which is appended after
     * "p._id in " rather than bound.
     */
    void doSearch(String key)
    {
        if(key.isEmpty())
        {
            viewModel.setDifferencesFilter("", null);
        }
        else
        {
            String oidsQuery = DB.getBarcodes().getProductsByBarcode(key);

            viewModel.setDifferencesFilter("p.name like ? or p.barcode like ? or p.art like ? or p.code like ? or p._id in " + oidsQuery,
                    new String[]{ "%" + key + "%", "%" + key + "%", "%" + key + "%", "%" + key + "%"});
        }

        mAdapter.notifyDataSetChanged();
    }

    void back()
    {
        // The scanner is stopped before leaving, so it is not left running for the next screen.
        ScanService.stopScanner(this);
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * Bottom menu listeners
     * */
    @Override
    public void onMenuClick(MainActivity.BottomMenuItem item) {
        // Items other than BACK and SEARCH are ignored.
        switch (item) {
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

    /**
     * Scan service listeners
     */
    @Override
    public void onScan(String code) {

    }

    @Override
    public void onScanError(String error) {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ScanService.startScanner();
        // onViewCreated runs before onResume, so mAdapter is already set here and this redraws the
        // rows from the current cursor.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ScanService.stopScanner(this);
        MainActivity.setBottomMenuItemPosition(MainActivity.BottomMenuItem.FIND, 2, false);
        // The keyboard is hidden only when a view holds focus, since its window token comes from
        // that focused view.
        if(getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    // Lifecycle
    void observeViewModel()
    {
        // Each cursor delivered by differences replaces the adapter's cursor. Because the observer
        // is tied to the view lifecycle, it stops once the view is destroyed.
        viewModel.getDifferences().observe(getViewLifecycleOwner(), cursor ->
        {
            mAdapter.swapCursor(cursor);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        MainActivity.setMenuListener(this,
                new MainActivity.BottomMenuItem[]{
                    MainActivity.BottomMenuItem.BACK,
                    MainActivity.BottomMenuItem.SEARCH
                });

        rv = v.findViewById(R.id.rv_report_list);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(lm);
        rv.setHasFixedSize(true);

        // The adapter starts without a cursor, so rows appear only once the differences LiveData
        // delivers one.
        mAdapter = new ReportCursorAdapter(rv, R.layout.report_item, false, false, false);
        rv.setAdapter(mAdapter);

        ScanService.setListener(this, MainActivity.getInstance());

        viewModel =
                new ViewModelProvider(requireActivity()).get(DocViewModel.class);

        // This must come after viewModel and mAdapter are assigned, because the observer uses
        // both.
        observeViewModel();

        edSearch = getView().findViewById(R.id.et_search);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // This fires on every change to the box, including text set from code, so each
            // keystroke sets a new filter.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSearch = getView().findViewById(R.id.btn_search);
        // The button applies the current text, hides the search controls and closes the keyboard.
        btnSearch.setOnClickListener((view) -> {
            doSearch(edSearch.getText().toString());
            setSearchOn(false);
            imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        });

        // imm is assigned after the listeners are set up but before setSearchOn(false); the
        // listeners that use it only fire later, once the user acts.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        setSearchOn(false);
        CommonUtils.setInterfaceDim(getActivity(), Settings.interfaceDim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    /**
     * A LinearLayoutManager that logs an IndexOutOfBoundsException during layout instead of
     * throwing it. If scrolling throws, it leaves the screen.
     */
    class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                Log.e("SCR", "scroll error");
                // On any scroll exception this calls back(), which stops the scanner and navigates
                // up, and then reports that nothing was scrolled.
                back();
                return 0;
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    class WrapRecycleView extends RecyclerView
    {
        public WrapRecycleView(@NonNull Context context) {
            super(context);
        }
    }
}
