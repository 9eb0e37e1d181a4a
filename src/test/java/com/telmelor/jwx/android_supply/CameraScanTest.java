/*
 * Tests the camera scan screen by drawing a barcode or QR code with ZXing into a preview-sized
 * frame and passing it to the shadow camera's preview callback. The activity's private camera
 * field is read by reflection to get the preview size and the camera. Each test then checks where
 * the decoded code went. It goes either to an activity started with extras chosen by the toType
 * extra, or back as a result to the order detail screen that started the scan for a result. Camera
 * permission is granted before every test.
 */
package com.telmelor.jwx.android_supply;

import static com.telmelor.jwx.android_supply.StockInOutTest.finishing;
import static com.telmelor.jwx.android_supply.StockInOutTest.waitForText;
import static com.telmelor.jwx.android_supply.StockInOutTest.waitForToast;
import static com.telmelor.jwx.android_supply.StockInOutTest.way;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telmelor.jwx.android_supply.activity.OutStockActivity;
import com.telmelor.jwx.android_supply.activity.OutWarehouseOrderDetailsActivity;
import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowGoodActivity;
import com.telmelor.jwx.android_supply.activity.StorageActivity;
import com.telmelor.jwx.android_supply.activity.WarehouseOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** E4: the camera scan screen decodes preview frames and hands the code on to its caller. */
public class CameraScanTest extends JobTestBase {
    /**
     * Area QR payload with id 12. Tests compare against this exact instance by reference to pick
     * QR_CODE and the expected id.
     */
    static final String AREA_QR = "{\"id\":12,\"number\":\"A区-01\"}";

    @Before
    public void allowCamera() {
        // Granted on the application so every capture screen built in a test can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void cameraScanOpensTheScannedGoodsForOtherInbound() throws Exception {
        MipcaActivityCapture capture = StockInOutTest.open(way(1, R.id.ll_storage_og, "其他入库"), R.id.ll_scanning_wt, MipcaActivityCapture.class);
        show(capture, "6901234567893", BarcodeFormat.CODE_128);
        assertTrue(capture.isFinishing());
        // A decode finishes the capture and starts StorageActivity with type 4, whose goods name
        // is then filled in from the back end.
        StorageActivity storage = open(capture, shadowOf(capture).getNextStartedActivity(), StorageActivity.class);
        assertEquals(4, storage.getIntent().getIntExtra("type", 0));
        waitForText(storage, R.id.tv_good_name_storage, "牛奶250ml");
    }

    @Test
    public void eachCallerGetsTheCodeItsWay() throws Exception {
        // Each row holds toType, code and expected screen, then either the string extra holding
        // the code or an expected int for the type extra. The row length picks which check runs.
        Object[][] cases = {
                {"search_goods_img", "6901234567892", ShowGoodActivity.class, "resultString"},
                {"initialization_management_ll", "6901234567892", ShowGoodActivity.class, "resultString"},
                {"search_goods_img", AREA_QR, ShowAreaGoodsActivity.class, "area_id"},
                {"inventory", "6901234567892", StorageActivity.class, "type", 2},
                {"counting_out", "6901234567892", OutStockActivity.class, "type", 3},
                {"other_outbound", "6901234567892", OutStockActivity.class, "type", 4},
        };
        for (Object[] c : cases) {
            MipcaActivityCapture capture = capture(new Intent().putExtra("toType", (String) c[0]));
            // The reference compare with AREA_QR picks QR_CODE for the area payload and CODE_128
            // for every barcode.
            show(capture, (String) c[1], c[1] == AREA_QR ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128);
            Intent next = shadowOf(capture).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            if (c.length == 4) {
                // For the area QR the extra carries only the id, 12 as a string, not the whole
                // payload.
                assertEquals(c[1] == AREA_QR ? "12" : c[1], next.getStringExtra((String) c[3]));
            } else {
                assertEquals(c[4], next.getIntExtra("type", 0));
                assertEquals(c[1], next.getStringExtra("barcode"));
            }
            // Screens given resultString also get the caller's toType back.
            if (next.hasExtra("resultString")) {
                assertEquals(c[0], next.getStringExtra("toType"));
            }
        }
        MipcaActivityCapture blank = capture(new Intent().putExtra("toType", "inventory"));
        // A blank frame of the same buffer size holds no code, so the capture must ignore it and
        // stay open.
        Camera.Size size = camera(blank).getParameters().getPreviewSize();
        shadowOf(camera(blank)).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(blank.isFinishing());
    }

    @Test
    public void outboundRowScanHandsBackTheRowOnlyForItsGoods() throws Exception {
        login(SUPERVISOR);
        Activity order = Robolectric.buildActivity(OutWarehouseOrderDetailsActivity.class, new Intent()
                .putExtra("shipmentId", "2018022700553").putExtra("outOrderType", "1")).setup().get();
        ShadowActivity.IntentForResult scan = scanRow(order, "JF000088");
        // scanRow's tap starts the capture for a result with request code 989.
        assertEquals(989, scan.requestCode);
        MipcaActivityCapture capture = capture(scan.intent);
        // A barcode that is not this row's goods still finishes with RESULT_OK, and the order
        // screen then toasts a mismatch.
        show(capture, "6901234567893", BarcodeFormat.CODE_128);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("商品与实际不符", ShadowToast.getTextOfLatestToast());

        scan = scanRow(order, "JF000088");
        capture = capture(scan.intent);
        show(capture, "6901234567892", BarcodeFormat.CODE_128);
        Intent row = shadowOf(capture).getResultIntent();
        // The row's own barcode returns the custom code 110 with its barcode, sum 10 and pos_fsum
        // 0. The order screen then asks for a quantity capped at 10.
        assertEquals(110, shadowOf(capture).getResultCode());
        assertEquals("6901234567892", row.getStringExtra("goods_barcode"));
        assertEquals("10", row.getStringExtra("sum"));
        assertEquals("0", row.getStringExtra("pos_fsum"));
        shadowOf(order).receiveResult(scan.intent, 110, row);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.textView1);
        assertEquals("请输入出库数量，最大数量为：10", tip.getText().toString());
    }

    @Test
    public void inboundRowScanChecksTheGoodsWithTheShipment() throws Exception {
        login(SUPERVISOR);
        Activity order = Robolectric.buildActivity(WarehouseOrderDetailsActivity.class, new Intent()
                .putExtra("shipmentId", "RK2018030100001").putExtra("orderType", "1")).setup().get();
        ShadowActivity.IntentForResult scan = scanRow(order, "JF000088");
        MipcaActivityCapture capture = capture(scan.intent);
        show(capture, "6901234567895", BarcodeFormat.CODE_128);
        waitUntil(finishing(capture));
        // The default is true, so only an explicit false passes: for inbound the mismatch is
        // reported in the result and no screen starts.
        assertFalse(shadowOf(capture).getResultIntent().getBooleanExtra("barcode", true));
        assertNull(shadowOf(capture).getNextStartedActivity());
        shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        waitForToast("商品与实际不符");

        capture = capture(scanRow(order, "JF000088").intent);
        show(capture, "6901234567892", BarcodeFormat.CODE_128);
        waitUntil(finishing(capture));
        // The default is false here, so only an explicit true passes; the match also opens the
        // area search with goods id 88 and fSum 20.
        assertTrue(shadowOf(capture).getResultIntent().getBooleanExtra("barcode", false));
        Intent area = shadowOf(capture).getNextStartedActivity();
        assertEquals(SearchWarehouseAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("88", area.getStringExtra("goods_Id"));
        assertEquals("20", area.getStringExtra("fSum"));
    }

    /** Waits for the order's rows and taps the scan button of the row with the text. */
    static ShadowActivity.IntentForResult scanRow(Activity order, final String text) throws Exception {
        final ListView list = order.findViewById(R.id.order_details_lv);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows appear only after the order loads, so each poll rebuilds the shadow list's
                // items before searching them.
                shadowOf(list).populateItems();
                return shadowOf(list).findItemContainingText(text) != null;
            }
        });
        shadowOf(list).findItemContainingText(text).findViewById(R.id.ok_to_warehouse).performClick();
        // Takes the start off the plain started-activity queue, then returns the start-for-result
        // record, which carries the request code and the intent.
        shadowOf(order).getNextStartedActivity();
        return shadowOf(order).getNextStartedActivityForResult();
    }

    static MipcaActivityCapture capture(Intent intent) {
        return Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
    }

    static Camera camera(MipcaActivityCapture capture) {
        // Depends on the activity keeping its camera in a field named camera.
        return ReflectionHelpers.getField(capture, "camera");
    }

    /** Draws the code into a preview frame (luminance: black 0, white 255) and hands it to the camera's callback. */
    static void show(MipcaActivityCapture capture, String text, BarcodeFormat format) throws Exception {
        Camera camera = camera(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded at the preview's own width and height, so each matrix cell maps to
        // one luminance byte.
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width, size.height);
        // A YUV 4:2:0 buffer is width*height*3/2 bytes, so 640x480 gives 460800 bytes. Only the
        // first 307200, the luminance plane, are written below, and the chroma stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // (byte) 255 is -1 as a signed Java byte, but it is the bit pattern a decoder
                // reads as unsigned white.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
