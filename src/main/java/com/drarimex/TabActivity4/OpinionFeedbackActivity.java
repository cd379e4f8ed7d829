/*
 * Shows the signed-in user's earlier feedback entries in a list and lets the user send new
 * feedback text. onCreate wires the views, shows a progress dialog and calls ReLoadValue, which
 * fills mList and posts message 1 to m_handlerReq. The handler then shows either the list or the
 * empty-state layout. The send button is enabled only while the text field is non-empty; tapping
 * it disables the button and calls one SendMess overload, chosen by whether user info exists. A
 * successful send clears the field and reloads the list, which also closes the progress dialog.
 */
package com.drarimex.TabActivity4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.ComplaintClass;
import com.drarimex.publicClass.UserInfoClass;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionFeedbackActivity extends FragmentActivity
{
    LinearLayout mBackButton;
    /**
     * Empty-state view, shown by m_handlerReq in place of the list when mList has no entries.
     */
    LinearLayout mNullLinearLayout;

    EditText mEdit;
    TextView mButton;

    ListView statusListView = null;
    ComplaintAdapter arrayAdapter = null;
    /**
     * Holds the latest entries; ReLoadValue clears it, then replaces the reference with a parsed
     * list, and m_handlerReq hands that reference to the adapter.
     */
    List<ComplaintClass> mList = new ArrayList<ComplaintClass>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //设置窗体没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to come before setContentView, since window features cannot be
        // requested once content is set.
        setContentView(R.layout.opinion_feedback_activity);

        mBackButton = (LinearLayout) findViewById(R.id.OpinionFeedback_ExitButton);
        mBackButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        mNullLinearLayout = (LinearLayout) findViewById(R.id.OpinionFeedback_ComplaintImage);
        // Starts hidden; m_handlerReq chooses between it and the list once the first load answers.
        mNullLinearLayout.setVisibility(View.INVISIBLE);

        mEdit=(EditText)findViewById(R.id.OpinionFeedback_ComplaintEdit);
        // mButton is assigned further down; this works because afterTextChanged only fires on
        // edits made after onCreate returns.
        mEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any non-empty text enables sending, whitespace included; typing one space gives
                // length 1 and enables the button.
                int sum=s.length();
                if(sum>0)
                {
                    mButton.setEnabled(true);
                }
                else
                {
                    mButton.setEnabled(false);
                }
            }
        });

        mButton=(TextView)findViewById(R.id.OpinionFeedback_ComplaintButton);
        mButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                String msg=mEdit.getText().toString();
                // Disabled at once so a second tap cannot start a second request; the send
                // callbacks set it again.
                mButton.setEnabled(false);

                UserInfoClass userinfo= PublicDataApplication.getInstance().GetUserInfo();
                PublicDataApplication.getInstance().ShowProgress(OpinionFeedbackActivity.this, "发送中……");
                // Without stored user info the overload that sends only text is used; otherwise
                // the user's id and phone go along.
                if(userinfo==null)
                {
                    SendMess(msg);
                }
                else
                {
                    SendMess(msg,userinfo.id,userinfo.phone);
                }
            }
        });

        // Starts disabled because the field starts empty and the watcher reacts only to later
        // changes.
        mButton.setEnabled(false);

        statusListView = (ListView) findViewById(R.id.OpinionFeedback_ComplaintList);
        arrayAdapter = new ComplaintAdapter(this);
        statusListView.setAdapter(arrayAdapter);
        // ReLoadValue hides this dialog on every path: no user, success, parse failure or network
        // error.
        PublicDataApplication.getInstance().ShowProgress(OpinionFeedbackActivity.this, "发送中……");
        ReLoadValue();
    }

    /**
     * Fills mList with fixed sample entries, several of them the same object, and posts message 1
     * to show them.
     */
    void InitValue()
    {
        ComplaintClass temp1=new ComplaintClass();
        temp1.createTime="2016-06-07 12:15:33";
        temp1.userContent="都看不到美女，快去找几个来,还不赶紧去找来陪陪大爷，快去！";
        temp1.state="0";
        temp1.replyTime="2016-06-12 23:15:33";
        temp1.replyContent="客官，来啦！我把这里最好的姑娘都给大爷您带来啦，大爷您慢慢挑，慢慢选！";
        mList.add(temp1);
        mList.add(temp1);
        mList.add(temp1);

        ComplaintClass temp2=new ComplaintClass();
        temp2.createTime="2016-06-07 12:15:33";
        temp2.userContent="都看不到美女，快去找几个来";
        mList.add(temp2);
        mList.add(temp1);
        mList.add(temp1);
        m_handlerReq.sendEmptyMessage(1);
    }

    /**
     * Clears mList and, for a signed-in user, requests that user's entries. Every outcome ends by
     * posting message 1, so the screen is refreshed even on failure and shows the empty state
     * while mList stays empty.
     */
    void ReLoadValue()
    {
        mList.clear();
        UserInfoClass userinfo= PublicDataApplication.getInstance().GetUserInfo();
        // Without user info nothing is fetched; the cleared list makes the handler show the
        // empty-state view.
        if(userinfo==null)
        {
            PublicDataApplication.getInstance().HideProgress();
            m_handlerReq.sendEmptyMessage(1);
            return;
        }
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetOpinionFeedback(userinfo.id,new HttpQMClient.InterCallBack()
        {
            @Override
            public void OnSuccess(JSONObject json)
            {
                PublicDataApplication.getInstance().HideProgress();
                try
                {
                    if (json.getString("status").equals("0"))
                    {
                        JSONArray array = json.getJSONArray("list");
                        // Replaces the list object instead of filling it; the handler passes this
                        // new reference to the adapter.
                        mList = JSON.parseArray(array.toString(), ComplaintClass.class);
                        m_handlerReq.sendEmptyMessage(1);
                    } else
                    {
                        // A non-zero status keeps the cleared list, so the empty-state view is
                        // shown.
                        m_handlerReq.sendEmptyMessage(1);
                    }
                }
                catch(Exception e)
                {
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                    m_handlerReq.sendEmptyMessage(1);
                }
            }

            public void OnError(String strMsg)
            {
                PublicDataApplication.getInstance().HideProgress();
                m_handlerReq.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Sends feedback text with no user identity, URL-encoded as UTF-8 first, so a space becomes
     * '+'. On success it shows a toast, clears the field and reloads the list, leaving ReLoadValue
     * to hide the progress dialog. A non-zero status or a parse failure hides the dialog here.
     */
    void SendMess(String msg)
    {
        try
        {
            msg= URLEncoder.encode(msg, "utf-8");
        }
        catch(Exception e)
        {
            PublicDataApplication.getInstance().HideProgress();
        }
        HttpInteractive cmd = new HttpInteractive();
        cmd.SetOpinionFeedback(msg,new HttpQMClient.InterCallBack()
        {
            @Override
            public void OnSuccess(JSONObject json)
            {
                try
                {
                    if (json.getString("status").equals("0"))
                    {
                        PublicDataApplication.getInstance().ToastFun("发送成功");
                        // Clearing the field fires the watcher, which disables the button until
                        // new text is typed.
                        mEdit.setText("");
                        ReLoadValue();
                    }
                    else
                    {
                        // A non-zero status gives no toast; only the dialog is closed.
                        PublicDataApplication.getInstance().HideProgress();
                    }
                }
                catch(Exception e)
                {
                    PublicDataApplication.getInstance().HideProgress();
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
                // Reached after success, a non-zero status and a parse failure alike. As in the
                // field's watcher, only a non-empty field enables sending; success cleared it.
                mButton.setEnabled(mEdit.getText().length() > 0);
            }

            public void OnError(String strMsg)
            {
                PublicDataApplication.getInstance().HideProgress();
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
                // A network error leaves the text in the field, so the button is enabled for
                // another try.
                mButton.setEnabled(true);
            }
        });
    }

    /**
     * Same flow as the overload without identity, but also passes id and the value the caller
     * gives as name, which is the user's phone.
     */
    void SendMess(String msg,String id,String name)
    {
        try
        {
            msg= URLEncoder.encode(msg, "utf-8");
        }
        catch(Exception e)
        {
            PublicDataApplication.getInstance().HideProgress();
        }
        HttpInteractive cmd = new HttpInteractive();
        cmd.SetOpinionFeedback(msg, id, name, new HttpQMClient.InterCallBack()
        {
            public void OnSuccess(JSONObject json)
            {
                try
                {
                    if (json.getString("status").equals("0"))
                    {
                        PublicDataApplication.getInstance().ToastFun("发送成功");
                        mEdit.setText("");
                        ReLoadValue();
                    }
                    else
                    {
                        PublicDataApplication.getInstance().HideProgress();
                    }
                }
                catch(Exception e)
                {
                    PublicDataApplication.getInstance().HideProgress();
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
                mButton.setEnabled(mEdit.getText().length() > 0);
            }

            public void OnError(String strMsg)
            {
                PublicDataApplication.getInstance().HideProgress();
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
                mButton.setEnabled(true);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. Messages posted from the HTTP callbacks are handled there, where views
     * may be touched.
     */
    private Handler m_handlerReq = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Message 1 means mList is ready to show; other codes are ignored.
            if(msg.what==1)
            {
                if(mList.size()>0)
                {
                    statusListView.setVisibility(View.VISIBLE);
                    mNullLinearLayout.setVisibility(View.INVISIBLE);
                    // The adapter receives the list only when it has entries.
                    arrayAdapter.AddValue(mList);
                    arrayAdapter.notifyDataSetChanged();
                }
                else
                {
                    statusListView.setVisibility(View.INVISIBLE);
                    mNullLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
