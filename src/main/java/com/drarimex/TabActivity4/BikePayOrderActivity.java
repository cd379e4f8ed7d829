/*
 * Shows the current user's bike orders in a pull-to-refresh list and opens the payment screen for
 * orders whose state is "2". Each load goes through GetBikeInfo, which shows a progress dialog,
 * asks the server for the user's orders and, in every callback path, ends in InitList. InitList
 * switches between the list and an empty placeholder and stops the refresh spinner. The chosen
 * order reaches BikePayActivity through the application object, and a result code of 1 from that
 * screen triggers a reload.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BikeOrderClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BikePayOrderActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Backs the list; it is cleared at the start of each load and replaced by the parsed server
     * list on success, and item clicks index into it by position.
     */
    List<BikeOrderClass> mList = new ArrayList<BikeOrderClass>();
    BikeOrderAdapter arrayAdapter = null;
    ListView statusListView = null;
    LinearLayout mBackButton;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mNullLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bike_pay_order_activity);

        mBackButton = (LinearLayout) findViewById(R.id.BikePayOrder_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();   //结束当前的activity的生命周期
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.BikePayOrder_SwipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mNullLinearLayout = (LinearLayout)findViewById(R.id.BikePayOrder_ComplaintImage);
        statusListView = (ListView)findViewById(R.id.BikePayOrder_List);
        //实例化适配器
        arrayAdapter = new BikeOrderAdapter(this);
        //为ListView指定适配器
        statusListView.setAdapter(arrayAdapter);
        statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops positions outside mList, for example a click that arrives while a reload
                // has just cleared it.
                if (position < 0 || position >= mList.size())
                    return;
                BikeOrderClass temp = mList.get(position);
                if(temp.state.equals("2")){
                    // The order travels through the shared application object; the intent itself
                    // carries no extras.
                    PublicDataApplication.getInstance().SetBikeOrderClass(temp);
                    Intent inten=new Intent(BikePayOrderActivity.this, BikePayActivity.class);
                    BikePayOrderActivity.this.startActivityForResult(inten, 1);
                }
            }
        });

        GetBikeInfo();
    }

    void GetBikeInfo(){
        // Cleared first so that every failure path leaves an empty list, and InitList then shows
        // the placeholder.
        mList.clear();
        PublicDataApplication.getInstance().ShowProgress(BikePayOrderActivity.this, "加载中……");
        UserInfoClass userinfo=PublicDataApplication.getInstance().GetUserInfo();
        HttpInteractive cmd=new HttpInteractive();
        cmd.GetBikeOrder(userinfo.id, new HttpQMClient.InterCallBack() {
            @Override
            public void OnSuccess(JSONObject json) {
                PublicDataApplication.getInstance().HideProgress();
                try
                {
                    // Only status "0" loads orders; any other status keeps the empty list, and a
                    // missing field throws into the catch below.
                    String statusCode=json.getString("status");
                    if(statusCode.equals("0")){
                        JSONArray array = json.getJSONArray("list");
                        mList=JSON.parseArray(array.toString(), BikeOrderClass.class);
                        InitList();
                    }
                    else {
                        InitList();
                    }
                }
                catch (Exception e)
                {
                    InitList();
                    Toast.makeText(BikePayOrderActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void OnError(String strMsg) {
                PublicDataApplication.getInstance().HideProgress();
                InitList();
            }
        });
    }

    void InitList(){
        // With orders, the adapter receives them and the list is shown; with none, the placeholder
        // is shown, the list is hidden and the adapter is left untouched.
        if(mList.size() > 0){
            arrayAdapter.AddValue(mList);
            arrayAdapter.notifyDataSetChanged();
            mNullLinearLayout.setVisibility(View.INVISIBLE);
            statusListView.setVisibility(View.VISIBLE);
        }
        else {
            mNullLinearLayout.setVisibility(View.VISIBLE);
            statusListView.setVisibility(View.INVISIBLE);
        }

        // Runs on both branches so the pull-to-refresh spinner stops whether the load succeeded or
        // not.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        GetBikeInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: only a result of 1 reloads, while RESULT_OK
        // (-1) or RESULT_CANCELED (0) change nothing.
        switch(resultCode){
            case 1:
                GetBikeInfo();
                break;
            default:
                break;
        }
    }

}
