/*
 * Lists the label printers LPAPI reports, connects to the one the user taps, and shows the current
 * connection. mCallback posts each state change to the main looper. There onPrinterStateChange
 * closes the connecting dialog and, on success, saves the printer under the LastPrinter* keys in
 * the preferences named by app_name. It then refreshes the status text. The api is created in
 * onCreate and released with quit() in onDestroy.
 */
package com.telmelor.jwx.android_supply.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;
import com.telmelor.jwx.android_supply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机状态：查找并连接标签打印机，显示已连接的打印机，并把它存为上次的打印机（打印界面据此重新连接）
 */
public class LPAPIActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Preference keys holding the MAC, shown name and address type of the last printer, rewritten
     * on every successful connection.
     */
    private static final String KeyLastPrinterMac = "LastPrinterMac";
    private static final String KeyLastPrinterName = "LastPrinterName";
    private static final String KeyLastPrinterType = "LastPrinterType";

    private LPAPI api;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced in onCreate by the list from LPAPI. Its indexes line up with the list-view rows,
     * which onItemClick depends on.
     */
    private List<IDzPrinter.PrinterAddress> printers = new ArrayList<IDzPrinter.PrinterAddress>();
    private TextView tv_printer_state;
    /**
     * Non-cancelable dialog kept so that the next state other than Connecting can dismiss it.
     */
    private AlertDialog stateAlertDialog;

    private final LPAPI.Callback mCallback = new LPAPI.Callback() {
        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data) {
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
        }

        @Override
        public void onStateChange(final IDzPrinter.PrinterAddress address, final IDzPrinter.PrinterState state) {
            // Posted to the main looper because the handler updates views and dialogs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPrinterStateChange(address, state);
                }
            });
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object data, IDzPrinter.PrintProgress progress, Object addiInfo) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpapi);
        setTranslucentStatus();
        setTitle(getString(R.string.printer));
        setLeftImg(R.mipmap.nav_return);
        setBack();
        tv_printer_state = (TextView) findViewById(R.id.tv_printer_state);
        ListView lv_printers = (ListView) findViewById(R.id.lv_printers);
        api = LPAPI.Factory.createInstance(mCallback);
        // Read once in onCreate; each row shows the shown name and the MAC address on two lines.
        printers = api.getAllPrinterAddresses(null);
        List<String> names = new ArrayList<String>();
        for (IDzPrinter.PrinterAddress address : printers) {
            names.add(address.shownName + "\n" + address.macAddress);
        }
        lv_printers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_printers.setOnItemClickListener(this);
        showPrinterInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IDzPrinter.PrinterAddress address = printers.get(position);
        // When this returns true, a blocking dialog stays up until onPrinterStateChange receives a
        // state other than Connecting.
        if (api.openPrinterByAddress(address)) {
            String msg = getString(R.string.nowisconnectingprinter) + "[" + address.shownName + "]" + getString(R.string.printer);
            stateAlertDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(msg).show();
        } else {
            Toast(getString(R.string.connectprinterfailed));
        }
    }

    private void onPrinterStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
        // Connecting is an intermediate state, so the dialog stays open.
        if (state == IDzPrinter.PrinterState.Connecting) {
            return;
        }
        if (stateAlertDialog != null) {
            stateAlertDialog.dismiss();
            stateAlertDialog = null;
        }
        // Both connected states count as success. The printer's details are saved with commit(),
        // which writes synchronously.
        if (state == IDzPrinter.PrinterState.Connected || state == IDzPrinter.PrinterState.Connected2) {
            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).edit();
            editor.putString(KeyLastPrinterMac, address.macAddress);
            editor.putString(KeyLastPrinterName, address.shownName);
            editor.putString(KeyLastPrinterType, address.addressType.toString());
            editor.commit();
            Toast(getString(R.string.connectprintersuccess));
        } else if (state == IDzPrinter.PrinterState.Disconnected) {
            Toast(getString(R.string.connectprinterfailed));
        }
        showPrinterInfo();
    }

    private void showPrinterInfo() {
        IDzPrinter.PrinterState state = api.getPrinterState();
        // A null state, and a connection still in progress, are both shown as not connected.
        if (state == null || state == IDzPrinter.PrinterState.Disconnected || state == IDzPrinter.PrinterState.Connecting) {
            tv_printer_state.setText("未连接打印机");
        } else {
            tv_printer_state.setText(getString(R.string.printer) + getString(R.string.chinesecolon)
                    + api.getPrinterInfo().deviceName + "\n" + api.getPrinterInfo().deviceAddress);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the LPAPI instance before the activity is destroyed.
        api.quit();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
