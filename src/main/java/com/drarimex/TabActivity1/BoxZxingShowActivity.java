/*
 * Shows a box code both as text and as a QR image, both taken from the BOX_CODE_ID extra. The
 * image is built by CreateQRImageTest and sized to a square 4/5 of the screen width. When the
 * intent has no extras, the screen shows the layout's default views. The back control finishes the
 * activity.
 */
package com.drarimex.TabActivity1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.R;
import com.drarimex.publicClass.CreateQRImageTest;

public class BoxZxingShowActivity extends FragmentActivity {

	LinearLayout mBackButton;
	TextView mBoxCode;
	ImageView mImageZxingBit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.box_zxing_show_activity);

		mBackButton = (LinearLayout) findViewById(R.id.BoxZxingShow_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BoxZxingShowActivity.this.finish();
			}
		});

		mBoxCode = (TextView) findViewById(R.id.BoxZxingShow_BoxCode);
		mImageZxingBit = (ImageView) findViewById(R.id.BoxZxingShow_DXingBmp);

		// 获取屏幕的高和宽
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;

		String mSnacksBoxID = "";
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {

			mSnacksBoxID = extras.getString("BOX_CODE_ID");
			mBoxCode.setText("盒子编码:" + mSnacksBoxID);

			CreateQRImageTest creator = new CreateQRImageTest();

			Bitmap qrBitmap = creator.createQRImage(mSnacksBoxID);

			mImageZxingBit.setImageBitmap(qrBitmap);

			ViewGroup.LayoutParams para1 = mImageZxingBit.getLayoutParams();
			// Keeps the image square at 4/5 of the screen width; for example, 1080 pixels wide
			// gives 864 by 864.
			para1.width = mScreenWidth * 4 / 5;
			para1.height = para1.width ;
			mImageZxingBit.setLayoutParams(para1);
		}

	}

}
