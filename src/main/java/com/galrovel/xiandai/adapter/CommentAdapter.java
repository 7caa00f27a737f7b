/*
 * Binds Comment objects to list rows showing the formatted comment time, the content, the author's
 * name and a fixed avatar. The list comes from the first constructor or from setData. While it is
 * null or empty the adapter reports no rows, and setData only swaps the reference, leaving
 * notifyDataSetChanged to the caller.
 */
package com.galrovel.xiandai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.bean.Comment;
import com.galrovel.xiandai.common.DateUtils;

import java.util.ArrayList;

/*
 * 此类定义了评论适配器的具体实现
 */
public class CommentAdapter extends BaseAdapter {

	private ArrayList<Comment> dataList;
	private Context context;


	private LayoutInflater mInflater;// 使布局中的组件动态生成

	public CommentAdapter(Context context,ArrayList<Comment> data) {
		dataList=data;
		this.context=context;
		
		
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Leaves dataList null, so the adapter shows nothing until setData is called.
	 */
	public CommentAdapter(Context context) {
		this.context=context;
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list instead of throwing.
		int count = 0;
		
		if (dataList != null&&dataList.size() > 0) {
			count = dataList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no data; otherwise an index outside the list throws
		// IndexOutOfBoundsException.
		Object obj = null;

		if (dataList != null&&dataList.size() > 0) {
			obj = dataList.get(position);
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=null;
		CommentViewCache commentViewCache=null;
		Comment mComment=new Comment();
		
		if (rowView == null) {
			rowView = mInflater.inflate(R.layout.comment_list_item, parent, false);
			commentViewCache = new CommentViewCache(rowView);
			rowView.setTag(commentViewCache);

		} else {
			commentViewCache = (CommentViewCache) rowView.getTag();
		}
		
		// getItem returns Object, so this cast relies on dataList holding only Comment values,
		// which its declared type ensures.
		mComment=(Comment)getItem(position);

		TextView textCommentTime = commentViewCache.getTextCommentTime();
		TextView textCommentContent = commentViewCache.getTextCommentContent();
		TextView textCommentAuthor = commentViewCache.getTextCommentAuthor();
		ImageView userPhoto=commentViewCache.getUserPhoto();
					
		String strCommentTime = mComment.getCommentTime();
		textCommentTime.setText(DateUtils.getFormatTime2(strCommentTime));
		
		String strCommentContent = mComment.getContent();
		textCommentContent.setText(strCommentContent);
		
		String strCommentAuthor = mComment.getUserName();
		textCommentAuthor.setText(strCommentAuthor);
		
		// Every row shows the same bundled userphoto drawable; no per-user image is loaded.
		userPhoto.setImageResource(R.drawable.userphoto);
		
		return rowView;
	}

	public void setData(ArrayList<Comment> data) {
		dataList = data;
	}
	

	
	/**
	 * Looks each child view up on first use and keeps it, so findViewById runs at most once per
	 * field for each row view.
	 */
	static class CommentViewCache {
		private View baseView;	
		private TextView textCommentTime;
		private TextView textCommentContent;
		private TextView textCommentAuthor;
		private ImageView userphoto;

		public CommentViewCache(View view) {
			baseView = view;			
		}



		private TextView getTextCommentAuthor() {
			if (textCommentAuthor == null) {
				this.textCommentAuthor = (TextView) baseView
						.findViewById(R.id.text_comment_author);
			}
			return textCommentAuthor;
		}

		private TextView getTextCommentTime() {
			if (textCommentTime == null) {
				this.textCommentTime = (TextView) baseView
						.findViewById(R.id.text_comment_time);
			}
			return textCommentTime;
		}

		private TextView getTextCommentContent() {
			if (textCommentContent == null) {
				this.textCommentContent = (TextView) baseView
						.findViewById(R.id.text_comment_content);
			}
			return textCommentContent;
		}
		
		private ImageView getUserPhoto(){
			if (userphoto == null) {
				this.userphoto = (ImageView) baseView
						.findViewById(R.id.user_photo);
			}
			
			return userphoto;
		}

	}

}
