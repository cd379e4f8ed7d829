/*
 * Builds a list of snacks to load into one box and submits it as a single stock-in request. The
 * box code comes from the launching intent. The snack catalogue comes from the application cache
 * or, when the cache is empty, from the server. The catalogue feeds a spinner whose selection and
 * an entered count are merged into mList. mList is displayed through an adapter whose delete
 * callback removes rows. Submitting sends the box, user, team and every list row in one JSON body
 * and closes the screen on success.
 */
package com.drarimex.TabActivity4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.SnacksAddInterface;
import com.drarimex.publicClass.SnacksClass;
import com.drarimex.publicClass.SnacksListviewClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 给扫到的盒子装零食：选零食、填数量加入清单，提交后生成待盒主确认的入库单。
 */
public class BoxAddSnacksActivity extends FragmentActivity {
	LinearLayout mBackButton;
	TextView mTextShow;//盒子编码
	Spinner mSpinner;
	TextView mAddButton;//添加零食
	TextView mAddSetName;
	EditText mAddSetCount;
	TextView mAddSetButton;
	View mNullLayout;
	ListView statusListView;
	TextView mSubmitButton;

	SnacksAddAdapter arrayAdapter;
	/**
	 * Rows to submit; at most one row per snack ID because AddSnacks merges counts. It is only
	 * modified in place after being handed to the adapter, so InitList only needs to notify the
	 * adapter.
	 */
	List<SnacksListviewClass> mList = new ArrayList<SnacksListviewClass>();
	/**
	 * Catalogue backing the spinner; its order matches the spinner's positions because InitSpinner
	 * builds the names from it in the same order.
	 */
	List<SnacksClass> mSnacksList = new ArrayList<SnacksClass>();
	/**
	 * Stays null until the spinner reports a selection, which happens once InitSpinner sets a
	 * non-empty adapter.
	 */
	SnacksClass mSelSnacks = null;//下拉框选中的零食

	String mBoxCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.box_add_snacks_activity);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mBoxCode = extras.getString("BOX_CODE_ID");
		}

		mBackButton = (LinearLayout) findViewById(R.id.BoxAddSnacks_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mTextShow = (TextView) findViewById(R.id.BoxAddSnacks_TextShow);
		mTextShow.setText(mBoxCode);

		mSpinner = (Spinner) findViewById(R.id.BoxAddSnacks_Spinner1);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSnacksList directly, relying on the name list having been
				// built from it in the same order.
				mSelSnacks = mSnacksList.get(position);
				mAddSetName.setText(mSelSnacks.name);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mAddSetName = (TextView) findViewById(R.id.BoxAddSnacks_AddSetName);
		mAddSetCount = (EditText) findViewById(R.id.BoxAddSnacks_AddSetCount);
		mAddSetButton = (TextView) findViewById(R.id.BoxAddSnacks_AddSetButton);
		mAddSetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddSnacks();
			}
		});
		// The name, count and confirm controls start hidden; the add button reveals them and a
		// successful add hides them again.
		ShowAddSet(View.GONE);

		// 打开数量输入
		mAddButton = (TextView) findViewById(R.id.BoxAddSnacks_AddButton);
		mAddButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowAddSet(View.VISIBLE);
			}
		});

		mNullLayout = findViewById(R.id.BoxAddSnacks_RelativeLayout_null);
		statusListView = (ListView) findViewById(R.id.BoxAddSnacks_List);
		arrayAdapter = new SnacksAddAdapter(this);
		arrayAdapter.SetListener(new SnacksAddInterface() {
			@Override
			public void onViewClick(String id) {
				// 删除这一行
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).mClass.id.equals(id)) {
						mList.remove(i);
						break;
					}
				}
				InitList();
			}
		});
		arrayAdapter.AddValue(mList);
		statusListView.setAdapter(arrayAdapter);

		mSubmitButton = (TextView) findViewById(R.id.BoxAddSnacks_SubmitButton);
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Submit();
			}
		});
		// Called before the catalogue loads so the empty placeholder shows until something is
		// added.
		InitList();

		// 零食列表在应用里有缓存，没有时才向服务端取
		mSnacksList = PublicDataApplication.getInstance().GetSnacksList();
		if (mSnacksList.size() <= 0) {
			GetAllSnacks();
		} else {
			InitSpinner();
		}
	}

	/**
	 * Keeps the three add-row controls visible or hidden together.
	 */
	void ShowAddSet(int visibility) {
		mAddSetName.setVisibility(visibility);
		mAddSetCount.setVisibility(visibility);
		mAddSetButton.setVisibility(visibility);
	}

	void GetAllSnacks() {
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetAllSnacks(PublicDataApplication.getInstance().GetCityID(), new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						// The downloaded catalogue is also stored in the application cache, so
						// later openings of this screen skip the request.
						mSnacksList = JSON.parseArray(array.toString(), SnacksClass.class);
						PublicDataApplication.getInstance().SetSnacksList(mSnacksList);
						InitSpinner();
					} else {
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/**
	 * 设置了非空的适配器后下拉框会选中第一项，onItemSelected 随之填好名称。
	 */
	void InitSpinner() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < mSnacksList.size(); i++) {
			names.add(mSnacksList.get(i).name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		mSpinner.setAdapter(adapter);
	}

	/* 加入清单，同一种零食合并数量 */
	void AddSnacks() {
		if (mSelSnacks == null) {
			Toast.makeText(this, "请选择零食", Toast.LENGTH_SHORT).show();
			return;
		}
		// Non-numeric or empty input fails to parse and leaves count at 0, so it is rejected by
		// the same check as zero or negative values.
		int count = 0;
		try {
			count = Integer.parseInt(mAddSetCount.getText().toString().trim());
		} catch (Exception e) {
		}
		if (count <= 0) {
			Toast.makeText(this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}

		SnacksListviewClass item = null;
		for (int i = 0; i < mList.size(); i++) {
			// Matching is by snack ID. Adding 3 of a snack and then 2 of the same snack leaves one
			// row with Count "5" instead of two rows.
			if (mList.get(i).mClass.id.equals(mSelSnacks.id)) {
				item = mList.get(i);
				break;
			}
		}
		if (item == null) {
			item = new SnacksListviewClass();
			item.mClass = mSelSnacks;
			item.Count = String.valueOf(count);
			mList.add(item);
		} else {
			// Count is kept as a string, so the stored value is parsed, summed and written back.
			item.Count = String.valueOf(Integer.parseInt(item.Count) + count);
		}

		// Clearing the field means the next add needs a fresh count and cannot reuse the previous
		// one.
		mAddSetCount.setText("");
		ShowAddSet(View.GONE);
		InitList();
	}

	/**
	 * Shows the list or the empty placeholder depending on whether any rows exist.
	 */
	void InitList() {
		arrayAdapter.notifyDataSetChanged();
		if (mList.size() > 0) {
			statusListView.setVisibility(View.VISIBLE);
			mNullLayout.setVisibility(View.GONE);
		} else {
			statusListView.setVisibility(View.GONE);
			mNullLayout.setVisibility(View.VISIBLE);
		}
	}

	/* 提交入库单：盒子、组员、团队和每种零食的数量 */
	void Submit() {
		if (mList.size() <= 0) {
			Toast.makeText(this, "请先添加零食", Toast.LENGTH_SHORT).show();
			return;
		}
		// The request body has the form {"boxCode", "userId", "teamId", "list":[{"snackStypeId",
		// "number"}, ...]}, with one list entry per row; "number" is sent as the row's Count
		// string.
		JSONObject jon = new JSONObject();
		try {
			jon.put("boxCode", mBoxCode);
			jon.put("userId", PublicDataApplication.getInstance().GetUserInfo().id);
			jon.put("teamId", PublicDataApplication.getInstance().GetGroupID());
			JSONArray jonArr = new JSONArray();
			for (int i = 0; i < mList.size(); i++) {
				JSONObject jon1 = new JSONObject();
				jon1.put("snackStypeId", mList.get(i).mClass.id);
				jon1.put("number", mList.get(i).Count);
				jonArr.put(i, jon1);
			}
			jon.put("list", jonArr);
		} catch (Exception e) {
			PublicDataApplication.getInstance().ToastFun("数据异常");
			return;
		}

		// Disabled while the request is in flight. It is re-enabled on server-reported failure,
		// parse failure and network error; success closes the screen.
		mSubmitButton.setEnabled(false);
		PublicDataApplication.getInstance().ShowProgress(this, "提交中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.AddSnacksToBox(jon.toString(), new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						PublicDataApplication.getInstance().ToastFun("装零食成功，等待盒主确认");
						finish();
					} else {
						mSubmitButton.setEnabled(true);
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					mSubmitButton.setEnabled(true);
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				mSubmitButton.setEnabled(true);
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}
}
