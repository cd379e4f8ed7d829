/*
 * Lets the user choose a city and then a school from two spinners, and saves both ids to the
 * user's profile on the server. The city list comes from the application-wide cache or, if that is
 * empty, from a GetCity request that also fills the cache. Picking a city looks its id up by name,
 * clears SchoolID and requests that city's schools. Picking a school sets SchoolID, and the OK
 * button sends both ids through UpInfo, returning result code 1 and finishing on success. CityID
 * and SchoolID are the state shared by the spinner listeners and the OK button.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.CityClass;
import com.drarimex.publicClass.SchoolClass;
import com.drarimex.publicClass.UserInfoClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressSetActivity extends FragmentActivity {
	LinearLayout mBackButton,mOK;
	Spinner mCitySpinner,mSchoolSpinner;
	List<CityClass> mList = null;
	List<SchoolClass> mSchoolList = null;
	List<String> mCityStringList = new ArrayList<String>();
	List<String> mSchoolStringList = new ArrayList<String>();
	ArrayAdapter<String> mAdapterCity;
	ArrayAdapter<String> mAdapterSchool;
	/**
	 * An empty string means nothing is chosen; the OK button refuses to submit until both are set.
	 */
	String CityID = "",SchoolID = "";
	
	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.address_set_activity);
		
		mBackButton = (LinearLayout) this.findViewById(R.id.AddressModify_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressSetActivity.this.finish();
			}
		});
		
		mOK = (LinearLayout) this.findViewById(R.id.AddressModify_ActionButton);
		mOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CityID.equals("")){
					Toast.makeText(AddressSetActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
				}else if(SchoolID.equals("")){
					Toast.makeText(AddressSetActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
				}else{
					UpInfo();
				}

			}
		});
		
		mCitySpinner = (Spinner) this.findViewById(R.id.AddressModify_CitySpinner);
		mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The spinners list names only, so the id is recovered by searching the parsed
				// list for the same name.
				String name = mAdapterCity.getItem(position);
				String cityid = GetCityID(name);
				CityID = cityid;
				// The school of another city no longer applies; the new city's list picks one.
				SchoolID = "";
				if(!cityid.equals("")){
					GetSchoolFromCity(cityid);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		mSchoolSpinner = (Spinner) this.findViewById(R.id.AddressModify_SchoolSpinner);
		mSchoolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				String name = mAdapterSchool.getItem(position);
				String schoolid = GetSchoolID(name);
				SchoolID = schoolid;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// The cached list must not be null, since size() is called on it directly.
		mList = PublicDataApplication.getInstance().GetCityList();
		if(mList.size() <= 0){
			GetCity();
		}else{
			InitCityValue();
		}
		
	}
	
	void GetCity(){
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetCity(new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					// Only status "0" is handled; any other status, a parse failure or a network
					// error leaves the city spinner empty with no message.
					if(json.getString("status").equals("0")){
						JSONArray array = json.getJSONArray("list");
						// fastjson maps each array element onto a CityClass, whose cityName and id
						// are the fields used here.
						mList = JSON.parseArray(array.toString(), CityClass.class);
						PublicDataApplication.getInstance().SetCityList(mList);
						InitCityValue();
					}
				} catch (Exception e) {
					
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
        // Names are added in list order, so spinner position i matches mList entry i.
        for(int i = 0 ; i < count ; i++){
       	 mCityStringList.add(mList.get(i).cityName);
        }
        
        // A fresh adapter replaces any earlier one; the spinner then normally reports position 0
        // as selected, which starts the school request for the first city.
        mAdapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCityStringList); 
        mAdapterCity.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mCitySpinner.setAdapter(mAdapterCity);        
	}
	
	void GetSchoolFromCity(String cityID){
		HttpInteractive cmd = new HttpInteractive();
		// Schools are not cached, so every city selection issues a new request.
		cmd.GetSchoolByCity(cityID,new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if(json.getString("status").equals("0")){
						JSONArray array = json.getJSONArray("list");
						mSchoolList = JSON.parseArray(array.toString(), SchoolClass.class);
						// Replacing the school adapter normally selects its first school, which
						// sets SchoolID through the school listener.
						InitSchoolValue();
					}
				} catch (Exception e) {
					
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
        for(int i = 0 ; i < count ; i++){
       	 mSchoolStringList.add(mSchoolList.get(i).schoolName);
        }
        
        mAdapterSchool = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mSchoolStringList); 
        mAdapterSchool.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mSchoolSpinner.setAdapter(mAdapterSchool);        
	}
	
    /**
     * Linear search returning the first match, or "" when none matches; for example, with an entry
     * {id "3", cityName "A"} and name "A" it returns "3".
     */
    String GetCityID(String name){
   	 	String id = "";
    	int count = mList.size();
    	for(int i = 0 ; i < count ; i++){
    		if(mList.get(i).cityName.equals(name)){
    			id = mList.get(i).id;
    			break;
    		}
    	}
    	return id;
    }
    
    String GetSchoolID(String name){
      	String id = "";
       	// mSchoolList is set before the school spinner has any items, so it is non-null whenever a
       	// school can be selected.
       	int count = mSchoolList.size();
       	for(int i = 0 ; i < count ; i++){
       		if(mSchoolList.get(i).schoolName.equals(name)){
       			id = mSchoolList.get(i).id;
       			break;
       		}
       	}
       	return id;
    }

	void UpInfo(){
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
		// A query fragment starting with "&"; CityID "3" and SchoolID "12" give
		// "&cityId=3&schoolId=12".
		String strCmd = "&cityId="+CityID+"&schoolId="+SchoolID;
		HttpInteractive cmd = new HttpInteractive();
		cmd.UpUserInfo(userinfo.id,strCmd , new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if(json.getString("status").equals("0")){
						Intent intent = new Intent(AddressSetActivity.this,LoginUserinfoChangeActivity.class);
						// Result code 1 tells the starting activity that the address was saved; on
						// any failure this screen stays open.
						AddressSetActivity.this.setResult(1, intent);
						AddressSetActivity.this.finish();
					}else{
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					// Shown when the response lacks the expected keys.
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}				
			}
			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
			}
		});
	}
	
}
