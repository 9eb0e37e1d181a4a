/*
 * Drives the supervisor from the main screen through the warehouse menus into the inbound screen
 * (StorageActivity) and the outbound screen (OutStockActivity), by typed keyword or by a scanner
 * broadcast. Each test picks a position, sets a count and submits, then reads the changed quantity
 * straight from the in-memory backend with stock. Robolectric does not start or return from
 * activities on its own, so every step takes the started intent, opens the next screen from it,
 * and hands that screen's result back with receiveResult before the first screen can react. Other
 * tests cover input checks and how paged lists behave when a page load fails.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.OutGoingActivity;
import com.telmelor.jwx.android_supply.activity.OutGoingStockActivity;
import com.telmelor.jwx.android_supply.activity.OutStockActivity;
import com.telmelor.jwx.android_supply.activity.StorageActivity;
import com.telmelor.jwx.android_supply.activity.SuccessActivity;
import com.telmelor.jwx.android_supply.activity.WayTypeActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.State;

/** E2-E3: other and stock-take inbound and outbound. */
public class StockInOutTest extends JobTestBase {
    /**
     * Action of the scanner broadcast that the screens react to; broadcast sends the code in its
     * "data" extra.
     */
    static final String SCAN = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";

    @Test
    public void otherInboundByKeywordRaisesTheStock() throws Exception {
        StorageActivity storage = open(way(1, R.id.ll_storage_og, "其他入库"), R.id.ll_manual_wt, StorageActivity.class);
        ((EditText) storage.findViewById(R.id.et_search_storage)).setText("JF000089");
        storage.findViewById(R.id.tv_search_storage).performClick();
        clickRow(storage, R.id.good_list_storage, "JF000089");
        assertEquals("牛奶250ml", text(storage, R.id.tv_good_name_storage));
        storage.findViewById(R.id.ll_stock_tack_storage).performClick();
        // The picker is started with the chosen goods' id as a string extra, "89" for JF000089.
        Intent pick = nextStarted(storage);
        assertEquals("89", pick.getStringExtra("goodsId"));
        OutGoingStockActivity picker = open(storage, pick, OutGoingStockActivity.class);
        clickRow(picker, R.id.selectArea_lv, "A区-01");
        // Handing the picker's result back is what makes the inbound screen load the position and
        // its quantity; without it the waits below never succeed.
        shadowOf(storage).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForText(storage, R.id.tv_sum_area_storage, "当前库位数量为20");
        assertEquals("库位：A区-01", text(storage, R.id.tv_stock_name_storage));
        // One tap raises the default count of 1 to 2, so the 20 held at A区-01 (area 12) become 22
        // after submitting.
        storage.findViewById(R.id.iv_add_storage).performClick();
        ((EditText) storage.findViewById(R.id.et_reason_storage)).setText("盘盈");
        succeed(storage, R.id.tv_submit_storage, "返回其他入库", "入库成功");
        assertEquals(22, stock(12, 89));
    }

    @Test
    public void stockTakeInboundByScansRaisesTheStock() throws Exception {
        WayTypeActivity way = way(2, R.id.ll_storage_og, "盘点入库");
        // The scanned barcode resolves to JF000089, the same goods as the keyword test.
        StorageActivity storage = scan(way, "6901234567893", StorageActivity.class);
        waitForText(storage, R.id.tv_jfcode_storage, "JF000089");
        storage.findViewById(R.id.ll_stock_tack_storage).performClick();
        Intent pick = nextStarted(storage);
        OutGoingStockActivity picker = open(storage, pick, OutGoingStockActivity.class);
        // A JSON code with id and number selects that position and closes the picker without a row
        // tap; area id 15 is the one stock(15, 89) reads back.
        broadcast("{\"id\":15,\"number\":\"C区-01\"}");
        assertTrue(picker.isFinishing());
        shadowOf(storage).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForText(storage, R.id.tv_sum_area_storage, "当前库位数量为8");
        ((EditText) storage.findViewById(R.id.tv_num_storage)).setText("5");
        succeed(storage, R.id.tv_submit_storage, "返回盘点入库", "入库成功");
        assertEquals(13, stock(15, 89));
    }

    @Test
    public void inboundChecksGoodsCountAndPosition() throws Exception {
        StorageActivity storage = open(way(1, R.id.ll_storage_og, "其他入库"), R.id.ll_manual_wt, StorageActivity.class);
        // Searching with an empty box stops at a toast and sends no lookup.
        storage.findViewById(R.id.tv_search_storage).performClick();
        assertEquals("请输入商品编码", ShadowToast.getTextOfLatestToast());
        ((EditText) storage.findViewById(R.id.et_search_storage)).setText("JF000090");
        storage.findViewById(R.id.tv_search_storage).performClick();
        clickRow(storage, R.id.good_list_storage, "JF000090");
        // Goods are chosen but no position is, so submitting is refused.
        storage.findViewById(R.id.tv_submit_storage).performClick();
        assertEquals("请选择库位", ShadowToast.getTextOfLatestToast());
        EditText count = storage.findViewById(R.id.tv_num_storage);
        count.setText("0");
        // Hiding the keyboard is what validates the typed count: 0 is refused and the field is
        // reset to 1.
        storage.keyBoardHide(0);
        assertEquals("入库数量必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        // The minus button cannot take the count below 1.
        storage.findViewById(R.id.iv_del_storage).performClick();
        assertEquals("1", count.getText().toString());
        // Eleven digits are beyond int range, so the field keeps its old value of 1.
        count.setText("99999999999");
        assertEquals("1", count.getText().toString());

        final OutGoingStockActivity picker = open(storage, R.id.ll_stock_tack_storage, OutGoingStockActivity.class);
        // Plain text is not a position code; only the JSON form is accepted.
        broadcast("A区-01");
        assertEquals("请扫描库位二维码", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索库位", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(R.id.et_search)).setText("B区");
        // Typing "B区" filters the list without tapping search; the wait ends once exactly 4
        // positions are listed.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) picker.findViewById(R.id.selectArea_lv)).getCount() == 4;
            }
        });
        clickRow(picker, R.id.selectArea_lv, "B区-01");
        // picker.getIntent() is the same intent the inbound screen started it with, so it can
        // stand in for a captured one.
        shadowOf(storage).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // JF000090 has no stock at B区-01, so its quantity reads 0.
        waitForText(storage, R.id.tv_sum_area_storage, "当前库位数量为0");

        // A barcode that matches no goods makes the screen toast and finish on its own.
        StorageActivity unknown = scan(way(2, R.id.ll_storage_og, "盘点入库"), "123", StorageActivity.class);
        waitUntil(finishing(unknown));
        assertEquals("未找到相关产品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherOutboundByKeywordLowersTheStock() throws Exception {
        OutStockActivity out = open(way(1, R.id.ll_out_og, "其他出库"), R.id.ll_manual_wt, OutStockActivity.class);
        ((EditText) out.findViewById(R.id.et_search_out)).setText("JF000088");
        out.findViewById(R.id.tv_search_out).performClick();
        View pop = tapRow(out, "A区-01");
        // Other outbound opens the count pop-up at 1.
        assertEquals("请输入要其他出库的数量", text(pop, R.id.tv_tip_value_out_pop));
        assertEquals("1", text(pop, R.id.tv_num_out_pop));
        pop.findViewById(R.id.iv_add_out_pop).performClick();
        // Two taps take the count from 1 to 3, so three leave area 12 and 27 remain.
        pop.findViewById(R.id.iv_add_out_pop).performClick();
        ((EditText) pop.findViewById(R.id.et_reason_out_pop)).setText("破损");
        succeed(out, pop, R.id.tv_submit_out_pop, "返回其他出库", "出库成功");
        assertEquals(27, stock(12, 88));
    }

    @Test
    public void stockTakeOutboundByScanLowersTheStock() throws Exception {
        OutStockActivity out = scan(way(2, R.id.ll_out_og, "盘点出库"), "6901234567892", OutStockActivity.class);
        View pop = tapRow(out, "B区-01");
        assertEquals("请输入实际盘点出库的数量", text(pop, R.id.tv_tip_value_out_pop));
        // Stock-take outbound starts its count at 0, unlike other outbound's 1.
        assertEquals("0", text(pop, R.id.tv_num_out_pop));
        ((EditText) pop.findViewById(R.id.tv_num_out_pop)).setText("4");
        succeed(out, pop, R.id.tv_submit_out_pop, "返回盘点出库", "出库成功");
        // Taking 4 leaves 8 at area 14, the position named B区-01.
        assertEquals(8, stock(14, 88));
    }

    @Test
    public void outboundChecksCodeCountAndStock() throws Exception {
        OutStockActivity out = open(way(1, R.id.ll_out_og, "其他出库"), R.id.ll_manual_wt, OutStockActivity.class);
        out.findViewById(R.id.tv_search_out).performClick();
        // An empty search is refused at once with a toast.
        assertEquals("请输入商品编码", ShadowToast.getTextOfLatestToast());
        EditText search = out.findViewById(R.id.et_search_out);
        search.setText("XX");
        out.findViewById(R.id.tv_search_out).performClick();
        // The not-found toast comes after the search answer, so it is waited for rather than
        // asserted at once.
        waitForToast("未找到该产品");
        search.setText("JF000091");
        out.findViewById(R.id.tv_search_out).performClick();
        View pop = tapRow(out, "B区-01");
        EditText count = pop.findViewById(R.id.tv_num_out_pop);
        // At 1 the minus button leaves the count unchanged.
        pop.findViewById(R.id.iv_del_out_pop).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("0");
        out.keyBoardHide(0);
        // As on the inbound screen, 0 is refused when the keyboard hides and the count falls back
        // to 1.
        assertEquals("出库数量必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        count.setText("99999999999");
        assertEquals("1", count.getText().toString());
        count.setText("11");
        pop.findViewById(R.id.tv_submit_out_pop).performClick();
        // 11 is more than the 10 held at area 14, so submitting is refused and the stock stays 10.
        waitForToast("库存不足");
        assertEquals(10, stock(14, 91));

        // Stock-take outbound treats an unknown barcode like inbound: toast, then the screen
        // finishes.
        OutStockActivity unknown = scan(way(2, R.id.ll_out_og, "盘点出库"), "123", OutStockActivity.class);
        waitUntil(finishing(unknown));
        assertEquals("未找到该产品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboundGoodsListKeepsItsPlaceWhenALoadFails() throws Exception {
        // Sixteen goods with codes JF300010 to JF300025, all matching the keyword "JF", so the
        // result spans more than one page.
        for (int i = 0; i < 16; i++) {
            State.Goods g = new State.Goods();
            g.id = 300 + i;
            g.jfcode = "JF3000" + (10 + i);
            g.barcode = "69300000000" + (10 + i);
            g.name = "入库测试" + i;
            Backend.state().goods.add(g);
        }
        StorageActivity storage = open(way(1, R.id.ll_storage_og, "其他入库"), R.id.ll_manual_wt, StorageActivity.class);
        ListView list = storage.findViewById(R.id.good_list_storage);
        ((EditText) storage.findViewById(R.id.et_search_storage)).setText("JF");
        storage.findViewById(R.id.tv_search_storage).performClick();
        waitForAnswers();
        // The first page shows 15 goods.
        assertEquals(15, rows(list));
        failMore(list, 8086, "/purchase1/showSomeGoods");
        loadMore(list);
        // With failMore set up on that path, the list must still reach 20 rows after loadMore,
        // keeping the first 15.
        assertEquals(20, rows(list));
        // A new search empties the list while it is still scrolling.
        storage.findViewById(R.id.tv_search_storage).performClick();
        list.scrollListBy(300);
        waitForAnswers();
        // Only the new first page of 15 remains once the answers are in.
        assertEquals(15, rows(list));
    }

    @Test
    public void areaPickerKeepsItsPlaceWhenALoadFails() throws Exception {
        // Sixteen extra areas without stock, enough for a second page of positions.
        addAreas(16, 0);
        StorageActivity storage = open(way(1, R.id.ll_storage_og, "其他入库"), R.id.ll_manual_wt, StorageActivity.class);
        OutGoingStockActivity picker = open(storage, R.id.ll_stock_tack_storage, OutGoingStockActivity.class);
        ListView list = picker.findViewById(R.id.selectArea_lv);
        waitForAnswers();
        // The position picker pages by 10.
        assertEquals(10, rows(list));
        failMore(list, 8086, "/purchase1/showArea");
        loadMore(list);
        assertEquals(20, rows(list));
        loadMore(list);
        // A further loadMore past the end leaves 20 rows, and the empty notice must stay hidden
        // while rows are shown.
        assertEquals(20, rows(list));
        assertEquals(View.GONE, picker.findViewById(R.id.ll_merchant_empty_not).getVisibility());
    }

    @Test
    public void outboundListKeepsItsPlaceWhenALoadFails() throws Exception {
        // Each new area holds 5 of goods 88, so the search for JF000088 lists more positions than
        // fit on one page.
        addAreas(16, 88);
        OutStockActivity out = open(way(1, R.id.ll_out_og, "其他出库"), R.id.ll_manual_wt, OutStockActivity.class);
        ListView list = out.findViewById(R.id.good_list_out_stock);
        ((EditText) out.findViewById(R.id.et_search_out)).setText("JF000088");
        out.findViewById(R.id.tv_search_out).performClick();
        waitForAnswers();
        // The outbound list pages by 10 positions.
        assertEquals(10, rows(list));
        failMore(list, 8086, "/purchase1/getGoodsRackInventory");
        loadMore(list);
        // After the failed and the next load the list shows 18 positions.
        assertEquals(18, rows(list));
        // A new search empties the list while it is still scrolling.
        out.findViewById(R.id.tv_search_out).performClick();
        list.scrollListBy(300);
        waitForAnswers();
        // The new search brings the list back to its first page of 10.
        assertEquals(10, rows(list));
    }

    /** Adds n areas that the supervisor keeps, each holding 5 of goodsId where that is not 0. */
    private static void addAreas(int n, int goodsId) {
        for (int i = 0; i < n; i++) {
            State.Area a = new State.Area();
            a.id = 100 + i;
            a.adminId = 1001;
            a.name = "D区-" + (10 + i);
            Backend.state().areas.add(a);
            if (goodsId != 0) {
                State.Stock st = new State.Stock();
                st.areaId = a.id;
                st.goodsId = goodsId;
                st.sum = 5;
                Backend.state().stock.add(st);
            }
        }
    }

    /** Logs in as the supervisor and goes main screen → OutGoingActivity(type) → WayTypeActivity by the given button. */
    static WayTypeActivity way(int type, int button, String title) throws Exception {
        final WarehouseMainFragment main = login(SUPERVISOR);
        // Navigation starts only after the app reports identity "1" for the logged-in user.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(App.getIdentify());
            }
        });
        // Type 1 opens the other-in/out menu; any other value opens the stock-take menu.
        OutGoingActivity menu = open(main, type == 1 ? R.id.ll_other_out_going : R.id.ll_inventory_out_going, OutGoingActivity.class);
        WayTypeActivity way = open(menu, button, WayTypeActivity.class);
        // The chosen button must start WayTypeActivity with the expected title extra.
        assertEquals(title, way.getIntent().getStringExtra("title"));
        return way;
    }

    /** Taps the button and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int button, Class<T> next) throws Exception {
        from.findViewById(button).performClick();
        return open(from, next);
    }

    /** Hands a code to the hardware scanner while the screen is in front and opens the screen it starts. */
    static <T extends Activity> T scan(Activity from, String code, Class<T> next) throws Exception {
        // The code is broadcast while from is the current screen, and the screen it starts is
        // opened.
        broadcast(code);
        return open(from, next);
    }


    static void broadcast(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SCAN).putExtra("data", code));
        // Running the main looper until idle lets registered receivers handle the broadcast before
        // this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the list to show a row with the text and taps it. */
    static void clickRow(Activity activity, int list, final String text) throws Exception {
        final ListView lv = activity.findViewById(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are populated again on each poll because the adapter fills only after the
                // asynchronous answer arrives.
                shadowOf(lv).populateItems();
                return shadowOf(lv).findIndexOfItemContainingText(text) >= 0;
            }
        });
        // If several rows contain the text, the first one is tapped.
        shadowOf(lv).clickFirstItemContainingText(text);
    }

    /** Taps the goods row of the position and returns the count pop-up. */
    static View tapRow(Activity out, String position) throws Exception {
        clickRow(out, R.id.good_list_out_stock, position);
        // The count pop-up is the application's latest PopupWindow, not a view of the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void succeed(Activity screen, int submit, String title, String tip) throws Exception {
        // The activity's whole window is the root in which the submit button is searched.
        succeed(screen, screen.getWindow().getDecorView(), submit, title, tip);
    }

    /** Submits, checks the success screen, taps its button and hands its result back: the screen closes. */
    static void succeed(Activity screen, View root, int submit, String title, String tip) throws Exception {
        root.findViewById(submit).performClick();
        Intent next = nextStarted(screen);
        SuccessActivity success = open(screen, next, SuccessActivity.class);
        assertEquals(title, text(success, R.id.title_center_txt));
        assertEquals(tip, text(success, R.id.tv_tip_success));
        success.findViewById(R.id.btn_success).performClick();
        // Returning the success screen's result is what makes the submitting screen close, as the
        // next assertion checks.
        shadowOf(screen).receiveResult(next, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    /**
     * The view must be a TextView, EditText included, or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returned without running so that waitUntil can poll it repeatedly.
     */
    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static int stock(int areaId, int goodsId) {
        // The first row for the pair wins; with none it returns 0, so a missing row reads the same
        // as zero stock.
        for (State.Stock s : Backend.state().stock) {
            if (s.areaId == areaId && s.goodsId == goodsId) {
                return s.sum;
            }
        }
        return 0;
    }
}
