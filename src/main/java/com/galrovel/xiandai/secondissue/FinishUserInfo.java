/*
 * Collects a name, phone and address for a gift exchange and checks them on the device. It then
 * sends them, with the gift id and exchange code from the launching intent, as a GET request on a
 * background thread. The server's integer result either opens the success screen (0) or shows a
 * message in a dialog. A popup from PopupWindowUtils is shown when submitting starts, and each
 * path that stays on this screen hides it. The activity registers itself with the application on
 * creation.
 */
package com.galrovel.xiandai.secondissue;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.ObtainResult;
import com.galrovel.xiandai.secondissue.utils.PopupWindowUtils;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;

import java.net.URLEncoder;

public class FinishUserInfo extends Activity {
	private TextView name, phonenum, address;
	private String url, code, giftId;
	private ReaderApplication readApp = null;
	private Activity activity;
	/**
	 * Width in pixels, used to size the result dialog to 80% of the screen.
	 */
	private int screenWidth;
	private int screenHeigh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_user_info);
		activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        screenWidth = dm.widthPixels;   
        screenHeigh = dm.heightPixels;
        name = (TextView) findViewById(R.id.name);
        phonenum = (TextView) findViewById(R.id.phonenum);
        address = (TextView) findViewById(R.id.address);
        View ok = findViewById(R.id.ok);
        View back = findViewById(R.id.view_btn_left);
        // Both ids come from intent extras and are put into the request URL as they are.
        giftId = getIntent().getStringExtra("giftId");
        code = getIntent().getStringExtra("exchangeCode");
        
        //多次提示兑换的时候使用的dialog弹出框
        final Dialog dialog = new Dialog(this, R.style.dialog);
        final View dialogViewAnother = View.inflate(this, R.layout.dialog_background_another, null);
        final View confirmAnother = dialogViewAnother.findViewById(R.id.confirm_another);
        final TextView messageAnother = (TextView) dialogViewAnother.findViewById(R.id.message_another);
        final TextView titleAnother = (TextView) dialogViewAnother.findViewById(R.id.title_another);
        // Back on the result dialog dismisses it and also hides the submit popup, consuming the
        // key; other keys fall through to the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean consume=false; 
				if (keyCode == KeyEvent.KEYCODE_BACK) { 
					dialog.dismiss();
					PopupWindowUtils.hidePopupWindow();
		            consume=true; 
				}	
				return consume;
			}
		});
        
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        ok.setOnClickListener(new View.OnClickListener() {//完善信息按钮的点击事件
			@Override
			public void onClick(View v) {
				// The popup is shown before any check, so every rejecting branch below must hide
				// it again.
				PopupWindowUtils.showPopupWindow(FinishUserInfo.this, address);
				// A name passes only if its raw text is under 5 characters and not blank once
				// trimmed. For example, "张三" passes, while "   " and any 5-character name fail.
				if(name.getText().length() < 5 && !TextUtils.isEmpty(name.getText().toString().trim())){
					boolean isMobileFormat = YxyUtils.IsMobileFormat(phonenum.getText().toString().trim());
					if(!isMobileFormat){
						Toast.makeText(FinishUserInfo.this, "请您输入正确的手机号码", Toast.LENGTH_SHORT).show();
						PopupWindowUtils.hidePopupWindow();
					}else{
						boolean isAddressFormat = YxyUtils.isAddressFormat(address.getText().toString().trim());
						if(!isAddressFormat){
							Toast.makeText(FinishUserInfo.this, "请您输入正确的地址", Toast.LENGTH_SHORT).show();
							PopupWindowUtils.hidePopupWindow();
						}else{
							String phone = phonenum.getText().toString().trim();
							SharedPreferences sharedPreferences = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
							// Empty string if no user id was ever stored.
							String userId = sharedPreferences.getString("userid", "");
							try {
								// Name and address are URL-encoded as UTF-8 because they may hold
								// Chinese text; the phone passed the mobile-format check and is
								// sent as is.
								String postAddress = URLEncoder.encode(address.getText().toString().trim(), "UTF-8");
								String postName = URLEncoder.encode(name.getText().toString().trim(), "UTF-8");
								// Parameter names, including "adress", are sent exactly as written
								// here.
								url = readApp.bbkServer+"/as?callback=&actionType=exchange&userId="+userId+"&giftId="+giftId+"&postName="+postName+"&phone="+phone+"&adress="+postAddress+"&code="+code+"&eType=0";
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The fetch runs off the UI thread, and the reply is parsed and shown
							// in onPostExecute on the UI thread.
							new AsyncTask<Void, Void, Void>(){
								private String json;
								private int resultCode;
								@Override
								protected Void doInBackground(Void... params) {
									// The raw reply text is kept in json for onPostExecute.
									json = YxyUtils.getData(url);
									return null;
								}
								@SuppressLint("NewApi")
								@Override
								protected void onPostExecute(Void result) {
									Gson gson = new Gson();
									// A failed request (an empty body) or the literal text "null"
									// shows the network message and hides the popup.
									if(!TextUtils.isEmpty(json) && !"null".equals(json)){
										// result must be an integer string; a reply that is no such
										// result (an error page) is a failed request too.
										try {
											ObtainResult newObtainResult = gson.fromJson(json, ObtainResult.class);
											resultCode = Integer.parseInt(newObtainResult.result);
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(FinishUserInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
											PopupWindowUtils.hidePopupWindow();
											return;
										}
										// Dialog width is 80% of the screen; for example, 1080 *
										// 80 / 100 = 864 pixels.
										dialog.setContentView(dialogViewAnother, new ActionBar.LayoutParams(screenWidth * 80 / 100, ActionBar.LayoutParams.MATCH_PARENT));
										// Each negative code maps to its own message, 0 means
										// success, and any other value shows "未知结果".
										switch (resultCode) {
										case -6:
											messageAnother.setText("抱歉！您没及时兑换，已经被别人淘走了");
											break;
										case -5:
											messageAnother.setText("抱歉！该兑换码已经被兑换了");
											break;
										case -4:
											messageAnother.setText("抱歉！您购买的宝贝没货了");
											break;
										case -3:
											messageAnother.setText("生成发货清单失败，请重新尝试");
											break;
										case -2:
											messageAnother.setText("发货地址为空，请填写");
											break;
										case -1:
											messageAnother.setText("兑换异常，请联系管理人员进行处理");
											break;
										case 0:
											// On success, opens ExchangeSucceed and closes this
											// screen, returning before any dialog is shown.
											startActivity(new Intent(FinishUserInfo.this, ExchangeSucceed.class));
											finish();
											return;
										default:
											messageAnother.setText("未知结果");
											break;
										}
										dialog.show();
										// The popup stays up behind the dialog until confirm or
										// back is pressed; both dismiss the dialog and hide the
										// popup.
										confirmAnother.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if(dialog != null){
													dialog.dismiss();
												}
												PopupWindowUtils.hidePopupWindow();
											}
										});
									}else{
										Toast.makeText(FinishUserInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
										PopupWindowUtils.hidePopupWindow();
									}
								};
							}.execute();
						}
					}
				}else {
					// Reached when the name is blank or 5 or more characters long.
					Toast.makeText(FinishUserInfo.this, "请你输入正确的姓名", Toast.LENGTH_SHORT).show();
					PopupWindowUtils.hidePopupWindow();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
