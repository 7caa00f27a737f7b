/*
 * Shows the signed-in user's list of redeemed gifts. onCreate reads the user id from the
 * "user_info_web_login" preferences and builds the request URL. onStart fetches the list on a
 * background thread each time the fragment starts, caches a non-empty reply under "myBbk", and
 * then either fills a LinearLayoutForListView through ListViewAdapter or shows the empty layout.
 * Each row comes from one MyBbk item, whose state, postState and giftProp fields decide which
 * labels and buttons appear; a row can open FinishUserInfo or send a receipt confirmation to the
 * server. Several views clear the login and finish the host activity, and two others open
 * TreasureActivity.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.MyBbk;
import com.galrovel.xiandai.secondissue.FinishUserInfo;
import com.galrovel.xiandai.secondissue.TreasureActivity;
import com.galrovel.xiandai.secondissue.utils.DialogUtils;
import com.galrovel.xiandai.secondissue.utils.PopupWindowUtils;
import com.galrovel.xiandai.secondissue.utils.ToastUtils;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.view.LinearLayoutForListView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyHundredFragment extends Fragment {

	private Context mContext;
	private Activity activity;
	
	private HomeSideShowView myMoveView;
	private HomeMainView main_show_view;
	private String activityName;
	private String TAG = "MyHundredFragment";	
	private FragmentManager fm;
	private View view;
	private LinearLayoutForListView treasureBoxList;
	private String userId;
	private Button BBKlogout;
	private List<MyBbk> list;
	private ListViewAdapter adapter;
	private String myBbkUrl;
	private TextView logout;
	private TextView toBBKText;
	private SharedPreferences sp;
	private String bbkCache;
	private View footerView;
	
	private View hasDataLayout;
	private View cry;
	
	private BBKOnclickListener bbklistener;	
	private ReaderApplication readApp = null;
	
	/**
	 * Needs arguments holding a "myMoveView" parcelable, because getArguments() returning null
	 * would make the lookup throw. A missing stored user id gives "", so the URL ends with an
	 * empty userId value. The host activity is also registered with ReaderApplication here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication)activity.getApplication();
		readApp.addActivity(activity);
		Bundle bundle = getArguments();
		myMoveView = bundle.getParcelable("myMoveView");
		userId = mContext.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getString("userid", "");
		myBbkUrl = "http://api.example/as?actionType=getMyBbk&userId=" + userId;
		bbklistener = new BBKOnclickListener();
		sp = mContext.getSharedPreferences("memberCenter", Context.MODE_PRIVATE);
		
		footerView = View.inflate(mContext, R.layout.logout_item, null);
	}	
	
	/**
	 * Only BBKlogout and toBBKText are looked up here; onActivityCreated finds the other views in
	 * the same inflated view field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.member_center_myhundred, container, false);
        BBKlogout = (Button)view.findViewById(R.id.BBK_btn_logout);
        toBBKText = (TextView)view.findViewById(R.id.to_bbk);
		// Clears the stored login through WebViewStyleLoginActivity and then closes the host
		// activity; footerView and logout below are wired to do the same thing.
		BBKlogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewStyleLoginActivity.CleanLogin(getActivity(), (ReaderApplication)getActivity().getApplication());
				activity.finish();
			}
		});
		return view;
	}
	
	/**
	 * Runs after onCreateView, so view is already set. list starts out empty here and is replaced
	 * by the parsed list in onStart.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hasDataLayout = view.findViewById(R.id.has_data_layout);
		treasureBoxList = (LinearLayoutForListView)view.findViewById(R.id.lv_member_center_treasure);
		footerView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				WebViewStyleLoginActivity.CleanLogin(getActivity(), (ReaderApplication)getActivity().getApplication());
				activity.finish();
			}
		});
		cry = view.findViewById(R.id.cry_and_logout);
		logout = (TextView)view.findViewById(R.id.member_center_logout);
		logout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				WebViewStyleLoginActivity.CleanLogin(getActivity(), (ReaderApplication)getActivity().getApplication());
				activity.finish();
			}
		});
		View toTreasureLib = view.findViewById(R.id.to_treasure_lib);
		// The treasure-library view and toBBKText share one listener, and both open
		// TreasureActivity.
		toTreasureLib.setOnClickListener(bbklistener);
		
		toBBKText.setOnClickListener(bbklistener);
		
		list = new ArrayList<MyBbk>();
		
		//第一时间取出缓冲的宝藏补充数据
		bbkCache = sp.getString("myBbk", "");
	}
	
	/**
	 * Refetches on every start. doInBackground writes the cache only when the reply is non-empty,
	 * so a failed fetch keeps the last cached JSON in the preferences.
	 */
	@Override
	public void onStart() {
		super.onStart();
		new AsyncTask<Void, Void, Void>(){
			private String json;
			@Override
			protected Void doInBackground(Void... params) {
				json = YxyUtils.getData(myBbkUrl);
				if (!TextUtils.isEmpty(json)) {
					sp.edit().putString("myBbk", json).commit();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {				
				Gson gson = new Gson();
				list.clear();
				// An empty reply, or the literal text "null", shows the cry layout in place of the
				// list. Otherwise Gson parses the reply as a JSON array of MyBbk, and a new
				// adapter replaces any earlier one.
				if (!(TextUtils.isEmpty(json)) && !json.equals("null")) {					
					cry.setVisibility(View.GONE);
					hasDataLayout.setVisibility(View.VISIBLE);
					Type type = new TypeToken<ArrayList<MyBbk>>(){}.getType();
					list = gson.fromJson(json, type);
					adapter = new ListViewAdapter(mContext, list);
					treasureBoxList.setAdapter(adapter);
					MemberCenterActivity.setScrollToFirst();
				}else {
					hasDataLayout.setVisibility(View.GONE);
					cry.setVisibility(View.VISIBLE);					
				}
			}
		}.execute();
	}
	
	class BBKOnclickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			startActivity(new Intent(activity,TreasureActivity.class));
		}	
	}
	
	/**
	 * url is readApp.bbkServer plus a slash. It is the prefix for both the gift image paths and
	 * the confirm request.
	 */
	class ListViewAdapter extends BaseAdapter{
		private Context context;
		private List<MyBbk> list;
		private String url = readApp.bbkServer +"/";
		
		public ListViewAdapter(Context context, List<MyBbk> list){
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Inflates a new row for every position without reading convertView. It binds a fresh
		 * ViewHolder, and the click listeners below capture that holder, so each listener acts
		 * only on its own row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String giftName = list.get(position).giftName;
			final String giftCode = list.get(position).giftCode;
			final int state = list.get(position).state;
			final String giftImg = list.get(position).giftImg;
			final String postName = list.get(position).postName;
			final String address = list.get(position).adress;
			final String logis = list.get(position).logis;
			final int postState = list.get(position).postState;
			final int giftProp = list.get(position).giftProp;
			final String lognum = list.get(position).lognum;
			final int giftId = list.get(position).giftId;
			final String prop2 = list.get(position).prop2;
			final String sTime = list.get(position).sTime;
			final String phone = list.get(position).phone;
			View view = View.inflate(context, R.layout.member_center_list_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.postName = (TextView)view.findViewById(R.id.tv_member_center_item_person);
			viewHolder.address = (TextView)view.findViewById(R.id.tv_member_center_item_address);
			viewHolder.logis = (TextView)view.findViewById(R.id.tv_member_center_item_logis);
			viewHolder.title = (TextView)view.findViewById(R.id.tv_member_center_item_title);
			viewHolder.exchangeCode = (TextView)view.findViewById(R.id.tv_member_center_item_exchange_code); //兑换码
			viewHolder.mImageView = (ImageView)view.findViewById(R.id.iv_member_center_item_image); //礼品图片
			viewHolder.exchangeState = (TextView)view.findViewById(R.id.tv_member_center_item_exchange_state); //兑换状态（未、已）
			viewHolder.postState = (TextView)view.findViewById(R.id.tv_member_center_item_post_state);  //物流状态（等待、已发货、已收货）
			viewHolder.expandOrBack = (TextView)view.findViewById(R.id.tv_member_center_item_expand); //展开/收起
			viewHolder.lognum = (TextView)view.findViewById(R.id.tv_member_center_item_logis_num);  //物流单号			
			viewHolder.confirmToRec = (TextView)view.findViewById(R.id.tv_member_center_item_receive);
			viewHolder.overTime = (TextView)view.findViewById(R.id.changed_state); 
			viewHolder.exchangeImmediately = (TextView)view.findViewById(R.id.exchange_immediately); 
			viewHolder.exOrBack = (ImageView)view.findViewById(R.id.iv_member_center_expand);
			viewHolder.expand = (LinearLayout)view.findViewById(R.id.ll_member_center_item_middle);
			viewHolder.postMessage = (RelativeLayout)view.findViewById(R.id.rl_member_center_item_bottom);  //展开后的部分
			viewHolder.separatedLine = view.findViewById(R.id.separated_line);
			view.setTag(viewHolder);
			
			
			viewHolder.postName.setText("收货人：" + postName + " " + phone);
			viewHolder.address.setText("收货地址：" + address);
			// && binds tighter than ||, so the test means state 3, or state 4 with giftProp 0. For
			// example, state 3 with postState 2 shows the carrier, the tracking number and the
			// confirm button; state 4 with postState 2 shows the carrier and number but hides the
			// button.
			if (state == 3 || state == 4 && giftProp == 0) {
				if (state == 3) {
					if (postState == 2) {             //此处是对后台传过来数据的处理
						viewHolder.lognum.setVisibility(View.VISIBLE);
						viewHolder.logis.setVisibility(View.VISIBLE);
						viewHolder.logis.setText("物流公司：" + logis);
						viewHolder.lognum.setText("物流单号：" + lognum);
					}
					viewHolder.confirmToRec.setVisibility(View.VISIBLE);
				}else if (state == 4) {
					if (postState == 2) {
						viewHolder.lognum.setVisibility(View.VISIBLE);
						viewHolder.logis.setVisibility(View.VISIBLE);
						viewHolder.logis.setText("物流公司：" + logis);
						viewHolder.lognum.setText("物流单号：" + lognum);
					}
					viewHolder.confirmToRec.setVisibility(View.GONE);
				}else{
					viewHolder.lognum.setVisibility(View.GONE);
				}
			}			
			// Toggles the delivery details. expanded starts as true in ViewHolder, so the first
			// tap hides postMessage and switches to the down arrow.
			viewHolder.expand.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (viewHolder.expanded) {
						viewHolder.postMessage.setVisibility(View.GONE);
						viewHolder.expandOrBack.setText("展开");
						viewHolder.exOrBack.setImageResource(R.drawable.down);
						viewHolder.expanded = false;
					}else{
						viewHolder.postMessage.setVisibility(View.VISIBLE);
						viewHolder.expandOrBack.setText("收起");
						viewHolder.exOrBack.setImageResource(R.drawable.up);
						viewHolder.expanded = true;
					}
				}
			});
			// A state 1 gift with giftProp 0 hides the expander and shows a button that opens
			// FinishUserInfo. It passes giftCode, and giftId converted to a string.
			if (giftProp == 0 &&state == 1) {
				viewHolder.separatedLine.setVisibility(View.VISIBLE);
				viewHolder.expand.setVisibility(View.GONE);
				viewHolder.exchangeImmediately.setVisibility(View.VISIBLE);
				viewHolder.exchangeImmediately.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FinishUserInfo.class);
						intent.putExtra("exchangeCode", giftCode);
						intent.putExtra("giftId", giftId+"");
						startActivity(intent);
					}
				});
			}
			viewHolder.title.setText(giftName);
			viewHolder.exchangeCode.setText("兑换码：" + giftCode);
			// Shows a popup over the fragment's root view together with a DialogUtils dialog. Each
			// dialog button dismisses both of them before doing anything else.
			viewHolder.confirmToRec.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					PopupWindowUtils.showPopupWindow(context, MyHundredFragment.this.view);
					DialogUtils.showDialog(mContext, "是否确认收到该宝贝？", "");
					DialogUtils.getCancel().setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							DialogUtils.getDialog().dismiss();
							PopupWindowUtils.hidePopupWindow();
						}
					});
					DialogUtils.getOk().setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {
							DialogUtils.getDialog().dismiss();
							PopupWindowUtils.hidePopupWindow();
							new AsyncTask<Void, Void, Void>(){
								private String json;
								@Override
								protected Void doInBackground(Void... params) {									
									// The confirm URL is sent through commitGet and then requested
									// again with getData. Only the getData reply decides the
									// outcome.
									String confirmUrl = url + "as?actionType=confirm&userId=" + userId + "&giftId=" + giftId 
											                + "&code=" + giftCode;
									YxyUtils.commitGet(confirmUrl);
									json = YxyUtils.getData(confirmUrl); 
									return null;
								}
								@Override
								protected void onPostExecute(Void result) {									
									// Any reply containing "0" or "-1" counts as success; "10"
									// would also pass. On success the row hides its confirm button
									// and sets its post state to received, without refetching the
									// list.
									if (json.contains("0") || json.contains("-1")) {
										ToastUtils.showMyToast("确认收货成功", context);
										viewHolder.confirmToRec.setVisibility(View.GONE);
										viewHolder.postState.setText("已收货");
									}else{
										ToastUtils.showMyToast("确认收货失败", context);
									}
								}
							}.execute();
						}
					});					
				}
			});
			
			// Maps states 1 to 5 onto the redeem label and the post label. States 1 and 5 hide the
			// expand text and arrow, and any other state keeps the layout defaults.
			switch (state) {
			case 1:
				viewHolder.exchangeState.setText("未兑换");
				viewHolder.exchangeState.setTextColor(Color.GRAY);
				viewHolder.postState.setText("等待发货");
				viewHolder.expandOrBack.setVisibility(View.INVISIBLE);
				viewHolder.exOrBack.setVisibility(View.INVISIBLE);
				break;
			case 2:
				viewHolder.exchangeState.setText("已兑换");
				viewHolder.postState.setText("等待发货");
				viewHolder.expandOrBack.setVisibility(View.VISIBLE);
				viewHolder.exOrBack.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.exchangeState.setText("已兑换");
				viewHolder.postState.setText("已发货");
				viewHolder.expandOrBack.setVisibility(View.VISIBLE);
				viewHolder.exOrBack.setVisibility(View.VISIBLE);
				break;
			case 4:
				viewHolder.exchangeState.setText("已兑换");
				viewHolder.postState.setText("已收货");
				viewHolder.expandOrBack.setVisibility(View.VISIBLE);
				viewHolder.exOrBack.setVisibility(View.VISIBLE);
				break;
			case 5:
				viewHolder.exchangeState.setText("超时未领取已失效");
				viewHolder.postState.setText("等待发货");
				viewHolder.expandOrBack.setVisibility(View.INVISIBLE);
				viewHolder.exOrBack.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
			// Runs after the switch and after the state 1 block. So for giftProp 1, or for
			// giftProp 0 with prop2 "1", the deadline text from sTime overwrites the state label,
			// and the expander and redeem button are hidden.
			if (giftProp == 0 && "1".equals(prop2)) {
				viewHolder.overTime.setText("友情提示:");
				viewHolder.exchangeState.setText("请在" + sTime + "之前使用");
				viewHolder.exchangeState.setTextColor(Color.rgb(0x55, 0x99, 0x00));
				viewHolder.separatedLine.setVisibility(View.GONE);
				viewHolder.expand.setVisibility(View.GONE);
				viewHolder.exchangeImmediately.setVisibility(View.GONE);
			}
			if (giftProp == 1) {
				viewHolder.overTime.setText("友情提示:");
				viewHolder.exchangeState.setText("请在" + sTime + "之前使用");
				viewHolder.exchangeState.setTextColor(Color.rgb(0x55, 0x99, 0x00));
				viewHolder.separatedLine.setVisibility(View.GONE);
				viewHolder.expand.setVisibility(View.GONE);
				viewHolder.exchangeImmediately.setVisibility(View.GONE);
			}
			// Loads url plus giftImg into the row image, showing the waiting drawable while
			// loading and on error.
			Picasso.with(context).load(url+giftImg).placeholder(R.drawable.waiting).error(R.drawable.waiting).into(viewHolder.mImageView);
			return view;
		}
	}
	
	/**
	 * Holds one row's views and its expand flag. It is set as the row's tag and captured by that
	 * row's listeners.
	 */
	class ViewHolder{
		private TextView postName;
		private TextView address;
		private TextView logis;
		private TextView title;
		private TextView exchangeCode;
		private ImageView mImageView;
		private TextView exchangeState;
		private TextView postState;
		private TextView lognum;
		private TextView expandOrBack;
		private TextView confirmToRec; //确认收货
		
		private TextView overTime;
		private TextView exchangeImmediately;
		
		private LinearLayout expand;
		private ImageView exOrBack;
		private RelativeLayout postMessage;
		private View separatedLine;
		private boolean expanded = true; //本行的详情是否展开
	}
	
	public void setHomeMainView(HomeMainView main_show_view){
		this.main_show_view = main_show_view;
	}
	
	public void setFragmentManager(FragmentManager fmtemp){
		fm = fmtemp;
	}
	
	//按所有子项的高度之和设置ListView的高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {         
	    if(listView == null) 
	        return;         
	    ListAdapter listAdapter = listView.getAdapter();     
	    if (listAdapter == null) {         
	        return;     
	    }         
	    int totalHeight = 0;     
	    // Each child comes from the adapter and is measured with unspecified specs (0, 0). For
	    // example, three rows of 40, 50 and 60 px with a 2 px divider give 150 + 2 × 2 = 154.
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {     
	        View listItem = listAdapter.getView(i, null, listView);     
	        listItem.measure(0, 0);      
	        totalHeight += listItem.getMeasuredHeight();      
	    }         
	    ViewGroup.LayoutParams params = listView.getLayoutParams();     
	    // With zero items the divider term is dividerHeight × -1, so the height becomes
	    // -dividerHeight.
	    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));     
	    listView.setLayoutParams(params); 
	}
}
