/*
 * Signs in and out through the right menu's form and through the SSO web page, and checks the
 * member centre, the treasure box and settings against the stub servers. Tests run in name order,
 * a_ to g_, and each starts from home(). Sign-in state is read from the user_info_web_login and
 * user_info shared preferences and from the right menu's views. Coin and gift data are fetched
 * with YxyUtils.getData to compare with the screen. The web login is driven by calling the page's
 * local_obj bridge on its own thread, and the app's own toast is read by reflection.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.MyBbk;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.MemberCenterActivity;
import com.galrovel.xiandai.firstissue.MyDiscloseFragment;
import com.galrovel.xiandai.firstissue.MyInforFragment;
import com.galrovel.xiandai.multistyle.GlobalLabel;
import com.galrovel.xiandai.secondissue.FinishUserInfo;
import com.galrovel.xiandai.secondissue.fragment.TreasureFragment;
import com.galrovel.xiandai.secondissue.utils.DialogUtils;
import com.galrovel.xiandai.secondissue.utils.ToastUtils;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Sign-in, sign-out, the member centre and settings, from the home screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

	/**
	 * Checks the form's error paths before a good sign-in. An empty name, an empty password and a
	 * wrong password each give their own toast and leave islogin false. The right password then
	 * signs in.
	 */
	@Test
	public void a_signInWithTheForm() throws Exception {
		HomeSideShowActivity home = home();
		Activity login = Run.openRight(home, "login");
		TextView email = (EditText) login.findViewById(R.id.email), password = (EditText) login.findViewById(R.id.password);
		View button = login.findViewById(R.id.login);
		button.performClick();
		assertTrue(Run.toast("请输入输用户名"));
		email.setText("zhangsan");
		button.performClick();
		assertTrue(Run.toast("请输入密码"));
		password.setText("111111");
		button.performClick();
		assertTrue(Run.toast("登录失败，请重试！"));
		assertFalse(prefs("user_info_web_login").getBoolean("islogin", false));

		// Whether this is today's first sign-in is read from the task list before signing in. If
		// the first task is not done (done != 1), the login must award 5 coins and say so in its
		// toast.
		boolean firstToday = new Gson().fromJson(YxyUtils.getData(
				"http://bbk.example/bbk2/as?actionType=getMyTask&userId=1001"), MyTask[].class)[0].done != 1;
		password.setText("123456");
		button.performClick();
		assertTrue(Run.toast(firstToday ? "登录成功！+5快币" : "登录成功!"));
		assertTrue(login.isFinishing());
		SharedPreferences web = prefs("user_info_web_login"), info = prefs("user_info");
		assertTrue(web.getBoolean("islogin", false) && info.getBoolean("isLogin", false));
		assertEquals("1001", web.getString("userid", ""));
		assertEquals("http://sso.news.example/sso/face/1001.png", web.getString("img", ""));
		assertEquals("张三 1001 zhangsan", info.getString("nickName", "") + " " + info.getInt("userId", 0) + " "
				+ info.getString("loginName", ""));
		assertEquals("张三", Run.text(right(home), R.id.title_nickname));
		// photo() waits for a loaded bitmap that is not the placeholder, so these checks show the
		// img face picture reached both the right menu and the home button.
		assertTrue(photo(right(home).findViewById(R.id.right_login_head), R.drawable.user));
		assertTrue(photo(home.findViewById(R.id.home_main_persion), R.drawable.persion));
	}

	@Test
	public void b_signInThroughTheSsoPage() throws Exception {
		HomeSideShowActivity home = home();
		right(home).findViewById(R.id.right_login).performClick();
		Activity login = Run.follow(10000);
		WebView web = (WebView) login.findViewById(R.id.outwebview);
		ShadowWebView page = shadowOf(web);
		String url = page.getLastLoadedUrl();
		assertEquals("http://sso.news.example/sso/login.jsp", url);
		// The test fetches the page itself to confirm it holds a password field, since the
		// shadowed web view loads nothing.
		assertTrue(Run.http(url, null).contains("name=\"password\""));
		// the login server's own links open in the view; an outside address goes to the browser, away from local_obj
		String reg = "http://sso.news.example/html5-phone/reg_s1.jsp";
		// A link on the login server returns true from shouldOverrideUrlLoading and loads in the
		// same view.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, reg) && reg.equals(page.getLastLoadedUrl()));
		// An address off the login server leaves the view on reg and starts an outside activity
		// with the address as its data.
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.news.example/");
		assertEquals(reg, page.getLastLoadedUrl());
		assertEquals("http://www.news.example/", Run.started().getDataString());
		// the user sends the page's form; when the answer has loaded the activity has the page hand its html to the bridge
		showSource(web, Run.http(url, "loginname=zhangsan&password=000000"));
		assertFalse(login.isFinishing());
		assertEquals("", prefs("user_info_web_login").getString("userid", ""));
		// The right answer page finishes the activity and fills userid, name, phone and img, which
		// are checked below as one joined string.
		showSource(web, Run.http(url, "loginname=13800000001&password=123456"));
		assertTrue(Run.until(login::isFinishing, 5000));
		SharedPreferences p = prefs("user_info_web_login");
		assertTrue(p.getBoolean("islogin", false));
		assertEquals("1001 张三 13800000001 http://sso.news.example/sso/face/1001.png", p.getString("userid", "") + " "
				+ p.getString("name", "") + " " + p.getString("phone", "") + " " + p.getString("img", ""));
		assertEquals("张三", Run.text(right(home), R.id.title_nickname));
		assertEquals("张三", Run.text(openMemberColumn(home), R.id.member_center_top_username));
		Activity centre = Run.openRight(home, "member"); // the member centre knows the user, as after the form
		assertEquals("张三", Run.text(centre, R.id.member_center_top_username));
		assertTrue(photo(centre.findViewById(R.id.member_center_top_userphoto), R.drawable.user));
		centre.findViewById(R.id.membercenter_edit_password).performClick();
		assertTrue(Run.started().getStringExtra("url").endsWith("update_password.jsp?userId=1001&userName=zhangsan"));
		// The static model is changed so this screen handles the back key itself. It is set back
		// to MODEL_HOMESIDE right after the key press, before the assertion can fail.
		GlobalLabel.SetModel(GlobalLabel.MODEL_SIDESHOW); // a build that leaves the back key to each screen
		Activity again = Robolectric.buildActivity(WebViewStyleLoginActivity.class).setup().get();
		Run.key(again, KeyEvent.KEYCODE_BACK);
		GlobalLabel.SetModel(GlobalLabel.MODEL_HOMESIDE);
		assertTrue(again.isFinishing());
	}

	@Test
	public void c_registerAndFindPasswordPages() throws Exception {
		HomeSideShowActivity home = home();
		Activity login = Run.openRight(home, "login");
		// Each entry holds three things: the login screen's view id name, looked up with
		// getIdentifier; the page expected under html5-phone; and a heading that page's HTML must
		// contain.
		String[][] pages = { { "login_regist", "reg_s1.jsp", "用户注册" }, { "tv_forget_password", "find_s1.jsp", "找回密码" } };
		for (String[] p : pages) {
			login.findViewById(login.getResources().getIdentifier(p[0], "id", login.getPackageName())).performClick();
			Activity web = Run.follow(10000);
			String url = shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl();
			assertEquals("http://sso.news.example/html5-phone/" + p[1], url);
			assertTrue(Run.http(url, null).contains(p[2]));
		}
	}

	@Test
	public void d_memberCentreAndSignOut() throws Exception {
		HomeSideShowActivity home = home();
		ReaderApplication app = (ReaderApplication) home.getApplication();
		String bbk = app.bbkServer;
		// bbkServer is swapped only around this sign-in, so only the login's task fetch fails; the
		// plain 登录成功! toast then shows there was no coin award.
		app.bbkServer = "http://127.0.0.1:9"; // the task list does not come: signed in all the same, without coins
		signIn(home, "lisi", "654321");
		assertTrue(Run.toast("登录成功!"));
		app.bbkServer = bbk;
		right(home).findViewById(R.id.right_login).performClick();
		Intent open = Run.started();
		// Built from the started intent through a controller, so the same instance can be paused
		// and resumed later.
		ActivityController<MemberCenterActivity> controller = Robolectric.buildActivity(MemberCenterActivity.class, open).setup();
		MemberCenterActivity centre = controller.get();
		TextView coins = (TextView) centre.findViewById(R.id.member_center_top_currency);
		// The expected balance is the getMyInfo answer with every non-digit removed.
		String balance = YxyUtils.getData("http://bbk.example/bbk2/as?actionType=getMyInfo&userId=1002").replaceAll("\\D", "");
		assertTrue(Run.until(() -> coins.getText().toString().equals(balance), 10000));
		assertEquals("李四", Run.text(centre, R.id.member_center_top_username));

		centre.findViewById(R.id.member_center_activity_image).performClick();
		assertTrue(Run.until(() -> Run.text(centre).contains("读者开放日") && !Run.text(centre).contains("城市马拉松"), 10000));
		View row = ((ViewGroup) centre.findViewById(R.id.my_list)).getChildAt(0);
		// The first row must afterwards be a different view object, which proves the list was
		// rebuilt rather than kept.
		controller.pause().resume(); // back to the member centre: the list is shown again and fetched anew
		assertTrue(Run.until(() -> ((ViewGroup) centre.findViewById(R.id.my_list)).getChildAt(0) != row, 5000));
		assertTrue(Run.text(centre).contains("读者开放日"));
		centre.findViewById(R.id.member_center_discolse_image).performClick();
		Run.idle(300);
		assertTrue(content(centre) instanceof MyDiscloseFragment);
		centre.findViewById(R.id.member_center_hundred_image).performClick();
		// The gift to wait for is the first one the server returns for user 1002.
		String gift = myBbk("1002")[0].giftName;
		assertTrue(Run.until(() -> Run.text(centre).contains(gift), 10000));

		centre.findViewById(R.id.membercenter_edit_password).performClick();
		assertEquals("http://sso.news.example/html5-phone/update_password.jsp?userId=1002&userName=lisi",
				Run.started().getStringExtra("url"));
		// A second member centre from the same intent tries to_exchange, so the first one stays
		// open for the sign-out below.
		MemberCenterActivity again = Robolectric.buildActivity(MemberCenterActivity.class, open).setup().get();
		again.findViewById(R.id.to_exchange).performClick(); // back to the home, on its 百宝库 column
		Run.idle(500);
		// The home's fragment under tag 23744 must be a TreasureFragment once the second centre
		// has finished.
		assertTrue(again.isFinishing() && home.getSupportFragmentManager().findFragmentByTag("23744") instanceof TreasureFragment);

		// Signing out must finish the member centre, and assertSignedOut then checks both
		// preference files and the right menu's title.
		centre.findViewById(R.id.BBK_btn_logout).performClick();
		Run.idle(300);
		assertTrue(centre.isFinishing());
		assertSignedOut(home);
		signIn(home, "lisi+news@news.example", "654321"); // by e-mail address
		assertEquals("李四", Run.text(right(home), R.id.title_nickname));
		right(home).findViewById(R.id.right_login).performClick();
		Run.follow(10000).findViewById(R.id.membercenter_edit_password).performClick();
		// The user name in the password URL is percent-encoded: + becomes %2B and @ becomes %40.
		assertTrue(Run.started().getStringExtra("url").endsWith("userName=lisi%2Bnews%40news.example"));
	}

	@Test
	public void e_myTreasureBox() throws Exception {
		HomeSideShowActivity home = home();
		signIn(home, "zhangsan", "123456");
		Activity centre = Run.openRight(home, "member");
		assertTrue(Run.until(() -> Run.text(centre).contains("电影兑换券"), 10000));
		String text = Run.text(centre);
		// The expected strings separate texts with " | ", the way Run.text joins them. Each
		// contains check therefore pins an item's labels and values in order, and the text must
		// not hold null anywhere.
		assertFalse(text, text.contains("null"));
		assertTrue(text, text.contains("保温杯 | 兑换码：BW1101 | 兑换状态： | 已兑换 | 物流状态： | 已发货 | 收起 | 收货人：张三 13800000001"));
		assertTrue(text, text.contains("物流公司：顺丰速运 | 物流单号：SF100200300 | 确认收货"));
		assertTrue(text, text.contains("红酒 | 兑换码：HJ1202 | 兑换状态： | 未兑换 | 立即兑换"));
		assertTrue(text, text.contains("电影兑换券 | 兑换码：DY1303 | 友情提示: | 请在2099-06-30之前使用"));
		ViewGroup list = (ViewGroup) centre.findViewById(R.id.lv_member_center_treasure);
		View cup = list.getChildAt(0), details = cup.findViewById(R.id.rl_member_center_item_bottom);
		// The middle strip toggles the detail section. The first tap hides it and the second shows
		// it again, so it starts out visible.
		cup.findViewById(R.id.ll_member_center_item_middle).performClick();
		assertEquals(View.GONE, details.getVisibility());
		cup.findViewById(R.id.ll_member_center_item_middle).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());

		list.getChildAt(1).findViewById(R.id.exchange_immediately).performClick();
		Intent redeem = Run.started();
		assertEquals(FinishUserInfo.class.getName(), redeem.getComponent().getClassName());
		// Redeeming opens FinishUserInfo with the exchange code and gift id as string extras.
		assertEquals("HJ1202 12", redeem.getStringExtra("exchangeCode") + " " + redeem.getStringExtra("giftId"));

		cup.findViewById(R.id.tv_member_center_item_receive).performClick();
		// Confirming receipt uses DialogUtils' own dialog. Success is reported through ToastUtils,
		// which is why myToast() is polled rather than ShadowToast.
		assertEquals("是否确认收到该宝贝？", ((TextView) DialogUtils.getDialog().findViewById(R.id.tv_dialog_title)).getText());
		DialogUtils.getOk().performClick();
		assertTrue(Run.until(() -> "确认收货成功".equals(myToast()), 10000));
		assertEquals(View.GONE, cup.findViewById(R.id.tv_member_center_item_receive).getVisibility());
		assertEquals("已收货", Run.text(cup, R.id.tv_member_center_item_post_state));
		MyBbk kept = myBbk("1001")[0];
		// Afterwards the server's first gift record for user 1001 keeps its code and has state 4.
		assertEquals("BW1101 4", kept.giftCode + " " + kept.state);
	}

	@Test
	public void f_memberColumnAndSignOut() throws Exception {
		HomeSideShowActivity home = home();
		signIn(home, "lisi", "654321");
		ReaderApplication app = (ReaderApplication) home.getApplication();
		String bbk = app.bbkServer;
		// bbkServer is swapped only while the column opens and idles, so the later coin check runs
		// against the real server.
		app.bbkServer = "http://127.0.0.1:9"; // the coins do not come: the column shows all the same
		View column = openMemberColumn(home);
		Run.idle(300);
		app.bbkServer = bbk;
		assertEquals("李四", Run.text(column, R.id.member_center_top_username));
		// The column opens on its first tab, with MyInforFragment in the side container.
		assertTrue(content(home) instanceof MyInforFragment); // the first tab's page, as its tab bar shows
		column.findViewById(R.id.to_exchange).performClick();
		Run.idle(500);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("23744") instanceof TreasureFragment);
		column = openMemberColumn(home);
		TextView coins = (TextView) column.findViewById(R.id.member_center_top_currency);
		String balance = YxyUtils.getData("http://bbk.example/bbk2/as?actionType=getMyInfo&userId=1002").replaceAll("\\D", "");
		assertTrue(Run.until(() -> coins.getText().toString().equals(balance), 10000));
		ViewGroup tabs = (ViewGroup) column.findViewById(R.id.member_center_tabbar);
		// There are four tabs. Index 3 shows 读者开放日, index 1 shows the gifts, and index 0 goes back
		// to the first page before signing out.
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(3).performClick();
		assertTrue(Run.until(() -> Run.text(home).contains("读者开放日"), 10000));
		tabs.getChildAt(1).performClick();
		String gift = myBbk("1002")[0].giftName;
		assertTrue(Run.until(() -> Run.text(home).contains(gift), 10000));
		tabs.getChildAt(0).performClick();
		Run.idle(300);
		column.findViewById(R.id.member_center_logout).performClick();
		assertSignedOut(home);
	}

	@Test
	public void g_settings() throws Exception {
		HomeSideShowActivity home = home();
		Activity settings = Run.openRight(home, "setting");
		assertTrue(Run.text(settings).contains("已是最新版本"));
		settings.findViewById(R.id.setting_font_large).performClick();
		// The size is stored in readerMsg under contentViewFontSize, and the large setting must
		// exceed the value stored after choosing small.
		int large = prefs("readerMsg").getInt("contentViewFontSize", 0);
		settings.findViewById(R.id.setting_font_small).performClick();
		assertTrue(large > prefs("readerMsg").getInt("contentViewFontSize", 0));
		settings.findViewById(R.id.setting_update).performClick();
		assertTrue(Run.toast("已是最新版本"));
		settings.findViewById(R.id.setting_clear).performClick();
		// Accepts the clear-cache confirmation through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Run.toast("缓存清除成功"));
	}

	/** The home screen as a returning user (guide already seen) reaches it: the splash, skipped, then the home shell. */
	static HomeSideShowActivity home() throws Exception {
		// commit() rather than apply() writes showHelp to disk before Run.home() starts the
		// splash.
		prefs("helpMsg").edit().putInt("showHelp", 1).commit();
		return Run.home();
	}

	static View right(HomeSideShowActivity home) {
		// The right menu's view, taken from the home's side show view.
		return home.getSideShowView().getRightView().getView();
	}

	/** Taps the left menu's member centre column; its view in the home screen. */
	static View openMemberColumn(HomeSideShowActivity home) {
		Run.leftMenu(home, "会员中心");
		Run.idle(500);
		// The column's fragment is found by tag 114 once the idle has let the fragment transaction
		// run.
		return home.getSupportFragmentManager().findFragmentByTag("114").getView();
	}

	/** Signs in through the right menu's form entry. */
	static void signIn(HomeSideShowActivity home, String name, String password) throws Exception {
		Activity login = Run.openRight(home, "login");
		((TextView) login.findViewById(R.id.email)).setText(name);
		((TextView) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// Waits up to 15 s for the login screen to finish, which happens only on success; the idle
		// then lets the right menu update.
		assertTrue(Run.until(login::isFinishing, 15000));
		Run.idle(500);
	}

	static void assertSignedOut(HomeSideShowActivity home) {
		SharedPreferences web = prefs("user_info_web_login"), info = prefs("user_info");
		// The defaults are the opposite of the expected values (true, and "-"), so a missing key
		// fails the check instead of passing. All three strings must be empty.
		assertFalse(web.getBoolean("islogin", true) || info.getBoolean("isLogin", true));
		assertEquals("", web.getString("userid", "-") + web.getString("name", "-") + info.getString("nickName", "-"));
		Run.idle(300);
		assertEquals("立即登录", Run.text(right(home), R.id.title_nickname));
	}

	static Fragment content(Activity a) {
		// The fragment now in the member centre's side container. It works for the member centre
		// activity and for the home, and both must be FragmentActivity for the cast to hold.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.member_center_side_container);
	}

	/** The app's own toast (secondissue.utils.ToastUtils) on screen, or null. */
	static String myToast() {
		try {
			// ToastUtils keeps its view in a private static field, so get(null) returns the last
			// toast view and its tv_toast_style holds the message.
			Field f = ToastUtils.class.getDeclaredField("view");
			f.setAccessible(true);
			View v = (View) f.get(null);
			return Run.text(v, R.id.tv_toast_style);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the page does when the WebView has loaded it: the activity's onPageFinished script hands the html to local_obj. */
	static void showSource(WebView web, String html) throws Exception {
		ShadowWebView page = shadowOf(web);
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		// onPageFinished must have loaded a javascript: URL that passes the page's html, with a
		// <head> prefix, to local_obj.showSource.
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML"));
		Object bridge = page.getJavascriptInterface("local_obj");
		Method m = bridge.getClass().getMethod("showSource", String.class);
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		// inner is the text between the end of the opening <html ...> tag and </html>, the same as
		// innerHTML. For example, "<html lang=x><body>ok</body></html>" gives "<body>ok</body>".
		String inner = html.substring(html.indexOf('>', html.indexOf("<html")) + 1, html.lastIndexOf("</html>"));
		// The bridge method runs on another thread and is joined, since JavaScript interface
		// methods are called off the main thread. The idle afterwards runs whatever the bridge
		// posted back.
		Thread bridgeThread = new Thread(() -> {
			try {
				m.invoke(bridge, "<head>" + inner + "</head>");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		bridgeThread.start();
		bridgeThread.join();
		Run.idle(300);
	}

	/** Whether the image view comes to show a loaded picture in place of its placeholder. */
	static boolean photo(View v, int placeholder) {
		// Needs a BitmapDrawable not created from the placeholder resource, and returns false if
		// none appears within 10 s.
		return Run.until(() -> ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() != placeholder, 10000);
	}

	/** The gifts the stand-in keeps for the user (My treasure box). */
	static MyBbk[] myBbk(String userId) {
		// Parses the getMyBbk JSON array for the user into MyBbk objects.
		return new Gson().fromJson(YxyUtils.getData("http://api.example/as?actionType=getMyBbk&userId=" + userId), MyBbk[].class);
	}

	static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}
}
