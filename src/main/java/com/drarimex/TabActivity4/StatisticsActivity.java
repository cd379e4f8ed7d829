/*
 * Shows the current user's account figures (balance, imazamox, integral) and lets the user
 * exchange imazamox through a dialog. GetAccount loads the account list from the server into
 * mList, and SetInfo copies the first entry into the three value views. The exchange button opens
 * HappyBeanDialog only once mList holds data; the dialog previews the entered amount times 100,
 * rejects amounts above the available imazamox, and calls ExchangeFun. A successful exchange
 * triggers ReGetAccount, which reloads the figures; the progress indicator shown by ExchangeFun
 * stays up until that reload answers.
 */
package com.drarimex.TabActivity4;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.UserAccountClass;
import com.drarimex.publicClass.UserInfoClass;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsActivity extends FragmentActivity {
	LinearLayout mBackButton;
	TextView mBalance_temp, mImazamox_temp, mIntegral_temp;
	TextView mExchangeButton;
	TextView mBalance, mImazamox, mIntegral;
	/**
	 * Shared by the screen and its dialog; only element 0 is ever read, and a successful load
	 * replaces the list object wholesale.
	 */
	List<UserAccountClass> mList = new ArrayList<UserAccountClass>();

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main4_statistics_activity);

		mBackButton = (LinearLayout) this.findViewById(R.id.Statistics_ExitButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mExchangeButton = (TextView) this.findViewById(R.id.Statistics_ExchangeButton);
		mExchangeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This check also guards the dialog, which reads mList.get(0) as soon as it builds
				// its view.
				if (mList.size() <= 0) {
					Toast.makeText(StatisticsActivity.this, "未获取到正确信息，不能兑换！", Toast.LENGTH_SHORT).show();
				} else {
					StartBuyCountChange();
				}
			}
		});

		mBalance_temp = (TextView) this.findViewById(R.id.Statistics_MyBalance_temp);
		mImazamox_temp = (TextView) this.findViewById(R.id.Statistics_MyImazamox_temp);
		mIntegral_temp = (TextView) this.findViewById(R.id.Statistics_MyIntegral_temp);
		PublicDataApplication.getInstance().SetTextViewType(mBalance_temp);
		PublicDataApplication.getInstance().SetTextViewType(mImazamox_temp);
		PublicDataApplication.getInstance().SetTextViewType(mIntegral_temp);

		mBalance = (TextView) this.findViewById(R.id.Statistics_MyBalance);
		mImazamox = (TextView) this.findViewById(R.id.Statistics_MyImazamox);
		mIntegral = (TextView) this.findViewById(R.id.Statistics_MyIntegral);
		PublicDataApplication.getInstance().SetTextViewType(mBalance);
		PublicDataApplication.getInstance().SetTextViewType(mImazamox);
		PublicDataApplication.getInstance().SetTextViewType(mIntegral);

		GetAccount();

	};

	// No state is saved, so a rebuilt screen (after a rotation) does not restore the exchange dialog,
	// an inner class that the framework cannot re-create; the screen loads its data again.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	void GetAccount() {
		PublicDataApplication.getInstance().ShowProgress(this, "加载中……");
		// Cleared before the request, so a failed load leaves the list empty and the exchange
		// button refuses to open the dialog.
		mList.clear();
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();

		HttpInteractive cmd = new HttpInteractive();
		cmd.GetUserAccount(userinfo.id, new HttpQMClient.InterCallBack() {
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray Listarray = json.getJSONArray("list");
						// fastjson maps each element of the "list" array onto a UserAccountClass
						// by field name.
						mList = JSON.parseArray(Listarray.toString(), UserAccountClass.class);
					} else {
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					// Called on every path; with an empty list it changes nothing, so the views
					// keep whatever they showed before.
					SetInfo();
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
					SetInfo();
				}
			}

			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				SetInfo();
			}
		});
	}

	void SetInfo() {
		if (mList.size() > 0) {
			mBalance.setText(mList.get(0).balance);
			mImazamox.setText(mList.get(0).imazamox);
			mIntegral.setText(mList.get(0).integral);
		}
	}

	/**
	 * value is the digit string typed in the dialog, already checked against the available
	 * imazamox.
	 */
	void ExchangeFun(String value) {
		PublicDataApplication.getInstance().ShowProgress(this, "兑换中……");
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();

		HttpInteractive cmd = new HttpInteractive();
		cmd.ExchangeFun(userinfo.id, value, new HttpQMClient.InterCallBack() {
			public void OnSuccess(JSONObject json) {
				try {
					if (json.getString("status").equals("0")) {
						// The progress indicator is deliberately left showing here; ReGetAccount's
						// callbacks hide it once the refreshed figures arrive.
						ReGetAccount();
					} else {
						PublicDataApplication.getInstance().HideProgress();
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
				} catch (Exception e) {
					PublicDataApplication.getInstance().HideProgress();
					PublicDataApplication.getInstance().ToastFun("未知异常");
				}
			}

			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
			}
		});
	}

	/**
	 * Same request and handling as GetAccount, but it does not show its own progress indicator
	 * because ExchangeFun's is still up.
	 */
	void ReGetAccount() {

		// If this reload fails, the views keep the old numbers while the empty list makes the
		// exchange button refuse further exchanges.
		mList.clear();
		UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();

		HttpInteractive cmd = new HttpInteractive();
		cmd.GetUserAccount(userinfo.id, new HttpQMClient.InterCallBack() {
			public void OnSuccess(JSONObject json) {
				PublicDataApplication.getInstance().HideProgress();
				try {
					if (json.getString("status").equals("0")) {
						JSONArray Listarray = json.getJSONArray("list");
						mList = JSON.parseArray(Listarray.toString(), UserAccountClass.class);
					} else {
						String mess = json.getString("message");
						PublicDataApplication.getInstance().ToastFun(mess);
					}
					SetInfo();
				} catch (Exception e) {
					PublicDataApplication.getInstance().ToastFun("未知异常");
					SetInfo();
				}
			}

			public void OnError(String strMsg) {
				PublicDataApplication.getInstance().HideProgress();
				PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
				SetInfo();
			}
		});
	}

	void StartBuyCountChange() {
		// A fresh dialog is created on each tap, so it always reads the current first entry of
		// mList.
		HappyBeanDialog editNameDialog = new HappyBeanDialog();
		editNameDialog.show(getSupportFragmentManager(), "EditNameDialog");
	}

	public class HappyBeanDialog extends DialogFragment {
		LinearLayout mCancelLinearLayout, mOKLinearLayout;
		TextView mTextViewMaxDouDou, mTextViewSum;
		EditText mEditBean;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			View view = inflater.inflate(R.layout.happy_bean_exchange, container);
			mTextViewMaxDouDou = (TextView) view.findViewById(R.id.HappyBeanExchange_MaxDouDou);
			// Relies on the exchange button's check that mList is not empty.
			mTextViewMaxDouDou.setText("您的快乐豆数量: " + mList.get(0).imazamox);

			mTextViewSum = (TextView) view.findViewById(R.id.HappyBeanExchange_TextSum);

			mEditBean = (EditText) view.findViewById(R.id.HappyBeanExchange_EditCount);

			mEditBean.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String strCount = s.toString();
					// An empty field previews as "0" instead of being parsed.
					if (strCount.length() <= 0) {
						mTextViewSum.setText("0");
					} else {
						// BigInteger keeps large entries exact; for example, typing 25 previews
						// 2500.
						BigInteger count = new BigInteger(strCount).multiply(BigInteger.valueOf(100));
						mTextViewSum.setText(String.valueOf(count));
					}
				}
			});

			mCancelLinearLayout = (LinearLayout) view.findViewById(R.id.HappyBeanExchange_ButtonCancel);
			mCancelLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			mOKLinearLayout = (LinearLayout) view.findViewById(R.id.HappyBeanExchange_ButtonOK);
			mOKLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strNumber = mEditBean.getText().toString();
					if (strNumber.length() <= 0) {
						Toast.makeText(StatisticsActivity.this, "输入数量不能为空！", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Skipped when the list is empty, in which case the amount is sent without
						// a balance check.
						if (mList.size() > 0) {
							BigInteger iOld = new BigInteger(mList.get(0).imazamox);
							BigInteger iNew = new BigInteger(strNumber);
							// Only an amount strictly greater than the balance is refused: with 20
							// available, 30 is rejected and 20 is accepted.
							if (iNew.compareTo(iOld) > 0) {
								Toast.makeText(StatisticsActivity.this, "快乐豆数量不足！", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					ExchangeFun(strNumber);
					// The dialog closes at once; the outcome is reported afterwards by a toast or
					// by the refreshed figures.
					dismiss();
				}
			});
			return view;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	}

}
