/*
 * Supplies grid tiles for a list of Column objects, each showing the column name and its icon.
 * Icons come from AsyncImageLoader, keyed by mAttId, the column ID and the icon URL. A drawable it
 * returns at once is shown straight away; one delivered later by callback is placed on whichever
 * tile still carries that URL as its tag, then saved through CacheUtils. setData must supply the
 * list before the grid asks for views.
 */
package com.galrovel.xiandai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.AsyncImageLoader;
import com.galrovel.xiandai.common.CacheUtils;

import java.util.ArrayList;

/*
 * 此类定义了站点栏目适配器的具体实现
 */
public class ColumnAdapter extends BaseAdapter {

	// 定义全局变量
	private ArrayList<Column> columns;
	private Activity mActivity;
	private Context mContext;
	private LayoutInflater mInflater = null;// 使布局中的组件动态生成
	private String pubServer = null;// 站点接口地址
	private ReaderApplication readApp=null;
	private String columnImgSize = "&size=";// 栏目图标尺寸
	private AsyncImageLoader asyncImageLoader = null;
	private Drawable cacheDrawable = null;
	private int mAttId=0;
	private GridView mGridView=null;
	private Resources res = null;

	/**
	 * mAct's application must be a ReaderApplication, and gv should be the grid using this
	 * adapter, since load callbacks search it for tiles by tag.
	 */
	public ColumnAdapter(Activity mAct, Context mCon,GridView gv) {
		mActivity = mAct;
		mContext = mCon;
		readApp = (ReaderApplication)mActivity.getApplication();
		pubServer = readApp.pubServer;
		@SuppressWarnings("unused")
		LayoutInflater inflater = mActivity.getLayoutInflater();
		mInflater = LayoutInflater.from(mContext);
		columnImgSize+=mContext.getString(R.string.SColumnImgSize)+"&resolution="+readApp.screenResolution;
		asyncImageLoader=new AsyncImageLoader(mContext);
		mAttId=readApp.thisAttID;
		mGridView=gv;
		res = mContext.getResources();
	}

	public void setData(ArrayList<Column> mData) {
		columns = mData;
	}			
	
		
	@Override
	public int getCount() {
		int count = 0;
		if (columns != null) {
			count = columns.size();
		}
		return count;
	}

	@Override
	public Column getItem(int index) {
		Column column = null;
		if (columns != null) {
			column = columns.get(index);
		}

		return column;
	}

	@Override
	public long getItemId(int index) {
		int iId = 0;
		Column column = getItem(index);
		if (column != null) {
			iId = column.getColumnID();
		}
		return iId;
	}

	@Override
	public View getView(final int mPosition, View convertView, ViewGroup parentView) {
		View mRowView=convertView;
		ViewCache mViewCache;
		if (mRowView == null) {
			mRowView = mInflater.inflate(R.layout.column_item_grid, null);
			mViewCache = new ViewCache(mRowView);
			mRowView.setTag(mViewCache);
		} else {
			mViewCache = (ViewCache) mRowView.getTag();
		}
		
		Column column = getItem(mPosition);
		String strColumnName = column.getColumnName();
		String strColumnImgUrl = column.getColumnImgUrl();
		final int iColumnId = column.getColumnID();
		ImageView mImageView = mViewCache.getImageView();
		TextView mTextView = mViewCache.getTextView();
		mTextView.setText(strColumnName);
		
		// Tagging the image view with its URL lets the callback find it again; if the tile was
		// recycled for another column meanwhile, its tag differs and the lookup finds the new
		// owner or nothing, and with duplicate URLs findViewWithTag returns the first match.
		mImageView.setTag(strColumnImgUrl);
		// A non-null return is shown at once. Otherwise the tile is cleared of any earlier column's
		// icon and the image arrives later through the callback.
		cacheDrawable=asyncImageLoader.loadDrawable(mAttId,iColumnId, strColumnImgUrl, strColumnImgUrl,new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,String imageUrl) {
				ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
				if (imageViewByTag != null&&imageDrawable!=null) {
					imageViewByTag.setImageDrawable(imageDrawable);
					// The downloaded drawable is saved only when some tile still carries this URL.
					CacheUtils.saveDrawable(mContext,res,mAttId,iColumnId,imageUrl, imageDrawable);
				}
			}
		});
		if(cacheDrawable!=null){
			mImageView.setImageDrawable(cacheDrawable);
		}else{
			mImageView.setImageDrawable(null);
		}
		return mRowView;
	}

	
	/**
	 * Each getter runs findViewById on every call and overwrites its field, so nothing is reused
	 * between binds.
	 */
	public  class ViewCache{
		private View baseView;
		private TextView mTextView;
		private ImageView mImageView;
		ViewCache(View base){
			baseView=base;
		}

		public ImageView getImageView() {
			mImageView = (ImageView) baseView.findViewById(R.id.image_column_item);
			return mImageView;
		}
		public TextView getTextView() {
			mTextView = (TextView) baseView.findViewById(R.id.text_column_item);
			return mTextView;
		}
		
	}
}
