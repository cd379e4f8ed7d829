/*
 * Settings screen with three rows: one opens password reset, one checks the server for a newer app
 * version, and one opens a QR code screen. onCreate reads the installed versionName into
 * mCurrVersion, which GetServerVersion later compares with the version in the server's reply. The
 * version row is made unclickable while its request runs, and both callbacks make it clickable
 * again.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetMainActivity extends FragmentActivity
{
    LinearLayout mBackButton;
    RelativeLayout mRelativeLayout1;
    RelativeLayout mRelativeLayout2;
    RelativeLayout mRelativeLayout3;
    /**
     * Installed versionName; keeps its initial value if the package lookup fails.
     */
    String mCurrVersion="";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //设置窗体没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_main_activity);
        PackageManager manager = this.getPackageManager();
        try
        {
            // Flags 0 asks for basic package info, which includes versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            mCurrVersion = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        mBackButton = (LinearLayout) findViewById(R.id.Set_ExitButton);
        mBackButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
               finish();
            }
        });

        mRelativeLayout1 = (RelativeLayout) findViewById(R.id.Set_RelativeLayout001);
        mRelativeLayout1.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                Intent mIntent = new Intent();
                mIntent.setClass(SetMainActivity.this, LoginResetpassActivity.class);
                // REORDER_TO_FRONT brings a running instance of the screen to the front instead of
                // stacking a new one.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
            }
        });

        mRelativeLayout2 = (RelativeLayout) findViewById(R.id.Set_RelativeLayout002);
        mRelativeLayout2.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Stops repeated taps from starting overlapping requests until a callback makes
                // the row clickable again.
                mRelativeLayout2.setClickable(false);
                GetServerVersion();

            }
        });

        mRelativeLayout3 = (RelativeLayout) findViewById(R.id.Set_RelativeLayout003);
        mRelativeLayout3.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                Intent mIntent = new Intent();
                mIntent.setClass(SetMainActivity.this, AppQrCodeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(mIntent);
            }
        });
    }
    /**
     * Fetches update data and compares the first entry's editionNumber with the installed version.
     * A match shows a toast; a different version or a non-zero status shows nothing; a parse
     * failure shows an error toast.
     */
    void GetServerVersion()
    {
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetUpdatedata(new HttpQMClient.InterCallBack()
        {
            @Override
            public void OnSuccess(JSONObject json)
            {
                // Made clickable before parsing, so the row works again even if parsing throws.
                mRelativeLayout2.setClickable(true);
                try
                {
                    if (json.getString("status").equals("0"))
                    {
                        JSONArray strJsonString = json.getJSONArray("list");
                        String ver="";
                        int length = strJsonString.length();
                        // The loop reads only index 0 and breaks; an empty list leaves ver at its
                        // initial value.
                        for (int i = 0; i < length; i++)
                        {
                            ver = strJsonString.getJSONObject(i).getString("editionNumber");
                            break;
                        }
                        // Plain string equality, so '1.2' and '1.2.0' count as different and no
                        // toast appears.
                        if(ver.equals(mCurrVersion))
                        {
                            PublicDataApplication.getInstance().ToastFun("已经是最新版本了");
                        }
                    }
                }catch(Exception e)
                {
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
            }

            public void OnError(String errorMsg)
            {
                mRelativeLayout2.setClickable(true);
                // A network error shows the shared error text.
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
            }
        });
    }
}
