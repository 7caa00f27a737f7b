package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.MemberCenterActivity;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The disclosure column (XDKBDiscloseFragment) from the home screen's 爆料 button, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscloseTest {

	private ActivityController<HomeSideShowActivity> ctl;
	private HomeSideShowActivity home;

	@Test
	public void formOpensWithConfigAndSignedInUser() throws Exception {
		// Signing in before start fills the form's name and phone fields.
		signIn();
		start();
		openForm();
		assertEquals("张三", text(R.id.BL_ET_name));
		assertEquals("13800138000", text(R.id.BL_ET_tel));
		View banner = home.findViewById(R.id.img_back_BL);
		// The banner and its image arrive after the form, so the test waits for both.
		assertTrue(Run.until(() -> banner.getVisibility() == View.VISIBLE && banner.getBackground() != null, 10000));
		banner.performClick();
		Run.idle(100);
		// The dialog's message is the phone number from the disclosure configuration.
		assertEquals("02712345678", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// opened again while the configuration cannot be had (the stand-in down, none stored): no crash, 提交 stays off
		((ReaderApplication) home.getApplication()).disclosureServer = "";
		FileUtils.delete(home, "FounderReader/config", "globalInterface.js", FileUtils.getStorePlace());
		Throwable[] crash = new Throwable[1];
		// Exceptions from background threads would otherwise pass unnoticed. The handler is reset
		// in finally so it does not leak into later tests.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		((Runnable) System.getProperties().remove("stub.server.stop")).run();
		try {
			openForm();
			Run.idle(1000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
			Run.server();
		}
		assertNull(crash[0]);
		// With no configuration, 提交 stays off.
		assertFalse(home.findViewById(R.id.BL_btn_sub).isClickable());
	}

	@Test
	public void sendChecksFieldsAndSignsInFirst() throws Exception {
		start();
		openForm();
		// the prompt's 取消 has no listener and only closes it; 确定 opens the sign-in
		home.findViewById(R.id.BL_btn_sub).performClick();
		assertFalse(dialogButton(R.string.disclose_login_prompt, "取消").isShowing());
		// null means 取消 started nothing.
		assertNull(Run.started());
		home.findViewById(R.id.BL_btn_sub).performClick();
		assertFalse(dialogButton(R.string.disclose_login_prompt, "确定").isShowing());
		assertEquals(XDKBLoginActivity.class.getName(), Run.started().getComponent().getClassName());
		signIn();
		// Checks run in this order: number, theme, content, then the number's format. Each case
		// fills just enough to pass the earlier checks, so "12345" reaches only the format check.
		String[][] cases = { { "", "", "", "disclose_check_number" }, { "13800138000", "", "", "disclose_check_theme" },
				{ "13800138000", "停电", "", "disclose_check_content" }, { "12345", "停电", "东街停电", "disclose_check_number_type" } };
		for (String[] c : cases) {
			fill("李四", c[0], c[1], c[2]);
			home.findViewById(R.id.BL_btn_sub).performClick();
			Run.idle(100);
			// Looked up by name, so each case can stay a row of strings.
			int msg = home.getResources().getIdentifier(c[3], "string", home.getPackageName());
			assertEquals(home.getString(msg), ShadowToast.getTextOfLatestToast());
			// A failed check shows no confirmation dialog.
			assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		}
		fill("李四", "13800138000", "停电", "东街停电");
		send(R.string.disclose_submit_success);
		assertEquals("东街停电", newest().getString("content"));
	}

	@Test
	public void attachFromGalleryCameraAndVideoThenDelete() throws Exception {
		signIn();
		start();
		openForm();
		// The video bytes need not be playable: only their round trip is compared.
		byte[] photo = png(Color.RED), video = "ftyp-mp4 small clip".getBytes();
		Intent asked = attach(R.id.BL_img_selphotos, new Intent().setData(media("images", 1, file("p1.png", photo))));
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		// The camera attach runs with external storage reported mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent shot = new Intent();
		// The shot comes back as a bitmap in the "data" extra, the way a capture without
		// EXTRA_OUTPUT returns its thumbnail.
		shot.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, attach(R.id.BL_img_selcamera, shot).getAction());
		attach(R.id.BL_img_selcamera1, new Intent().setData(media("video", 2, file("v1.mp4", video))));
		ViewPager pager = (ViewPager) home.findViewById(R.id.xdkb_disclose_vp);
		// Each attachment adds one pager page and one dot.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.xdkb_disclose_ll_dots)).getChildCount());
		// The view with id 1 deletes the second attachment, the camera shot, leaving the photo and
		// the video in that order.
		pager.findViewById(1).performClick();
		Run.idle(200);
		assertEquals(2, pager.getAdapter().getCount());
		fill("张三", "13800138000", "火灾", "北路起火");
		send(R.string.disclose_submit_success);
		JSONArray atts = newest().getJSONArray("attachments");
		assertEquals(2, atts.length());
		// Attachments are sent as URLs, fetched back and compared byte for byte.
		assertTrue(Arrays.equals(photo, ReaderHelper.httpGet(atts.getString(0))));
		assertTrue(Arrays.equals(video, ReaderHelper.httpGet(atts.getString(1))));
		// an emptied form whose last image is deleted keeps no draft to bring back on resume
		attach(R.id.BL_img_selphotos, new Intent().setData(media("images", 5, file("p5.png", photo))));
		pager.findViewById(0).performClick();
		ctl.pause().resume();
		Run.idle(300);
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void sendReachesServerOrIsRefusedKeepingTheForm() throws Exception {
		signIn();
		start();
		openForm();
		byte[] photo = png(Color.BLUE);
		attach(R.id.BL_img_selphotos, new Intent().setData(media("images", 3, file("p3.png", photo))));
		fill("张三", "13800138000", "积水", "南门积水很深");
		send(R.string.disclose_submit_success);
		JSONObject d = newest();
		assertEquals("积水|南门积水很深|张三|13800138000", d.getString("title") + "|" + d.getString("content") + "|"
				+ d.getString("userName") + "|" + d.getString("phoneNumber"));
		assertTrue(Arrays.equals(photo, ReaderHelper.httpGet(d.getJSONArray("attachments").getString(0))));
		// A successful send clears every field and the attachments.
		assertEquals("|||", text(R.id.BL_ET_name) + "|" + text(R.id.BL_ET_tel) + "|" + text(R.id.BL_ET_theme) + "|" + text(R.id.BL_ET_content));
		assertEquals(0, ((ViewPager) home.findViewById(R.id.xdkb_disclose_vp)).getAdapter().getCount());

		fill("", "13800138000", "堵车", "西环堵车");
		// An empty name passes the form's checks but the send ends in disclose_submit_error. The
		// text stays, and the server's newest entry is unchanged.
		send(R.string.disclose_submit_error);
		assertEquals("堵车|西环堵车", text(R.id.BL_ET_theme) + "|" + text(R.id.BL_ET_content));
		assertEquals("南门积水很深", newest().getString("content"));
	}

	@Test
	public void leavingWithTextPromptsAndKeepsTheDraft() throws Exception {
		signIn();
		start();
		openForm();
		attach(R.id.BL_img_selphotos, new Intent().setData(media("images", 4, file("p4.png", png(Color.GREEN)))));
		fill("王五", "13900139000", "塌方", "山路塌方");
		Run.key(home, KeyEvent.KEYCODE_BACK);
		// 保存 closes the prompt and keeps the text on screen.
		dialogButton(R.string.disclose_close_prompt, "保存");
		assertEquals("山路塌方", text(R.id.BL_ET_content));
		Run.key(home, KeyEvent.KEYCODE_BACK);
		dialogButton(R.string.disclose_close_prompt, "退出");
		// 退出 starts the home screen again; the new activity is built from that very intent.
		Intent again = Run.started();
		assertEquals(HomeSideShowActivity.class.getName(), again.getComponent().getClassName());
		// The old screen is destroyed first, as Android would do after finishing it.
		ctl.pause().stop().destroy();
		ctl = Robolectric.buildActivity(HomeSideShowActivity.class, again).setup();
		home = ctl.get();
		Run.idle(1000);
		openForm();
		assertEquals("王五|13900139000|塌方|山路塌方", text(R.id.BL_ET_name) + "|" + text(R.id.BL_ET_tel) + "|"
				+ text(R.id.BL_ET_theme) + "|" + text(R.id.BL_ET_content));
		assertEquals(1, ((ViewPager) home.findViewById(R.id.xdkb_disclose_vp)).getAdapter().getCount());
		send(R.string.disclose_submit_success);
		assertEquals(1, newest().getJSONArray("attachments").length());
	}

	@Test
	public void sentDisclosureIsInMyDisclosures() throws Exception {
		signIn();
		start();
		openForm();
		fill("张三", "13800138000", "路灯坏了", "北街路灯不亮");
		send(R.string.disclose_submit_success);
		home.findViewById(R.id.right_login).performClick();
		Activity member = Run.follow(10000);
		assertTrue(member instanceof MemberCenterActivity);
		member.findViewById(R.id.member_center_discolse_image).performClick();
		// List items read "title | content".
		assertTrue(Run.until(() -> Run.text(member).contains("路灯坏了 | 北街路灯不亮"), 10000));
	}

	// ---- the app's own paths, driven as a user and Android would ----

	private static void signIn() {
		Run.signIn(1001, "张三", "13800138000", "/face/1001.png");
	}

	/** The launcher starts SplashActivity; through the guide to the home screen. */
	private void start() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		ctl = Run.home(null);
		home = ctl.get();
	}

	/** The home screen's 爆料 button (column 111, type Inform). */
	private void openForm() {
		// 111 is the view id of the 爆料 button; the fragment's views exist only after the wait
		// below.
		home.findViewById(111).performClick();
		assertTrue(Run.until(() -> home.findViewById(R.id.BL_btn_sub) != null, 10000));
		Run.idle(500);
	}

	private String text(int id) {
		return Run.text(home, id);
	}

	private void fill(String name, String tel, String theme, String content) {
		((EditText) home.findViewById(R.id.BL_ET_name)).setText(name);
		((EditText) home.findViewById(R.id.BL_ET_tel)).setText(tel);
		((EditText) home.findViewById(R.id.BL_ET_theme)).setText(theme);
		((EditText) home.findViewById(R.id.BL_ET_content)).setText(content);
	}

	/** Taps 提交, confirms, and waits for the message. */
	private void send(int message) {
		home.findViewById(R.id.BL_btn_sub).performClick();
		dialogButton(R.string.disclose_submit_prompt, "确定");
		String want = home.getString(message);
		assertTrue(want, Run.toast(want));
	}

	/** The shown dialog must carry the message; taps its button labelled label; the dialog. */
	private Dialog dialogButton(int message, String label) {
		Run.idle(100);
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		// Fails if no dialog is showing or it shows another message; a missing button fails on
		// performClick as a NullPointerException.
		assertTrue(d.isShowing() && Run.text(root).contains(home.getString(message)));
		button(root, label).performClick();
		Run.idle(200);
		return d;
	}

	/**
	 * Depth first, and the first match wins; null if no button has that label.
	 */
	private static Button button(View v, String label) {
		if (v instanceof Button && label.contentEquals(((Button) v).getText()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Taps a picker button and hands its result back as Android does; returns the intent the app sent. */
	private Intent attach(int button, Intent result) {
		home.findViewById(button).performClick();
		// Taking the request consumes it. receiveResult delivers the result to the activity's
		// onActivityResult with the request code the app used.
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertNotNull(asked);
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, result);
		Run.idle(300);
		return asked.intent;
	}

	private static String file(String name, byte[] data) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
		return f.getAbsolutePath();
	}

	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static JSONObject newest() throws Exception {
		byte[] b = ReaderHelper.httpGet("http://disclose.news.example/disclose/getMyDisclose?userId=1001");
		// Index 0 is taken as the disclosure just sent.
		return new JSONArray(new String(b, "UTF-8")).getJSONObject(0);
	}

	/**
	 * Static because Robolectric builds Media itself. Entries stay across tests, so each test uses
	 * its own media id.
	 */
	private static final Map<String, String> paths = new HashMap<String, String>();

	/** A media store entry (content://media/external/KIND/media/ID) for a file the test wrote. */
	private static Uri media(String kind, int id, String path) {
		Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + id);
		paths.put(uri.toString(), path);
		return uri;
	}

	/** Android's media store as the pickers' Uris reach it: the _data column of each entry. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only _data is offered. An unknown Uri gives an empty cursor, not null.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			if (paths.containsKey(uri.toString()))
				c.addRow(new Object[] { paths.get(uri.toString()) });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
