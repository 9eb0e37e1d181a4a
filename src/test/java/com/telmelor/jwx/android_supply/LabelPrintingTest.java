/*
 * Robolectric tests for label printing: connecting the printer screen, printing goods barcode
 * labels and area QR labels, and the goods and area lists that feed those previews. Most tests log
 * in through JobTestBase and open a screen from a main-fragment item, using the intent that click
 * started. They then drive lists and dialogs by clicks. Printed jobs are read back from the log
 * under the LPAPI tag, and the chosen printer is read from the app-named shared preferences. The
 * static printerOn flag on LPAPI is shared by every test, so it is switched back on after each
 * one.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dothantech.lpapi.LPAPI;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telmelor.jwx.android_supply.activity.LPAPIActivity;
import com.telmelor.jwx.android_supply.activity.LpApiPrintActivity;
import com.telmelor.jwx.android_supply.activity.PrintTwoCodeActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** H1-H3: the label printer, goods labels and area QR labels, against the label-printer stand-in. */
public class LabelPrintingTest extends JobTestBase {

    /**
     * Runs after every test, failed ones included, because printerOn is static and one test turns
     * it off; left off, it would make later connections fail.
     */
    @After
    public void printerBackOn() {
        ReflectionHelpers.setStaticField(LPAPI.class, "printerOn", true);
    }

    @Test
    public void printerScreenConnectsAndSavesThePrinter() throws Exception {
        // The supervisor's connection is saved; the saved name, address and type are what let the
        // barcode screen in goodsLabelPrintsOneJobPerCopy connect again on its own.
        LPAPIActivity screen = connectPrinter(login(SUPERVISOR));
        assertEquals("打印机连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("打印机：DT-Label-Sim\n02:00:00:4C:50:01", text(screen, R.id.tv_printer_state));
        SharedPreferences prefs = printerPrefs();
        assertEquals("02:00:00:4C:50:01", prefs.getString("LastPrinterMac", null));
        assertEquals("DT-Label-Sim", prefs.getString("LastPrinterName", null));
        assertEquals("SPP", prefs.getString("LastPrinterType", null));
    }

    @Test
    public void printerThatIsOffShowsAFailedConnection() throws Exception {
        // With the flag off the connection attempt fails; the screen is built without logging in,
        // since connecting needs no user.
        ReflectionHelpers.setStaticField(LPAPI.class, "printerOn", false);
        LPAPIActivity screen = Robolectric.buildActivity(LPAPIActivity.class).setup().get();
        AlertDialog connecting = tapPrinter(screen);
        assertFalse(connecting.isShowing());
        assertEquals("打印机连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("未连接打印机", text(screen, R.id.tv_printer_state));
        // A failed connection must not create a saved printer.
        assertFalse(printerPrefs().contains("LastPrinterMac"));
    }

    @Test
    public void goodsLabelPrintsOneJobPerCopy() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // Connecting and closing the printer screen leaves the printer saved, so the barcode
        // screen opened next connects to it within one second of idling.
        connectPrinter(main).finish();
        main.findViewById(R.id.ll_printer_barcode).performClick();
        LpApiPrintActivity screen = Robolectric.buildActivity(LpApiPrintActivity.class, nextStarted(main)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("打印机连接成功", ShadowToast.getTextOfLatestToast());
        Dialog preview = previewGoods(screen, "水");
        assertEquals("矿泉水550ml", text(preview, R.id.goods_name));
        assertEquals("6901234567892", text(preview, R.id.oneDCode_txt));
        assertNotNull(((ImageView) preview.findViewById(R.id.oneDCode_img)).getDrawable());
        // Adding one copy raises the count from 1 to 2, and print sends one job per copy, hence
        // two labels.
        preview.findViewById(R.id.ll_add).performClick();
        preview.findViewById(R.id.txt_yes).performClick();
        // Printing finishes asynchronously, so the test polls until both jobs are logged and the
        // success toast is the latest one.
        waitUntil(() -> labels().size() == 2 && "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preview.isShowing());
        for (String label : labels()) {
            assertTrue(label, label.contains("barcode 6901234567892") && label.contains("text 矿泉水550ml")
                    && label.contains("text JF000088") && label.contains("text 饮料"));
        }
    }

    @Test
    public void countIsCheckedBeforeItIsTaken() throws Exception {
        Dialog preview = previewGoods(Robolectric.buildActivity(LpApiPrintActivity.class).setup().get(), "水");
        // Subtracting at a count of 1 leaves it at 1, so the count does not drop below one.
        preview.findViewById(R.id.ll_sub).performClick();
        assertEquals("1", text(preview, R.id.tv_name));
        // Each case is the typed text, the expected toast and the count shown afterwards; every
        // rejected input keeps the old count of 1, and 50, the largest value allowed, is taken
        // with no toast.
        String[][] cases = {
                {"", "请输入数量", "1"},
                {"0", "检查输入的合法的数量", "1"},
                {"-3", "检查输入的合法的数量", "1"},
                {"2a", "检查输入的合法的数量", "1"},
                {"51", "一次最多打印50张哦", "1"},
                {"50", null, "50"},
        };
        for (String[] c : cases) {
            // Clearing toasts first makes a null latest toast mean the input was accepted
            // silently.
            ShadowToast.reset();
            preview.findViewById(R.id.tv_name).performClick();
            Dialog count = ShadowDialog.getLatestDialog();
            ((EditText) count.findViewById(R.id.editTextInput)).setText(c[0]);
            count.findViewById(R.id.txt_yes).performClick();
            // The typed text is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], c[2], text(preview, R.id.tv_name));
        }
    }

    @Test
    public void printWaitsForAConnectedPrinter() throws Exception {
        Dialog preview = previewGoods(Robolectric.buildActivity(LpApiPrintActivity.class).setup().get(), "水");
        // With no saved printer the print is refused and the preview stays open for another try.
        preview.findViewById(R.id.txt_yes).performClick();
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isShowing());

        // Saving a printer other than the one the printer list offers makes the next screen try,
        // and fail, to connect to it.
        printerPrefs().edit().putString("LastPrinterMac", "02:00:00:4C:50:99").putString("LastPrinterName", "Gone")
                .putString("LastPrinterType", "SPP").commit();
        preview = previewGoods(Robolectric.buildActivity(LpApiPrintActivity.class).setup().get(), "水");
        preview.findViewById(R.id.txt_yes).performClick();
        // The saved printer is still being tried when print is tapped, because the looper has not
        // been idled, so the screen asks to wait instead of printing.
        assertEquals("正在连接打印机，请稍候", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("打印机连接失败", ShadowToast.getTextOfLatestToast());
        // After the failed connection the screen refuses as if nothing were saved, and no job is
        // ever sent.
        preview.findViewById(R.id.txt_yes).performClick();
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isShowing());
        assertTrue(labels().isEmpty());
    }

    @Test
    public void goodsListKeepsItsPlaceWhenALoadFails() throws Exception {
        // Sixteen extra goods, JF200010 to JF200025, give the JF search more than one page; the
        // first has an empty barcode and the second a text-only one, both used by the preview
        // checks at the end.
        for (int i = 0; i < 16; i++) {
            State.Goods g = new State.Goods();
            g.id = 200 + i;
            g.jfcode = "JF2000" + (10 + i);
            g.barcode = i == 0 ? "" : i == 1 ? "条码" : "69000000000" + (10 + i);
            g.name = "标签测试" + i;
            g.typeName = "测试";
            g.description = "";
            g.ration = "1";
            Backend.state().goods.add(g);
        }
        WarehouseMainFragment main = login(SUPERVISOR);
        main.findViewById(R.id.ll_printer_barcode).performClick();
        LpApiPrintActivity screen = Robolectric.buildActivity(LpApiPrintActivity.class, nextStarted(main)).setup().get();
        ListView list = screen.findViewById(R.id.merchant_lv);
        ((EditText) screen.findViewById(R.id.et_search)).setText("JF");
        waitForAnswers();
        // Pages hold ten goods; the three extra adapter rows are the two header rows and the
        // footer.
        assertEquals(10 + 3, list.getAdapter().getCount());
        // After failMore on this port and path, loadMore still ends with exactly two pages of ten,
        // none lost or repeated.
        failMore(list, 8086, "/purchase1/showSomeGoods");
        loadMore(list);
        assertEquals(20 + 3, list.getAdapter().getCount());

        // A new search empties the list while it is still scrolling, before any answer.
        screen.findViewById(R.id.tv_search).performClick();
        // The scroll comes right after the search tap, before any answer, so it must not fetch a
        // next page of the old search.
        list.scrollListBy(300);
        waitForAnswers();
        // Ten rows, not twenty or more, shows the old pages were dropped and the scroll appended
        // nothing.
        assertEquals(10 + 3, list.getAdapter().getCount());

        // A goods without a barcode, or with one CODE_128 cannot hold, is previewed without the bars.
        Dialog preview = previewGoods(screen, "JF200010");
        assertEquals("标签测试0", text(preview, R.id.goods_name));
        assertNull(((ImageView) preview.findViewById(R.id.oneDCode_img)).getDrawable());
        preview = previewGoods(screen, "JF200011");
        assertEquals("条码", text(preview, R.id.oneDCode_txt));
        assertNull(((ImageView) preview.findViewById(R.id.oneDCode_img)).getDrawable());
    }

    @Test
    public void areaListKeepsItsPlaceWhenALoadFails() throws Exception {
        // Thirty-six more areas for user 1001, the supervisor's id as LoginTest checks, give the
        // area list at least two pages.
        for (int i = 0; i < 36; i++) {
            State.Area a = new State.Area();
            a.id = 100 + i;
            a.adminId = 1001;
            a.name = "E区-" + (10 + i);
            Backend.state().areas.add(a);
        }
        WarehouseMainFragment main = login(SUPERVISOR);
        main.findViewById(R.id.ll_printer_2code).performClick();
        PrintTwoCodeActivity screen = Robolectric.buildActivity(PrintTwoCodeActivity.class, nextStarted(main)).setup().get();
        ListView list = screen.findViewById(R.id.selectArea_lv);
        waitForAnswers();
        // Area pages hold twenty rows, plus the same three extra rows as the goods list.
        assertEquals(20 + 3, list.getAdapter().getCount());
        failMore(list, 8086, "/purchase1/showArea");
        loadMore(list);
        assertEquals(40 + 3, list.getAdapter().getCount());
    }

    @Test
    public void areaQrLabelOpensTheAreaWhenScanned() throws Exception {
        WarehouseMainFragment main = login(MANAGER);
        connectPrinter(main).finish();
        main.findViewById(R.id.ll_printer_2code).performClick();
        PrintTwoCodeActivity screen = Robolectric.buildActivity(PrintTwoCodeActivity.class, nextStarted(main)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The manager's list holds two areas, and the first row is the one labelled.
        Dialog preview = tapFirstRow(screen.findViewById(R.id.selectArea_lv), 2);
        assertEquals("A区-01", text(preview, R.id.twoDCode_txt));
        assertNotNull(((ImageView) preview.findViewById(R.id.twoDCode_img)).getDrawable());
        preview.findViewById(R.id.txt_yes).performClick();
        waitUntil(() -> labels().size() == 1 && "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        // The QR payload is taken from the logged label: the braces after qrcode, followed by the
        // area's text line.
        Matcher qr = Pattern.compile("qrcode (\\{.*\\}), text A区-01").matcher(labels().get(0));
        assertTrue(labels().get(0), qr.find());
        // The payload is JSON with the area's id and name; the id is what a scan must pass on.
        assertEquals("{\"id\":12,\"number\":\"A区-01\"}", qr.group(1));

        // Camera permission is granted first because the scan screen opened next uses the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.search_goods_img).performClick();
        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class, nextStarted(main)).setup().get();
        // The screen's camera field is read by reflection so a frame of the camera's preview size
        // can be pushed through its preview callback.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        shadowOf(camera).invokePreviewCallback(frame(qr.group(1), camera.getParameters().getPreviewSize()));
        Intent area = nextStarted(scan);
        assertEquals(ShowAreaGoodsActivity.class.getName(), area.getComponent().getClassName());
        // The id from the scanned JSON, 12, arrives as a string extra for the area goods screen.
        assertEquals("12", area.getStringExtra("area_id"));
    }

    @Test
    public void areaSearchFiltersAndRefusesABlankSearch() throws Exception {
        login(MANAGER);
        PrintTwoCodeActivity screen = Robolectric.buildActivity(PrintTwoCodeActivity.class).setup().get();
        ListView areas = screen.findViewById(R.id.selectArea_lv);
        // The manager's two areas plus the three extra rows.
        waitUntil(() -> areas.getAdapter().getCount() == 2 + 3);
        screen.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_search)).setText("02");
        Dialog preview = tapFirstRow(areas, 1);
        assertEquals("A区-02", text(preview, R.id.twoDCode_txt));
        // No printer was connected in this test, so the print is refused and nothing is logged.
        preview.findViewById(R.id.txt_yes).performClick();
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());
        assertTrue(labels().isEmpty());
    }

    /** Opens the printer screen from the drawer, taps the printer it offers and lets it connect. */
    private static LPAPIActivity connectPrinter(WarehouseMainFragment main) throws Exception {
        main.findViewById(R.id.ll_printer_status).performClick();
        LPAPIActivity screen = Robolectric.buildActivity(LPAPIActivity.class, nextStarted(main)).setup().get();
        // Checks that the screen starts unconnected before the printer is tapped.
        assertEquals("未连接打印机", text(screen, R.id.tv_printer_state));
        AlertDialog connecting = tapPrinter(screen);
        assertFalse(connecting.isShowing());
        return screen;
    }

    private static AlertDialog tapPrinter(LPAPIActivity screen) {
        ListView printers = screen.findViewById(R.id.lv_printers);
        assertEquals("DT-Label-Sim\n02:00:00:4C:50:01", printers.getAdapter().getItem(0));
        // performItemClick needs a row view; getView with no recycled view builds one for position
        // 0.
        printers.performItemClick(printers.getAdapter().getView(0, null, printers), 0, 0);
        AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(connecting.isShowing());
        assertEquals("正在连接[DT-Label-Sim]打印机", shadowOf(connecting).getTitle().toString());
        // One second of main-looper time lets the connection attempt end, either way; callers then
        // check that the dialog has closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return connecting;
    }

    /**
     * Types the keyword, waits for the answers, then expects exactly one match and returns its
     * preview dialog.
     */
    private static Dialog previewGoods(LpApiPrintActivity screen, String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        waitForAnswers();
        return tapFirstRow(screen.findViewById(R.id.merchant_lv), 1);
    }

    /** Waits for the rows (after the list's two header rows and before its footer) and taps the first. */
    private static Dialog tapFirstRow(ListView list, int rows) throws Exception {
        waitUntil(() -> list.getAdapter().getCount() == rows + 3);
        // Adapter position 2 is the first data row, after the two header rows.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects every message logged under the LPAPI tag, in order; the tests count one message per
     * printed job, as two copies give two.
     */
    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LPAPI")) {
            labels.add(item.msg);
        }
        return labels;
    }

    /** A camera preview frame (luminance plane) showing the QR code. */
    private static byte[] frame(String code, Camera.Size size) throws Exception {
        // The QR fills the whole preview size, and UTF-8 is declared so the payload's non-ASCII
        // area name is encoded as UTF-8.
        BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // One byte per pixel, row after row, forming the luminance plane of a preview frame.
        byte[] y = new byte[size.width * size.height];
        for (int i = 0; i < size.width * size.height; i++) {
            // Index i maps to column i % width and row i / width; with a width of 640, i = 641 is
            // pixel (1, 1). Dark modules become 0 and light ones 255.
            y[i] = (byte) (matrix.get(i % size.width, i / size.width) ? 0 : 255);
        }
        return y;
    }

    private static SharedPreferences printerPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The private preferences file named after the app_name string, where the printer screen
        // saves the last printer.
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }
}
