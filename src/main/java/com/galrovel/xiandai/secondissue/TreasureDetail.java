/*
 * Shows one gift from the treasure store and lets a logged-in user receive or draw it. onStart
 * reads the gift id, price and flags from the launching intent. It then fires a Volley request
 * whose response fills the image pager, the title, three collapsible text sections and the action
 * button, and it wires that button to a chain of popups. Confirming sends a lottery call on an
 * AsyncTask and maps the returned result string either to a success popup carrying an exchange
 * code or to one shared Dialog whose content view is swapped per outcome. Login state, phone and
 * user id come from the "user_info_web_login" preferences.
 */
package com.galrovel.xiandai.secondissue;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.GiftDetail;
import com.galrovel.xiandai.bean.ObtainResult;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;
import com.galrovel.xiandai.secondissue.utils.PopupWindowUtils;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.secondissue.view.RollViewPager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class TreasureDetail extends Activity implements OnClickListener{
	/**
	 * The server base and the gift id are added around this path in onStart; the lottery request
	 * builds its own query inline.
	 */
	private static final String GIFT_DETAIL_PATH = "/as?callback=&actionType=getGiftDetail&giftId=";
	private Activity activity;
	private TextView toReceive;
	private int screenWidth;
	private int screenHeigh;
	private LinearLayout top_news_viewpager;
	private TextView top_news_title;
	private View top_view;
	/**
	 * Created by initDot and handed to the RollViewPager in onStart; each initDot call replaces
	 * the list.
	 */
	private List<View> dotList;
	private LinearLayout dots_ll;
	private RollViewPager mViewPager;
	private ImageView mImageView;
	private ViewPager viewPager;
	/**
	 * Both lists are recreated in each onStart and given to the pager before the detail response
	 * fills them; titleLists ends up with the gift name at index 0, which the success popup reads.
	 */
	private List<String> imageUrlLists;
	private List<String> titleLists;
	/**
	 * A single Dialog is reused for every prompt: each branch swaps in dialogView (title, message,
	 * cancel and ok) or dialogViewAnother (title, message and one confirm) before showing it.
	 */
	private Dialog dialog;
	private TextView giftDetail;
	private TextView changeDetail;
	private TextView awardDetail;
	private ImageView iv_gift_introduction;
	private ImageView iv_change_introduction;
	private ImageView iv_award_introduction;
	private RequestQueue mQueue;
	/**
	 * giftProp 1, or the tag "标签4", selects the path where the exchange code is only displayed;
	 * other gifts go on to FinishUserInfo.
	 */
	private int giftProp;
	/**
	 * Set only when the lottery returns a code; read by the exchange button handler.
	 */
	private String exchageCodeStr;
	/**
	 * phone and userId are loaded at the end of onStart; the receive button checks phone, and the
	 * lottery URL embeds userId.
	 */
	private String phone;
	private String userId;
	private String activityName;
	private View rl_award;
	private String tag;
	private boolean isLogin;
	private HomeSideShowView myMoveView;
	/**
	 * Holds only the path until onStart adds the server in front and the gift id after it;
	 * dealJson requests whatever this holds.
	 */
	private String giftUrl = GIFT_DETAIL_PATH;
	/**
	 * Visibility flags for the three collapsible sections; all start true to match their initially
	 * shown text, and onClick flips them.
	 */
	boolean giftDetailShown = true;
	boolean changeDetailShown = true;
	boolean awardDetailShown = true;
	private View dialogView;
	private View dialogViewAnother;
	private ReaderApplication readApp = null;
	/**
	 * Sets up only what survives restarts: registration with the application, the Volley queue,
	 * screen size and the back button. All gift-specific views and listeners are built in onStart,
	 * which also rereads isLogin so a login done in another activity is seen on return.
	 */
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		setContentView(R.layout.activity_treasure_detail);
		mQueue =Volley.newRequestQueue(this);
		isLogin = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getBoolean("islogin", false);
		// Passed on unchanged in a bundle when the "not enough coins" branch opens
		// XDKBTaskActivity.
		myMoveView = this.getIntent().getParcelableExtra("myMoveView");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// screenWidth sizes both the pager height and the dialog width; on a 1080 px wide screen
		// dialogs become 864 px wide.
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		View.inflate(this, R.layout.popup_background, null);
		TextView leftBack = (TextView) this.findViewById(R.id.view_btn_left);
		leftBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TreasureDetail.this.finish();
			}
		});
		
	}
	
	/**
	 * Dismisses rather than hides, so the dialog's window goes away with the activity; the null
	 * check covers an activity destroyed before onStart created the dialog.
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}

	/**
	 * 初始化过程点
	 * @param size
	 */
	private void initDot(int size) {
		// Builds size dot views, 6 dp square with 5 px side margins, into dots_ll; only index 0
		// gets the focused drawable. Clearing dots_ll first keeps repeated onStart calls from
		// piling up dots.
		dotList = new ArrayList<View>();
		
		dots_ll.removeAllViews();
		
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(YxyUtils.dip2px(this, 6), YxyUtils.dip2px(this, 6));
			lp.setMargins(5, 0, 5, 0);
			View dot = new View(this);
			dot.setLayoutParams(lp);
			if(i==0)
				dot.setBackgroundResource(R.drawable.dot_focused);	// 只有第一个圆点设为选中状态
			else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			dotList.add(dot);
			dots_ll.addView(dot);
		}
		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides a dialog that is still showing when the user returns, for example from the login
		// screen; onStart runs before onResume, so dialog is assigned by now.
		if (dialog.isShowing()) {
			dialog.hide();
		}
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
		
	}
	
	
	/**
	 * 进入页面 需要访问服务器，取出数据
	 */
	@Override
	protected void onStart() {
		
		
		// Runs on every start, so each return to the page reloads the gift, rebuilds the pager,
		// popups and dialog, and rereads login, phone and user id. Bundle.getInt yields 0 for a
		// missing key, so an absent giftId becomes the string "0".
		super.onStart();
		isLogin = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getBoolean("islogin", false);
		final String giftId = getIntent().getExtras().getInt("giftId")+"";
		final String gold = getIntent().getExtras().getInt("price")+"";
		String leftNum = getIntent().getExtras().getInt("leftNum")+"";
		tag = getIntent().getExtras().getString("tag");
		giftProp = getIntent().getExtras().getInt("giftProp");
		LinearLayout ll_gift_introduction = (LinearLayout) findViewById(R.id.ll_gift_introduction);
		iv_gift_introduction = (ImageView) findViewById(R.id.iv_gift_introduction);
		giftDetail = (TextView) findViewById(R.id.text1);
		LinearLayout ll_change_introduction = (LinearLayout) findViewById(R.id.ll_change_introduction);
		iv_change_introduction = (ImageView) findViewById(R.id.iv_change_introduction);
		changeDetail = (TextView) findViewById(R.id.text2);
		LinearLayout ll_award_introduction = (LinearLayout) findViewById(R.id.ll_award_introduction);
		iv_award_introduction = (ImageView) findViewById(R.id.iv_award_introduction);
		awardDetail = (TextView) findViewById(R.id.text3);
		rl_award = findViewById(R.id.rl_award);
		toReceive = (TextView) findViewById(R.id.tv_to_receive);
		TextView needPriceInAct  = (TextView) findViewById(R.id.tv_need_price);
		TextView tv_leftNum = (TextView) findViewById(R.id.tv_leftNum);
		needPriceInAct.setText("所需快币："+gold);
		tv_leftNum.setText("剩余量："+leftNum);
		// Must be set before dealJson, which reads giftUrl; for example giftId 12 gives server +
		// path + "12".
		giftUrl = readApp.bbkServer+GIFT_DETAIL_PATH+giftId;
		 dealJson(TreasureDetail.this);
		 top_view = this.findViewById(R.id.fl_gift_detail);
	    top_news_viewpager=(LinearLayout)findViewById(R.id.top_news_viewpager);
	    dots_ll = (LinearLayout) findViewById(R.id.dots_ll);
		top_news_title = (TextView) findViewById(R.id.top_news_title);
	     // Five dots, matching the five image slots the detail response adds.
	     initDot(5); // 初始化滚动条 也就是圆点
	     imageUrlLists = new ArrayList<String>();
	     titleLists = new ArrayList<String>();
	     // The dot list must exist before this constructor, so initDot runs first; the page click
	     // callback does nothing.
	     mViewPager = new RollViewPager(this, dotList,
					new RollViewPager.MyOnPagerClickListener() {
						@Override
						public void OnPagerClickListener(int position) {
						
						}
					});
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) top_news_viewpager
				.getLayoutParams();
			// Makes the pager as tall as the screen is wide; a 1080 px width gives a 1080 px tall
			// image area.
			params.height = screenWidth;
			top_news_viewpager.setLayoutParams(params);
			// The lists are still empty here; the pager receives the same list objects that the
			// Volley response fills later.
			mViewPager.setImageUrlList(imageUrlLists);
			mViewPager.setTitleList(top_news_title, titleLists);
			mViewPager.startRoll();
			top_news_viewpager.removeAllViews();
			top_news_viewpager.addView(mViewPager);
			ll_gift_introduction.setOnClickListener(this);
			ll_change_introduction.setOnClickListener(this);
			ll_award_introduction.setOnClickListener(this);
			View popup_exchange = TreasureDetail.this.getLayoutInflater().inflate(R.layout.popup_exchange, null);
			View popup_confirm_to_rec = TreasureDetail.this.getLayoutInflater().inflate(R.layout.popup_confirm_to_rec, null);
			// One PopupWindow alternates between popup_exchange (confirm or cancel) and
			// popup_confirm_to_rec (the result with the exchange code) through setContentView.
			final PopupWindow popupWindow = new PopupWindow(null, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(popup_exchange);
			View cancelPop = popup_exchange.findViewById(R.id.tv_to_cancel);
			final TextView confirmRec = (TextView) popup_exchange.findViewById(R.id.tv_to_confirm_receive);
			final TextView introduceRec = (TextView) popup_exchange.findViewById(R.id.tv_reward_introduce);
			TextView needPrice = (TextView) popup_exchange.findViewById(R.id.tv_need_price);
			needPrice.setText("所需快币："+gold);
			TextView exchangeIm = (TextView) popup_confirm_to_rec.findViewById(R.id.tv_exchange_immediately);
			final TextView exchangeCode = (TextView) popup_confirm_to_rec.findViewById(R.id.tv_exchange_code);
			final TextView exchangeNotice = (TextView) popup_confirm_to_rec.findViewById(R.id.exchange_notice);
			final TextView congratulations = (TextView) popup_confirm_to_rec.findViewById(R.id.tv_congratulations);
			dialogView = View.inflate(this, R.layout.dialog_background, null);
			dialogViewAnother = View.inflate(this, R.layout.dialog_background_another, null);
			View confirmAnother = dialogViewAnother.findViewById(R.id.confirm_another);
			final TextView messageAnother = (TextView) dialogViewAnother.findViewById(R.id.message_another);
			final TextView titleAnother = (TextView) dialogViewAnother.findViewById(R.id.title_another);
			final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
			final TextView dialogMessage = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
			LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_button);
			final TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
			final TextView ok = (TextView) dialogView.findViewById(R.id.dialog_ok);
			dialog = new Dialog(this, R.style.dialog);
			// Back closes the dialog and the helper popup together, and returns true so the key is
			// consumed and does not also finish the activity.
			dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						flag = true;
						if (((Dialog)dialog).isShowing()) {
							((Dialog)dialog).hide();
						}
						PopupWindowUtils.hidePopupWindow();
					}
					return flag;
				}
			});
			cancelPop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancelling restores rl_award, which the receive button hides when the flow
					// starts.
					popupWindow.dismiss();
					rl_award.setVisibility(View.VISIBLE);
				}
			});
			confirmRec.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the confirm popup and shows the helper popup over rl_award while the
					// lottery call runs; the dialog buttons later call hidePopupWindow.
					popupWindow.dismiss();
					PopupWindowUtils.showPopupWindow(TreasureDetail.this, rl_award);
					new AsyncTask<Void, Void, String>() {
						// Becomes 1 only when a code arrives; it stays 0 for failure codes, a null
						// body or a parse exception, and decides between the success popup and the
						// shared dialog.
						private	int dialogFlag = 0;
						@SuppressLint("NewApi") @Override
						protected String doInBackground(Void... params) {
							// Runs off the main thread; returns the body only on HTTP 200,
							// otherwise null, which includes the case where building the URI or
							// executing the request throws.
							HttpClient httpClient = new DefaultHttpClient();
							try {
								// Uses the giftId and gold captured from the intent, and the
								// userId loaded from preferences at the end of onStart.
								String url = readApp.bbkServer+"/as?callback=&actionType=lottery&userId="+userId+"&giftId="+giftId+"&gold="+gold;
								HttpGet request = new HttpGet();
								request.setURI(new URI(url));
								HttpResponse httpResponse = httpClient.execute(request);
								if (httpResponse.getStatusLine().getStatusCode() == 200)
									return EntityUtils.toString(httpResponse.getEntity());
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}
						@Override
						protected void onPostExecute(String json) {
							try {
								if (json != null) {
									Gson gson = new Gson();
									ObtainResult obtainResult = gson.fromJson(json, ObtainResult.class);
									// Example: a result of "-4" has length 2, so it is parsed as a
									// code; a longer string such as an exchange code takes the
									// success branch.
									if (obtainResult.result.length() > 2) { // 如果result的长度大于2，则代表领取成功，否则领取失败
										exchangeCode.setText("兑换码："+ obtainResult.result);
										exchageCodeStr = obtainResult.result;
										dialogFlag = 1;
									} else {
										// 失败
										int resultCode = Integer.parseInt(obtainResult.result);
										switch (resultCode) {
										// -7 and -6 set up the same out-of-stock prompt, whose ok
										// button opens TreasureActivity.
										case -7:
											dialogTitle.setText("宝贝被领光了");
											dialogMessage.setText("去百宝库看看其它宝贝");
											ok.setText("去百宝库");
											// The dialog is 80% of the screen width: 1080 × 80 /
											// 100 = 864 px. The multiplication runs first, so
											// integer division loses nothing for such widths.
											dialog.setContentView(dialogView, new LayoutParams(screenWidth*80/100, LayoutParams.MATCH_PARENT));
											// Listeners are reattached for each outcome because
											// cancel and ok are shared by all dialogView prompts
											// and the last assignment wins.
											cancel.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													rl_award.setVisibility(View.VISIBLE);
													PopupWindowUtils.hidePopupWindow();
												}
											});
											ok.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													startActivity(new Intent(TreasureDetail.this, TreasureActivity.class));
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialogFlag = 0;
											break;
										case -6:
											dialogTitle.setText("宝贝被领光了");
											dialogMessage.setText("去百宝库看看其它宝贝");
											ok.setText("去百宝库");
											dialog.setContentView(dialogView, new LayoutParams(screenWidth*80/100, LayoutParams.MATCH_PARENT));
											cancel.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													rl_award.setVisibility(View.VISIBLE);
													PopupWindowUtils.hidePopupWindow();
												}
											});
											ok.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													startActivity(new Intent(TreasureDetail.this, TreasureActivity.class));
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialogFlag = 0;
											break;
										// -5, -3, -2, -1 and 1 use the single-button
										// dialogViewAnother layout, whose confirm only closes the
										// dialog and the helper popup.
										case -5:
											titleAnother.setText("您已经领取过该宝贝");
											messageAnother.setText("请到我的百宝箱去查看宝贝");
											confirmAnother.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialog.setContentView(dialogViewAnother, new LayoutParams(screenWidth*80/100, LayoutParams.WRAP_CONTENT));
											dialogFlag = 0;
											break;
										// The ok button here forwards myMoveView to
										// XDKBTaskActivity in a bundle.
										case -4:
											dialogTitle.setText("快币不足");
											dialogMessage.setText("去做任务赚快币换好礼吧");
											ok.setText("做任务");
											dialog.setContentView(dialogView, new LayoutParams(screenWidth*80/100, LayoutParams.MATCH_PARENT));
											cancel.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													rl_award.setVisibility(View.VISIBLE);
													PopupWindowUtils.hidePopupWindow();
												}
											});
											ok.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
													Intent intent = new Intent(TreasureDetail.this, XDKBTaskActivity.class);
													Bundle bundle = new Bundle();
													bundle.putParcelable("myMoveView", myMoveView);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											});
											dialogFlag = 0;
											break;
										case -3:
											titleAnother.setText("友情提示");
											messageAnother.setText("您已经抽中过该宝贝");
											confirmAnother.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialog.setContentView(dialogViewAnother, new LayoutParams(screenWidth*80/100, LayoutParams.WRAP_CONTENT));
											dialogFlag = 0;
											break;
										// Only the title is set here; the message keeps whatever
										// text it last held.
										case -2:
											titleAnother.setText("您还没有注册，请先去注册");
											confirmAnother.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialog.setContentView(dialogViewAnother, new LayoutParams(screenWidth*80/100, LayoutParams.WRAP_CONTENT));
											dialogFlag = 0;
											break;
										case -1:
											titleAnother.setText("抽取异常");
											dialog.setContentView(dialogViewAnother, new LayoutParams(screenWidth*80/100, LayoutParams.WRAP_CONTENT));
											confirmAnother.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialogFlag = 0;
											break;
											
										case 1:
											titleAnother.setText("您没有抽中");
											messageAnother.setText("请再抽一次试试");
											dialog.setContentView(dialogViewAnother, new LayoutParams(screenWidth*80/100, LayoutParams.WRAP_CONTENT));
											confirmAnother.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (dialog.isShowing()) {
														dialog.hide();
													}
													PopupWindowUtils.hidePopupWindow();
												}
											});
											dialogFlag = 0;
											break;

										// Other codes leave dialogFlag at 0 without changing the
										// dialog content.
										default:
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The isFinishing checks keep the popup and the dialog from being
							// shown while the activity is closing.
							if (dialogFlag == 1 && !activity.isFinishing()) {
								// This branch replaces the confirm listener set near the end of
								// onStart, so the button only dismisses. The other branch keeps
								// that listener, which opens FinishUserInfo with the code.
								if (giftProp == 1 || "标签4".equals(tag)) {
									PopupWindowUtils.hidePopupWindow();
									exchangeIm.setText("  确认  ");
									// titleLists.get(0) is the gift name, present once the detail
									// response has arrived.
									congratulations.setText("恭喜您，获得"+titleLists.get(0));
									exchangeNotice.setText("兑换码的使用方式详见宝贝页面的【兑换说明】");
									popupWindow.setContentView(popup_confirm_to_rec);
									popupWindow.showAtLocation(toReceive, Gravity.BOTTOM, 0, 0);
									exchangeIm.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
										}
									});
								}else {
									PopupWindowUtils.hidePopupWindow();
									congratulations.setText("恭喜您，获得"+titleLists.get(0));
									popupWindow.setContentView(popup_confirm_to_rec);
									popupWindow.showAtLocation(toReceive, Gravity.BOTTOM, 0, 0);
								}
							} else {
								if (!activity.isFinishing()) {
									dialog.show();
									}
							}
						}
					}.execute();
					// Runs right after the task is queued, so rl_award is visible again before the
					// lottery result arrives.
					rl_award.setVisibility(View.VISIBLE);
				}
			});
			toReceive.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi") @Override
				public void onClick(View v) {
					// Hides rl_award while a prompt or popup is up; the paths that end the flow
					// set it visible again.
					rl_award.setVisibility(View.GONE);
					// The checks go in order: not logged in leads to the login prompt, logged in
					// without a phone leads to the profile prompt, and otherwise the confirm popup
					// opens.
					if (!isLogin) {
						PopupWindowUtils.showPopupWindow(TreasureDetail.this, rl_award);
						dialogTitle.setText("您还没有登录");
						dialogMessage.setText("请先去登录");
						ok.setText("去登录");
						dialog.setContentView(dialogView, new LayoutParams(screenWidth*80/100, LayoutParams.MATCH_PARENT));
						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (dialog.isShowing()) {
									// This login prompt dismisses the dialog instead of hiding it.
									dialog.dismiss();
								}
								rl_award.setVisibility(View.VISIBLE);
								PopupWindowUtils.hidePopupWindow();
							}
						});
						ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(TreasureDetail.this, XDKBLoginActivity.class));
								PopupWindowUtils.hidePopupWindow();
							}
						});
						if (!activity.isFinishing()) {
							dialog.show();
							}
					} else {
						// An empty value and the literal text "null" both count as no phone.
						if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
							rl_award.setVisibility(View.VISIBLE);
							PopupWindowUtils.showPopupWindow(TreasureDetail.this, rl_award);
							titleAnother.setText("友情提示");
							messageAnother.setText("百宝库为实名奖励平台，请先登录www.news-portal.example完善个人信息");
							dialog.setContentView(dialogViewAnother, new LayoutParams(screenWidth*80/100, LayoutParams.MATCH_PARENT));
							if (!activity.isFinishing()) {
								dialog.show();
								}
							confirmAnother.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.hide();
									}
									PopupWindowUtils.hidePopupWindow();
								}
							});
						} else {
							// The button text set by the detail response picks the wording. "领取"
							// keeps the layout's text; any other label switches the note and the
							// confirm button to the draw wording.
							if ("领取".equals(toReceive.getText().toString().trim())) {
								//弹出框
								popupWindow.setContentView(popup_exchange);
								popupWindow.showAtLocation(toReceive, Gravity.BOTTOM, 0, 0);
							} else {
								//弹出框
								popupWindow.setContentView(popup_exchange);
								popupWindow.showAtLocation(toReceive, Gravity.BOTTOM, 0, 0);
								introduceRec.setText("说明：由于数量有限，一个账号仅可抽取一次");
								confirmRec.setText("确认抽取");
							}
						}
					}
				}
			});
			// Default handler for the result popup's button; the giftProp/tag branch in
			// onPostExecute replaces it for code-only gifts.
			exchangeIm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (giftProp == 1 || "标签4".equals(tag)) {
						popupWindow.dismiss();
					} else{
						Intent intent = new Intent(TreasureDetail.this, FinishUserInfo.class);
						intent.putExtra("giftId", giftId);
						intent.putExtra("exchangeCode", exchageCodeStr);
						startActivity(intent);
						popupWindow.dismiss();
					}
				}
			});
			rl_award.setVisibility(View.VISIBLE);
			// Read after all listeners are attached; the listeners read phone and userId only when
			// clicked, so they see these values.
			phone = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getString("phone", "");
			userId = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getString("userid", "");
	}
	
	
	
	@Override
	protected void onStop() {
		
		// Dismissing on stop means the dialog never outlives a visit to the page; onStart builds a
		// new one on return.
		super.onStop();
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}
	
	
	/**
	 * 解析服务器来的json字符串
	 * @param context
	 */
	public void dealJson(Context context) {
		// Requests giftUrl as a JSON array and uses only its first element. Volley delivers both
		// callbacks on the main thread, after onStart has finished wiring the views they touch.
		JsonArrayRequest jar = new JsonArrayRequest(giftUrl, new Response.Listener<JSONArray>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(JSONArray response) {
				Gson gson = new Gson();
				List<GiftDetail> list2 = new ArrayList<GiftDetail>();
				java.lang.reflect.Type type = new TypeToken<ArrayList<GiftDetail>>() {	}
				.getType();
				// The TypeToken keeps the element type, so Gson builds GiftDetail objects rather
				// than generic maps.
				List<GiftDetail> list = gson.fromJson(response.toString(), type);
				// An empty array (a gift the server does not know) is a failed load, as below.
				if (list.isEmpty()) {
					Toast.makeText(TreasureDetail.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					toReceive.setClickable(false);
					return;
				}
				String[] ss = {list.get(0).image1, list.get(0).image2,list.get(0).image3, list.get(0).image4, list.get(0).image5};
				// The five image URLs are added in order, as they are, to the same list the pager
				// already holds.
				imageUrlLists.add(list.get(0).image1);
				imageUrlLists.add(list.get(0).image2);
				imageUrlLists.add(list.get(0).image3);
				imageUrlLists.add(list.get(0).image4);
				imageUrlLists.add(list.get(0).image5);
				titleLists.add(list.get(0).giftName);
				mViewPager.setTitleList(top_news_title, titleLists);
				giftDetail.setText(list.get(0).detail);
				changeDetail.setText(list.get(0).changeDetail);
				awardDetail.setText(list.get(0).awardsDetail);
				// sendType 1 labels the button for a draw and 0 for a direct receive; other values
				// keep the layout text.
				if (list.get(0).sendType == 1) {
					toReceive.setText("抽取");
					toReceive.setBackgroundColor(Color.rgb(255, 97, 0));
				} else if (list.get(0).sendType == 0) {
					toReceive.setText("领取");
					toReceive.setBackgroundColor(Color.rgb(136, 191, 45));
				}
				// State 3 overrides the label chosen from sendType and disables the button.
				if (list.get(0).state == 3) {
					toReceive.setText("敬请期待");
					toReceive.setBackgroundColor(Color.rgb(254, 164, 44));
					toReceive.setClickable(false);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Without the gift's details nothing can be received: the user is told, and the
				// button stays untappable until the next start loads them.
				Toast.makeText(TreasureDetail.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				// The setOnClickListener call in the next onStart makes the view clickable again.
				toReceive.setClickable(false);
			}


		});
		mQueue.add(jar);
	}
	/**
	 * 点击小三角实现隐藏和显示
	 */
	@Override
	public void onClick(View v) {
		
		// Each header toggles its section: a shown section is hidden and gets the down arrow, a
		// hidden one is shown and gets the up arrow, and its flag records the new state.
		switch (v.getId()) {
		case R.id.ll_gift_introduction:
			if (giftDetailShown) {
				giftDetail.setVisibility(View.GONE);
				iv_gift_introduction.setImageResource(R.drawable.down);
				giftDetailShown = false;
			} else {
				giftDetail.setVisibility(View.VISIBLE);
				iv_gift_introduction.setImageResource(R.drawable.up);
				giftDetailShown = true;
			}
			break;

		case R.id.ll_change_introduction:
			if (changeDetailShown) {
				changeDetail.setVisibility(View.GONE);
				iv_change_introduction.setImageResource(R.drawable.down);
				changeDetailShown = false;
			} else {
				changeDetail.setVisibility(View.VISIBLE);
				iv_change_introduction.setImageResource(R.drawable.up);
				changeDetailShown = true;
			}
			break;
		case R.id.ll_award_introduction:
			if (awardDetailShown) {
				awardDetail.setVisibility(View.GONE);
				iv_award_introduction.setImageResource(R.drawable.down);
				awardDetailShown = false;
			} else {
				awardDetail.setVisibility(View.VISIBLE);
				iv_award_introduction.setImageResource(R.drawable.up);
				awardDetailShown = true;
			}
			break;
		}
	}
}
