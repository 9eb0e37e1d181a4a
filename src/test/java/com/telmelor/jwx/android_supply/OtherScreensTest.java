/*
 * Robolectric tests for screens started directly, each built with the extras it reads: help, the
 * equipment-module picker, the cashier login records, the banner and tab widgets, the
 * pull-to-refresh list wrapper, the printer test screen and the load test. Backend answers come
 * from the backend's shared State, which the tests seed or inspect directly. Outage switches a
 * port and path off and on again to make loads fail. StaffTest's drag and more helpers pull the
 * record list to refresh it or to load its next page.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.Atest;
import com.telmelor.jwx.android_supply.activity.DeviceTypeActivity;
import com.telmelor.jwx.android_supply.activity.FAQActivity;
import com.telmelor.jwx.android_supply.activity.SalersWorkRecordActivity;
import com.telmelor.jwx.android_supply.activity.aTestActivity;
import com.telmelor.jwx.android_supply.adapter.SaleListAdapter;
import com.telmelor.jwx.android_supply.domin.BaseInitData;
import com.telmelor.jwx.android_supply.domin.SalerBean;
import com.telmelor.jwx.android_supply.widget.BannerView;
import com.telmelor.jwx.android_supply.widget.EptyLayout;
import com.telmelor.jwx.android_supply.widget.MyPullToRefreshView;
import com.telmelor.jwx.android_supply.widget.TopTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.Outage;
import backend.State;

/** G3: the screens nothing starts, started with the extras they read. */
public class OtherScreensTest extends JobTestBase {

    /**
     * Format string for the encodeId extra, with one %s for the equipment key; it lists two
     * modules, type 1 first and type 2 second, in the order the picker shows them.
     */
    private static final String MODULES =
            "{\"obj\":{\"equipmentKey\":\"%s\",\"warehouse\":[{\"titel\":\"入库\",\"type\":1},{\"titel\":\"出库\",\"type\":2}]}}";

    @Test
    public void faqShowsHelpAndOpensSystemSettings() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals("帮助", text(faq, R.id.title_center_txt));
        assertTrue(text(faq, R.id.tv_faq).contains("相机权限"));
        assertEquals("系统设置", text(faq, R.id.title_right_txt));
        faq.findViewById(R.id.title_right).performClick();
        // The right title button opens the system's application settings list.
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(faq).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedModuleBindsTheEquipment() throws Exception {
        final DeviceTypeActivity device = openDevice("EQ-0001");
        RecyclerView modules = (RecyclerView) device.findViewById(R.id.rcv_type_list);
        assertEquals("出库", ((TextView) modules.getChildAt(1).findViewById(R.id.tv_type_title_dt)).getText().toString());
        // Tapping the second module binds with type 2, after which the screen finishes with
        // RESULT_OK.
        modules.getChildAt(1).findViewById(R.id.tv_type_title_dt).performClick();
        waitUntil(finished(device));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(device).getResultCode());
        // The first equipment record in State is the one bound, with the logged-in user and the
        // module type picked.
        State.Equipment bound = Backend.state().equipment.get(0);
        assertEquals(1001, bound.userId);
        assertEquals(2, bound.type);
    }

    @Test
    public void unknownEquipmentOrNoExtraClosesTheModuleScreen() throws Exception {
        // A key the backend has no equipment for is refused: the screen finishes cancelled and the
        // record keeps user id 0.
        DeviceTypeActivity device = openDevice("EQ-9999");
        ((RecyclerView) device.findViewById(R.id.rcv_type_list)).getChildAt(0)
                .findViewById(R.id.tv_type_title_dt).performClick();
        waitUntil(finished(device));
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(device).getResultCode());
        assertEquals(0, Backend.state().equipment.get(0).userId);

        // Without the encodeId extra the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(DeviceTypeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cashierRecordsShowByDateAndRefresh() throws Exception {
        login(SUPERVISOR);
        final SalersWorkRecordActivity records = Robolectric.buildActivity(SalersWorkRecordActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(records).size() == 7;
            }
        });
        // Item 1 is cut to its first six characters, leaving out its time; items 0 and 5 are not
        // checked.
        List<String> items = items(records);
        assertEquals(Arrays.asList("王主管 登录", "2018-03-02", "李分仓 登录 08:57", "2018-03-01", "李分仓 登录 08:59"),
                Arrays.asList(items.get(1).substring(0, 6), items.get(2), items.get(3), items.get(4), items.get(6)));
        List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("post >>");
        // Requests are logged under the post >> tag; the last one went to the cashier-log endpoint
        // on port 8081.
        assertTrue(posts.get(posts.size() - 1).msg.endsWith(":8081/ci/cashierController.do?getCashierLoginLogs"));

        // A log on a newer date, added after the first load, is seen only once the list is pulled
        // to refresh.
        addLog("2018-03-03", "10:00");
        StaffTest.drag((View) records.findViewById(R.id.sales_work_mptrv), 20, 400);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(records).size() != 7;
            }
        });
        // The refresh reloads from the top: the new date's header and its row come first, and the
        // total grows by two, from 7 to 9.
        assertEquals(Arrays.asList("2018-03-03", "赵分仓 登录 10:00"), items(records).subList(0, 2));
        assertEquals(9, items(records).size());
    }

    @Test
    public void cashierRecordsLoadTheNextPageUnderTheSameDate() throws Exception {
        final SalersWorkRecordActivity records = recordsWithASecondPage();
        MyPullToRefreshView list = (MyPullToRefreshView) records.findViewById(R.id.sales_work_mptrv);
        StaffTest.more(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(records).size() == 24;
            }
        });
        // The second page starts with a row, with no repeated header, for the date the first page
        // ended on, and the next date's header follows; 18 items become 24.
        assertEquals(Arrays.asList("赵分仓 登录 10:10", "2018-03-02"), items(records).subList(18, 20));
    }

    @Test
    public void cashierRecordsRetryAFailedPageOrRefresh() throws Exception {
        final SalersWorkRecordActivity records = recordsWithASecondPage();
        MyPullToRefreshView list = (MyPullToRefreshView) records.findViewById(R.id.sales_work_mptrv);
        // With the log endpoint down the next page fails, and footer status 0, as after a full
        // page in the list-wrapper test, leaves loading more possible.
        Outage.down(8081, "/ci/cashierController.do?getCashierLoginLogs");
        StaffTest.more(list);
        waitForAnswers();
        assertEquals(0, list.getFooterStatus());
        Outage.restore();
        // The retry after restoring gets the page the failed load missed.
        StaffTest.more(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(records).size() == 24;
            }
        });

        Outage.down(8081, "/ci/cashierController.do?getCashierLoginLogs");
        // Scrolling to the top and idling lets the drag below count as a pull to refresh.
        list.getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper();
        StaffTest.drag(list, 20, 400);
        waitForAnswers();
        // A failed refresh shows the error layout with its retry button.
        assertTrue(records.findViewById(R.id.buttonError).isShown());
        Outage.restore();
        // Retrying reloads only the first page, so 24 items drop back to 18 and the list shows
        // again.
        records.findViewById(R.id.buttonError).performClick();
        waitForAnswers();
        assertTrue(list.isShown());
        assertEquals(18, items(records).size());
    }

    @Test
    public void bannerAndTabsTakeASecondSetOfData() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the tabs are asserted; the banner part passes if swapping three images for two,
        // running ten seconds of looper time, then an empty list and clearScroll all complete
        // without throwing.
        BannerView banner = new BannerView(a);
        banner.init(new LinearLayout(a), R.drawable.xml_round_orange_grey_sel, 750, 300, 5000, null);
        a.setContentView(banner);
        banner.setDatas(Arrays.asList("file:///none/1.png", "file:///none/2.png", "file:///none/3.png"));
        layout(banner);
        banner.setDatas(Arrays.asList("file:///none/1.png", "file:///none/2.png"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        banner.setDatas(new ArrayList<String>());
        layout(banner);
        banner.clearScroll();

        TopTabView tabs = new TopTabView(a, null);
        tabs.addItemsView(Arrays.asList("入库"), Arrays.<Fragment>asList(new Fragment()));
        tabs.addItemsView(Arrays.asList("出库"), Arrays.<Fragment>asList(new Fragment()));
        // Both calls add to the same tab row, so a second call appends rather than replaces.
        assertEquals(2, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
    }

    @Test
    public void listWrapperKeepsItsPlaceAndAShortPageIsTheLast() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout parent = new LinearLayout(a);
        MyPullToRefreshView list = new MyPullToRefreshView(a);
        parent.addView(list);
        parent.addView(new TextView(a));
        EptyLayout empty = new EptyLayout(a, list, new BaseInitData() {
            @Override
            public void initData(Object obj) {
            }
        });
        // Wrapping the list puts the wrapper where the list was, as the parent's first child.
        assertEquals(list.getParent(), parent.getChildAt(0));

        SaleListAdapter adapter = new SaleListAdapter(a, new ArrayList<SalerBean>(), false);
        list.setAdapter(adapter);
        // down loads a first page of 10 with a page size of 10, and each up page is appended to
        // it.
        list.notifyDataSetChange("down", staff(10), adapter, empty, 10);
        list.notifyDataSetChange("up", staff(10), adapter, empty, 10);
        // A full page leaves footer status 0, so more may follow; a short page of 3 sets status 2,
        // marking the last page.
        assertEquals(0, list.getFooterStatus());
        list.notifyDataSetChange("up", staff(3), adapter, empty, 10);
        assertEquals(2, list.getFooterStatus());
        // 10 + 10 + 3 = 23 rows.
        assertEquals(23, adapter.getCount());
    }

    @Test
    public void testPrintPrintsTheOrdersPositions() throws Exception {
        login(SUPERVISOR);
        Atest atest = Robolectric.buildActivity(Atest.class).setup().get();
        atest.findViewById(R.id.multi_three).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("BuiltInPrinter").isEmpty();
            }
        });
        List<String> printed = new ArrayList<>();
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("BuiltInPrinter")) {
            if (!line.msg.isEmpty()) {
                // Each logged line is cut after its first "] " so only the printed text remains,
                // so "[x] abc" becomes "abc"; empty lines are skipped.
                printed.add(line.msg.substring(line.msg.indexOf("] ") + 2));
            }
        }
        // The first seven lines are the header lines and the first position's lines; index 7 is
        // not checked, and index 8 is the second position's goods name.
        assertEquals(Arrays.asList("#13800000001", "你好，世界", "*********************", "商品名称：矿泉水550ml",
                "拿货库区：A区-01", "飓风编码：JF000088", "出货数量：10"), printed.subList(0, 7));
        assertEquals("商品名称：牛奶250ml", printed.get(8));
        assertEquals(13, printed.size());
    }

    @Test
    public void loadTestSendsItsThousandRequests() throws Exception {
        aTestActivity test = Robolectric.buildActivity(aTestActivity.class).setup().get();
        test.findViewById(R.id.text_test).performClick();
        ShadowLooper.idleMainLooper();
        // The thousand requests are sent asynchronously, so the test polls every half second for
        // up to two minutes.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end; ) {
            Thread.sleep(500);
            if (Backend.state().returns.size() >= 1000) {
                break;
            }
        }
        // A last half-second wait lets any request beyond the thousandth arrive before the exact
        // count is checked.
        Thread.sleep(500);
        assertEquals(1000, Backend.state().returns.size());
        assertEquals("1000000", Backend.state().returns.get(999).username);
    }

    /** Logs in and opens the cashier records with 16 more log-ins on one day: 18 items, and a second page to load. */
    private static SalersWorkRecordActivity recordsWithASecondPage() throws Exception {
        // One log per minute, 10:10 to 10:25, all on one day.
        for (int i = 10; i < 26; i++) {
            addLog("2018-03-03", "10:" + i);
        }
        login(SUPERVISOR);
        final SalersWorkRecordActivity records = Robolectric.buildActivity(SalersWorkRecordActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(records).size() == 18;
            }
        });
        return records;
    }

    /**
     * Appends a login log for user 1003 straight to the backend State, so the next request for
     * logs returns it.
     */
    private static void addLog(String date, String time) {
        State.LoginLog log = new State.LoginLog();
        log.userId = 1003;
        log.name = "赵分仓";
        log.loginType = "登录";
        log.date = date;
        log.time = time;
        Backend.state().loginLogs.add(log);
    }

    /**
     * Measures and lays the view out at exactly 480 by 300 so that it has a size without waiting
     * for a layout pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 300);
    }

    /**
     * Empty beans; only their count matters to the list.
     */
    private static List<SalerBean> staff(int n) {
        List<SalerBean> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(new SalerBean());
        }
        return rows;
    }

    /** Logs in and, once the session key the binding request needs is there, opens the module screen. */
    private static DeviceTypeActivity openDevice(String key) throws Exception {
        login(SUPERVISOR);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSessionKey() != null;
            }
        });
        // The key fills MODULES as the equipment key.
        Intent intent = new Intent().putExtra("encodeId", String.format(MODULES, key));
        return Robolectric.buildActivity(DeviceTypeActivity.class, intent).setup().get();
    }

    /**
     * Lets waitUntil poll until the activity starts finishing.
     */
    private static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /** Each loaded item's texts, joined by spaces (headers show the date, rows name, type and time). */
    private static List<String> items(Activity a) {
        ListView lv = ((MyPullToRefreshView) a.findViewById(R.id.sales_work_mptrv)).getRefreshableView();
        List<String> items = new ArrayList<>();
        // The last adapter row is the footer and is left out.
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            // trim drops the space that texts adds after the last TextView.
            items.add(texts(lv.getAdapter().getView(i, null, lv)).trim());
        }
        return items;
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        String all = "";
        // Depth first in child order; each TextView adds its text and one space, and other views
        // add nothing, so a row with texts a, b and c gives "a b c ".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all += texts(((ViewGroup) v).getChildAt(i));
        }
        return all;
    }
}
