/*
 * Scans QR codes. It opens the camera in onResume, feeds each preview frame to a zxing
 * QRCodeReader, and on the first decoded text broadcasts it together with the caller's ZXING_TYPE,
 * then closes. The camera is released in onPause, and the surface callbacks attach the preview
 * display whenever the surface and the camera become ready in either order. bDone stops further
 * decoding and any reopening once a result has been sent. A torch button toggles the flash and
 * keeps its icon and label in step.
 */
package com.drarimex.TabActivity1;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

//扫一扫：识别二维码后以广播把结果发给打开它的页面
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback {

	SurfaceHolder mHolder;
	/**
	 * Lets OpenCamera know whether it can attach the display at once, or must leave that to
	 * surfaceCreated.
	 */
	boolean hasSurface = false;
	Camera mCamera = null;
	int mPreviewWidth = 0;
	int mPreviewHeight = 0;
	/**
	 * Sent back unchanged under SAO_YI_SAO so each receiver can ignore scans it did not start;
	 * stays 0 when the intent has no extras.
	 */
	int mZxingType = 0;
	boolean bLight = false;
	boolean bDone = false;
	/**
	 * Makes sure the permission dialog appears at most once per activity instance; later open
	 * failures only show a toast.
	 */
	boolean bAskPermission = false;
	TextView mLightText;
	ImageView mLightButton;
	QRCodeReader mReader = new QRCodeReader();

	final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Frames can still arrive after a result, until CloseCamera clears the callback.
			if (bDone) {
				return;
			}
			// Uses the preview size read in OpenCamera, so the frame must have exactly that width
			// and height.
			String text = Decode(data, mPreviewWidth, mPreviewHeight);
			if (text != null) {
				OnResult(text);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.zxing_main);

		Bundle d = getIntent().getExtras();
		if (d != null) {
			mZxingType = d.getInt("ZXING_TYPE");
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);

		findViewById(R.id.zxing_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mLightText = (TextView) findViewById(R.id.zxing_textview_Light);
		mLightButton = (ImageView) findViewById(R.id.zxing_btn_Light);
		mLightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetLight(!bLight);
			}
		});
		ShowLight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		OpenCamera();
	}

	@Override
	protected void onPause() {
		CloseCamera();
		super.onPause();
	}

	// 相机与预览界面并行准备：预览先开始，界面建好后再交给相机
	void OpenCamera() {
		if (mCamera != null || bDone) {
			return;
		}
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			mCamera = null;
		}
		if (mCamera == null) {
			// Request code 1 is not checked in onRequestPermissionsResult, which reacts to any
			// result.
			if (!bAskPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				bAskPermission = true;
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
			} else {
				PublicDataApplication.getInstance().ToastFun("无法打开摄像头");
			}
			return;
		}
		try {
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			// Rotates only the on-screen preview into portrait; frames passed to Decode keep the
			// sensor's unrotated layout.
			mCamera.setDisplayOrientation(90);
			// If the surface does not exist yet, surfaceCreated attaches it later.
			if (hasSurface) {
				mCamera.setPreviewDisplay(mHolder);
			}
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
		} catch (Exception e) {
			// Releases a camera that opened but failed to configure, so the next onResume can try
			// again.
			CloseCamera();
			PublicDataApplication.getInstance().ToastFun("无法打开摄像头");
		}
	}

	void CloseCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping, so no frame reaches Decode after release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Releasing the camera turns the torch off, so the flag and button are reset to match.
		bLight = false;
		ShowLight();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as on a cancelled dialog, counts as denial and closes the
		// screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			OpenCamera();
		} else {
			PublicDataApplication.getInstance().ToastFun("没有相机权限，无法扫码");
			finish();
		}
	}

	// 预览帧为NV21，取其亮度（Y）平面识别二维码
	String Decode(byte[] data, int width, int height) {
		try {
			// The crop covers the whole frame, and false means no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			// Throws on most frames that hold no readable code; the catch turns that into null so
			// scanning goes on.
			Result result = mReader.decode(bitmap);
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			// Runs in finally so reader state never carries over to the next frame, whether decode
			// succeeded or threw.
			mReader.reset();
		}
	}

	void OnResult(String text) {
		// Set first, so any frame callback that arrives while the broadcast is sent returns at
		// once.
		bDone = true;
		Intent intent = new Intent(PublicDataApplication.ZxingBroadcast);
		Bundle d = new Bundle();
		d.putInt("SAO_YI_SAO", mZxingType);
		d.putString("SAO_CODE", text);
		intent.putExtras(d);
		sendBroadcast(intent);
		CloseCamera();
		finish();
	}

	void SetLight(boolean on) {
		// With no open camera the click is ignored and the label stays unchanged.
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			// The flag changes only after setParameters succeeds, so the label reflects the real
			// torch state.
			bLight = on;
		} catch (Exception e) {
			PublicDataApplication.getInstance().ToastFun("无法打开闪光灯");
		}
		ShowLight();
	}

	void ShowLight() {
		if (bLight) {
			mLightText.setText("关灯");
			mLightButton.setImageResource(R.drawable.ligth_on);
		} else {
			mLightText.setText("开灯");
			mLightButton.setImageResource(R.drawable.ligth_off);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Only the flag is cleared; the camera is released separately in onPause.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
