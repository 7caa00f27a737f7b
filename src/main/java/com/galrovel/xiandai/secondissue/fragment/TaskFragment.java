/*
 * Hosts the task screen: three tabs over a ViewPager holding the daily, completed and unfinished
 * pages, in that order. onActivityCreated finds the tab labels, and onStart builds all three pages
 * anew and attaches them through a pager adapter. The daily page is built first because the
 * unfinished page reads its list through getEverydayPage. Selecting a page recolours the tabs and
 * reloads that page, and tapping a tab jumps to its page without animation. The host's sliding
 * menu is fetched in onCreate and set to margin touch mode whenever a page is instantiated.
 */
package com.galrovel.xiandai.secondissue.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.slidingmenu.SlidingMenu;
import com.galrovel.xiandai.secondissue.Pages.BasePage;
import com.galrovel.xiandai.secondissue.Pages.CompletedPage;
import com.galrovel.xiandai.secondissue.Pages.EverydayPage;
import com.galrovel.xiandai.secondissue.Pages.UnFinishPage;
import com.galrovel.xiandai.sideshow.SideNewsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskFragment extends Fragment {

	private View view;

	// 显示每日任务,未完成任务,已完成任务
	private TextView tv_everyday;
	private TextView tv_uncompleted;
	private TextView tv_completed;
	/**
	 * Tab labels in page order (daily, completed, unfinished), so index i in this list matches
	 * page i in the pager.
	 */
	private List<TextView> tvList;
	// 显示任务的ViewPager
	private ViewPager viewPager;

	// 装载页面的集合
	private List<BasePage> list;
	// 每日任务页面
	private EverydayPage everydayPage;
	// 已完成任务页面
	private CompletedPage completedPage;
	// 未完成任务页面
	private UnFinishPage unFinishPage;

	// 侧边栏
	private SlidingMenu sm;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;

		// getActivity is read in onCreate, so activity and sm are set once per fragment instance;
		// getMySlidingMenu needs activity to be assigned first.
		activity = getActivity();

		SideNewsFragment.isNewsView = false;

		sm = this.getMySlidingMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_task, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化控件
		tv_everyday = (TextView) view.findViewById(R.id.tv_everyday);
		tv_completed = (TextView) view.findViewById(R.id.tv_completed);
		tv_uncompleted = (TextView) view.findViewById(R.id.tv_uncompleted);
		tvList = new ArrayList<TextView>();
		Collections.addAll(tvList, tv_everyday, tv_completed, tv_uncompleted);
		viewPager = (ViewPager) view.findViewById(R.id.vp_replace_content);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The new adapter below puts the pager back on its first page without onPageSelected, so
		// on a return the pager is first moved there itself and the first tab is highlighted.
		viewPager.setCurrentItem(0, false);
		// 把三个页面实例,页面集合,实例化ViewPager的适配器对象
		everydayPage = new EverydayPage(activity, this);
		completedPage = new CompletedPage(activity, this);
		// Must follow everydayPage, because this constructor reads getEverydayPage().getList() at
		// once.
		unFinishPage = new UnFinishPage(activity, this);
		list = new ArrayList<BasePage>();
		list.add(everydayPage);
		list.add(completedPage);
		list.add(unFinishPage);
		ViewPagerAdapter adapter = new ViewPagerAdapter(list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 页面改变,改变上方textview的状态
			@Override
			public void onPageSelected(int position) {
				// Example: selecting position 2 turns the unfinished tab white on task_top_item
				// and reloads the unfinished page, while the other two tabs go black on
				// textview_boder.
				for (int i = 0; i < tvList.size(); i++) {
					if (i == position) {
						tvList.get(i).setTextColor(Color.WHITE);
						tvList.get(i).setBackgroundResource(
								R.drawable.task_top_item);
						// reload runs only for the page being selected, not for the one being
						// left.
						list.get(i).reload();
					} else {
						tvList.get(i).setTextColor(Color.BLACK);
						tvList.get(i)
								.setBackgroundResource(R.drawable.textview_boder);
					}
				}
			}
		});
		tv_everyday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, false);
			}
		});
		tv_uncompleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2, false);
			}
		});
		tv_completed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1, false);
			}
		});
	}

	public EverydayPage getEverydayPage() {
		return everydayPage;
	}

	/**
	 * 将侧边栏返回去
	 * 
	 * @return 侧边栏
	 */
	public SlidingMenu getMySlidingMenu() {
		// Casts the host, so this works only inside HomeSideShowActivity.
		return ((HomeSideShowActivity) activity).getMySlidingMenu();
	}

	// 任务页面的ViewPager适配器
	class ViewPagerAdapter extends PagerAdapter {

		private List<BasePage> list;

		public ViewPagerAdapter(List<BasePage> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by their view objects, which instantiateItem returns as keys.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position).getView(), 0);
			// Set on every page instantiation.
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			// The page's view is added at child index 0 and returned as the key that
			// isViewFromObject compares.
			return list.get(position).getView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position).getView());
		}
	}

}
