/*
 * Tests how the supervisor assigns inbound shipments and outbound orders to branch managers
 * through the dispatch tabs, the manager, area and area-manager pick screens and the area list.
 * Each assignment is checked by the dialog text, by the managerId in Backend.state(), and where
 * the test logs in as the new manager, by the row on that manager's screen. Paging tests first
 * grow the state with JSON copies of a known shipment or order, or with new staff and areas. They
 * then make the next-page request fail before letting it load. Private helpers find rows by
 * visible text in the view tree, tap the dialog buttons and read printer log lines.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.AreaManageActivity;
import com.telmelor.jwx.android_supply.activity.SelectAreaActivity;
import com.telmelor.jwx.android_supply.activity.SelectAreaManageActivity;
import com.telmelor.jwx.android_supply.activity.SelectAreaNameActivity;
import com.telmelor.jwx.android_supply.activity.SupperVisonActivity;
import com.telmelor.jwx.android_supply.fragment.InSupperVisonFragment;
import com.telmelor.jwx.android_supply.fragment.OutSupperVisonFragment;
import com.telmelor.jwx.android_supply.fragment.SupperVisonFragment;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.State;

/** D1-D2: the supervisor's dispatch and assignment screens. */
public class DispatchTest extends JobTestBase {
    /**
     * Used only to deep-copy state rows through a JSON round trip.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void supervisorDispatchesAShipmentToAManager() throws Exception {
        ActivityController<SupperVisonFragment> dispatch = openDispatch();
        // Tapping a shipment opens the manager picker with the tab's name as type and the
        // shipment's order type 4.
        clickRow(dispatch.get(), "RK2018030100004");
        Intent pick = nextStarted(dispatch.get());
        assertEquals("InSupperVisonFragment", pick.getStringExtra("type"));
        assertEquals("4", pick.getStringExtra("orderType"));
        SelectAreaNameActivity names = Robolectric.buildActivity(SelectAreaNameActivity.class, pick).setup().get();
        clickRow(names, "李分仓");
        assertEquals("你选择了管理员名字为：李分仓", dialogText());
        confirmAndWaitFor("单号分配成功！");
        // button_b on the success dialog closes the picker.
        tapDialogButton(R.id.util_dialog_button_b);
        assertTrue(names.isFinishing());

        // After a pause and resume, the assigned shipment must drop out of the dispatch list.
        dispatch.pause().resume();
        waitUntil(() -> search(dispatch.get(), "RK2018030100004") == null);
        // Logs out first so the manager's own login shows the shipment on their main screen.
        App.logout();
        find(login(MANAGER), "RK2018030100004");
    }

    @Test
    public void supervisorDispatchesAnOutboundOrderToAManager() throws Exception {
        SupperVisonFragment dispatch = openDispatch().get();
        clickRow(dispatch, "CK2018030100004");
        Intent pick = nextStarted(dispatch);
        assertEquals("OutSupperVisonFragment", pick.getStringExtra("type"));
        SelectAreaNameActivity names = Robolectric.buildActivity(SelectAreaNameActivity.class, pick).setup().get();
        clickRow(names, "赵分仓");
        confirmAndWaitFor("单号分配成功！");

        App.logout();
        // The third seeded account must see the order on its main screen.
        find(login("13800000003"), "CK2018030100004");
    }

    @Test
    public void managerPickCanBeRedoneAndAStartedShipmentOrShippedOrderIsRefused() throws Exception {
        loginSupervisor();
        SelectAreaNameActivity names = pickManager("RK2018030100002", "InSupperVisonFragment");
        clickRow(names, "李分仓");
        // In this picker button_a cancels: the dialog closes and nothing is sent.
        tapDialogButton(R.id.util_dialog_button_a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        clickRow(names, "李分仓");
        // This pick is confirmed, but the back end refuses the shipment because it has started, so
        // it stays with user 1001, the supervisor.
        confirmAndWaitFor("单号分配失败，请重新分配");
        assertEquals(1001, managerOf("RK2018030100002"));

        // An order that has already shipped is refused the same way.
        clickRow(pickManager("CK2018030100003", "OutSupperVisonFragment"), "赵分仓");
        confirmAndWaitFor("单号分配失败，请重新分配");
        assertEquals(1001, managerOf("CK2018030100003"));
    }

    @Test
    public void shipmentIsAssignedToTheManagerPickedInTheAreaList() throws Exception {
        loginSupervisor();
        SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class,
                new Intent().putExtra("shipmentId", "RK2018030100004")).setup().get();
        find(areas, "王主管");
        // Three area rows. A tap toasts the area id 14 and the dialog names the area and its
        // manager.
        assertEquals(3, rows(areas));
        clickRow(areas, "赵分仓");
        assertEquals("14", ShadowToast.getTextOfLatestToast());
        assertEquals("你选择了B区-01库区，管理员名字为：赵分仓", dialogText());
        tapDialogButton(R.id.util_dialog_button_a);
        // Here button_a confirms, unlike the manager picker's dialog, where it cancels.
        waitForDialog("已成功分配");
        assertEquals(1003, managerOf("RK2018030100004"));
    }

    @Test
    public void shipmentGoesByAreaWithoutTheWarehouseFlagOrToMe() throws Exception {
        loginSupervisor();
        SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class,
                new Intent().putExtra("shipmentId", "RK2018030100004")).setup().get();
        clickRow(areas, "李分仓");
        // Clearing the state flag between the tap and the confirm sends the shipment by area, to
        // that area's manager 1002.
        areas.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putBoolean("state", false).commit();
        tapDialogButton(R.id.util_dialog_button_a);
        waitForDialog("已成功分配");
        assertEquals(1002, managerOf("RK2018030100004"));
        tapDialogButton(R.id.util_dialog_button_b);

        areas = Robolectric.buildActivity(SelectAreaActivity.class,
                new Intent().putExtra("shipmentId", "RK2018030100004")).setup().get();
        // to_mine assigns to the logged-in supervisor, 1001, with no confirm dialog.
        areas.findViewById(R.id.to_mine).performClick();
        waitForDialog("已成功分配");
        assertEquals(1001, managerOf("RK2018030100004"));
    }

    @Test
    public void outboundOrderIsAssignedAndItsPickListPrinted() throws Exception {
        loginSupervisor();
        SelectAreaManageActivity managers = Robolectric.buildActivity(SelectAreaManageActivity.class,
                new Intent().putExtra("shipmentId", "CK2018030100004")).setup().get();
        clickRow(managers, "李分仓");
        assertEquals("12", ShadowToast.getTextOfLatestToast());
        // In this dialog the area slot holds the manager's account number.
        assertEquals("你选择了13800000002库区，管理员名字为：李分仓", dialogText());
        tapDialogButton(R.id.util_dialog_button_a);
        waitForDialog("单号分配成功！");
        tapDialogButton(R.id.util_dialog_button_b);
        assertTrue(managers.isFinishing());
        // Waits for nine BuiltInPrinter log lines, one per printed line, each tagged with
        // alignment, size and bold. The first is the supervisor's account as a large heading.
        List<String> printed = printed(9);
        assertEquals("[align=1 size=45.0 bold] #" + SUPERVISOR, printed.get(0));
        assertTrue(printed.contains("[align=0 size=25.0 bold] 商品名称：矿泉水550ml"));
        assertTrue(printed.contains("[align=0 size=25.0 bold] 拿货库区：B区-01"));
        assertTrue(printed.contains("[align=0 size=35.0] 出货数量：3"));
        assertEquals(1002, managerOf("CK2018030100004"));
    }

    @Test
    public void outboundOrderGoesToMeAndADoneOrderIsRefused() throws Exception {
        loginSupervisor();
        SelectAreaManageActivity managers = Robolectric.buildActivity(SelectAreaManageActivity.class,
                new Intent().putExtra("shipmentId", "CK2018030100004")).setup().get();
        // Unlike the area list's to_mine, this one asks for confirmation first.
        managers.findViewById(R.id.to_mine).performClick();
        assertEquals("你选择将订单分配给自己", dialogText());
        tapDialogButton(R.id.util_dialog_button_a);
        waitForDialog("单号分配成功！");
        assertEquals(1001, managerOf("CK2018030100004"));

        managers = Robolectric.buildActivity(SelectAreaManageActivity.class,
                new Intent().putExtra("shipmentId", "CK2018030100003")).setup().get();
        clickRow(managers, "赵分仓");
        tapDialogButton(R.id.util_dialog_button_a);
        waitForDialog("单号分配失败，请重新分配");
        assertEquals(1001, managerOf("CK2018030100003"));
    }

    @Test
    public void areasAreListedAndSearched() throws Exception {
        loginSupervisor();
        AreaManageActivity areas = Robolectric.buildActivity(AreaManageActivity.class).setup().get();
        find(areas, "C区-01");
        // Four areas are listed, and an empty search only toasts.
        assertEquals(4, rows(areas));
        areas.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) areas.findViewById(R.id.et_search)).setText("B区");
        // No search tap follows the typing, so filtering follows the text: B区 leaves one row.
        waitUntil(() -> rows(areas) == 1);
        find(areas, "B区-01");
    }

    @Test
    public void olderDispatchListAssignsAShipment() throws Exception {
        loginSupervisor();
        SupperVisonActivity list = Robolectric.buildActivity(SupperVisonActivity.class).setup().get();
        clickRow(list, "RK2018030100004");
        // The older list toasts the shipment id on tap.
        assertEquals("RK2018030100004", ShadowToast.getTextOfLatestToast());
        SelectAreaNameActivity names = Robolectric.buildActivity(SelectAreaNameActivity.class, nextStarted(list)).setup().get();
        clickRow(names, "赵分仓");
        confirmAndWaitFor("单号分配成功！");
        assertEquals(1003, managerOf("RK2018030100004"));
    }

    @Test
    public void dispatchListsLoadMoreAfterFailedLoads() throws Exception {
        // With 19 copies of each, both tabs reach 20 rows once the next page loads.
        copyShipments(19);
        copyOrders(19);
        SupperVisonFragment dispatch = openDispatch().get();
        // These endpoints succeed with code "0"; the manager picker below uses "1".
        loadMoreFailsThenLoads(listOf(dispatch, InSupperVisonFragment.class), "/purchase1/showShipments", "0", 20);
        loadMoreFailsThenLoads(listOf(dispatch, OutSupperVisonFragment.class), "/outWarehouse/showOrders", "0", 20);
    }

    @Test
    public void olderDispatchListLoadsMoreAfterFailedLoads() throws Exception {
        loginSupervisor();
        copyShipments(19);
        SupperVisonActivity list = Robolectric.buildActivity(SupperVisonActivity.class).setup().get();
        loadMoreFailsThenLoads((ListView) list.findViewById(R.id.supper_vison_lv), "/purchase1/showShipments", "0", 20);
    }

    @Test
    public void areaListShowsTheEmptyViewOnlyWithoutRowsAndLoadsMoreAfterFailedLoads() throws Exception {
        loginSupervisor();
        Backend.state().areas.clear();
        SelectAreaActivity areas = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        View empty = areas.findViewById(R.id.ll_merchant_empty_not);
        // With no areas, the empty view must appear.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        addStaffWithAreas(20);
        areas = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        ListView list = areas.findViewById(R.id.selectArea_lv);
        loadMoreFailsThenLoads(list, "/purchase1/showArea", "0", 20);
        View footer = footer(list);
        footer.performClick();
        // Once all 20 rows are loaded, another footer tap hides the footer, and the count and the
        // hidden empty view stay unchanged.
        waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(20, rows(list));
        assertEquals(View.GONE, areas.findViewById(R.id.ll_merchant_empty_not).getVisibility());
    }

    @Test
    public void outboundManagerListShowsTheEmptyViewOnlyWithoutRowsAndLoadsMoreAfterFailedLoads() throws Exception {
        loginSupervisor();
        // Removing every user under supervisor 1001 leaves this list empty.
        Backend.state().users.removeIf(u -> u.supervisorId == 1001);
        SelectAreaManageActivity managers = Robolectric.buildActivity(SelectAreaManageActivity.class).setup().get();
        View empty = managers.findViewById(R.id.ll_merchant_empty_not);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        addStaffWithAreas(20);
        managers = Robolectric.buildActivity(SelectAreaManageActivity.class).setup().get();
        ListView list = managers.findViewById(R.id.selectArea_lv);
        loadMoreFailsThenLoads(list, "/outWarehouse/showSubManagers", "0", 20);
        View footer = footer(list);
        footer.performClick();
        waitUntil(() -> footer.getVisibility() == View.GONE);
        assertEquals(20, rows(list));
        assertEquals(View.GONE, managers.findViewById(R.id.ll_merchant_empty_not).getVisibility());
    }

    @Test
    public void managerPickListLoadsMoreAfterFailedLoads() throws Exception {
        loginSupervisor();
        addStaffWithAreas(28);
        SelectAreaNameActivity names = pickManager("RK2018030100004", "InSupperVisonFragment");
        // The 28 added staff bring this list to 30 rows once the next page loads.
        loadMoreFailsThenLoads((ListView) names.findViewById(R.id.selectArea_lv), "/purchase1/showWarehouseManagers", "1", 30);
    }

    @Test
    public void areaManagementLoadsMoreAfterFailedLoads() throws Exception {
        loginSupervisor();
        Backend.state().areas.clear();
        addStaffWithAreas(20);
        AreaManageActivity areas = Robolectric.buildActivity(AreaManageActivity.class).setup().get();
        loadMoreFailsThenLoads((ListView) areas.findViewById(R.id.selectArea_lv), "/purchase1/showArea", "0", 20);
    }

    // ---- helpers

    /**
     * Taps the list's load-more footer while the endpoint is down, answers another code, and
     * answers the success code without a body: each time the footer is back and the rows are
     * unchanged. Then, with the endpoint back, the next page is loaded.
     */
    private static void loadMoreFailsThenLoads(ListView list, String path, String ok, int rowsAfter) throws Exception {
        TextView footer = footer(list);
        // Waits for the first page's footer and for pending answers before any failure is set up.
        waitUntil(() -> footer.getVisibility() == View.VISIBLE);
        waitForAnswers();
        // The failing code is "1" when success is "0" and "0" otherwise, so it never equals the
        // success code.
        failMore(list, 8086, path, "0".equals(ok) ? "1" : "0", ok);
        footer.performClick();
        waitUntil(() -> rows(list) == rowsAfter);
    }

    /** The list of the dispatch screen's tab. */
    private static ListView listOf(SupperVisonFragment dispatch, Class<? extends Fragment> tab) {
        // Finds the tab by fragment class and fails with the class name when no such tab is
        // attached.
        for (Fragment f : dispatch.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.supper_vison_lv);
            }
        }
        throw new AssertionError(tab.getName());
    }

    /** Adds n shipments to dispatch, like RK2018030100004. */
    private static void copyShipments(int n) {
        State s = Backend.state();
        // Index 3 is asserted to be RK2018030100004, so a changed seed fails here instead of
        // copying the wrong row.
        State.Shipment from = s.shipments.get(3);
        assertEquals("RK2018030100004", from.shipmentId);
        for (int i = 0; i < n; i++) {
            State.Shipment c = GSON.fromJson(GSON.toJson(from), State.Shipment.class);
            // Only the id changes, so copies keep the source's state and type. For n = 19 the ids
            // run from RK20990101100 to RK20990101118.
            c.shipmentId = "RK20990101" + (100 + i);
            s.shipments.add(c);
        }
    }

    /** Adds n outbound orders to dispatch, like CK2018030100004. */
    private static void copyOrders(int n) {
        State s = Backend.state();
        State.Order from = s.orders.get(3);
        assertEquals("CK2018030100004", from.order_id);
        for (int i = 0; i < n; i++) {
            State.Order c = GSON.fromJson(GSON.toJson(from), State.Order.class);
            // Orders also need distinct numeric ids, 900 upward.
            c.id = 900 + i;
            c.order_id = "CK20990101" + (100 + i);
            s.orders.add(c);
        }
    }

    /** Adds n branch managers under the supervisor, each the admin of a new area. */
    private static void addStaffWithAreas(int n) {
        State s = Backend.state();
        for (int i = 0; i < n; i++) {
            State.User u = new State.User();
            u.userId = 2000 + i;
            u.supervisorId = 1001;
            // For i = 0 the account is 13900010000, the area D区-10 with id 200, and the user id
            // 2000.
            u.username = u.mobile = "139000" + (10000 + i);
            u.nickname = "分仓" + i;
            u.role = "2";
            s.users.add(u);
            State.Area a = new State.Area();
            a.id = 200 + i;
            a.adminId = u.userId;
            a.name = "D区-" + (10 + i);
            s.areas.add(a);
        }
    }


    private static WarehouseMainFragment loginSupervisor() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // Waits until the identity reads 1 before opening screens that depend on it.
        waitUntil(() -> "1".equals(App.getIdentify()));
        return main;
    }

    private static ActivityController<SupperVisonFragment> openDispatch() throws Exception {
        WarehouseMainFragment main = loginSupervisor();
        main.findViewById(R.id.ll_supervisor).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SupperVisonFragment.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SupperVisonFragment.class, intent).setup();
    }

    private static SelectAreaNameActivity pickManager(String id, String type) {
        Intent intent = new Intent().putExtra("shipmentId", id).putExtra("type", type);
        return Robolectric.buildActivity(SelectAreaNameActivity.class, intent).setup().get();
    }

    /** The user a shipment or outbound order is assigned to, from the back end's state. */
    private static int managerOf(String id) {
        for (State.Shipment s : Backend.state().shipments) {
            if (s.shipmentId.equals(id)) {
                return s.managerId;
            }
        }
        for (State.Order o : Backend.state().orders) {
            if (o.order_id.equals(id)) {
                return o.managerId;
            }
        }
        return 0;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, so waitForDialog keeps waiting instead of
        // reading a closed dialog.
        return d == null || !d.isShowing() ? null
                : ((TextView) d.findViewById(R.id.txt_message_dialog_content)).getText().toString();
    }

    private static void tapDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void waitForDialog(final String text) throws Exception {
        waitUntil(() -> text.equals(dialogText()));
    }

    /** Taps 确认选择 (the right button) of the manager dialog and waits for the result dialog. */
    private static void confirmAndWaitFor(String text) throws Exception {
        tapDialogButton(R.id.util_dialog_button_b);
        waitForDialog(text);
    }

    private static List<String> printed(final int lines) throws Exception {
        final List<String> out = new ArrayList<>();
        waitUntil(() -> {
            // Rebuilt on each poll, so lines are never counted twice; the poll ends once at least
            // the requested number are logged.
            out.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BuiltInPrinter")) {
                out.add(item.msg);
            }
            return out.size() >= lines;
        });
        return out;
    }

    private static int rows(Activity activity) {
        return rows((ListView) activity.findViewById(R.id.selectArea_lv));
    }

    /** Waits for a list row showing text and returns that text view. */
    private static TextView find(final Activity activity, final String text) throws Exception {
        // The one-element array lets the lambda hand out the view it found.
        final TextView[] found = new TextView[1];
        waitUntil(() -> (found[0] = search(activity, text)) != null);
        return found[0];
    }

    private static TextView search(Activity activity, String text) {
        return search(activity.getWindow().getDecorView(), text);
    }

    private static TextView search(View v, String text) {
        // Depth-first, and the first match wins. Only shown views whose whole text equals the
        // target match.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = search(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps the list row that shows text. */
    private static void clickRow(Activity activity, String text) throws Exception {
        View row = find(activity, text);
        // Walks up from the text view to the ListView's direct child, the row, whose position the
        // list can report.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // Clicks through the list with the adapter's item id, as a real tap would, so the list's
        // item-click listener runs.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
