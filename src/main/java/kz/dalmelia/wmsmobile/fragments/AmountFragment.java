/*
 * Shows an entry panel inside the activity's center frame where the user sets a quantity, and a
 * price when the document carries sums, for the currently selected document product. It shares the
 * activity-scoped DocViewModel: observers on document, product, unit, addition, operation and
 * address redraw the views, and the amount field's text watcher parses input and sends it back
 * through setAddition. Input comes from hardware keys, through onKey and the activity key listener
 * registered in onViewCreated, or from an on-screen keypad bound by initKeyboard when
 * Settings.use_screen_keyboard() is on. Enter on any of these paths calls keyClick, which applies
 * the changes, clears the selection, unregisters the key listener and hides the panel. View fields
 * are assigned in onViewCreated, so every method that touches them needs it to have run first.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;
import kz.dalmelia.wmsmobile.adapters.SerialsCursorAdapter;
import kz.dalmelia.wmsmobile.dbrecords.ODoc;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.model.DocProductModel;
import kz.dalmelia.wmsmobile.model.StoreUnitModel;
import kz.dalmelia.wmsmobile.model.UnitModel;
import kz.dalmelia.wmsmobile.viewmodel.DocViewModel;

/**
 * Receives activity-level key events, key and focus events from its own edit fields, and item
 * events from the serials list adapter.
 */
public class AmountFragment extends Fragment implements MainActivity.KeyListener, View.OnKeyListener, View.OnFocusChangeListener, RVCursorAdapter.ItemEventListener {

    /**
     * Obtained from requireActivity(), so the state is shared with everything else that asks the
     * activity's provider for DocViewModel.
     */
    private DocViewModel viewModel;
    LinearLayout llDocSumm, llSerials;
    EditText edit, editComment;
    TextView tvOper;
    TextView tvAmountPlan, tvAmount, tvProductName, tvBaseUnit, tvIncPrice, tvAddress;
    TextView tvPrice, tvUnit, tvSeriesTitle;
    EditText resEdit, resPriceEdit, resSummEdit;
    RecyclerView rv;
    SerialsCursorAdapter mAdapter;
    /**
     * Set through setUpdateListener; commitChanges calls it unconditionally, so it must be set
     * before commitChanges runs.
     */
    private UpdateListener listener;
    /**
     * Cached from the product observer; it stays null until the first non-null product, and the
     * addition, operation and address observers skip redraws while it is null.
     */
    private DocProductModel product;
    private UnitModel unit;
    private DocModel doc;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public AmountFragment( ) {

    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    //  Click-and-click
    //
    ///////////////////////////////////////////////////////////////////////////////////
    protected boolean commitChanges() {
        // Pending changes are applied before the listener is told, so the listener sees the
        // updated state; the method always returns true.
        viewModel.applyChanges();
        listener.onUpdate();
        return true;
    }

    protected void initView() {
        // show() replays the fade-in and refocuses on every call, so this guard limits that to
        // when the panel is hidden.
        if (!this.visible())
            this.show();
    }

    private void priceClick(View v) {
        // Selecting the whole price lets the next keypad digit replace it rather than append to
        // it.
        resPriceEdit.setSelection(0,resPriceEdit.getText().length());
    }

    private void amountClick(View v) {
        edit.setSelection(0,edit.getText().length());
    }

    void keyClick() {
        // Changes are applied while the product is still selected; only then is the selection
        // cleared and the activity key listener removed, so hardware keys stop reaching this
        // fragment once it is hidden.
        viewModel.applyChanges();
        viewModel.clearSelectedProduct();
        MainActivity.setKeyListener(null);
        hide();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    //  Центральная панель фрагментов
    //
    ///////////////////////////////////////////////////////////////////////////////////
    public void show() {
        // Only the frame's visibility is guarded; the fade-in and the focus request run on every
        // call.
        if(!visible())
            getActivity().findViewById(R.id.center_frame).setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        getView().startAnimation(a);
        edit.requestFocus();
    }

    public boolean visible() {
        View center_frame = getActivity().findViewById(R.id.center_frame);
        // An activity layout without a center frame counts as not visible.
        if (center_frame == null)
            return false;
        return center_frame.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (visible()) {
            // The visibility check runs on the caller's thread, and the change is posted to the UI
            // thread; llFragment is invalidated so the layout redraws without the frame.
            MainActivity.getInstance().runOnUiThread(()-> {
                getActivity().findViewById(R.id.center_frame).setVisibility(View.GONE);
                getActivity().findViewById(R.id.llFragment).invalidate();
            });
        }
    }

    public void dispose() {
        ((FrameLayout) getActivity().findViewById(R.id.center_frame)).removeAllViews();
    }

    /**
     * A minus request is ignored unless Settings.use_minus() allows it; both callers pass true, so
     * toggling always depends on that setting.
     */
    void changeOperation(boolean minus) {
        if (minus && !Settings.use_minus())
            return;
        viewModel.changeOperation();
    }

    void initKeyboard(EditText edit) {
        View.OnClickListener digitClick = v -> {
            // Any non-empty selection, even a partial one, makes the button's label replace the
            // whole text. For example, "12" with a plain cursor plus "5" gives "125", while "12"
            // fully selected plus "5" gives "5". The cursor then goes to the end.
            if (edit.getSelectionStart() != edit.getSelectionEnd()) {
                edit.setText(((Button) v).getText());
            } else {
                edit.setText(edit.getText().toString() + ((Button) v).getText());
            }
            edit.setSelection(edit.getText().length());
            updateAddition();
        };
        // Both Enter buttons finish input the same way as the hardware Enter key.
        View.OnClickListener enterClick = v -> keyClick();
        getActivity().findViewById(R.id.btn0).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn1).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn2).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn3).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn4).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn5).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn6).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn7).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn8).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btn9).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btnDot).setOnClickListener(digitClick);
        getActivity().findViewById(R.id.btnEnt).setOnClickListener(enterClick);
        getActivity().findViewById(R.id.btnEnt1).setOnClickListener(enterClick);
        getActivity().findViewById(R.id.btnClear).setOnClickListener(v -> {
            // Selecting the "0" makes the next digit replace it instead of producing "05".
            edit.setText("0");
            edit.selectAll();
            updateAddition();
        });
        getActivity().findViewById(R.id.btnDel).setOnClickListener(v -> {
            String s = edit.getText().toString();
            // On empty text, Del leaves the text unchanged and only calls updateAddition.
            if (s.length() > 0)
                edit.setText(s.substring(0, s.length() - 1));
            updateAddition();
        });
        getActivity().findViewById(R.id.btnPM).setOnClickListener(v -> {
            changeOperation(true);
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    //  Listeners
    //
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onSwiped(int position) {
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        vh.getItemId();
        // Swiping a serials row closes the panel and reloads the list; updateAddition is posted to
        // the UI thread.
        hide();
        mAdapter.notifyDataSetChanged();
        MainActivity.getInstance().runOnUiThread(() -> {
            updateAddition();
        });
    }

    @Override
    public void onMove() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This listener is only registered on EditTexts, so the cast holds. With the screen
        // keyboard enabled, the keypad is rebound to whichever field (amount, price or comment)
        // gained focus, so digits go there.
        v.setBackgroundColor(hasFocus ? getResources().getColor(R.color.light_blue_A200) :
                getResources().getColor(R.color.design_default_color_secondary));
        if (Settings.use_screen_keyboard()) {
            initKeyboard((EditText) v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key release is handled. Period always appends "." at the end, whatever the cursor
        // position. Handled keys return true to consume the event; any other key runs
        // updateAddition and returns false, so the EditText still inserts the character itself.
        if (event.getAction() == event.ACTION_UP) {
            int kc = event.getKeyCode();
            switch (kc) {
                case KeyEvent.KEYCODE_PERIOD:
                    ((EditText) v).setText(((EditText) v).getText().toString() + ".");
                    ((EditText) v).setSelection(((EditText) v).getText().length());
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                    keyClick();
                    return true;
                case KeyEvent.KEYCODE_MINUS:
                    changeOperation(true);
                    return true;
                // Key code 1017 is handled the same way as KEYCODE_MINUS.
                case 1017:
                    changeOperation(true);
                    return true;
            }
            updateAddition();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter finishes input; every other key runs updateAddition. The method returns true for
        // every key code.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                keyClick();
                return true;
        }
        updateAddition();
        return true;
    }

    @Override
    public void onItemClick(int position, View view) {
    }

    @Override
    public void onItemLongClick(int position, View view) {
    }

    /**
     * Called by commitChanges after the view model has applied its changes.
     */
    public interface UpdateListener {
        void onUpdate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    //  View init and operations
    //
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // Refocusing the amount field on resume sends key input back to it.
        edit.requestFocus();
    }

    private void observeViewModel() {
        // Observers are tied to the view lifecycle, so they detach when the view is destroyed and
        // are registered afresh each time onViewCreated runs.
        viewModel.getSelectedDocument().observe(getViewLifecycleOwner(), doc1 -> {
            doc = doc1;
            updateDocUI();
        });
        viewModel.getCurrentProduct().observe(getViewLifecycleOwner(), product1 -> {
            // A null product only hides the panel; the cached product keeps its previous value.
            if(product1 == null){
                hide();
                return;
            }
            product = product1;
            updateProductUI();
        });
        // Null units are ignored, keeping the last unit label.
        viewModel.getCurrentUnit().observe(getViewLifecycleOwner(), unit1 -> {
            if(unit1 != null){
                unit = unit1;
                updateUnitUI();
            }
        });

        viewModel.getAddition().observe(getViewLifecycleOwner(), addition -> {
            // The emitted value is not used; the result and sum are reread from the product, and
            // null leaves the operation sign untouched.
            if(product != null) updateAdditionUI(null);
        });

        viewModel.getOperation().observe(getViewLifecycleOwner(), operation -> {
            if(product != null) updateAdditionUI(operation);
        });

        viewModel.getCurrentAddress().observe(getViewLifecycleOwner(), address -> {
            if(product != null) updateAddressUI(address);
        });
    }

    void updateDocUI() {
        // The price and sum row is shown, and the price is editable, only when the document has
        // sums.
        llDocSumm.setVisibility(doc.hasSumm()? View.VISIBLE: View.GONE);
        llDocSumm.setVisibility(doc.hasSumm()? View.VISIBLE: View.GONE);
        resPriceEdit.setEnabled(doc.hasSumm());
    }

    void updateProductUI() {
        tvProductName.setText(product.getName());
        tvBaseUnit.setText(product.getProduct().getUnit().getName());
        tvAmountPlan.setText(product.getVisualAmountPlan());
        tvAmount.setText(product.getVisualAmount());
        // setText fires the amount text watcher synchronously, which calls setAddition and leaves
        // the cursor at the end. The select-all on the next line must therefore come after it, so
        // the first typed digit replaces the shown amount.
        edit.setText(product.getVisualAddition());
        edit.setSelection(0,edit.getText().length());
        resEdit.setText(product.getVisualResult());
        resSummEdit.setText(String.valueOf(product.getSumm()));
        if (product.hasSeries()) {
            llSerials.setVisibility(View.VISIBLE);
        } else {
            llSerials.setVisibility(View.GONE);
        }
    }

    void updateUnitUI() {
        // After updating the unit label, the method redraws all product fields.
        tvUnit.setText(unit.getName());
        updateProductUI();
    }

    void updateAdditionUI(ODoc.Operation operation) {
        // A null operation leaves the sign label as it is; PLUS shows "+", and any other value
        // shows "-".
        if(operation != null) tvOper.setText(operation == ODoc.Operation.PLUS? "+" : "-");
        resEdit.setText(product.getVisualResult());
        resSummEdit.setText(String.valueOf(product.getSumm()));
    }

    private void updateAddressUI(StoreUnitModel storeUnitModel) {
        // The address label is made visible on every emission; a null address shows "-".
        tvAddress.setVisibility(View.VISIBLE);
        if(storeUnitModel!=null) tvAddress.setText(storeUnitModel.getAddress());
        else tvAddress.setText("-");
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    //  ANDROID methods
    //
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_amount, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so this fragment and the activity work on the same DocViewModel
        // instance.
        viewModel = new ViewModelProvider(requireActivity()).get(DocViewModel.class);

        llDocSumm = view.findViewById(R.id.ll_price_summ);
        llSerials = view.findViewById(R.id.llSerials);
        tvAmountPlan = view.findViewById(R.id.tvr_amount_plan);
        tvAmount = view.findViewById(R.id.tvr_amount);
        tvProductName = view.findViewById(R.id.tvr_product_name);
        tvBaseUnit = view.findViewById(R.id.tvr_base_unit);
        tvIncPrice = view.findViewById(R.id.tvr_inc_price);
        tvAddress = view.findViewById(R.id.tvr_address);
        tvPrice = view.findViewById(R.id.tvr_price);
        tvUnit = view.findViewById(R.id.tv_unit);
        tvSeriesTitle = view.findViewById(R.id.tv_series_title);

        resSummEdit = view.findViewById(R.id.et_doc_summ);
        resPriceEdit = view.findViewById(R.id.et_doc_price);
        // The system soft keyboard is suppressed; input comes from hardware keys or the on-screen
        // keypad.
        resPriceEdit.setShowSoftInputOnFocus(false);
        resPriceEdit.setOnKeyListener(this);
        resPriceEdit.setOnFocusChangeListener(this);
        resPriceEdit.setOnClickListener(this::priceClick);

        resEdit = view.findViewById(R.id.et_result);
        // The result field is display-only and is filled from product.getVisualResult().
        resEdit.setEnabled(false);

        edit = view.findViewById(R.id.et_amount);
        edit.setShowSoftInputOnFocus(false);
        edit.setOnKeyListener(this);
        edit.setOnFocusChangeListener(this);
        edit.setOnClickListener(this::amountClick);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Получаем введенное значение и преобразуем в дробное число
                DocProductModel docProduct = viewModel.getCurrentProduct().getValue();
                // The product is read directly from LiveData, so no addition is sent while no
                // product is selected.
                if(docProduct == null) return;

                // These defaults make the addition 1 for a unique series, or when parsing throws
                // NumberFormatException.
                int intPart = 1;
                int fractional = 0;

                // Для уникальной серии количество всегда равно 1
                if(docProduct.hasSeries() && docProduct.isUniqueSeries()){
                    // The watcher is detached around setText so forcing "1" does not call
                    // onTextChanged again; the field is then disabled, so a unique-series quantity
                    // cannot be edited.
                    edit.removeTextChangedListener(this);
                    edit.setText("1");
                    edit.addTextChangedListener(this);
                    edit.setEnabled(false);

                } else {
                    edit.setEnabled(true);
                    try {
                        String str = String.valueOf(sequence).trim();
                        // parseDecimalString returns the integer part at index 0 and the
                        // fractional part at index 1.
                        int[] parts = viewModel.parseDecimalString(str);
                        intPart = parts[0];
                        fractional = parts[1];
                    } catch (NumberFormatException e) {
                        // При некорректном формате остается количество 1
                    }
                }

                viewModel.setAddition(intPart, fractional);

                // Устанавливаем его как новое значение для локального контрола
                edit.removeTextChangedListener(this);
                String restored = edit.getText().toString();
                edit.setText(DocModel.formatAmountVisual(restored));
                edit.setSelection(edit.getText().length());
                edit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editComment = view.findViewById(R.id.et_comment);
        // The comment field shares the key and focus handling, so Enter there also finishes input
        // through keyClick.
        editComment.setShowSoftInputOnFocus(false);
        editComment.setOnKeyListener(this);
        editComment.setOnFocusChangeListener(this);

        observeViewModel();
        setupListeners();

        // Registered here and cleared by keyClick, so activity key events reach this fragment only
        // while the panel is in use.
        MainActivity.setKeyListener(this);
        // This is assigned after the observers are registered. That works because LiveData
        // delivers to a view-lifecycle observer only once that lifecycle has started, which is
        // after onViewCreated returns.
        tvOper = view.findViewById(R.id.operaion);

        // With the screen keyboard off, the keypad is hidden; otherwise it starts out bound to the
        // amount field, and onFocusChange rebinds it.
        if (!Settings.use_screen_keyboard())
            (view.findViewById(R.id.keyboard)).setVisibility(View.GONE);
        else
            initKeyboard(edit);
    }

    private void setupListeners() {

    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    //  Serials info logic
    //
    ///////////////////////////////////////////////////////////////////////////////////

    void checkSerials( ) {
    }

    void initSerials( ) {
    }

    /**
     * Called after every keypad press and every unhandled key, but its body is empty here, so the
     * addition reaches the view model only through the amount field's text watcher; being
     * protected, a subclass can override it.
     */
    protected void updateAddition() {
    }

}
