/*
 * Lets the user fill in the parameters of a new document and save it. The parameters live in an
 * activity-scoped NewDocViewModel, so they survive a trip to the selection screen. onViewCreated
 * binds the views and registers BACK and SAVE in the bottom menu. It also observes two LiveData
 * values: each change to the new-doc params redraws the form through updateView, and a warehouse
 * picked on the selection screen is applied through selectWarehouse. Because updateView rewrites
 * the comment box from the model, both the customer picker and SAVE first copy the typed comment
 * into the model.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.db.Docs;
import kz.dalmelia.wmsmobile.model.NewDocModel;
import kz.dalmelia.wmsmobile.model.WarehouseModel;
import kz.dalmelia.wmsmobile.viewmodel.NewDocViewModel;
import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;

public class NewDocFragment extends Fragment implements MainActivity.BottomMenuListener {
    enum SelectionMode{
        SM_NONE,
        SM_CUSTOMER,
    };
    LinearLayout llDocSubType;
    LinearLayout llCustomer;

    TextView tvDocType;
    TextView tvDocSubType;
    TextView tvDocDate;
    TextView tvDocCustomer;
    EditText etDocComment;

    /**
     * Both view models are taken from requireActivity(), so this fragment and the selection screen
     * share the same instances, and those instances outlive this fragment's view.
     */
    NewDocViewModel newDocViewModel;
    SelectViewModel selectViewModel;

    // select customer
    private void onCustomerSelect(View view)
    {
        // The selection type is set before navigating so the data screen knows which list to
        // offer. The picked item comes back through getSelectedWarehouse, which onViewCreated
        // observes. The comment typed so far is kept in the model, which refills the field then.
        newDocViewModel.getNewDocParams().getValue().setComment(etDocComment.getText().toString());
        selectViewModel.setSelectionType(SelectViewModel.SelectionType.ST_WAREHOUSE);
        NavHostFragment.findNavController(this).navigate(R.id.action_newDocFragment_to_ViewDataFragment);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * The comment is copied into the model before createDoc runs, so the created document carries
     * the text typed last. Navigating to the main screen comes afterwards.
     */
    void doNewDoc()
    {
        newDocViewModel.getNewDocParams().getValue().setComment(etDocComment.getText().toString());
        newDocViewModel.createDoc();
        NavHostFragment.findNavController(this).navigate(R.id.action_newDocFragment_to_MainFragment);
    }

    void doBack()
    {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * This is the observer of the selected warehouse: it stores the warehouse in the model and
     * writes the name straight into the customer label. LiveData redelivers its latest value to a
     * newly started observer, so coming back to this screen reapplies the last pick.
     */
    void selectWarehouse(WarehouseModel warehouse)
    {
        newDocViewModel.setWarehouse(warehouse);
        tvDocCustomer.setText(warehouse.getName());
    }

    /**
     * This is the observer of the new-doc params and redraws every field, including the comment
     * box. A comment edit that was not copied into the model first is overwritten here.
     */
    void updateView(NewDocModel model)
    {
        tvDocType.setText(Docs.getDocTypeAsString(getContext(), model.getDocType()));
        tvDocSubType.setText(model.getDocSubType());
        tvDocCustomer.setText(model.getCustomerName());

        // For example, with a type of 30 both the sub-type row and the customer row are hidden;
        // any other type except 0 shows both rows.
        int type = model.getDocType();
        // doc types 0 and 30 have neither sub type nor customer
        if(type == 0 || type == 30)
        {
            llDocSubType.setVisibility(View.GONE);
            llCustomer.setVisibility(View.GONE);
        }
        else
        {
            llDocSubType.setVisibility(View.VISIBLE);
            llCustomer.setVisibility(View.VISIBLE);
        }

        etDocComment.setText(model.getComment());
        tvDocDate.setText(model.getDateAsString());
    }

    // BottomMenuListener
    @Override
    public void onMenuClick(MainActivity.BottomMenuItem menuItem) {
        // Only BACK and SAVE are registered in onViewCreated; any other item falls through the
        // switch with no effect.
        switch (menuItem) {
            case BACK:
                doBack();
                break;
            case SAVE:
                doNewDoc();
                break;

        }
    }

    // Lifecycle
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        MainActivity.getInstance().setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.BACK,
                MainActivity.BottomMenuItem.SAVE,
        });

        tvDocType = getActivity().findViewById(R.id.tv_doc_type);
        tvDocSubType = getActivity().findViewById(R.id.tv_doc_subtype);
        tvDocDate = getActivity().findViewById(R.id.tv_doc_date);
        tvDocCustomer = getActivity().findViewById(R.id.tv_doc_customer);
        etDocComment = getActivity().findViewById(R.id.ed_doc_comment);

        llCustomer = getActivity().findViewById(R.id.ll_doc_customer);
        llDocSubType = getActivity().findViewById(R.id.ll_doc_sub_type);

        Button btnCustomer = getActivity().findViewById(R.id.btn_select_customer);
        btnCustomer.setOnClickListener(this::onCustomerSelect);

        LinearLayout llParams = getActivity().findViewById(R.id.ll_params);
        // The params block is shown only when DB.getLicense() returns 2 or more. For example, a
        // value of 1 hides the block and a value of 2 shows it.
        if(DB.getLicense() < 2)
            llParams.setVisibility(View.GONE);

        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
        // Observing with getViewLifecycleOwner() stops the callbacks once this view is destroyed,
        // so updateView and selectWarehouse never write to views that are gone.
        newDocViewModel.getNewDocParams().observe(getViewLifecycleOwner(),  this::updateView);

        selectViewModel = new ViewModelProvider(requireActivity()).get(SelectViewModel.class);
        selectViewModel.getSelectedWarehouse().observe(getViewLifecycleOwner(), this::selectWarehouse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_doc, container, false);
    }
}
