/*
 * Lists documents from a cursor and keeps the list refreshed by syncing through the shared
 * Exchanger. While resumed, it registers itself as the exchange listener and starts a sync at
 * once. It also starts a main-thread timer that repeats the sync every five minutes, skipping a
 * round while isLoading is set. onPause stops the timer and unregisters the listener. Each
 * exchange callback posts its work to the UI thread before touching toasts, the adapter or
 * isLoading. Tapping a document, or a new document appearing in NewDocViewModel, selects it in the
 * shared DocViewModel and opens the document screen.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kz.dalmelia.databaseutils.RVCursorAdapter;
import kz.dalmelia.databaseutils.comm.ExchangeListener;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.wmsmobile.Exchanger;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.adapters.DocsCursorAdapter;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity.BottomMenuItem;
import kz.dalmelia.wmsmobile.fragments.MainActivity.BottomMenuListener;
import kz.dalmelia.wmsmobile.repository.DocRepository;
import kz.dalmelia.wmsmobile.repository.DocViewModelFactory;
import kz.dalmelia.wmsmobile.repository.NewDocViewModelFactory;
import kz.dalmelia.wmsmobile.viewmodel.DocViewModel;
import kz.dalmelia.wmsmobile.viewmodel.NewDocViewModel;

public class MainFragment extends Fragment implements BottomMenuListener, ExchangeListener {
    RecyclerView rv;
    DocsCursorAdapter mAdapter;

    private DocViewModel viewModel;  // ViewModel для списка документов

    private Handler handler;
    private Runnable dataLoaderRunnable;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long DELAY_MS = 5 * 60 * 1000;
    /**
     * Set to true in onExchangeStart and back to false in onExchangeFinish, both on the UI thread;
     * only the timer's runnable reads it.
     */
    private boolean isLoading = false;


    /**
     * Started by the SYNC button; it makes the same call as loadData but is not checked against
     * isLoading.
     */
    void syncData() {
        Exchanger.getExchanger().startSync(getContext(), DB.getInstance());
    }

    void openMenu() {
        NavHostFragment.findNavController(MainFragment.this)
                .navigate(R.id.action_MainFragment_to_docMenuFragment);
    }

    /**
     * Navigates forward to the login screen through a navigation action instead of popping the
     * back stack.
     */
    void back() {
        NavHostFragment.findNavController(MainFragment.this)
                .navigate(R.id.action_MainFragment_to_LoginFragment);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onMenuClick(BottomMenuItem i) {
        switch (i) {
            case BACK:
                back();
                break;
            case FIND:
                openMenu();
                break;
            case SYNC:
                syncData();
                break;
        }
    }

    /**
     * Removing the callbacks drops any pending run; the runnable reference is kept, and the next
     * startTimer replaces it.
     */
    private void stopTimer(){
        if ((handler != null) && (dataLoaderRunnable != null))
            handler.removeCallbacks(dataLoaderRunnable);
    }

    /**
     * Each call builds a new runnable that reschedules itself after every run, and the first run
     * is posted at once rather than after the delay. The handler uses the main looper, so its runs
     * share the UI thread with the exchange callbacks that set isLoading.
     */
    private void startTimer(){
        if (handler == null) handler = new Handler(Looper.getMainLooper());

        // Создание Runnable для повторяющейся задачи
        dataLoaderRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isLoading)
                    loadData();

                // The next run is scheduled even when this round was skipped, so the cycle
                // continues until stopTimer removes it.
                handler.postDelayed(this, DELAY_MS);
            }
        };

        handler.post(dataLoaderRunnable);
    }

    private void loadData(){
        Exchanger.getExchanger().startSync(this.getContext(), DB.getInstance());
    }


    /**
     * The id is stored in the activity-scoped DocViewModel before navigating, so the document
     * screen can get it from the same ViewModel instance.
     */
    private void onSelectDoc(long id){
        viewModel.selectDoc(id);
        NavHostFragment.findNavController(MainFragment.this)
                .navigate(R.id.action_MainFragment_to_docFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("WMS Mobile: " + DB.getInstance().getDeviceData(Database.DeviceData.DEVICE_NAME));

        // The listener is registered before the sync starts so that its start and finish callbacks
        // reach this fragment.
        Exchanger.getExchanger().setListener(this);
        loadData();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        Exchanger.getExchanger().setListener(null);
    }

    @Override
    public void onExchangeLogMessage(String msg) {
        MainActivity.getInstance().runOnUiThread(
                () -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show()
        );
    }

    @Override
    public void onExchangeFinish(String msg) {
        MainActivity.getInstance().runOnUiThread(
                () -> {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    // Redraws the rows from the adapter's current cursor; a new cursor is swapped
                    // in only by the getDocuments observer.
                    mAdapter.notifyDataSetChanged();
                    isLoading = false;
                }
        );
    }

    @Override
    public void onExchangeStart() {
        MainActivity.getInstance().runOnUiThread(
                () -> {
                    Toast.makeText(getContext(), "start", Toast.LENGTH_SHORT).show();
                    isLoading = true;
                }
        );
    }

    @Override
    public void onExchangeError(String err) {
        MainActivity.getInstance().runOnUiThread(
                () -> Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show()
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity activity = MainActivity.getInstance();
        // Shows only BACK, FIND and SYNC; here FIND opens the document menu.
        activity.setMenuListener(this, new MainActivity.BottomMenuItem[]{
                MainActivity.BottomMenuItem.BACK,
                MainActivity.BottomMenuItem.FIND,
                MainActivity.BottomMenuItem.SYNC
        });

        rv = view.findViewById(R.id.rv_doc_list);
        rv.setHasFixedSize(true);

        // используем адаптер
        mAdapter = new DocsCursorAdapter(rv, R.layout.docs_item, false);
        rv.setAdapter(mAdapter);

        // используем линейный layout manager
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // После создания View изначально показываем документы
        DocRepository docRepository = DocRepository.getInstance();
        DocViewModelFactory factory = new DocViewModelFactory(docRepository);
        // Because of the requireActivity scope, the document screens share this ViewModel, so the
        // selected id is still there after navigation.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(DocViewModel.class);
        viewModel.getDocuments().observe(getViewLifecycleOwner(), cursor -> {
            mAdapter.swapCursor(cursor);
        });
        viewModel.loadDocuments();  // Загрузка документов

        NewDocViewModelFactory newDocFactory = new NewDocViewModelFactory(docRepository);
        // Also activity-scoped, so a document created on another screen is delivered here once
        // this view observes it again.
        NewDocViewModel newDocViewModel = new ViewModelProvider(requireActivity(), newDocFactory).get(NewDocViewModel.class);

        // Observer для результата новой накладной
        newDocViewModel.getNewDoc().observe(getViewLifecycleOwner(), newDoc -> {
            if (newDoc != null) {
                onSelectDoc(newDoc.getId());
                // Сброс значения после обработки(чтобы можно было потом снова что-то выбрать)
                newDocViewModel.clearNewDoc();
            }
        });

        mAdapter.setOnItemEventListener(new RVCursorAdapter.ItemEventListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The document id comes from the view holder's item id supplied by the adapter,
                // not from the list position.
                onSelectDoc(rv.findViewHolderForAdapterPosition(position).getItemId());
            }

            @Override
            public void onItemLongClick(int position, View view) {

            }

            @Override
            public void onSwiped(int position) {
            }

            @Override
            public void onMove() {
            }
        });

        DB.getDeviceParams().readParams();
    }
}
