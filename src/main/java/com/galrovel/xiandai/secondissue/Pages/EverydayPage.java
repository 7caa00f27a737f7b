/*
 * Shows the daily task list and lets the user start an unfinished task. initView must run before
 * initData, because initData looks up lv_task inside the inflated view. initData then sends a
 * Volley request to readApp.bbkServer plus taskPath and the user id. The response is cached in the
 * "taskDetail" preferences, parsed with Gson into the list field and bound to ListViewAdapter.
 * CompletedPage reads that same list through getList, so it sees tasks only after onResponse has
 * run. ListViewAdapter decides by isFromActivity and row position whether a tap switches the
 * side-show main view or restarts HomeSideShowActivity.
 */
package com.galrovel.xiandai.secondissue.Pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.firstissue.HomeMainView;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.XDKBLoginActivity;
import com.galrovel.xiandai.secondissue.fragment.TaskFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 每日任务页面
 */

public class EverydayPage extends BasePage {
    /**
     * Preferences file "taskDetail", opened on the first initData call and reused after that;
     * onResponse writes the raw JSON into it.
     */
    private SharedPreferences sp;
    /**
     * Set to true only by the HomeSideShowView constructor, before initData runs, so that the
     * request and adapter receive the right value.
     */
    public boolean isFromActivity = false;
    /**
     * Stays null when the TaskFragment constructor is used; getSideShowView falls back to it when
     * context is not a HomeSideShowActivity.
     */
    private HomeSideShowView myMoveView;
    private ListView lv_task;
    /**
     * initData sets this to a new empty list, and onResponse replaces it with the parsed tasks.
     */
    private List<MyTask> list;
    private View allCompleted;  //全部完成时的界面
    private View noCompleted; //全部未完成时的界面
    private String shelvesUrl;
    private RequestQueue mQueue;//视图请求队列
    private Activity activity; //活动上下文
    /**
     * The user id is appended to this path; with an empty id the URL ends at "userId=".
     */
    private String taskPath = "/as?callback=&actionType=getMyTask&userId=";
    private String userId; //用户Id
    private MyTask myTask;
    /**
     * Cast from activity.getApplication(), so the app's Application class must be
     * ReaderApplication.
     */
    private ReaderApplication readApp = null;

    public EverydayPage(Context context,HomeSideShowView move_View) {
        super(context);
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        this.activity = (Activity) context;
        readApp = (ReaderApplication) activity.getApplication();
        readApp.addActivity(activity);
        myMoveView = move_View;
        isFromActivity = true;
        // Must run before initData, which reads lv_task from view.
        initView();
        initData();
    }

    /**
     * Leaves isFromActivity false and myMoveView null, so taps use the in-place navigation branch.
     */
    public EverydayPage(Context context,TaskFragment taskFragment) {
        super(context);
        activity = (Activity) context;
        readApp = (ReaderApplication) activity.getApplication();
        readApp.addActivity(activity);
        initView();
        initData();
    }


    /**
     * 初始化视图
     */
    public View initView() {
        // Same layout CompletedPage inflates, with both status panels hidden here.
        view = View.inflate(context, R.layout.fragment_everyday, null);
        allCompleted = view.findViewById(R.id.all_completed_layout);
        noCompleted = view.findViewById(R.id.no_completed_layout);
        //设置全部完成或全部未完成时的布局是否隐藏
        allCompleted.setVisibility(View.GONE);
        noCompleted.setVisibility(View.GONE);
        return view;
    }

    /**
     * Each call creates a new RequestQueue and an empty list, then sends another request; the list
     * fills only when the response arrives.
     */
    public void initData() {
        SharedPreferences loginSp = context.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
        userId = loginSp.getString("userid", "");
        if (sp == null){
            sp = context.getSharedPreferences("taskDetail", Context.MODE_PRIVATE);
        }
        mQueue = Volley.newRequestQueue(context); //请求队列
        lv_task = (ListView) view.findViewById(R.id.lv_task); //获得 任务列表
        list = new ArrayList<>();
        // A signed-out user has an empty id, so tasks are requested without one.
        if (TextUtils.isEmpty(userId)) {
            dealJson(context, readApp.bbkServer + taskPath, this, isFromActivity);
        } else {
            dealJson(context, readApp.bbkServer + taskPath + userId, this, isFromActivity);
        }
        // A transparent selector removes the pressed highlight on rows.
        lv_task.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns the empty list from initData until onResponse replaces it.
     */
    public List<MyTask> getList() {
        return list;
    }

    /**
     * Does nothing when fragment is null or context is not a HomeSideShowActivity.
     */
    public void switchFragment(Fragment fragment) {
        if (fragment != null) {
            if (context instanceof HomeSideShowActivity) {
                ((HomeSideShowActivity) context).switchFragment(fragment);
            }
        }
    }

    /**
     * Prefers the activity's own side-show view; otherwise uses the one passed to the first
     * constructor, which may be null.
     */
    public HomeSideShowView getSideShowView() {
        if (context instanceof HomeSideShowActivity) {
            return ((HomeSideShowActivity) context).getSideShowView();
        } else {
            return myMoveView;
        }
    }

    /**
     * @param url     url 请求地址
     */
    public void dealJson(final Context context, String url, final EverydayPage everyday, final boolean isFromActivity) {
        //设定网络请求
        JsonArrayRequest jar = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            // Volley delivers this on the main thread, so the adapter can be set directly.
            @Override
            public void onResponse(JSONArray response) {
                // commit writes synchronously, so the cached JSON is stored before parsing starts.
                sp.edit().putString("taskDetail", response.toString()).commit();
                Gson gson = new Gson();
                // Empties the old list object before the field is pointed at the newly parsed one,
                // so anyone still holding the old reference sees it empty.
                list.clear();
                // The anonymous TypeToken keeps the generic type ArrayList<MyTask>, which Gson
                // needs to build MyTask elements.
                Type type = new TypeToken<ArrayList<MyTask>>() {
                }.getType();
                //将字符串解析成实体类，返回list对象
                list = gson.fromJson(response.toString(), type);

                // A fresh adapter is bound for each response, passing this page so that taps can
                // reach getSideShowView.
                lv_task.setAdapter(new ListViewAdapter(context, list, mQueue, everyday, isFromActivity, myMoveView));
            }
        }, new Response.ErrorListener() {
            // On failure nothing changes: list keeps its earlier contents and no adapter is bound.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The request runs asynchronously; initData returns before any response.
        mQueue.add(jar); //加入网络请求队列
    }

    /**
     * Empty; the view changes only when onResponse binds a new adapter.
     */
    @Override
    public void reload() {
    }

    /**
     * 适配器（用于对listview的适配），只要修改item的布局文件，再修改此适配器中与Viewhodler的绑定即可
     */
    class ListViewAdapter extends BaseAdapter {
        private Context context; //上下文
        private List<MyTask> list; //data list
        private RequestQueue mQueue; //请求队列
        private boolean isFromActivity = false;
        private HomeSideShowView myMoveView;
        /**
         * Read once in the constructor, so a later login is not seen until a new adapter is
         * created.
         */
        private boolean isLogin; //是否登录
        private String activityName;

        private EverydayPage everyday;

        /**
         * 适配器的构造函数
         *
         * @param context 上下文
         * @param list    数据列表
         */
        public ListViewAdapter(Context context, List<MyTask> list, RequestQueue mQueue, EverydayPage everyday, boolean isFromActivity, HomeSideShowView myMoveView) {
            this.context = context;
            this.list = list;
            this.mQueue = mQueue;
            this.everyday = everyday;
            this.isFromActivity = isFromActivity;
            this.myMoveView = myMoveView;
            // Login state comes from the same "user_info_web_login" file and "islogin" key that
            // CompletedPage reads.
            SharedPreferences sp = context.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
            isLogin = sp.getBoolean("islogin", false);

        }


        @Override
        public int getCount() {
            // Row count comes straight from the list handed in by onResponse.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows from list directly and never calls this.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewHolder tag, fills in the text, then styles the button by
         * done: 1 shows "已完成", any other value shows "去完成".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = list.get(position).action;
            String des = list.get(position).des;
            int gold = list.get(position).gold;
            // Made final so the click listener below can capture the task's state and its row
            // index.
            final int done = list.get(position).done;
            final int itemPosition = position;
            ViewHolder viewHolder;
            //判断复用的视图是否为空
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.task_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item1);
                viewHolder.des = (TextView) convertView.findViewById(R.id.tv_item2_right);
                viewHolder.gold = (TextView) convertView.findViewById(R.id.tv_item3_middle);
                viewHolder.toFinish = (TextView) convertView.findViewById(R.id.tv_task_item);
                convertView.setTag(viewHolder);//缓存视图
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(title);  //设置文本内容
            viewHolder.des.setText(des);  //设置文本内容
            viewHolder.gold.setText(gold + "");  //设置文本内容
            // A finished task's button is made non-clickable, so no listener is attached to it
            // below.
            if (done == 1) {
                viewHolder.toFinish.setBackgroundResource(R.drawable.comment_bottom_bg);
                viewHolder.toFinish.setText("已完成");
                viewHolder.toFinish.setClickable(false);
            } else {
                viewHolder.toFinish.setBackgroundResource(R.drawable.res2_go_bg);
                viewHolder.toFinish.setText("去完成");
                viewHolder.toFinish.setClickable(true);
            }
            if (viewHolder.toFinish.isClickable()) {
                //设置项被点击时的监听事件
                viewHolder.toFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Signed-out users are sent to XDKBLoginActivity; signed-in users are
                        // routed by isFromActivity and row position.
                        if (done == 1 || !isLogin) {
                            if (!isLogin) {
                                Intent intent = new Intent(context, XDKBLoginActivity.class);
                                context.startActivity(intent);
                            }
                        } else {
                            // Inside the side-show screen, navigation changes the main view in
                            // place instead of starting an activity.
                            if (!isFromActivity) {
                                HomeSideShowView sideShowView = everyday.getSideShowView();
                                HomeMainView main_show_view = sideShowView.getMainView();
                                // Rows 1 to 4 open the news section and row 5 opens the activity
                                // section; row 0 and later rows do nothing. For example, tapping
                                // row 3 calls showHomeView with 15807 and "新闻资讯".
                                switch (itemPosition) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        main_show_view.setHomeTitle("新闻资讯");
                                        main_show_view.setActivitytype("NewsListActivity");
                                        main_show_view.setCurrentIndex(0);
                                        activityName = "com.founder.jilinzaixian.firstissue.NewsListActivity";
                                        main_show_view.showHomeView(activityName, 15807, "新闻资讯");
                                        // getChildAt only returns rows currently laid out on
                                        // screen, counted from the first visible one, so left-menu
                                        // items 0 and 4 are restyled only while on screen. Item 0
                                        // gets the selected background and item 4 gets the
                                        // transparent one.
                                        ListView listView = (ListView) sideShowView.getLeftView().getView().findViewById(R.id.left_item_list);
                                        // If the first visible position is 2, the index is 0 - 2 =
                                        // -2, getChildAt returns null, and item 0 is skipped.
                                        View view0 = listView.getChildAt(0 - listView.getFirstVisiblePosition());
                                        View view4 = listView.getChildAt(4 - listView.getFirstVisiblePosition());
                                        if (view0 != null) {
                                            LinearLayout ll0 = (LinearLayout) view0.findViewById(R.id.left_item_ll);
                                            ll0.setBackgroundResource(R.drawable.left_selected);
                                        }
                                        if (view4 != null) {
                                            LinearLayout ll4 = (LinearLayout) view4.findViewById(R.id.left_item_ll);
                                            ll4.setBackgroundResource(R.drawable.left_selected_trans);
                                        }
                                        break;
                                    // Row 5 selects index 6 and leaves the left menu unchanged.
                                    case 5:
                                        main_show_view.setHomeTitle("活动");
                                        main_show_view.setActivitytype("NewsListActivity");
                                        main_show_view.setCurrentIndex(6);
                                        activityName = "com.founder.jilinzaixian.firstissue.NewsListActivity";
                                        main_show_view.showHomeView(activityName, 23746, "活动");
                                        break;
                                }
                            } else {
                                // Opened from the standalone activity: rows 1 to 4 launch
                                // HomeSideShowActivity, and other rows do nothing.
                                switch (itemPosition) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        Intent intent = new Intent();
                                        intent.setClass(context, HomeSideShowActivity.class);
                                        activity.startActivity(intent);
                                        // Finishing removes this activity, so Back does not return
                                        // to it.
                                        activity.finish();
                                        break;
                                }

                            }
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 用来加载渲染数据
     */
    class ViewHolder {
        public TextView title;
        public TextView des;
        public TextView gold;
        /**
         * The action button whose text, background and clickability follow the task's done value.
         */
        public TextView toFinish;
        public TextView done;

    }
}
