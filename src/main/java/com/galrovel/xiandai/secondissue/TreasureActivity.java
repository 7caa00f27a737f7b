/*
 * Shows a gift catalogue: a row of five category tiles above a list of gifts fetched as JSON from
 * the application's server, plus the signed-in user's coin count. loadData always asks for page 1
 * with pagenum set to num, so a pull-down resets num to 10 and each reach of the bottom adds 10
 * and fetches the longer list again. Each parsed reply replaces shelves and gets a new
 * MyListViewAdapter. The shared fields num, finishLoading and shelves tie the refresh, bottom and
 * click listeners to the last completed reply. Login state is read from shared preferences on
 * every onStart, which picks the header panel shown and whether the coin count is fetched.
 */
package com.galrovel.xiandai.secondissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.Shelves;
import com.galrovel.xiandai.bean.UserInfo;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.MemberCenterActivity;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.secondissue.view.LineGridView;
import com.galrovel.xiandai.view.FooterView;
import com.galrovel.xiandai.view.ListViewOfNews;
import com.galrovel.xiandai.view.ListViewOfNews.OnListViewGetBottomListener;
import com.galrovel.xiandai.view.ListViewOfNews.OnListViewRefreshListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TreasureActivity extends Activity implements OnItemClickListener{
    /**
     * Parallel to images: index i of both arrays forms category tile i, and the same index picks
     * the type extra in the click handlers, from 0 giving "4" up to 4 giving "8".
     */
    private String[] titles = new String[] { "票券类", "酒类", "百货类", "服务类","游戏卡码"};
    private int[] images = new int[] { R.drawable.treasure_ticket, R.drawable.treasure_wine,R.drawable.treasure_good,R.drawable.treasure_service,R.drawable.treasure_game_code };
    private Shelves shelves;
    private ListViewOfNews ptrlv;
    private FooterView footerView;
    private MyListViewAdapter listViewAdapter = null;
    /**
     * Sent as pagenum with page fixed at 1, so num is the total number of gifts wanted: 10 at
     * start and after a refresh, then 10 more per bottom reach.
     */
    private int num = 10;
    /**
     * Set once a bottom reach finds no more gifts. While true, bottom reaches neither grow num nor
     * reload, and loadData stops replacing the adapter for num above 10; only a pull-down refresh
     * clears it.
     */
    private boolean finishLoading = false;
    private ReaderApplication readApp = null;
    private String shelvesUrl;
    private SharedPreferences sp;
    private String entity;
	private String activityName;
	private SharedPreferences loginInfo;
	private boolean isLogin;			//判断是否登录
	private HomeSideShowView myMoveView;	//主界面SideShowView
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treasure);
    	View treasureTitle = findViewById(R.id.treasure_title);
		treasureTitle.setVisibility(View.VISIBLE);
    	View back = findViewById(R.id.xdkb_activity_back);
    	activity = this;

		//获取Application对象
   	    readApp = (ReaderApplication)activity.getApplication();
   	    //把当前Activity加入到Application中，统一管理
   	    readApp.addActivity(activity);
   	    //拼接URL链接
   	    shelvesUrl = readApp.bbkServer+ "/as?callback=&actionType=getGiftInfo&type=0&page=1&pagenum=";
   	 
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
		}});
		
		// Holds the last raw gift reply under hotRecom, written by loadData on its worker thread.
		if(sp == null)
			sp= getSharedPreferences("treasure",Context.MODE_PRIVATE);
		
		 loginInfo = getSharedPreferences("user_info_web_login",Context.MODE_PRIVATE);
		 isLogin = loginInfo.getBoolean("islogin", false);
		 
        // 底部加载更多的提示信息
        footerView = new FooterView(this);
        footerView.setTextView("正在载入...");
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		
        ptrlv = (ListViewOfNews) findViewById(R.id.lv_treasure);
        sp.getString("hotRecom", "");
        Gson gson = new Gson(); 
        // The request runs asynchronously, so the footer added below is in place before
        // onPostExecute sets the adapter.
        loadData(TreasureActivity.this);
        
        // 当listview的脚布局数量小于1个时添加底部脚布局
        if (ptrlv.getFooterViewsCount() < 1) {
            // 添加底部的脚布局 注意：setAdapter之前就要添加脚布局
            ptrlv.addFooterView(footerView);
            footerView.setProgressVisibility(View.VISIBLE);
        }
		
        
	
		ptrlv.setonRefreshListener(new OnListViewRefreshListener() {
			/*下拉刷新*/
			@Override
			public void onRefresh() {
                num = 10;
                finishLoading=false;
				// 添加底部脚布局
                if (ptrlv.getFooterViewsCount() < 1) {
                    ptrlv.addFooterView(footerView);
                    footerView.setProgressVisibility(View.VISIBLE);
                }
                
                loadData(TreasureActivity.this);
                
                 // shelves still holds the previous reply here, because loadData has only started
                 // its request; if that reply had under 10 gifts, the footer is dropped at once.
                 if(shelves != null && shelves.gifts.size()<10){
                	ptrlv.removeFooterView(footerView);
                }
			}
		});
		
		 ptrlv.setOnGetBottomListener(new OnListViewGetBottomListener() {

	            @Override
	            public void onGetBottom() {
	                // shelves must already hold a reply here, and its hasMore is that of the last
	                // completed load, not of the request started below.
	                if(ptrlv.getFooterViewsCount() < 1 && shelves.hasMore) {
	                    ptrlv.addFooterView(footerView);
	                    footerView.setProgressVisibility(View.VISIBLE);
	                }
	                if(!finishLoading){
	                	// Example: after the first page num goes from 10 to 20, and loadData
	                	// fetches the first 20 gifts in one request.
	                	num+=10;
	                	loadData(TreasureActivity.this);
	                
	                
	                if (!shelves.hasMore) {
	                    finishLoading = true;
	                    ptrlv.removeFooterView(footerView);
	                }
             }
	            }
	        });
		 
		ptrlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's own row 0 is the category grid, and the offset of 2 assumes one
				// further list row before it, so position 2 opens gifts[0].
				if(shelves != null && position >= 2 && position - 2 < shelves.gifts.size()){
					Intent intent = new Intent(TreasureActivity.this, TreasureDetail.class);
            	    intent.putExtra("price", shelves.gifts.get(position-2).price);
            	    intent.putExtra("giftId", shelves.gifts.get(position-2).giftId);
            	    intent.putExtra("leftNum", shelves.gifts.get(position-2).leftNum);
            	    intent.putExtra("giftProp", shelves.gifts.get(position-2).giftProp);
            	    intent.putExtra("tag", shelves.gifts.get(position-2).tag);
            	    startActivity(intent);
				}
			}
		});		
		ptrlv.setDividerHeight(0);
		ptrlv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop means leaving this screen ends it; opening it again goes through
		// onCreate on a new instance.
		finish();	
	}
	@Override
	protected void onStart() {
		super.onStart();
		View toMemberCenter = findViewById(R.id.to_member_center);
		View haveLogin = findViewById(R.id.have_login);
		View haveNotLogin = findViewById(R.id.have_not_login);
		View loginNow = findViewById(R.id.login_now);
		View toTask = findViewById(R.id.tv_to_task);
		final TextView userCurrency = (TextView)findViewById(R.id.tv_treasure_box1);
    	
    	// Re-read on every start, so the panel follows the stored flag rather than the value read
    	// in onCreate.
    	isLogin = loginInfo.getBoolean("islogin", false);
    	if(isLogin){
    		haveLogin.setVisibility(View.VISIBLE);
    		haveNotLogin.setVisibility(View.GONE);
    		String userId = loginInfo.getString("userid", "");
    		 final String url = readApp.bbkServer+ "/as?callback=&actionType=getMyInfo&userId="+userId;
    		new AsyncTask<Void, Void, Void>() {
    			private String jsonFromNet;

    			@Override
    			protected Void doInBackground(Void... params) {
    				jsonFromNet = YxyUtils.getData(url);
    				
    				return null;
    			};

    			@Override
    			protected void onPostExecute(Void result) {
    				super.onPostExecute(result);
    				// An empty response, or one that is no JSON (an error page), leaves the displayed
    				// coin count unchanged; only the first UserInfo in the array is used.
    				if (!TextUtils.isEmpty(jsonFromNet)) {
    					Gson gson = new Gson();
    					Type type = new TypeToken<ArrayList<UserInfo>>() {
    					}.getType();
    					java.util.List<UserInfo> list = null;
    					try {
    						list = gson.fromJson(jsonFromNet, type);
    					} catch (JsonSyntaxException e) {
    						e.printStackTrace();
    					}
    					if(list != null && list.size()>0){
    						userCurrency.setText(String.valueOf(list.get(0).coinsNum));
    					}
    				}
    			}
    		}.execute();
		
    		toMemberCenter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent memberCenter = new Intent(TreasureActivity.this,MemberCenterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("myMoveView", myMoveView);
					memberCenter.putExtras(bundle);
					startActivity(memberCenter);
					// Finishing after the start takes this screen off the back stack, so Back from
					// the member centre does not land here.
					finish();
				}
			});
    		
    		toTask.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent toTask = new Intent(TreasureActivity.this,XDKBTaskActivity.class);
    				Bundle bundle = new Bundle();
					bundle.putParcelable("myMoveView", myMoveView);
					toTask.putExtras(bundle);
    				startActivity(toTask);
    			}
    		});
    	}else{
    		haveLogin.setVisibility(View.GONE);
    		haveNotLogin.setVisibility(View.VISIBLE);
    		loginNow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(TreasureActivity.this,XDKBLoginActivity.class));
				}
			});
    	}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 4 follow the titles order, e.g. position 1, the second tile, sends type
		// "5"; any other position starts TreasureListActivity with no type extra.
		Intent intent = new Intent(this,TreasureListActivity.class);
		switch (position) {
		case 0:
			intent.putExtra("type", "4");
			break;

		case 1:
			intent.putExtra("type", "5");
			break;
		case 2:
			intent.putExtra("type", "6");
			break;
		case 3:
			intent.putExtra("type", "7");
			break;
		case 4:
			intent.putExtra("type", "8");
			break;
		}
		startActivity(intent);
	}
	
 public  void loadData(final Context context){
	 	new AsyncTask<Void, Void, Shelves>() {
			@Override
			protected Shelves doInBackground(Void... params) {
	               String json = YxyUtils.getData(shelvesUrl+num);
	               // The raw reply is stored even when it later fails to parse; commit blocks
	               // until written, which here happens on the worker thread.
	               sp.edit().putString("hotRecom", json).commit();
	               Gson gson = new Gson();
	   			// The reply is parsed here and handed to onPostExecute, which replaces shelves on the
	   			// UI thread; a failed or unparsable reply gives null and shelves keeps the last list.
	   			Shelves result = null;
	   			try {
	   				result = gson.fromJson(json,Shelves.class);
	   			} catch (JsonSyntaxException e) {
	   				e.printStackTrace();
	   			}
				// onRefreshComplete touches the list view, so it is posted to the UI thread; it
				// runs whether the request succeeded or not.
				runOnUiThread(new Runnable() {
					public void run() {
	                	ptrlv.onRefreshComplete();
					}
				});
				return result;
			}

			@Override
			protected void onPostExecute(Shelves result) {

				if (result != null) {
					shelves = result;
	                if (!shelves.hasMore) {
	                		ptrlv.removeFooterView(footerView);
	                }
	                
	                // num of 10 means a first load or a refresh, which always gets a fresh
	                // adapter; a larger num gets one only while finishLoading is false.
	                if(num==10){
	                	 listViewAdapter = new MyListViewAdapter(context,shelves);
							ptrlv.setAdapter(listViewAdapter);
	                }else{
	                	if(!finishLoading){
	                		 listViewAdapter = new MyListViewAdapter(context,shelves);
	                			ptrlv.setAdapter(listViewAdapter);
	                			// A new adapter would show the list from the top; num-13 moves it
	                			// near the end of the previous batch, e.g. num 20 selects position
	                			// 7.
	                			ptrlv.setSelection(num-13);
	                	}
	                }
				}
			}
		}.execute();
 }

	/**
	 * Adapter over one Shelves reply: row 0 is the category grid, and row n for n of 1 or more
	 * shows gifts[n-1].
	 */
	class MyListViewAdapter extends BaseAdapter {
		 
		 private Context context;
		 private  String url = readApp.bbkServer+"/";
		 private Shelves shelves;
	 
		public MyListViewAdapter(Context context,Shelves shelves) {
		    this.context = context;
		    this.shelves = shelves;
		}
		

		@Override
		public int getCount() {
			 // One extra row for the category grid, so an empty gift list still shows the grid.
			 return shelves.gifts.size()+1;  
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View itemView;
		    // convertView is not reused: every call inflates a new row, so the grid and its
		    // listener are rebuilt each time row 0 comes into view.
		    if(position==0){
		    	itemView = View.inflate(context, R.layout.treasure_fragment_top_content, null);
		    	LineGridView gv_treasure = (LineGridView) itemView.findViewById(R.id.gv_treasure);
		    	PictureAdapter adapter = new PictureAdapter(titles, images, context);
			    gv_treasure.setAdapter(adapter);
		    	gv_treasure.setAdapter(adapter);
				// Same position-to-type mapping as the activity's onItemClick, e.g. the first tile
				// sends type "4".
				gv_treasure.setOnItemClickListener(new OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Intent intent = new Intent(context,TreasureListActivity.class);
						switch (position) {
						case 0:
							intent.putExtra("type", "4");
							break;
		
						case 1:
							intent.putExtra("type", "5");
							break;
						case 2:
							intent.putExtra("type", "6");
							break;
						case 3:
							intent.putExtra("type", "7");
							break;
						case 4:	
							intent.putExtra("type", "8");
							break;
						}
						startActivity(intent); 
					}
				});
				gv_treasure.setSelector(new ColorDrawable(Color.TRANSPARENT));
		    }else{
		    	// Positions are shifted by one for the grid row, so position 1 shows gifts[0].
		    	final String title = shelves.gifts.get(position-1).giftName;
			    final int price = shelves.gifts.get(position-1).price;
			    final String image = shelves.gifts.get(position-1).image;
			    final int leftNum = shelves.gifts.get(position-1).leftNum;
			    final String imageUrl = shelves.gifts.get(position-1).image;
			    
			    itemView = View.inflate(context, R.layout.treasure_list_item, null);
			    ViewHolder viewHolder = new ViewHolder();
			    viewHolder.title = (TextView) itemView.findViewById(R.id.tv_item_top);
			    viewHolder.price = (TextView) itemView.findViewById(R.id.tv_item_bottom2);
			    viewHolder.leftNum = (TextView)itemView.findViewById(R.id.tv_item_right2);
			    viewHolder.mImageView = (ImageView)itemView.findViewById(R.id.image_item);
			    itemView.setTag(viewHolder);
			    viewHolder.title.setText(title);
			    viewHolder.price.setText(price+"");
			    viewHolder.leftNum.setText(leftNum+"");
			    // The image path is relative to the server root, joined as bbkServer + "/" +
			    // image; the waiting drawable shows while loading and stays if loading fails.
			    Picasso.with(context).load(url+imageUrl).placeholder(R.drawable.waiting).error(R.drawable.waiting).into(viewHolder.mImageView);
		    }
		    return itemView;
		}
		 
	}	


		
	}
