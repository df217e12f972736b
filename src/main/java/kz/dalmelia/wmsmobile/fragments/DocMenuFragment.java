/*
 * Start menu for documents: five slot buttons are set up from RDeviceParams operations, with
 * catalog and functions buttons and a back item on the bottom menu. A slot button passes its
 * operation's document type and title to the activity-scoped NewDocViewModel and opens the
 * new-document screen. The catalog button opens the data-view screen in product-view mode.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import java.util.HashMap;

import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.dbrecords.RDeviceParams;
import kz.dalmelia.wmsmobile.dbrecords.ROperParam;
import kz.dalmelia.wmsmobile.repository.ListsRepository;
import kz.dalmelia.wmsmobile.repository.SelectViewModelFactory;
import kz.dalmelia.wmsmobile.viewmodel.NewDocViewModel;
import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;

public class DocMenuFragment extends Fragment implements MainActivity.BottomMenuListener {

    NewDocViewModel newDocViewModel;

    void back() {
        NavHostFragment.findNavController(this).navigateUp();
    }

    /**
     * docSettings is the slot number, 1 to 5, used to look up the operation.
     */
    void newDoc(int docSettings) {
        ROperParam operation = RDeviceParams.getOperation(docSettings);
        newDocViewModel.setDocType(operation.getDocType(), operation.getTitle());
        NavHostFragment.findNavController(this).navigate(R.id.action_docMenuFragment_to_newDocFragment);
    }

    void openProducts() {
        ListsRepository listRepository = ListsRepository.getInstance();
        SelectViewModelFactory factory = new SelectViewModelFactory(listRepository);
        // Activity scope lets the data-view screen read the ST_PRODUCT_VIEW mode set here.
        SelectViewModel selectViewModel = new ViewModelProvider(requireActivity(), factory).get(SelectViewModel.class);
        selectViewModel.setSelectionType(SelectViewModel.SelectionType.ST_PRODUCT_VIEW);
        NavHostFragment.findNavController(this).navigate(R.id.action_docMenuFragment_to_viewDataFragment);
    }

    void openFunctions() {
        NavHostFragment.findNavController(this).navigate(R.id.action_docMenuFragment_to_funcMenuFragment);
    }

    @Override
    public void onMenuClick(MainActivity.BottomMenuItem item) {
        switch (item) {
            case BACK -> back();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MainActivity.getInstance();
        // Only BACK is offered, and it is registered before the layout is inflated.
        MainActivity.setMenuListener(this, new MainActivity.BottomMenuItem[] {MainActivity.BottomMenuItem.BACK});
        return inflater.inflate(R.layout.fragment_doc_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().findViewById(R.id.btnCatalogs).setOnClickListener(v -> openProducts());
        getActivity().findViewById(R.id.btnFunctions).setOnClickListener(v -> openFunctions());
        // Maps each slot number to its button id.
        HashMap<Integer, Integer> btnIds = new HashMap<>();
        btnIds.put(1, R.id.btnDoc1);
        btnIds.put(2, R.id.btnDoc2);
        btnIds.put(3, R.id.btnDoc3);
        btnIds.put(4, R.id.btnDoc4);
        btnIds.put(5, R.id.btnDoc5);
        for (int i = 1; i <= 5; i++) {
            Button btn = getActivity().findViewById(btnIds.get(i));
            ROperParam operation = RDeviceParams.getOperation(i);
            // A disabled operation leaves its button disabled with the layout's own visibility and
            // text and no click listener; only enabled slots are made visible, titled and wired.
            btn.setEnabled(operation.getEnabled());
            if (operation.getEnabled()) {
                btn.setVisibility(View.VISIBLE);
                // A copy is needed because the lambda can only capture an effectively final
                // variable.
                int finalI = i;
                btn.setOnClickListener(v -> newDoc(finalI));
                btn.setText(operation.getTitle());
            }
        }
        // The slot listeners above read it only when clicked, which is after this assignment.
        newDocViewModel = new ViewModelProvider(requireActivity()).get(NewDocViewModel.class);
    }
}
