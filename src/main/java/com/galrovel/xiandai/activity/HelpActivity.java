/*
 * Shows the first-run guide as swipeable pages, one for each entry of the help_pages string array,
 * with background colours taken from a three-colour cycle. The last page shows a start button, and
 * both that button and the back key call goHome. goHome opens the home screen with the push flag
 * and counter received from the caller, then closes the guide.
 */
package com.galrovel.xiandai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

/**
 * 首次运行的引导页，翻到最后一页点击“立即体验”进入首页
 */
public class HelpActivity extends BaseActivity {
	private static final String TAG = "HelpActivity";
	/**
	 * Colours repeat by position modulo 3, so a fourth page reuses the first colour.
	 */
	private static final int[] PAGE_COLORS = { R.color.s1_help_bg_1,
			R.color.s1_help_bg_2, R.color.s1_help_bg_3 };
	private boolean isTuiS = false;
	private int currentCounter = 0;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_view);
		instance = this;
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the defaults apply: not from a push, and a counter of 0.
			isTuiS = bundle.getBoolean("isTuiS", false);
			currentCounter = bundle.getInt("currentCounter", 0);
		}
		Log.i(TAG, "isTuiS===" + isTuiS + ",currentCounter===" + currentCounter);

		final String[] texts = getResources().getStringArray(R.array.help_pages);
		pager = (ViewPager) findViewById(R.id.help_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return texts.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = LayoutInflater.from(mContext).inflate(R.layout.help_page, container, false);
				// Position 4 takes PAGE_COLORS[1], since 4 % 3 is 1.
				page.setBackgroundResource(PAGE_COLORS[position % PAGE_COLORS.length]);
				((TextView) page.findViewById(R.id.help_page_text)).setText(texts[position]);
				// Only the last page gets the visible start button; with five texts, that is
				// position 4.
				if (position == texts.length - 1) {
					Button start = (Button) page.findViewById(R.id.help_start);
					start.setVisibility(View.VISIBLE);
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome();
						}
					});
				}
				// The page is added to the container and returned as its key, which
				// isViewFromObject compares by identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 进入首页，带上启动页传来的推送标记和头条数
	 */
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(this, HomeSideShowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isTuiS", isTuiS);
		bundle.putInt("currentCounter", currentCounter);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing back from home does not
		// return here.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the remaining pages and goes straight home instead of leaving the app.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
