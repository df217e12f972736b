/*
 * Lets the operator pick a user and type a password, then moves to the main screen when the pair
 * is accepted. The user field is not typed into: tapping it opens a shared selection screen, and
 * the chosen user comes back through an activity-scoped SelectViewModel. Its LiveData is observed
 * here and cleared after each use. On first display the last saved user is restored from Settings,
 * and a successful login saves that user's id. The fragment hides all bottom-menu buttons and
 * ignores menu clicks.
 */
package kz.dalmelia.wmsmobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.Settings;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity.BottomMenuItem;
import kz.dalmelia.wmsmobile.fragments.MainActivity.BottomMenuListener;
import kz.dalmelia.wmsmobile.model.UserModel;
import kz.dalmelia.wmsmobile.repository.ListsRepository;
import kz.dalmelia.wmsmobile.repository.SelectViewModelFactory;
import kz.dalmelia.wmsmobile.viewmodel.SelectViewModel;

public class LoginFragment extends Fragment implements BottomMenuListener {

    TextView tvUser;
    TextView tvPassword;
    SelectViewModel selectViewModel;
    /**
     * Currently chosen user, which stays null when no saved user matches; loginAttempt passes it
     * to compareUserPass as it is.
     */
    UserModel user;

    /**
     * The selection type is set before navigating so the shared list screen knows to list users;
     * the chosen user arrives later through the observer registered in onViewCreated.
     */
    private void selectUser() {
        // Вызываем выбор
        selectViewModel.setSelectionType(SelectViewModel.SelectionType.ST_USER);
        NavHostFragment.findNavController(LoginFragment.this)
                .navigate(R.id.action_LoginFragment_to_ViewDataFragment);
    }

    public void setUser(UserModel user){
        tvUser.setText(user.getLogin());
        this.user = user;
    }

    /**
     * Looks up the saved user id only while no user is held, so a user picked earlier in this
     * fragment's life wins over the stored one; with no match, a dashed placeholder is shown in
     * place of a login.
     */
    private String getLastUser(){
        if (user == null) user = ListsRepository.getInstance().getUser(Settings.getSavedUser());
        return  (user == null) ?
                "---------------------------------" : user.getLogin();
    }

    private void loginAttempt(){
        String password = tvPassword.getText().toString();
        // A failed check only shows an alert and leaves the typed password in the field.
        if (!selectViewModel.compareUserPass(user, password)){
            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Вход в систему")
                    .setMessage("Ошибка авторизации пользователя")

                    .setPositiveButton("Ok", null)
                    .show();
        } else {
            try {
                // The id is saved only when a user is set, so the next start preselects this user
                // through getLastUser.
                if (user != null)
                    Settings.saveUser(user.getId());

                NavHostFragment.findNavController(LoginFragment.this)
                        .navigate(R.id.action_LoginFragment_to_MainFragment);
            } catch (Exception e) {
                // Navigation errors, such as an action that is not valid from the current
                // destination, are shown as a toast and the app keeps running.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivity activity = MainActivity.getInstance();
        // An empty array hides every bottom button while the login screen is shown.
        activity.setMenuListener(this, new BottomMenuItem[]{});

        ((TextView) getActivity().findViewById(R.id.tv_device)).setText(
                DB.getInstance().getDeviceData(Database.DeviceData.DEVICE_NAME));

        tvUser = getActivity().findViewById(R.id.edUser);
        tvUser.setText(getLastUser());

        tvUser.setOnClickListener(v -> selectUser());

        tvPassword = getActivity().findViewById(R.id.edPassword);
        view.findViewById(R.id.button_login).setOnClickListener(v->loginAttempt());

        ListsRepository listsRepository = ListsRepository.getInstance();
        SelectViewModelFactory factory = new SelectViewModelFactory(listsRepository);
        // Инициализация ViewModel с общей областью видимости (на уровне Activity)
        selectViewModel = new ViewModelProvider(requireActivity(), factory).get(SelectViewModel.class);
        // Слушаем выбор
        selectViewModel.getSelectedUser().observe(getViewLifecycleOwner(), user -> {
            if (user != null) {
                // Обработка выбранного пользователя
                this.setUser(user);
                // Сброс значения выбора после обработки(чтобы можно было потом снова что-то выбрать
                selectViewModel.clearSelection();
            }
        });

        // Stops the soft keyboard from opening when the password field takes focus, and the field
        // is emptied each time the view is built, so the password must be typed again.
        tvPassword.setShowSoftInputOnFocus(false);
        tvPassword.setText("");
        tvPassword.requestFocus();
    }

    @Override
    public void onMenuClick(BottomMenuItem i) {
    }
}
