/*
 * Holds the three panels of the home screen (main, left and right views) and records which panel
 * is showing, so one object can be handed between screens as a Parcelable. A caller first stores
 * the list data with setData or setSideData, then calls initView (directly or through
 * initScreenSize) to build the panels from that data. The moveToLeft, moveToRight and moveToMain
 * methods update now_state and ask the owning HomeSideShowActivity to show the matching panel. The
 * context passed to a constructor is kept in a static field, and a parcelled instance is rebuilt
 * from it.
 */
package com.galrovel.xiandai.firstissue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import com.galrovel.xiandai.ReaderApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 侧滑 核心
 */
public class HomeSideShowView implements Parcelable {
	public static final int MAIN = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	private int screen_w, screen_h;// 屏幕宽高

	public static int startPosition = 0;
	public static int endPosition = 0;
	public static int columnsize = 0;

	private static final int TOUCH_STATE_REST = 0;// 初始状态
	private static final int TOUCH_STATE_MOVING = 1;// 移动状态
	private static final int MOVE_TO_LEFT = 1;// 移动到左边
	private static final int MOVE_TO_REST = 0;// 恢复
	private static final int MOVE_TO_RIGHT = 2;// 移动到右边

	/**
	 * The move and touch state fields start at rest.
	 */
	private int touch_state = TOUCH_STATE_REST;// 初始状态
	private int move_state = MOVE_TO_REST;// 初始状态
	/**
	 * Holds MOVE_TO_REST (0), MOVE_TO_LEFT (1) or MOVE_TO_RIGHT (2). These match the public MAIN,
	 * LEFT and RIGHT values, so callers can compare getNowState() against them; after moveToLeft
	 * it reads 1, which equals LEFT.
	 */
	private int now_state = MOVE_TO_REST;// 移动状态

	private boolean isMoved;

	private int move_x_v;

	private int rmove_x_v;

	private int start_x, start_y;// 开始时x，y索引

	// 静态保存，供 CREATOR 重建实例时使用
	private static Context mContext;
	private HomeSideShowActivity activity;

	private int currentCounter;
	private String columnId;

	private String activityName;

	private final float WIDTH_RATE = (float) 0.64;// 640/1000
	private final float RIGHT_WIDTH_RATE = (float) 0.84;// 840/1000

	// 最小移动距离
	private int min_distance = 200;
	private HomeMainView main_show_view;
	private HomeLeftView left_show_view;
	private HomeRightView right_show_view;

	private boolean isLeft;
	private boolean isRight;
	private boolean isAimationMoving = false;
	private FragmentManager fm;

	private ArrayList<HashMap<String, String>> itemsList = null;// 左容器的新闻数据

	private ArrayList<HashMap<String, String>> rightItemsList = null;// 右容器的新闻数据
	private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;// 服务器上的数据源

	private ReaderApplication readApp = null;

	private int thisAttID = 0;
	private String TAG = "SideShowView";
	private float lastClickx = 0.0F;

	/**
	 * Sets no fields, so activity, fm and the static context keep whatever they held before.
	 */
	public HomeSideShowView(Context context) {
	}

	/**
	 * The context must be a HomeSideShowActivity or the cast throws ClassCastException. It also
	 * replaces the static context shared by every instance.
	 */
	public HomeSideShowView(Context context, FragmentManager fm) {

		this.mContext = context;
		activity = (HomeSideShowActivity) context;
		this.fm = fm;

	}

	public HomeSideShowView(Context context, AttributeSet attrs) {

		this.mContext = context;
		this.activity = (HomeSideShowActivity) context;
	}

	public HomeSideShowView(Context context, AttributeSet attrs, int defStyle) {
		this.mContext = context;
		this.activity = (HomeSideShowActivity) context;
	}

	/**
	 * Only stores references. initView reads them, so this has to run before the first initView
	 * call to reach the panels.
	 */
	public void setData(int attId,
			ArrayList<HashMap<String, String>> itemsList,
			ArrayList<HashMap<String, String>> rightItemsList, ReaderApplication myApp) {
		thisAttID = attId;
		this.itemsList = itemsList;
		this.rightItemsList = rightItemsList;
		this.readApp = myApp;
	}

	/**
	 * Supplies the counter, column id and server-side list that initView passes on to the main and
	 * left panels.
	 */
	public void setSideData(int currentCounter,
			ArrayList<HashMap<String, String>> itemsListr_serverbased,
			ArrayList<HashMap<String, String>> rightItemsList, ReaderApplication myApp, String columnId) {
		this.currentCounter = currentCounter;
		this.itemsListr_serverbased = itemsListr_serverbased;
		this.rightItemsList = rightItemsList;
		this.readApp = myApp;
		this.columnId = columnId;

	}

	/**
	 * Builds the panels only while main_show_view is null. Later calls keep the existing panels,
	 * so data set after the first call does not reach them.
	 */
	public void initView() {
		// 主界面
		if (main_show_view == null) {
			main_show_view = new HomeMainView(mContext, this, itemsList,
					readApp, fm, currentCounter, columnId);
			// The main view is built first because both side panels take it as a constructor
			// argument.
			left_show_view = new HomeLeftView(mContext, this, main_show_view,fm,readApp);
			left_show_view.setDatas(itemsList, itemsListr_serverbased);
			right_show_view = new HomeRightView(mContext, "右", readApp,
					main_show_view, this,fm);
			right_show_view.setData(rightItemsList);

		}
	}

	public HomeSideShowActivity getOwnerActivity() {
		// Returns the context from the most recent constructor that took one, not necessarily the
		// one that built this instance.
		return (HomeSideShowActivity) mContext;
	}

	public HomeMainView getMainView() {
		return main_show_view;
	}

	public HomeLeftView getLeftView() {
		return left_show_view;
	}

	public HomeRightView getRightView() {
		return right_show_view;
	}

	

	public boolean getIsMoved() {
		return isMoved;
	}

	/** 显示左侧菜单 */
	public void moveToLeft(boolean isAnimation) {
		// Only records the state and delegates to the activity; the isAnimation flag is not read.
		now_state = MOVE_TO_LEFT;
		activity.showLeftMenu();
	}

	/** 显示右侧菜单 */
	public void moveToRight(boolean isAnimation) {
		now_state = MOVE_TO_RIGHT;
		activity.showRightMenu();
	}

	/** 回到主视图 */
	public void moveToMain(boolean isAnimation) {
		now_state = MOVE_TO_REST;
		activity.showContent();
	}

	public void initScreenSize(int width, int height) {
		initView();
	}

	public int getNowState() {
		return now_state;
	}

	public void setNowState(int state) {
		now_state = state;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		

	}

	public static final Parcelable.Creator<HomeSideShowView> CREATOR = new Parcelable.Creator() {

		@Override
		public HomeSideShowView createFromParcel(Parcel source) {
			
			// The rebuilt instance takes the activity that built the last view, which its moveTo*
			// methods need; fm stays null.
			return new HomeSideShowView(mContext, (FragmentManager) null);
		}

		@Override
		public HomeSideShowView[] newArray(int size) {
			
			return new HomeSideShowView[size];
		}

	};

}
