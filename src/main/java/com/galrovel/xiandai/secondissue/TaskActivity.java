/*
 * Shows three task pages (everyday, completed, uncompleted) in a ViewPager, with three header
 * TextViews acting as tabs. The header list and the page list share the same index order. Tapping
 * header i jumps to page i, and selecting a page recolours the headers and reloads that page. The
 * adapter serves each page's plain View rather than fragments.
 */
package com.galrovel.xiandai.secondissue;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.secondissue.Pages.BasePage;
import com.galrovel.xiandai.secondissue.Pages.CompletedPage;
import com.galrovel.xiandai.secondissue.Pages.EverydayPage;
import com.galrovel.xiandai.secondissue.Pages.UnFinishPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskActivity extends FragmentActivity
{
    /**
     * Must stay in the same order as the page list, because onPageSelected matches headers and
     * pages by index.
     */
    private List<TextView> tvList;
    private TextView tv_everyday;
    private TextView tv_completed;
    private TextView tv_uncompleted;
    private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		// The pages in tab order; the completed and uncompleted pages read the everyday page's
		// list, so it is made first.
		final List<BasePage> list = new ArrayList<BasePage>();
		// The cast picks the EverydayPage constructor that takes a HomeSideShowView, passing none.
		EverydayPage everydayPage = new EverydayPage(this, (HomeSideShowView) null);
		Collections.addAll(list, everydayPage, new CompletedPage(this, everydayPage), new UnFinishPage(this, everydayPage));

		tv_everyday = (TextView) this.findViewById(R.id.tv_everyday);
		tv_completed = (TextView) this.findViewById(R.id.tv_completed);
		tv_uncompleted = (TextView) this.findViewById(R.id.tv_uncompleted);
		
		tvList = new ArrayList<TextView>();
		Collections.addAll(tvList, tv_everyday, tv_completed, tv_uncompleted);

		// ViewPager--adapter
		viewPager = (ViewPager) this.findViewById(R.id.vp_replace_content);
		ViewPagerAdapter adapter = new ViewPagerAdapter(list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Highlights only the header matching the page and resets the rest, so one tab
				// always looks selected; the selected page is reloaded with the current tasks.
				for (int i = 0 ; i < tvList.size() ; i ++)
				{
					if (i == position){
						tvList.get(i).setTextColor(Color.WHITE);
						tvList.get(i).setBackgroundResource(R.drawable.task_top_item);
						list.get(i).reload();
					}else {
						tvList.get(i).setTextColor(Color.BLACK);
						tvList.get(i).setBackgroundResource(R.color.white);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		tv_everyday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Index 0 is the everyday page; false jumps without the slide animation.
				viewPager.setCurrentItem(0, false);
			}
		});
		tv_uncompleted.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Index 2 is the uncompleted page, matching its place in both lists.
				viewPager.setCurrentItem(2, false);
			}
		});
		tv_completed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Index 1 is the completed page.
				viewPager.setCurrentItem(1, false);
			}
		});
	}

	/**
	 * Pages are plain views, so each view serves as its own key object.
	 */
	class ViewPagerAdapter extends PagerAdapter
	{
		private List<BasePage> list;

		public ViewPagerAdapter(List<BasePage> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			// Always 3 here, one per header.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}

		/**
		 * Adds the page's view to the pager and returns the same getView result, which
		 * isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(list.get(position).getView(), 0);
			return list.get(position).getView();
		}

		/**
		 * Only the view is detached; the BasePage stays in the list, so the page can be added
		 * again when the user swipes back.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView(list.get(position).getView());
		}
	}
}
