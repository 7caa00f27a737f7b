/*
 * Base for the home-screen column fragments. onCreate clears the static main-view, destroy and
 * news-view flags, then keeps the activity, the application, the column id and the side view from
 * the arguments. Subclasses read these fields from then on.
 */
package com.galrovel.xiandai.sideshow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;

/**
 * 首页容器中的栏目：显示时首页和新闻列表的标记清除，取出传入的栏目ID和侧滑视图
 */
public abstract class SideFragment extends Fragment {
	protected Activity activity;
	protected ReaderApplication readApp;
	protected HomeSideShowView myMoveView;
	protected int thisAttID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		SideNewsFragment.isNewsView = false;
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		Bundle args = getArguments();
		if (args != null) {
			thisAttID = args.getInt("thisAttID");
			myMoveView = (HomeSideShowView) args.getParcelable("myMoveView");
		}
	}

	/** 侧边菜单打开时，点击只回到主界面（返回true） */
	protected boolean backToMain() {
		// Tap handlers call this first. When the side view is open to the left or right, the tap
		// only slides back to main. With no side view passed, nothing is consumed.
		if (myMoveView != null && (myMoveView.getNowState() == HomeSideShowView.LEFT || myMoveView.getNowState() == HomeSideShowView.RIGHT)) {
			myMoveView.moveToMain(true);
			return true;
		}
		return false;
	}
}
