/*
 * Opens the camera, decodes a barcode or QR code from the returned picture with ZXing, and hands
 * its text back as the "result" extra.
 */
package com.example.elecarsandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralrabex.common.util.Tools;

/**
 * 扫码：用相机拍下条码或二维码，识别后返回 result
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No output location is given, so the camera result carries a small bitmap under "data". A
		// cancel or a missing extra leaves photo null.
		Bitmap photo = (resultCode == RESULT_OK && data != null) ? (Bitmap) data.getParcelableExtra("data") : null;
		if (photo != null) {
			// The array holds one int per pixel: a 160 by 120 picture gives 19,200 entries, read
			// row by row with the width as the stride.
			int[] pixels = new int[photo.getWidth() * photo.getHeight()];
			photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(photo.getWidth(), photo.getHeight(), pixels)))).getText();
				// A result is set only on success. On a cancel or a failed decode, the caller gets
				// RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (NotFoundException e) {
				Tools.showToast(this, getString(R.string.capture_failure_title));
			}
		}
		finish();
	}
}
