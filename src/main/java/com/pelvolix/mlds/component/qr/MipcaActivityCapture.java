/*
 * Runs a barcode scan screen on the barcodescanner library's CaptureManager, which reads its
 * settings from the launching intent and decodes from the DecoratedBarcodeView in the layout.
 * Every lifecycle and permission callback is forwarded to the manager so it follows the activity.
 * On a decode, the result intent the manager builds gets the text under "result" as well, is
 * returned with RESULT_OK, and the screen closes.
 */
package com.pelvolix.mlds.component.qr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelvolix.mlds.business.main.R;

/**
 * 扫描二维码：接受 IntentIntegrator 的设置，结果同时放在 "SCAN_RESULT"（IntentIntegrator 读取）和 "result" 中
 */
public class MipcaActivityCapture extends Activity {

	private CaptureManager capture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		capture = new CaptureManager(this, (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner)) {
			@Override
			protected void returnResult(BarcodeResult rawResult) {
				Intent intent = resultIntent(rawResult, null);
				intent.putExtra("result", rawResult.getText());
				setResult(RESULT_OK, intent);
				closeAndFinish();
			}
		};
		capture.initializeFromIntent(getIntent(), savedInstanceState);
		capture.decode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		capture.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		capture.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		capture.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		capture.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
