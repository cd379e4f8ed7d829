/*
 * Fragment that loads the current city's activities and shows each as a cover-image row through
 * DiscoverAdapter. onCreateView builds the view once, reuses it after that, and starts
 * LoadActiveValue on first creation. The load clears mValueList, asks the server, and on each
 * outcome posts message 1 to m_handlerReq. The handler hides the progress dialog, switches between
 * the list and the empty placeholder, and hands mValueList to the adapter. Row taps read
 * mValueList by position, so it has to match what the adapter shows.
 */
package com.drarimex.TabActivity2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.WebViewTextActivity;
import com.drarimex.publicClass.advertisementClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab listing activities for the current city; tapping one opens its link in WebViewTextActivity.
 */
public class MainTabActivity2 extends Fragment {

	Context mContext;
    View rootView;
    
    LinearLayout mButtonSearch;
    LinearLayout mNullLinearLayout;
    
    List<advertisementClass> mValueList = new ArrayList<advertisementClass>();
	ListView statusListView = null;
	DiscoverAdapter arrayAdapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("------------------onCreate------------------");
		super.onCreate(savedInstanceState);
	    // Taken from the host activity and used for the adapter, intents, toasts and the progress
	    // dialog.
	    mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so setup and the first load run only once per
        // fragment instance.
        if(rootView == null) {
        	rootView = (View)inflater.inflate(R.layout.main_tab_2, null);
        	
        	mNullLinearLayout = (LinearLayout)rootView.findViewById(R.id.MainTab2_List_ComplaintImage);
        	// The placeholder stays hidden until the handler knows whether the result is empty.
        	mNullLinearLayout.setVisibility(View.INVISIBLE);
        	
        	mButtonSearch = (LinearLayout)rootView.findViewById(R.id.MainTab2_SearchButton);
        	mButtonSearch.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			StartSearch();
        		}
        	});
        	// The search button is hidden; when shown, it only raises a toast.
        	mButtonSearch.setVisibility(View.INVISIBLE);

    		DisplayMetrics metric = new DisplayMetrics();  
    		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);  
    		int mScreenWidth = metric.widthPixels; 
    		int heightPixels = metric.heightPixels;  
        	
    		statusListView = (ListView)rootView.findViewById(R.id.MainTab2_List);
    		// The screen width in pixels becomes the adapter's base for image width.
    		arrayAdapter = new DiscoverAdapter(mContext,mScreenWidth);
    		statusListView.setAdapter(arrayAdapter);
    		statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    				
    				// The position is checked against mValueList, which the handler also gives to
    				// the adapter, so the indices line up.
    				if(position >= 0 && position < mValueList.size())
    				{

						advertisementClass temp = mValueList.get(position);
						
						Intent i = new Intent(mContext, WebViewTextActivity.class);
						Bundle d=new Bundle();
						d.putString("WEB_URL", temp.linkAddress);
						d.putString("WEB_NAME", temp.activityName);							 
						i.putExtras(d);
						MainTabActivity2.this.startActivity(i);	
    				}
    			}
            });
    		// loadMore starts hidden and becomes visible after the first non-empty load; a tap
    		// reloads the whole list for the city currently stored in the application.
    		loadMore = (TextView) getActivity().getLayoutInflater().inflate(R.layout.more_botton, null).findViewById(R.id.loadMore);
    		loadMore.setVisibility(View.GONE);
    		loadMore.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				String cityID = PublicDataApplication.getInstance().GetCityID();
    				LoadActiveValue(cityID);
    			}
    		});
    		
    		String cityID = PublicDataApplication.getInstance().GetCityID();
    		LoadActiveValue(cityID);
        }    
        
		// A reused rootView may still belong to the previous container; detaching it first lets it
		// be attached again, since a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}

	
	void StartSearch(){
		Toast.makeText(mContext, "查查有啥新活动！", Toast.LENGTH_SHORT).show();
	}
	void LoadActiveValue(String cityID){ 
		PublicDataApplication.getInstance().ShowProgress(mContext, "加载中……");
		// Cleared before the request, so the list stays empty if the call fails or the status is
		// not "0".
		mValueList.clear();
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetActive(cityID, new HttpQMClient.InterCallBack(){
			public void OnSuccess(JSONObject json){
				try
				{
					if(json.getString("status").equals("0"))
					{
						JSONArray array = json.getJSONArray("list");
						mValueList = JSON.parseArray(array.toString(),advertisementClass.class);
					}
					// Success, a bad status, an exception and a network error each end in message
					// 1, so the progress dialog is hidden on each path.
					m_handlerReq.sendEmptyMessage(1);
				}
				catch(Exception e)
				{
					m_handlerReq.sendEmptyMessage(1);
				}
			}
			
			public void OnError(String strMsg){ 
				m_handlerReq.sendEmptyMessage(1);
			}
		});
	}
	
	
    private TextView loadMore;  
	/**
	 * UI changes run here rather than in the callbacks, on the looper of the thread that created
	 * the fragment.
	 */
	private Handler m_handlerReq = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what==1){
				PublicDataApplication.getInstance().HideProgress();
				// On an empty result, loadMore keeps whatever visibility it already had.
				if(mValueList.size() > 0)
				{
					statusListView.setVisibility(View.VISIBLE);
					mNullLinearLayout.setVisibility(View.INVISIBLE);
					loadMore.setVisibility(View.VISIBLE);
				}
				else
				{
					statusListView.setVisibility(View.INVISIBLE);
					mNullLinearLayout.setVisibility(View.VISIBLE);
				}
				// The adapter is given mValueList itself, even when it is empty, so it shows
				// exactly what row taps index into.
				arrayAdapter.AddValue(mValueList);
				arrayAdapter.notifyDataSetChanged();
			}
		}
	};
}
