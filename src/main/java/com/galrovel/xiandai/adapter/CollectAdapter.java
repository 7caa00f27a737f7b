/*
 * Binds a list of collected items, each a map of strings, to ListView rows showing a title, an
 * abstract and a thumbnail. When an item's extproperty JSON holds both stratTime and endTime, the
 * abstract becomes an activity period built from their first ten characters. Thumbnails load
 * through the shared Universal Image Loader and fade in only on the first successful load of each
 * URI. A click opens the video player for datatype "video" and the news content screen otherwise,
 * passing the row's fields in a Bundle. A long press builds a one-item context menu and leaves the
 * row's ID in CollectDataAdapter.collectID.
 */
package com.galrovel.xiandai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.founder.dpsstore.HTTPUtils;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.common.AsyncImageLoader;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.firstissue.VideoPlayerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAdapter extends BaseAdapter {
	private Activity activity = null;// 当前activity

	
	/**
	 * The caller must pass an Activity whose application is a ReaderApplication, or the cast below
	 * throws ClassCastException; dataList must be non-null because getCount and getView read it
	 * directly.
	 */
	public CollectAdapter(Activity activity, ArrayList<HashMap<String,String>> dataList, ListView listView) {
		this.activity=activity;
		mContext = activity.getApplicationContext();
		this.listView=  listView;
		this.dataList = dataList;
		asyncImageLoader = new AsyncImageLoader(mContext);
		
		ReaderApplication readApp = (ReaderApplication) this.activity.getApplication();
		
		pubServer = readApp.pubServer;// 站点接口地址
		// Each size string grows from "&size=" to "&size=" + the resource value + "&resolution=" +
		// the app's screen resolution.
		theIconSize += mContext.getString(R.string.NewsListImageSize) + "&resolution=" + readApp.screenResolution;
		theIconTopSize += mContext.getString(R.string.NewsListTopImageSize) + "&resolution=" + readApp.screenResolution;
		
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();

		// ImageLoader.getInstance() returns the shared singleton, so this offline check, made once
		// here, governs network downloads for every user of the loader until something sets it
		// again.
		imageLoader.denyNetworkDownloads(!HTTPUtils
				.isOnline(mContext));
	}

	
	private Context mContext = null;// 上下文

	private ListView listView = null;
	private ArrayList<HashMap<String,String>> dataList = null;

	private AsyncImageLoader asyncImageLoader = null;
	
	private String pubServer = null;// 站点接口地址
	private String theIconSize = "&size=";// 封面图片尺寸
	private String theIconTopSize = "&size=";// 头条封面图片尺寸
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Row count and position are captured at bind time and sent unchanged on click, so a later
		// change to dataList does not show up in totalCounter or currentID.
		final int counter = dataList.size();
		final HashMap<String,String> map = dataList.get(position);	
		int currentID =position;
		Log.i(TAG,"收藏中位置为"+position+"的map==="+map);
		
		
		//生成图片的Drawable
		getDrawable(map);
		
		int idItem = R.layout.newslistview_item_isread;
		
		ViewCache viewCache;
		
		
		// A recycled row already carries its ViewCache as tag; a new row is inflated and tagged,
		// so every view this adapter returns has a ViewCache tag.
		if (view == null) {

			LayoutInflater listContainer = this.activity.getLayoutInflater();
			view = listContainer.inflate(idItem, parent, false);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);

		} else {

			viewCache = (ViewCache) view.getTag();
		}
		
		ImageView imageView = viewCache.getImageView();
		TextView titleView = viewCache.getTitleView();
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(MapUtils.getString(map, "theTitle"));

		}

		TextView abstractView = viewCache.getAbstractView();
		if (abstractView != null) {
			abstractView.setVisibility(View.VISIBLE);
			abstractView.setText(MapUtils.getString(map, "theAbstract"));
			abstractView.setEllipsize(TextUtils.TruncateAt.END);
			
			String extproperty = MapUtils.getString(map, "extproperty");
			if (extproperty != null && !extproperty.equals("")) {
				JSONObject jo = null;

				// An extproperty like "[{...}]" becomes "{...}" by dropping its first and last
				// characters, so only a single-object array parses.
				if (extproperty.startsWith("[")) {
					extproperty = extproperty.substring(1, extproperty.length() - 1);
				}
				
				// If parsing fails, jo stays null, getString below then throws, and that catch
				// leaves both times null, keeping the plain abstract.
				try {
					jo = new JSONObject(extproperty);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String endTime = null;
				String stratTime = null;
				// A missing key throws JSONException; if only endTime was read, stratTime stays
				// null and the abstract is left unchanged.
				try {
					endTime = jo.getString("endTime");
					stratTime = jo.getString("stratTime");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Both values need at least ten characters: a "yyyy-MM-dd HH:mm:ss" value shows as
				// "yyyy-MM-dd", and a shorter one throws StringIndexOutOfBoundsException here.
				if (stratTime != null && endTime != null) {
					abstractView.setText("活动时间:" + stratTime.substring(0, 10) + "至"
							+ endTime.substring(0, 10));
				}
			}
		}
		
		

		String imageUrl = map.get("theIcon");

		// Resetting to the default first keeps a recycled row from showing the previous item's
		// thumbnail while loading, or when this item has no icon.
		imageView.setImageResource(R.drawable.list_image_default);
				
		if (!StringUtils.isBlank(imageUrl)) {
			Log.d("lcy", "NewsAdapter imageUrl == " + imageUrl);
			imageLoader.displayImage(imageUrl, viewCache.imageView, null, animateFirstListener);
		}
		view.setBackgroundResource(R.drawable.list_selector_background);
		Log.d(TAG, map.toString());	
		
		
		
		
		
		// A new listener is set on every bind, replacing the one left by the row's previous item,
		// and it reads the map, counter and currentID captured above.
		view.setOnClickListener(new View.OnClickListener() {
			
		
			
			@Override
			public void onClick(View arg0) {
				
				
				// Video items start the player with request code 202, so the hosting activity can
				// recognise the player's result by that code in onActivityResult.
				if(MapUtils.getString(map, "datatype").equals("video")){
					Intent intent = new Intent(mContext, VideoPlayerActivity.class);

					Bundle bundler = new Bundle();

					bundler.putString("columnId",map.get("columnId"));
					bundler.putString("videoUrl", map.get("theUrl"));
					bundler.putString("imageUrl", map.get("theIcon"));
					bundler.putString("fileId", map.get("theNewsID"));
					bundler.putString("title", map.get("theTitle"));
					bundler.putString("theAbstract", map.get("theAbstract"));
					bundler.putString("shareUrl", map.get("theShareUrl"));
					bundler.putInt("currentID", currentID);
					// colectID and theParentColumnId must be numeric strings, or Integer.parseInt
					// throws NumberFormatException; this branch sends theParentColumnId as an int,
					// while the other branch sends it as a String.
					bundler.putInt("colectID", Integer.parseInt(map.get("colectID")));
					bundler.putInt("theParentColumnId", Integer.parseInt(map.get("theParentColumnId")));

					intent.putExtras(bundler);

					activity.startActivityForResult(intent, 202);
				}else{
					Intent intent = new Intent();

					Bundle bundler = new Bundle();
					bundler.putString("theUrl", map.get("theUrl"));					
					bundler.putString("theTitle", map.get("theTitle"));
					bundler.putString("theAbstract", map.get("theAbstract"));
					bundler.putString("theIcon", map.get("theIcon"));
					bundler.putString("middlePicPath", map.get("middlePicPath"));					
					bundler.putInt("totalCounter", counter);
										
					bundler.putInt("currentID", currentID);
					// colectID and theNewsID must be numeric strings here, or Integer.parseInt
					// throws NumberFormatException.
					bundler.putInt("colectID", Integer.parseInt(map.get("colectID")));
					bundler.putInt("theNewsID", Integer.parseInt(map.get("theNewsID")));
					bundler.putString("theShareUrl", map.get("theShareUrl"));
					bundler.putString("theParentColumnId", map.get("theParentColumnId"));		
					bundler.putBoolean("isCollect", true);
					bundler.putString("columnId", map.get("columnId"));
					intent.putExtras(bundler);

					intent.setClass(activity, NewsContentViewActivity.class);
					activity.startActivity(intent);
				}
				
			}
		});

		// The menu item holds no row data, so the row's ID is stored in the static
		// CollectDataAdapter.collectID; the last menu opened wins, and whatever handles item ID 1
		// reads it from there.
		view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("收藏夹操作");
				menu.add(Menu.NONE, 1, Menu.NONE, "移除");	
				
				int collectID = Integer.parseInt(map.get("colectID"));
				CollectDataAdapter.collectID=collectID;
				
			}
			
		});
		
		return view;
	}
	
	
	/**
	 * Replaces the list reference only; the caller still has to call notifyDataSetChanged for the
	 * ListView to redraw.
	 */
	public void setData(ArrayList<HashMap<String,String>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * Returns the boxed position, not the item map.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

		
	
	
	/**
	 * Looks each child view up on first use and keeps it, so findViewById runs at most once per
	 * field for each inflated row.
	 */
	private class ViewCache {
		private View baseView = null;
		private TextView titleView = null;
		private TextView abstractView = null;
		private TextView activeTimeView= null;
		private ImageView imageView = null;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTitleView() {
			if (titleView == null) {
				titleView = (TextView) baseView
						.findViewById(R.id.news_item_title);
			}
			return titleView;
		}

		public TextView getAbstractView() {
			if (abstractView == null) {
				abstractView = (TextView) baseView
						.findViewById(R.id.news_item_abstract);
			}
			return abstractView;
		}
		
		

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.news_item_image);
			}
			return imageView;
		}
		
		

		public TextView getActiveTimeView() {
			if (activeTimeView == null) {
				activeTimeView =(TextView) baseView
						.findViewById(R.id.active_time);
			}
			return activeTimeView;
		}

		public void setActiveTimeView(TextView activeTimeView) {
			this.activeTimeView = activeTimeView;
		}
		
		
	}


	/**
	 * displayedImages is static and synchronized, so the first-load record is shared by all
	 * adapters and loader threads for the life of the process; it gains one entry per distinct URI
	 * that loads, and that URI fades in over 100 ms only the first time.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}
	
	class CollectItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private String TAG = "CollectAdapter";
	
	/**
	 * Returns "" when the key is absent; a key present with a null value makes toString throw
	 * NullPointerException.
	 */
	public String getString(HashMap<String, String>map,String key){
		String value="";
		if(map.containsKey(key)){
			value=map.get(key).toString();
		}
		
		return value;
	}
	
	
	/**
	 * Looks under the app's files directory at FounderReader/<theParentColumnId>/<theNewsID> for
	 * .js files and turns each one's localPath_Thumbnail entry into a Drawable; later files
	 * overwrite earlier results, and null comes back when there is no such directory.
	 */
	public Drawable getDrawable(HashMap<String, String>data){
		
		
		Drawable newsBackground = null;
		
		int theParentColumnId = MapUtils.getInteger(data, "theParentColumnId");
		int theNewsID = MapUtils.getInteger(data, "theNewsID");		
		Log.i(TAG,"在收藏中生成图片的Drawable,heParentColumnId==="+theParentColumnId+",theNewsID==="+theNewsID);
		
		String folderName = "FounderReader" + File.separator + theParentColumnId + File.separator + theNewsID;
		String absolutePath = mContext.getFilesDir() + File.separator + folderName;
		Log.i(TAG,"absolutePath===="+absolutePath);
		
		File f = new File(absolutePath);
		Log.i(TAG,absolutePath+"是否是一个目录："+f.isDirectory());
		
		if(f.isDirectory()){
			Log.i(TAG,"有图片");
			//遍历目录下的js文件
			File[] files = f.listFiles();
			
			for(File file:files){
				String filename =file.getName();
				if(filename.endsWith(".js")){
					String fileContent = FileUtils.readJS(file);
					if(fileContent!=null&&fileContent.length()!=0){
						
						// Keeps the text after the first '=', then the part between the first '['
						// and the last ']', e.g. "var d = [{...}]" yields "{...}"; with no ']' in
						// the file, substring throws StringIndexOutOfBoundsException.
						String strcontent = fileContent.substring(fileContent.indexOf("=") + 1);
						String content = strcontent.substring(
								strcontent.indexOf("[") + 1, strcontent.lastIndexOf("]"));
						JSONObject contentObj;
						try {
							contentObj = new JSONObject(content);
							if (contentObj != null
									&& contentObj.has("localPath_Thumbnail")
									) {
								Log.i(TAG,"contentObj===="+contentObj);
								String path = contentObj
										.getString("localPath_Thumbnail");
								String imagePath = path.substring(path
										.indexOf("/") + 2);
								Log.i(TAG,"getDrawable=====imagePath===="+imagePath);
								
								newsBackground = Drawable.createFromPath(imagePath);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i(TAG,"内部转换json出错");
							// A parse failure resets the result to null even if an earlier .js
							// file produced a Drawable.
							newsBackground=null;
						}
						
					}
				}
			}
			
			
		}else{
			Log.i(TAG,"没有图片");
			newsBackground = null;
		}
		
				
		return newsBackground;
	}
}
