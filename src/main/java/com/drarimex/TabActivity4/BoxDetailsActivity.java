/*
 * Shows the current team's snack boxes as a grid labelled by dorm. Opening the screen loads the
 * team's boxes from the server into mList, which InitList hands to the grid adapter. Tapping a box
 * opens a menu dialog. Menu item 1 opens that box's inventory screen and any other item opens the
 * add-snacks screen, both keyed by the box code.
 */
package com.drarimex.TabActivity4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BoxDetailsMenuDialog;
import com.drarimex.publicClass.BoxGridClickInterface;
import com.drarimex.publicClass.GroupManageBoxClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队的零食盒子（按宿舍显示）。点一个盒子弹出菜单：1 查看库存，2 装零食。
 */
public class BoxDetailsActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mNullLinearLayout;
	GridView mGridView;
	BoxGridAdapter arrayAdapter;
	/**
	 * Replaced wholesale when the server responds, which is why InitList passes it to the adapter
	 * again each time.
	 */
	List<GroupManageBoxClass> mList = new ArrayList<GroupManageBoxClass>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.box_details_activity);

		mBackButton = (LinearLayout) findViewById(R.id.BoxDetails_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mNullLinearLayout = (LinearLayout) findViewById(R.id.BoxDetails_ComplaintImage);
		mGridView = (GridView) findViewById(R.id.BoxDetails_GridView);
		arrayAdapter = new BoxGridAdapter(this);
		mGridView.setAdapter(arrayAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < mList.size()) {
					ShowMenu(mList.get(position));
				}
			}
		});

		GetAllBox();
	}

	void GetAllBox() {
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		HttpInteractive cmd = new HttpInteractive();
		cmd.GetAllBoxByGroup(PublicDataApplication.getInstance().GetGroupID(), new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						mList = JSON.parseArray(array.toString(), GroupManageBoxClass.class);
						// InitList runs on every outcome, including failures, so the empty
						// placeholder appears when no boxes were loaded.
						InitList();
					} else {
						InitList();
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					InitList();
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				InitList();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	void InitList() {
		// The adapter's AddValue replaces its list reference, so it must be called again whenever
		// mList is reassigned, as it is after a successful load.
		arrayAdapter.AddValue(mList);
		arrayAdapter.notifyDataSetChanged();
		if (mList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		} else {
			mGridView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The menu title is the box's dorm. The box is captured as final so the menu callback can read
	 * its code and dorm after the dialog returns.
	 */
	void ShowMenu(final GroupManageBoxClass box) {
		BoxDetailsMenuDialog dialog = new BoxDetailsMenuDialog();
		dialog.SetTitleName(box.dorm);
		dialog.SetListener(new BoxGridClickInterface() {
			@Override
			public void onViewClickMenu(int nID) {
				Bundle d = new Bundle();
				d.putString("BOX_CODE_ID", box.boxCode);
				Intent inten;
				if (nID == 1) {
					// 库存页从这里取盒子的库存列表，必须先设置
					PublicDataApplication.getInstance().SetTempViewClass(box);
					inten = new Intent(BoxDetailsActivity.this, TeamViewBoxDetailsActivity.class);
					d.putString("BOX_CODE_NAME", box.dorm);
				} else {
					// Any menu ID other than 1 leads here, and this screen receives only the box
					// code, not the dorm name.
					inten = new Intent(BoxDetailsActivity.this, BoxAddSnacksActivity.class);
				}
				inten.putExtras(d);
				startActivity(inten);
			}
		});
		dialog.show(getSupportFragmentManager(), "BoxMenu");
	}

	/* 盒子格子：宿舍名 */
	class BoxGridAdapter extends BaseAdapter {
		/**
		 * Holds the same list reference given through AddValue, not a copy.
		 */
		private List<GroupManageBoxClass> list = new ArrayList<GroupManageBoxClass>();
		private LayoutInflater mInflater;

		public BoxGridAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void AddValue(List<GroupManageBoxClass> l) {
			list = l;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GroupManageBoxClass getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports ID 0; the click handler only uses the position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mText;
			// The inflated cell's TextView is stored as the view tag so recycled cells skip the
			// lookup.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.box_details_grid, null);
				mText = (TextView) convertView.findViewById(R.id.BoxGrud_Text);
				convertView.setTag(mText);
			} else {
				mText = (TextView) convertView.getTag();
			}
			mText.setText(list.get(position).dorm);
			return convertView;
		}
	}
}
