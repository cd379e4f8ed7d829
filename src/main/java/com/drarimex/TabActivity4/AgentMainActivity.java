/*
 * Agent home screen: each menu button opens a box, snack, bike or team-account screen, but only
 * when groupID is non-empty. Otherwise it shows a no-permission toast. groupID comes from the
 * application cache or, when that is empty, from a GetJurisdiction request keyed by the user's
 * phone, whose success fills groupID and caches it. Snack loading starts a scan and waits for the
 * result as a broadcast. The receiver is registered in onCreate and unregistered in onDestroy, and
 * it turns a type-2 result into a BoxAddSnacksActivity launch carrying the scanned code.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity1.CaptureActivity;
import com.drarimex.publicClass.UserInfoClass;

import org.json.JSONObject;

public class AgentMainActivity extends FragmentActivity {
    LinearLayout mBackButton = null;// 退出键
    LinearLayout mAddLinearLayout = null;// 点击新建箱
    LinearLayout mDetailsLinearLayout = null;// 点击箱详情
    LinearLayout mAddSnacksLinearLayout = null;// 点击装零食
    LinearLayout mBikeBegin = null;// 点击开始处理
    LinearLayout mBikeEnd = null;// 点击结束处理

    LinearLayout mTeamAccount = null;// 点击团队账户

    TextView mGroupText = null;// 团队

    /**
     * Empty means no permission; every button handler tests this before acting, and it is filled
     * either from the cache in onCreate or by the server reply.
     */
    String groupID = "";

    private MyAgentZxingReceiver m_receiver = new MyAgentZxingReceiver();

    /**
     * Holds the code from the latest type-2 scan broadcast and is passed on as BOX_CODE_ID.
     */
    String mStrCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agent_main_activity);

        // regist broadcast
        IntentFilter mfilter = new IntentFilter();
        // The receiver listens on the application's scan action, so results arrive for as long as
        // this activity exists, not only while it is in the foreground.
        mfilter.addAction(PublicDataApplication.getInstance().ZxingBroadcast);
        registerReceiver(m_receiver, mfilter);

        mBackButton = (LinearLayout) findViewById(R.id.AgentMain_ExitButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentMainActivity.this.finish();
            }
        });

        // 点击新建按钮
        mAddLinearLayout = (LinearLayout) findViewById(R.id.AgentMain_AddBox);
        mAddLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the jurisdiction request is still in flight groupID is still empty, so a
                // tap at that moment is refused with the toast.
                if (!groupID.equals("")) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(AgentMainActivity.this, BoxAddActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mIntent);
                } else {
                    Toast.makeText(AgentMainActivity.this, "您没有操作的权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 点击箱详情
        mDetailsLinearLayout = (LinearLayout) findViewById(R.id.AgentMain_BoxDetails);
        mDetailsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupID.equals("")) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(AgentMainActivity.this, BoxDetailsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mIntent);
                } else {
                    Toast.makeText(AgentMainActivity.this, "您没有操作的权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 点击装零食
        mAddSnacksLinearLayout = (LinearLayout) findViewById(R.id.AgentMain_AddSnacks);
        mAddSnacksLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupID.equals("")) {
                    // Type 2 is the value the receiver matches on SAO_YI_SAO to route the scanned
                    // code to the snack-loading screen.
                    StartZxing(2);

                } else {
                    Toast.makeText(AgentMainActivity.this, "您没有操作的权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 点击启动单车
        mBikeBegin = (LinearLayout) findViewById(R.id.AgentMain_BikeBegin);
        mBikeBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupID.equals("")) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(AgentMainActivity.this, BikeGroupManageActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mIntent);
                } else {
                    Toast.makeText(AgentMainActivity.this, "您没有操作的权限", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 点击关闭单车
        mBikeEnd = (LinearLayout) findViewById(R.id.AgentMain_BikeEnd);
        mBikeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupID.equals("")) {
                    // Unlike the add, details and bike-start buttons, no reorder flag is set here
                    // or for the team account screen.
                    Intent inten = new Intent(AgentMainActivity.this, BikeEndActivity.class);
                    startActivity(inten);
                } else {
                    Toast.makeText(AgentMainActivity.this, "您没有操作的权限", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 点击团队账户
        mTeamAccount = (LinearLayout) findViewById(R.id.AgentMain_TeamAccount);
        mTeamAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!groupID.equals("")) {
                    Intent inten = new Intent(AgentMainActivity.this, TeamAccountActivity.class);
                    startActivity(inten);
                } else {
                    Toast.makeText(AgentMainActivity.this, "您没有操作的权限", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mGroupText = (TextView) findViewById(R.id.AgentMain_GroupID);

        // The server is only asked when nothing is cached; with a cached group the stored name is
        // shown without any network call.
        groupID = PublicDataApplication.getInstance().GetGroupID();
        if (groupID.equals("")) {
            UserInfoClass userinfo = PublicDataApplication.getInstance().GetUserInfo();
            // The user's phone number is the only key sent to look up team membership.
            GetUserJurisdiction(userinfo.phone);
        } else {
            String name = PublicDataApplication.getInstance().GetGroupName();
            mGroupText.setText(name);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregist broadcast
        if (m_receiver != null) {
            // Matches the registerReceiver call in onCreate; Android throws
            // IllegalArgumentException when unregistering a receiver that was never registered.
            this.unregisterReceiver(m_receiver);
        }
    }


    /**
     * 判断是否是团队队员
     */
    void GetUserJurisdiction(String phone) {
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetJurisdiction(phone, new HttpQMClient.InterCallBack() {
            @Override
            public void OnSuccess(JSONObject json) {
                try {
                    // Status "0" means the user belongs to a team; any other status leaves groupID
                    // empty, so every button keeps refusing.
                    if (json.getString("status").equals("0")) {
                        JSONObject map = json.getJSONObject("map");
                        groupID = map.getString("pTeamTotalId");
                        String name = map.getString("pluralizeTeamName");
                        mGroupText.setText(name);
                        // Caching the id and name lets later openings of this screen skip the
                        // request.
                        PublicDataApplication.getInstance().SetGroupID(groupID, name);
                    } else {
                        mGroupText.setText("您不是团队成员，无法进行任何操作");
                    }
                } catch (Exception e) {
                    // A reply missing "status", "map" or either map key lands here.
                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
            }

            @Override
            public void OnError(String strMsg) {
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.getInstance().errorNetMsg);
            }
        });
    }


    /**
     * 开启扫一扫功能
     */
    void StartZxing(int type) {
        Intent intent = new Intent(AgentMainActivity.this, CaptureActivity.class);
        Bundle d = new Bundle();
        // The type travels with the capture request; only a returned state of 2 is acted on by
        // this screen's receiver.
        d.putInt("ZXING_TYPE", type);
        intent.putExtras(d);
        startActivity(intent);
    }

    /**
     * 接收扫描完成的通知消息
     */
    private class MyAgentZxingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // Bundle.getInt yields 0 when the key is absent, so such broadcasts fall through the
            // check below and are ignored.
            int mState = bundle.getInt("SAO_YI_SAO");
            // Other scan types share the same broadcast action and are ignored by this receiver.
            if (mState == 2) {
                mStrCode = bundle.getString("SAO_CODE");
                Intent inten = new Intent(AgentMainActivity.this, BoxAddSnacksActivity.class);
                Bundle d = new Bundle();
                d.putString("BOX_CODE_ID", mStrCode);
                inten.putExtras(d);
                startActivity(inten);
            }
        }
    }

}
