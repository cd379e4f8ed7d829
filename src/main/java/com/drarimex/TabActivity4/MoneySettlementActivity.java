/*
 * Shows the money settlement screen with no title bar; its only action is a back button that
 * finishes the activity.
 */
package com.drarimex.TabActivity4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.drarimex.R;

public class MoneySettlementActivity extends FragmentActivity {

    LinearLayout mBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.money_settlement_activity);
        mBackButton = (LinearLayout) findViewById(R.id.MoneySettlement_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
				finish();
			}
		});
    }
}
