/*
 * Shows a paged gift list: a top row holding a five-category grid, then one row per gift, parsed
 * from JSON fetched under readApp.bbkServer. loadData runs a background request whose pagenum
 * grows by 10 each time the list reaches its bottom, always for page 1, so each load returns the
 * whole list so far and replaces the adapter; pull-to-refresh resets it to 10. The parsed Shelves
 * result sits in a field shared by loadData, the bottom listener and the item click handler.
 * onStart switches the header between logged-in and logged-out panels from the shared login
 * preferences, and fetches the coin count when logged in. Taps open gift details, a category list,
 * the login screen or the daily task view in the host side-menu activity.
 */
package com.galrovel.xiandai.secondissue.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.Shelves;
import com.galrovel.xiandai.bean.UserInfo;
import com.galrovel.xiandai.firstissue.HomeMainView;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;
import com.galrovel.xiandai.secondissue.PictureAdapter;
import com.galrovel.xiandai.secondissue.TreasureDetail;
import com.galrovel.xiandai.secondissue.TreasureListActivity;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.secondissue.view.LineGridView;
import com.galrovel.xiandai.sideshow.SideNewsFragment;
import com.galrovel.xiandai.view.FooterView;
import com.galrovel.xiandai.view.ListViewOfNews;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TreasureFragment extends Fragment {
    private View view;
    private ListViewOfNews ptrlv;
    /**
     * Relative until onCreate prefixes the server address; loadData appends num as the pagenum
     * value, e.g. "...&pagenum=20" for the second load.
     */
    private String shelvesUrl = "/as?callback=&actionType=getGiftInfo&type=0&page=1&pagenum=";// 宝藏列表
    private String entity;
    /**
     * Last successfully parsed list, written only in loadData's onPostExecute; a failed or empty
     * load keeps the previous one. Read by the bottom and item click listeners.
     */
    private Shelves shelves;
    /**
     * Created once in onActivityCreated; loadData stores each raw response here.
     */
    private SharedPreferences sp;
    private RequestQueue mQueue;
    private Activity activity;// 获取上一个Activity的Context
    /**
     * Parallel to images: index i gives the label and icon of grid cell i, and the grid click
     * handler maps the same index to a type value.
     */
    private String[] titles = { "票券类", "酒类", "百货类", "服务类", "游戏卡码" };
    private int[] images = { R.drawable.treasure_ticket, R.drawable.treasure_wine, R.drawable.treasure_good,
            R.drawable.treasure_service, R.drawable.treasure_game_code };
    private MyListViewAdapter listViewAdapter = null;
    /**
     * Number of gifts requested; starts at 10, rises by 10 per bottom reach and returns to 10 on
     * refresh. loadData treats exactly 10 as a first load.
     */
    private int num = 10;
    /**
     * Set once the server reports no more items; blocks further bottom loads until a refresh
     * clears it.
     */
    private boolean finishLoading = false;
    private FooterView footerView;
    private ReaderApplication readApp = null;
    private HomeSideShowView myMoveView;
    private String activityName;
    private SharedPreferences loginInfo;
    private boolean isLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes static state shared with HomeSideShowActivity and SideNewsFragment; this fragment
        // never reads these values back.
        HomeSideShowActivity.isMainView = false;
        HomeSideShowActivity.isDestory = false;
        activity = getActivity();
        readApp = (ReaderApplication) activity.getApplication();
        readApp.addActivity(activity);
        /** 离开列表界面，让滑动菜单的按钮再能够使用 */
        SideNewsFragment.isNewsView = false;
        // getArguments() must carry a Parcelable under "myMoveView"; it is forwarded to
        // TreasureListActivity when a category is tapped.
        myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
        // Runs once per fragment instance, so shelvesUrl is absolute from here on.
        shelvesUrl = readApp.bbkServer + shelvesUrl;
        // Built once and then added to or removed from the list as paging state changes, so the
        // same footer instance is reused.
        footerView = new FooterView(activity);
        footerView.setTextView("正在载入...");
        footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in a field, because onActivityCreated and onStart
        // look up their views through it.
        view = inflater.inflate(R.layout.activity_treasure, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (sp == null) {
            sp = getActivity().getSharedPreferences("treasure", Context.MODE_PRIVATE);
        }
        // Kept so onStart can re-read the login flag each time the fragment becomes visible.
        loginInfo = activity.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
        isLogin = loginInfo.getBoolean("islogin", false);
        ptrlv = (ListViewOfNews) view.findViewById(R.id.lv_treasure);
        Gson g = new Gson();
        // The request runs asynchronously, so its result arrives on the UI thread after this
        // method has attached the listeners below.
        loadData(activity);
        // 添加尾部的 加载更多
        if (ptrlv.getFooterViewsCount() < 1) {
            ptrlv.addFooterView(footerView);
            footerView.setProgressVisibility(View.VISIBLE);
        }
        ptrlv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first-load state: the next onPostExecute sees num == 10 and shows
                // the list from the top.
                num = 10;
                finishLoading = false;

                if (ptrlv.getFooterViewsCount() < 1) {
                    ptrlv.addFooterView(footerView);
                    footerView.setProgressVisibility(View.VISIBLE);
                }
                loadData(activity);
            }
        });
        ptrlv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
            @Override
            public void onGetBottom() {
                if (!finishLoading) {
                    // E.g. from 10 to 20, so the next request asks for the first 20 gifts.
                    num += 10;
                    loadData(activity);
                    // loadData returns before its request completes, so the hasMore tested here
                    // comes from the previous finished load.
                    if (shelves != null && !shelves.hasMore) {
                        finishLoading = true;
                        ptrlv.removeFooterView(footerView);
                    }
                }
            }
        });
        /** 同样配置原列表的OnItemClickListener事件 */
        ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shelves != null && position >= 2 && position - 2 < shelves.gifts.size()) {
                    Intent intent = new Intent(activity, TreasureDetail.class);
                    // The offset is 2 because the list has one header from ListViewOfNews and
                    // adapter row 0 is the category grid. For example, position 2 maps to
                    // gifts[0]. A click on the header, the grid row or the footer does nothing.
                    intent.putExtra("price", shelves.gifts.get(position - 2).price);
                    intent.putExtra("giftId", shelves.gifts.get(position - 2).giftId);
                    intent.putExtra("leftNum", shelves.gifts.get(position - 2).leftNum);
                    intent.putExtra("giftProp", shelves.gifts.get(position - 2).giftProp);
                    intent.putExtra("tag", shelves.gifts.get(position - 2).tag);
                    startActivity(intent);
                }
            }
        });
        // No dividers and a transparent selector, so rows draw their own separators and show no
        // press highlight.
        ptrlv.setDividerHeight(0);
        ptrlv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        super.onStart();
        final View toMemberCenter = view.findViewById(R.id.to_member_center);
        View haveLogin = view.findViewById(R.id.have_login);
        View haveNotLogin = view.findViewById(R.id.have_not_login);
        View loginNow = view.findViewById(R.id.login_now);
        View toTask = view.findViewById(R.id.tv_to_task);
        final TextView userCurrency = (TextView) view.findViewById(R.id.tv_treasure_box1);
        // Re-read on every start so that a login made on another screen shows on return.
        isLogin = loginInfo.getBoolean("islogin", false);
        if (isLogin) {
            haveLogin.setVisibility(View.VISIBLE);
            haveNotLogin.setVisibility(View.GONE);
            // An empty id is sent when none is stored.
            final String userId = loginInfo.getString("userid", "");
            final String url = readApp.bbkServer + "/as?callback=&actionType=getMyInfo&userId=" + userId;
            new AsyncTask<Void, Void, Void>() {
                private String jsonFromNet;

                protected Void doInBackground(Void... voids) {
                    jsonFromNet = YxyUtils.getData(url);
                    return null;
                }

                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (!TextUtils.isEmpty(jsonFromNet)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<UserInfo>>() {
                        }.getType();
                        // An empty array, or a reply that is no JSON (an error page), leaves the
                        // coin count text unchanged.
                        List<UserInfo> user = null;
                        try {
                            user = gson.fromJson(jsonFromNet, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (user != null && user.size() > 0) {
                            // Only the first entry's coinsNum is shown.
                            userCurrency.setText(String.valueOf(user.get(0).coinsNum));
                        }
                    }
                }

            }.execute();

            // These casts require the host activity to be HomeSideShowActivity; any other host
            // throws ClassCastException on click.
            toMemberCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeSideShowView myMoveView = ((HomeSideShowActivity) getActivity()).getSideShowView();
                    FragmentManager fm = ((HomeSideShowActivity) getActivity()).getSideFragmentManager();
                    ReaderApplication readApp = ((HomeSideShowActivity) getActivity()).getReadApp();
                    HomeMainView main_show_view = ((HomeSideShowActivity) getActivity()).getSideShowView().getMainView();
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewStyleLoginActivity.class);
                    // The side views and fragment manager are handed to WebViewStyleLoginActivity
                    // statically before IsLogin_Alert is called with this activity.
                    WebViewStyleLoginActivity.setView(main_show_view, myMoveView, fm);
                    WebViewStyleLoginActivity.IsLogin_Alert(activity, readApp);
                }
            });

            toTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeSideShowView myMoveView = ((HomeSideShowActivity) getActivity()).getSideShowView();
                    HomeMainView main_show_view = myMoveView.getMainView();
                    /** 左右边栏标题显示 */
                    main_show_view.setHomeTitle("每日任务");
                    /** 只显示列表界面使用 */
                    main_show_view.setActivitytype("MyTasksView");

                    // The host's main view is switched to the task screen with the index, id and
                    // title given here.
                    main_show_view.setCurrentIndex(4);
                    activityName = "com.founder.jilinzaixian.firstissue.MyTasksView";
                    main_show_view.showHomeView(activityName, 23749, "每日任务");

                    ListView listView = (ListView) myMoveView.getLeftView().getView().findViewById(R.id.left_item_list);
                    // Entries 3 and 4 are re-highlighted by hand so that the "每日任务" item appears
                    // selected; getChildAt counts from the first visible row, so each is restyled
                    // only while on screen.
                    View fourItem = listView.getChildAt(3 - listView.getFirstVisiblePosition());
                    View fiveItem = listView.getChildAt(4 - listView.getFirstVisiblePosition());

                    if (fiveItem != null) {
                        LinearLayout ll2 = (LinearLayout) fiveItem.findViewById(R.id.left_item_ll);
                        ll2.setBackgroundResource(R.drawable.left_selected);
                    }
                    if (fourItem != null) {
                        LinearLayout ll = (LinearLayout) fourItem.findViewById(R.id.left_item_ll);
                        ll.setBackgroundResource(R.drawable.left_selected_trans);
                    }
                }
            });
        } else {
            haveLogin.setVisibility(View.GONE);
            haveNotLogin.setVisibility(View.VISIBLE);

            loginNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged out: the button opens XDKBLoginActivity; onStart re-checks the flag
                    // when the fragment is shown again.
                    startActivity(new Intent(activity, XDKBLoginActivity.class));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the first num gifts in the background, then on the UI thread replaces shelves and
     * rebuilds the adapter. context is only passed on to the adapter.
     */
    public void loadData(final Context context) {
        new AsyncTask<Void, Void, Shelves>() {
            @Override
            protected Shelves doInBackground(Void... params) {
                String json = YxyUtils.getData(shelvesUrl + num);
                // The raw response is stored under "hotRecom" in the "treasure" preferences before
                // parsing, whether or not it parses.
                sp.edit().putString("hotRecom", json).commit();

                // On an empty or unparsable response, shelves keeps the previous result, so the list
                // is redrawn with stale data rather than cleared. shelves itself is replaced on the
                // UI thread in onPostExecute, together with the adapter.
                Shelves result = null;
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    try {
                        result = gson.fromJson(json, Shelves.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Posted from the background thread before returning, so the refresh indicator
                // stops even when parsing fails and result is null.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ptrlv.onRefreshComplete();
                    }
                });
                return result;
            }

            protected void onPostExecute(Shelves result) {
                if (result != null) {
                    shelves = result;
                }
                if (shelves != null) {
                    // A reply without more items drops the footer; onGetBottom may already have
                    // removed it.
                    if (!shelves.hasMore) {
                        ptrlv.removeFooterView(footerView);
                    }
                    // num == 10 covers the first load and each refresh: a new adapter is set and
                    // the list starts at the top.
                    if (num == 10) {
                        listViewAdapter = new MyListViewAdapter(context, shelves);
                        ptrlv.setAdapter(listViewAdapter);
                    } else if (!finishLoading) {
                        // Later loads rebuild the adapter with the full list, then scroll back
                        // near the old end: for num = 20, setSelection(7) selects position 7,
                        // which is gifts[5] by the click handler's numbering.
                        listViewAdapter = new MyListViewAdapter(context, shelves);
                        ptrlv.setAdapter(listViewAdapter);
                        ptrlv.setSelection(num - 13);
                    }
                }

            }
        }.execute();

    }

    /**
     * Row 0 is the category grid and row i (i ≥ 1) shows gifts[i - 1], so getCount is one more
     * than the gift count; an empty gifts list still yields the grid row.
     */
    class MyListViewAdapter extends BaseAdapter {
        private Shelves shelves;
        private Context context;
        /**
         * Image paths from the gift data are appended to this server base.
         */
        private String url = readApp.bbkServer + "/";

        public MyListViewAdapter(Context context, Shelves shelves) {
            this.context = context;
            this.shelves = shelves;
        }

        @Override
        public int getCount() {
            return shelves.gifts.size() + 1;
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
            // Both row types inflate a new view on every call; the convertView passed in is not
            // reused.
            if (position == 0) {
                convertView = View.inflate(context, R.layout.treasure_fragment_top_content, null);
                LineGridView gv_treasure = (LineGridView) convertView.findViewById(R.id.gv_treasure);
                PictureAdapter adapter = new PictureAdapter(titles, images, activity);
                gv_treasure.setAdapter(adapter);
                gv_treasure.setAdapter(adapter);
                gv_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(activity, TreasureListActivity.class);
                        // Grid positions 0 to 4 map to type strings "4" to "8"; any other position
                        // leaves the extra unset.
                        switch (position) {
                            case 0:
                                intent.putExtra("type", "4");
                                break;
                            case 1:
                                intent.putExtra("type", "5");
                                break;
                            case 2:
                                intent.putExtra("type", "6");
                                break;
                            case 3:
                                intent.putExtra("type", "7");
                                break;
                            case 4:
                                intent.putExtra("type", "8");
                                break;
                        }
                        /** 分栏 */
                        Bundle bundle = new Bundle();
                        // Passes on the side view received in onCreate's arguments.
                        bundle.putParcelable("myMoveView", myMoveView);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                gv_treasure.setSelector(new ColorDrawable(Color.TRANSPARENT));
            } else {
                // Row i reads gifts[i - 1], since row 0 is the grid.
                String title = shelves.gifts.get(position - 1).giftName;
                int price = shelves.gifts.get(position - 1).price;
                String image = shelves.gifts.get(position - 1).image;
                int leftNum = shelves.gifts.get(position - 1).leftNum;
                String imageUrl = shelves.gifts.get(position - 1).image;
                convertView = View.inflate(context, R.layout.treasure_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_top);
                viewHolder.price = (TextView) convertView.findViewById(R.id.tv_item_bottom2);
                viewHolder.leftNum = (TextView) convertView.findViewById(R.id.tv_item_right2);
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_item);
                convertView.setTag(viewHolder);
                viewHolder.title.setText(title);
                viewHolder.price.setText(price + "");
                viewHolder.leftNum.setText(leftNum + "");
                // Loads server base plus image path; the waiting drawable shows while loading and
                // stays if the load fails.
                Picasso.with(context).load(url + imageUrl).placeholder(R.drawable.waiting)
                        .error(R.drawable.waiting).into(viewHolder.mImageView);

            }
            return convertView;
        }
    }
}
