// Stand-in for the Dothantech label printer SDK (com.dothantech.lpapi.LPAPI): no printer hardware; it offers one
// simulated printer, which takes a moment (CONNECT_MILLIS, on the main looper's clock) to connect while it is on,
// and logs each printed job (tag "LPAPI", one line a label) with the text, barcodes and QR codes drawn before it
// reports the print progress.
package com.dothantech.lpapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LPAPI {

    private static final String TAG = "LPAPI";
    private static final IDzPrinter.PrinterAddress SIMULATED_PRINTER =
            new IDzPrinter.PrinterAddress("DT-Label-Sim", "02:00:00:4C:50:01", IDzPrinter.AddressType.SPP);
    private static final long CONNECT_MILLIS = 500;
    /** The simulated printer's power: one that is off is still listed (paired) but does not connect. */
    private static volatile boolean printerOn = true;

    public interface Callback {
        void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object data);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info);

        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onPrintProgress(IDzPrinter.PrinterAddress address, Object data, IDzPrinter.PrintProgress progress, Object addiInfo);
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final Callback callback;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "LPAPI");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    private volatile IDzPrinter.PrinterAddress address;
    private List<String> job;

    private LPAPI(Callback callback) {
        this.callback = callback;
    }

    /** The printers in reach whose name contains nameFilter (all of them for a null or empty filter). */
    public List<IDzPrinter.PrinterAddress> getAllPrinterAddresses(String nameFilter) {
        List<IDzPrinter.PrinterAddress> found = new ArrayList<>();
        if (nameFilter == null || SIMULATED_PRINTER.shownName.contains(nameFilter)) {
            found.add(SIMULATED_PRINTER);
        }
        return found;
    }

    /** Starts connecting (state Connecting); the outcome comes through Callback.onStateChange. */
    public boolean openPrinterByAddress(final IDzPrinter.PrinterAddress printer) {
        if (printer == null || worker.isShutdown()) {
            return false;
        }
        main.removeCallbacksAndMessages(null);
        address = printer;
        state = IDzPrinter.PrinterState.Connecting;
        callback.onStateChange(printer, state);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean found = printerOn && SIMULATED_PRINTER.macAddress.equalsIgnoreCase(printer.macAddress);
                state = found ? IDzPrinter.PrinterState.Connected : IDzPrinter.PrinterState.Disconnected;
                callback.onStateChange(printer, state);
            }
        }, CONNECT_MILLIS);
        return true;
    }

    public void quit() {
        main.removeCallbacksAndMessages(null);
        worker.shutdownNow();
        state = IDzPrinter.PrinterState.Disconnected;
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return state;
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        IDzPrinter.PrinterAddress printer = address;
        return isConnected() ? new IDzPrinter.PrinterInfo(printer.shownName, printer.macAddress) : null;
    }

    public boolean startJob(double width, double height, int orientation) {
        job = new ArrayList<>();
        job.add("label " + width + "x" + height + " orientation " + orientation);
        return true;
    }

    public boolean setItemOrientation(int orientation) {
        return draw("orientation " + orientation);
    }

    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        return draw("bitmap " + width + "x" + height + " at " + x + "," + y);
    }

    public boolean draw1DBarcode(String text, int barcodeType, double x, double y, double width, double height, double textHeight) {
        return draw("barcode " + text);
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight) {
        return draw("text " + text);
    }

    public boolean drawTextRegular(String text, double x, double y, double width, double height, double fontHeight, int fontStyle) {
        return draw("text " + text);
    }

    public boolean draw2DQRCode(String text, double x, double y, double width) {
        return draw("qrcode " + text);
    }

    private boolean draw(String item) {
        if (job == null) {
            return false;
        }
        job.add(item);
        return true;
    }

    /** Prints the job started by startJob; the outcome comes through Callback.onPrintProgress. */
    public boolean commitJob() {
        final List<String> items = job;
        job = null;
        if (items == null || worker.isShutdown()) {
            return false;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    Log.i(TAG, "print " + items);
                    callback.onPrintProgress(address, items, IDzPrinter.PrintProgress.Success, null);
                } else {
                    callback.onPrintProgress(address, items, IDzPrinter.PrintProgress.Failed, null);
                }
            }
        });
        return true;
    }

    private boolean isConnected() {
        return state == IDzPrinter.PrinterState.Connected || state == IDzPrinter.PrinterState.Connected2;
    }
}
