/*
 * Drives the barcode scanner screen in Robolectric, either started directly or reached through the
 * drawer menu. Each test feeds it a barcode by calling the processor held by its detector, because
 * no camera frames arrive. The result is read from the next started intent, the scanner's views,
 * its media player shadow and the analytics tracker's sent hits. Before each test the camera
 * permission is granted and the camera list is emptied, so a test that needs otherwise must change
 * them itself. The helpers start, follow, settle and idleUntil are used here without being defined
 * in this class.
 */
package com.vf.app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.ShopTestBase;
import com.vf.app.StartActivity;
import com.vf.app.analytics.AnalyticsServiceImpl;
import com.vf.app.menu.MenuGroupData;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.ProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ProductScannerTest extends ShopTestBase {

    @Before
    public void grantCameraAndBeep() {
        // The run plays the device: the user allows the camera, and the beep sound can be played.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Every data source given to a media player is described as a 200 ms clip with no
        // preparation delay, so the shadow player can go through prepare and start for the beep.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The device has no camera unless a test gives it one.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void scanningAProductsBarcodeFromTheMenuOpensItsDetail() throws Exception {
        StartActivity home = start(StartActivity.class, new Intent());
        // The home screen is settled before the lookup, because openMenuEntry reads the drawer
        // list's adapter and throws if no group carries the label yet.
        settle();
        openMenuEntry(home, "Scanner");
        // follow returns the screen that the menu click started; the cast fails the test if the
        // Scanner entry opened anything else.
        ProductScannerActivity scanner = (ProductScannerActivity) follow(home);
        // The camera preview surface comes up, and the scanner starts the camera on it.
        for (SurfaceHolder.Callback callback : shadowOf(scanner.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.cameraView.getHolder());
        }

        // The code goes straight to the detector's processor, as described on detect below.
        detect(scanner, "8712345100018");

        // The started intent is read only after the scanner is finishing, so the wait covers the
        // lookup of the code and the start of the next screen.
        idleUntil(() -> scanner.isFinishing());
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1001", next.getStringExtra("productId"));
        // STARTED on the scanner's own player shows that the beep was played for the match.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(scanner.mediaPlayer).getState());
        // &ec and &ea are the event category and event action keys of a tracker hit; at least one
        // sent hit must carry SCANNER and PRODUCT.
        assertTrue(hits().stream().anyMatch(hit -> "SCANNER".equals(hit.get("&ec")) && "PRODUCT".equals(hit.get("&ea"))));
    }

    @Test
    public void aBarcodeMatchingNothingShowsItAndScanningGoesOn() throws Exception {
        // Started without firing the surface callbacks, so the camera is never brought up; a miss
        // is handled all the same.
        ProductScannerActivity scanner = start(ProductScannerActivity.class, new Intent());

        detect(scanner, "8712345999994");

        // The miss shows the note and the raw code, and no screen is started.
        idleUntil(() -> scanner.nothingFoundLayout.isShown());
        assertEquals("8712345999994", scanner.nothingFoundBarCode.getText().toString());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        // Two seconds of main-looper time later the note is GONE again, and the next code still
        // opens its product, so a miss does not end scanning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, scanner.nothingFoundLayout.getVisibility());
        detect(scanner, "8712345100025");
        idleUntil(() -> scanner.isFinishing());
        assertEquals("M1002", shadowOf(scanner).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void aCodeWithSeveralHitsOpensTheProductListForIt() throws Exception {
        ProductScannerActivity scanner = start(ProductScannerActivity.class, new Intent());

        // A text code rather than a number; because it has several hits, the scanner hands the
        // same text on as the product list's searchString.
        detect(scanner, "levi");

        idleUntil(() -> scanner.isFinishing());
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("levi", next.getStringExtra("searchString"));
    }

    @Test
    public void onFirstUseTheScannerAsksForTheCameraAndKeepsItsCameraSourceOverThePause() throws Exception {
        // The permission is denied at first, so the scanner has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // facing back
        // setup takes the activity through create, start, resume and visible before the surface
        // callbacks are fired below.
        ActivityController<ProductScannerActivity> controller = Robolectric.buildActivity(ProductScannerActivity.class, new Intent()).setup();
        ProductScannerActivity scanner = controller.get();
        for (SurfaceHolder.Callback callback : shadowOf(scanner.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.cameraView.getHolder());
        }
        // The camera waits for the user's answer, which comes after the dialog paused the screen.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // A null preview size means the camera source has not been started while the request is
        // open.
        assertNull(scanner.cameraSource.getPreviewSize());
        CameraSource source = scanner.cameraSource;
        // The pause and resume that the permission dialog causes must keep the very same
        // CameraSource instance, so the answer below starts the source that was made with the
        // surface.
        controller.pause().resume();
        assertSame(source, scanner.cameraSource);
        // The shadow's grant and the callback both say granted, so a permission check made in the
        // callback agrees with the answer; the callback is delivered by hand with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once granted, the preview size is set, which shows the source was started.
        assertNotNull(scanner.cameraSource.getPreviewSize());
    }

    /** Clicks the drawer menu's top-level entry with this label. */
    public static void openMenuEntry(Activity activity, String label) {
        // The drawer is the ExpandableListView with id scroller, whose groups are MenuGroupData;
        // either cast fails the test otherwise.
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.scroller);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (label.equals(((MenuGroupData) adapter.getGroup(group)).getLabel())) {
                // The group index is turned into a flat list position through its packed position.
                // That flat position counts the expanded children of earlier groups, so it can be
                // larger than the group index.
                int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
                // A null view still runs the list's item click handling with the group's flat
                // position and id.
                list.performItemClick(null, position, adapter.getGroupId(group));
                return;
            }
        }
        // Reached only when no top-level group has this exact label.
        throw new AssertionError("no menu entry " + label);
    }

    /**
     * Hands a detected barcode to the processor the scanner set on its detector, as the detector
     * does for each camera frame (the served detector finds nothing without Play services).
     */
    @SuppressWarnings("unchecked")
    private static void detect(ProductScannerActivity scanner, String code) throws Exception {
        // A single barcode, stored at key 0, whose raw and display values are both the given code.
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        barcode.displayValue = code;
        SparseArray<Barcode> barcodes = new SparseArray<>();
        barcodes.append(0, barcode);
        Detector.Processor<Barcode> processor = null;
        // The processor field is found by its type rather than its name; the value is read from
        // this scanner's own detector instance.
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                processor = (Detector.Processor<Barcode>) field.get(scanner.barcodeDetector);
            }
        }
        // The detections carry empty frame metadata and mark the detector as operational; they are
        // handed over on the test thread.
        processor.receiveDetections(new Detector.Detections<>(barcodes, new Frame.Metadata(), true));
    }

    private static List<Map<String, String>> hits() {
        // The analytics service is cast to its implementation to read the hits its default tracker
        // recorded. Each hit is a map from measurement keys, such as &ec, to their values.
        return ((AnalyticsServiceImpl) ServiceFactory.getAnalyticsService())
                .getDefaultTracker(RuntimeEnvironment.getApplication()).getSentHits();
    }
}
