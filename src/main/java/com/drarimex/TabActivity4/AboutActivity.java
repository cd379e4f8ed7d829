/*
 * Shows an about screen with a back button that finishes the activity and an underlined
 * service-agreement link that opens WebViewTextActivity. It also shows the installed version name
 * read from PackageManager and a launcher image loaded through Glide with GlideRoundTransform.
 * Each text view passes through PublicDataApplication's SetTextViewType before use.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.GlideRoundTransform;
import com.drarimex.publicClass.WebViewTextActivity;

public class AboutActivity extends FragmentActivity {
	LinearLayout mBackButton;
	TextView mCheckText;
	ImageView mImagePhoto;
	TextView mVersion;
	TextView mAppName;
	TextView mCopyright;
	TextView mCompany;
	
	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because requesting a window feature after content has been
		// added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.about_activity);
		
		mBackButton = (LinearLayout) this.findViewById(R.id.About_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		
		mCheckText = (TextView) this.findViewById(R.id.About_ServiceAgreement);
		PublicDataApplication.getInstance().SetTextViewType(mCheckText);
		// The <u> tag makes Html.fromHtml render the link text underlined.
		mCheckText.setText(Html.fromHtml("<u>《服务协议》</u>"));
		mCheckText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AboutActivity.this, WebViewTextActivity.class);
				Bundle d = new Bundle();
				// Read from the application singleton at tap time, so a value set after this
				// screen opened is still used.
				d.putString("WEB_URL", PublicDataApplication.getInstance().mServiceAgreement);
				d.putString("WEB_NAME", "服务协议");
				i.putExtras(d);
				startActivity(i);
			}
		});
		
		mImagePhoto = (ImageView) this.findViewById(R.id.About_Image_Icon);
		mVersion = (TextView) this.findViewById(R.id.About_TextView_Version);
		PublicDataApplication.getInstance().SetTextViewType(mVersion);
		mAppName = (TextView) this.findViewById(R.id.About_TextView_AppName);
		PublicDataApplication.getInstance().SetTextViewType(mAppName);
		mCopyright = (TextView) this.findViewById(R.id.About_TextView_Copyright);
		PublicDataApplication.getInstance().SetTextViewType(mCopyright);
		mCompany = (TextView) this.findViewById(R.id.About_TextView_Company);
		PublicDataApplication.getInstance().SetTextViewType(mCompany);
		
		PackageManager manager = this.getPackageManager();
        try {
            // Flag 0 asks for the basic PackageInfo only, and versionName comes from the app's
            // manifest.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            mVersion.setText("版本号 " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        Glide.with(this).load(R.drawable.about_launcher).transform(new GlideRoundTransform(this)).into(mImagePhoto);
	}
	
}
