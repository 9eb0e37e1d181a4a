/*
 * Opens the training material lists by type from the supervisor's main screen and checks titles,
 * row contents, paging through the list footer, failed page loads and the empty notice. open walks
 * main screen, MyTrainingActivity, TrainingDetailActivity, building each screen from the intent
 * the previous one started, and waits for the expected row count. Rows are counted from the
 * ListView minus its two headers and footer. The backend's training list and Outage are changed
 * before a screen opens so that its loads see the changed data or failures.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.jwx.android_supply.activity.MyTrainingActivity;
import com.telmelor.jwx.android_supply.activity.TrainingDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Outage;
import backend.State;

/** G2: training material by type, paging, opening a row. */
public class TrainingTest extends JobTestBase {

    @Test
    public void documentRowOpensItsUrl() throws Exception {
        // Registering a resolvable handler for http view intents makes the app find a browser; the
        // last test relies on none being registered.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        TrainingDetailActivity docs = open(R.id.ll_document, 2);
        assertEquals("文档资源", ((TextView) docs.findViewById(R.id.title_center_txt)).getText().toString());
        // Child 2 is the first data row, after the two headers.
        View row = list(docs).getChildAt(2);
        assertEquals("入库操作手册", ((TextView) row.findViewById(R.id.tv_message_name)).getText().toString());
        // The time is expected in the device's default time zone, formatted as the app shows it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1519894800000L)),
                ((TextView) row.findViewById(R.id.tv_message_time)).getText().toString());

        row.findViewById(R.id.system_message_list).performClick();
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://files.example/training/inbound.pdf", view.getDataString());
    }

    @Test
    public void moreLoadsTheNextPageOfTheType() throws Exception {
        // Ten added videos plus what the backend already holds give a first page of 10 and one
        // more row on the next page.
        addVideos(10);
        final TrainingDetailActivity videos = open(R.id.ll_video, 10);
        assertEquals("视频培训", ((TextView) videos.findViewById(R.id.title_center_txt)).getText().toString());
        TextView more = (TextView) videos.findViewById(R.id.util_list_footer_text);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Drags up to ten times, stopping as soon as the footer shows the loading text.
        for (int i = 0; i < 10 && !"正在加载...".equals(more.getText().toString()); i++) {
            StaffTest.drag(list(videos), 300, 20);
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(videos) == 11;
            }
        });
        // With nothing left to load the footer hides.
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void failedMoreKeepsThePageAndCanBeTriedAgain() throws Exception {
        addVideos(10);
        final TrainingDetailActivity videos = open(R.id.ll_video, 10);
        TextView more = (TextView) videos.findViewById(R.id.util_list_footer_text);
        // First failure: the service is down; the footer must return to its idle label and a toast
        // reports it.
        Outage.down(8084, "/usertraining/getTra.do");
        more.performClick();
        waitForAnswers();
        assertEquals("加载更多", more.getText().toString());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        // Second failure: the call answers but is refused; the page of 10 stays unchanged.
        Outage.refuse(8084, "/usertraining/getTra.do", "0");
        more.performClick();
        waitForAnswers();
        assertEquals("加载更多", more.getText().toString());
        assertEquals(10, rows(videos));

        // Once restored, the same footer tap loads the eleventh row, so a failed page can be tried
        // again.
        Outage.restore();
        more.performClick();
        waitFor(videos, 11);
    }

    @Test
    public void emptyTypeShowsTheNoticeAndNoBrowserIsToldOf() throws Exception {
        // Removing this entry leaves the ppt type with no rows.
        Backend.state().training.remove(3);
        TrainingDetailActivity ppt = open(R.id.ll_ppt, 0);
        assertEquals(View.VISIBLE, ppt.findViewById(R.id.ll_system_message_not).getVisibility());

        // Type "1" is built directly, with no browser handler registered in this test.
        TrainingDetailActivity docs = Robolectric.buildActivity(TrainingDetailActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        waitFor(docs, 2);
        list(docs).getChildAt(2).findViewById(R.id.system_message_list).performClick();
        // Tapping a row with no browser to open it shows a toast instead of starting an activity.
        assertEquals("找不到可使用浏览器!", ShadowToast.getTextOfLatestToast());
    }

    private static void addVideos(int n) {
        for (int i = 0; i < n; i++) {
            State.Training t = new State.Training();
            t.type = "2";
            t.name = "演示" + i;
            t.createTime = 1520000000000L;
            t.url = "http://files.example/training/" + i + ".mp4";
            Backend.state().training.add(t);
        }
    }

    /** Logs in, opens 我的培训 from the main screen, taps the type and waits for its rows. */
    private static TrainingDetailActivity open(int typeRow, int rows) throws Exception {
        com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment main = login(SUPERVISOR);
        main.findViewById(R.id.my_training_ll).performClick();
        MyTrainingActivity training = Robolectric.buildActivity(MyTrainingActivity.class, nextStarted(main)).setup().get();
        training.findViewById(typeRow).performClick();
        TrainingDetailActivity detail = Robolectric.buildActivity(TrainingDetailActivity.class,
                nextStarted(training)).setup().get();
        waitFor(detail, rows);
        return detail;
    }

    private static void waitFor(final TrainingDetailActivity detail, final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Zero rows alone also holds before loading ends, so an empty type must also show
                // its notice.
                return rows(detail) == rows && (rows > 0 || detail.findViewById(R.id.ll_system_message_not).isShown());
            }
        });
    }

    private static ListView list(TrainingDetailActivity a) {
        return (ListView) a.findViewById(R.id.my_comment);
    }

    /** The data rows (two headers and the footer aside). */
    private static int rows(TrainingDetailActivity a) {
        return list(a).getCount() - 3;
    }
}
