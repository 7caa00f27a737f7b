/*
 * Scans QR codes and barcodes from the camera preview. onResume opens the camera, asking for the
 * permission once, and onPause releases it; surfaceCreated and surfaceDestroyed track whether a
 * surface is ready for the preview. Frames arrive one at a time through a one-shot callback. Each
 * frame that fails to decode re-arms the callback for the next, and the first success sets
 * scanned, which stops further handling until the next resume. A decoded web address opens in
 * OutWebViewActivity and ends this screen; any other text is shown in the result view.
 */
package com.galrovel.xiandai.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.activity.OutWebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览帧交给zxing解码，网址用OutWebViewActivity打开，其他内容直接显示
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * The surface and the camera can become ready in either order; this flag lets whichever comes
	 * second attach the preview.
	 */
	private boolean hasSurface = false;
	/**
	 * Set on the first decoded result and cleared only in onResume, so one scan leads to one
	 * action.
	 */
	private boolean scanned = false;
	private boolean permissionAsked = false;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_activity);
		resultView = (TextView) findViewById(R.id.capture_result);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		((TextView) findViewById(R.id.s2_title_text)).setText(R.string.capture_title);
		findViewById(R.id.s2_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared so that coming back after a pause starts scanning again.
		scanned = false;
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before super so it is free whenever this screen is not in front.
		closeCamera();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when the request is interrupted, is treated as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		// Without the permission the camera stays closed; onRequestPermissionsResult calls
		// openCamera again if the user grants it.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 只申请一次，拒绝后回到本页不再弹出
			if (!permissionAsked) {
				permissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			}
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				// Camera.open returns null when there is no back-facing camera, so that case is
				// routed into the same failure path as an open error.
				throw new RuntimeException("no camera");
			}
			if (hasSurface) {
				camera.setPreviewDisplay(holder);
			}
			// A one-shot callback delivers a single frame; onPreviewFrame re-arms it only after a
			// failed decode, so frames are decoded one at a time and stop after a success.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "打开摄像头失败：" + e);
			// Cleared so a later openCamera tries again instead of returning early.
			camera = null;
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending callback so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				Log.e(TAG, "setPreviewDisplay: " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// If nothing was decoded and the camera is still open, one more frame is requested; after
		// a success or after closeCamera, no further frames are requested.
		if (!handleFrame(data, size.width, size.height) && camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 解码一帧预览（NV21），解出内容则打开它并返回true
	 */
	public boolean handleFrame(byte[] data, int width, int height) {
		if (scanned) {
			return true;
		}
		String text = decodeFrame(data, width, height);
		if (text == null) {
			return false;
		}
		scanned = true;
		handleResult(text);
		return true;
	}

	/**
	 * 从YUV预览帧的亮度平面解码二维码或条码，解不出时返回null
	 */
	public static String decodeFrame(byte[] data, int width, int height) {
		// The luminance plane is the first width*height bytes of an NV21 frame, so a shorter
		// buffer can't hold it; e.g. 640x480 needs at least 307200 bytes.
		if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time per frame for better accuracy, and the UTF-8 hint gives the
		// character set used for decoded text.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void handleResult(String text) {
		Log.i(TAG, "扫描结果===" + text);
		String lower = text.trim().toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			// The camera is closed before the page starts, and finish ends this screen, so going
			// back skips the scanner.
			closeCamera();
			Intent intent = new Intent(this, OutWebViewActivity.class);
			intent.putExtra("url", text.trim());
			intent.putExtra("hasTitle", true);
			startActivity(intent);
			finish();
		} else {
			// scanned stays true, so the text stays shown and no further frame is decoded until
			// the screen resumes.
			resultView.setText(text);
			resultView.setVisibility(View.VISIBLE);
		}
	}
}
