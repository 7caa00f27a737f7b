/*
 * Shows the signed-in user's member centre: their avatar, name and coin balance, plus three tabs
 * (treasure box, disclosures, activities) that swap fragments into one container. onCreate reads
 * the profile from the user_info preferences and sets up the image loader. It then wires the
 * views, starts a background request for the coin balance, and shows the treasure-box tab. The
 * home main view and its fragment manager come in through static setters before launch and are
 * passed to each tab fragment along with the parcelled side view. The exchange button sends the
 * home screen to the treasure page and closes this screen.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.founder.dpsstore.HTTPUtils;
import com.founder.mobile.common.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.BaseActivity;
import com.galrovel.xiandai.activity.OutWebViewActivity;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.UserInfo;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.secondissue.TreasureActivity;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.view.MemberCenterBarView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MemberCenterActivity extends FragmentActivity {
	private String TAG = "MemberCenterActivity";
	/**
	 * A static name that onResume compares against fragment names to decide which fragment's data
	 * to refresh when this screen comes back.
	 */
	public static String showView = "MemberCenterActivity";
	private Context mContext;
	private Activity activity;
	private FragmentManager fm;

	/**
	 * Static so setScrollToFirst can reach it without an instance. It stays null until onCreate
	 * runs initView, and is null again once that activity is destroyed.
	 */
	private static ScrollView scroll;
	private RelativeLayout userConvertible;// 可兑换金额
	private TextView to_exchange;// 前往兑换
	private ImageView hundred;// 我的百宝箱
	private ImageView hundred_slide;// 我的百宝箱侧滑
	private ImageView discolse;// 我的爆料
	private ImageView discolse_slide;// 我的爆料侧滑
	private ImageView active;// 我的活动
	private ImageView activity_slide;// 我的活动侧滑

	private MemberCenterBarView mTabBarView = null;
	private ArrayList<String> datas = new ArrayList<String>();
	private int lastBarIndex = 0;
	private int thisBarIndex = 0;

	private SharedPreferences sp;// 个人资料
	private String nickName;
	private String imageUrl;
	private String currencyUrl;
	private String loginName;
	private int userId;
	private String activityName;

	private ImageView userPhoto;// 用户头像
	private TextView userName;// 用户名
	private TextView userCurrency;// 用户的金额
	private ImageView userNameChange;// 用户名修改按钮
	private HomeSideShowActivity homeAct;
	private ReaderApplication readApp = null;
	/**
	 * Static, so they are shared by every instance; setHomeMainView and setFragmentManager must
	 * run before onCreate for the tabs and the exchange button to see them.
	 */
	private static HomeMainView main_show_view;
	private static FragmentManager fmHomeMainView;

	private ImageView membercenter_back;

	private TextView editPassword;

	private HomeSideShowView myMoveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_center_activity);
		activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		mContext = this;
		fm = getSupportFragmentManager();
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. The view read here is handed on to every tab fragment.
		myMoveView = getIntent().getExtras().getParcelable("sideShowView");
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		if (sp != null) {
			// Falls back to a default nickname, an empty avatar and login name, and a user id of 0
			// when the user has no stored profile.
			nickName = sp.getString("nickName", "默认手机客户");
			imageUrl = sp.getString("face", "");
			loginName = sp.getString("loginName", "");
			userId = sp.getInt("userId", 0);
		}

		// The loader and listener must exist before initView, which uses both to show the avatar.
		// When the device is offline, network downloads are refused so only cached images load.
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));

		// initView must run first, because the balance request started by loadingData writes into
		// userCurrency when it finishes.
		initView();
		loadingData();
		showMyInfor();

		// The exchange button set in initView switches the home view; only when the home views
		// were not handed over does it open the treasure library as a screen of its own.
		View toExchange = findViewById(R.id.to_exchange);
		if (main_show_view == null || WebViewStyleLoginActivity.myMoveView == null) {
			toExchange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberCenterActivity.this,
							TreasureActivity.class);
					startActivity(intent);

				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "MemberCenterActivity===onResume");

		// When the disclosure fragment is named, its data is always reloaded; the activities
		// fragment reloads only when it already holds non-blank JSON.
		if (showView != null) {
			if (showView.equals("MyDiscloseFragment")) {
				MyDiscloseFragment.updateData();
			} else if (showView.equals("MyActivityFragment")) {
				if (MyActivityFragment.jsonData != null
						&& !StringUtils.isBlank(MyActivityFragment.jsonData)) {

					MyActivityFragment.update();

				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets go of this screen's view; a newer member centre keeps its own.
		if (scroll == findViewById(R.id.member_center_scroll)) {
			scroll = null;
		}
	}

	private void showMyInfor() {
		// Shows the treasure-box tab as the starting page, built the same way as when its tab is
		// clicked.
		FragmentTransaction ft = fm.beginTransaction();
		MyHundredFragment myHundred = new MyHundredFragment();
		myHundred.setHomeMainView(main_show_view);
		myHundred.setFragmentManager(fmHomeMainView);

		Bundle myHundredBundle = new Bundle();
		myHundredBundle.putParcelable("myMoveView", myMoveView);
		myHundred.setArguments(myHundredBundle);

		ft.replace(R.id.member_center_side_container, myHundred);
		ft.commit();
	}

	private void loadingData() {
		// This user id comes from user_info_web_login, the int userId read in onCreate from user_info;
		// both sign-ins write both. When it is absent, the request is sent with an empty userId.
		SharedPreferences sp = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
		String userId = sp.getString("userid", "");
		// For example, with an empty stored id the URL ends in "userId=" with no value.
		currencyUrl = new StringBuilder()
				.append(readApp.bbkServer)
				.append("/as?callback=&actionType=getMyInfo&userId=")
				.append(userId).toString();

		// The fetch runs off the main thread, and the result is applied in onPostExecute back on
		// the main thread. An empty or null response leaves the balance text unchanged.
		new AsyncTask<Void, Void, Void>() {
			private String json;

			protected Void doInBackground(Void... params) {
				json = YxyUtils.getData(currencyUrl);

				return null;
			};

			protected void onPostExecute(Void result) {
				if (!TextUtils.isEmpty(json)) {
					// 初始化百宝箱的阅币
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<UserInfo>>() {
					}.getType();
					// The response is parsed as a JSON array of UserInfo; only the first record's
					// coinsNum is shown, so an empty array also leaves the text unchanged.
					List<UserInfo> list = gson.fromJson(json, type);
					if (list != null && list.size() > 0) {

						userCurrency.setText(new StringBuilder().append(
								list.get(0).coinsNum).toString());
					}
				}

			};
		}.execute();

		// The tabs are wired right away, without waiting for the balance request.
		initBarView();
	}

	private void initBarView() {
		hundred = (ImageView) findViewById(R.id.member_center_hundred_image);
		hundred_slide = (ImageView) findViewById(R.id.member_center_hundred_slide);
		discolse = (ImageView) findViewById(R.id.member_center_discolse_image);
		discolse_slide = (ImageView) findViewById(R.id.member_center_discolse_slide);
		active = (ImageView) findViewById(R.id.member_center_activity_image);
		activity_slide = (ImageView) findViewById(R.id.member_center_activity_slide);

		// 修改密码
		editPassword = (TextView) findViewById(R.id.membercenter_edit_password);
		editPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OutWebViewActivity.class);
				Bundle bundle = new Bundle();
				// The base address for the password page comes from the column map held by the
				// application.
				String ssoURL = PListTypeXmlParser.GetValueById("10",
						"ColumnValue", getApplicationContext(),
						readApp.map_map_Id_Url);
				// The password page gets the user id and login name from user_info, the name
				// encoded as a query value.
				bundle.putString("url", ssoURL
						+ "/html5-phone/update_password.jsp?userId="
						+ userId
						+ "&userName=" + Uri.encode(loginName));

				// Asks the web screen to show a title bar.
				bundle.putBoolean("hasTitle", true);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		hundred.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tab click follows the same steps: highlight its own icon, show its slide
				// marker, reset the other two, then replace the container with a new fragment.
				hundred.setImageResource(R.drawable.usercenter_hundred);
				discolse.setImageResource(R.drawable.usercenter_discolse_normal);
				active.setImageResource(R.drawable.usercenter_activity_normal);

				hundred_slide.setVisibility(View.VISIBLE);
				discolse_slide.setVisibility(View.INVISIBLE);
				activity_slide.setVisibility(View.INVISIBLE);

				FragmentTransaction ft = fm.beginTransaction();
				MyHundredFragment myHundred = new MyHundredFragment();
				myHundred.setHomeMainView(main_show_view);
				myHundred.setFragmentManager(fmHomeMainView);

				Bundle myHundredBundle = new Bundle();
				myHundredBundle.putParcelable("myMoveView", myMoveView);
				myHundred.setArguments(myHundredBundle);

				ft.replace(R.id.member_center_side_container, myHundred);
				ft.commit();
			}
		});

		discolse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				hundred.setImageResource(R.drawable.usercenter_hundred_normal);
				discolse.setImageResource(R.drawable.usercenter_discolse);
				active.setImageResource(R.drawable.usercenter_activity_normal);

				hundred_slide.setVisibility(View.INVISIBLE);
				discolse_slide.setVisibility(View.VISIBLE);
				activity_slide.setVisibility(View.INVISIBLE);

				FragmentTransaction ft = fm.beginTransaction();
				MyDiscloseFragment myDisclose = new MyDiscloseFragment();
				myDisclose.setHomeMainView(main_show_view);
				myDisclose.setFragmentManager(fmHomeMainView);

				Bundle myDiscloseBundle = new Bundle();
				myDiscloseBundle.putParcelable("myMoveView", myMoveView);
				myDisclose.setArguments(myDiscloseBundle);

				ft.replace(R.id.member_center_side_container, myDisclose);
				ft.commit();
			}
		});

		active.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hundred.setImageResource(R.drawable.usercenter_hundred_normal);
				discolse.setImageResource(R.drawable.usercenter_discolse_normal);
				active.setImageResource(R.drawable.usercenter_activity);

				hundred_slide.setVisibility(View.INVISIBLE);
				discolse_slide.setVisibility(View.INVISIBLE);
				activity_slide.setVisibility(View.VISIBLE);

				// The activities fragment is given the home main view but, unlike the other two
				// tabs, no fragment manager.
				FragmentTransaction ft = fm.beginTransaction();
				MyActivityFragment myActivity = new MyActivityFragment();
				myActivity.setHomeMainView(main_show_view);

				Bundle myActivityBundle = new Bundle();
				myActivityBundle.putParcelable("myMoveView", myMoveView);
				myActivity.setArguments(myActivityBundle);

				ft.replace(R.id.member_center_side_container, myActivity);
				ft.commit();
			}
		});
	}

	private void initColumnTab() {
		mTabBarView.setTabBar(mContext, datas, thisBarIndex,
				new BaseActivity.ColumnCallBack() {

					@Override
					public void callBack(int index) {
						String name = datas.get(index);

						FragmentTransaction ft = fm.beginTransaction();

						if (name.equals("我的消息")) {
							MyInforFragment myInfor = new MyInforFragment();
							ft.replace(R.id.member_center_side_container, myInfor);
						} else if (name.equals("我的百宝箱")) {
							MyHundredFragment myHundred = new MyHundredFragment();
							myHundred.setHomeMainView(main_show_view);
							myHundred.setFragmentManager(fmHomeMainView);

							Bundle myHundredBundle = new Bundle();
							myHundredBundle.putParcelable("myMoveView", myMoveView);
							myHundred.setArguments(myHundredBundle);

							ft.replace(R.id.member_center_side_container, myHundred);
						} else if (name.equals("我的爆料")) {
							MyDiscloseFragment myDisclose = new MyDiscloseFragment();
							myDisclose.setHomeMainView(main_show_view);
							myDisclose.setFragmentManager(fmHomeMainView);

							Bundle myDiscloseBundle = new Bundle();
							myDiscloseBundle.putParcelable("myMoveView", myMoveView);
							myDisclose.setArguments(myDiscloseBundle);

							ft.replace(R.id.member_center_side_container, myDisclose);
						} else {
							MyActivityFragment myActivity = new MyActivityFragment();
							myActivity.setHomeMainView(main_show_view);

							Bundle myActivityBundle = new Bundle();
							myActivityBundle.putParcelable("myMoveView", myMoveView);
							myActivity.setArguments(myActivityBundle);

							ft.replace(R.id.member_center_side_container, myActivity);
						}

						ft.commit();

					}
				});
	}

	// 初始化用户的个人信息
	private void initView() {
		scroll = (ScrollView) findViewById(R.id.member_center_scroll);
		userPhoto = (ImageView) findViewById(R.id.member_center_top_userphoto);
		userName = (TextView) findViewById(R.id.member_center_top_username);
		userNameChange = (ImageView) findViewById(R.id.member_center_top_change);
		userCurrency = (TextView) findViewById(R.id.member_center_top_currency);
		userConvertible = (RelativeLayout) findViewById(R.id.member_center_top_convertible);
		to_exchange = (TextView) findViewById(R.id.to_exchange);
		membercenter_back = (ImageView) findViewById(R.id.membercenter_back);
		membercenter_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberCenterActivity.this.finish();
			}
		});
		if (userPhoto != null) {
			// A blank or missing avatar path falls back to the default user drawable.
			if (imageUrl != null && !StringUtils.isBlank(imageUrl)) {
				// A path with no "http" in it is treated as relative and prefixed with the server
				// host.
				if (imageUrl.indexOf("http") < 0) {
					imageUrl = "http://sso.newsportal.example" + imageUrl;
				}
				imageLoader.displayImage(imageUrl, userPhoto, null,
						animateFirstListener);
			} else {
				userPhoto.setImageResource(R.drawable.user);
			}
			// The avatar is cropped to fill its view whichever way it was loaded.
			userPhoto.setScaleType(ScaleType.CENTER_CROP);
		}

		userName.setText(nickName);

		to_exchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the state of the side view shared through WebViewStyleLoginActivity. A
				// value of LEFT (1) or RIGHT (2) means a side menu is open, so the home screen
				// first returns to its main panel.
				int now_state = WebViewStyleLoginActivity.myMoveView
						.getNowState();
				if (now_state == HomeSideShowView.LEFT
						|| now_state == HomeSideShowView.RIGHT) {
					WebViewStyleLoginActivity.myMoveView.moveToMain(true);
				}
				// The home main view is set up for the treasure page (fragment manager, title,
				// type and index) before showHomeView runs with the stored activity name.
				MemberCenterActivity.main_show_view
						.setFragmentManager(fmHomeMainView);
				MemberCenterActivity.main_show_view.setHomeTitle("百宝库");
				MemberCenterActivity.main_show_view
						.setActivitytype("BbkPageView");
				MemberCenterActivity.main_show_view.setCurrentIndex(3);

				MemberCenterActivity.this.activityName = "com.founder.jilinzaixian.firstissue.BbkPageView";

				MemberCenterActivity.main_show_view.showHomeView(activityName,
						23744, "百宝库");

				// Closes the member centre so the home screen, now on the treasure page, is shown.
				MemberCenterActivity.this.finish();

			}
		});
	}

	/**
	 * Stores the view in a static field, so it stays in place for later member-centre screens
	 * until it is set again.
	 */
	public static void setHomeMainView(HomeMainView home_main_view) {
		main_show_view = home_main_view;
	}

	public static void setFragmentManager(FragmentManager fmtemp) {
		fmHomeMainView = fmtemp;
	}

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	/**
	 * Fades in an image only the first time its URI finishes loading with a non-null bitmap. Later
	 * loads of the same URI appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all listeners for the life of the
		 * process; entries are only added, never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

	/**
	 * 置顶
	 */
	public static void setScrollToFirst() {
		// Does nothing when no member centre is showing, because onDestroy clears the field.
		if (scroll != null) {
			scroll.smoothScrollTo(0, 0);
		}
	}
}
