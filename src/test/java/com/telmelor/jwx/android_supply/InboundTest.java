/*
 * Drives the supervisor's inbound and stock-take screens in Robolectric against the back end whose
 * state each test edits through Backend.state(), and checks what the lists, dialogs, toasts and
 * started intents show. Each test logs in through mainScreen, opens screens by tapping rows or
 * buttons, and hands each started intent to open or buildActivity. Dialogs are read and driven
 * through shown, press and enterCount, which all act on the latest dialog only. Scans arrive as
 * broadcasts, and list rows are read as joined visible text. The recovery tests take one endpoint
 * down with Outage and expect every list to keep its rows and load again afterwards.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.activity.StockTakeActivity;
import com.telmelor.jwx.android_supply.activity.WarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.fragment.PutInWarehouseFragment;
import com.telmelor.jwx.android_supply.fragment.PutInWarehouseIngFragment;
import com.telmelor.jwx.android_supply.fragment.ToInWarehouseFragment;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Outage;
import backend.State;

/** B1-B3 (inbound lists, shipment details, put-away) and E1 (stock take), for the supervisor 1001. */
public class InboundTest extends JobTestBase {
    /**
     * The three seeded shipments: the first test finds RK1 first in the to-receive list, RK2 in
     * the being-received list and RK3 in the received list.
     */
    private static final String RK1 = "RK2018030100001";
    private static final String RK2 = "RK2018030100002";
    private static final String RK3 = "RK2018030100003";

    @Test
    public void inboundListsShowEachStatePageAndRefresh() throws Exception {
        // Adds nine to-receive shipments, so with RK1 the to-receive list expects ten rows.
        for (int n = 10; n < 19; n++) {
            addShipment("RK20180302000" + n);
        }
        WarehouseMainFragment main = mainScreen();
        ListView toIn = list(page(main, ToInWarehouseFragment.class));
        ListView putting = list(page(main, PutInWarehouseIngFragment.class));
        ListView done = list(page(main, PutInWarehouseFragment.class));
        waitRows(toIn, 10);
        waitRows(putting, 1);
        waitRows(done, 1);
        assertTrue(texts(row(toIn, 0)).contains(RK1));
        assertTrue(texts(row(putting, 0)).contains(RK2));
        assertTrue(texts(row(done, 0)).contains(RK3));

        // Every shipment is already on the first page, so the footer tap only brings the
        // no-more-data toast and hides the footer.
        footer(toIn).performClick();
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, footer(toIn).getVisibility());

        // A new shipment and a pull-to-refresh bring the footer back, and load-more then finds the
        // eleventh row.
        addShipment("RK201803020019");
        pull(toIn);
        waitUntil(() -> footer(toIn).getVisibility() == View.VISIBLE);
        footer(toIn).performClick();
        waitRows(toIn, 11);

        // performItemClick takes the adapter position, which counts header rows, so the header
        // count is added to data row 0.
        putting.performItemClick(row(putting, 0), putting.getHeaderViewsCount(), 0);
        Intent details = nextStarted(main);
        assertEquals(RK2, details.getStringExtra("shipmentId"));
        assertEquals("2", details.getStringExtra("orderType"));
    }

    @Test
    public void shipmentDetailsScanAndFinishALine() throws Exception {
        WarehouseOrderDetailsActivity details = details(mainScreen(), PutInWarehouseIngFragment.class);
        ListView lines = list(details);
        waitRows(lines, 2);
        assertTrue(texts(row(lines, 0)).startsWith("方便面 编码： JF000090 商品ID： 90 发货数量： 20 已入库数量： 5"));
        assertTrue(texts(row(lines, 1)).startsWith("洗衣粉 编码： JF000091 商品ID： 91 发货数量： 6 已入库数量： 0"));

        // A code that matches no goods line only brings a toast.
        scan(details, "123");
        waitUntil(() -> "没找到相关商品".equals(ShadowToast.getTextOfLatestToast()));
        // The barcode that belongs to the 洗衣粉 line (goods 91, 6 shipped, none received) opens the
        // area picker with that line's figures.
        scan(details, "6901234567895");
        Intent area = nextStarted(details);
        assertEquals(SearchWarehouseAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("91 6 0 2", area.getStringExtra("goods_Id") + " " + area.getStringExtra("fSum") + " "
                + area.getStringExtra("rSum") + " " + area.getStringExtra("secondId"));

        row(lines, 0).findViewById(R.id.ok_to_warehouse).performClick();
        Intent camera = nextStarted(details);
        assertEquals(MipcaActivityCapture.class.getName(), camera.getComponent().getClassName());
        // A camera result whose barcode extra is false means the scanned goods differ from the
        // line, so no put-away starts.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("barcode", false));
        assertEquals("商品与实际不符", ShadowToast.getTextOfLatestToast());

        row(lines, 1).findViewById(R.id.iv_finish_alert_liwod).performClick();
        press("确认");
        waitUntil(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> row(lines, 1).findViewById(R.id.ll_operation_control).getVisibility() == View.GONE);
        scan(details, "6901234567895");
        waitUntil(() -> "该商品已经完成入库操作".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void putAwayIntoAScannedArea() throws Exception {
        WarehouseOrderDetailsActivity details = details(mainScreen(), ToInWarehouseFragment.class);
        SearchWarehouseAreaActivity areas = areaPicker(details, 0);

        // A plain area name is not accepted; only the JSON form with id and number is read as an
        // area code.
        scan(areas, "B区-01");
        assertEquals("请扫描库位二维码", ShadowToast.getTextOfLatestToast());
        scan(areas, "{\"id\":14,\"number\":\"B区-01\"}");
        // The maximum of 20 is the line's shipped count with nothing yet received; the trailing
        // button labels are cut off before comparing.
        assertEquals("你选择了B区-01库区，请输入数量,最大数量为：20", shown("请输入数量").replaceAll(" 取消 确定$", ""));
        // 21 exceeds the maximum of 20, so the count is refused and the area has to be scanned
        // again to reopen the dialog.
        enterCount("21");
        assertEquals("检查输入的合法的数量", ShadowToast.getTextOfLatestToast());
        scan(areas, "{\"id\":14,\"number\":\"B区-01\"}");
        enterCount("8");
        shown("本次成功入库8件");
        press("完成入库");
        press("确认");
        waitUntil(() -> "该商品已入库完毕".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = nextStarted(areas);
        assertEquals(RK1, back.getStringExtra("shipmentId"));

        // A fresh details screen built from the returned intent reloads the lines from the server.
        ListView lines = list(Robolectric.buildActivity(WarehouseOrderDetailsActivity.class, back).setup().get());
        waitRows(lines, 2);
        assertEquals("矿泉水550ml 编码： JF000088 商品ID： 88 发货数量： 20 已入库数量： 8", texts(row(lines, 0)));
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.ll_operation_control).getVisibility());
        // Scanned area id 14 is the area whose goods are read here.
        assertEquals("矿泉水550ml 编码： JF000088 条码： 6901234567892 价格： 2.50 货位： 库区： B区-01 商品数量 ： 20 已出库数量： 0", areaGoods("14").get(0));
    }

    @Test
    public void continuedLineCountsDownAndAFullLineIsConfirmed() throws Exception {
        WarehouseOrderDetailsActivity details = details(mainScreen(), ToInWarehouseFragment.class);
        SearchWarehouseAreaActivity areas = areaPicker(details, 1);
        pickArea(areas, "A区-01");
        enterCount("6");
        shown("本次成功入库6件");
        press("继续入库");
        press("确认");
        shown("请继续选择库区进行操作");
        press("确定");
        pickArea(areas, "C区-01");
        assertTrue(shown("请输入数量").contains("最大数量为：4"));
        enterCount("4");
        shown("本次成功入库4件");
        press("继续入库");
        press("确认");
        // Closing the picker and rebuilding details from its first intent shows the line with all
        // 10 received but not yet confirmed.
        areas.finish();

        ListView lines = list(Robolectric.buildActivity(WarehouseOrderDetailsActivity.class, details.getIntent()).setup().get());
        waitUntil(() -> rows(lines) == 2 && texts(row(lines, 1)).contains("发货数量： 10 已入库数量： 10"));
        row(lines, 1).findViewById(R.id.ok_to_warehouse).performClick();
        waitUntil(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> row(lines, 1).findViewById(R.id.ll_operation_control).getVisibility() == View.GONE);
        // The 牛奶 stock from the put-away now appears among area 12's goods.
        assertTrue(areaGoods("12").get(1).startsWith("牛奶250ml 编码： JF000089 条码： 6901234567893 价格： 5.50 货位： 库区： A区-01 商品数量 ： 26 "));
    }

    @Test
    public void lastPutAwayReceivesTheWholeShipment() throws Exception {
        WarehouseOrderDetailsActivity details = details(mainScreen(), PutInWarehouseIngFragment.class);
        SearchWarehouseAreaActivity areas = areaPicker(details, 1);
        pickArea(areas, "A区-02");
        enterCount("6");
        shown("本次成功入库6件");
        press("完成入库");
        press("确认");
        Intent back = nextStarted(areas);

        details = Robolectric.buildActivity(WarehouseOrderDetailsActivity.class, back).setup().get();
        areas = areaPicker(details, 0);
        pickArea(areas, "A区-02");
        enterCount("15");
        shown("该货单商品已完全入库");
        press("确定");
        // The 确定 answer leads to the main screen, built from the started intent so its three lists
        // load afresh.
        WarehouseMainFragment main = Robolectric.buildActivity(WarehouseMainFragment.class, nextStarted(areas)).setup().get();
        ListView putting = list(page(main, PutInWarehouseIngFragment.class));
        ListView done = list(page(main, PutInWarehouseFragment.class));
        waitRows(done, 2);
        assertTrue(texts(row(done, 0)).contains(RK2));
        // The being-received page shows its empty view and holds no rows once RK2 has moved to
        // received.
        waitUntil(() -> page(main, PutInWarehouseIngFragment.class).getView().findViewById(R.id.ll_merchant_empty_not).isShown());
        assertEquals(0, rows(putting));
        List<String> goods = areaGoods("13");
        // A区-02 held 15 方便面 (the stock-take test reads that figure), and the 15 put away here make
        // 30.
        assertEquals("方便面 编码： JF000090 条码： 6901234567894 价格： 4.00 货位： 库区： A区-02 商品数量 ： 30 已出库数量： 3", goods.get(0));
        assertTrue(goods.get(1).startsWith("洗衣粉 编码： JF000091 条码： 6901234567895 价格： 12.00 货位： 库区： A区-02 商品数量 ： 6 "));
    }

    @Test
    public void finishingTheLastOpenLineReceivesTheShipment() throws Exception {
        WarehouseOrderDetailsActivity details = details(mainScreen(), ToInWarehouseFragment.class);
        ListView lines = list(details);
        waitRows(lines, 2);
        row(lines, 1).findViewById(R.id.iv_finish_alert_liwod).performClick();
        press("确认");
        waitUntil(() -> "入库成功".equals(ShadowToast.getTextOfLatestToast()));
        SearchWarehouseAreaActivity areas = areaPicker(details, 0);
        pickArea(areas, "A区-01");
        enterCount("5");
        shown("本次成功入库5件");
        press("完成入库");
        press("确认");
        shown("该货单商品已完全入库");
        press("确定");
        WarehouseMainFragment main = Robolectric.buildActivity(WarehouseMainFragment.class, nextStarted(areas)).setup().get();
        ListView done = list(page(main, PutInWarehouseFragment.class));
        waitRows(done, 2);
        assertTrue(texts(row(done, 0)).contains(RK1));
    }

    @Test
    public void countChecksServerRefusalAndALineClosedMeanwhile() throws Exception {
        WarehouseOrderDetailsActivity details = details(mainScreen(), ToInWarehouseFragment.class);
        SearchWarehouseAreaActivity areas = areaPicker(details, 1);
        ((EditText) areas.findViewById(R.id.et_search)).setText("B");
        ListView areaList = list(areas);
        waitUntil(() -> rows(areaList) == 1);
        pickArea(areas, "B区-01");
        // An empty count brings a toast and leaves the quantity dialog open.
        enterCount("");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A count that is not a number is refused and the dialog closes, so the area is picked
        // again.
        enterCount("5*");
        assertEquals("检查输入的合法的数量", ShadowToast.getTextOfLatestToast());
        pickArea(areas, "B区-01");
        enterCount("0");
        shown("入库数量有误,最大数量为10");
        press("修改数量");
        shown("请输入数量");

        // The line is closed in the back end while the dialog is open, so the server turns away
        // the count of 3 and the line's received sum stays 0.
        Backend.state().shipments.get(0).lines.get(1).goodsState = "1";
        enterCount("3");
        shown("该商品已完全入库");
        press("确定");
        Intent back = nextStarted(areas);
        assertEquals(RK1, back.getStringExtra("shipmentId"));
        assertEquals("1", back.getStringExtra("orderType"));
        assertEquals(0, Backend.state().shipments.get(0).lines.get(1).rSum);
    }

    @Test
    public void stockTakeListsSearchesAndScansAreas() throws Exception {
        WarehouseMainFragment main = mainScreen();
        main.findViewById(R.id.ll_area_manage).performClick();
        StockTakeActivity stockTake = open(main, StockTakeActivity.class);
        ListView areas = list(stockTake);
        waitRows(areas, 4);
        // Searching with an empty field brings a toast instead of a query.
        stockTake.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) stockTake.findViewById(R.id.et_search)).setText("A区");
        waitUntil(() -> rows(areas) == 2);

        // A goods barcode is not an area code; only the JSON area code opens the area's goods, and
        // exactly one screen is started.
        scan(stockTake, "6901234567892");
        assertEquals("请扫描库位二维码", ShadowToast.getTextOfLatestToast());
        scan(stockTake, "{\"id\":14,\"number\":\"B区-01\"}");
        assertEquals("14", nextStarted(stockTake).getStringExtra("area_id"));
        assertNull(shadowOf(stockTake).getNextStartedActivity());

        // Data row 1 is the A区-02 area, whose goods are checked below.
        areas.performItemClick(row(areas, 1), 1 + areas.getHeaderViewsCount(), 0);
        ShowAreaGoodsActivity goods = open(stockTake, ShowAreaGoodsActivity.class);
        ListView rows = list(goods);
        waitRows(rows, 1);
        assertEquals("方便面 编码： JF000090 条码： 6901234567894 价格： 4.00 货位： 库区： A区-02 商品数量 ： 15 已出库数量： 3", texts(row(rows, 0)));
    }

    @Test
    public void inboundListsRecoverFromAFailedLoad() throws Exception {
        // Adds ten shipments in each state, so each tab holds eleven with its seeded one: the
        // first page shows ten and load-more brings the eleventh.
        for (int n = 10; n < 20; n++) {
            addShipment("RK20180302000" + n, 0, "0");
            addShipment("RK20180303000" + n, 1, "0");
            addShipment("RK20180304000" + n, 0, "1");
        }
        WarehouseMainFragment main = mainScreen();
        for (Class<? extends Fragment> tab : Arrays.asList(ToInWarehouseFragment.class, PutInWarehouseIngFragment.class, PutInWarehouseFragment.class)) {
            ListView list = list(page(main, tab));
            waitRows(list, 10);
            // All three tabs load through the same shipments endpoint, which is taken down for
            // each tab in turn.
            failLoads(list, "/purchase1/showShipments");
            footer(list).performClick();
            waitRows(list, 11);
        }
    }

    @Test
    public void shipmentDetailsRecoverFromAFailedLoad() throws Exception {
        // Ten more lines on the first shipment make twelve with its two: ten on the first page,
        // two after load-more.
        for (int n = 0; n < 10; n++) {
            State.Line line = new State.Line();
            line.goodsId = 88;
            line.fSum = 1;
            line.goodsState = "0";
            Backend.state().shipments.get(0).lines.add(line);
        }
        WarehouseOrderDetailsActivity details = details(mainScreen(), ToInWarehouseFragment.class);
        ListView lines = list(details);
        waitRows(lines, 10);
        failLoads(lines, "/purchase1/showShipmentChildGoods");
        // After the failed loads the error view is shown, and it is hidden again once a load
        // succeeds.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_wify_error).getVisibility());
        footer(lines).performClick();
        waitRows(lines, 12);
        assertEquals(View.GONE, details.findViewById(R.id.ll_wify_error).getVisibility());
    }

    @Test
    public void areaPickerRecoversFromAFailedLoad() throws Exception {
        // Eight areas added to the four seeded make twelve: the picker's first page shows ten.
        for (int id = 20; id < 28; id++) {
            addArea(id);
        }
        WarehouseOrderDetailsActivity details = details(mainScreen(), ToInWarehouseFragment.class);
        ListView lines = list(details);
        waitUntil(() -> rows(lines) > 0);
        row(lines, 0).findViewById(R.id.jog_to_warehouse).performClick();
        SearchWarehouseAreaActivity areas = open(details, SearchWarehouseAreaActivity.class);
        ListView list = list(areas);
        waitRows(list, 10);
        // The unfiltered picker loads through showArea; once the 区 search matches every name, it
        // loads through showSomeRepos, so both endpoints are failed.
        failLoads(list, "/purchase1/showArea");
        footer(list).performClick();
        waitRows(list, 12);

        ((EditText) areas.findViewById(R.id.et_search)).setText("区");
        waitRows(list, 10);
        failLoads(list, "/purchase1/showSomeRepos");
        footer(list).performClick();
        waitRows(list, 12);
    }

    @Test
    public void stockTakeRecoversFromAFailedLoad() throws Exception {
        // Twenty areas added to the four seeded make 24; the stock-take list's first page shows
        // 20.
        for (int id = 20; id < 40; id++) {
            addArea(id);
        }
        WarehouseMainFragment main = mainScreen();
        main.findViewById(R.id.ll_area_manage).performClick();
        StockTakeActivity stockTake = open(main, StockTakeActivity.class);
        ListView areas = list(stockTake);
        waitRows(areas, 20);
        failLoads(areas, "/purchase1/showArea");
        footer(areas).performClick();
        waitRows(areas, 24);

        ((EditText) stockTake.findViewById(R.id.et_search)).setText("区");
        waitRows(areas, 20);
        failLoads(areas, "/purchase1/showSomeRepos");
        footer(areas).performClick();
        waitRows(areas, 24);
    }

    @Test
    public void areaGoodsRecoverFromAFailedLoad() throws Exception {
        // Nine stock rows for area 12 cycle through goods 88 to 91 (n % 4); with the two it
        // already held, the area lists eleven, ten on the first page.
        for (int n = 0; n < 9; n++) {
            State.Stock stock = new State.Stock();
            stock.areaId = 12;
            stock.goodsId = 88 + n % 4;
            stock.sum = 1;
            Backend.state().stock.add(stock);
        }
        WarehouseMainFragment main = mainScreen();
        main.findViewById(R.id.ll_area_manage).performClick();
        StockTakeActivity stockTake = open(main, StockTakeActivity.class);
        ListView areas = list(stockTake);
        waitRows(areas, 4);
        areas.performItemClick(row(areas, 0), areas.getHeaderViewsCount(), 0);
        ShowAreaGoodsActivity goods = open(stockTake, ShowAreaGoodsActivity.class);
        ListView rows = list(goods);
        waitRows(rows, 10);
        failLoads(rows, "/purchase1/showWarehouseChildGoods");
        assertEquals(View.VISIBLE, goods.findViewById(R.id.ll_wify_error).getVisibility());
        footer(rows).performClick();
        waitRows(rows, 11);
        assertEquals(View.GONE, goods.findViewById(R.id.ll_wify_error).getVisibility());
    }

    private static void addShipment(String id) {
        addShipment(id, 0, "0");
    }

    /** A shipment of 1001 with one line of one 88: to receive, being received (rSum 1) or received (goodsState "1"). */
    private static void addShipment(String id, int rSum, String goodsState) {
        State.Line line = new State.Line();
        line.goodsId = 88;
        line.fSum = 1;
        line.rSum = rSum;
        line.goodsState = goodsState;
        State.Shipment shipment = new State.Shipment();
        shipment.shipmentId = id;
        // Order type "1" and manager 1001 are what the supervisor's lists expect; rSum and
        // goodsState pick the tab the shipment lands in.
        shipment.orderType = "1";
        shipment.managerId = 1001;
        shipment.lines = new ArrayList<>();
        shipment.lines.add(line);
        // The shipment goes straight into the shared back-end state, so the app sees it on its
        // next request.
        Backend.state().shipments.add(shipment);
    }

    private static void addArea(int id) {
        State.Area area = new State.Area();
        area.id = id;
        area.adminId = 1001;
        // The name contains 区, so the 区 search in the recovery tests matches every added area.
        area.name = "D区-" + id;
        Backend.state().areas.add(area);
    }

    /**
     * Pulls to refresh while the endpoint is down, then loads more while it is down, refuses, and
     * answers without a body: each time the list stops loading and keeps its rows.
     */
    private static void failLoads(ListView list, String path) throws Exception {
        // The row count is taken before the outage so that each failure can be shown to leave it
        // unchanged.
        int rows = rows(list);
        Outage.down(8086, path);
        pull(list);
        // The header text going back to its pull-down prompt means the failed refresh has ended.
        waitUntil(() -> "下拉刷新".equals(((TextView) list.findViewById(R.id.util_list_header_text)).getText().toString()));
        assertEquals(rows, rows(list));
        // failMore takes the same path down again, then refuses it with each code in turn, and
        // restores every endpoint at the end.
        failMore(list, 8086, path, "1", "0");
    }

    /** The supervisor's main screen, once its role has come back (the area lists are sent it). */
    private static WarehouseMainFragment mainScreen() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // Waits for the role value, since the main screen's lists are filled only after it
        // arrives.
        waitUntil(() -> "1".equals(App.getIdentify()));
        return main;
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls) {
        // Returns the first attached fragment of that class; the main screen holds the inbound
        // pages as fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.toInWarehouse_lv);
    }

    private static ListView list(Activity screen) {
        // Details screens use order_details_lv and the area and goods screens use selectArea_lv;
        // the first id found on the screen wins.
        for (int id : new int[]{R.id.order_details_lv, R.id.selectArea_lv}) {
            if (screen.findViewById(id) != null) {
                return (ListView) screen.findViewById(id);
            }
        }
        throw new AssertionError("no list");
    }

    /** Opens the shipment in the first row of that inbound list. */
    private static WarehouseOrderDetailsActivity details(WarehouseMainFragment main, Class<? extends Fragment> tab) throws Exception {
        ListView shipments = list(page(main, tab));
        waitUntil(() -> rows(shipments) > 0);
        // The position passed counts header rows, so it points at data row 0.
        shipments.performItemClick(row(shipments, 0), shipments.getHeaderViewsCount(), 0);
        return open(main, WarehouseOrderDetailsActivity.class);
    }

    /** Taps 手动入库 on that goods line and waits for the areas. */
    private static SearchWarehouseAreaActivity areaPicker(WarehouseOrderDetailsActivity details, int line) throws Exception {
        ListView lines = list(details);
        waitUntil(() -> rows(lines) > line);
        row(lines, line).findViewById(R.id.jog_to_warehouse).performClick();
        SearchWarehouseAreaActivity areas = open(details, SearchWarehouseAreaActivity.class);
        // A fresh picker first loads the four seeded areas.
        waitRows(list(areas), 4);
        return areas;
    }

    private static void pickArea(SearchWarehouseAreaActivity areas, String name) {
        ListView list = list(areas);
        for (int i = 0; i < rows(list); i++) {
            // A match needs the row's whole visible text to equal the name, so a row that shows
            // any other text is skipped.
            if (texts(row(list, i)).equals(name)) {
                list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), 0);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The rows ShowAreaGoodsActivity shows for that area. */
    private static List<String> areaGoods(String areaId) throws Exception {
        // The goods screen is built straight from an intent carrying area_id, so any test can read
        // an area's stock without going through the stock-take screen.
        Intent intent = new Intent().setClassName("com.telmelor.jwx.android_supply", ShowAreaGoodsActivity.class.getName());
        ListView rows = list(Robolectric.buildActivity(ShowAreaGoodsActivity.class, intent.putExtra("area_id", areaId)).setup().get());
        waitUntil(() -> rows(rows) > 0);
        List<String> goods = new ArrayList<>();
        for (int i = 0; i < rows(rows); i++) {
            goods.add(texts(row(rows, i)));
        }
        return goods;
    }


    private static void scan(Activity screen, String code) {
        // Sends the broadcast action and data extra that the app's scanner receiver reads, then
        // idles the looper so the receiver has run before the caller asserts on a toast.
        screen.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", code));
        ShadowLooper.idleMainLooper();
    }

    private static void waitRows(ListView list, int rows) throws Exception {
        waitUntil(() -> rows(list) == rows);
    }

    /** The view of data row i, laid out. */
    private static View row(ListView list, int i) {
        // A fixed 1080 by 8000 layout makes the list create child views for its rows, since a list
        // that is never laid out has no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Child views are counted from the first visible position and include headers, so data row
        // i sits at i + headers - first visible.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, two moves to 400, then up: a 390 px drag from the top that lets go below
        // the refresh threshold the tests rely on.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {10, 200, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            // Events are spaced 50 ms apart from the same down time, so the list sees one gesture.
            MotionEvent e = MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(e);
            // Each obtained event is recycled after dispatch.
            e.recycle();
        }
    }

    /** The visible texts under a view, joined by spaces. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone views are skipped with all their children, so controls hidden after a
        // line is finished add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped so they add no extra spaces; the trailing space is trimmed
        // by texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Waits for a shown dialog with that text and returns its texts. */
    private static String shown(String text) throws Exception {
        // Only the latest dialog is checked, so a text in an older dialog still open behind it is
        // never found.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the button with that label in the latest dialog. */
    private static void press(String label) throws Exception {
        // Waits until the latest dialog shows the label before looking for a button that carries
        // it.
        shown(label);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings regardless of case, so the label could also match
        // message text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Only a shown view whose whole text is the label is tapped; the cast expects every
            // match to be a TextView.
            if (v.isShown() && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Types a count into the quantity dialog and taps 确定. */
    private static void enterCount(String number) throws Exception {
        // Waits for the quantity dialog first, so the field and button ids are looked up in it,
        // not in an earlier dialog.
        shown("请输入数量");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextInput)).setText(number);
        // txt_yes is the dialog's confirm button; any check on the count runs in the app's click
        // handler.
        dialog.findViewById(R.id.txt_yes).performClick();
    }
}
