/*
 * Shows a member center page: the user's nickname from shared preferences, a coin balance fetched
 * in the background, and a four-tab bar whose tabs swap child fragments into one side container.
 * It relies on two setters being called before the view is built: setFragmentManager supplies the
 * manager used for every swap, and setHomeMainView supplies the view passed to child pages and
 * used by the exchange button. onCreateView inflates the layout, finds the views, starts the coin
 * request, builds the tabs, then shows the messages page to match the first tab.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.BaseActivity;
import com.galrovel.xiandai.bean.UserInfo;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.view.MemberCenterBarView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MemberCenterFragment extends Fragment{

	private Context mContext;
	private Activity activity;
	private ImageView homeBackBtn;
	private HomeSideShowView myMoveView;
	private HomeMainView main_show_view;
	private ReaderApplication readApp= null;
	private MemberCenterBarView mTabBarView= null;
	/**
	 * Tab titles in bar order; the tab callback and onResume compare these exact strings to choose
	 * which page to show.
	 */
	private ArrayList<String> datas= new ArrayList<String>();
	private int lastBarIndex=0;
	/**
	 * Index of the selected tab. It starts at 0 and the tab callback updates it.
	 */
	private int thisBarIndex= 0;

	private TextView userName;
	private  View view;
	private  String currencyUrl;
	private  TextView  userCurrency ;  //我的可用币
	private  RelativeLayout userConvertible;  // 待兑换链接
	private  ImageView userPhoto;
	private ImageView userNameChange ;  //用户姓名修改
    private String activityName;

    private FragmentManager fm;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mContext= getActivity();
    	activity= getActivity();
    	// The cast requires the host's application object to be a ReaderApplication.
    	readApp= (ReaderApplication) activity.getApplication();
    	readApp.addActivity(activity);
    	// getArguments() must be non-null and carry a "myMoveView" parcelable.
    	myMoveView= getArguments().getParcelable("myMoveView");
    	//清空滑出视图标识值
    	HomeSideShowView.startPosition= 0;
		HomeSideShowView.columnsize= 0;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.member_center_activity, container, false);  // 加载view视图
       initView();
       loadingData();
       showMyInfor();
     return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);   
		// Uses the view stored in onCreateView, which runs before this callback.
		View to_exchange = view.findViewById(R.id.to_exchange);
		to_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main_show_view.setHomeTitle("百宝库");
				main_show_view.setActivitytype("BbkPageView");
				main_show_view.setCurrentIndex(3);
				activityName= "com.founder.jilinzaixian.firstissue.BbkPageView";
				main_show_view.showHomeView(activityName, 23744, "百宝库");
			}
		});
    }
    @Override
    public void onResume() {
    	super.onResume();
    	//回到本页时只刷新所选的百宝箱页，不盖掉其他页
    	if(datas.get(thisBarIndex).equals("我的百宝箱")){
    		showMyHundred();
    	}
    }
    @Override
    public void onStop() {
    	super.onStop();
    }
    public void setFragmentManager(FragmentManager fmtemp){
    	this.fm=fmtemp;
    }
    
    private void showMyInfor(){
    	 // fm must already be set; replace drops whatever page currently sits in the container.
    	 FragmentTransaction ft = fm.beginTransaction();
         MyInforFragment myInfor = new MyInforFragment();
         ft.replace(R.id.member_center_side_container, myInfor);
         ft.commit();
    }
    private void showMyHundred(){
   	 FragmentTransaction ft = fm.beginTransaction();
     MyHundredFragment myHundred = new MyHundredFragment();
      myHundred.setHomeMainView(main_show_view);
     myHundred.setArguments(getArguments());
     ft.replace(R.id.member_center_side_container, myHundred);
     ft.commit();
}

   
    private void loadingData(){
    	  // If no "userid" is stored, the URL ends in "userId=" with nothing after it.
    	  currencyUrl = readApp.bbkServer + "/as?callback=&actionType=getMyInfo&userId="
    			  + mContext.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getString("userid", "");
    	new AsyncTask<Void, Void, Void>(){
    		private String json;
    		@Override
    		protected Void doInBackground(Void... params) {
    			// The network read runs on a worker thread; the result is parsed on the UI thread
    			// in onPostExecute.
    			json = YxyUtils.getData(currencyUrl);
    			return null;
    		}
    		@Override
    		protected void onPostExecute(Void result) {
    			Gson gson = new Gson();
    			Type type = new TypeToken<ArrayList<UserInfo>>() {
    			}.getType();
    			
    			// Gson returns null for null input, and the null and empty check that follows
    			// covers that case and an empty array.
    			List<UserInfo> list = gson.fromJson(json, type);
    			if(list!=null&&list.size()>0){
    			// Only the first record is used; appending "" turns the value into text, e.g. 120
    			// becomes "120".
    			userCurrency.setText(list.get(0).coinsNum+"");
    			} 
    		};
    	}.execute();
    	// The tabs are built right away without waiting for the coin request to finish.
    	initColumnTab();
    }    
    private void initColumnTab(){
		datas.add(0, "我的消息");
		datas.add(1,"我的百宝箱");
		datas.add(2,"我的爆料");
		datas.add(3,"我的活动");
		lastBarIndex=0;
	
		// With the four titles just added, the size is 4 and lastBarIndex is 0, so thisBarIndex
		// becomes 0, which is the messages tab.
		if(this.datas!=null&&this.datas.size()!=0){
			if(lastBarIndex>=datas.size()){
				thisBarIndex= datas.size()-1;
			}else{
				thisBarIndex= lastBarIndex;
			}
		}
		mTabBarView.setTabBar(mContext, datas, thisBarIndex, 
				new BaseActivity.ColumnCallBack(){
					@Override
					public void callBack(int index) {
						// Any title other than the first three falls through to the activities
						// page.
						String curTabName= datas.get(index);
						thisBarIndex= index;
						FragmentTransaction ft = fm.beginTransaction();
						if(curTabName.equals("我的消息")){
							MyInforFragment myInfor = new MyInforFragment();
						    myInfor.setHomeMainView(main_show_view);
							ft.replace(R.id.member_center_side_container, myInfor);
						}else if(curTabName.equals("我的百宝箱")){
							MyHundredFragment myHundred = new MyHundredFragment();
							myHundred.setHomeMainView(main_show_view);
							// Only the treasure box page receives this fragment's arguments,
							// including the myMoveView parcelable.
							myHundred.setArguments(getArguments());
							ft.replace(R.id.member_center_side_container, myHundred);    //生成实例以后，估计是必须要填充到容器中的
						}else if(curTabName.equals("我的爆料")){
							MyDiscloseFragment myDisclose = new MyDiscloseFragment();
							myDisclose.setHomeMainView(main_show_view);
							ft.replace(R.id.member_center_side_container, myDisclose);    //生成实例以后，估计是必须要填充到容器中的
						}else{
							MyActivityFragment myActivity = new MyActivityFragment();
							myActivity.setHomeMainView(main_show_view);
							ft.replace(R.id.member_center_side_container, myActivity);    //生成实例以后，估计是必须要填充到容器中的
						}
						
						ft.commit();
					}	
		});
	}

    private void initView(){
    	userPhoto=(ImageView) view.findViewById(R.id.member_center_top_userphoto);
    	userName=(TextView) view.findViewById(R.id.member_center_top_username);
    	// If no nickname is saved, the default text is shown.
    	userName.setText(mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("nickName", "默认手机客户"));
    	userNameChange=(ImageView) view.findViewById(R.id.member_center_top_change);
    	userCurrency=(TextView) view.findViewById(R.id.member_center_top_currency);
    	userConvertible=(RelativeLayout) view.findViewById(R.id.member_center_top_convertible);
    	mTabBarView=(MemberCenterBarView) view.findViewById(R.id.member_center_tabbar);
    }
    /**
     * Must be called before a tab or the exchange button is tapped, because both hand this view on
     * or call it directly.
     */
    public void setHomeMainView(HomeMainView main_show_view){
		this.main_show_view=main_show_view;
	}


}
