/*
 * Acts as a home screen with a row of column tabs built from readApp.columns and one container
 * below that shows the chosen column. Each tab tap, the first column at start-up and
 * SideLocalServiceFragment all go through showColumn. showColumn maps the column type to an
 * activity name from the toolbar XML, then to a matching fragment, and passes the column ID, name
 * and myMoveView as arguments. When started with isTuiS set, it also opens the pushed article
 * described by HomeSideShowActivity's static fields.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.XmlParseUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.store.SideStoreFragment;
import com.galrovel.xiandai.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 另一种首页（GlobalLabel.GetSplashNextActivity()==1）：顶部栏目标签，下面显示所选栏目
 */
public class SideShowActivity extends FragmentActivity {
	private String TAG = "SideShowActivity";

	private ReaderApplication readApp;
	private LinearLayout tabsView;
	private TextView titleView;
	/**
	 * One HomeSideShowView per activity, handed to every fragment through the arguments.
	 */
	private HomeSideShowView myMoveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.side_show_activity);
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		myMoveView = new HomeSideShowView(this);
		titleView = (TextView) findViewById(R.id.s2_title_text);
		titleView.setText(R.string.app_name);
		findViewById(R.id.s2_title_back).setVisibility(View.GONE);
		tabsView = (LinearLayout) findViewById(R.id.side_show_tabs);

		final ArrayList<Column> columns = readApp.columns;
		// With no columns there are no tabs and nothing is shown except the toast.
		if (columns == null || columns.size() == 0) {
			Toast.makeText(this, "服务器忙", Toast.LENGTH_SHORT).show();
		} else {
			for (int i = 0; i < columns.size(); i++) {
				final Column column = columns.get(i);
				TextView tab = new TextView(this);
				tab.setText(column.getColumnName());
				tab.setGravity(Gravity.CENTER);
				tab.setPadding(24, 0, 24, 0);
				// The tag holds the column ID as an Integer, which showColumn compares to colour
				// the selected tab.
				tab.setTag(column.getColumnID());
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showColumn(typeOf(column.getColumnID()), column.getColumnID(), column.getColumnName());
					}
				});
				tabsView.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			Column first = columns.get(0);
			// Showing the first column at start-up also marks its tab as selected.
			showColumn(typeOf(first.getColumnID()), first.getColumnID(), first.getColumnName());
		}

		Bundle extras = getIntent().getExtras();
		// The pushed article is opened after the first column is set up, as a new activity on top.
		if (extras != null && extras.getBoolean("isTuiS")) {
			openPushedArticle();
		}
	}

	private String typeOf(int columnId) {
		String type = PListTypeXmlParser.GetValueById("" + columnId, "ColumnType", this, readApp.map_map_Id_Url);
		// A missing or empty configured type falls back to "News".
		return type == null || type.length() == 0 ? "News" : type;
	}

	/**
	 * 推送的稿件：与首页一样，地址中'='之后是稿件ID
	 */
	private void openPushedArticle() {
		String url = HomeSideShowActivity.tuiSURL;
		if (url == null || url.equals("")) {
			return;
		}
		Bundle bundle = new Bundle();
		// The article ID is everything after the first '=', e.g. "...?id=4521" gives "4521". A URL
		// with no '=' gives indexOf -1, so substring(0) passes the whole URL.
		bundle.putString("fileId", url.substring(url.indexOf("=") + 1));
		bundle.putString("imageUrl", "");
		bundle.putString("columnId", "" + readApp.thisColumnID);
		bundle.putInt("totalCounter", 1);
		bundle.putInt("currentID", 0);
		bundle.putInt("thisParentColumnId", 0);
		bundle.putString("thisParentColumnName", "");
		bundle.putString("theTitle", HomeSideShowActivity.title);
		bundle.putString("theAbstract", HomeSideShowActivity.title);
		bundle.putString("theShareUrl", "");
		bundle.putString("theContentUrl", url);
		bundle.putBoolean("isCollect", false);
		bundle.putBoolean("isTuiS", true);
		Intent intent = new Intent(this, NewsContentViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * listtool_bar_server_base.xml中栏目类型对应的界面名，没有时为null
	 */
	public static String activityOfType(Context context, String type) {
		// The XML is parsed again on every call. The first item whose name equals the type wins,
		// and a null type always gives null.
		ArrayList<HashMap<String, String>> items = XmlParseUtils.getList(context, R.xml.listtool_bar_server_base, "item");
		for (HashMap<String, String> item : items) {
			if (type != null && type.equals(item.get("name"))) {
				return item.get("activity");
			}
		}
		return null;
	}

	/**
	 * 按栏目类型把栏目显示在容器中
	 */
	public void showColumn(String type, int columnId, String name) {
		String activityName = activityOfType(this, type);
		Log.i(TAG, "showColumn===" + type + "," + columnId + "," + name + "," + activityName);
		if (activityName == null) {
			Toast.makeText(this, "服务器数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the simple class name is matched, e.g. "a.b.NewsListActivity" gives
		// "NewsListActivity"; a name without a dot is used whole.
		String simpleName = activityName.substring(activityName.lastIndexOf(".") + 1);
		Bundle args = new Bundle();
		args.putInt("thisAttID", columnId);
		args.putString("theParentColumnName", name);
		args.putParcelable("myMoveView", myMoveView);
		Fragment fragment;
		// Each known name maps to one fragment; an unknown name shows a toast and leaves the
		// current column and title as they were.
		if (simpleName.equals("NewsListActivity")) {
			fragment = new SideNewsFragment();
		} else if (simpleName.equals("ImageGridActivity")) {
			fragment = new SideImageFragment();
		} else if (simpleName.equals("LocalServiceActivity")) {
			// Only the local-service fragment gets the type, and only the web fragment gets a URL
			// looked up from the column config.
			args.putString("activitytype", type);
			fragment = new SideLocalServiceFragment();
		} else if (simpleName.equals("OutWebViewActivity")) {
			args.putString("url", PListTypeXmlParser.GetValueById("" + columnId, "ColumnValue", this, readApp.map_map_Id_Url));
			fragment = new SideOutWebViewFragment();
		} else if (simpleName.equals("CoverFlowActivity")) {
			fragment = new SideCoverFlowFragment();
		} else if (simpleName.equals("CoverFlowNewActivity")) {
			fragment = new SideCoverFlowNewFragment();
		} else if (simpleName.equals("FoodDrinkPlayView")) {
			fragment = new SideStoreFragment();
		} else if (simpleName.equals("VotePage")) {
			fragment = new SideBallotFragment();
		} else if (simpleName.equals("TwoCodesPage")) {
			// The scanner is a separate activity, so the tabs, title and container stay unchanged.
			startActivity(new Intent(this, CaptureActivity.class));
			return;
		} else {
			Toast.makeText(this, "服务器数据错误", Toast.LENGTH_SHORT).show();
			return;
		}
		fragment.setArguments(args);
		titleView.setText(name);
		for (int i = 0; i < tabsView.getChildCount(); i++) {
			View tab = tabsView.getChildAt(i);
			// Integer.valueOf boxes the ID so that equals can match it against the Integer tag;
			// any other tab is drawn unselected.
			boolean selected = Integer.valueOf(columnId).equals(tab.getTag());
			((TextView) tab).setTextColor(getResources().getColor(selected ? R.color.s2_tab_selected : R.color.s2_text));
		}
		// replace drops whichever fragment was shown and tags the new one with the column ID.
		// commitAllowingStateLoss lets this run even after the state was saved, but then the
		// change may not be restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.side_show_container, fragment, "" + columnId)
				.commitAllowingStateLoss();
	}
}
