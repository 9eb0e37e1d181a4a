/*
 * Drives the staff screens under Robolectric. It checks deleting staff with a confirmation, the
 * pull-to-refresh list's paging, refresh and empty state, the branch manager being refused, and
 * adding staff with a photo. Helpers move the custom pull-to-refresh list with synthetic touch
 * drags and count rows from its adapter without the footer. They open each screen by building the
 * intent the previous one started. Tests change Backend.state().users directly to alter what the
 * server returns, and use Outage to take the staff-list endpoint down and test retrying.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.AddPresonnelActivity;
import com.telmelor.jwx.android_supply.activity.LoginActivity;
import com.telmelor.jwx.android_supply.activity.PersonnelManagementActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.widget.MyPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Outage;
import backend.State;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** G1: the staff list (refresh, more, empty page), deleting and adding staff. */
public class StaffTest extends JobTestBase {

    @Test
    public void supervisorDeletesStaffOnlyAfterConfirming() throws Exception {
        // The supervisor starts with two staff.
        final PersonnelManagementActivity staff = openStaff().get();
        assertEquals(Arrays.asList("李分仓", "赵分仓"), rowNames(staff));

        // The title button switches the list into delete mode and changes its label.
        staff.findViewById(R.id.title_right).performClick();
        assertEquals("完成", ((TextView) staff.findViewById(R.id.title_right_txt)).getText().toString());
        // Lets the list redraw with its delete icons before one is tapped.
        ShadowLooper.idleMainLooper();
        row(staff, 0).findViewById(R.id.iv_del_person).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) confirm.findViewById(R.id.util_dialog_button_a)).getText().toString());
        // Cancelling closes the dialog and must not open another one or remove a row.
        confirm.findViewById(R.id.util_dialog_button_a).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("李分仓", "赵分仓"), rowNames(staff));

        // Confirming removes the row, shows a toast, and leaves the supervisor and one staff in
        // the backend.
        deleteFirstRow(staff);
        assertEquals("该人员已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("赵分仓"), rowNames(staff));
        assertEquals(2, Backend.state().users.size());
    }

    @Test
    public void staffListRefreshesLoadsMoreAndEmptiesAfterTheLastDelete() throws Exception {
        // Twelve staff in all, so the first page of 10 is full and the footer offers more.
        addStaff(10);
        final PersonnelManagementActivity staff = openStaff().get();
        assertEquals(10, rows(staff));
        assertEquals("上拉加载更多", footer(staff));

        more(list(staff));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(staff) == 12;
            }
        });
        // The second page brings the last 2, so the footer says there is no more.
        assertEquals("没有更多了", footer(staff));

        // Indexes 3 to 12 are the ten staff just added, so the supervisor and the first two staff
        // remain.
        Backend.state().users.subList(3, 13).clear();
        // Scrolls to the top so a downward drag pulls to refresh instead of scrolling.
        list(staff).getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper();
        drag(list(staff), 20, 400);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(staff) == 2;
            }
        });

        staff.findViewById(R.id.title_right).performClick();
        ShadowLooper.idleMainLooper();
        deleteFirstRow(staff);
        deleteFirstRow(staff);
        // Deleting the last row shows the empty view.
        assertTrue(staff.findViewById(R.id.buttonEmpty).isShown());
    }

    @Test
    public void failedMoreOrRefreshCanBeRetried() throws Exception {
        addStaff(10);
        final PersonnelManagementActivity staff = openStaff().get();
        // With the staff-list endpoint down, load-more fails: the footer goes back to its idle
        // label and the 10 rows stay.
        Outage.down(8086, "/purchase2/warehouseUserRecord");
        more(list(staff));
        waitForAnswers();
        assertEquals("上拉加载更多", footer(staff));
        assertEquals(10, rows(staff));

        Outage.restore();
        more(list(staff));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(staff) == 12;
            }
        });

        // A failed refresh replaces the list with the error button; tapping it once the endpoint
        // is back reloads the first page of 10.
        Outage.down(8086, "/purchase2/warehouseUserRecord");
        list(staff).getRefreshableView().setSelection(0);
        ShadowLooper.idleMainLooper();
        drag(list(staff), 20, 400);
        waitForAnswers();
        assertTrue(staff.findViewById(R.id.buttonError).isShown());
        Outage.restore();
        staff.findViewById(R.id.buttonError).performClick();
        waitForAnswers();
        assertTrue(list(staff).isShown());
        assertEquals(10, rows(staff));
    }

    @Test
    public void branchManagerCannotOpenStaff() throws Exception {
        WarehouseMainFragment main = login(MANAGER);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app stores the role as "2" for a branch manager; the tap waits for it so the
                // refusal is based on the loaded role.
                return "2".equals(App.getIdentify());
            }
        });
        main.findViewById(R.id.personnel_management_ll).performClick();
        assertEquals("您不是仓库主管", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedStaffWithCroppedPhotoIsListedAndLogsInWithTheDefaultPassword() throws Exception {
        ActivityController<PersonnelManagementActivity> c = openStaff();
        final AddPresonnelActivity add = openAdd(c.get());
        pickPhoto(add);
        // Picking a photo starts a crop, which gets its result later.
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop hands back a 300 × 300 bitmap in the "data" extra.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        final File oss = new File(add.getFilesDir(), "oss/oss-bucket");
        // The cropped photo is uploaded into the local bucket folder under the app's files
        // directory.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return oss.exists() && count(oss) == 1;
            }
        });
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        Dialog tip = submit(add, "13900000009", "钱仓管");
        // The result dialog confirms the add, and pressing it closes the add screen.
        assertEquals("添加成功", text(tip, R.id.txt_message_dialog_content));
        assertEquals("确定", text(tip, R.id.util_dialog_button_b));
        tip.findViewById(R.id.util_dialog_button_b).performClick();
        assertTrue(add.isFinishing());
        // Index 3 follows the supervisor and the two staff; the new user belongs to supervisor
        // 1001.
        State.User added = Backend.state().users.get(3);
        assertEquals(1001, added.supervisorId);
        // The stored image URL, after the bucket prefix, names the uploaded file, and no second
        // upload was made.
        assertTrue(new File(oss, added.image.substring("http://oss-bucket.example/".length())).isFile());
        assertEquals(1, count(oss));

        // Pausing and resuming the staff screen reloads its list, which now ends with the new
        // person.
        c.pause().resume();
        final PersonnelManagementActivity staff = c.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(staff) == 3;
            }
        });
        assertEquals("钱仓管", rowNames(staff).get(2));

        // The new staff member logs in with the default password the app gave the account.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // typeLogin comes from the base class; the main screen starting means the login was
        // accepted.
        typeLogin(login, "13900000009", "DEFAULT_PASSWORD_PLACEHOLDER");
        assertEquals(WarehouseMainFragment.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void addChecksFieldsUploadsAnUncroppedPhotoOnSubmitAndReportsASubmitWithoutSession() throws Exception {
        AddPresonnelActivity add = openAdd(openStaff().get());
        // Each row is phone, name and the toast expected: empty phone, a 10-digit phone, a blank
        // name, and no photo yet.
        String[][] cases = {
                {"", "钱仓管", "请填写电话"},
                {"1390000000", "钱仓管", "手机号码输入有误"},
                {"13900000009", " ", "请填写姓名"},
                {"13900000009", "钱仓管", "请添加头像"},
        };
        for (String[] k : cases) {
            type(add, k[0], k[1]);
            assertEquals(k[2], ShadowToast.getTextOfLatestToast());
        }
        // None of these invalid submits adds a user.
        assertEquals(3, Backend.state().users.size());

        pickPhoto(add);
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        // A cancelled crop leaves the picked photo uncropped; it is uploaded when the form is
        // submitted.
        shadowOf(add).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // With no session key, the submit ends in a server error dialog.
        App.setSessionKey(null);
        Dialog tip = submit(add, "13900000009", "钱仓管");
        assertEquals("服务器异常", text(tip, R.id.txt_message_dialog_content));
        tip.findViewById(R.id.util_dialog_button_b).performClick();
        // Waits until the app has a session key again before the next submit.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSessionKey() != null;
            }
        });
        // Reusing the manager's phone is refused by the server, and no user is added.
        tip = submit(add, MANAGER, "钱仓管");
        assertEquals("该手机号已注册", text(tip, R.id.txt_message_dialog_content));
        assertEquals("知道了", text(tip, R.id.util_dialog_button_b));
        // The bucket holds one file across both submits.
        assertEquals(1, count(new File(add.getFilesDir(), "oss/oss-bucket")));
        assertEquals(3, Backend.state().users.size());
    }

    /** n more staff under the supervisor. */
    private static void addStaff(int n) {
        // Ids from 2000 and phones "1390000000" + i (11 digits for i below 10); role "2" as for
        // the other staff.
        for (int i = 0; i < n; i++) {
            State.User u = new State.User();
            u.userId = 2000 + i;
            u.supervisorId = 1001;
            u.username = "1390000000" + i;
            u.nickname = "仓管" + i;
            u.role = "2";
            Backend.state().users.add(u);
        }
    }

    /**
     * Waits for the supervisor role and a session key first, so tapping the staff entry opens the
     * screen instead of being refused.
     */
    private static ActivityController<PersonnelManagementActivity> openStaff() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(App.getIdentify()) && App.getSessionKey() != null;
            }
        });
        main.findViewById(R.id.personnel_management_ll).performClick();
        ActivityController<PersonnelManagementActivity> c =
                Robolectric.buildActivity(PersonnelManagementActivity.class, nextStarted(main)).setup();
        final PersonnelManagementActivity staff = c.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns once the first load has ended in either a shown list or the empty view.
                return list(staff).isShown() || staff.findViewById(R.id.buttonEmpty).isShown();
            }
        });
        return c;
    }

    private static AddPresonnelActivity openAdd(PersonnelManagementActivity staff) throws Exception {
        staff.findViewById(R.id.add_presonnel_ll).performClick();
        return Robolectric.buildActivity(AddPresonnelActivity.class, nextStarted(staff)).setup().get();
    }

    /** Picks a photo from the pictures folder through the app's picker and hands the result back. */
    private static void pickPhoto(AddPresonnelActivity add) throws Exception {
        // Writes an 800 × 600 PNG into the public pictures folder so the image picker has one
        // image to list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "face.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        add.findViewById(R.id.ll_uploadImage_img).performClick();
        Intent pick = nextStarted(add);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The picker's content root has the image list as its second child; its first item is the
        // photo just written.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView images = (ListView) root.getChildAt(1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(picker);
        // Hands the picker's result back to the add screen as onActivityResult would.
        shadowOf(add).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void type(AddPresonnelActivity add, String phone, String name) {
        ((EditText) add.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.user_name)).setText(name);
        add.findViewById(R.id.add_presonnel_ok).performClick();
    }

    /**
     * Waits for a dialog that has a title view, the app's result tip, and returns it.
     */
    private static Dialog submit(AddPresonnelActivity add, String phone, String name) throws Exception {
        type(add, phone, name);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.util_dialog_title) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Confirms with button b and waits for the row count to drop by one before the list is idled.
     */
    private static void deleteFirstRow(final PersonnelManagementActivity staff) throws Exception {
        final int before = rows(staff);
        row(staff, 0).findViewById(R.id.iv_del_person).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.util_dialog_button_b).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(staff) == before - 1;
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls up to the end of the list until it starts loading more. */
    static void more(MyPullToRefreshView list) {
        // Drags upward at most ten times, stopping once the footer status leaves 0 because a load
        // has begun.
        for (int i = 0; i < 10 && list.getFooterStatus() == 0; i++) {
            drag(list, 300, 20);
        }
    }

    /** A slow finger drag over the view, from fromY to toY, held still before it lifts. */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            // Moves in equal steps over the first nine events, reaches toY at the tenth, then
            // stays there for the rest; events are 50 ms apart and the lift comes at 1050 ms.
            float y = i >= 10 ? toY : fromY + (toY - fromY) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, 10, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    private static MyPullToRefreshView list(Activity a) {
        return (MyPullToRefreshView) a.findViewById(R.id.sale_magag_mptrv);
    }

    /** The rows loaded (the footer aside). */
    private static int rows(Activity a) {
        // The adapter counts the footer as its last item, hence the minus one.
        return list(a).getRefreshableView().getAdapter().getCount() - 1;
    }

    private static String footer(Activity a) {
        ListView lv = list(a).getRefreshableView();
        // Asks the adapter for the view at the footer's position, which is rows(a), and reads its
        // label.
        return ((TextView) lv.getAdapter().getView(rows(a), null, lv)).getText().toString();
    }

    private static View row(Activity a, int i) {
        // Index among the visible child views, not an adapter position.
        return list(a).getRefreshableView().getChildAt(i);
    }

    private static List<String> rowNames(Activity a) {
        ListView lv = list(a).getRefreshableView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Rows without a name view, such as the footer, are skipped.
            TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.sale_list_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static int count(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that does not exist, so it counts as 0; subfolders are
        // counted file by file.
        for (File f : files == null ? new File[0] : files) {
            n += f.isDirectory() ? count(f) : 1;
        }
        return n;
    }
}
