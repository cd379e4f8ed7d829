/*
 * Registers a box by taking a scanned code, a city and school picked from two chained spinners,
 * and a dormitory name, then submitting them to the server. The city list comes from the
 * application cache or, when that is empty, from the server. Picking a city fetches that city's
 * schools, and name lookups turn each spinner choice back into the ids held in CityID and
 * SchoolID. Scanning runs in CaptureActivity, and its code comes back as a broadcast caught by the
 * receiver that onCreate registers and onDestroy unregisters. The submit button is disabled while
 * a request runs, is re-enabled on every failure path, and success closes the screen.
 */
package com.drarimex.TabActivity4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity1.CaptureActivity;
import com.drarimex.publicClass.CityClass;
import com.drarimex.publicClass.SchoolClass;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoxAddActivity extends FragmentActivity
{
    /**
     * Receives scan results for the whole life of the activity, so the same instance is
     * unregistered in onDestroy.
     */
    private MyZxingReceiver m_receiver=new MyZxingReceiver();

    EditText mDormEdit;
    LinearLayout mBackButton;
    TextView mBoxCodeView;
    TextView mSubmitButton;
    /**
     * Stays null until a broadcast of type 3 arrives, and submit refuses to go on while it is null
     * or empty.
     */
    String mStrCode;

    List<CityClass> mList = null;
    List<SchoolClass> mSchoolList = null;
    ArrayAdapter<String> mAdapterCity;
    ArrayAdapter<String> mAdapterSchool;
    List<String> mCityStringList = new ArrayList<String>();
    List<String> mSchoolStringList = new ArrayList<String>();
    /**
     * Ids of the current spinner choices, resolved from display names; each is "" when a name has
     * no match and null until its first selection fires.
     */
    String CityID;
    String SchoolID;

    Spinner mCitySpinner;
    Spinner mSchoolSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.box_add_activity);

        //设置receiver接收广播
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(PublicDataApplication.ZxingBroadcast);
        registerReceiver(m_receiver, mfilter);

        mDormEdit = (EditText)findViewById(R.id.BoxAdd_DormName);
        mBackButton = (LinearLayout) findViewById(R.id.BoxAdd_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();   //结束当前的activity的生命周期
            }
        });

        mBoxCodeView = (TextView)findViewById(R.id.BoxAdd_SchoolCode);
        mBoxCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartZxing();
            }
        });


        mCitySpinner = (Spinner)findViewById(R.id.BoxAdd_CitySpinner1);
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner holds names only, so the id is recovered by a name lookup; if two
                // cities share a name, the first one wins.
                String name = mAdapterCity.getItem(position);
                String cityid = GetCityID(name);
                CityID = cityid;
                // The school of another city no longer applies; the new city's list picks one.
                SchoolID = "";
                // An unmatched name gives "", and then no school request is made, so the school
                // spinner keeps its previous list.
                if(!cityid.equals(""))
                    GetSchoolFromCity(cityid);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });

        mSchoolSpinner = (Spinner)findViewById(R.id.BoxAdd_SchoolSpinner2);
        mSchoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String name = mAdapterSchool.getItem(position);
                String schoolid = GetSchoolID(name);
                SchoolID = schoolid;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ;
            }
        });

        mSubmitButton = (TextView) findViewById(R.id.BoxAdd_SubmitButton);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the code and the dormitory are checked, in that order; CityID and SchoolID
                // are sent as they stand.
                if(mStrCode == null || mStrCode.length() <= 0){
                    Toast.makeText(BoxAddActivity.this, "盒子编码为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                String strDorm=mDormEdit.getText().toString();
                if (strDorm.length() <= 0)
                {
                    Toast.makeText(BoxAddActivity.this, "宿舍信息为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                String groupID = PublicDataApplication.getInstance().GetGroupID();
                // Disabled before the request to block repeated submissions; the callbacks in
                // AddNewBox re-enable it on every failure path.
                mSubmitButton.setEnabled(false);
                AddNewBox(mStrCode, CityID, SchoolID, strDorm, groupID);
            }
        });

        // An empty cache triggers a server fetch; otherwise the city spinner is filled straight
        // from the cache.
        mList = PublicDataApplication.getInstance().GetCityList();
        //说明没有获取到城市列表信息
        if(mList.size() <= 0){
            GetCity();
        }
        else {
            InitCityValue();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(m_receiver != null){
            unregisterReceiver(m_receiver);
        }
    }

    void GetCity(){
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetCity(new HttpQMClient.InterCallBack(){
            @Override
            public void OnSuccess(JSONObject json) {
                try {
                    // Any status other than "0", a parse error or a network error leaves the city
                    // spinner empty with no message.
                    String strStatus=json.getString("status");
                    if(strStatus.equals("0")) {
                        JSONArray array = json.getJSONArray("list");
                        mList=JSON.parseArray(array.toString(), CityClass.class);
                        // Cached in the application so that later openings of this screen skip the
                        // request.
                        PublicDataApplication.getInstance().SetCityList(mList);
                        InitCityValue();
                    }
                }
                catch (Exception e){
                }
            }

            @Override
            public void OnError(String strMsg) {
            }
        });
    }

    void InitCityValue(){
        mCityStringList.clear();
        int count = mList.size();
        for(int i=0; i<count; i++){
            mCityStringList.add(mList.get(i).cityName);
        }
        // A new adapter is built on each call; setting it makes the spinner select its first
        // entry, and that selection callback loads the matching city's schools.
        mAdapterCity = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mCityStringList);
        mAdapterCity.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mCitySpinner.setAdapter(mAdapterCity);
    }

    void GetSchoolFromCity(String cityID){
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetSchoolByCity(cityID, new HttpQMClient.InterCallBack() {
            @Override
            public void OnSuccess(JSONObject json) {
                try {
                    String strStatus=json.getString("status");
                    if(strStatus.equals("0")) {
                        JSONArray array = json.getJSONArray("list");
                        mSchoolList=JSON.parseArray(array.toString(), SchoolClass.class);
                        InitSchoolValue();
                    }
                }
                catch (Exception e){
                }
            }
            @Override
            public void OnError(String strMsg) {
            }
        });
    }

    void InitSchoolValue(){
        mSchoolStringList.clear();
        int count = mSchoolList.size();
        for(int i=0; i<count; i++){
            mSchoolStringList.add(mSchoolList.get(i).schoolName);
        }
        // As with the cities, setting this adapter selects the first school, and its listener then
        // fills SchoolID.
        mAdapterSchool = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mSchoolStringList);
        mAdapterSchool.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mSchoolSpinner.setAdapter(mAdapterSchool);
    }

    /**
     * Linear search that returns the id of the first city whose name equals the argument, or ""
     * when none does.
     */
    String GetCityID(String name){
        String id="";
        int count = mList.size();
        for(int i=0; i<count; i++){
            if(mList.get(i).cityName.equals(name)){
                id = mList.get(i).id;
                break;
            }
        }
        return id;
    }

    String GetSchoolID(String name){
        String id="";
        int count = mSchoolList.size();
        for(int i=0; i<count; i++){
            if(mSchoolList.get(i).schoolName.equals(name)){
                id = mSchoolList.get(i).id;
                break;
            }
        }
        return id;
    }

    //启动zxing
    void StartZxing(){
        Intent intent=new Intent(BoxAddActivity.this, CaptureActivity.class);
        Bundle d = new Bundle();
        // Type 3 tags this scan; the receiver ignores any broadcast whose SAO_YI_SAO is not 3, so
        // scans started for other purposes don't change this screen.
        d.putInt("ZXING_TYPE", 3);
        intent.putExtras(d);
        startActivity(intent);
    }


    private class MyZxingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 for a missing key, so a broadcast without the type is
            // dropped.
            int type = bundle.getInt("SAO_YI_SAO");
            if(type != 3)
                return;

            mStrCode = bundle.getString("SAO_CODE");
            mBoxCodeView.setText(mStrCode);
        }
    }

    //向服务器端提交请求
    void AddNewBox(String boxCode, String cityID, String SchoolID, String DormName, String pteamTotalID){
        try
        {
            // The dormitory name is URL-encoded as UTF-8 before sending; if encoding throws, the
            // raw text is sent.
            DormName = URLEncoder.encode(DormName,"utf-8");
        }
        catch(Exception e) {
        }
        HttpInteractive cmd=new HttpInteractive();
        cmd.AddNewBox(boxCode, cityID, SchoolID, DormName, pteamTotalID, new HttpQMClient.InterCallBack(){
            @Override
            public void OnSuccess(JSONObject json) {
                try
                {
                    String statusCode=json.getString("status");
                    // Status "0" shows a toast and closes the screen; status "3" and every other
                    // status show the server's message and let the user resubmit.
                    if(statusCode.equals("0"))
                    {
                        PublicDataApplication.getInstance().ToastFun("零食盒子添加成功");
                        finish();
                    }
                    else if(statusCode.equals("3")) {
                        String mess=json.getString("message");
                        PublicDataApplication.getInstance().ToastFun(mess);
                        mSubmitButton.setEnabled(true);
                    }
                    else {
                        String mess=json.getString("message");
                        PublicDataApplication.getInstance().ToastFun(mess);
                        mSubmitButton.setEnabled(true);
                    }
                }
                catch (Exception e)
                {
                    // Reached when the status or message field is missing from the response.
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                    mSubmitButton.setEnabled(true);
                }
            }
            @Override
            public void OnError(String strMsg) {
                // A network failure shows the application's shared error text and re-enables
                // submit.
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
                mSubmitButton.setEnabled(true);
            }
        });
    }
}
