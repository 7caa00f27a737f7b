/*
 * Shows one category of gifts as a pull-to-refresh list that grows by ten items at a time.
 * onCreate reads the category from the "type" extra, builds the request URL and calls loadData.
 * onStart hooks refresh and bottom-reached listeners that change the shared num and finishLoading
 * fields and call loadData again. loadData fetches and parses in the background, saves the raw
 * reply in SharedPreferences, and on the UI thread swaps in the new shelves and rebuilds the
 * TreasureListAdapter. A tap on a row opens TreasureDetail with that gift's fields.
 */
package com.galrovel.xiandai.secondissue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.Shelves;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.view.FooterView;
import com.galrovel.xiandai.view.ListViewOfNews;
import com.squareup.picasso.Picasso;

public class TreasureListActivity extends Activity {
	private String shelvesUrl;
	private ListView actualListView;
	private RequestQueue mQueue;
	private SharedPreferences sp;
	private String entity;
	private Shelves shelves;
	private TreasureListAdapter listViewAdapter = null;
	private Activity activity;
	/**
	 * Sent as pagenum on every request, always with page 1, so showing more items means asking for
	 * a larger first page rather than a later page; after two bottom hits num is 30.
	 */
	private int num = 10;
	/**
	 * Becomes true once a load reports no more items, which stops bottom-reached loads until a
	 * pull-to-refresh sets it back to false.
	 */
	private boolean finishLoading = false;
	private String type;
	private ListViewOfNews ptrlv;
	private FooterView footerView;
	private ReaderApplication readApp = null;
	
	private String urlPrefix = "/as?callback=&actionType=getGiftInfo&type=";
	/**
	 * The full URL is bbkServer + urlPrefix + type + urlSuffix + num, so type 5 with num 10 ends
	 * in "type=5&page=1&pagenum=10".
	 */
	private String urlSuffix = "&page=1&pagenum=";
	private HomeSideShowView myMoveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treasure_list);
		activity = this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		if (sp == null) {
			sp = this.getSharedPreferences("treasure", Context.MODE_PRIVATE);
		}
		type = getIntent().getStringExtra("type");
		
	     myMoveView = getIntent().getParcelableExtra("myMoveView");
		
		//ListView的footerview
		footerView = new FooterView(this);
		footerView.setTextView("正在载入...");
		footerView.setGravity(Gravity.CENTER_HORIZONTAL
				+ Gravity.CENTER_VERTICAL);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);

		TextView pageTitle = (TextView) findViewById(R.id.sidetitle_bar_tv);
		// type must be a numeric string or parseInt throws, and a missing extra gives null, which
		// also throws; values outside 4 to 8 keep the title from the layout.
		switch (Integer.parseInt(type)) {
		case 4:
			pageTitle.setText("票券类");
			break;
		case 5:
			pageTitle.setText("酒类");
			break;
		case 6:
			pageTitle.setText("百货类");
			break;
		case 7:
			pageTitle.setText("服务类");
			break;
		case 8:
			pageTitle.setText("游戏卡码");
			break;
		}
		shelvesUrl = readApp.bbkServer + urlPrefix
				+ type + urlSuffix;
		TextView leftBack = (TextView) findViewById(R.id.view_btn_left);
		leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ptrlv = (ListViewOfNews) findViewById(R.id.lv_treasure_list);
		String savedEntity = sp.getString("type" + type, "");
		Gson gson = new Gson();
		loadData(this);

		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TreasureListActivity.this,
						TreasureDetail.class);
				// The first gift is at position 1, so the gift index is position - 1; a tap at
				// position 0, past the last gift, or before any data has arrived does nothing.
				if (shelves == null || position < 1 || position > shelves.gifts.size())
					return;
				intent.putExtra("giftId", shelves.gifts.get(position - 1).giftId);
				intent.putExtra("price", shelves.gifts.get(position - 1).price);
				intent.putExtra("leftNum", shelves.gifts.get(position - 1).leftNum);
				intent.putExtra("giftProp", shelves.gifts.get(position - 1).giftProp);
				intent.putExtra("tag", shelves.gifts.get(position - 1).tag);
				intent.putExtra("myMoveView", myMoveView);
				startActivity(intent);
				
			}
		});


		// 去除特效
		ptrlv.setDividerHeight(0);
		ptrlv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onStart() {
		super.onStart();

			ptrlv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {

				@Override
				public void onRefresh() {
					// A refresh goes back to the first ten items and lets bottom loads run again.
					num = 10;
					finishLoading = false;// 下拉刷新时，重置此值
					// The footer may have been removed when an earlier load found no more items,
					// so it is added back only if it is absent.
					if (ptrlv.getFooterViewsCount() < 1) {
						ptrlv.addFooterView(footerView);
						footerView.setProgressVisibility(View.VISIBLE);
					}
					loadData(TreasureListActivity.this);
					if (shelves != null && shelves.gifts.size() < 10) {
						ptrlv.removeFooterView(footerView);
					}
				}
			});
			ptrlv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

				@Override
				public void onGetBottom() {

					// The footer comes back only if the most recently applied result says more
					// items exist.
					if (ptrlv.getFooterViewsCount() < 1 && shelves.hasMore) {
						ptrlv.addFooterView(footerView);
						footerView.setProgressVisibility(View.VISIBLE);
					}
					if (finishLoading == false) {
						// Asks for ten more items than before; onPostExecute then replaces the
						// whole adapter with the larger result.
						num += 10;
						loadData(TreasureListActivity.this);
						if (!shelves.hasMore) {
							finishLoading = true;
							ptrlv.removeFooterView(footerView);
						}
					}

				}
			});
		}

	public void loadData(final Context context) {
		new AsyncTask<Void, Void, Shelves>() {
			@Override
			protected Shelves doInBackground(Void... params) {
				// Runs on the worker thread; the raw reply is stored under "type" plus the
				// category and replaces any earlier reply for that category.
				entity = YxyUtils.getData(shelvesUrl + num);
				sp.edit().putString("type" + type, entity).commit();
				Gson gson = new Gson();
				// Parsed here, but shelves is replaced on the UI thread in onPostExecute, so the
				// listeners never see it change under them.
				Shelves result = null;
				try {
					result = gson.fromJson(entity,
							Shelves.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// onRefreshComplete must run on the UI thread, so it is posted from here; it is
				// posted before this method returns its result to onPostExecute.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ptrlv.onRefreshComplete();
					}
				});
				return result;
			}

			@Override
			protected void onPostExecute(Shelves result) {
				// A failed, empty or unparsable reply gives null, and then shelves and the list are
				// left as they were.
				if (result != null) {
					shelves = result;
					// When the server says there is nothing more, the loading footer is taken off
					// the list.
					if (!shelves.hasMore) {
						ptrlv.removeFooterView(footerView);
					}
					// num of 10 means a first load or a refresh, so the new adapter starts at the
					// top. Larger values rebuild the adapter and select row num - 15, which moves
					// the list back near the end of the previous batch: num 20 selects row 5 and
					// num 30 selects row 15.
					if (num == 10) {
						listViewAdapter = new TreasureListAdapter(context,
								shelves);
						ptrlv.setAdapter(listViewAdapter);
					} else if (finishLoading == false) {
						listViewAdapter = new TreasureListAdapter(context,
								shelves);
						ptrlv.setAdapter(listViewAdapter);
						ptrlv.setSelection(num - 15);
					}
				}
			}
		}.execute();
	}


	/**
	 * Builds one row per entry in shelves.gifts and shows its name, price, remaining count and
	 * image.
	 */
	class TreasureListAdapter extends BaseAdapter {

		private Context context;
		private Shelves shelves;
        private  String url=readApp. bbkServer+"/";

		public TreasureListAdapter(Context context, Shelves shelves) {
			this.context = context;
			this.shelves = shelves;
		}

		@Override
		public int getCount() {
			return shelves.gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder;

			String title = shelves.gifts.get(position).giftName;
			int price = shelves.gifts.get(position).price;
			int leftNum = shelves.gifts.get(position).leftNum;
			String imageUrl=shelves.gifts.get(position).image;
			// A new row is inflated on every call and convertView is not used; the holder is still
			// attached as the row's tag.
			view = View.inflate(context, R.layout.treasure_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.tv_item_top);
			viewHolder.price = (TextView) view
					.findViewById(R.id.tv_item_bottom2);
			viewHolder.leftNum = (TextView) view
					.findViewById(R.id.tv_item_right2);
			viewHolder.mImageView = (ImageView) view
					.findViewById(R.id.image_item);
			view.setTag(viewHolder);
			viewHolder.title.setText(title);
			viewHolder.price.setText(price + "");
			viewHolder.leftNum.setText(leftNum + "");
			// The image URL is bbkServer + "/" + the gift's image path; the waiting drawable is
			// shown while the image loads and also if it fails.
			Picasso.with(context)
					.load(url + imageUrl)
					.placeholder(R.drawable.waiting)
					.error(R.drawable.waiting)
					.into(viewHolder.mImageView);
			return view;
		}
	}
}
