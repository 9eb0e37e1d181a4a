/*
 * Drives the outbound screens under Robolectric against the in-process backend and checks both
 * what the UI shows and how stock and order lines change in Backend.state(). Helpers poll with
 * waitUntil until fragments, list rows, dialogs or toasts appear. Scans arrive either as scanner
 * broadcasts or through the camera capture screen. Between user steps, tests edit the live state
 * objects to set up conditions on the server side. Every test logs in as the supervisor and picks
 * tab 1 (the three order stages) or tab 2 (merchant orders). It then opens an order by tapping its
 * row and answers the quantity dialog and the result dialog in turn.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.google.zxing.BarcodeFormat;
import com.telmelor.jwx.android_supply.activity.OutMerchantWarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.activity.OutWarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.fragment.NotMerchantPickGoodsFragment;
import com.telmelor.jwx.android_supply.fragment.NotPickGoodsFragment;
import com.telmelor.jwx.android_supply.fragment.PickGoodsIngFragment;
import com.telmelor.jwx.android_supply.fragment.PickGoodsOkFragment;
import com.telmelor.jwx.android_supply.fragment.PickMerchantGoodsOkFragment;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.widget.ScrollerListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.State;

/** C1-C3 and H4: outbound lists, picking and shipping, merchant orders, receipt reprint. */
public class OutboundTest extends JobTestBase {
    /**
     * The not-picked order most tests open; its details hold positions 601 (goods 88, up to 10)
     * and 602 (goods 89, up to 4).
     */
    private static final String ORDER = "2018022700553";
    private static final String WATER = "6901234567892";
    private static final String MILK = "6901234567893";
    /**
     * Broadcast action the app listens on for hardware scanner results; the code travels in the
     * "data" extra (see scan).
     */
    private static final String SCAN = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";

    /**
     * Polls the activity's fragment manager until a fragment of cls has created its view, so
     * callers can read its list at once.
     */
    private static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> cls) throws Exception {
        final List<T> found = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (cls.isInstance(f) && f.getView() != null) {
                        found.add(cls.cast(f));
                    }
                }
                // found stays empty on every poll that fails, so the first match returned comes
                // from the poll that succeeds.
                return !found.isEmpty();
            }
        });
        return found.get(0);
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.toInWarehouse_lv);
    }

    /** The row of the list whose view id shows text, once the app has shown it. */
    private static View row(final ListView list, final int id, final String text) throws Exception {
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measures and lays out with an exact, very tall size so the ListView makes child
                // views for many rows even without a window; without this getChildCount can stay
                // 0.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView v = (TextView) list.getChildAt(i).findViewById(id);
                    // If several rows match, the last one wins, because row[0] is overwritten.
                    if (v != null && text.equals(v.getText().toString())) {
                        row[0] = list.getChildAt(i);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    private static void tapRow(ListView list, int id, String text) throws Exception {
        View row = row(list, id, text);
        // Passes the row's adapter position, so the app's item listener sees the same position as
        // a real tap.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Waits until the latest dialog shows text in the view with that id. */
    private static Dialog dialogShowing(final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Requires the view to exist and hold exactly the text, so an older dialog that is
                // still showing is not mistaken for the one awaited.
                return d != null && d.isShowing() && d.findViewById(id) != null
                        && text.equals(((TextView) d.findViewById(id)).getText().toString());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static boolean quantityDialogOpen() {
        // Checks every shown dialog, not just the latest, because a result dialog can sit on top
        // of a quantity dialog that is still open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.textView1) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types the number and presses confirm; the dialog should come from dialogShowing so it is
     * already on screen.
     */
    private static void enter(Dialog quantity, String number) {
        ((EditText) quantity.findViewById(R.id.editTextInput)).setText(number);
        quantity.findViewById(R.id.txt_yes).performClick();
    }

    private static void toastShown(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a loop expecting toasts in turn calls
                // ShadowToast.reset between steps.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void scan(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SCAN).putExtra("data", code));
    }

    private static State state() {
        return Backend.state();
    }

    /**
     * Returns the live State.Stock object, so a test can set sum to make the next server call
     * fail.
     */
    private static State.Stock stockEntry(int areaId, int goodsId) {
        for (State.Stock s : state().stock) {
            if (s.areaId == areaId && s.goodsId == goodsId) {
                return s;
            }
        }
        throw new AssertionError("no stock");
    }

    private static int stock(int areaId, int goodsId) {
        return stockEntry(areaId, goodsId).sum;
    }

    private static State.OrderLine line(int id) {
        // Searches plain and merchant orders alike; the line returned is live, so writing shipped
        // changes what the backend sees on its next request.
        List<State.Order> orders = new ArrayList<>(state().orders);
        orders.addAll(state().merchantOrders);
        for (State.Order o : orders) {
            for (State.OrderLine l : o.lines) {
                if (l.id == id) {
                    return l;
                }
            }
        }
        throw new AssertionError("no line " + id);
    }

    /** The outbound tab of the main screen, logged in as the supervisor. */
    private static WarehouseMainFragment outboundTab(int tab) throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        ((ViewGroup) main.findViewById(R.id.wmt_icotablayout)).getChildAt(tab).performClick();
        return main;
    }


    private static OutWarehouseOrderDetailsActivity orderDetails(WarehouseMainFragment main) throws Exception {
        // Opens ORDER from the not-picked list and waits for row 602, so both positions are loaded
        // before a test acts.
        tapRow(list(fragment(main, NotPickGoodsFragment.class)), R.id.shipmentId, ORDER);
        OutWarehouseOrderDetailsActivity activity = open(main, OutWarehouseOrderDetailsActivity.class);
        row(list(activity), R.id.pos_id, "602");
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.order_details_lv);
    }

    private static void tapRowButton(Activity activity, String posId, int button) throws Exception {
        // Finds the row by its pos_id text and clicks one of its buttons.
        row(list(activity), R.id.pos_id, posId).findViewById(button).performClick();
    }

    @Test
    public void outboundListsShowEachOrderInItsStage() throws Exception {
        WarehouseMainFragment main = outboundTab(1);
        row(list(fragment(main, NotPickGoodsFragment.class)), R.id.shipmentId, ORDER);
        row(list(fragment(main, PickGoodsIngFragment.class)), R.id.shipmentId, "CK2018030100002");
        // The done list's row also shows the buyer's phone.
        View done = row(list(fragment(main, PickGoodsOkFragment.class)), R.id.shipmentId, "CK2018030100003");
        assertEquals("13700000003", ((TextView) done.findViewById(R.id.supplier_phone)).getText().toString());
    }

    @Test
    public void pickingShipsEachPositionUntilTheOrderClosesItsScreen() throws Exception {
        WarehouseMainFragment main = outboundTab(1);
        OutWarehouseOrderDetailsActivity details = orderDetails(main);

        // Goods 88 maps to position 601, whose open quantity is 10, hence the maximum of 10 in the
        // dialog.
        scan(WATER);
        enter(dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：10"), "4");
        dialogShowing(R.id.txt_message_dialog_content, "出库成功，该出货单还没发完!请继续扫码出库")
                .findViewById(R.id.util_dialog_button_b).performClick();
        // Shipping 4 takes area 12's stock of goods 88 from 30 to 26.
        assertEquals(26, stock(12, 88));
        row(list(details), R.id.pos_fsum, "4");
        PickGoodsIngFragment picking = fragment(main, PickGoodsIngFragment.class);
        // The order is now partly shipped, so after a refresh it shows in the picking list.
        picking.onRefresh();
        row(list(picking), R.id.shipmentId, ORDER);

        scan(MILK);
        // Position 602 has 4 open; shipping all 4 leaves only 601 with 6 open.
        enter(dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：4"), "4");
        Dialog shipped = dialogShowing(R.id.txt_message_dialog_content, "出库成功，该出货单还没发完!请继续扫码出库");
        // The quantity dialog must close once its number is accepted.
        assertFalse(quantityDialogOpen());
        shipped.findViewById(R.id.util_dialog_button_b).performClick();
        tapRowButton(details, "601", R.id.jog_to_warehouse);
        // The row button offers 601's remaining 10 − 4 = 6.
        enter(dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：6"), "6");
        // Once the last position is done, dismissing the dialog closes the details screen.
        dialogShowing(R.id.txt_message_dialog_content, "出货单处理完")
                .findViewById(R.id.util_dialog_button_b).performClick();
        assertTrue(details.isFinishing());
        // Goods 88 went 30 − 4 − 6 = 20, and goods 89 went 20 − 4 = 16.
        assertEquals(20, stock(12, 88));
        assertEquals(16, stock(12, 89));
        PickGoodsOkFragment done = fragment(main, PickGoodsOkFragment.class);
        done.onRefresh();
        row(list(done), R.id.shipmentId, ORDER);
    }

    /** Taps the row's scan button, shows code to the camera screen (called by details) and hands its result back. */
    private static MipcaActivityCapture cameraScan(Activity details, String posId, String code) throws Exception {
        tapRowButton(details, posId, R.id.ok_to_warehouse);
        // The row's scan button must start the capture screen for a result with request code 989.
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(989, started.requestCode);
        // Takes the same start off the plain started-activity queue, so later nextStarted checks
        // do not see it.
        shadowOf(details).getNextStartedActivity();
        // Granting the camera permission lets the capture screen start its scan instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture capture = CameraScanTest.capture(started.intent);
        // With a calling activity set, the capture screen's setResult is there to hand back to
        // details.
        shadowOf(capture).setCallingActivity(details.getComponentName());
        CameraScanTest.show(capture, code, BarcodeFormat.CODE_128);
        assertTrue(capture.isFinishing());
        // Hands the capture's result code and intent to details as onActivityResult would.
        shadowOf(details).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return capture;
    }

    @Test
    public void cameraScanOfTheRowsGoodsOpensTheQuantityAndAnotherIsRefused() throws Exception {
        OutWarehouseOrderDetailsActivity details = orderDetails(outboundTab(1));
        // Goods 88 does not belong to row 602, so the app shows a mismatch toast and no quantity
        // dialog.
        cameraScan(details, "602", WATER);
        toastShown("商品与实际不符");
        cameraScan(details, "602", MILK);
        // Goods 89 matches, so the dialog offers 602's open 4; shipping 1 records 1 on the line.
        enter(dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：4"), "1");
        dialogShowing(R.id.txt_message_dialog_content, "出库成功，该出货单还没发完!请继续扫码出库");
        assertEquals(1, line(602).shipped);
    }

    @Test
    public void scansThatMatchNoOpenPositionAreRefused() throws Exception {
        orderDetails(outboundTab(1));
        // A barcode that is on no position gives a "not found" toast.
        scan("6901234567895");
        toastShown("没找到相关商品");
        // Marks 602 as fully shipped (4 of 4) behind the app's back, so the next scan of goods 89
        // finds no open position.
        line(602).shipped = 4;
        scan(MILK);
        toastShown("该商品已经确认出库");
        assertFalse(quantityDialogOpen());
    }

    @Test
    public void quantityIsCheckedBeforeAndByTheServer() throws Exception {
        OutWarehouseOrderDetailsActivity details = orderDetails(outboundTab(1));
        // Checks done before sending: empty input, 11 above the maximum of 10, a decimal, and zero
        // each give their own toast.
        String[][] cases = {
                {"", "请输入出库数量"},
                {"11", "检查输入的合法的数量"},
                {"1.5", "检查输入的合法的数量"},
                {"0", "出库数量太小"},
        };
        for (String[] c : cases) {
            tapRowButton(details, "601", R.id.jog_to_warehouse);
            enter(dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：10"), c[0]);
            toastShown(c[1]);
            ShadowToast.reset();
        }
        // Checks done by the server, after the dialog shows a maximum of 10: with 8 already
        // shipped, 8 + 3 = 11 is too many; with 10 shipped, any more is refused.
        String[][] changed = {
                {"8", "3", "出库数量太大"},
                {"10", "1", "该货架商品已发够"},
        };
        for (String[] c : changed) {
            tapRowButton(details, "601", R.id.jog_to_warehouse);
            Dialog quantity = dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：10");
            // Set after the dialog opens, so the app still offers 10 while the server sees the
            // changed count.
            line(601).shipped = Integer.parseInt(c[0]);
            enter(quantity, c[1]);
            toastShown(c[2]);
            // Resets the line so the next case starts from 0 shipped.
            line(601).shipped = 0;
        }
        // Only 1 in stock, so shipping 2 fails on the server and neither the line nor the stock
        // changes.
        stockEntry(12, 88).sum = 1;
        tapRowButton(details, "601", R.id.jog_to_warehouse);
        enter(dialogShowing(R.id.textView1, "请输入出库数量，最大数量为：10"), "2");
        toastShown("出库失败");
        assertEquals(0, line(601).shipped);
        assertEquals(1, stock(12, 88));
    }

    private static OutMerchantWarehouseOrderDetailsActivity merchantOrder(WarehouseMainFragment main, Class<? extends Fragment> tab,
                                                                          String orderId) throws Exception {
        // tab is the fragment class whose list holds orderId, so the same helper opens orders in
        // either stage.
        tapRow(list(fragment(main, tab)), R.id.shipmentId, orderId);
        return open(main, OutMerchantWarehouseOrderDetailsActivity.class);
    }

    /** Ships number from the area named area on the area screen that from starts; returns that screen. */
    private static SearchWarehouseAreaActivity shipFromArea(Activity from, String area, String max, String number) throws Exception {
        // from is the screen that starts the area screen; the quantity dialog text carries the
        // area name and the maximum for it.
        SearchWarehouseAreaActivity areas = open(from, SearchWarehouseAreaActivity.class);
        tapRow((ListView) areas.findViewById(R.id.selectArea_lv), R.id.warehouse_area_name, area);
        enter(dialogShowing(R.id.textView1, "你选择了" + area + "库区，请输入数量,最大数量为：" + max), number);
        return areas;
    }

    @Test
    public void merchantOrderShipsFromChosenAreasUntilDone() throws Exception {
        WarehouseMainFragment main = outboundTab(2);
        // The done list already holds the second merchant order.
        row(list(fragment(main, PickMerchantGoodsOkFragment.class)), R.id.shipmentId, "SJ2018030100002");
        OutMerchantWarehouseOrderDetailsActivity details = merchantOrder(main, NotMerchantPickGoodsFragment.class, "SJ2018030100001");
        row(list(details), R.id.pos_id, "702");

        scan(WATER);
        SearchWarehouseAreaActivity areas = shipFromArea(details, "A区-01", "5", "5");
        dialogShowing(R.id.txt_message_dialog_content, "出库成功,订单未处理完").findViewById(R.id.util_dialog_button_b).performClick();
        assertEquals(25, stock(12, 88));
        // Dismissing the result dialog starts the details screen again from the area screen.
        details = open(areas, OutMerchantWarehouseOrderDetailsActivity.class);
        row(list(details), R.id.pos_fsum, "5");

        row(list(details), R.id.pos_id, "702").findViewById(R.id.jog_to_warehouse).performClick();
        areas = shipFromArea(details, "A区-01", "2", "2");
        dialogShowing(R.id.txt_message_dialog_content, "出库成功,订单已处理完").findViewById(R.id.util_dialog_button_b).performClick();
        assertEquals(WarehouseMainFragment.class.getName(), nextStarted(areas).getComponent().getClassName());
        // Goods 89 went 20 − 2 = 18.
        assertEquals(18, stock(12, 89));
        PickMerchantGoodsOkFragment done = fragment(main, PickMerchantGoodsOkFragment.class);
        done.onRefresh();
        row(list(done), R.id.shipmentId, "SJ2018030100001");
    }

    @Test
    public void merchantRowCameraScanShipsThatLineFromTheChosenArea() throws Exception {
        OutMerchantWarehouseOrderDetailsActivity details = merchantOrder(outboundTab(2), NotMerchantPickGoodsFragment.class, "SJ2018030100001");
        // With the camera path, the capture screen itself starts the area screen, so shipFromArea
        // begins from it.
        MipcaActivityCapture capture = cameraScan(details, "702", MILK);
        shipFromArea(capture, "A区-01", "2", "2");
        dialogShowing(R.id.txt_message_dialog_content, "出库成功,订单未处理完");
        assertEquals(18, stock(12, 89));
        assertEquals(2, line(702).shipped);
    }

    @Test
    public void merchantShipmentRefusalsLetTheUserChooseAgain() throws Exception {
        OutMerchantWarehouseOrderDetailsActivity details = merchantOrder(outboundTab(2), NotMerchantPickGoodsFragment.class, "SJ2018030100001");
        row(list(details), R.id.pos_id, "701").findViewById(R.id.jog_to_warehouse).performClick();
        SearchWarehouseAreaActivity areas = shipFromArea(details, "C区-01", "5", "1");
        dialogShowing(R.id.txt_message_dialog_content, "该库区库存不足").findViewById(R.id.util_dialog_button_b).performClick();
        details = open(areas, OutMerchantWarehouseOrderDetailsActivity.class);
        View row = row(list(details), R.id.pos_id, "701");
        // With 1 already shipped behind the app's back, the 5 the app still offers goes past the
        // line's total, so the server refuses it.
        line(701).shipped = 1;
        row.findViewById(R.id.jog_to_warehouse).performClick();
        shipFromArea(details, "A区-01", "5", "5");
        Dialog refused = dialogShowing(R.id.txt_message_dialog_content, "出库数量太大,最大数量为5");
        // Runs pending work to show that no other dialog replaces the refusal.
        ShadowLooper.idleMainLooper();
        assertEquals(refused, ShadowDialog.getLatestDialog());
        // Dismissing the refusal reopens the quantity dialog for the same area, so the user can
        // choose again.
        refused.findViewById(R.id.util_dialog_button_b).performClick();
        enter(dialogShowing(R.id.textView1, "你选择了A区-01库区，请输入数量,最大数量为：5"), "4");
        dialogShowing(R.id.txt_message_dialog_content, "出库成功,订单未处理完");
        // Goods 88 went 30 − 4 = 26.
        assertEquals(26, stock(12, 88));
    }

    @Test
    public void reprintPrintsTheOrderOnTheBuiltInPrinter() throws Exception {
        WarehouseMainFragment main = outboundTab(2);
        OutMerchantWarehouseOrderDetailsActivity details = merchantOrder(main, PickMerchantGoodsOkFragment.class, "SJ2018030100002");
        row(list(details), R.id.pos_id, "703");
        // Fixed prices make the printed totals known: goods 0.10 plus delivery 0.20 gives an order
        // total of 0.30.
        line(703).price = "0.10";
        order(state().merchantOrders, "SJ2018030100002").deliveryFee = "0.20";
        details.findViewById(R.id.ll_again_print).performClick();
        final List<String> printed = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                printed.clear();
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BuiltInPrinter")) {
                    // Drops the leading bracketed prefix of each log line, so whole printed lines
                    // can be compared.
                    printed.add(item.msg.replaceFirst("^\\[[^]]*\\] ", ""));
                }
                // The warehouse phone line is the one awaited; the checks below assume every other
                // line has been logged by then.
                return printed.contains("仓库电话: " + state().warehouseMobile);
            }
        });
        assertTrue(printed.contains("订单编号  SJ2018030100002"));
        assertTrue(printed.contains("商品名称： 方便面"));
        assertTrue(printed.contains("拿货库区： A区-02"));
        assertTrue(printed.contains("总金额：    ￥0.10"));
        assertTrue(printed.contains("配送费：      ￥0.20"));
        assertTrue(printed.contains("订单总金额：￥0.30"));
        assertTrue(printed.contains("姓名:  吴九"));
    }

    /**
     * With a full first page shown, load-more fails while the list's endpoint is down and while it
     * refuses with code 1: the footer can be tapped again and the rows stay; then it asks again for
     * page 2, whose rows make total.
     */
    private static void failedPageIsAskedAgain(final ListView list, String path, int total) throws Exception {
        // footer comes from the base class and is the list's load-more view.
        final TextView footer = footer(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows make a full first page, so a second page is asked for only after that.
                return footer.getVisibility() == View.VISIBLE && rows(list) == 10;
            }
        });
        // Makes the next load-more fail on port 8086 for path, as the outage and then code 1 (see
        // the comment above).
        failMore(list, 8086, path, "1");
        footer.performClick();
        // Waits until the backend has answered every pending request, so the row count is final.
        waitForAnswers();
        assertEquals(total, rows(list));
    }

    private static State.Order order(List<State.Order> orders, String orderId) {
        // Matches on order_id, the text shown in the lists, not on the numeric id.
        for (State.Order o : orders) {
            if (o.order_id.equals(orderId)) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * One line of goods 88 in area 12, 2 to ship; shipped picks the stage (0, 1 or 2 of 2).
     */
    private static State.OrderLine orderLine(int id, int shipped) {
        State.OrderLine l = new State.OrderLine();
        l.id = id;
        l.goodsId = 88;
        l.areaId = 12;
        l.price = "2.50";
        l.sum = 2;
        l.shipped = shipped;
        return l;
    }

    /** Adds ten orders of one line of 2, each shipped as given (0 not picked, 1 picking, 2 done). */
    private static void tenMoreOrders(List<State.Order> orders, String prefix, int shipped) {
        for (int i = 0; i < 10; i++) {
            State.Order o = new State.Order();
            // Taking the id from the list size keeps it unique within that list; the line id 9000
            // + id follows from it.
            o.id = 900 + orders.size();
            o.order_id = prefix + i;
            o.outOrderType = "1";
            o.buier_name = "买家";
            o.buier_mobile = "13700000009";
            o.target_phone = "";
            o.managerId = 1001;
            o.lines = new ArrayList<>();
            o.lines.add(orderLine(9000 + o.id, shipped));
            orders.add(o);
        }
    }

    @Test
    public void orderListsAskAgainForAPageThatFailedToLoad() throws Exception {
        // Shipped 0, 1 and 2 fill the not-picked, picking and done stages; each then holds its one
        // order plus ten, which is the 11 expected.
        for (int shipped = 0; shipped < 3; shipped++) {
            tenMoreOrders(state().orders, "CK20990" + shipped, shipped);
        }
        // Merchant orders have only the not-picked and done stages, again one order plus ten in
        // each.
        tenMoreOrders(state().merchantOrders, "SJ209900", 0);
        tenMoreOrders(state().merchantOrders, "SJ209902", 2);
        WarehouseMainFragment main = outboundTab(1);
        failedPageIsAskedAgain(list(fragment(main, NotPickGoodsFragment.class)), "/outWarehouse/showOrders", 11);
        failedPageIsAskedAgain(list(fragment(main, PickGoodsIngFragment.class)), "/outWarehouse/showOrders", 11);
        failedPageIsAskedAgain(list(fragment(main, PickGoodsOkFragment.class)), "/outWarehouse/showOrders", 11);
        ((ViewGroup) main.findViewById(R.id.wmt_icotablayout)).getChildAt(2).performClick();
        failedPageIsAskedAgain(list(fragment(main, NotMerchantPickGoodsFragment.class)), "/outWarehouse/showMerchantOrders", 11);
        failedPageIsAskedAgain(list(fragment(main, PickMerchantGoodsOkFragment.class)), "/outWarehouse/showMerchantOrders", 11);
    }

    /** A failed page of the order's rows is asked again, before and after a refresh, and the error view goes. */
    private static void failedDetailsPageIsAskedAgain(Activity details, String path) throws Exception {
        // ORDER and the merchant order each start with two lines, so ten more make 12 rows over
        // two pages.
        failedPageIsAskedAgain(list(details), path, 12);
        assertEquals(View.GONE, details.findViewById(R.id.ll_wify_error).getVisibility());
        ((ScrollerListView.IXListViewListener) details).onRefresh();
        failedPageIsAskedAgain(list(details), path, 12);
        assertEquals(View.GONE, details.findViewById(R.id.ll_wify_error).getVisibility());
    }

    @Test
    public void orderDetailsAskAgainForAPageThatFailedToLoad() throws Exception {
        // Adds ten more open lines to ORDER so its details need a second page.
        for (int i = 0; i < 10; i++) {
            order(state().orders, ORDER).lines.add(orderLine(8000 + i, 0));
        }
        failedDetailsPageIsAskedAgain(orderDetails(outboundTab(1)), "/outWarehouse/showOrderPositionInfo");
    }

    @Test
    public void merchantOrderDetailsAskAgainForAPageThatFailedToLoad() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Adds ten more open lines to the merchant order so its details need a second page.
            order(state().merchantOrders, "SJ2018030100001").lines.add(orderLine(8000 + i, 0));
        }
        failedDetailsPageIsAskedAgain(merchantOrder(outboundTab(2), NotMerchantPickGoodsFragment.class, "SJ2018030100001"),
                "/outWarehouse/showMerchantOrderDetail");
    }
}
