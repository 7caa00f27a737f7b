package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.MemberCenterActivity;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;
import com.galrovel.xiandai.secondissue.ExchangeSucceed;
import com.galrovel.xiandai.secondissue.FinishUserInfo;
import com.galrovel.xiandai.secondissue.TreasureDetail;
import com.galrovel.xiandai.secondissue.TreasureListActivity;
import com.galrovel.xiandai.secondissue.fragment.TaskFragment;
import com.galrovel.xiandai.secondissue.fragment.TreasureFragment;
import com.galrovel.xiandai.sideshow.SideNewsFragment;
import com.galrovel.xiandai.view.ListViewOfNews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The gift library (百宝库) and the task centre (每日任务) against the bbk stand-in (users 1001, 1002). */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	static final String BBK = "http://bbk.example/bbk2/as?callback=&actionType=";
	/**
	 * Set by home(), so a test can drive the home activity's lifecycle.
	 */
	private ActivityController<HomeSideShowActivity> homeCtl;

	/** TreasureActivity from the right menu, signed out: all gifts with the category grid, load more, refresh, sign-in button. */
	@Test
	public void giftLibraryFromRightMenu() throws Exception {
		HomeSideShowActivity home = home();
		Activity lib = Run.openRight(home, "treasure");
		ListViewOfNews lv = (ListViewOfNews) lib.findViewById(R.id.lv_treasure);
		assertTrue(Run.until(() -> rows(lv).contains("话剧票"), 10000));
		String t = rows(lv);
		assertTrue(t, t.contains("电影兑换券 | 快币： | 30 | 剩余： | 42") && !t.contains("展览门票"));
		assertTrue(Run.text(lib).contains("票券类 | 酒类 | 百货类 | 服务类 | 游戏卡码"));
		assertEquals(View.GONE, lib.findViewById(R.id.have_login).getVisibility());
		// Positions 0, 1 and the last one are the header, the grid row and the footer.
		tapsOpenNothing(lv, 0, 1, lv.getCount() - 1);
		bottom(lv);
		assertTrue(Run.until(() -> rows(lv).contains("游戏点卡"), 10000));
		get(BBK + "lottery&userId=1002&giftId=6&gold=15");
		Run.pull(lv);
		assertTrue(Run.until(() -> rows(lv).contains("咖啡券 | 快币： | 15 | 剩余： | 87"), 10000));
		// A pull brings back only the first page, so the row that came with loading more is gone.
		assertTrue(!rows(lv).contains("游戏点卡"));
		// the network lost: a refresh and a load more fail, and the gifts shown still open
		Field url = lib.getClass().getDeclaredField("shelvesUrl");
		url.setAccessible(true);
		url.set(lib, "http://offline.invalid/as?pagenum=");
		Run.pull(lv);
		Run.idle(500);
		bottom(lv);
		Run.idle(500);
		lv.performItemClick(null, 2, 0);
		assertEquals(TreasureDetail.class.getName(), Run.started().getComponent().getClassName());
		lib.findViewById(R.id.login_now).performClick();
		assertEquals(XDKBLoginActivity.class.getName(), Run.started().getComponent().getClassName());
		// the gift server answering a web page: the column and the screen show no gifts, and a pull ends
		((ReaderApplication) lib.getApplication()).bbkServer = "http://sso.news.example/html5-phone/reg_s1.jsp";
		ListView column = (ListView) column(home, 106, TreasureFragment.class).findViewById(R.id.lv_treasure);
		Activity page = Robolectric.buildActivity(com.galrovel.xiandai.secondissue.TreasureActivity.class).setup().get();
		for (ListView l : new ListView[] { column, (ListView) page.findViewById(R.id.lv_treasure) }) {
			Run.idle(500);
			Run.pull(l);
			// The loop repeats the same check for the column and for the screen.
			assertTrue(Run.until(() -> field(l, "state").equals(0), 10000) && rows(l).isEmpty());
		}
	}

	/** TreasureFragment as the 百宝库 column, signed in: the coin balance, and the member centre and daily-task links. */
	@Test
	public void giftLibraryColumn() throws Exception {
		// The sign-in comes before the home is built, so the column finds the user when it is
		// created.
		signIn("1001", "13900001001");
		HomeSideShowActivity home = home();
		View v = column(home, 106, TreasureFragment.class);
		TextView coins = (TextView) v.findViewById(R.id.tv_treasure_box1);
		assertTrue(Run.until(() -> coins.getText().toString().equals("305"), 10000));
		ListView lv = (ListView) v.findViewById(R.id.lv_treasure);
		assertTrue(Run.until(() -> rows(lv).contains("话剧票"), 10000));
		tapsOpenNothing(lv, 0, 1, lv.getCount() - 1);
		v.findViewById(R.id.to_member_center).performClick();
		assertEquals(MemberCenterActivity.class.getName(), Run.started().getComponent().getClassName());
		// the left menu scrolled down, its rows 3 and 4 off screen: 去做任务 leaves the rows shown as they were
		ListView left = (ListView) home.findViewById(R.id.left_item_list);
		// Scrolling to the end puts the rows low in the list off screen, so child indexes no
		// longer match row positions.
		left.setSelection(left.getCount() - 1);
		Run.idle(200);
		assertTrue(left.getFirstVisiblePosition() > 4);
		// The background resources of the rows on screen, in order, are what must stay the same.
		java.util.function.Supplier<String> shown = () -> { String b = ""; for (int i = 0; i < left.getChildCount(); i++) b += org.robolectric.Shadows.shadowOf(left.getChildAt(i).findViewById(R.id.left_item_ll).getBackground()).getCreatedFromResId() + " "; return b; };
		String before = shown.get();
		v.findViewById(R.id.tv_to_task).performClick();
		assertEquals(before, shown.get());
		Run.idle(300);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("23749") instanceof TaskFragment);
		// the gift server answering a web page: the column and the screen keep the balance they show
		((ReaderApplication) home.getApplication()).bbkServer = "http://sso.news.example/html5-phone/reg_s1.jsp";
		TextView again = (TextView) column(home, 106, TreasureFragment.class).findViewById(R.id.tv_treasure_box1);
		Activity page = Robolectric.buildActivity(com.galrovel.xiandai.secondissue.TreasureActivity.class).setup().get();
		Run.idle(1000);
		assertEquals("0 0", Run.text(page, R.id.tv_treasure_box1) + " " + again.getText());
	}

	/** A category's gifts (TreasureListActivity from the column's grid), load more and refresh. */
	@Test
	public void categoryList() throws Exception {
		View v = column(home(), 106, TreasureFragment.class);
		Activity list = category(v, 0);
		assertEquals("票券类", Run.text(list, R.id.sidetitle_bar_tv));
		ListViewOfNews lv = (ListViewOfNews) list.findViewById(R.id.lv_treasure_list);
		assertTrue(Run.until(() -> rows(lv).contains("话剧票"), 10000));
		assertTrue(!rows(lv).contains("展览门票"));
		bottom(lv);
		assertTrue(Run.until(() -> rows(lv).contains("展览门票"), 10000));
		assertTrue(!rows(lv).contains("红酒"));
		get(BBK + "lottery&userId=1002&giftId=4&gold=40");
		Run.pull(lv);
		assertTrue(Run.until(() -> rows(lv).contains("游泳体验券 | 快币： | 40 | 剩余： | 29"), 10000));
		tapsOpenNothing(lv, 0, lv.getCount() - 1);
		// the gift server answering a web page: no gifts, and a pull ends
		((ReaderApplication) list.getApplication()).bbkServer = "http://sso.news.example/html5-phone/reg_s1.jsp";
		Intent type = new Intent(list, TreasureListActivity.class).putExtra("type", "5");
		ListView page = (ListView) Robolectric.buildActivity(TreasureListActivity.class, type).setup().get().findViewById(R.id.lv_treasure_list);
		Run.idle(500);
		Run.pull(page);
		assertTrue(Run.until(() -> field(page, "state").equals(0), 10000) && rows(page).isEmpty());
	}

	/** A gift's detail: pictures rolling, sections expanding, a draw confirmed, its result shown and its coins taken. */
	@Test
	public void giftDetailDraw() throws Exception {
		signIn("1001", "13900001001");
		View v = column(home(), 106, TreasureFragment.class);
		ListView lv = (ListView) category(v, 1).findViewById(R.id.lv_treasure_list);
		assertTrue(Run.until(() -> rows(lv).contains("黄酒礼盒"), 10000));
		// The position counts the list's header rows.
		lv.performItemClick(null, 2, 0);
		Activity d = Run.follow(10000);
		assertTrue(d instanceof TreasureDetail);
		TextView button = (TextView) d.findViewById(R.id.tv_to_receive);
		assertTrue(Run.until(() -> button.getText().toString().equals("抽取"), 10000));
		assertTrue(Run.text(d).contains("所需快币：100 | 剩余量：2"));
		assertEquals("黄酒礼盒", Run.text(d, R.id.top_news_title));
		ViewPager pictures = (ViewPager) ((ViewGroup) d.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		assertEquals(5, pictures.getAdapter().getCount());
		assertTrue(Run.until(() -> pictures.getCurrentItem() == 1, 10000) && Run.text(d, R.id.top_news_title).equals("黄酒礼盒"));
		View text1 = d.findViewById(R.id.text1);
		assertEquals("陈年黄酒礼盒一份。", ((TextView) text1).getText().toString());
		d.findViewById(R.id.ll_gift_introduction).performClick();
		assertEquals(View.GONE, text1.getVisibility());
		d.findViewById(R.id.ll_gift_introduction).performClick();
		assertEquals(View.VISIBLE, text1.getVisibility());
		button.performClick();
		Run.idle(200);
		TextView confirm = (TextView) window(R.id.tv_to_confirm_receive);
		assertEquals("确认抽取", confirm.getText().toString());
		confirm.performClick();
		assertTrue(Run.until(() -> window(R.id.message_another) != null, 10000));
		assertEquals("您没有抽中", ((TextView) window(R.id.title_another)).getText().toString());
		assertEquals("请再抽一次试试", ((TextView) window(R.id.message_another)).getText().toString());
		// The arithmetic: 305 − 100 = 205 after a draw that wins nothing. The coins are taken
		// whatever the result.
		assertTrue(get(BBK + "getMyInfo&userId=1001").contains("\"coinsNum\":205"));
		// the result closed, coins spent elsewhere (85 left) and a second draw: its own result shows
		window(R.id.confirm_another).performClick();
		get(BBK + "lottery&userId=1001&giftId=10&gold=120");
		button.performClick();
		Run.idle(200);
		confirm.performClick();
		assertTrue(Run.until(() -> window(R.id.tv_dialog_title) != null, 10000));
		assertEquals("快币不足", ((TextView) window(R.id.tv_dialog_title)).getText().toString());
	}

	/** A gift's rules: a user not signed in, or signed in without a phone number, is stopped with the code's message. */
	@Test
	public void giftDetailNeedsSignInAndPhone() throws Exception {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), TreasureDetail.class)
				.putExtra("price", 30).putExtra("giftId", 1).putExtra("leftNum", 42);
		Activity d = Robolectric.buildActivity(TreasureDetail.class, detail).setup().get();
		d.findViewById(R.id.tv_to_receive).performClick();
		assertEquals("您还没有登录", ((TextView) window(R.id.tv_dialog_title)).getText().toString());
		window(R.id.dialog_ok).performClick();
		assertEquals(XDKBLoginActivity.class.getName(), Run.started().getComponent().getClassName());
		// With a null phone the user is signed in but has no phone number.
		signIn("1002", null);
		d = Robolectric.buildActivity(TreasureDetail.class, detail).setup().get();
		d.findViewById(R.id.tv_to_receive).performClick();
		assertEquals("百宝库为实名奖励平台，请先登录www.news-portal.example完善个人信息", ((TextView) window(R.id.message_another)).getText().toString());
		// a gift the server does not know (an empty list): the network message
		Run.server();
		((ReaderApplication) d.getApplication()).bbkServer = "http://bbk.example/bbk2";
		// The reset makes sure only this activity's toast is counted.
		ShadowToast.reset();
		Robolectric.buildActivity(TreasureDetail.class, new Intent(detail).putExtra("giftId", 99)).setup();
		assertTrue(Run.toast(d.getString(R.string.network_error)));
		// the gift server out of reach: the network message, and the button takes no tap
		signIn("1001", "13900001001");
		((ReaderApplication) d.getApplication()).bbkServer = "http://offline.invalid";
		// The reset makes sure only the toast of the activity built next is counted.
		ShadowToast.reset();
		Activity offline = Robolectric.buildActivity(TreasureDetail.class, detail).setup().get();
		assertTrue(Run.toast(offline.getString(R.string.network_error)));
		Run.tap(offline.findViewById(R.id.tv_to_receive));
		Run.idle(200);
		assertEquals(null, window(R.id.tv_to_confirm_receive));
	}

	/** Receive a physical gift, then the recipient form: refused inputs with their messages, the kept address, My treasure box. */
	@Test
	public void exchangeWonGift() throws Exception {
		signIn("1001", "13900001001");
		Activity lib = Run.openRight(home(), "treasure");
		ListView lv = (ListView) lib.findViewById(R.id.lv_treasure);
		assertTrue(Run.until(() -> rows(lv).contains("景区门票"), 10000));
		receive(lv, 4);
		assertEquals("兑换码：BBK3-1001-4", ((TextView) window(R.id.tv_exchange_code)).getText().toString());
		assertEquals("恭喜您，获得景区门票", ((TextView) window(R.id.tv_congratulations)).getText().toString());
		window(R.id.tv_exchange_immediately).performClick();
		Activity form = Run.follow(10000);
		assertTrue(form instanceof FinishUserInfo);
		submit(form, "张三丰大侠", "13900001001", "南京市玄武区中山路18号", "请你输入正确的姓名");
		submit(form, "张三", "1390000", "南京市玄武区中山路18号", "请您输入正确的手机号码");
		submit(form, "张三", "13900001001", "南京", "请您输入正确的地址");
		ReaderApplication app = (ReaderApplication) form.getApplication();
		String bbk = app.bbkServer;
		app.bbkServer = "http://offline.invalid"; // the network lost: its message, and the form stays to be sent again
		// A null refusal only means no toast at the moment of the click. The network message comes
		// afterwards and is waited for on the next line.
		submit(form, "张三", "13900001001", "南京市玄武区中山路18号", null);
		assertTrue(Run.toast(form.getString(R.string.network_error)));
		app.bbkServer = "http://sso.news.example/html5-phone/reg_s1.jsp"; // a web page for an answer: the same
		submit(form, "张三", "13900001001", "南京市玄武区中山路18号", null);
		assertTrue(Run.toast(form.getString(R.string.network_error)));
		app.bbkServer = bbk;
		submit(form, "张三", "13900001001", "南京市玄武区中山路18号", null);
		Activity done = Run.follow(10000);
		assertTrue(done instanceof ExchangeSucceed);
		// No result window is left over the success screen.
		assertEquals(null, window(R.id.confirm_another));
		String box = get("http://api.example/as?actionType=getMyBbk&userId=1001");
		// The expected keys are written exactly as the server's answer spells them.
		assertTrue(box, box.contains("\"state\":2") && box.contains("\"postName\":\"张三\",\"phone\":\"13900001001\",\"adress\":\"南京市玄武区中山路18号\""));
		done.findViewById(R.id.back_to_treasure).performClick();
		Activity member = Run.follow(10000);
		assertTrue(member instanceof MemberCenterActivity);
		assertTrue(Run.until(() -> Run.text(member).contains("景区门票"), 10000));
		assertTrue(Run.text(member).contains("景区门票 | 兑换码：BBK3-1001-4 | 兑换状态： | 已兑换"));
		// two notices in a row: the newer replaces the older and shows its full three seconds
		com.galrovel.xiandai.secondissue.utils.ToastUtils.showMyToast("确认收货成功", member);
		// Timing: the first notice starts at 0 s and the second at 2 s. At 4 s the first one's 3 s
		// are over but the second is still shown; at 6 s both are gone.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		com.galrovel.xiandai.secondissue.utils.ToastUtils.showMyToast("确认收货失败", member);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("确认收货失败", ((TextView) window(R.id.tv_toast_style)).getText().toString());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(null, window(R.id.tv_toast_style));
		receive(lv, 5); // 游泳体验券, a code gift: its code is all, no address is asked
		assertEquals("兑换码的使用方式详见宝贝页面的【兑换说明】", ((TextView) window(R.id.exchange_notice)).getText().toString());
		window(R.id.tv_exchange_immediately).performClick();
		// A code gift opens no form.
		assertEquals(null, Run.started());
		// 健身周卡 received and its screen left before the answer: no result pops up over the closed screen
		lv.performItemClick(null, 6, 0);
		Activity d = Run.follow(10000);
		TextView button = (TextView) d.findViewById(R.id.tv_to_receive);
		assertTrue(Run.until(() -> button.getText().toString().equals("领取"), 10000));
		button.performClick();
		Run.idle(200);
		window(R.id.tv_to_confirm_receive).performClick();
		// The screen is left before the answer arrives. The gift is still recorded on the server,
		// but no code window opens.
		d.findViewById(R.id.view_btn_left).performClick();
		Run.idle(1000);
		assertTrue(get("http://api.example/as?actionType=getMyBbk&userId=1001").contains("BBK5-1001-"));
		assertEquals(null, window(R.id.tv_exchange_code));
	}

	/** XDKBTaskActivity from the right menu: the daily tasks with their coins, the tabs by tap and swipe, "go and do it". */
	@Test
	public void taskCentreFromRightMenu() throws Exception {
		signIn("1001", "13900001001");
		Activity tasks = Run.openRight(home(), "task");
		ViewPager pager = (ViewPager) tasks.findViewById(R.id.vp_replace_content);
		assertTrue(Run.until(() -> page(pager, 0).contains("参加活动"), 10000));
		assertTrue(page(pager, 0), page(pager, 0).startsWith("每日登录 | 奖励： | 5 | 快币   | 每天登录一次 | 已完成 | 首次评论 | 奖励： | 5 | 快币   | 每天第一次评论新闻 | 去完成"));
		ListView daily = (ListView) pager.getChildAt(childOf(pager, 0)).findViewById(R.id.lv_task);
		// Row 1 is drawn into row 0's view. A reused view must take row 1's state (去完成, clickable)
		// and keep nothing of row 0's.
		View reused = daily.getAdapter().getView(1, daily.getAdapter().getView(0, null, daily), daily);
		assertTrue(Run.text(reused).endsWith("去完成 | ") && reused.findViewById(R.id.tv_task_item).isClickable());
		// an unfinished page built for the side view, its daily page given afterwards
		com.galrovel.xiandai.secondissue.Pages.UnFinishPage side = new com.galrovel.xiandai.secondissue.Pages.UnFinishPage(tasks, homeCtl.get().getSideShowView());
		side.setEveryDayPage(com.galrovel.xiandai.secondissue.XDKBTaskActivity.getEverydayPage());
		side.reload();
		assertTrue(rows((ListView) side.getView().findViewById(R.id.lv_task)).startsWith("首次评论"));
		tasks.findViewById(R.id.tv_completed).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(page(pager, 1).startsWith("每日登录") && !page(pager, 1).contains("首次评论"));
		pager.setCurrentItem(2);
		Run.idle(300);
		assertTrue(page(pager, 2).startsWith("首次评论") && !page(pager, 2).contains("每日登录"));
		ListView unfinished = (ListView) pager.getChildAt(childOf(pager, 2)).findViewById(R.id.lv_task);
		unfinished.getAdapter().getView(0, null, unfinished).findViewById(R.id.tv_task_item).performClick();
		assertEquals(HomeSideShowActivity.class.getName(), Run.started().getComponent().getClassName());
		assertTrue(tasks.isFinishing());
	}

	/** TaskFragment as the 每日任务 column: "go and do it" opens the news column; signed out it opens the sign-in. */
	@Test
	public void taskColumn() throws Exception {
		signIn("1001", "13900001001");
		HomeSideShowActivity home = home();
		View v = column(home, 107, TaskFragment.class);
		ViewPager pager = (ViewPager) v.findViewById(R.id.vp_replace_content);
		assertTrue(Run.until(() -> page(pager, 0).contains("参加活动"), 10000));
		// the unfinished tab chosen, the home screen left and come back to: the pager is back on its first page, so is the highlight
		v.findViewById(R.id.tv_uncompleted).performClick();
		// A full stop and restart of the home, not just a pause.
		homeCtl.pause().stop().restart().resume();
		assertEquals(0, pager.getCurrentItem());
		// The selected tab is drawn white and the others black.
		assertEquals(android.graphics.Color.WHITE, ((TextView) v.findViewById(R.id.tv_everyday)).getCurrentTextColor());
		assertEquals(android.graphics.Color.BLACK, ((TextView) v.findViewById(R.id.tv_uncompleted)).getCurrentTextColor());
		assertTrue(Run.until(() -> page(pager, 0).contains("参加活动"), 10000));
		ListView daily = (ListView) pager.getChildAt(childOf(pager, 0)).findViewById(R.id.lv_task);
		// the left menu scrolled down, its rows 0 and 4 off screen: "go and do it" leaves the rows shown as they were
		ListView left = (ListView) home.findViewById(R.id.left_item_list);
		left.setSelection(left.getCount() - 1);
		Run.idle(200);
		// This takes the background resource of the first row on screen.
		java.util.function.IntSupplier firstShown = () -> org.robolectric.Shadows.shadowOf(left.getChildAt(0).findViewById(R.id.left_item_ll).getBackground()).getCreatedFromResId();
		int shown = firstShown.getAsInt();
		assertTrue(left.getFirstVisiblePosition() > 4);
		v.findViewById(R.id.tv_uncompleted).performClick();
		ListView unfinished = (ListView) pager.getChildAt(childOf(pager, 2)).findViewById(R.id.lv_task);
		// Unfinished row 0 opens column 15807, and row 4 opens column 23746.
		unfinished.getAdapter().getView(0, null, unfinished).findViewById(R.id.tv_task_item).performClick();
		assertEquals(shown, firstShown.getAsInt());
		Run.idle(300);
		assertTrue(listed(home, "15807", "老旧小区改造项目启动"));
		unfinished.getAdapter().getView(4, null, unfinished).findViewById(R.id.tv_task_item).performClick(); // 参加活动
		Run.idle(300);
		assertTrue(listed(home, "23746", "城市马拉松志愿者招募"));
		daily.getAdapter().getView(1, null, daily).findViewById(R.id.tv_task_item).performClick(); // 首次评论 on the daily tab
		assertEquals(shown, firstShown.getAsInt());
		Run.idle(300);
		assertTrue(listed(home, "15807", "老旧小区改造项目启动"));
	}

	/** With every task done, the unfinished tab links to the gift library. */
	@Test
	public void taskColumnAllDoneLinksToGiftLibrary() throws Exception {
		signIn("1002", "13900001002");
		HomeSideShowActivity home = home();
		View v = column(home, 107, TaskFragment.class);
		ViewPager pager = (ViewPager) v.findViewById(R.id.vp_replace_content);
		assertTrue(Run.until(() -> page(pager, 0).contains("参加活动"), 10000));
		v.findViewById(R.id.tv_uncompleted).performClick();
		View unfinished = pager.getChildAt(childOf(pager, 2));
		assertEquals(View.VISIBLE, unfinished.findViewById(R.id.all_completed_layout).getVisibility());
		unfinished.findViewById(R.id.tv_to_treasure_lib).performClick();
		Run.idle(300);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("23744") instanceof TreasureFragment);
	}

	/**
	 * Signed out: the completed tab asks for a sign-in and "go and do it" opens it; after the sign-in the
	 * home screen reports the login task (getRetNotify → /act), its coins are added and the task centre shows it done.
	 */
	@Test
	public void signInFromTaskCentreRewardShowsDone() throws Exception {
		HomeSideShowActivity home = home();
		Activity tasks = Run.openRight(home, "task");
		ViewPager pager = (ViewPager) tasks.findViewById(R.id.vp_replace_content);
		assertTrue(Run.until(() -> page(pager, 0).contains("参加活动"), 10000));
		tasks.findViewById(R.id.tv_completed).performClick();
		assertTrue(Run.text(tasks).contains("登录后才能查看已完成的任务"));
		ListView daily = (ListView) pager.getChildAt(childOf(pager, 0)).findViewById(R.id.lv_task);
		daily.getAdapter().getView(1, null, daily).findViewById(R.id.tv_task_item).performClick();
		assertEquals(XDKBLoginActivity.class.getName(), Run.started().getComponent().getClassName());
		signIn("1001", "13900001001");
		// Resuming the home makes it report the login task, which adds the 5 coins.
		homeCtl.pause().resume();
		assertTrue(Run.toast("登录成功！奖励+5快币"));
		assertTrue(get(BBK + "getMyInfo&userId=1001").contains("\"coinsNum\":305"));
		ViewPager again = (ViewPager) Run.openRight(home, "task").findViewById(R.id.vp_replace_content);
		assertTrue(Run.until(() -> page(again, 0).startsWith("每日登录 | 奖励： | 5 | 快币   | 每天登录一次 | 已完成"), 10000));
	}

	// ---- helpers

	/** From the launcher through the guide to the home screen. */
	private HomeSideShowActivity home() throws Exception {
		homeCtl = Run.home(null);
		return homeCtl.get();
	}

	/** Signs in as the app does after a login. */
	private static void signIn(String userId, String phone) {
		// The login name is built from the id, and the photo path is the same for every user.
		Run.signIn(Integer.parseInt(userId), "用户" + userId, phone, "/face.png");
	}

	/** Taps the home screen's button of that column and returns the view of the fragment it shows. */
	private static View column(HomeSideShowActivity home, int id, Class<? extends Fragment> type) {
		home.findViewById(id).performClick();
		Run.idle(300);
		// Column fragments are tagged with the column's view id as text.
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
		assertTrue(String.valueOf(f), type.isInstance(f));
		return f.getView();
	}

	/** Taps a cell of the gift library's category grid and follows the list it opens. */
	private static Activity category(View library, int cell) throws Exception {
		ListView lv = (ListView) library.findViewById(R.id.lv_treasure);
		// More than one child means the grid row has been built.
		assertTrue(Run.until(() -> lv.getChildCount() > 1, 10000));
		AdapterView<?> grid = (AdapterView<?>) lv.findViewById(R.id.gv_treasure);
		grid.performItemClick(null, cell, 0);
		Activity a = Run.follow(10000);
		assertTrue(a instanceof TreasureListActivity);
		return a;
	}

	/** Taps on those rows of the list (its header, grid row or footer) open nothing. */
	private static void tapsOpenNothing(ListView lv, int... positions) {
		for (int p : positions)
			lv.performItemClick(null, p, 0);
		// A null from started means no activity was opened by the taps.
		assertEquals(null, Run.started());
	}

	/** Opens the gift of that row and receives it: 领取 and its confirmation tapped, until its exchange code shows. */
	private static void receive(ListView lv, int row) throws Exception {
		lv.performItemClick(null, row, 0);
		TextView button = (TextView) Run.follow(10000).findViewById(R.id.tv_to_receive);
		assertTrue(Run.until(() -> button.getText().toString().equals("领取"), 10000));
		button.performClick();
		Run.idle(200);
		window(R.id.tv_to_confirm_receive).performClick();
		assertTrue(Run.until(() -> window(R.id.tv_exchange_code) != null, 10000));
	}

	/** Whether the news list the home screen shows under that column id comes to list that title. */
	private static boolean listed(HomeSideShowActivity home, String id, String title) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(id);
		return f instanceof SideNewsFragment && Run.until(() -> rows((ListView) f.getView().findViewById(R.id.side_news_list)).contains(title), 10000);
	}

	/** Fills the recipient form, submits it and checks the toast (null: no refusal). */
	private static void submit(Activity form, String name, String phone, String address, String refusal) {
		ShadowToast.reset();
		((TextView) form.findViewById(R.id.name)).setText(name);
		((TextView) form.findViewById(R.id.phonenum)).setText(phone);
		((TextView) form.findViewById(R.id.address)).setText(address);
		form.findViewById(R.id.ok).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}

	/** The text of every row of a list's adapter (headers and footers left out). */
	private static String rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Header and footer rows are left out by reading the wrapped adapter.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		// A null adapter gives an empty string.
		for (int i = 0; a != null && i < a.getCount(); i++)
			sb.append(Run.text(a.getView(i, null, lv)));
		return sb.toString();
	}

	/** The rows of the task pager's page (0 daily, 1 completed, 2 unfinished). */
	private static String page(ViewPager pager, int page) {
		int i = childOf(pager, page);
		// Returns -1 when the page's view is not among the pager's children, and this then gives
		// "".
		return i < 0 ? "" : rows((ListView) pager.getChildAt(i).findViewById(R.id.lv_task));
	}

	private static int childOf(ViewPager pager, int page) {
		// The adapter's private "list" holds the pages in tab order.
		Object key = ((List<?>) field(pager.getAdapter(), "list")).get(page);
		Object view = ((com.galrovel.xiandai.secondissue.Pages.BasePage) key).getView();
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i) == view)
				return i;
		return -1;
	}

	/** The shown view of that id in the newest window that has one (dialogs and popups included). */
	private static View window(int id) {
		// The window list is copied so windows opening during the search cannot disturb it. The
		// newest window is last, so the search runs backwards.
		List<?> roots = new ArrayList<>((List<?>) field(WindowManagerGlobal.getInstance(), "mViews"));
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = ((View) roots.get(i)).findViewById(id);
			// isShown skips views of windows that are hidden or dismissed but still listed.
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			// An AssertionError makes a renamed field fail the test rather than error out of it.
			throw new AssertionError(e);
		}
	}

	/** Scrolls the list to its end and lets it settle, as a fling to the bottom does. */
	private static void bottom(ListViewOfNews lv) {
		lv.setSelection(lv.getCount() - 1);
		Run.idle(200);
		// setSelection reports no scroll state change, so the idle state is delivered by hand.
		// That is what starts loading more.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String get(String url) throws Exception {
		return Run.http(url, null);
	}
}
