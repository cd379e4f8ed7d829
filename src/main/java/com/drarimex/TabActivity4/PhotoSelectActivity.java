/*
 * Lets the user pick one photo from a list sent by the server and saves it as the user's head
 * portrait. onCreate sizes a three-column grid to the screen width and starts GetPhotoList; the
 * parsed list becomes mList, and SetInfo hands it to the adapter. Tapping a cell clears every
 * check flag and sets the tapped one, so at most one photo is selected. The confirm button sends
 * the first checked photo's url through UpInfo. A successful update returns result code 1 and
 * closes the activity.
 */
package com.drarimex.TabActivity4;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarimex.HttpClientClass.HttpInteractive;
import com.drarimex.HttpClientClass.HttpQMClient;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.PhotoListClass;
import com.drarimex.publicClass.UserInfoClass;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoSelectActivity extends FragmentActivity
{
    LinearLayout mBackButton;
    LinearLayout mOK;
    GridView gridView;

    /**
     * Pixel gap used for the grid's outer margins and for the spacing between cells.
     */
    int iEdge=20;
    int iColumns=3;
    PhotoListAdapter PhotoAdp;
    List<PhotoListClass> mList=new ArrayList<PhotoListClass>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //设置窗体没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_select_activity);

        mBackButton = (LinearLayout) findViewById(R.id.PhotoSelect_ExitButton);
        mBackButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        mOK=(LinearLayout) findViewById(R.id.PhotoSelect_ActionButton);
        mOK.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                boolean bFind=false;
                String photoUrl="";
                // Takes the first checked photo; the item click handler keeps at most one flag
                // set.
                int count=mList.size();
                for(int i=0;i<count;i++)
                {
                    if(mList.get(i).check)
                    {
                        photoUrl=mList.get(i).url;
                        bFind=true;
                        break;
                    }
                }
                // With nothing checked, including before the list loads, a toast asks for a choice
                // and no request is sent.
                if(!bFind)
                {
                    Toast.makeText(PhotoSelectActivity.this, "请选择合适的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                UpInfo(photoUrl);
            }
        });


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;  // 屏幕宽度（像素）

        gridView=(GridView)findViewById(R.id.PhotoSelect_GridView);
        LinearLayout.LayoutParams llpAppList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llpAppList.setMargins(iEdge, iEdge, iEdge, iEdge);
        gridView.setLayoutParams(llpAppList);
        // Cell side is (screen width minus both margins minus the gaps between columns) divided by
        // columns; on a 1080-pixel screen that is (1080 - 40 - 40) / 3 = 333, with integer
        // division dropping any remainder.
        int height=(mScreenWidth-2*iEdge-(iColumns-1)*iEdge)/iColumns;
        gridView.setVerticalSpacing(iEdge);
        gridView.setHorizontalSpacing(iEdge);
        gridView.setNumColumns(iColumns);

        // The adapter uses this value for both the width and the height of each image.
        PhotoAdp=new PhotoListAdapter(PhotoSelectActivity.this,height);
        gridView.setAdapter(PhotoAdp);
        gridView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                int count=mList.size();
                // Ignores taps outside the loaded list, including every tap before the list
                // arrives.
                if(position<0||position>=count)
                {
                    return;
                }

                for(int i=0;i<count;i++)
                {
                    mList.get(i).check=false;
                }
                mList.get(position).check=true;
                // SetInfo hands the same list to the adapter and refreshes, redrawing every mark.
                SetInfo();
            }
        });
        GetPhotoList();
    }

    void GetPhotoList()
    {
        HttpInteractive cmd = new HttpInteractive();
        cmd.GetUserPhotoList(new HttpQMClient.InterCallBack()
        {
            @Override
            public void OnSuccess(JSONObject json)
            {
                try
                {
                    if (json.getString("status").equals("0"))
                    {
                        JSONArray array = json.getJSONArray("list");
                        // The adapter keeps its old list until SetInfo passes this new one.
                        mList = JSON.parseArray(array.toString(), PhotoListClass.class);
                        SetInfo();
                    }
                    else
                    {
                        // On a non-zero status the server's message field is shown as a toast.
                        String mess = json.getString("message");
                        PublicDataApplication.getInstance().ToastFun(mess);
                    }
                }catch(Exception e)
                {

                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
            }

            public void OnError(String errorMsg)
            {
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
            }
        });

    }

    void SetInfo()
    {
        PhotoAdp.AddList(mList);
        PhotoAdp.notifyDataSetChanged();
    }

    /**
     * URL-encodes the url as UTF-8 and sends it as a headPortrait value with the signed-in user's
     * id. Success sets result 1 and finishes; a non-zero status shows the server's message.
     */
    void UpInfo(String photoUrl)
    {
        try
        {
            photoUrl = URLEncoder.encode(photoUrl, "utf-8");
        }
        catch (Exception e)
        {

        }
        final UserInfoClass userinfo= PublicDataApplication.getInstance().GetUserInfo();

        // Passed as a '&name=value' fragment; encoding turns, for example, '/' into '%2F' and ':'
        // into '%3A'.
        String strCmd="&headPortrait="+photoUrl;
        HttpInteractive cmd = new HttpInteractive();
        cmd.UpUserInfo(userinfo.id, strCmd, new HttpQMClient.InterCallBack()
        {
            @Override
            public void OnSuccess(JSONObject json)
            {
                try
                {
                    if (json.getString("status").equals("0"))
                    {
                        // The intent carries no extras; the caller only gets result code 1.
                        Intent intent =new Intent(PhotoSelectActivity.this, LoginUserinfoChangeActivity.class); //命名意图
                        setResult(1, intent);
                        finish();
                    }
                    else
                    {
                        String mess = json.getString("message");
                        PublicDataApplication.getInstance().ToastFun(mess);
                    }
                }catch(Exception e)
                {

                    PublicDataApplication.getInstance().ToastFun("未知异常");
                }
            }

            public void OnError(String errorMsg)
            {
                PublicDataApplication.getInstance().ToastFun(PublicDataApplication.errorNetMsg);
            }
        });
    }
}
