/*
 * Opens a page in a WebView on a screen with no title bar and no fullscreen, taking the address
 * from the WEB_URL extra and an optional heading from WEB_NAME. A loading indicator, driven
 * through m_handlerReq, is shown when a load starts and hidden when progress reaches 100 or a load
 * fails. Links are followed only on the server_h5_web host. Any other link, like a load error,
 * sets bError, hides the WebView and shows the error panel. The back key and the exit button both
 * step back through page history while no error is set, and close the activity otherwise.
 */
package com.drarimex.publicClass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarimex.HttpClientClass.HttpConfig;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;

public class WebViewTextActivity extends FragmentActivity{
	
	 private WebView webview;
	 TextView mName;
	 LinearLayout mBackButton;
	 
	 LinearLayout mErrorShow;
	 String strUrl;
	 /**
	  * Once true it is never reset, so back closes the activity after any error or blocked link.
	  */
	 boolean bError = false;

	 private static final String APP_CACHE_DIRNAME = "/webcache";
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 WindowManager.LayoutParams attr = getWindow().getAttributes();
		 // Clears only the fullscreen bit and keeps every other window flag.
		 attr.flags = attr.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  //取消全屏
		 this.getWindow().setAttributes(attr);
		 this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  //全屏 会在虚拟按钮区显示
		 setContentView(R.layout.web_activity);
		 
		 mName = (TextView)findViewById(R.id.Web_Name);
		 mErrorShow = (LinearLayout)findViewById(R.id.Web_ErrorSHow);
		 Intent intent = this.getIntent();
			   /*
				通过Intent对象返回Bundle对象并获取Bundle中的数据
				*/
			Bundle b = intent.getExtras();
			strUrl = b.getString("WEB_URL");
			String strName = b.getString("WEB_NAME");
			if(strName != null)
				mName.setText(strName);
			
			webview = (WebView) findViewById(R.id.Web_WebView);
			// Without WEB_URL the WebView gets no settings, clients or page, and stays empty.
			if(strUrl != null){
				 
				 //启用支持javascript  
				 WebSettings settings = webview.getSettings();  
				 
		         settings.setJavaScriptEnabled(true);
		         webview.getSettings().setSupportMultipleWindows(true);
		         
		          //启用dom storage api功能
                webview.getSettings().setDomStorageEnabled(true);
            
             // LOAD_NO_CACHE makes every load go to the network, so no page is served from the
             // WebView cache.
             webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
             //提高渲染的优先级

             webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
             //设置 自适应屏幕，两者合用
             webview.getSettings().setUseWideViewPort(true);  //将图片调整到适合webview的大小
             webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                
		  webview.loadUrl(strUrl);
		  
		
		  // Shows the loading indicator for the first page; the chrome client's progress callback
		  // hides it again.
		  m_handlerReq.sendEmptyMessage(1);
		 //设置Web视图  
		  webview.setWebViewClient(new WebViewClient() {  
			  @Override  
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				  // Only a URL on the server_h5_web host (it starts with that address and a "/") stays
				  // in the view. Every other URL is blocked, and the error panel is shown instead.
				  if( url.startsWith(HttpConfig.server_h5_web + "/")){
					  m_handlerReq.sendEmptyMessage(1);
					  view.loadUrl(url);
				  }else{
					  m_handlerReq.sendEmptyMessage(2);
					  bError = true;
					  webview.setVisibility(View.INVISIBLE);
					  mErrorShow.setVisibility(View.VISIBLE);
				  }
				 
				  // Both branches return true, so the WebView never loads a link on its own; an
				  // allowed link is loaded only by the explicit loadUrl above.
				  return   true;  //Method should return true if the URL is handled and the host application should not override page loading.
			  }
			  
			  @Override  
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
				  super.onReceivedError(view, errorCode, description, failingUrl); 
				  // A failed load hides the indicator and swaps in the error panel, the same
				  // outcome as a blocked link.
				  m_handlerReq.sendEmptyMessage(2);
				  bError = true;
				  webview.setVisibility(View.INVISIBLE);
				  mErrorShow.setVisibility(View.VISIBLE);

			  }  
		  });  
		 
		  webview.setWebChromeClient(new WebChromeClient() {  
			   
			  @Override  
			  public void onProgressChanged(WebView view, int progress) {  
				      
				  // Progress 100 marks the end of a load; lower values leave the indicator
				  // showing.
				  if(progress ==100 )
					  m_handlerReq.sendEmptyMessage(2);
			  }  
			   
		  });  
		}
		 mBackButton = (LinearLayout)findViewById(R.id.Web_ExitButton);
		 mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an error the history is not used, so the button closes the screen right
				// away.
				if( bError == false){
					if (webview.canGoBack()){  
						webview.goBack();   //上一页面   
					}else{
						WebViewTextActivity.this.finish();
					}
				}else{
					WebViewTextActivity.this.finish();
				}
			}
		});
	 }
	 
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	   // Only the key-down half of a back press is handled here; other keys and actions go to the
	   // default handling.
	   if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) { 
		   if( bError == false){
			   if (webview.canGoBack()){  
				   webview.goBack();   //上一页面   
			   }	
			   else{
				   WebViewTextActivity.this.finish();
			   } 
		   }else{
			   WebViewTextActivity.this.finish();
		   }
	    // Returning true stops the default back handling, which would finish the activity even
	    // while history remains.
	    return true; //已处理   
	   }   
	   return super.onKeyDown(keyCode, event);   
	 }
	 
	 
	 
		/**
		 * 显示/隐藏加载进度  1显示  2隐藏
		 */
		private Handler m_handlerReq = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				if (msg.what == 1) {
					// The handler runs on the main thread that created it, so the indicator is
					// shown and hidden on the activity's UI thread.
					PublicDataApplication.getInstance().ShowProgress(WebViewTextActivity.this,"加载中……");
				} else if (msg.what == 2) {
					PublicDataApplication.getInstance().HideProgress();
				}

			}
		};
}
