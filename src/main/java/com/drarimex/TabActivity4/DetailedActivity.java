/*
 * Lists the user's consumption records within a date range, which defaults to the current month,
 * together with the total that has been paid. GetDetailed resets mList and requests pages from 1
 * onward. Each full page triggers the next request, and the first short page or any failure ends
 * the chain. Only then is the progress hidden and InitList run to total the paid rows and refresh
 * the list. The range dialog edits its own copy of the dates and writes them back to timeBegin and
 * timeEnd before reloading. Tapping a row opens a menu that leads to its payment details or item
 * details.
 */
package com.drarimex.TabActivity4;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.BoxGridClickInterface;
import com.drarimex.publicClass.UserDetailedClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 费用明细：用户在一个时间段内的消费单（默认本月）。点一行弹出菜单，查看付款明细或商品明细。
 */
public class DetailedActivity extends FragmentActivity {
	LinearLayout mBackButton;
	LinearLayout mActionButton;//选择时间段
	TextView mTextMoney;//已付款合计
	TextView mTextTimes;//时间段
	TextView mListTitle1;
	TextView mListTitle2;
	TextView mListTitle3;
	LinearLayout mNullLinearLayout;

	ListView statusListView = null;
	DetailedAdapter arrayAdapter;
	List<UserDetailedClass> mList = new ArrayList<UserDetailedClass>();

	/**
	 * 服务端每页20条，页码从1开始。整页时接着取下一页，直到取到不满一页，合计才是整个时间段的。
	 */
	int mPageCount = 20;
	String mUserID;
	String timeBegin;//开始时间
	String timeEnd;//结束时间

	/**
	 * Shared by the header, the row cells and the range dialog for sizing views.
	 */
	int mScreenWidth;
	/**
	 * Horizontal padding in pixels used when splitting the screen width into columns.
	 */
	int listtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main4_detailed_activity);

		mBackButton = (LinearLayout) findViewById(R.id.UserDetailed_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mActionButton = (LinearLayout) findViewById(R.id.UserDetailed_ActionButton);
		mActionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DateSetDialog dialog = new DateSetDialog();
				dialog.show(getSupportFragmentManager(), "DateDialog");
			}
		});

		mTextMoney = (TextView) findViewById(R.id.UserDetailed_TextMoney);
		mTextTimes = (TextView) findViewById(R.id.UserDetailed_TextTimes);

		mListTitle1 = (TextView) findViewById(R.id.UserDetailed_List_title1);
		mListTitle2 = (TextView) findViewById(R.id.UserDetailed_List_title2);
		mListTitle3 = (TextView) findViewById(R.id.UserDetailed_List_title3);

		//每个item的左右padding值
		listtitle = PublicDataApplication.getInstance().dip2px(15);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		// 时间列占3/5，金额和状态各占1/5，行里用同样的宽度。
		SetWidth(mListTitle1, (mScreenWidth - listtitle * 2) * 3 / 5);
		SetWidth(mListTitle2, (mScreenWidth - listtitle * 2) / 5);
		SetWidth(mListTitle3, (mScreenWidth - listtitle * 2) / 5);

		mNullLinearLayout = (LinearLayout) findViewById(R.id.UserDetailed_ComplaintImage);
		statusListView = (ListView) findViewById(R.id.UserDetailed_List);
		arrayAdapter = new DetailedAdapter(this);
		statusListView.setAdapter(arrayAdapter);
		statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < mList.size()) {
					ShowMenu(mList.get(position));
				}
			}
		});

		mUserID = PublicDataApplication.getInstance().GetUserInfo().id;

		// 默认本月：1号到月末
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; %02d then pads, giving for example "03".
		// getActualMaximum gives the last day of the current month, so a 30-day month ends on
		// "-30".
		int month = mCalendar.get(Calendar.MONTH) + 1;
		timeBegin = String.format("%d-%02d-01", year, month);
		timeEnd = String.format("%d-%02d-%02d", year, month, mCalendar.getActualMaximum(Calendar.DATE));

		GetDetailed();
	}

	// No state is saved, so a rebuilt screen (after a rotation) does not restore the range dialog,
	// an inner class that the framework cannot re-create; the screen loads its data again.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Changes only the width of the view's existing layout params, which must already exist.
	 */
	void SetWidth(View view, int width) {
		ViewGroup.LayoutParams para = view.getLayoutParams();
		para.width = width;
		view.setLayoutParams(para);
	}

	/* 从第一页起取时间段内的消费单 */
	void GetDetailed() {
		mTextTimes.setText(timeBegin + " 至 " + timeEnd);
		// A new list is created for each load, so results from an earlier range never mix with the
		// new one.
		mList = new ArrayList<UserDetailedClass>();
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		GetDetailedPage(1);
	}

	void GetDetailedPage(final int page) {
		HttpInteractive cmd = new HttpInteractive();
		// The page number is sent as a string; the trailing "0" argument is passed unchanged on
		// every page.
		cmd.GetUserDetailsFromTimes(mUserID, String.valueOf(page), timeBegin, timeEnd, "0", new HttpQMClient.InterCallBack() {
			@Override
			public void OnSuccess(JSONObject json) {
				try {
					if (json.getString("status").equals("0")) {
						JSONArray array = json.getJSONArray("list");
						List<UserDetailedClass> temp = JSON.parseArray(array.toString(), UserDetailedClass.class);
						mList.addAll(temp);
						// With 20 per page, a first page of 20 rows requests page 2. If page 2
						// returns 7 rows, the chain stops with 27 rows in total. The early return
						// skips hiding the progress until the last page.
						if (temp.size() >= mPageCount) {
							GetDetailedPage(page + 1);
							return;
						}
					} else {
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
				// Reached after the last page, a server error or a parse failure. Rows already
				// gathered from earlier pages stay in the list.
				PublicDataApplication.getInstance().HideProgress();
				InitList();
			}

			@Override
			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				InitList();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/**
	 * 合计只算已付款的单子。
	 */
	void InitList() {
		// Rows whose amount fails to parse, or whose fields are null, are skipped by the catch
		// rather than aborting the total. For example, a paid 12.5 row and an unpaid 3 row give
		// "12.50".
		float all = 0;
		for (int i = 0; i < mList.size(); i++) {
			UserDetailedClass temp = mList.get(i);
			try {
				if (temp.isPayment.equals("1")) {
					all += Float.parseFloat(temp.consumeMoney);
				}
			} catch (Exception e) {
			}
		}
		mTextMoney.setText(String.format("%.2f", all));

		// mList is reassigned in GetDetailed, so it is handed to the adapter again each time.
		arrayAdapter.AddValue(mList);
		arrayAdapter.notifyDataSetChanged();
		if (mList.size() > 0) {
			statusListView.setVisibility(View.VISIBLE);
			mNullLinearLayout.setVisibility(View.INVISIBLE);
		} else {
			statusListView.setVisibility(View.INVISIBLE);
			mNullLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/* 点击消费单：1 付款明细，2 商品明细 */
	void ShowMenu(final UserDetailedClass temp) {
		DetaileMenuDialog dialog = new DetaileMenuDialog();
		// The record's creation time, with "T" replaced by a space, is the menu title; both
		// targets receive the record ID under the same extra key.
		dialog.SetTitleName(temp.createTime.replace("T", " "));
		dialog.SetListener(new BoxGridClickInterface() {
			@Override
			public void onViewClickMenu(int nID) {
				Intent inten = new Intent();
				if (nID == 1) {
					inten.setClass(DetailedActivity.this, UserConsumptionDetailedActivity.class);
				} else {
					inten.setClass(DetailedActivity.this, UserConsumptionNamesActivity.class);
				}
				Bundle d = new Bundle();
				d.putString("USER_CONSUMEPTION_ID", temp.id);
				inten.putExtras(d);
				startActivity(inten);
			}
		});
		dialog.show(getSupportFragmentManager(), "DetaileMenu");
	}

	/* 选择时间段 对话框 */
	public class DateSetDialog extends DialogFragment {
		TextView mTextViewTimeBegin;//开始时间
		TextView mTextViewTimeEnd;//结束时间
		/**
		 * Copies of the current range taken when the dialog is created; date picks change only
		 * these copies until OK is pressed.
		 */
		String mBegin = timeBegin;
		String mEnd = timeEnd;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View view = inflater.inflate(R.layout.date_set_dialog, container);

			mTextViewTimeBegin = (TextView) view.findViewById(R.id.DateSetDialog_BeginTimes);
			mTextViewTimeBegin.setText(mBegin);
			mTextViewTimeBegin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PickDate(mTextViewTimeBegin, true);
				}
			});
			mTextViewTimeEnd = (TextView) view.findViewById(R.id.DateSetDialog_EndTimes);
			mTextViewTimeEnd.setText(mEnd);
			mTextViewTimeEnd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PickDate(mTextViewTimeEnd, false);
				}
			});

			SetWidth(mTextViewTimeBegin, mScreenWidth / 2);
			SetWidth(mTextViewTimeEnd, mScreenWidth / 2);

			LinearLayout mLinearLayoutOK = (LinearLayout) view.findViewById(R.id.DateSetDialog_ButtonOK);
			mLinearLayoutOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 日期都是 yyyy-MM-dd，按字符串比较即可
					if (mEnd.compareTo(mBegin) < 0) {
						Toast.makeText(DetailedActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
					} else {
						// The range is committed only after validation, then the dialog closes and
						// the list reloads from page 1.
						timeBegin = mBegin;
						timeEnd = mEnd;
						dismiss();
						GetDetailed();
					}
				}
			});

			LinearLayout mLinearLayoutCancel = (LinearLayout) view.findViewById(R.id.DateSetDialog_ButtonCancel);
			mLinearLayoutCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return view;
		}

		/* 日期选择，打开时停在该项当前的日期 */
		void PickDate(final TextView view, final boolean begin) {
			// Assumes the stored date has three "-"-separated numeric parts. DatePickerDialog
			// months count from 0, so 1 is subtracted here and added back in onDateSet.
			String[] str = (begin ? mBegin : mEnd).split("-");
			new DatePickerDialog(DetailedActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					// The picked date is formatted exactly like the stored dates so the comparison
					// on OK stays valid.
					String time = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
					if (begin) {
						mBegin = time;
					} else {
						mEnd = time;
					}
					view.setText(time);
				}
			}, Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2])).show();
		}
	}

	/* 消费单列表：时间、金额、是否付款 */
	class DetailedAdapter extends BaseAdapter {
		private List<UserDetailedClass> list = new ArrayList<UserDetailedClass>();
		private LayoutInflater mInflater;

		public DetailedAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void AddValue(List<UserDetailedClass> l) {
			list = l;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public UserDetailedClass getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final UserDetailedClass msg = list.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.box_purchase_listview, null);
				viewHolder.mTextName1 = (TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name1);
				viewHolder.mTextName2 = (TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name2);
				viewHolder.mTextName3 = (TextView) convertView.findViewById(R.id.PurchaseDetails_Listview_Name3);
				// The cells use the same width split as the header so columns line up.
				SetWidth(viewHolder.mTextName1, (mScreenWidth - listtitle * 2) * 3 / 5);
				SetWidth(viewHolder.mTextName2, (mScreenWidth - listtitle * 2) / 5);
				SetWidth(viewHolder.mTextName3, (mScreenWidth - listtitle * 2) / 5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A record with a null field leaves the rest of that row's cells showing whatever the
			// recycled view held, instead of crashing.
			try {
				viewHolder.mTextName1.setText(msg.createTime.replace("T", " "));
				viewHolder.mTextName2.setText(msg.consumeMoney);
				viewHolder.mTextName3.setText(msg.isPayment.equals("1") ? "已付款" : "未付款");
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Caches a row's three cells in the view tag so recycled rows avoid repeated lookups.
		 */
		public final class ViewHolder {
			public TextView mTextName1;
			public TextView mTextName2;
			public TextView mTextName3;
		}
	}
}
