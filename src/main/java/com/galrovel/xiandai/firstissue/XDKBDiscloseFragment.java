/*
 * Runs a form screen where a logged-in user enters a name, phone number, title and body, attaches
 * gallery images, camera photos or videos, and submits everything on a background thread.
 * Attachments live in parallel lists kept in step by index: imagePaths holds one single-entry map
 * per attachment, keyed "JPG" or "Video"; filePaths holds the full path; imageNames holds the file
 * name; item holds the ViewPager page built for each. On pause and after each attachment change,
 * the form is written as JSON to a draft file, and onCreateView and onResume read it back, so
 * input survives leaving the screen until a submit or an emptied form deletes it. The submit
 * button becomes clickable only after ConfigDownThread finds a disclosure server address, and
 * worker threads report back to the UI through Handlers. Many fields are static, so the edit
 * texts, attachment list, dot row and context are shared by every instance and can be read by the
 * static helpers without one.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.RegisterActivity;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.Config;
import com.galrovel.xiandai.bean.DiscloseInfo;
import com.galrovel.xiandai.common.AsyncImageLoader;
import com.galrovel.xiandai.common.CacheUtils;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.ResChooseUtil;
import com.galrovel.xiandai.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galrovel.xiandai.firstissue.slidingmenu.SlidingMenu;
import com.galrovel.xiandai.sideshow.SideNewsFragment;
import com.galrovel.xiandai.util.GsonUtils;
import com.galrovel.xiandai.view.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 爆料
 */
public class XDKBDiscloseFragment extends Fragment
{	
	private Activity activity;
	/**
	 * Used by the static helpers saveDiscloseData, createDot, deleteDiscloseInfo and
	 * getNativeDiscloseInfo. It is set from getActivity() in onCreate and can be replaced through
	 * setDiscoseContext.
	 */
	private static Context mContext = null;
	
	/**
	 * Rebuilt by initDot on every attachment change. onPageSelected recolors its entries by page
	 * index, so it holds one dot per entry of item.
	 */
	private static ArrayList<View> dots_top=null; //装载点的View
	private ImageView imgaddViewPhoto=null;
	private ImageView imgaddViewCamera=null;
	private ImageView imgaddViewVideo=null;
	private ImageView imgdeleteView=null;
	private ImageView backImg;
	private Bitmap defaultBitmap=null;
	private Bitmap bitmapDefaultVideo=null;
	public Uri uri;
	
	private Button submitBtn=null;
	private static BitmapFactory.Options options;
	private ViewPager viewPager;
	/**
	 * Loop counter of createImageView, kept as a static field. Its value at each step becomes that
	 * page's delete-icon id, which is the index later removed from the three lists.
	 */
	private static int currentViewindex;
	/**
	 * Pages shown by the ViewPager, one per entry of imagePaths and in the same order. Every
	 * caller clears it before createImageView appends the rebuilt pages.
	 */
	private static List<View> item = new ArrayList<View>();
	private static LinearLayout ll_dots;	
	private DisclosePageAdapter pageAdapter;//ViewPager适配器
	private ReaderApplication readApp = null;
	private AlertDialog waitingDialog;
	
	/**
	 * Written by ImageCreateThread from its worker thread and reset by imageCreateHandler on
	 * failure; nothing else in this class reads it.
	 */
	private Bitmap upLoadBitmap=null;
	public String strUploadFile="";
	public String strMobileIMEI="";
	/**
	 * Read from the "user_info_web_login" preferences in onCreate and read again in submit, so a
	 * login completed in the meantime is picked up.
	 */
	private String userId;//获取 用户登录的id
	private static SharedPreferences userInfoMsg;
	
	public static boolean isDisclose=true; //这里表示当前是否处于爆料界面
	
	private AsyncImageLoader asyncImageLoader = null;

	private boolean isLogin;//判断是否登录
	private SharedPreferences user_info;
	private CustomDialog.Builder ibuilder;
	public String fileType;
	private Resources res;
	/**
	 * The request codes tell onActivityResult which picker returned. Gallery images use 0, camera
	 * photos use 1 and picked videos use 2.
	 */
	private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
	private static final int REQUEST_CODE_GETVIDEO_BYCAMERA = 3;
	private static final int REQUEST_CODE_GETVIDEO_BYSDCARD = 2;
	
	/**
	 * Assigned by the ImageCreateThread constructor on the calling thread, then possibly replaced
	 * in run on the worker thread.
	 */
	private Bitmap showBitmap;
	private HomeMainView main_show_view;
	private View titleProgressView;
	private View view;
	private HomeSideShowView myMoveView;
	private static String TAG="XDKBDiscloseFragment";
	private FragmentManager fm;

	private static EditText nameEditText;

	private static EditText numberEditText;

	private static EditText themeEditText;

	private static EditText contentEditText;	
	
	/**
	 * Each element is a one-entry map: "JPG" maps to an image file path and "Video" maps to a
	 * video path. createImageView also accepts "Camera" with a Bitmap value. The map at index i
	 * matches filePaths, imageNames and item at index i, and this list is what the draft file
	 * saves.
	 */
	private static ArrayList<HashMap<String, Object>> imagePaths=new ArrayList<HashMap<String, Object>>();

	private ProgressDialog dialog = null;
	
	//要提交的文件名集合
	private ArrayList<String> imageNames = new ArrayList<String>();
	//要提交的文件路径集合
	private ArrayList<String> filePaths = new ArrayList<String>();
	//前一个Fragment的position,初始为0
	private int oldPosition = 0;
	

	/**
	 * Expects a "myMoveView" Parcelable in the arguments bundle, which may hold null. The
	 * listeners in initView check for null before using it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		// Registers the host activity with the application object.
		readApp = (ReaderApplication)activity.getApplication();
		readApp.addActivity(activity);
		asyncImageLoader = new AsyncImageLoader(mContext);  
		
		myMoveView = (HomeSideShowView)
				getArguments().getParcelable("myMoveView");
		
		userInfoMsg = activity.getSharedPreferences("user_info_web_login",Context.MODE_PRIVATE);
		userId = userInfoMsg.getString("userid", "");
		// When hosted by a BaseSlidingFragmentActivity, the sliding menu's touch mode is set to
		// SlidingMenu.TOUCHMODE_MARGIN while this form is shown.
		if (activity instanceof BaseSlidingFragmentActivity) {
			((BaseSlidingFragmentActivity) activity).getSlidingMenu()
					.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.xdkb_visit_baoliao, container, false);
		// initView must run first, because showMyDiscloseData and the prefills below use the edit
		// texts, pager and adapter that it creates.
		initView();
		setBLBackImage();
		// The draft is restored before the account prefill, so a restored name and phone are kept
		// and the login values fill only fields the draft left blank.
		showMyDiscloseData();
		//登录用户的姓名和电话
		if(StringUtils.isBlank(nameEditText.getText().toString()))
			nameEditText.setText((String)WebViewStyleLoginActivity.GetUserInfo("name", "String", mContext));
		if(StringUtils.isBlank(numberEditText.getText().toString()))
			numberEditText.setText((String)WebViewStyleLoginActivity.GetUserInfo("phone", "String", mContext));
		// Resets shared page-position state and screen flags in the side-show classes, and marks
		// this form as the current screen through isDisclose.
		HomeSideShowView.startPosition=0;
		HomeSideShowView.columnsize=0;
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory=false;
		SideNewsFragment.isNewsView = false;
		isDisclose = true;
		// Stays unclickable until ConfigDownThread reports back through configHandler and
		// readApp.disclosureServer is non-blank.
		submitBtn.setClickable(false);

		/* 获取全局配置的线程 */
		Thread thread = new Thread(new ConfigDownThread()); 
		thread.start(); 	
		
		return view;
	}
	
	/**
	 * 设置爆料Activity引用的context
	 * @param context
	 */
	public static void setDiscoseContext(Context context)
	{
		mContext=context;
	}
	
	/**
	 * 获取自己输入未提交的爆料信息显示出来
	 */
	public void showMyDiscloseData(){
		// Uses the same folder and file name that saveDiscloseData writes and deleteDiscloseInfo
		// removes, in phone storage.
		String folderName="FounderReader"+File.separator+"DiscloseData";
		String fileName="disclose.txt";
		File myDiscloseInfo=FileUtils.getFile(mContext,folderName, fileName,FileUtils.STORE_PLACE_PHONE);
		
		// With no draft file, only the pages are dropped. The text fields and imagePaths keep
		// whatever they held.
		if(myDiscloseInfo != null && myDiscloseInfo.exists()){
			String info = FileUtils.readJS(myDiscloseInfo);
			if(info!=null&&!StringUtils.isBlank(info)){
				DiscloseInfo discloseInfo=GsonUtils.string2Object(info, DiscloseInfo.class);
				// Restoring needs initView to have run; until then the widgets or adapter are null
				// and the draft is ignored.
				if(discloseInfo!=null&&nameEditText!=null&&numberEditText!=null
						&&themeEditText!=null&&contentEditText!=null&&imagePaths!=null
						&&viewPager!=null&&item!=null
						&&pageAdapter!=null){
					nameEditText.setText(discloseInfo.getDiscloseUserName());
					numberEditText.setText(discloseInfo.getDiscloseContact());
					themeEditText.setText(discloseInfo.getDiscloseTheme());
					contentEditText.setText(discloseInfo.getDiscloseContent());	
					imagePaths.clear();
					item.clear();
					// imagePaths is replaced by the list read from the draft rather than filled in
					// place, so the static field now points to the deserialized list; the files to
					// send follow it.
					imagePaths=discloseInfo.getDiscloseImagePaths();
					// filePaths and imageNames are rebuilt from the restored maps in list order,
					// so index i refers to the same attachment in all three lists. For example,
					// {"JPG": "/x/DCIM/Camera/_IMG_1.jpg"} adds that path and the name
					// "_IMG_1.jpg".
					filePaths.clear();
					imageNames.clear();
					for(HashMap<String, Object> m : imagePaths){
						for(Object path : m.values()){
							filePaths.add((String)path);
							imageNames.add(new File((String)path).getName());
						}
					}
					// Appends pages to item, which was cleared above, one for each restored
					// attachment.
					createImageView(imagePaths);
					// Detaches the old page views before the adapter receives the rebuilt list.
					viewPager.removeAllViews();
					pageAdapter.setImageView(item);
					pageAdapter.notifyDataSetChanged();
					initDot(item.size());
					// Selects the last page, which holds the most recently added attachment. This
					// matches initDot, which highlights the last dot.
					viewPager.setCurrentItem(item.size()-1);
					// The shared column count follows the attachment count.
					HomeSideShowView.columnsize=imagePaths.size();
				}
				
			}
		}else{
			item.clear();
		}
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs on every resume, including the return from a picker or the camera. The pages and
		// dots are rebuilt from the draft as last saved.
		showMyDiscloseData();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		nameEditText = (EditText)view.findViewById(R.id.BL_ET_name);
		numberEditText = (EditText)view.findViewById(R.id.BL_ET_tel);
		themeEditText = (EditText)view.findViewById(R.id.BL_ET_theme);
		contentEditText = (EditText)view.findViewById(R.id.BL_ET_content);
		
		
		// The touch listeners return false, so the event is not consumed and the field still
		// handles it normally. They only slide a side panel in state LEFT or RIGHT back to the
		// main view first.
		if(myMoveView != null)
		{
			nameEditText.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					int now_state = myMoveView
							.getNowState();
					if(now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
					{
						myMoveView.moveToMain(true);
					}
					return false;
				}
			});
			
			numberEditText.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					int now_state = myMoveView
							.getNowState();
					if(now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
					{
						myMoveView.moveToMain(true);
					}
					return false;
				}
			});
			
			themeEditText.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					int now_state = myMoveView
							.getNowState();
					if(now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
					{
						myMoveView.moveToMain(true);
					}
					return false;
				}
			});
			
			contentEditText.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					int now_state = myMoveView
							.getNowState();
					if(now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
					{
						myMoveView.moveToMain(true);
					}
					return false;
				}
			});
		}
		
		imgaddViewPhoto=(ImageView)view.findViewById(R.id.BL_img_selphotos);
		imgaddViewCamera=(ImageView)view.findViewById(R.id.BL_img_selcamera);
		imgdeleteView=(ImageView)view.findViewById(R.id.BL_img_del);
		backImg=(ImageView)view.findViewById(R.id.img_back_BL);
		viewPager = (ViewPager) view.findViewById(R.id.xdkb_disclose_vp);
		ll_dots = (LinearLayout) view.findViewById(R.id.xdkb_disclose_ll_dots);
		// Read once here and passed with every submission in FeedbackThread.
		strMobileIMEI=getIMEI(mContext);
		submitBtn=(Button)view.findViewById(R.id.BL_btn_sub);
		
		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While a side panel is open, a tap only closes it. submit runs when the view is
				// already in its main state or when there is no myMoveView.
				if(myMoveView != null)
				{
					int now_state = myMoveView
							.getNowState();
					if(now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
					{
						myMoveView.moveToMain(true);
					}
					else
					{
						submit();
					}
				}
				else
				{
					submit();
				}
			}
		});
		// Kept so that setBLBackImage can pass it to CacheUtils when a downloaded back image
		// arrives.
		res = this.getResources();
		// The video drawable is the placeholder that ImageCreateThread uses for videos.
		bitmapDefaultVideo=BitmapFactory.decodeResource(res, R.drawable.movie_player);
		defaultBitmap=BitmapFactory.decodeResource(res, R.drawable.bl_default_img);

		//选择图片
		imgaddViewPhoto.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The gallery returns a content Uri, which onActivityResult resolves under
				// REQUEST_CODE_GETIMAGE_BYSDCARD.
				Intent getImgSD = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImgSD,REQUEST_CODE_GETIMAGE_BYSDCARD);
			}		
		});
			
		//照相
		imgaddViewCamera.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// No output Uri is given, so onActivityResult takes the photo from the bitmap in
				// the result's "data" extra.
				Intent getImgC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(getImgC,REQUEST_CODE_GETIMAGE_BYCAMERA);
			}
		});
		

		//录像
		imgaddViewVideo=(ImageView)view.findViewById(R.id.BL_img_selcamera1);
		imgaddViewVideo.setOnClickListener(new ImageView.OnClickListener(){
		@Override
		public void onClick(View v) {			
			// Any video type is offered through a chooser. The result comes back under
			// REQUEST_CODE_GETVIDEO_BYSDCARD.
			Intent intentVideo = new Intent(Intent.ACTION_GET_CONTENT);
	        intentVideo.setType("video/*"); 
	        Intent wrapperIntent = Intent.createChooser(intentVideo, "");
			startActivityForResult(wrapperIntent, REQUEST_CODE_GETVIDEO_BYSDCARD);			
			}
		});
		
		imgdeleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only hides the icon. Attachments are removed through the per-page delete icons
				// built in createImageView.
				imgdeleteView.setVisibility(View.GONE);
			}
		});
		
		//点击底部区域时把侧滑视图移回主界面
		LinearLayout baoliao_ll = (LinearLayout)view.findViewById(R.id.baoliao_ll);
		if(myMoveView != null)
		{
			baoliao_ll.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					int now_state = myMoveView
							.getNowState();
					if(now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT)
					{
						myMoveView.moveToMain(true);
					}
				}
			});
		}
		
		
		// The adapter is given the static item list here; later updates pass the same list through
		// setImageView and call notifyDataSetChanged.
		pageAdapter = new DisclosePageAdapter(mContext, activity, item);// 将一个装有页面信息的List传入到PagerAdapter中
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new MyViewPagerListener());//设置viewPager切页监听
	}
	


	@Override
	public void onPause(){
		super.onPause();
		//保存用户输入的爆料信息
		saveDiscloseData();
	}


	

	/**
	 * 提交
	 */
	protected void submit() {
		// Login state is read fresh on each call through GetUserInfo and cast to Boolean, so a
		// missing value would fail on unboxing.
		isLogin=(Boolean)WebViewStyleLoginActivity.GetUserInfo("islogin", "Boolean", mContext);
		userId = userInfoMsg.getString("userid", "");
		if(isLogin){	
			
			// submitCheck shows its own toast on failure, so a failed check just ends the method
			// here.
			if(submitCheck()){
				ibuilder = new CustomDialog.Builder(mContext);
				ibuilder.setMessage(R.string.disclose_submit_prompt);
				
				ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						/* 爆料数据提交的线程 */
						Thread thread = new Thread(new FeedbackThread(getDiscloseParams())); 
						// The parameters are collected on the UI thread by getDiscloseParams
						// before the thread starts. The thread reads filePaths and imageNames only
						// when it runs.
						thread.start(); 	
						arg0.cancel();
						// The draft is deleted as soon as the upload starts, before its result is
						// known. After a failure the form keeps its contents, and the next onPause
						// writes them back.
						deleteDiscloseInfo();
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u7b49...");
						// Kept in a field so that submitHandler can dismiss it when the worker
						// reports.
						waitingDialog = builder.show();
					}
				});
				
				ibuilder.setNegativeButton(R.string.cancel_cn, null);
				ibuilder.create().show();
				
			}
			
			
		}else{	
			// When not logged in, confirming this dialog opens XDKBLoginActivity instead of
			// submitting.
			ibuilder = new CustomDialog.Builder(mContext);
			ibuilder.setMessage(R.string.disclose_login_prompt);
			
			ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					
					Intent intent = new Intent();
					intent.setClass(activity, XDKBLoginActivity.class);
					activity.startActivity(intent);
					arg0.cancel();
				}
			});
			
			ibuilder.setNegativeButton(R.string.cancel_cn, null);
			ibuilder.create().show();
		}

	}
	
	private void  test(){
		
		// Fills item with four placeholder pages using the gonggao drawable and draws four dots,
		// without touching imagePaths or the path lists.
		HomeSideShowView.columnsize=4;
		
		for(int i=0;i<HomeSideShowView.columnsize;i++){
			 ImageView imageView = new ImageView(mContext);
			  FrameLayout.LayoutParams NewsImagelp= new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			  imageView.setLayoutParams(NewsImagelp);
			  imageView.setImageResource(R.drawable.gonggao);
			  imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			  item.add(imageView);	
		}

		 Log.i(TAG, "\u521b\u5efa\u70b9\u7684\u4e2a\u6570==="+item.size());
		initDot(item.size());

	}
	
	
	 /**获取用户输入的爆料信息*/
	private ArrayList<NameValuePair> getDiscloseParams() {

		// Every text value passes through StringUtils.StringToString. The email is always that
		// conversion of an empty string, informType is fixed at "1", and userId is the value read
		// in submit.
		ArrayList<NameValuePair> msgInfo = new ArrayList<NameValuePair>();
		msgInfo.add(new BasicNameValuePair("userName", StringUtils.StringToString(nameEditText.getText().toString())));
		msgInfo.add(new BasicNameValuePair("phoneNumber", StringUtils.StringToString(numberEditText.getText().toString())));
		msgInfo.add(new BasicNameValuePair("email", StringUtils.StringToString("")));
		msgInfo.add(new BasicNameValuePair("title", StringUtils.StringToString(themeEditText.getText().toString())));
		msgInfo.add(new BasicNameValuePair("content", StringUtils.StringToString(contentEditText.getText().toString())));
		msgInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		msgInfo.add(new BasicNameValuePair("siteId", String.valueOf(ReaderApplication.siteid)));
		msgInfo.add(new BasicNameValuePair("sourceDevice", mContext
				.getString(R.string.app_name)));
		msgInfo.add(new BasicNameValuePair("informType", "1"));
		msgInfo.add(new BasicNameValuePair("userId", userId));
		return msgInfo;
	}

	/**
	 * 返回当前手机的IMEI值
	 * @param context
	 * @return
	 */
	public String getIMEI(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns TelephonyManager.getDeviceId() for the given context.
		return tm.getDeviceId();
	}
	public  String getUploadType(String fileType){
		// Maps a video extension to an upload code: m4v gives "5", mp4 "6", mov "7", 3gp "8" and
		// 3g2 "9". The match is case sensitive, so "MP4" or any other type returns "", and a null
		// argument throws.
		String flag = "";
		if(fileType.equals("m4v")){
			flag = "5";
		}else if(fileType.equals("mp4")){
			flag = "6";
		}else if(fileType.equals("mov")){
			flag = "7";
		}else if(fileType.equals("3gp")){
			flag = "8";
		}else if(fileType.equals("3g2")){
			flag = "9";
		}
		return flag;
	}
	
	public static boolean isTextFill(){
		// True when the phone or content field has non-blank text; the name and title are not
		// checked. Being static, it needs the edit texts that initView assigned.
		boolean isTextFill = false;
		if(!StringUtils.isBlank(numberEditText.getText().toString())
				||!StringUtils.isBlank(contentEditText.getText().toString())){
			isTextFill = true;
		}
		return isTextFill;
	}
	
	
	
	/**
	 * 验证提交数据
	 * @return 验证结果  true 通过  false 失败
	 */
	private boolean submitCheck()
	{		
		// Looks the fields up again from this instance's view, which points the static references
		// at this fragment's widgets before they are checked.
		nameEditText = (EditText)view.findViewById(R.id.BL_ET_name);
		numberEditText = (EditText)view.findViewById(R.id.BL_ET_tel);
		themeEditText = (EditText)view.findViewById(R.id.BL_ET_theme);
		contentEditText = (EditText)view.findViewById(R.id.BL_ET_content);
		boolean checkRet = true;
		
		// Checks run in order (phone present, title, content, then phone format), and the first
		// failure shows a toast. For example, a 12-digit number fails the length check even if
		// IsMobileFormat accepts it.
		if(StringUtils.isBlank(numberEditText.getText().toString())){
			Toast.makeText(mContext, getString(R.string.disclose_check_number), Toast.LENGTH_SHORT).show();
			checkRet = false;
		}else if (StringUtils.isBlank(themeEditText.getText().toString())){
			Toast.makeText(mContext, getString(R.string.disclose_check_theme), Toast.LENGTH_SHORT).show();
			checkRet = false;
		}else if (StringUtils.isBlank(contentEditText.getText().toString())){
			Toast.makeText(mContext, getString(R.string.disclose_check_content), Toast.LENGTH_SHORT).show();
			checkRet = false;
		}else if (!StringUtils.isBlank(numberEditText.getText().toString())) {
			
			String number_text = numberEditText.getEditableText().toString();
			if (!RegisterActivity.IsMobileFormat(number_text) || number_text.length() > 11) {
				checkRet = false;				
				Toast.makeText(mContext, getString(R.string.disclose_check_number_type), Toast.LENGTH_SHORT).show();
			} else {
				checkRet = true;
			}
			
	    }
		
		return checkRet;
	}

	/**
	 * 图像多媒体资源选择
	 * */
	public void imageChooseItem(CharSequence[] items){
		// Index 0 picks a gallery image, 1 opens the camera and 2 picks a video, the same three
		// intents as the buttons in initView. Any other index does nothing.
		ResChooseUtil.resourceChoose(activity, "\u589e\u52a0\u7d20\u6750", items,
				new ResChooseUtil.CallBack(){
					@Override
					public void doSomeThing(int item){
						switch (item){

						// 相册选取
						case 0:
							Intent getImgSD = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(getImgSD, REQUEST_CODE_GETIMAGE_BYSDCARD);
							break;

						// 拍照
						case 1:

							Intent getImgC = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(getImgC,
									REQUEST_CODE_GETIMAGE_BYCAMERA);
							break;

						case 2:

							// 选取视频
							Intent intentVideo = new Intent(
									Intent.ACTION_GET_CONTENT);
							intentVideo.setType("video/*");
							Intent wrapperIntent = Intent.createChooser(
									intentVideo, "");
							startActivityForResult(wrapperIntent,
									REQUEST_CODE_GETVIDEO_BYSDCARD);
							break;

						default:

							break;
						}
					}
				});
	}
	/**
	 * 获取缩略图
	 * */
	protected Bitmap loadImgThumbnail(Activity act,Context context, String imgName, int kind) {
		Bitmap bitmap = null;
	    // Finds MediaStore images whose DISPLAY_NAME equals imgName and returns the thumbnail of
	    // the given kind for the first row. It returns null when nothing matches or when an
	    // exception occurs, which is logged.
	    String[] proj = { MediaStore.Images.Media._ID
	            , MediaStore.Images.Media.DISPLAY_NAME
	    };

	    Cursor cursor = null;
	    try {
    		ContentResolver crThumb = act.getContentResolver();
	    	cursor = crThumb.query(
	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI
	    		, proj
	    		, MediaStore.Images.Media.DISPLAY_NAME + "=?"
	    		, new String[] { imgName }
	    		, null
	    	);

	        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {    	
	        	int id	= cursor.getInt(0);
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	// A sample size of 1 asks for the thumbnail at its stored size.
	        	options.inSampleSize = 1;       
	    		bitmap	= MediaStore.Images.Thumbnails.getThumbnail(
	    				crThumb
	    				, id
	    				, kind
	    				, options
	    		);
	        }
		} catch (Exception e) {
			Log.e("BaseActivity", "loadImgThumbnail", e);
		} finally {
			// Closing in finally releases the cursor on both the success and the exception path.
			try {
				if (cursor != null
						&& !cursor.isClosed()) {
        			cursor.close();
        		}
			} catch (Exception e) {
				Log.e("BaseActivity", "loadImgThumbnail", e);
			}
		}
		return bitmap;
	}	
	
	protected void clearData() {
		// Empties the texts, both name and path lists, the pages, the dots and imagePaths, then
		// hands the emptied item list to the adapter. The draft file is left alone, since submit
		// already deleted it.
		nameEditText.setText("");
		numberEditText.setText("");
		themeEditText.setText("");
		contentEditText.setText("");
		imgdeleteView.setVisibility(View.GONE);
		imageNames.clear();
		filePaths.clear();
		
		item.clear();
		
		if (dots_top!=null&&ll_dots!=null) {
			dots_top.clear();
			ll_dots.removeAllViews();
		}
		imagePaths.clear();
		
		viewPager.removeAllViews();
		pageAdapter.setImageView(item);// 将一个装有页面信息的List传入到PagerAdapter中
		pageAdapter.notifyDataSetChanged();

	
	}
	Handler submitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Created on the thread that constructs the fragment and runs there. FeedbackThread
			// sends 0 for failure and 1 for success, and in both cases the waiting dialog from
			// submit is closed first.
			waitingDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(mContext, getString(R.string.disclose_submit_error),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getString(R.string.disclose_submit_success),
						Toast.LENGTH_SHORT).show();
				
				
				// The form is emptied only after a reported success; after a failure the user's
				// input stays for another try.
				clearData();
			}

		}

	};
	/**
	 * 配置接口可用后才允许点击提交按钮
	 */
	Handler configHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored. If the config thread left the address blank, the
			// button stays unclickable until the view is created again and a new thread runs.
			if(!StringUtils.isBlank(readApp.disclosureServer)){
				submitBtn.setClickable(true);
			}
		}
	};

	/**
	 * 由于需要获取全局配置信息之后才可以进行爆料数据的提交，所以用这个线程去初始化一下配置接口
	 * 
	 */
	class ConfigDownThread implements Runnable{

		@Override
		public void run() {
			// Does nothing when an address is already set. Otherwise it uses the stored global
			// config if there is one. Without a stored config but with a network, it fetches the
			// config from the app_global_address string and then reads the stored copy again.
			if(StringUtils.isBlank(readApp.disclosureServer)){
				Config config = ReaderHelper.getGlobalInterface(mContext, FileUtils.getStorePlace());
				
				// With no network and no stored config, no address is set.
				if (InfoHelper.checkNetWork(mContext) && config == null) {
					
					//获取全局配置		
					ReaderHelper.globalInterfaceServerConfig(mContext, getString(R.string.app_global_address), FileUtils.getStorePlace());
					// When the fetch stored no config, the address stays blank and submitting stays off.
					Config configData = ReaderHelper.getGlobalInterface(mContext, FileUtils.getStorePlace());
					if (configData != null)
						readApp.disclosureServer = configData.getDisclosureInterface();
				}else if(config != null){
					readApp.disclosureServer = config.getDisclosureInterface();	
				}
				
			}
			// Always posts once, whichever branch ran, so configHandler can check the address.
			configHandler.sendEmptyMessage(-1);
		}
		
	}
	
	/**
	 * 这里启动一个线程 用于爆料提交
	 *
	 */
	class FeedbackThread implements Runnable {
		ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

		public FeedbackThread(ArrayList<NameValuePair> infoMsg) {

			info = infoMsg;
		}

		@Override
		public void run() {

			boolean res = false;
			// With attachments, subBLInfo3 receives the parallel filePaths and imageNames lists.
			// Without attachments, subBLInfo is called with an empty file path, null and "0".
			if (null != filePaths&&filePaths.size()>0) {
				res = ReaderHelper.subBLInfo3(readApp.disclosureServer, readApp.uploadServer, info,
						filePaths,imageNames, strMobileIMEI);
			} else {
				res = ReaderHelper.subBLInfo(readApp.disclosureServer,
						readApp.uploadServer, info, "", null, "0",
						strMobileIMEI);
			}

			// The boolean result becomes message 0 or 1 for submitHandler.
			if (!res) {
				submitHandler.sendEmptyMessage(0);
			} else {
				submitHandler.sendEmptyMessage(1);
			}

		}
	}
	Handler imageCreateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -1 clears the pending upload file and bitmap and shows an error toast. 0, 1 and 2
			// (gallery image, camera bitmap, video) each show the delete icon.
			switch (msg.what) {
			case -1:
				strUploadFile="";
				upLoadBitmap=null;
				Toast.makeText(mContext, "\u83b7\u53d6\u56fe\u7247\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				imgdeleteView.setVisibility(View.VISIBLE);
				break;
			case 1:
				imgdeleteView.setVisibility(View.VISIBLE);
				break;
			case 2:
				imgdeleteView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	
	/* 这里启动一个线程  用于创建image图像  */
	class ImageCreateThread implements Runnable{
		/**
		 * handleObj selects the work. 0 loads the MediaStore mini thumbnail for a gallery path, 1
		 * takes the passed camera bitmap as the upload bitmap, and 2 takes a video path and shows
		 * the default video picture.
		 */
		private int handleObj=0;
		private String strFilePath="";
		public ImageCreateThread(int ii,String strfp,Bitmap bit){
			handleObj=ii;
			strFilePath=strfp;
			showBitmap=bit;
		}

		@Override
		public void run() {
			switch (handleObj) {
			case 0://图片
				
				// The lookup uses only the file name from FileUtils.getFileName, so the thumbnail
				// comes from the first MediaStore row with that display name, in whatever folder.
				showBitmap=loadImgThumbnail(activity,mContext, FileUtils.getFileName(strFilePath), MediaStore.Images.Thumbnails.MINI_KIND);
				if (null==showBitmap) {
					imageCreateHandler.sendEmptyMessage(-1);
				} else {
					imageCreateHandler.sendEmptyMessage(0);
					strUploadFile=strFilePath;
					upLoadBitmap=null;
				}
				break;
			case 1://拍照 Bitmap
				upLoadBitmap=showBitmap;
				strUploadFile=null;
				imageCreateHandler.sendEmptyMessage(1);
				break;
			case 2://视频 Path
				// An empty video path is reported as a failure, -1.
				if(strFilePath.length()>0){
					FileUtils.getFileFormat(strFilePath);
					strUploadFile=strFilePath;
					showBitmap=bitmapDefaultVideo;//设置默认视频图片
					upLoadBitmap=null;
					imageCreateHandler.sendEmptyMessage(2);
				}else{
					imageCreateHandler.sendEmptyMessage(-1);
				}
				
				break;
			default:
				break;
			}
			
		}
	}
	
	/***
	 * 创建Image图像
	 * */

	public void createImgVideo(int i,String fpath,Bitmap bit) {
		// Starts a new thread for each call; see ImageCreateThread for the meaning of i.
		Thread threadImgVideo = new Thread(new ImageCreateThread(i,fpath,bit));
		threadImgVideo.start();
	}

	protected String getAbsoluteImagePath(Uri uri) {
		// Resolves a content Uri to its MediaStore DATA column. It returns "" when the cursor is
		// null or has no rows. The activity manages the cursor from managedQuery.
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, proj, // Which columns to
															// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		if (null != cursor) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

	/**
	 * 获取视频路径
	 * */
	protected String getAbsoluteVideoPath(Uri uri) {
		// Same resolution as getAbsoluteImagePath, but it reads the video DATA column.
		String videoPath = "";
		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, proj, // Which columns to
															// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		if (null != cursor) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				videoPath = cursor.getString(column_index);
			}
		}
		return videoPath;
	}
	
	public void setBLBackImage(){
		
		// The back image appears only when both the image address and the phone number are
		// non-empty, because tapping it offers to call that number.
		if(readApp.disclosureBackImage!=null&&!readApp.disclosureBackImage.equals("")
				&&readApp.disclosurePhone!=null&&!readApp.disclosurePhone.equals("")){
			Log.i(TAG, "\u6709\u80cc\u666f\u56fe\u7247");
			backImg.setFocusable(true);
			// A non-null return is shown at once. The callback shows a drawable delivered later
			// and saves it through CacheUtils.
			Drawable catchBackImage = asyncImageLoader.loadDrawable(
					-1, -1, "discloseBackImage", readApp.disclosureBackImage,
					new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if(imageDrawable != null){
								backImg.setVisibility(View.VISIBLE);
								backImg.setBackgroundDrawable(imageDrawable);
								CacheUtils.saveDrawable(mContext, res, -1, -1, imageUrl, imageDrawable);
							}
						}
					});
			if(catchBackImage != null){
				backImg.setVisibility(View.VISIBLE);
				backImg.setBackgroundDrawable(catchBackImage);
			}
			
			//点击监听
			backImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setDialog();
				}
			});
			
		}else{
			// Without both values the image stays hidden and gets no click listener.
			backImg.setVisibility(View.GONE);
			Log.i(TAG, "\u6ca1\u6709\u80cc\u666f\u56fe\u7247");
			
		}
			
	}
	
	public void setDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// The dialog text is the disclosure phone number itself.
		builder.setMessage(readApp.disclosurePhone);
		
		builder.setPositiveButton("\u547c\u53eb", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uri = Uri.parse("tel:"+ readApp.disclosurePhone);  
				Intent intent = new Intent();  
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				intent.setAction(Intent.ACTION_CALL);  
				intent.setData(uri);  
				startActivity(intent);
				
			}
		});
		
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.show();
		

	}	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "\u8c03\u7528\u4e86OnActivityResult\u65b9\u6cd5");
		//判断Activity是否执行成功
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD&&resultCode==Activity.RESULT_OK&&data!=null) {
			
			Uri selectedImage = data.getData();
			//获取图片地址
			String otherAddress = getAbsoluteImagePath(selectedImage);
			//获取图片的格式
			fileType = FileUtils.getFileFormat(otherAddress);
			String[] filePathColumn = {MediaStore.Images.Media.DATA};			
			Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);

			Log.i(TAG,"\u4ece\u56fe\u5e93\u4e2d\u7684\u56fe\u7247\u8def\u5f84==="+picturePath);
			// The name is the text after the last '/', so "/storage/DCIM/a.jpg" gives "a.jpg".
			String name=picturePath.substring(picturePath.lastIndexOf("/")+1);
			imageNames.add(name);
			filePaths.add(picturePath);
			cursor.close(); 
			// Cleared because createImageView rebuilds the pages for the whole list, not just the
			// new entry.
			item.clear();
			HashMap<String, Object> imageMap = new HashMap<String, Object>();
			// Gallery images are keyed "JPG", so createImageView decodes them from the path.
			imageMap.put("JPG", picturePath);
			imagePaths.add(imageMap);
			
			createImageView(imagePaths);
			viewPager.removeAllViews();
			pageAdapter.setImageView(item);
			pageAdapter.notifyDataSetChanged();
			initDot(item.size());
			HomeSideShowView.columnsize=imagePaths.size();
			viewPager.setCurrentItem(item.size()-1);
			
			//保存用户输入的爆料信息
			saveDiscloseData();
		}else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA&&resultCode==Activity.RESULT_OK&&data!=null) {//拍的照片走这里	
			fileType = "jpg";
			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage the photo is dropped, nothing is added and the
			// draft is not saved.
			if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				  Toast.makeText(activity.getApplicationContext(), "SD\u5361\u4e0d\u53ef\u7528\uff0c\u60a8\u53ef\u4ee5\u4ece\u56fe\u5e93\u4e2d\u9009\u53d6", Toast.LENGTH_SHORT).show(); 
				  return;//直接返回
			}else{
				//拿到photo
				
				Bitmap bitMap = (Bitmap) data.getExtras().get("data");
				
				FileOutputStream stream = null;
				//创建目录文件夹
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/");
				
				// Creates the DCIM/Camera folder, including missing parents, before the photo is
				// written into it.
				if (!file.exists()){
					
					file.mkdirs(); 
				}
				// The pattern uses hh, the 12-hour hour, so a photo taken at 15:05:09 gets
				// "030509" as the time part of its name.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
				String nowdata = sdf.format(new Date());
				//文件名
				String picturePath = "_IMG_"+nowdata+".jpg";
				//保存到指定文件夹
	            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/"+picturePath;
				Log.i(TAG,"\u4ece\u7167\u76f8\u673a\u4e2d\u56fe\u7247\u7684\u8def\u5f84==="+filePath);
				// The name and path are recorded before the JPEG is written below.
				imageNames.add(picturePath);
				//将压缩到磁盘的图片文件路径添加到filePaths
				filePaths.add(filePath);
				item.clear();
				try {
					// The camera bitmap is written as a JPEG to the computed path, and the stream
					// is flushed and closed in finally.
					stream = new FileOutputStream(filePath);
					//将拍照获得的图片压缩,100表示不压缩
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally{	
					 try {
						 if (stream != null) {
							 stream.flush();
							 stream.close();
						 }
							
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				HashMap<String, Object> imageMap = new HashMap<String, Object>();
				
				// The photo is stored by file path under "JPG", like a gallery pick, so pages and
				// a restored draft both load it from disk.
				imageMap.put("JPG", filePath);
				imagePaths.add(imageMap);
				
				createImageView(imagePaths);
				viewPager.removeAllViews();
				pageAdapter.setImageView(item);
				pageAdapter.notifyDataSetChanged();
				initDot(item.size());
				HomeSideShowView.columnsize=imagePaths.size();
				viewPager.setCurrentItem(item.size()-1);
				
				//保存用户输入的爆料信息
				saveDiscloseData();
			}
		}else if(requestCode == REQUEST_CODE_GETVIDEO_BYSDCARD&&resultCode==Activity.RESULT_OK&&data!=null){
			Uri otherUri = data.getData();
			
			// Resolved through the video DATA column. An empty result gives the name "", because
			// lastIndexOf returns -1 and substring starts at 0.
			String otherVideoAddress =getAbsoluteVideoPath(otherUri);
			//获取视频的格式
			fileType = FileUtils.getFileFormat(otherVideoAddress);
			Log.i(TAG,"\u4ece\u89c6\u9891\u4e2d\u7684\u56fe\u7247\u8def\u5f84==="+otherVideoAddress);
			
			String name=otherVideoAddress.substring(otherVideoAddress.lastIndexOf("/")+1);
			imageNames.add(name);
			filePaths.add(otherVideoAddress);
			
			item.clear();
			HashMap<String, Object> imageMap = new HashMap<String, Object>();
			
			// Keyed "Video", so its page shows the movie_player drawable instead of a frame from
			// the file.
			imageMap.put("Video", otherVideoAddress);
			imagePaths.add(imageMap);
			
			createImageView(imagePaths);
			viewPager.removeAllViews();
			pageAdapter.setImageView(item);
			pageAdapter.notifyDataSetChanged();
			initDot(item.size());
			HomeSideShowView.columnsize=imagePaths.size();
			viewPager.setCurrentItem(item.size()-1);
			
			//保存用户输入的爆料信息
			saveDiscloseData();
			
		 }
		
	}
	
	private void createImageView(ArrayList<HashMap<String, Object>> imagePath){
		
		// Appends one page to item for each entry, in order, and callers clear item first. If any
		// bitmap cannot be made, it shows a toast and returns, leaving only the pages built so
		// far.
		if(imagePath!=null&&imagePath.size()>0){
			
			Bitmap bitMap=null;
			
			for(currentViewindex=0;currentViewindex<imagePath.size();currentViewindex++){
			
				View view = View.inflate(mContext,
						R.layout.disclose_image_item, null);
				
				
				ImageView imageItem=(ImageView)view.findViewById(R.id.diclose_item_image);
				ImageView iconDelItem=(ImageView)view.findViewById(R.id.diclose_delete_image);
				// The id is the attachment's index, so the third attachment gets id 2. Each
				// rebuild assigns the ids again, so they keep matching list positions after a
				// delete.
				iconDelItem.setId(currentViewindex);
				
				Set<Map.Entry<String, Object>> set=imagePath.get(currentViewindex).entrySet();					
				Iterator<Map.Entry<String, Object>> it =set.iterator();
				while(it.hasNext()){
					Map.Entry<String, Object> me=it.next();
					System.out.println(me.getKey()+":"+me.getValue()+":"+me.hashCode());	
					String key=me.getKey();
					Object value=me.getValue();
					// "JPG" decodes the file, "Camera" uses a stored Bitmap and "Video" uses the
					// placeholder drawable. Any other key leaves bitMap as it was from the
					// previous entry.
					if(key.equals("JPG")){
						String picturePath = (String)value;
						Log.i(TAG, "picturePath==="+picturePath);
						bitMap=BitmapFactory.decodeFile(picturePath, options);
					}else if(key.equals("Camera")){
						bitMap=(Bitmap)value;
					}else if(key.equals("Video")){
						bitMap=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.movie_player);
					}
					
					if(bitMap==null){
						Toast.makeText(mContext, "\u56fe\u7247\u521b\u5efa\u5931\u8d25", Toast.LENGTH_SHORT).show();
						return;
					}
					
					int width = bitMap.getWidth();   
			        int height = bitMap.getHeight(); 
			        // Each thumbnail is scaled to 592 by 336 pixels, with the axes scaled
			        // separately. For example, a 1184 by 1008 source gets scaleWidth 0.5 and
			        // scaleHeight 0.333, so the aspect ratio is not kept.
			        int newWidth = 592;   
			        int newHeight = 336;   
			           
			        // 计算缩放比例   
			        float scaleWidth = ((float) newWidth) / width;  
			           
			        float scaleHeight = ((float) newHeight) / height;   
			           
			        // 取得想要缩放的matrix参数   
			        Matrix matrix = new Matrix();   
			        matrix.postScale(scaleWidth, scaleHeight);   
			          
			        // 得到新的图片   
			        bitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,matrix, true);  
			           
			        
			        
					imageItem.setImageBitmap(bitMap);
					
					iconDelItem.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//得到当前imagePaths的索引值
							Log.i(TAG, "\u70b9\u51fb\u4e86position===="+v.getId());
							// Removing the same index from all three lists keeps them aligned.
							// item is then cleared and rebuilt, because every remaining page needs
							// a new id.
							imagePaths.remove(v.getId());
							filePaths.remove(v.getId());
							imageNames.remove(v.getId());
							Log.i(TAG, "imagePath.size()==="+imagePaths.size());	
							Log.i(TAG, "item.size()==="+item.size());
							item.clear();
							viewPager.removeAllViews();
							createImageView(imagePaths);
							pageAdapter.setImageView(item);
							pageAdapter.notifyDataSetChanged();
							initDot(item.size());
							HomeSideShowView.columnsize=imagePaths.size();
							// Saves straight away, so if the last attachment was removed from an
							// otherwise empty form, the draft file is deleted.
							saveDiscloseData();
							
						}});
					
					
				}

				item.add(view);
		
			}
			
		}
		
	}
	
	private void initDot(int number){
		
		// Creates a fresh dot list each time, so onPageSelected always indexes the current dots.
		dots_top = new ArrayList<View>();
		ll_dots = (LinearLayout) view.findViewById(R.id.xdkb_disclose_ll_dots);
		ll_dots.removeAllViews();
		// Draws one dot per page, and the last dot is the highlighted one, matching the pager
		// selecting the newest page.
		for (int i = 0; i < number; i++) {
			createDot(i, dots_top, ll_dots, R.drawable.focused,
					R.drawable.normal,number);

		}
	}
	
	
	private static void createDot(int index,ArrayList<View> dots,LinearLayout ll_dosts,int FocusedId,int NormalId,int currentCounter) {
		View view = new View(mContext);
		// LinearLayout.LayoutParams takes raw pixels, so each dot is 20 by 20 px, with 8 px
		// margins at the sides and bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);

		params.setMargins(8, 0, 8, 8);

		// Highlights the dot whose index is one less than the count; with 3 dots, index 2 is
		// focused.
		if(index==currentCounter-1){
			view.setBackgroundResource(FocusedId);
		}else{
			view.setBackgroundResource(NormalId);
		}
	
		ll_dosts.addView(view, params);
		dots.add(view);

	}
	
	
	public void setHomeMainView(HomeMainView main_view){
		main_show_view = main_view;
	}
	
	public void setFragmentManager(FragmentManager fm){
		this.fm = fm;
	}
	
	/**
	 * 保存所输入的数据
	 */
	public static void saveDiscloseData(){
		// Static, so it reads whichever edit texts and context the most recent view stored. The
		// empty test compares with "" exactly, so a field holding only spaces still counts as
		// content, unlike dataIsEmpty, which uses isBlank.
		if(nameEditText.getText().toString().equals("")&&
				numberEditText.getText().toString().equals("")&&
				themeEditText.getText().toString().equals("")&&
				contentEditText.getText().toString().equals("")&&
				imagePaths.size()==0){
			// nothing left to keep: the old draft goes, so onResume does not bring it back
			deleteDiscloseInfo();
			return;
		}else{
			
			// The JSON holds the four texts, the imagePaths maps and the current time in
			// milliseconds.
			DiscloseInfo info=new DiscloseInfo();
			info.setDiscloseUserName(nameEditText.getText().toString());
			info.setDiscloseContact(numberEditText.getText().toString());
			info.setDiscloseTheme(themeEditText.getText().toString());
			info.setDiscloseContent(contentEditText.getText().toString());
			info.setDiscloseImagePaths(imagePaths);
			info.setCreateTime((new Date()).getTime());
			String discloseJson=GsonUtils.object2String(info);
			String folderName="FounderReader"+File.separator+"DiscloseData";
			String fileName="disclose.txt";
			FileUtils.writeFile(mContext,folderName, fileName, discloseJson.getBytes(),FileUtils.STORE_PLACE_PHONE);
		}
		
	}
	
	/**
	 * 获取当前爆料信息
	 * @return
	 */
	public static DiscloseInfo getDiscloseInfo(){
		// A snapshot of the four texts and the current time; attachments are not included.
		DiscloseInfo info=new DiscloseInfo();
		info.setDiscloseUserName(nameEditText.getText().toString());
		info.setDiscloseContact(numberEditText.getText().toString());
		info.setDiscloseTheme(themeEditText.getText().toString());
		info.setDiscloseContent(contentEditText.getText().toString());			
		info.setCreateTime((new Date()).getTime());
		return info;
	}
	
	/**
	 * 获取本地保存的爆料数据
	 * @return
	 */
	public static DiscloseInfo getNativeDiscloseInfo(){
		// Returns null when the file is missing or blank; otherwise it returns whatever
		// GsonUtils.string2Object produces.
		DiscloseInfo  discloseInfo=null;
		String folderName="FounderReader"+File.separator+"DiscloseData";
		String fileName="disclose.txt";
		//获取爆料文件对象
		File myDiscloseInfo=FileUtils.getFile(mContext,folderName, fileName,FileUtils.STORE_PLACE_PHONE);
		
		//获取爆料文件里的数据对象信息
		if(myDiscloseInfo != null && myDiscloseInfo.exists()){
			String info = FileUtils.readJS(myDiscloseInfo);
			if(info!=null&&!StringUtils.isBlank(info)){
				discloseInfo=GsonUtils.string2Object(info, DiscloseInfo.class);	
			}
		}	
		
		return discloseInfo;
	}
	
	/**
	 * 删除爆料信息本地存储文件
	 */
	public static void deleteDiscloseInfo(){
		String folderName="FounderReader"+File.separator+"DiscloseData";
		String fileName="disclose.txt";
		// Called after an emptied form is saved and when a submission starts.
		FileUtils.delete(mContext, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
	}
	
	public static boolean verify(){
		// True for an empty phone field, or for one that passes IsMobileFormat and has at most 11
		// characters. Only a non-empty number in a bad format returns false, with a toast.
		boolean checkRet=false;
		
		if(!StringUtils.isBlank(numberEditText.getText().toString())){
			String number_text = numberEditText.getEditableText().toString();
			if (!RegisterActivity.IsMobileFormat(number_text) || number_text.length() > 11) {
				checkRet = false;				
				Toast.makeText(mContext, "\u8054\u7cfb\u65b9\u5f0f\u683c\u5f0f\u9519\u8bef", Toast.LENGTH_SHORT).show();
			}else{
				checkRet = true;
			}
		}else {
			checkRet=true;
	    }
		
		return checkRet;
	}
	
	/**
	 * 获取当前输入信息和本地存储的信息是否一致
	 * @param discloseInfo
	 * @return
	 */
	public boolean contrast(DiscloseInfo discloseInfo){		
		// With a stored draft, true only if all four stored texts equal the given ones. With no
		// draft, true only if all four given texts are blank. Attachments are not compared.
		DiscloseInfo info=getNativeDiscloseInfo();
	   if(info!=null){
		 return info.getDiscloseUserName().equals(discloseInfo.getDiscloseUserName())&&
		   info.getDiscloseTheme().equals(discloseInfo.getDiscloseTheme())&&
		   info.getDiscloseContact().equals(discloseInfo.getDiscloseContact())&&
		   info.getDiscloseContent().equals(discloseInfo.getDiscloseContent());	 
	    }else{
		 return StringUtils.isBlank(discloseInfo.getDiscloseUserName())&&
		   StringUtils.isBlank(discloseInfo.getDiscloseTheme())&&
		   StringUtils.isBlank(discloseInfo.getDiscloseContact())&&
		   StringUtils.isBlank(discloseInfo.getDiscloseContent());
	   }
	
   }
	public boolean submitContrast(DiscloseInfo discloseInfo){		
		// Same as contrast, except that with a stored draft one equal field is enough: the same
		// name with different content still returns true.
		DiscloseInfo info=getNativeDiscloseInfo();
	   if(info!=null){
		 return info.getDiscloseUserName().equals(discloseInfo.getDiscloseUserName())||
		   info.getDiscloseTheme().equals(discloseInfo.getDiscloseTheme())||
		   info.getDiscloseContact().equals(discloseInfo.getDiscloseContact())||
		   info.getDiscloseContent().equals(discloseInfo.getDiscloseContent());	 
	    }else{
		 return StringUtils.isBlank(discloseInfo.getDiscloseUserName())&&
		   StringUtils.isBlank(discloseInfo.getDiscloseTheme())&&
		   StringUtils.isBlank(discloseInfo.getDiscloseContact())&&
		   StringUtils.isBlank(discloseInfo.getDiscloseContent());
	   }
	
   }
	
	/**
	 *  返回爆料信息是否为空
	 * @return
	 */
	public static boolean dataIsEmpty(){
		
		// Whitespace-only fields count as empty here. Attachments are judged by the page list
		// item, not by imagePaths.
		return StringUtils.isBlank(nameEditText.getText().toString())&&
		   StringUtils.isBlank(numberEditText.getText().toString())&&
		   StringUtils.isBlank(themeEditText.getText().toString())&&
		   StringUtils.isBlank(contentEditText.getText().toString()) &&
		   item.size()==0;
	}
	
	private class MyViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int postion) {
			// Moves the highlight from the previously selected dot to the new one, taking each
			// index modulo item.size() to land inside the dot list.
			HomeSideShowView.startPosition = postion;
			dots_top.get(postion % item.size()).setBackgroundResource(
					R.drawable.focused);
			dots_top.get(oldPosition % item.size()).setBackgroundResource(
					R.drawable.normal);
			// Remembers this page so the next selection can reset its dot; the value starts at 0,
			// the first page.
			oldPosition = postion;

		}

	}

}
