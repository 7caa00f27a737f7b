/*
 * Hosts three task pages, daily, completed and unfinished, in a ViewPager with a matching row of
 * tab labels. onCreate sets static flags on HomeSideShowActivity and reads the myMoveView extra.
 * It then calls initView, which finds the views, before loadingData, which builds the pages and
 * sets listeners on those views. Selecting a page highlights its tab and calls that page's reload,
 * and tapping a tab jumps straight to its page. The daily page is kept in a static field and
 * returned by getEverydayPage.
 */
package com.galrovel.xiandai.secondissue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.BaseActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.secondissue.Pages.BasePage;
import com.galrovel.xiandai.secondissue.Pages.CompletedPage;
import com.galrovel.xiandai.secondissue.Pages.EverydayPage;
import com.galrovel.xiandai.secondissue.Pages.UnFinishPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XDKBTaskActivity extends BaseActivity {
	private Activity activity;
	private ViewPager viewPager;
	private List<BasePage> list;
	

	private List<TextView> tvList;
	
	private Context context;
	private View view;
	/**
	 * Static, so it holds the page built by the most recent loadingData call, whichever instance
	 * of this activity made it.
	 */
	private static EverydayPage everydayPage;
	private UnFinishPage unFinishPage;
	private CompletedPage completedPage;
	private ImageView back;
	private HomeSideShowView myMoveView;
	
	private TextView tv_everyday;
	private TextView tv_completed;
	private TextView tv_uncompleted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//上下文
		activity = this;
		this.context = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(activity);
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		setContentView(R.layout.activity_task_activity);
		 myMoveView = getIntent().getParcelableExtra("myMoveView");
		initView();
		loadingData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	private void loadingData(){
		// The completed and unfinished pages both take the daily page as an argument, so it has to
		// be created first.
		everydayPage = new EverydayPage(context, myMoveView);
		completedPage = new CompletedPage(context, everydayPage);
		unFinishPage = new UnFinishPage(context, everydayPage);
		// Index 0 is the daily page, 1 is completed and 2 is unfinished, matching the tvList order
		// from initView; onPageSelected pairs tabs and pages by index, and the tab clicks below
		// use 0, 2 and 1 for that reason.
		list = new ArrayList<BasePage>();
		list.add(everydayPage);
		list.add(completedPage);
		list.add(unFinishPage);
		ViewPagerAdapter adapter = new ViewPagerAdapter(list);
		
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int index) {
				// Only the page that was just selected is reloaded; every other tab is reset to
				// black text and the border background.
				for (int i = 0; i < tvList.size(); i++) {
					if (i == index) {
						tvList.get(i).setTextColor(Color.WHITE);
						tvList.get(i).setBackgroundResource(R.drawable.task_top_item);
						list.get(i).reload();
					} else {
						tvList.get(i).setTextColor(Color.BLACK);
						tvList.get(i).setBackgroundResource(R.drawable.textview_boder);
					}
					
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		//每日
		tv_everyday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// false表示切换时没有滑动的效果，直接切换
				viewPager.setCurrentItem(0, false);
			}
		});
		//未完成
		tv_uncompleted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2,false);
			}
		});
		//已完成
		tv_completed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1,false);
			}
		});
		
	}
	
	
	private void initView() {
		tv_everyday = (TextView)findViewById(R.id.tv_everyday);
		tv_completed = (TextView)findViewById(R.id.tv_completed);
		tv_uncompleted = (TextView)findViewById(R.id.tv_uncompleted);
		tvList = new ArrayList<TextView>();
	    // This order must match the page list in loadingData, because tabs are matched to pages by
	    // index.
	    Collections.addAll(tvList, tv_everyday, tv_completed, tv_uncompleted);  
		viewPager = (ViewPager)findViewById(R.id.vp_replace_content);
		back = (ImageView)findViewById(R.id.task_back);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 /**
	  * Each page supplies one view that is reused. instantiateItem adds that view at child index 0
	  * and returns the view itself as the key, which is why isViewFromObject can compare by
	  * identity.
	  */
	 class ViewPagerAdapter extends PagerAdapter {
			private List<BasePage> list;

			public ViewPagerAdapter(List<BasePage> list) {
				this.list = list;
			}
			/**
			 * getCount 返回页面的个数；instantiateItem 类似于BaseAdapter中的GetView()，
			 * 返回position上的View对象
			 */

			@Override
			public int getCount() {
				return list.size();
			}

			/**
			 * isViewFromObject 判断instantiateItem(ViewGroup, int)
			 * 函数所返回来的Key与一个页面视图是否是同一个对象
			 * 
			 */
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			/**
			 * instantiateItem 将当前的position添加到container中，并返回该对象
			 */
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(list.get(position).getView(),0);
				return list.get(position).getView();
			}

			/**
			 * destroyItem 从container中将position移除
			 */
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(this.list.get(position).getView());
			}

		}

	/**
	 * Returns null until this activity's onCreate has run at least once.
	 */
	public static EverydayPage getEverydayPage(){
		return everydayPage;
	}
}
