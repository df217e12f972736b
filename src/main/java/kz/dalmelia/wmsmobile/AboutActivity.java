/*
 * Shows the app version, device, license and company data, and lets the user unregister, refresh
 * or register the device through the shared synchronizer. Each server action first makes this
 * activity the synchronizer's listener, so its progress, result and error messages appear here as
 * short toasts. Unregistering is guarded by a confirmation dialog and wipes the local warehouse
 * tables before the server call starts. The fields are filled once, when the activity is created.
 */
package kz.dalmelia.wmsmobile;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kz.dalmelia.databaseutils.comm.ExchangeListener;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.wmsmobile.db.DB;

public class AboutActivity extends AppCompatActivity implements ExchangeListener
{
    public AboutActivity()
    {
    }

    /**
     * Asks for confirmation first; only the positive button runs doReset, and the negative button
     * simply closes the dialog.
     */
    void reset()
    {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Удалить регистрацию.")
                .setMessage("Подтвердите отвязку устройства от лицензии.")
                .setPositiveButton("Да",
                        (dialog, which) -> { doReset(); }
                )
                .setNegativeButton("Нет",
                        null)
                .show();
    }

    /**
     * Empties ten local tables: documents, tasks, products, series, barcodes, units and their link
     * tables.
     */
    void doReset()
    {
        DB.getUnits().clear();
        DB.getDocs().clear();
        DB.getTasks().clear();
        DB.getBarcodes().clear();
        DB.getTaskProducts().clear();
        DB.getTaskSeries().clear();
        DB.getDocProducts().clear();
        DB.getDocSeries().clear();
        DB.getProducts().clear();
        DB.getSeries().clear();
        // The listener has to be set before the call starts, or early messages from the reset
        // would go to the previous listener.
        Exchanger.getExchanger().setListener(this);
        Exchanger.getExchanger().startReset(this);
    }

    /**
     * Asks the server for device information; the reply arrives through the listener callbacks
     * below.
     */
    void update()
    {
        Exchanger.getExchanger().setListener(this);
        Exchanger.getExchanger().getInfo(this);
    }

    void register()
    {
        Exchanger.getExchanger().setListener(this);
        Exchanger.getExchanger().startRegister(this);
    }


    /**
     * Every value except the app version and the auth key comes from the device data stored in the
     * local database.
     */
    void updateView()
    {
        ((TextView)findViewById(R.id.version)).setText(Constraints.APK_VERSION);
        ((TextView)findViewById(R.id.exch_version)).setText(DB.getInstance().getDeviceData(Database.DeviceData.VERSION));
        ((TextView)findViewById(R.id.device_name)).setText(DB.getInstance().getDeviceData(Database.DeviceData.DEVICE_NAME)+'/'+Build.BRAND);
        ((TextView)findViewById(R.id.deviceid)).setText(DB.getInstance().getDeviceData(Database.DeviceData.DEVICE_ID));
        ((TextView)findViewById(R.id.license)).setText(DB.getLicenseName(DB.getInstance().getDeviceData(Database.DeviceData.LICENSE)));
        ((TextView)findViewById(R.id.company)).setText(DB.getInstance().getDeviceData(Database.DeviceData.COMPANY));
        ((TextView)findViewById(R.id.key)).setText(Settings.auth_key());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Fills the fields before the buttons are wired, so the screen opens with the current
        // stored values.
        updateView();
        Button btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener((v) -> {
            finish();
        });
        Button btnReset = findViewById(R.id.btnReset);
        btnReset.setOnClickListener((v) -> {
            reset();
        });
        Button btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener((v) -> {
            update();
        });
        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener((v) -> {
            register();
        });

    }


    @Override
    public void onExchangeStart()
    {
    }

    @Override
    public void onExchangeLogMessage(String message)
    {
        // Log, finish and error messages all use the same short toast.
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onExchangeFinish(String message)
    {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onExchangeError(String message)
    {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
}
