/*
 * Builds the settings screen. The update row shows the shared hasUpdate flag; a tap asks the
 * update service, and the answer is handled on the UI thread. The three font buttons map to sizes
 * taken from the listed screen width nearest the device, and the choice is stored in the readerMsg
 * preferences. After confirmation, clearing the cache runs on a worker thread and ends with a
 * toast through clearHandler.
 */
package com.galrovel.xiandai.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.DialogUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.thread.CacheDeleteThread;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置：检查更新（hasUpdate由自动更新的结果设置）、正文字号、清除缓存、关于
 */
public class SettingActivity extends BaseActivity {
	/** 是否有新版本，首页启动时的自动更新检查和这里的检查更新都会设置 */
	public static boolean hasUpdate = false;

	/**
	 * Rows of FONT_SIZE_IDS line up with these widths. Each row's three entries line up with
	 * FONT_BUTTONS: small, default, large.
	 */
	private static final int[] SCREEN_WIDTHS = { 1080, 720, 480, 320 };
	private static final int[][] FONT_SIZE_IDS = {
			{ R.string.XHMinFontSize, R.string.XHDefaultFontSize, R.string.XHMaxFontSize },
			{ R.string.HMinFontSize, R.string.HDefaultFontSize, R.string.HMaxFontSize },
			{ R.string.MMinFontSize, R.string.MDefaultFontSize, R.string.MMaxFontSize },
			{ R.string.LMinFontSize, R.string.LDefaultFontSize, R.string.LMaxFontSize } };
	private static final int[] FONT_BUTTONS = { R.id.setting_font_small,
			R.id.setting_font_middle, R.id.setting_font_large };

	private TextView updateState;
	private int[] fontSizes;

	/**
	 * Shows the done toast for any message delivered to it and ignores the message's contents.
	 */
	private Handler clearHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), R.string.setting_clear_done, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view);
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);

		((TextView) findViewById(R.id.s1_title_text)).setText(R.string.setting_title);
		findViewById(R.id.s1_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		updateState = (TextView) findViewById(R.id.setting_update_state);
		showUpdateState();
		findViewById(R.id.setting_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});

		initFontSize();

		findViewById(R.id.setting_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dialogBuilder(instance, "提示", getString(R.string.setting_clear_ask),
						new DialogUtils.DialogCallBack() {
							@Override
							public void callBack() {
								new Thread(new CacheDeleteThread(instance, ReaderApplication.appID,
										clearHandler)).start();
							}
						});
			}
		});

		// Stays empty when the package lookup fails, so the row then shows only the app name.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.setting_version)).setText(
				getString(R.string.app_name) + " " + (version == null ? "" : version));
	}

	private void showUpdateState() {
		updateState.setText(hasUpdate ? R.string.setting_has_update : R.string.setting_no_update);
	}

	private void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
				// Moved to the UI thread because it updates views and shows a dialog or toast.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Status 0 is treated as an update found and 1 as none. Any other status
						// leaves hasUpdate as it was but still refreshes the label.
						if (updateStatus == 0) {
							hasUpdate = true;
							UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
						} else if (updateStatus == 1) {
							hasUpdate = false;
							Toast.makeText(mContext, R.string.setting_no_update, Toast.LENGTH_SHORT).show();
						}
						showUpdateState();
					}
				});
			}
		});
		UmengUpdateAgent.update(this);
	}

	/**
	 * 字号的小/中/大对应正文页按屏幕宽度取的最小、默认、最大字号，保存在readerMsg的contentViewFontSize中
	 */
	private void initFontSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int bucket = 0;
		// Picks the listed width nearest the screen, and a tie keeps the earlier, wider entry. For
		// 800 px the distances 280, 80, 320 and 480 choose 720. For 600 px, 720 and 480 tie at
		// 120, so 720 stays.
		for (int i = 1; i < SCREEN_WIDTHS.length; i++) {
			if (Math.abs(dm.widthPixels - SCREEN_WIDTHS[i]) < Math.abs(dm.widthPixels - SCREEN_WIDTHS[bucket])) {
				bucket = i;
			}
		}
		fontSizes = new int[3];
		for (int i = 0; i < 3; i++) {
			fontSizes[i] = Integer.parseInt(getString(FONT_SIZE_IDS[bucket][i]));
		}
		// With nothing saved, the default size is used, which selects the middle button.
		int size = readerMsg.getInt("contentViewFontSize", fontSizes[1]);
		RadioGroup group = (RadioGroup) findViewById(R.id.setting_font_group);
		// A saved size at or below the smallest selects small, and one at or above the largest
		// selects large. Anything in between, not only the default, selects middle.
		int checked = 1;
		if (size <= fontSizes[0]) {
			checked = 0;
		} else if (size >= fontSizes[2]) {
			checked = 2;
		}
		group.check(FONT_BUTTONS[checked]);
		// Attached after check so the initial selection writes nothing. Each later choice stores
		// the matching size at once with commit.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < FONT_BUTTONS.length; i++) {
					if (FONT_BUTTONS[i] == checkedId) {
						readerMsg.edit().putInt("contentViewFontSize", fontSizes[i]).commit();
					}
				}
			}
		});
	}
}
