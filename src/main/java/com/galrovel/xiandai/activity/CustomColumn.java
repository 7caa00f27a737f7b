/*
 * Lets the user arrange columns: chosen columns sit in a draggable grid above and unchosen ones in
 * a plain grid below. getIntentData must run before the grids are wired, because it builds both
 * adapters and fills both lists from the chosenColumn and unChosenColumn files under
 * theParentColumnId/CustomColumn, or from intent extras when no file exists. Dragging reorders the
 * above list, and tapping a below item moves it to the end of the above list. Each change sets
 * isEnterCustom and rewrites the changed lists as JSON. A help image is shown only while the
 * stored showColumnHelp flag is 0.
 */
package com.galrovel.xiandai.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.adapter.CustomAboveColumnAdapter;
import com.galrovel.xiandai.adapter.CustomUnderColumnAdapter;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.firstissue.HomeMainView;
import com.galrovel.xiandai.util.GsonUtils;
import com.galrovel.xiandai.view.DragGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CustomColumn extends BaseActivity{

	protected String TAG = "CustomColumn";
	private CustomAboveColumnAdapter aboveAdapter;
	public CustomUnderColumnAdapter underColumnAdapter;
	public ArrayList<Column> custom_under_columns;
	private ArrayList<Column> custom_above_columns;
	private GridView custom_gridview_under;
	private DragGridView custom_gridview_above;
	/**
	 * Keys the storage directory, so each parent column keeps its own pair of chosen and unchosen
	 * files.
	 */
	private int theParentColumnId;
	private LinearLayout custom_back;
	private Context mContext;
	/**
	 * Set to true by every drag or tap that changes the lists; nothing in this class sets it back
	 * to false.
	 */
	public static boolean isEnterCustom=false;
	/**
	 * 使用sharepreferences保存显示用户引导标志
	 */
	private SharedPreferences helpMsg = null;
	private ImageView showcolumn;
	private int showColumnHelp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customcolumn);
		mContext=this;
		/**
		 * 使用sharepreferences保存显示用户引导图
		 */
		helpMsg = this.getSharedPreferences("helpMsg",
				Context.MODE_PRIVATE);
		showcolumn = (ImageView)findViewById(R.id.showcolumnhelp);
		if (helpMsg != null) {
			// The flag is saved as 1 before the user taps the image, so the help image is not
			// shown again even if the activity is left without tapping it.
			showColumnHelp = helpMsg.getInt("showColumnHelp", 0);
			if (showColumnHelp == 0) {
				showcolumn.setVisibility(View.VISIBLE);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("showColumnHelp", 1);
				SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
				showcolumn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showcolumn.setVisibility(View.GONE);
						HomeMainView.closeHomeView();
					}
				});
			}else{
				showcolumn.setVisibility(View.GONE);
			}
		}
		
		custom_gridview_above=(DragGridView)findViewById(R.id.custom_gridview_above);
		custom_gridview_above.setContext(mContext);
		custom_gridview_under=(GridView)findViewById(R.id.custom_gridview_under);
		custom_back=(LinearLayout)findViewById(R.id.custom_menu_btn);
		custom_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		getIntentData();//得到跳转过来的对象数据;
		// A null or empty above list leaves the above grid without an adapter or drag listener,
		// and then drags are never saved.
		if(custom_above_columns!=null&&custom_above_columns.size()>0){
		aboveAdapter.setAboveAdapterData(custom_above_columns,custom_under_columns);
        custom_gridview_above.setGridViewAdapter(aboveAdapter,underColumnAdapter);
        aboveAdapter.setUnderAdapter(underColumnAdapter);
		custom_gridview_above.setAdapter(aboveAdapter);
		
				custom_gridview_above.setOnChangeListener(new DragGridView.OnChangeListener() {
					@Override
					public void onChange(int from, int to) {
						Log.i(TAG, "onChange");
						isEnterCustom=true;
						// Moves the dragged item from from to to by adjacent swaps, shifting the
						// items between them one place. For example, from 1 and to 3 turn
						// [A,B,C,D] into [A,C,D,B].
						Column temp = custom_above_columns.get(from);
	                    if(from<to){//交换数据
	                        for(int i=from;i<to;i++){
		                           Collections.swap(custom_above_columns, i, i+1);
							}
					     }
	                     else if(from>to){
	                    	 for(int i=from;i>to;i--){
	                    		 Collections.swap(custom_above_columns, i, i-1);
							}
	                       }
	                     // temp already sits at to after the swaps. When from equals to, nothing
	                     // is swapped and the list keeps its order.
	                     custom_above_columns.set(to, temp);
	                     aboveAdapter.setItemHide(to);
	                     
	                     String result=GsonUtils.arrayList2String(custom_above_columns);
 						Log.i(TAG, "result==="+result);
 						// Only the chosen list is rewritten here, because a drag leaves the
 						// unchosen list unchanged.
 						FileUtils.writeFile(mContext, theParentColumnId+File.separator+"CustomColumn", "chosenColumn", result.getBytes(), FileUtils.STORE_PLACE_PHONE);
					}
				});
		}
		if(custom_under_columns!=null&&custom_under_columns.size()>0){
			underColumnAdapter.setUnderAdapterData(custom_under_columns);
			custom_gridview_under.setAdapter(underColumnAdapter);
			
			custom_gridview_under.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					isEnterCustom=true;//确定用户操作过
					// When index 0 holds the column with ID -1 and other entries follow it, the
					// tapped position is shifted up by one. For example, with [-1, X, Y], tapping
					// position 0 moves X. When the -1 entry is alone, the size is 1, so no shift
					// happens.
					if(custom_under_columns.size()>1 && custom_under_columns.get(0).getColumnID() ==-1){
						position++;
					}
					// Appends the item to the end of the chosen list, then removes it from the
					// unchosen list. Both files are written afterwards so they stay consistent
					// with each other.
					custom_above_columns.add(custom_under_columns.get(position));
					custom_under_columns.remove(position);
					aboveAdapter.notifyDataSetChanged();	
					underColumnAdapter.notifyDataSetChanged();
					
 					String above=GsonUtils.arrayList2String(custom_above_columns);
 					Log.i(TAG, "above==="+above);
 					FileUtils.writeFile(mContext, theParentColumnId+File.separator+"CustomColumn", "chosenColumn", above.getBytes(), FileUtils.STORE_PLACE_PHONE);
 					
 					String under=GsonUtils.arrayList2String(custom_under_columns);
 					Log.i(TAG, "under==="+under);
 					FileUtils.writeFile(mContext, theParentColumnId+File.separator+"CustomColumn", "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
				}
			});
		}
	
		
	}
		@SuppressLint("NewApi")
		private void getIntentData() {
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			// A missing key yields 0, so the files then go under the directory 0/CustomColumn.
			theParentColumnId=bundle.getInt("theParentColumnId", 0);
			
			// Both adapters are created here, before any list is loaded, because onCreate and
			// onDestroy use them afterwards.
			aboveAdapter=new CustomAboveColumnAdapter(mContext,theParentColumnId);
			underColumnAdapter=new CustomUnderColumnAdapter(mContext);
			/**
			 * 设置上面已经选择的频道数据;
			 */
			File aboveFile=FileUtils.getFile(mContext, theParentColumnId+File.separator+"CustomColumn", "chosenColumn", FileUtils.STORE_PLACE_PHONE);
			// A saved chosen file takes priority over the intent extras. If that file exists but
			// reads back null or empty, the list stays null and the above grid is skipped.
			if (aboveFile.exists()) { // 判断文件是否已存在
				String aboveColumns = FileUtils.readJS(aboveFile);
				if (aboveColumns!= null && !aboveColumns.isEmpty()) {
					custom_above_columns=GsonUtils.string2arrayList(aboveColumns);
				}
 			}else{
 				// With no saved file, the list passed by the caller is used. If the caller passed
 				// none, a new copy of readApp.leftColumns is used, so later edits do not change
 				// that list.
 				custom_above_columns=(ArrayList<Column>)bundle.getSerializable("custom_above_columns");
 				// 从右侧菜单进入时没有传栏目，用左侧菜单的栏目
 				if (custom_above_columns == null) {
 					custom_above_columns = new ArrayList<Column>(readApp.leftColumns);
 				}
 			}
			
			 /**
			 *  设置下面未选择频道的数据
			 */
			File file=FileUtils.getFile(mContext, theParentColumnId+File.separator+"CustomColumn", "unChosenColumn", FileUtils.STORE_PLACE_PHONE);
			if (file.exists()) { // 判断文件是否已存在
				String columns = FileUtils.readJS(file);
				if (columns != null && !columns.isEmpty()) {
					custom_under_columns=GsonUtils.string2arrayList(columns);
				}
            }else{
            	// First visit: the unchosen list starts with a single Column with ID -1, which the
            	// tap handler in onCreate skips over. The list is written to the file and then
            	// read back, so the list kept in memory is the deserialized copy.
            	custom_under_columns=new ArrayList<Column>();
            	
            	Column c=new Column();
            	c.setColumnID(-1);
            	c.setColumnName("测试");
            	custom_under_columns.add(c);
            	
            	String under=GsonUtils.arrayList2String(custom_under_columns);
  					Log.i(TAG, "under==="+under);
  					FileUtils.writeFile(mContext, theParentColumnId+File.separator+"CustomColumn", "unChosenColumn", under.getBytes(), FileUtils.STORE_PLACE_PHONE);
				File file2=FileUtils.getFile(mContext, theParentColumnId+File.separator+"CustomColumn", "unChosenColumn", FileUtils.STORE_PLACE_PHONE);
				 if (file2.exists()) { // 判断文件是否已存在
						String columns = FileUtils.readJS(file2);
						if (columns != null && !columns.isEmpty()) {
							custom_under_columns=GsonUtils.string2arrayList(columns);
						}
		                }
 				}

		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Resets the adapter's isLong field. aboveAdapter is always created in getIntentData,
			// so it is non-null here once onCreate has run.
			aboveAdapter.isLong=false;
		}

		private class MyCustomAsyncTask extends AsyncTask<Void, Void, Void>{

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			
		}
		
}
