/*
 * Builds the unfinished-tasks tab. It copies each task whose done flag is not 1 out of the daily
 * page's task list, taking that list from the task fragment's daily page or from a daily page
 * passed in directly, and shows the copies in a list with one button per row. initData must run
 * before initView, because initView uses unfinishedCount to decide whether the all-completed
 * layout shows. changeView then binds the adapter and sets the layouts by the size of the copied
 * list. reload repeats initData and changeView on the same inflated tree.
 */
package com.galrovel.xiandai.secondissue.Pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.firstissue.HomeMainView;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;
import com.galrovel.xiandai.secondissue.TreasureActivity;
import com.galrovel.xiandai.secondissue.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.List;

//未完成任务界面
public class UnFinishPage extends BasePage {

	/**
	 * Unfinished tasks copied out of the daily list; each initData call replaces it with a fresh
	 * list, and changeView hands the current one to a new adapter.
	 */
	private List<MyTask> newList;
	private ListView listView;
	private View mView;
	private View allCompleted; // 所以任务已完成的控件
	private View noCompleted; // 有未完成任务的控件
	private View listLayout; // 包裹listview的布局
	private String activityName;
	/**
	 * The constructors and initView read this to choose between the list and the all-completed
	 * layout; nothing in this class sets it back to zero.
	 */
	private int unfinishedCount = 0;

	private Activity activity; // 界面来自activity
	private EverydayPage everyDay;
	/**
	 * The two constructors that take a side-show view or a daily page set this to true, and the
	 * task-fragment constructor leaves it false. Click handlers use it to choose between starting
	 * activities and switching the side-show main view.
	 */
	private boolean isFromActivity = false;

	private TaskFragment taskFragment;
	private HomeSideShowView myMoveView;
	private ReaderApplication readApp = null;

	/**
	 * The context must be an Activity whose application is a ReaderApplication, or the casts
	 * throw. Data is built before the view because initView reads unfinishedCount.
	 */
	public UnFinishPage(Context context, HomeSideShowView myMoveView) {
		super(context);
		activity = (Activity) context;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		this.myMoveView = myMoveView;
		isFromActivity = true;
		initData();
		initView();
		// changeView runs only when something is unfinished; otherwise initView has already shown
		// the all-completed layout.
		if (unfinishedCount > 0) {
			changeView();
		}
	}

	/**
	 * Same sequence as the side-show constructor, but the tasks come from the given daily page.
	 */
	public UnFinishPage(Context context, EverydayPage everyDay) {
		super(context);
		activity = (Activity) context;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		isFromActivity = true;
		this.everyDay = everyDay;
		initData();
		initView();
		if (unfinishedCount > 0) {
			changeView();
		}
	}

	/**
	 * Leaves isFromActivity false, so clicks switch the side-show main view instead of starting
	 * activities. The fragment's getEverydayPage must already return a page, because initData
	 * reads its list at once.
	 */
	public UnFinishPage(Context context, TaskFragment taskFragment) {
		super(context);
		this.taskFragment = taskFragment;
		activity = (Activity) context;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		initData();
		initView();
		if (unfinishedCount > 0) {
			changeView();
		}
	}

	/**
	 * Only stores the page; its list is read at the next initData, which reload triggers.
	 */
	public void setEveryDayPage(EverydayPage everyDay) {
		this.everyDay = everyDay;
	}

	/**
	 * 从EverydayPage页面获取数据
	 */
	private void initData() {
		// With neither taskFragment nor everyDay set (the side-show constructor), the list stays
		// empty until setEveryDayPage and reload give it one.
		List<MyTask> list = new ArrayList<MyTask>();
		// A daily page reached through the fragment takes precedence over one given directly.
		if (taskFragment != null) {
			list = taskFragment.getEverydayPage().getList();
		} else if (everyDay != null) {
			list = everyDay.getList();
		}
		newList = new ArrayList<MyTask>();
		for (MyTask myTask : list) {
			// Example: daily tasks with done values 1, 0 and 2 put the second and third into
			// newList and raise unfinishedCount by 2.
			if (myTask.done != 1) {
				unfinishedCount++;
				newList.add(myTask);
			}
		}

	}

	/**
	 * 改变view,如果有未完成任务,把listview设置给未完成的adapter
	 */
	private void changeView() {
		// listView and listLayout refer to the same lv_task view, so the visibility set below
		// applies to the list itself.
		listView = (ListView) mView.findViewById(R.id.lv_task);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A new adapter is made on each call and binds the newList that initData just built.
		listView.setAdapter(new UnCompletedAdapter(context, newList, this));
		// 如果未完成任务的list为空,说明所以任务已完成
		if (newList.size() == 0) {
			listLayout.setVisibility(View.GONE);
			allCompleted.setVisibility(View.VISIBLE);
			noCompleted.setVisibility(View.GONE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			allCompleted.setVisibility(View.GONE);
			noCompleted.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化布局文件,更改控件显示
	 */
	public View initView() {
		// Inflates the same layout the daily fragment uses, as a fresh tree on each call, and
		// publishes it through the inherited view field as well.
		mView = View.inflate(context, R.layout.fragment_everyday, null);
		// 所有任务已完成
		allCompleted = mView.findViewById(R.id.all_completed_layout);
		// 还有任务未完成
		noCompleted = mView.findViewById(R.id.no_completed_layout);
		// 有未完成任务列表
		listLayout = mView.findViewById(R.id.lv_task);
		view = mView;
		// The treasure-library listener is attached on every build, so the all-completed layout
		// that a later reload shows links to the library too.
		final View toTreasureLib = view
				.findViewById(R.id.tv_to_treasure_lib);
		// With a count of zero no adapter is bound yet, so the all-completed layout is shown
		// straight away.
		if (unfinishedCount <= 0) {
			allCompleted.setVisibility(View.VISIBLE);

			noCompleted.setVisibility(View.GONE);
		}
		toTreasureLib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFromActivity) {
					activity.startActivity(new Intent(activity,
							TreasureActivity.class));
				} else {
					// This branch casts the context, so it needs a HomeSideShowActivity.
					HomeSideShowView homeview = getSideShowView();
					HomeMainView main_show_view = homeview.getMainView();
					main_show_view.setHomeTitle("百宝库");
					main_show_view.setActivitytype("BbkPageView");
					main_show_view.setCurrentIndex(3);
					activityName = "com.founder.jilinzaixian.firstissue.BbkPageView";
					main_show_view.showHomeView(activityName, 23744, "百宝库");
				}
			}
		});

		return view;
	}

	/**
	 * Works only when the page was built with a HomeSideShowActivity as its context, because of
	 * the cast.
	 */
	public HomeSideShowView getSideShowView() {
		return ((HomeSideShowActivity) context).getSideShowView();
	}

	/**
	 * 未完成任务的adapter
	 */
	class UnCompletedAdapter extends BaseAdapter {
		private List<MyTask> list;
		private Context context;

		/**
		 * Login state is read once, when the adapter is built; changeView makes a new adapter each
		 * time, so a reload picks up a login made since.
		 */
		private boolean isLogin;
		private UnFinishPage unFinish;

		public UnCompletedAdapter(Context context, List<MyTask> list,
				UnFinishPage unFinish) {

			this.context = context;
			this.list = list;
			this.unFinish = unFinish;
			isLogin = context.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE)
					.getBoolean("islogin", false);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String title = list.get(position).action;
			String des = list.get(position).des;
			int gold = list.get(position).gold;
			final int done = list.get(position).done;
			// Position of this task in the full daily list, found with indexOf. It is -1 when the
			// task is not found, and -1 matches no case below.
			final int itemPosition = (taskFragment != null ? taskFragment
					.getEverydayPage() : everyDay).getList().indexOf(list.get(position));
			View view = View.inflate(context, R.layout.task_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.tv_item1);
			viewHolder.des = (TextView) view
					.findViewById(R.id.tv_item2_right);
			viewHolder.gold = (TextView) view
					.findViewById(R.id.tv_item3_middle);

			viewHolder.unFinished = (TextView) view
					.findViewById(R.id.tv_task_item);
			view.setTag(viewHolder);
			viewHolder.title.setText(title);
			viewHolder.des.setText(des);
			viewHolder.gold.setText(gold + "");
			viewHolder.unFinished.setText("去完成");
			// 如果任务已完成,改变背景和文字
			if (done == 1) {
				viewHolder.unFinished
						.setBackgroundResource(R.drawable.comment_bottom_bg);
				viewHolder.unFinished.setText("已完成");
				viewHolder.unFinished.setClickable(false);
			}
			if (viewHolder.unFinished.isClickable()) {
				viewHolder.unFinished.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 如果任务没有完成,而且用户已经登陆
						if (done != 1 && isLogin) {
							if (isFromActivity == false) {
								HomeSideShowView homeview = unFinish
										.getSideShowView();
								HomeMainView main_show_view = homeview
										.getMainView();
								// Routing goes by the task's position in the daily list, as on
								// the daily tab: 1 to 4 go to news and 5 to events.
								switch (itemPosition) {
								// 去阅读
								case 1:
								case 2:
								case 3:
								case 4:
									main_show_view.setHomeTitle("新闻资讯");
									main_show_view
											.setActivitytype("NewsListActivity");
									main_show_view.setCurrentIndex(0);
									activityName = "com.founder.jilinzaixian.firstissue.NewsListActivity";
									main_show_view.showHomeView(activityName,
											15807, "新闻资讯");
									// Left-menu items 0 and 4 are restyled only while on screen;
									// getChildAt counts from the first visible row.
									ListView leftListView = (ListView) homeview
											.getLeftView().getView()
											.findViewById(R.id.left_item_list);
									View item_view1 = leftListView.getChildAt(0 - leftListView.getFirstVisiblePosition());
									View item_view2 = leftListView.getChildAt(4 - leftListView.getFirstVisiblePosition());
									if (item_view1 != null) {
										LinearLayout layout1 = (LinearLayout) item_view1
												.findViewById(R.id.left_item_ll);
										layout1.setBackgroundResource(R.drawable.left_selected);
									}
									if (item_view2 != null) {
										LinearLayout layout2 = (LinearLayout) item_view2
												.findViewById(R.id.left_item_ll);
										layout2.setBackgroundResource(R.drawable.left_selected_trans);
									}
									break;
								case 5:
									main_show_view.setHomeTitle("活动");
									main_show_view
											.setActivitytype("NewsListActivity");
									main_show_view.setCurrentIndex(6);
									activityName = "com.founder.jilinzaixian.firstissue.NewsListActivity";
									main_show_view.showHomeView(activityName,
											23746, "活动");
									break;
								default:
									break;
								}
							} else {
								// Inside an activity, positions 1 to 4 reopen the side-show home
								// and close this activity; any other position does nothing.
								Intent intent = new Intent();
								switch (itemPosition) {
								// 去阅读
								case 1:
								case 2:
								case 3:
								case 4:
									intent.setClass(context,
											HomeSideShowActivity.class);
									activity.startActivity(intent);
									activity.finish();
									break;
								default:
									break;
								}
							}
						} else {
							// 用户没有登陆跳转到登陆页面
							if (!isLogin) {
								context.startActivity(new Intent(
										context,
										XDKBLoginActivity.class));
							}
						}
					}
				});
			}
			return view;
		}
	}

	/**
	 * Holds a row's text views after lookup; it is stored as the row's tag.
	 */
	class ViewHolder {
		public TextView title;
		public TextView des;
		public TextView gold;
		public TextView unFinished;
		public TextView done;
	}

	/**
	 * 页面重载
	 */
	@Override
	public void reload() {
		// Rereads the daily list, including any page given through setEveryDayPage, and rebinds
		// the adapter on the existing view tree.
		initData();
		changeView();
		// initData appends to the existing unfinishedCount, so a reload never shows the all-completed
		// state again.
		mView.invalidate();
	}
}
