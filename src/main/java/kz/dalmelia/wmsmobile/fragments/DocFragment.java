/*
 * Shows one document and drives work on it: header fields and a RecyclerView of lines are bound to
 * a DocViewModel held at activity scope, and its LiveData (document, lines, current line,
 * navigation events, UI state) is turned into screen updates, dialogs and navigation. Scans from
 * ScanService and bottom-menu clicks from MainActivity go either straight to the view model or
 * through a confirmation dialog. An AmountFragment is added lazily into the activity's center
 * frame when the view model asks for it, and is committed or discarded when hidden. The static
 * state and sAddress outlive a trip to the UW screen, so onResume can read its result and make it
 * the current address.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.hardware.ScanService;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.adapters.ReportCursorAdapter;
import kz.dalmelia.wmsmobile.db.Docs;
import kz.dalmelia.wmsmobile.db.StoreUnits;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.dbrecords.RStoreUnit;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.repository.ListsRepository;
import kz.dalmelia.wmsmobile.repository.SelectViewModelFactory;
import kz.dalmelia.wmsmobile.viewmodel.DocViewModel;
import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;
import kz.dalmelia.wmsmobile.viewmodel.UiState;

public class DocFragment extends Fragment implements ScanService.ScanListener, AmountFragment.UpdateListener, MainActivity.BottomMenuListener {

    /**
     * onResume checks for AWAITING_UW to know that a UW screen result is waiting to be read.
     */
    enum DocFragmentState {AWAITING_PRODUCT, AWAITING_UNIT, AWAITING_UW, AWAITING_SERIAL, NOTHING}

    /**
     * Static, so the value is shared by every DocFragment instance and survives this fragment
     * being left for UWFragment and recreated on return.
     */
    static DocFragmentState state = DocFragmentState.NOTHING;

    /**
     * Static current address, set only through setCurrentAddress; it may be null.
     */
    static RStoreUnit sAddress;
    private DocViewModel viewModel;
    private SelectViewModel selectViewModel;
    /**
     * Created by the first initAmountF and set back to null by disposeAmountF, so null means no
     * amount panel is attached.
     */
    private AmountFragment amountFragment = null;
    /**
     * Stays -1 until set; handleNewUW compares it with Docs.DT_PACKING to choose the unit type of
     * a new address.
     */
    int docType = -1;
    TextView tvAddress;

    public DocModel doc;
    private RecyclerView rv;
    ReportCursorAdapter mAdapter;

    static DocFragmentState getState() {
        return state;
    }

    static void setState(DocFragmentState value) {
        state = value;
    }

    /**
     * There are three cases: with no panel, it is added to the activity's center frame and
     * initView runs only once the transaction commits, because its views do not exist before that;
     * a visible panel gets updateAddition; a hidden one is re-initialised. The last two are posted
     * to the UI thread.
     */
    void initAmountF() {
        if (amountFragment == null) {
            amountFragment = new AmountFragment();
            amountFragment.setUpdateListener(this);
            MainActivity.getInstance().getSupportFragmentManager().beginTransaction()
                    .add(R.id.center_frame, amountFragment, null)
                    .runOnCommit(() -> amountFragment.initView())
                    .commit();
        } else if (amountFragment.visible()) {
            MainActivity.getInstance().runOnUiThread(amountFragment::updateAddition);
        } else {
            MainActivity.getInstance().runOnUiThread(amountFragment::initView);
        }
    }

    /**
     * With clear false the panel's pending changes are committed before hiding; with clear true it
     * is hidden without committing. With no panel this does nothing.
     */
    void hideAmountF(boolean clear) {
        if (amountFragment != null) {
            if (!clear) {
                amountFragment.commitChanges();
            }
            amountFragment.hide();
        }
    }

    /**
     * Hides the panel first (committing unless clear), then drops the reference so the next
     * initAmountF builds a fresh panel.
     */
    void disposeAmountF(boolean clear) {
        if (amountFragment != null) {
            hideAmountF(clear);
            amountFragment.dispose();
            amountFragment = null;
        }
    }

    /**
     * Gate checked by goBack; it returns true here, so going back always proceeds.
     */
    boolean beforeFinish() {
        return true;
    }

    void finishPos() {
    }

    /**
     * Sort order for document lines: types 2 and 11 sort by address first, all others by product
     * first. For example, 11 gives "address, product, isserial" and 5 gives "product, isserial,
     * address".
     */
    static String getOrderByDocType(int docType) {
        return docType == 2 || docType == 11
                ? "address, product, isserial"
                : "product, isserial, address";
    }

    void doRefresh() {
        viewModel.reloadDoc();
    }

    /**
     * clear, refresh and deleteDoc each ask first; the action runs only from the positive button,
     * and the negative button has no listener, so it just closes the dialog.
     */
    void clear() {
        confirmAction(
                getString(R.string.clear_doc_title),
                getString(R.string.clear_doc_message),
                (dialog, which) -> clearDoc()
        );
    }

    void refresh() {
        confirmAction(
                getString(R.string.reread_doc_title),
                getString(R.string.reread_doc_message),
                (dialog, which) -> doRefresh()
        );
    }

    void deleteDoc() {
        confirmAction(
                getString(R.string.delete_doc_title),
                getString(R.string.delete_doc_message),
                (dialog, which) -> doDeleteDoc()
        );
    }

    void confirmAction(String title, String message, DialogInterface.OnClickListener yesListener) {
        new AlertDialog.Builder(requireContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Да", yesListener)
                .setNegativeButton("Нет", null)
                .show();
    }

    void clearDoc() {
        viewModel.clearDoc();
        // Redraws the list at once after the view model has cleared the document.
        mAdapter.notifyDataSetChanged();
    }

    void doDeleteDoc() {
        viewModel.deleteDoc();
        // Leaves the screen right after asking for deletion, through goBack, so the amount panel
        // is committed and disposed first.
        goBack();
    }

    void showDocReport() {
        viewModel.showDifferences();
    }

    void goBack() {
        if (beforeFinish()) {
            // The panel was added through the activity's fragment manager rather than this
            // fragment's, so it is disposed here before navigating up.
            disposeAmountF(false);
            NavHostFragment.findNavController(this).navigateUp();
        }
    }

    /**
     * Commits the panel's edits, then marks AWAITING_UW so that onResume, after the UW screen
     * closes, knows to read UWFragment.getResult.
     */
    void createUW() {
        if (amountFragment != null) {
            amountFragment.commitChanges();
        }
        setState(DocFragmentState.AWAITING_UW);
        NavHostFragment.findNavController(this)
                .navigate(R.id.action_docFragment_to_UWFragment);
    }

    /**
     * Runs from onResume only when the UW result is non-empty. An unknown address is created as a
     * store unit, with a transport unit type for packing documents and a store type otherwise, and
     * then becomes current.
     */
    void handleNewUW() {
        String newAddr = UWFragment.getResult();
        RStoreUnit storeUnit = RStoreUnit.findAddress(newAddr);
        if (storeUnit.isEmpty()) {
            storeUnit = RStoreUnit.addStoreUnit(newAddr, docType == Docs.DT_PACKING ? StoreUnits.UT_TRANSPORT : StoreUnits.UT_STORE);
        }
        setCurrentAddress(storeUnit);
    }

    public void handleSerial(long buid) {

    }

    public void handleSerial(String barcode) {

    }

    public void handleSerial(MarkBarcode barcode, RProduct product) {

    }

    // сервис позвал SCAN в главной активности
    @Override
    public void onScan(String barcode) {
        // Every scanned code goes straight to the view model; outcomes come back through the
        // navigation and UI-state observers.
        viewModel.onScan(barcode);
    }

    public boolean handleWeghtBC(String barcode) {
        return false;
    }

    /**
     * Commits and hides the amount panel, hands the unknown barcode to SelectViewModel, and opens
     * the data-view screen, where it can be linked.
     */
    protected void linkBarcode(String barcode) {
        hideAmountF(false);
        selectViewModel.setLinkingBarcode(barcode);
        NavHostFragment.findNavController(this).navigate(R.id.action_docFragment_to_viewDataFragment);
    }

    /**
     * The address is stored even when null or blank; the label is shown only for a non-empty
     * address, and it is left alone while tvAddress has not yet been looked up in onViewCreated.
     */
    public void setCurrentAddress(RStoreUnit addr) {
        sAddress = addr;
        if (sAddress != null && tvAddress != null && !sAddress.getAddress().isEmpty()) {
            tvAddress.setText(sAddress.getAddress());
            tvAddress.setVisibility(View.VISIBLE);
        } else if (tvAddress != null) {
            tvAddress.setVisibility(View.GONE);
        }
    }

    void handleSerialSelect() {

    }

    void handleProductSelect() {

    }

    void handleUnitSelect() {

    }

    /**
     * Needs doc to be set, which the selected-document observer does before calling this;
     * getDocDate must have at least eight characters, because only its first eight are shown.
     */
    public void updateViewUI() {
        ((TextView) requireActivity().findViewById(R.id.tv_descr)).setText(doc.getDescription());
        ((TextView) requireActivity().findViewById(R.id.tvDocNo)).setText(doc.getNumber());
        ((TextView) requireActivity().findViewById(R.id.tv_customer)).setText(doc.getCustomer());
        ((TextView) requireActivity().findViewById(R.id.tv_status)).setText(doc.getStatusName());
        ((TextView) requireActivity().findViewById(R.id.tvDocdate)).setText(doc.getDocDate().substring(0, 8));
        TextView tv = requireActivity().findViewById(R.id.tvComment);
        tv.setText(doc.getComment());
        // An empty comment hides its row so it takes no space.
        if (!doc.getComment().isEmpty()) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void showErrorDialog(String title, String message) {
        // The scanner stays stopped while the dialog is open; OK commits and hides the panel and
        // restarts it.
        ScanService.stopScanner(this);
        MainActivity.vibrate(MainActivity.VibrateType.VT_ERROR);
        new AlertDialog.Builder(MainActivity.getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("ОК", (dialog, which) -> {
                    hideAmountF(false);
                    ScanService.startScanner();
                })
                .show();
    }

    /**
     * Shows the dialog for each error type on the UI thread. The message is a format argument in
     * most texts, is shown as is for ET_OTHER and is unused for ET_ADDRESS_REQUARED; the method
     * always returns false.
     */
    protected boolean handleError(UiState.ErrorType errorType, String message) {
        MainActivity.getInstance().runOnUiThread(() -> {
            switch (errorType) {
                case ET_BAD_BARCODE -> showErrorDialog(
                        getString(R.string.bad_barcode_title),
                        getString(R.string.bad_barcode_text, message)
                );
                case ET_BARCODE_NOT_FOUND -> showErrorDialog(
                        getString(R.string.barcode_not_found_title),
                        getString(R.string.barcode_not_found_text, message)
                );
                case ET_ADD_ISNOT_ALLOWED -> showErrorDialog(
                        getString(R.string.add_isnot_alloweb_title),
                        getString(R.string.add_isnot_allowed_text, message)
                );
                // Offers to link an unknown barcode: the message is trimmed only for display, and
                // the untrimmed one goes to linkBarcode. On yes, the scanner is restarted by
                // onResume on return; on no, it is restarted here.
                case ET_LINK_BARCODE -> {
                    ScanService.stopScanner(this);
                    new AlertDialog.Builder(MainActivity.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.barcode_not_found_title))
                            .setMessage(getString(R.string.link_barcode_text, message.trim()))
                            .setPositiveButton("Да", (dialog, which) -> linkBarcode(message))
                            .setNegativeButton("Нет", (dialog, which) -> {
                                hideAmountF(false);
                                ScanService.startScanner();
                            })
                            .show();
                }
                // Yes opens the differences report; no commits and hides the panel and restarts
                // the scanner.
                case ET_DIFFERENCES -> {
                    ScanService.stopScanner(this);
                    new AlertDialog.Builder(MainActivity.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.error_title))
                            .setMessage(getString(R.string.error_doc_check_message))
                            .setPositiveButton("Да", (dialog, which) -> showDifferences())
                            .setNegativeButton("Нет", (dialog, which) -> {
                                hideAmountF(false);
                                ScanService.startScanner();
                            })
                            .show();
                }
                case ET_ADDRESS_REQUARED -> showErrorDialog(
                        getString(R.string.address_requared_title),
                        getString(R.string.address_requared_text)
                );
                case ET_SERIAL_NOT_FOUND -> showErrorDialog(
                        getString(R.string.serial_not_found_title),
                        getString(R.string.serial_not_found_text, message)
                );
                case ET_OTHER -> showErrorDialog(
                        getString(R.string.error_title), message
                );
            }
        });
        return false;
    }

    /**
     * selectProduct and selectUnit follow the same steps; the choice comes back through the
     * getSelectedProduct observer set up in onViewCreated.
     */
    public void selectProduct() {
        hideAmountF(false);
        selectViewModel.setSelectionType(SelectViewModel.SelectionType.ST_PRODUCT);
        NavHostFragment.findNavController(this).navigate(R.id.action_docFragment_to_viewDataFragment);
    }

    public void selectUnit() {
        hideAmountF(false);
        selectViewModel.setSelectionType(SelectViewModel.SelectionType.ST_UNIT);
        NavHostFragment.findNavController(this).navigate(R.id.action_docFragment_to_viewDataFragment);
    }

    public void showDifferences() {
        viewModel.showDifferences();
    }

    /**
     * The OK button acts in two steps: with unsaved edits it only applies them, and a later press
     * with nothing modified finishes the document.
     */
    public void save() {
        if (viewModel.getModified()) {
            viewModel.applyChanges();
        } else {
            viewModel.finishDoc();
        }
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onScanError(String message) {
        // A read error only shows a toast and vibrates; the scanner is not stopped.
        Toast.makeText(getContext(), "Ошибка чтения ШК: " + message, Toast.LENGTH_LONG).show();
        MainActivity.vibrate(MainActivity.VibrateType.VT_ERROR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is reset before handling, so a later resume does not act on the same result
        // again; an empty result changes no address.
        if (getState() == DocFragmentState.AWAITING_UW) {
            setState(DocFragmentState.NOTHING);
            if (!UWFragment.getResult().isEmpty())
                handleNewUW();
        }
        ScanService.startScanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scanner is stopped and the panel is disposed, with its edits committed, on every
        // pause, so the panel is rebuilt on the next initAmountF.
        ScanService.stopScanner(this);
        disposeAmountF(false);
    }

    @Override
    public void onMenuClick(MainActivity.BottomMenuItem item) {
        // onViewCreated offers MAIN_MENU, BACK, OK and FIND; CLEAR is handled too, and any other
        // item is ignored.
        switch (item) {
            case BACK -> goBack();
            case CLEAR -> clear();
            case FIND -> selectProduct();
            case MAIN_MENU -> showMenu();
            case OK -> save();
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void showMenu() {
        // Anchored to the activity's main-menu button; every item click returns true as handled.
        PopupMenu popup = new PopupMenu(getContext(), requireActivity().findViewById(R.id.fab_main_menu));
        popup.getMenuInflater().inflate(R.menu.doc_actions, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_clear -> clear();
                case R.id.action_refresh -> refresh();
                case R.id.action_create_uw -> createUW();
                case R.id.action_delete -> deleteDoc();
                case R.id.action_report -> showDocReport();
            }
            return true;
        });
        popup.show();
    }

    private void observeViewModel() {
        // A new document replaces doc, refreshes the header and hides the panel without committing
        // its edits.
        viewModel.getSelectedDocument().observe(getViewLifecycleOwner(), document -> {
            if (document != null) {
                doc = document;
                updateViewUI();
                hideAmountF(true);
            }
        });
        viewModel.getDocLines().observe(getViewLifecycleOwner(), cursor -> {
            mAdapter.swapCursor(cursor);
            mAdapter.notifyDataSetChanged();
        });
        // Highlights the line with this id and scrolls the list to its position.
        viewModel.getCurrentLine().observe(getViewLifecycleOwner(), id -> {
            mAdapter.setAnimatedId(id);
            rv.scrollToPosition(mAdapter.getPosition(id));
            mAdapter.notifyDataSetChanged();
        });
        // Each event is acted on once and then cleared, so LiveData does not hand the same event
        // again to an observer that reattaches; null is the cleared value and is skipped.
        viewModel.getNavigation().observe(getViewLifecycleOwner(), event -> {
            if (event == null) {
                return;
            }
            switch (event.getDestination()) {
                case AMOUNT_FRAGMENT -> initAmountF();
                case MAIN_FRAGMENT -> NavHostFragment.findNavController(this).navigateUp();
                case REPORT_FRAGMENT -> NavHostFragment.findNavController(this).navigate(R.id.action_docFragment_to_reportFragment);
                case ERROR_DIALOG -> showErrorDialog("Ошибка", event.getArgs().getString("message"));
            }
            viewModel.clearNavigation();
        });
        // Same one-shot pattern as navigation; ERROR and CONFIRM both lead to handleError.
        viewModel.getUiState().observe(getViewLifecycleOwner(), state -> {
            if (state == null) {
                return;
            }
            switch(state.getStatus()) {
                case ERROR, CONFIRM -> handleError(state.getErrorType(), state.getMessage());
                case LOADING -> Toast.makeText(getContext(), state.getMessage(), Toast.LENGTH_LONG).show();
                case SUCCESS -> updateViewUI();
                case SIGNAL -> MainActivity.vibrate(MainActivity.VibrateType.VT_SUCCESS);
            }
            viewModel.clearUiState();
        });
    }

    private void initRecyclerView() {
        rv = requireView().findViewById(R.id.rv_doc_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // A click on the list view itself navigates up.
        rv.setOnClickListener(v -> NavHostFragment.findNavController(this).navigateUp());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom menu offers the main menu, back, OK and find, with OK placed at position 3.
        MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[]{MainActivity.BottomMenuItem.MAIN_MENU, MainActivity.BottomMenuItem.BACK, MainActivity.BottomMenuItem.OK, MainActivity.BottomMenuItem.FIND});
        MainActivity.setBottomMenuItemPosition(MainActivity.BottomMenuItem.OK, 3, false);
        ScanService.setListener(this, MainActivity.getInstance());
        rv = view.findViewById(R.id.rv_doc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        // The adapter is made before observeViewModel, because the observers call swapCursor and
        // setAnimatedId on it.
        mAdapter = new ReportCursorAdapter(rv, R.layout.report_item, false, false, false);
        rv.setAdapter(mAdapter);
        initRecyclerView();
        // Activity scope means any fragment of this activity that asks for DocViewModel gets this
        // same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);
        observeViewModel();
        // The address label is found in the activity's layout, not in this fragment's view.
        tvAddress = requireActivity().findViewById(R.id.tv_caddr);
        ListsRepository listsRepository = ListsRepository.getInstance();
        SelectViewModelFactory selectFactory = new SelectViewModelFactory(listsRepository);
        // Built through a factory that takes the repository; activity scope lets the data-view
        // screen write a selection that is read here.
        selectViewModel = new ViewModelProvider(requireActivity(), selectFactory).get(SelectViewModel.class);
        selectViewModel.getSelectedProduct().observe(getViewLifecycleOwner(), struct -> {
            if (struct != null) {
                // A product picked without a unit leads on to unit selection; once it has one, it
                // goes to the view model and the selection is cleared so it is not applied twice.
                if (struct.getUnit() == null) {
                    selectUnit();
                } else {
                    viewModel.setProduct(struct);
                    selectViewModel.clearSelection();
                }
            }
        });
    }

}
