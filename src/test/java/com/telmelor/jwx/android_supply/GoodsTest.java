/*
 * Robolectric tests that drive the goods screens end to end. Each test first logs in through
 * JobTestBase, then feeds codes in as scanner broadcasts and builds each started activity from the
 * intent the previous screen launched. The photo tests pass dialog choices, permission results and
 * camera, album and crop results back to the goods screen by hand, then check the uploaded bytes
 * and the URL the shared ImageLoader singleton is loading. Helpers that wait on asynchronous work
 * (scan, row, submit) poll with waitUntil, and checks read the newest toast or dialog, so each
 * step must be taken in order.
 */
package com.telmelor.jwx.android_supply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmelor.jwx.android_supply.activity.SearchGoodsActivity;
import com.telmelor.jwx.android_supply.activity.SearchWarehouseAreaActivity;
import com.telmelor.jwx.android_supply.activity.ShowAreaGoodsActivity;
import com.telmelor.jwx.android_supply.activity.ShowGoodActivity;
import com.telmelor.jwx.android_supply.fragment.WarehouseMainFragment;
import com.telmelor.jwx.android_supply.utils.ImgUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** F1-F4: goods lookup by scan, goods image, goods into an area, goods search. */
public class GoodsTest extends JobTestBase {
    /**
     * Two barcodes known to the test data: MILK has full details and several images, NOODLES has
     * no image and no description.
     */
    private static final String MILK = "6901234567893";
    private static final String NOODLES = "6901234567894";

    @Test
    public void scannedBarcodeShowsTheGoods() throws Exception {
        // scan waits for the goods name to fill in, so the fields below are already loaded.
        ShowGoodActivity show = scan(login(SUPERVISOR), MILK);
        assertEquals("牛奶250ml", text(show, R.id.title_center_txt));
        assertEquals("乳品", text(show, R.id.good_type_tv));
        assertEquals("JF000089", text(show, R.id.good_jfcode_tv));
        assertEquals("全脂，冷藏", text(show, R.id.tv_description));
        // For this goods the area button and the single image view are hidden, and the image list
        // shows; its index container has one child per image, two here.
        assertEquals(View.GONE, show.findViewById(R.id.select_area_btn).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.one_img).getVisibility());
        assertEquals(View.VISIBLE, show.findViewById(R.id.item_imgs).getVisibility());
        assertEquals(2, ((ViewGroup) show.findViewById(R.id.ll_index_container)).getChildCount());
    }

    @Test
    public void unknownCodeGoesBackToTheMainScreen() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // The same broadcast action the hardware scanner sends, carrying a code that matches no
        // goods.
        main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "0000000000000"));
        // The goods screen is still opened for an unknown code, and it sends the user back and
        // finishes itself.
        ShowGoodActivity show = Robolectric.buildActivity(ShowGoodActivity.class, nextStarted(main)).setup().get();
        assertEquals(WarehouseMainFragment.class.getName(), nextStarted(show).getComponent().getClassName());
        assertTrue(show.isFinishing());
        assertEquals("没有找到相关产品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newGoodsImageIsCroppedUploadedAndShown() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        final ShowGoodActivity show = scan(main, NOODLES);
        // NOODLES has no image, so the single image view is shown and tapping it opens the
        // camera/album choice.
        show.findViewById(R.id.one_img).performClick();
        // Item 1 is the album; it asks for storage read permission under request code 4.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(4, shadowOf(show).getLastRequestedPermission().requestCode);
        show.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult album = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A 400x300 JPEG stands in for the picked photo, so the crop step must reduce it to a
        // square.
        shadowOf(show).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo(new File(show.getCacheDir(), "album.jpg"), 400, 300)));

        ShadowActivity.IntentForResult crop = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // A 1:1 aspect ratio means the crop output is square, matching the 300x300 file written
        // below.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        // The crop screen is built and waited on until its image has loaded, which checks that the
        // crop intent it received is usable.
        final UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop)).getDrawable() != null;
            }
        });
        // UCrop's pixel work needs Robolectric's native graphics, while the job tests share one legacy
        // sandbox (one back end per JVM): the cropped file is written here and handed back as UCrop does.
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        photo(new File(cropped.getPath()), 300, 300);
        shadowOf(show).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        final String prefix = "http://files.example/";
        // The upload runs off the main thread; polling stops once the image view loads a URL under
        // the upload prefix.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String shown = loading(show);
                return shown != null && shown.startsWith(prefix);
            }
        });
        String shown = loading(show);
        File uploaded = new File(show.getFilesDir(), "oss/files/" + shown.substring(prefix.length()));
        // The uploaded file must hold exactly the bytes of the cropped file.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), Files.readAllBytes(uploaded.toPath()));
        // Scanning the same goods again shows the same URL, so the new image was saved with the
        // goods, not just displayed.
        assertEquals(shown, loading(scan(main, NOODLES)));
    }

    @Test
    public void photoChoiceNeedsPermissionAndFailedUploadIsReported() throws Exception {
        final ShowGoodActivity show = scan(login(SUPERVISOR), NOODLES);
        show.findViewById(R.id.one_img).performClick();
        // Item 0 is the camera; it asks for camera permission under request code 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(3, shadowOf(show).getLastRequestedPermission().requestCode);
        // A denial only shows a toast and starts nothing, so the grant that follows is what
        // launches the camera.
        show.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("只有同意相机权限,才能使用扫码功能", ShadowToast.getTextOfLatestToast());
        show.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ImgUtil.imageUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No result data is passed because the camera writes to ImgUtil.imageUri, which the crop
        // step then takes as its input.
        shadowOf(show).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(ImgUtil.imageUri, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // A file where the OSS stand-in's bucket folder goes makes the upload fail.
        assertTrue(new File(show.getFilesDir(), "oss").mkdirs() && new File(show.getFilesDir(), "oss/files").createNewFile());
        // A real cropped file is passed so that the failure comes from the upload step and not
        // from the image.
        shadowOf(show).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, photo(new File(show.getCacheDir(), "crop.jpg"), 300, 300)));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "图片上传失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a failed upload the image view has no load in progress, so loading returns null.
        assertNull(loading(show));
    }

    @Test
    public void goodsPutIntoAnAreaShowInItsStock() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        // The drawer is opened before the scan, so the goods flow below runs with the main
        // screen's drawer open.
        openDrawer(main);
        ShowGoodActivity show = scan(main, NOODLES);
        // NOODLES has no description, so that section stays hidden.
        assertEquals(View.GONE, show.findViewById(R.id.ll_description).getVisibility());
        show.findViewById(R.id.select_area_btn).performClick();
        SearchWarehouseAreaActivity areas = Robolectric.buildActivity(SearchWarehouseAreaActivity.class, nextStarted(show)).setup().get();
        // The goods screen finishes as soon as it starts the area chooser.
        assertTrue(show.isFinishing());
        Dialog quantity = chooseArea(areas, "C区-01");
        assertEquals("你选择了C区-01库区，请输入数量", text(quantity, R.id.textView1));
        Dialog done = submit(quantity, "5");
        // The quantity 5 is accepted, and the success dialog's button b returns to the main
        // screen.
        assertEquals("入库成功,请返回", text(done, R.id.txt_message_dialog_content));
        done.findViewById(R.id.util_dialog_button_b).performClick();
        assertEquals(WarehouseMainFragment.class.getName(), nextStarted(areas).getComponent().getClassName());

        // A scanned JSON payload naming area 15, C区-01, opens that area's stock list instead of a
        // goods screen.
        main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "{\"id\":\"15\",\"number\":\"C区-01\"}"));
        Activity stock = Robolectric.buildActivity(ShowAreaGoodsActivity.class, nextStarted(main)).setup().get();
        ListView list = stock.findViewById(R.id.order_details_lv);
        View row = list.getAdapter().getView(row(list, R.id.goods_name, "方便面"), null, list);
        // The noodles row shows 5, the quantity just stored in C区-01.
        assertEquals("5", text(row, R.id.sum));
    }

    @Test
    public void areaQuantityIsCheckedAndARefusalOffersAnotherArea() throws Exception {
        login(SUPERVISOR);
        // The area chooser is built directly here, not through the main screen, so the test waits
        // until App reports identify "1" after login.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(App.getIdentify());
            }
        });
        // These extras give the chooser the goods id, the NOODLES barcode and a toType of
        // "ShowGoodActivity".
        Bundle extras = new Bundle();
        extras.putString("goods_Id", "90");
        extras.putString("barcode", NOODLES);
        extras.putString("toType", "ShowGoodActivity");
        SearchWarehouseAreaActivity areas = Robolectric.buildActivity(SearchWarehouseAreaActivity.class,
                new Intent().putExtras(extras)).setup().get();
        Dialog quantity = chooseArea(areas, "A区-01");
        // Submitting empty input only shows a toast and keeps the dialog open.
        quantity.findViewById(R.id.txt_yes).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(quantity.isShowing());
        ((EditText) quantity.findViewById(R.id.editTextInput)).setText("五");
        quantity.findViewById(R.id.txt_yes).performClick();
        assertEquals("检查输入的合法的数量", ShadowToast.getTextOfLatestToast());
        // Zero passes the input checks but is refused, and the refusal dialog offers to choose
        // again.
        Dialog refused = submit(chooseArea(areas, "A区-01"), "0");
        assertEquals("入库失败数量有误是否重新选择？", text(refused, R.id.txt_message_dialog_content));
        // Button a accepts choosing again and leads to a prompt to keep choosing an area.
        refused.findViewById(R.id.util_dialog_button_a).performClick();
        assertEquals("请继续选择库区进行操作", text(ShadowDialog.getLatestDialog(), R.id.txt_message_dialog_content));
    }

    @Test
    public void emptyGoodsSearchIsRefused() throws Exception {
        WarehouseMainFragment main = login(SUPERVISOR);
        main.findViewById(R.id.title_right_left_rv).performClick();
        Intent next = nextStarted(main);
        assertEquals(SearchGoodsActivity.class.getName(), next.getComponent().getClassName());
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("  ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    /** Scans code with the main screen's hardware scanner and opens the goods screen it starts, once loaded. */
    private static ShowGoodActivity scan(WarehouseMainFragment main, String code) throws Exception {
        // Drains intents started earlier so that nextStarted returns the one this scan starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", code));
        final ShowGoodActivity show = Robolectric.buildActivity(ShowGoodActivity.class, nextStarted(main)).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The name view is empty until the goods data arrives, so a non-empty name means
                // the screen has loaded.
                return text(show, R.id.good_name_tv).length() > 0;
            }
        });
        return show;
    }

    /** Taps the title bar's left end and lets the drawer slide open (drawn frame by frame). */
    private static void openDrawer(WarehouseMainFragment main) {
        main.findViewById(R.id.title_left).performClick();
        View root = main.getWindow().getDecorView();
        // Drawing into an off-screen bitmap runs each frame's draw pass, which advances the
        // drawer's slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 50 ms give the main looper 2 seconds for the slide to finish.
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /**
     * Waits for the named area row, clicks it as the list would, and returns the dialog the click
     * shows, the quantity prompt.
     */
    private static Dialog chooseArea(SearchWarehouseAreaActivity areas, String name) throws Exception {
        ListView list = areas.findViewById(R.id.selectArea_lv);
        int position = row(list, R.id.warehouse_area_name, name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the list to hold a row whose view id shows text, and returns its position. */
    private static int row(final ListView list, final int id, final String text) throws Exception {
        // A one-element array lets the anonymous Callable write the position it finds; -1 means no
        // row matches yet.
        final int[] position = {-1};
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Every row is checked on each poll, so when several rows match, the last one's
                // position is kept.
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equals(text(list.getAdapter().getView(i, null, list), id))) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        return position[0];
    }

    /** Types number into the quantity dialog, taps yes and returns the dialog that answers. */
    private static Dialog submit(final Dialog quantity, String number) throws Exception {
        ((EditText) quantity.findViewById(R.id.editTextInput)).setText(number);
        quantity.findViewById(R.id.txt_yes).performClick();
        // Done once any newer dialog than the quantity dialog is showing, which is the server's
        // answer.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != quantity;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a width x height solid-colour JPEG at quality 90 to file and returns its file Uri, to
     * serve as a picked, captured or cropped photo.
     */
    private static Uri photo(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The image URL that the single image view is loading (the loader's key less its "_WxH" size). */
    private static String loading(ShowGoodActivity show) {
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) show.findViewById(R.id.one_img));
        return key == null ? null : key.substring(0, key.lastIndexOf('_'));
    }

    /**
     * Returns null when view has no child with that id, so callers can compare the result without
     * a null check first.
     */
    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }
}
