/*
 * Shows a fixed layout without a title bar. Its only behavior is a back control that finishes the
 * activity.
 */
package com.drarimex.TabActivity1;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.drarimex.R;

public class DrivingTestActivity extends FragmentActivity {

	LinearLayout mBackButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.driving_test_activity);

		mBackButton = (LinearLayout) findViewById(R.id.DrivingTest_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DrivingTestActivity.this.finish();
			}
		});
	}

}
