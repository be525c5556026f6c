/*
 * Base screen that reads barcodes from the camera and hands the first decoded value to a subclass
 * search. onCreate binds the views and loads the beep player. onResume builds the detector and
 * camera source when none exists, starts the camera once the preview surface exists, and installs
 * a processor whose detections set searchString and call fireSearch on the UI thread. The
 * isResolving flag blocks new detections until noResultsFound clears it. Subclasses show the
 * outcome through handleResult and the indicator helpers, while closeCamera and onDestroy free the
 * camera, detector and player.
 */
package com.vf.app.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.vf.app.R;
import com.vf.app.analytics.Trackable;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.callback.GenericCallBack;

import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class ScannerActivity<T> extends AppCompatActivity implements GenericCallBack<T>, Trackable {

	protected View nothingFoundLayout;
	protected TextView nothingFound;
	protected TextView nothingFoundBarCode;
	protected ImageView scanOk;
	protected ImageView seeker;
	/**
	 * Set by the first detection and cleared only by the delayed reset in noResultsFound; while it
	 * is true, every later detection is ignored.
	 */
	protected boolean isResolving = false;

	protected ProgressBar progressBar;

	protected CameraSource cameraSource;
	protected BarcodeDetector barcodeDetector;

	/**
	 * Last decoded barcode value; it stays empty until the first detection.
	 */
	protected String searchString = "";
	protected SurfaceView cameraView;

	protected MediaPlayer mediaPlayer;

	protected void onResume() {
		super.onResume();
		if(getTrackingName() != null ) {
			ApplicationComponent component = DaggerApplicationComponent.builder()
					.applicationModule(new ApplicationModule(this))
					.build();
			component.getAnalyticsService().logOpenScreen(this, this);
		}

		// Detector and camera source are built on a resume that finds none, e.g. after
		// closeCamera released the camera source; the detector it used is released first.
		// closeCamera and onDestroy release them.
		if (cameraSource == null) {
			if (barcodeDetector != null) {
				barcodeDetector.release();
			}
			barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
			cameraSource = new CameraSource.Builder(this, barcodeDetector).setAutoFocusEnabled(true).build();
		}

		// Captured because inside the anonymous callback this refers to the callback, while
		// requestPermissions needs the Activity.
		final ScannerActivity activity = this;
		cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {

					// Without the permission it is asked for, and the camera starts from
					// onRequestPermissionsResult once the user allows it.
					if ( ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
						return;
					}

					try {
						if (cameraSource != null && cameraView != null) {
							cameraSource.start(cameraView.getHolder());
						}
					} catch (RuntimeException e) {
						Log.e("CAMERA SOURCE", e.getMessage());
						closeCamera();
						finish();
					}

				} catch (IOException e) {
					Log.e("CAMERA SOURCE", e.getMessage());
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Losing the surface releases the camera and nulls cameraSource, so the next
				// onResume builds a fresh detector and camera source.
				closeCamera();
			}
		});

		barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {

			@Override
			public void release() {

			}

			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {

				if (!isResolving) {
					final SparseArray<Barcode> barcodes = detections.getDetectedItems();
					if (barcodes.size() != 0 && !isResolving) {
						isResolving=true;
						// Only the first item by index is used when several barcodes are in frame;
						// displayValue is the decoded text.
						searchString = barcodes.valueAt(0).displayValue;
						// Detections arrive off the main thread, so the progress bar change and
						// fireSearch are posted to the view's UI thread.
						progressBar.post(new Runnable() {

							@Override
							public void run() {
								progressBar.setVisibility(View.VISIBLE);
								fireSearch();

							}

						});
					}
				}
			}


		});



	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Once allowed the camera starts on the surface that is up; refused, the screen ends as
		// a failed start ends it.
		try {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (cameraSource != null) {
					cameraSource.start(cameraView.getHolder());
				}
			} else {
				finish();
			}
		} catch (IOException | RuntimeException e) {
			Log.e("CAMERA SOURCE", String.valueOf(e.getMessage()));
			closeCamera();
			finish();
		}
	}

	/**
	 * Stops before releasing, then nulls the field, so repeated calls do nothing and onResume
	 * knows to rebuild.
	 */
	private void closeCamera() {
		if (cameraSource != null) {
			cameraSource.stop();
			cameraSource.release();
			cameraSource = null;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The beep is loaded once per creation; subclasses play it from fireSearch.
		mediaPlayer = MediaPlayer.create(this, R.raw.beep);

		setContentView(R.layout.activity_scanner);
		progressBar = (ProgressBar) findViewById(R.id.image_loader_central);
		cameraView = (SurfaceView) findViewById(R.id.camera_view);
		nothingFound = (TextView) findViewById(R.id.nothing_found);
		nothingFoundBarCode = (TextView) findViewById(R.id.nothing_found_code);
		nothingFoundLayout = findViewById(R.id.scan_error_block);
		scanOk = (ImageView) findViewById(R.id.scan_ok_icon);
		seeker = (ImageView) findViewById(R.id.view_finder);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Shows the error block with the scanned code for 2000 ms, then hides it and clears
	 * isResolving, which re-arms detection.
	 */
	protected void noResultsFound() {

		nothingFoundLayout.setVisibility(View.VISIBLE);
		nothingFoundBarCode.setText(searchString);

		Handler handler = new Handler();

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				nothingFoundLayout.setVisibility(View.GONE);
				isResolving = false;

			}
		}, 2000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (barcodeDetector != null)
			barcodeDetector.release();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// Both fields are nulled after release so nothing later in this instance uses a released
		// object.
		barcodeDetector = null;
		mediaPlayer = null;
	}

	protected void showOkScanIndicator() {
		showScanIndicatorStatus(true);

	}

	protected void showNotOkScanIndicator() { showScanIndicatorStatus(false); }


	/**
	 * One icon serves both outcomes: it is turned 180 degrees for a failure. The viewfinder is
	 * hidden while it shows, and both are restored after 2500 ms.
	 */
	protected void showScanIndicatorStatus(boolean ok) {

		if (!ok)
		{
			scanOk.setRotation(180);
		}
		else
		{
			scanOk.setRotation(0);
		}

		seeker.setVisibility(View.GONE);
		scanOk.setVisibility(View.VISIBLE);
		scanOk.requestLayout();
		Handler handler = new Handler();

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				seeker.setVisibility(View.VISIBLE);
				scanOk.setVisibility(View.GONE);

			}
		}, 2500);
	}

	/**
	 * Called on the main thread after searchString holds the new barcode value.
	 */
	public abstract void fireSearch();

	/**
	 * Returning null skips the screen-open analytics in onResume.
	 */
	public abstract String getTrackingName();

	public abstract void handleResult(T result);
}
