/*
 * A fragment screen with a forum-style list, two action buttons, and a horizontally scrolling bar
 * of six tabs plus a rotating "more" arrow. onCreate resolves colours and builds the arrow's two
 * rotation animations; onCreateView builds the view hierarchy once, wires every listener, sizes
 * the tab bar through InitBarView and schedules the first delayed list fill. The Handler runnables
 * hide the progress indicator, append fixed ForumClass items to mValueList and hand that list to
 * the adapter. A tab click goes through TabChange, which recolours the six tabs and then calls
 * JumpToFragment to scroll the bar; iTabPos and mBarButtonWidth are the state these steps share.
 */
package com.drarimex.TabActivity3;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.publicClass.ForumClass;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity3 extends Fragment
{
    /**
     * Set in onCreate from getActivity(), so every toast, the adapter and GetWidth depend on
     * onCreate having run before onCreateView.
     */
    Context 				mContext;


    ////////////////////////////////////////
    // 常量
    ////////////////////////////////////////
    int						mColorFocus;
    /**
     * Together with mColorFocus, these are the three colours TabChange applies: the selected tab
     * gets mColorFocus on both text and bar, and every other tab gets this grey text and the white
     * bar.
     */
    int						mColorNormalText;
    int						mColorNormalBar;

    /**
     * Pixel width of one tab, computed in InitBarView and reused by JumpToFragment as the scroll
     * step; it stays 0 until InitBarView runs.
     */
    int                     mBarButtonWidth;
    int                     mTabSize							= 15;
    /**
     * One-based index (1 to 6) of the selected tab, starting at tab 1; the tab click listeners
     * read it to skip reselection and update it after TabChange.
     */
    int						iTabPos								= 1;
    /**
     * Duration in milliseconds given to both arrow rotations in onCreate.
     */
    long					mAnimaTimes							= 500;

    ////////////////////////////////////////
    // 界面
    ////////////////////////////////////////
    LinearLayout 			mButtonSearch;
    LinearLayout 			mButtonWrite;

    /**
     * Both are created once inside the rootView == null branch of onCreateView and then reused by
     * the delayed loaders.
     */
    ListView				statusListView						= null;
    ForumAdapter			arrayAdapter						= null;
    HorizontalScrollView	mHorizontalScrollView;

    LinearLayout mPushTab1;
    LinearLayout mPushTab2;
    LinearLayout mPushTab3;
    LinearLayout mPushTab4;
    LinearLayout mPushTab5;
    LinearLayout mPushTab6;
    LinearLayout mPushDownLinearLayout;

    LinearLayout mOrderTabBar1;
    LinearLayout mOrderTabBar2;
    LinearLayout mOrderTabBar3;
    LinearLayout mOrderTabBar4;
    LinearLayout mOrderTabBar5;
    LinearLayout mOrderTabBar6;
    TextView mOrderTabText1;
    TextView mOrderTabText2;
    TextView mOrderTabText3;
    TextView mOrderTabText4;
    TextView mOrderTabText5;
    TextView mOrderTabText6;
    ImageView mMoreButton;
    /**
     * True while the arrow is shown turned to 90 degrees; each click on the arrow's container
     * flips it and picks which rotation to play.
     */
    boolean mMoreButtonState							= false;

    /**
     * Cached across onCreateView calls, so the listeners, the adapter and the first delayed load
     * are set up only the first time the view is built.
     */
    View rootView;
    private TextView loadMore;
    /**
     * Created when the fragment object is constructed; both runnables below are posted to it.
     */
    private Handler m_Serverhandler = new Handler();
    /**
     * Accumulates every item added by InitAndRefresh and LoadValue; the item click listener
     * indexes into this list by position.
     */
    List<ForumClass> 		mValueList 							= new ArrayList<ForumClass>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        System.out.println("------------------onCreate------------------");
        // Must run before onCreateView, which relies on mContext, the colours and both
        // AnimationSets set up here.
        super.onCreate(savedInstanceState);

        // getActivity() is only non-null once the fragment is attached, which holds by the time
        // onCreate is called.
        mContext = getActivity();

        ////////////////////////////////////////
        // 常量
        ////////////////////////////////////////
        mColorFocus = getResources().getColor(R.color.statusbar_bg);
        mColorNormalText = Color.parseColor("#606060");
        mColorNormalBar = Color.parseColor("#ffffff");

        ////////////////////////////////////////
        // 动画
        ////////////////////////////////////////
        RotateAnimation tempRotateAnimation1 = new RotateAnimation(0, 90,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Rotation pivots at the view's centre (0.5 of its own width and height), turning the
        // arrow 0 to 90 degrees clockwise.
        tempRotateAnimation1.setInterpolator(new AccelerateInterpolator());
        mAnimaRotate1 = new AnimationSet(true);
        mAnimaRotate1.addAnimation(tempRotateAnimation1);
        // setFillAfter keeps the arrow at the end angle after the animation stops, so it stays at
        // 90 degrees until the reverse set plays.
        mAnimaRotate1.setFillAfter(true);
        mAnimaRotate1.setDuration(mAnimaTimes);

        // The mirror rotation from 90 back to 0 degrees, played when mMoreButtonState is true so
        // the arrow returns to its resting angle.
        RotateAnimation tempRotateAnimation2 = new RotateAnimation(90, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tempRotateAnimation2.setInterpolator(new AccelerateInterpolator());

        mAnimaRotate2 = new AnimationSet(true);
        mAnimaRotate2.addAnimation(tempRotateAnimation2);
        mAnimaRotate2.setFillAfter(true);
        mAnimaRotate2.setDuration(mAnimaTimes);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call, for example when the fragment's view is recreated, the whole setup
        // block is skipped and the existing tree is returned as is.
        if (rootView == null) {
            // Inflated with no parent, so the root is only attached by whatever container the
            // framework later adds it to; the detach step below relies on that.
            rootView = inflater.inflate(R.layout.main_tab_3, null);


            ////////////////////////////////////////
            // 初始化控件
            ////////////////////////////////////////
            mButtonSearch = (LinearLayout)rootView.findViewById(R.id.MainTab3_SearchButton);
            mButtonSearch.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartSearch();
                }
            });

            mButtonWrite = (LinearLayout)rootView.findViewById(R.id.MainTab3_WriteButton);
            mButtonWrite.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartWrite();
                }
            });

            ////////////////////////////////////////
            // 获取窗口宽高
            ////////////////////////////////////////
            DisplayMetrics metric = new DisplayMetrics();
            // The screen width is handed to the adapter; the height read on the next lines is not
            // used afterwards in this method.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int mScreenWidth = metric.widthPixels;
            int mScreenHeight = metric.heightPixels; // 屏幕高度（像素）

            statusListView = (ListView) rootView.findViewById(R.id.MainTab3_List);
            arrayAdapter   = new ForumAdapter(mContext, mScreenWidth);
            statusListView.setAdapter(arrayAdapter);

            statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against any position that does not index mValueList, such as a click
                    // that lands on a row past the list data.
                    if( (position>=0) && (position<mValueList.size()) ) {
                        ForumClass temp = mValueList.get(position);
                        Toast.makeText(mContext, temp.StrTitle, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // 初始化
            PublicDataApplication.getInstance().ShowProgress(mContext, "加载中……");
            // The list is filled 3000 ms later by runnableTest, which also hides the progress
            // indicator shown on the line above.
            m_Serverhandler.postDelayed(runnableTest, 3000);

            View bottomView = getActivity().getLayoutInflater()
                    .inflate(R.layout.more_botton, null);
            loadMore = (TextView) bottomView.findViewById(R.id.loadMore);
            // The footer holds the loadMore text; it is added before the list has any data, and
            // the visibility change below hides only the text inside it.
            statusListView.addFooterView(bottomView);
            // Stays hidden until InitAndRefresh makes it visible, so "load more" cannot be clicked
            // before the first batch is shown.
            loadMore.setVisibility(View.GONE);

            loadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PublicDataApplication.getInstance().ShowProgress(mContext, "加载中……");
                    // Each click shows the progress indicator and posts runnableTest1, which
                    // appends four more items after 2000 ms.
                    m_Serverhandler.postDelayed(runnableTest1, 2000);
                }
            });

            ////////////////////////////////////////
            // 控件初始化
            ////////////////////////////////////////
            mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.MainTab3_Bar_HorizontalScrollView);

            // Six tab containers, six coloured bars and six labels are looked up by matching ids;
            // TabChange and InitBarView use these fields directly.
            mPushTab1 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarButton_1);
            mPushTab2 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarButton_2);
            mPushTab3 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarButton_3);
            mPushTab4 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarButton_4);
            mPushTab5 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarButton_5);
            mPushTab6 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarButton_6);

            mOrderTabBar1 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarRect_1);
            mOrderTabBar2 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarRect_2);
            mOrderTabBar3 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarRect_3);
            mOrderTabBar4 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarRect_4);
            mOrderTabBar5 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarRect_5);
            mOrderTabBar6 = (LinearLayout) rootView.findViewById(R.id.MainTab3_BarRect_6);

            mOrderTabText1 = (TextView) rootView.findViewById(R.id.MainTab3_BarText_1);
            mPushTab1.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already selected does nothing; iTabPos is updated
                    // only after TabChange has recoloured and scrolled the bar.
                    if (iTabPos != 1) {
                        TabChange(1);
                        iTabPos = 1;
                    }
                }
            });

            mOrderTabText2 = (TextView) rootView.findViewById(R.id.MainTab3_BarText_2);
            mPushTab2.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTabPos != 2) {
                        TabChange(2);
                        iTabPos = 2;
                    }
                }
            });

            mOrderTabText3 = (TextView) rootView.findViewById(R.id.MainTab3_BarText_3);
            mPushTab3.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTabPos != 3) {
                        TabChange(3);
                        iTabPos = 3;
                    }
                }
            });

            mOrderTabText4 = (TextView) rootView.findViewById(R.id.MainTab3_BarText_4);
            mPushTab4.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTabPos != 4) {
                        TabChange(4);
                        iTabPos = 4;
                    }
                }
            });

            mOrderTabText5 = (TextView) rootView.findViewById(R.id.MainTab3_BarText_5);
            mPushTab5.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTabPos != 5) {
                        TabChange(5);
                        iTabPos = 5;
                    }
                }
            });

            mOrderTabText6 = (TextView) rootView.findViewById(R.id.MainTab3_BarText_6);
            mPushTab6.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTabPos != 6) {
                        TabChange(6);
                        iTabPos = 6;
                    }
                }
            });

            mMoreButton = (ImageView) rootView.findViewById(R.id.MainTab3_Bar_MoreButton);
            mPushDownLinearLayout = (LinearLayout) rootView.findViewById( R.id.MainTab3_Bar_LinearLayout );
            mPushDownLinearLayout.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays mAnimaRotate1 (0 to 90 degrees) when the arrow is at rest and
                    // mAnimaRotate2 (90 to 0 degrees) otherwise, then flips the flag.
                    if (!mMoreButtonState) {
                        mMoreButton.startAnimation(mAnimaRotate1);
                        mMoreButtonState = true;
                    }
                    else {
                        mMoreButton.startAnimation(mAnimaRotate2);
                        mMoreButtonState = false;
                    }
                }
            });

            // Must come after the findViewById calls above, because it resizes
            // mPushDownLinearLayout, mHorizontalScrollView and all six tab containers.
            InitBarView();
        }

        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Splits the screen width between the arrow container and three visible tabs: for example, a
     * 1080 px screen and a 40 px arrow image give an arrow area of 120 px, tabs of (1080 - 120) /
     * 3 = 320 px and a scroll viewport of 960 px.
     */
    void InitBarView()
    {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        // The arrow area is the image's decoded pixel width plus 80 px of extra room.
        int iPushButtonWidth = GetWidth(R.drawable.arrow_line_down) + 80;

        ViewGroup.LayoutParams para = mPushDownLinearLayout.getLayoutParams();
        para.width = iPushButtonWidth;
        mPushDownLinearLayout.setLayoutParams(para);

        // Integer division drops any remainder, so the scroll viewport (three tab widths) can be
        // up to 2 px narrower than the space left beside the arrow.
        mBarButtonWidth = (mScreenWidth-iPushButtonWidth)/3;

        para = mHorizontalScrollView.getLayoutParams();
        // The viewport is exactly three tabs wide, so three of the six tabs are visible at a time
        // and JumpToFragment scrolls in whole tab widths.
        para.width = mBarButtonWidth*3;
        mHorizontalScrollView.setLayoutParams(para);

        para = mPushTab1.getLayoutParams();
        para.width = mBarButtonWidth;
        mPushTab1.setLayoutParams(para);

        para = mPushTab2.getLayoutParams();
        para.width = mBarButtonWidth;
        mPushTab2.setLayoutParams(para);

        para = mPushTab3.getLayoutParams();
        para.width = mBarButtonWidth;
        mPushTab3.setLayoutParams(para);

        para = mPushTab4.getLayoutParams();
        para.width = mBarButtonWidth;
        mPushTab4.setLayoutParams(para);

        para = mPushTab5.getLayoutParams();
        para.width = mBarButtonWidth;
        mPushTab5.setLayoutParams(para);

        para = mPushTab6.getLayoutParams();
        para.width = mBarButtonWidth;
        mPushTab6.setLayoutParams(para);
    }

    /**
     * Returns the pixel width of a bitmap resource as BitmapFactory would decode it, reading only
     * its bounds.
     */
    int GetWidth(int resID)
    {
        int iWidth;
        // 只读取位图尺寸，不把位图加载到内存中
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource returns no bitmap and fills only outWidth
        // and outHeight in options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(), resID, options);
        iWidth = options.outWidth;

        return iWidth;
    }

    /**
     * Only shows a fixed toast; no search screen is opened.
     */
    void StartSearch()
    {
        Toast.makeText(mContext, "哟，想查询啥？", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only shows a fixed toast; no compose screen is opened.
     */
    void StartWrite()
    {
        Toast.makeText(mContext, "哟，想发帖啊？", Toast.LENGTH_SHORT).show();
    }

    ////////////////////////////////////////
    // 初始化
    ////////////////////////////////////////
    void InitAndRefresh()
    {
        // Fills the first batch: it appends four fixed items (photo URL and title) to mValueList,
        // reveals the "load more" text and gives the list to the adapter.
        ForumClass item1 = new ForumClass();
        item1.strPhotoURL = "http://images.example/fengjing1.jpg";
        item1.StrTitle = "你没有见过的震撼场景，快来跟随我一起感受下吧";
        ForumClass item2 = new ForumClass();
        item2.strPhotoURL = "http://images.example/fengjing2.jpg";
        item2.StrTitle = "每天刷几次牙才合适呢？来听听牙科砖家怎么说吧";
        ForumClass item3 = new ForumClass();
        item3.strPhotoURL = "http://images.example/fengjing3.jpg";
        item3.StrTitle = "为期二天的高考结束了，孩子们轻松了，家长开始急的上火了";
        ForumClass item4 = new ForumClass();
        item4.strPhotoURL = "http://images.example/fengjing4.jpg";
        item4.StrTitle = "英国脱离欧盟，对我国有什么影响呢？我国的对外贸易会不会受到波及呢？请听砖家解答";
        mValueList.add(item1);
        mValueList.add(item2);
        mValueList.add(item3);
        mValueList.add(item4);

        // Shown only after the first batch so the footer text appears together with data.
        loadMore.setVisibility(View.VISIBLE);
        // The whole accumulated mValueList is handed to the adapter, then notifyDataSetChanged
        // makes the ListView redraw from it.
        arrayAdapter.AddValue(mValueList);
        arrayAdapter.notifyDataSetChanged();

    }

    /**
     * Runs once, 3000 ms after the first onCreateView, on the Handler's thread, which is where the
     * list and progress calls happen.
     */
    Runnable runnableTest = new Runnable() {

        @Override
        public void run() {
            PublicDataApplication.getInstance().HideProgress();
            InitAndRefresh();
            // Drops any still-queued post of this same runnable from the Handler after the first
            // batch is shown.
            m_Serverhandler.removeCallbacks(runnableTest);
        }
    };

    /**
     * Appends the next four fixed items to mValueList and passes the entire list, earlier items
     * included, to AddValue before refreshing the ListView.
     */
    void LoadValue()
    {
        ForumClass item1 = new ForumClass();
        item1.strPhotoURL = "http://images.example/fengjing5.jpg";
        item1.StrTitle = "强降雨天气来袭，你和家人要备上这个";
        ForumClass item2 = new ForumClass();
        item2.strPhotoURL = "http://images.example/fengjing6.jpg";
        item2.StrTitle = "知道为什么你拿不到高薪吗？请看这篇文章";
        ForumClass item3 = new ForumClass();
        item3.strPhotoURL = "http://images.example/fengjing7.jpg";
        item3.StrTitle = "你所不知道的真相，看这里，都有答案";
        ForumClass item4 = new ForumClass();
        item4.strPhotoURL = "http://images.example/fengjing8.jpg";
        item4.StrTitle = "连碰撞测试都能作假！这次日系车原形毕露了吧";
        mValueList.add(item1);
        mValueList.add(item2);
        mValueList.add(item3);
        mValueList.add(item4);

        arrayAdapter.AddValue(mValueList);
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Posted by each "load more" click; it hides the progress indicator, runs LoadValue and drops
     * any other queued post of itself.
     */
    Runnable runnableTest1 = new Runnable() {

        @Override
        public void run() {
            PublicDataApplication.getInstance().HideProgress();
            LoadValue();
            m_Serverhandler.removeCallbacks(runnableTest1);
        }
    };

    /**
     * Built in onCreate and shared by every click on the arrow's container, so the same two
     * instances are restarted each time.
     */
    AnimationSet mAnimaRotate1;
    AnimationSet mAnimaRotate2;

    ////////////////////////////////////////
    // tab切换
    ////////////////////////////////////////
    void TabChange(int pos)
    {
        // Values of pos outside 1 to 6 match no branch, so nothing is recoloured and no scroll
        // happens; each branch sets the chosen tab to mColorFocus and the other five to the normal
        // colours.
        if( pos == 1 )
        {
            mOrderTabText1.setTextColor(mColorFocus);
            mOrderTabText2.setTextColor(mColorNormalText);
            mOrderTabText3.setTextColor(mColorNormalText);
            mOrderTabText4.setTextColor(mColorNormalText);
            mOrderTabText5.setTextColor(mColorNormalText);
            mOrderTabText6.setTextColor(mColorNormalText);
            mOrderTabBar1.setBackgroundColor(mColorFocus);
            mOrderTabBar2.setBackgroundColor(mColorNormalBar);
            mOrderTabBar3.setBackgroundColor(mColorNormalBar);
            mOrderTabBar4.setBackgroundColor(mColorNormalBar);
            mOrderTabBar5.setBackgroundColor(mColorNormalBar);
            mOrderTabBar6.setBackgroundColor(mColorNormalBar);

            // Scrolling comes after the recolouring in each branch, so the newly selected tab is
            // already highlighted when it is brought into view.
            JumpToFragment(pos);
        }
        else if( pos == 2 )
        {
            mOrderTabText2.setTextColor(mColorFocus);
            mOrderTabText1.setTextColor(mColorNormalText);
            mOrderTabText3.setTextColor(mColorNormalText);
            mOrderTabText4.setTextColor(mColorNormalText);
            mOrderTabText5.setTextColor(mColorNormalText);
            mOrderTabText6.setTextColor(mColorNormalText);
            mOrderTabBar2.setBackgroundColor(mColorFocus);
            mOrderTabBar1.setBackgroundColor(mColorNormalBar);
            mOrderTabBar3.setBackgroundColor(mColorNormalBar);
            mOrderTabBar4.setBackgroundColor(mColorNormalBar);
            mOrderTabBar5.setBackgroundColor(mColorNormalBar);
            mOrderTabBar6.setBackgroundColor(mColorNormalBar);

            JumpToFragment(pos);
        }
        else if( pos == 3 )
        {
            mOrderTabText3.setTextColor(mColorFocus);
            mOrderTabText1.setTextColor(mColorNormalText);
            mOrderTabText2.setTextColor(mColorNormalText);
            mOrderTabText4.setTextColor(mColorNormalText);
            mOrderTabText5.setTextColor(mColorNormalText);
            mOrderTabText6.setTextColor(mColorNormalText);
            mOrderTabBar3.setBackgroundColor(mColorFocus);
            mOrderTabBar1.setBackgroundColor(mColorNormalBar);
            mOrderTabBar2.setBackgroundColor(mColorNormalBar);
            mOrderTabBar4.setBackgroundColor(mColorNormalBar);
            mOrderTabBar5.setBackgroundColor(mColorNormalBar);
            mOrderTabBar6.setBackgroundColor(mColorNormalBar);

            JumpToFragment(pos);
        }
        else if( pos == 4 )
        {
            mOrderTabText4.setTextColor(mColorFocus);
            mOrderTabText1.setTextColor(mColorNormalText);
            mOrderTabText2.setTextColor(mColorNormalText);
            mOrderTabText3.setTextColor(mColorNormalText);
            mOrderTabText5.setTextColor(mColorNormalText);
            mOrderTabText6.setTextColor(mColorNormalText);
            mOrderTabBar4.setBackgroundColor(mColorFocus);
            mOrderTabBar1.setBackgroundColor(mColorNormalBar);
            mOrderTabBar2.setBackgroundColor(mColorNormalBar);
            mOrderTabBar3.setBackgroundColor(mColorNormalBar);
            mOrderTabBar5.setBackgroundColor(mColorNormalBar);
            mOrderTabBar6.setBackgroundColor(mColorNormalBar);

            JumpToFragment(pos);
        }
        else if( pos == 5 )
        {
            mOrderTabText5.setTextColor(mColorFocus);
            mOrderTabText1.setTextColor(mColorNormalText);
            mOrderTabText2.setTextColor(mColorNormalText);
            mOrderTabText3.setTextColor(mColorNormalText);
            mOrderTabText4.setTextColor(mColorNormalText);
            mOrderTabText6.setTextColor(mColorNormalText);
            mOrderTabBar5.setBackgroundColor(mColorFocus);
            mOrderTabBar1.setBackgroundColor(mColorNormalBar);
            mOrderTabBar2.setBackgroundColor(mColorNormalBar);
            mOrderTabBar3.setBackgroundColor(mColorNormalBar);
            mOrderTabBar4.setBackgroundColor(mColorNormalBar);
            mOrderTabBar6.setBackgroundColor(mColorNormalBar);

            JumpToFragment(pos);
        }
        else if( pos == 6 )
        {
            mOrderTabText6.setTextColor(mColorFocus);
            mOrderTabText1.setTextColor(mColorNormalText);
            mOrderTabText2.setTextColor(mColorNormalText);
            mOrderTabText3.setTextColor(mColorNormalText);
            mOrderTabText4.setTextColor(mColorNormalText);
            mOrderTabText5.setTextColor(mColorNormalText);
            mOrderTabBar6.setBackgroundColor(mColorFocus);
            mOrderTabBar1.setBackgroundColor(mColorNormalBar);
            mOrderTabBar2.setBackgroundColor(mColorNormalBar);
            mOrderTabBar3.setBackgroundColor(mColorNormalBar);
            mOrderTabBar4.setBackgroundColor(mColorNormalBar);
            mOrderTabBar5.setBackgroundColor(mColorNormalBar);

            JumpToFragment(pos);
        }
    }

    ////////////////////////////////////////
    // 页面跳转
    ////////////////////////////////////////
    void JumpToFragment(int index)
    {
        // Scrolls the three-tab viewport so the chosen tab sits in the middle slot: with 320 px
        // tabs, index 4 scrolls to (4 - 2) * 320 = 640, showing tabs 3, 4 and 5.
        if( index == 1 )
        {
            mHorizontalScrollView.scrollTo(0, 0);
        }
        else
        {
            // Tab 2 gives scroll 0 as well, so tabs 1 and 2 both leave the bar at its start; index
            // 1 is handled separately because (1 - 2) would give a negative offset.
            mHorizontalScrollView.scrollTo((index-2)*mBarButtonWidth,0);
        }
    }


}
