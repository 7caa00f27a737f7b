/*
 * Supplies the disclosure-server endpoint, a file cache and row binding to MyListFragment. Each
 * successful fetch is written to a JSON file and read back on the next view creation. The
 * disclosure server address is looked up lazily from the global config when the application has
 * none yet. The static updateData method reloads the instance on screen.
 */
package com.galrovel.xiandai.firstissue;

import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.bean.Config;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.ReaderHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 我的爆料：登录用户提交过的爆料（爆料服务器），保存在FounderReader/MyDiscloseData（退出登录时删除）
 */
public class MyDiscloseFragment extends MyListFragment {
	private static final String FOLDER = "FounderReader" + File.separator + "MyDiscloseData";
	private static final String FILE = "myDisclose.json";

	public MyDiscloseFragment() {
		TAG = "MyDiscloseFragment";
	}

	public void setFragmentManager(FragmentManager fm) {
	}

	/**
	 * 会员中心回到前台时刷新
	 */
	public static void updateData() {
		// Returns null when no disclosure list is added, so nothing reloads then.
		MyListFragment instance = shown(MyDiscloseFragment.class);
		if (instance != null) {
			instance.loadData();
		}
	}

	@Override
	protected String listUrl(String userId) {
		// The address is resolved once and written back to readApp, so later calls skip the config
		// lookup.
		String server = readApp.disclosureServer;
		if (StringUtils.isBlank(server)) {
			Config config = ReaderHelper.getGlobalInterface(activity, FileUtils.getStorePlace());
			// If the config is unavailable the server stays blank, and join yields
			// "/getMyDisclose?userId=..." with no host.
			if (config != null) {
				server = readApp.disclosureServer = config.getDisclosureInterface();
			}
		}
		return join(server, "getMyDisclose?userId=" + userId);
	}

	@Override
	protected String cachedJson() {
		// A missing file gives null, which the base class treats as nothing to show.
		File file = FileUtils.getFile(activity, FOLDER, FILE, FileUtils.getStorePlace());
		return file.exists() ? FileUtils.readJS(file) : null;
	}

	@Override
	protected void onFetched(String json) {
		// Runs on the loader's background thread, and only for responses that start with "[".
		FileUtils.writeFile(activity, FOLDER, FILE, json.getBytes(), FileUtils.getStorePlace());
	}

	@Override
	protected int emptyText() {
		return R.string.my_disclose_empty;
	}

	@Override
	protected void bindRow(HashMap<String, String> map, TextView title, TextView content, TextView time) {
		title.setText(MapUtils.getString(map, "title"));
		content.setText(MapUtils.getString(map, "content"));
		// Rows show only the creation time, unlike the start-to-end range of the activity list.
		time.setText(MapUtils.getString(map, "createTime"));
	}
}
