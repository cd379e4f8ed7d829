/*
 * Displays a QR code that encodes the app's download address. onCreate binds and styles the two
 * name labels, then calls LoadURL. LoadURL shows a progress dialog and requests update data. On a
 * "0" status it renders each listed entry's url into mQrCodeImage with CreateQRImageTest;
 * otherwise it toasts the server message. The progress dialog is hidden on both the success and
 * the network-error paths.
 */
package com.drarimex.TabActivity4;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.CreateQRImageTest;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppQrCodeActivity extends FragmentActivity {
    LinearLayout mBackButton = null;// 退出键

    TextView mAppName = null;
    TextView mAppName1 = null;

    ImageView mQrCodeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_qr_code_activity);

        mBackButton = (LinearLayout) findViewById(R.id.AppQrCode_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppQrCodeActivity.this.finish();
            }
        });

        mAppName = (TextView) findViewById(R.id.AppQrCode_TextView_AppName);
        // Both name labels receive the same application-wide text styling.
        PublicDataApplication.getInstance().SetTextViewType(mAppName);

        mAppName1 = (TextView) findViewById(R.id.AppQrCode_TextView_AppName1);
        PublicDataApplication.getInstance().SetTextViewType(mAppName1);

        mQrCodeImage = (ImageView) findViewById(R.id.AppQrCode_ZxingBmp);

        // The request starts only after mQrCodeImage is bound, because the success callback writes
        // into it.
        LoadURL();
    }

    /**
     * 获取app在线地址
     */
    void LoadURL() {
        PublicDataApplication.getInstance().ShowProgress(AppQrCodeActivity.this, "加载中……");
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetUpdatedata(new HttpQMClient.InterCallBack() {
            @Override
            public void OnSuccess(JSONObject json) {
                // Hidden before parsing, so the dialog also goes away when parsing throws and the
                // catch only shows a toast.
                PublicDataApplication.getInstance().HideProgress();

                try {
                    if (json.getString("status").equals("0")) {
                        JSONArray strJsonString = json.getJSONArray("list");

                        int length = strJsonString.length();
                        // Each pass replaces the bitmap, so with two entries the second entry's
                        // url is the one shown; an empty list leaves the image unset.
                        for (int i = 0; i < length; i++) {
                            JSONObject oj = strJsonString.getJSONObject(i);
                            oj.getString("editionNumber");
                            String mUpdatedataURL = oj.getString("url");

                            final CreateQRImageTest creator = new CreateQRImageTest();
                            Bitmap b = creator.createQRImage(mUpdatedataURL);
                            mQrCodeImage.setImageBitmap(b);
                        }
                    } else {
                        // A non-zero status carries a server-supplied message, which is shown as
                        // is.
                        String mess = json.getString("message");
                        PublicDataApplication.getInstance().ToastFun(mess);
                    }
                } catch (Exception e) {
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
            }

            @Override
            public void OnError(String strMsg) {
                // The dialog must be hidden on this path too, or it stays up after a failed
                // request.
                PublicDataApplication.getInstance().HideProgress();
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
            }
        });
    }
}
