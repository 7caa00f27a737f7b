package com.galrovel.xiandai.secondissue.Pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.secondissue.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成任务页面
 */

public class CompletedPage extends BasePage {
    private ViewGroup mView;
    private ViewGroup allCompleted;  //全部完成时的界面
    private ViewGroup noCompleted; //全部未完成时的界面
    private ViewGroup listLayout; //任务列表的布局
    private ListView listView; //任务列表
    private List<MyTask> newList; //已完成的任务列表
    private int completedCount = 0;  //已完成任务的计数
    private EverydayPage everyDay;
    private TaskFragment taskFragment;

    /**
     * Logged-out users only get the fragment_completed layout. No task data is read and no list is
     * bound.
     */
    public CompletedPage(Context context, EverydayPage everyDay) {
        super(context);
        this.everyDay = everyDay;
        SharedPreferences sp = context.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
        boolean isLogin = sp.getBoolean("islogin", false);
        if (!isLogin) {
            view = View.inflate(context, R.layout.fragment_completed, null);
        } else {
            initData();
            initView();
            // changeView only runs when at least one task is done. Otherwise the visibility set in
            // initView stays in place.
            if (completedCount > 0) {
                changeView();
            }
        }
    }

    public CompletedPage(Context context, TaskFragment taskFragment) {
        super(context);
        this.taskFragment = taskFragment;

        SharedPreferences sp = context.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE);
        sp.getBoolean("islogin", false);
        initData();
        initView();
        if (completedCount > 0) {
            changeView();
        }
    }

    public void setEveryDayPage(EverydayPage everyDay) {
        this.everyDay = everyDay;
    }

    /**
     * Reads from the TaskFragment's EverydayPage when one was given, otherwise from everyDay. That
     * list is filled by EverydayPage's asynchronous network response, so it may still be empty
     * here. Only tasks with done == 1 are copied into newList, and each one adds to completedCount.
     */
    private void initData() {
        List<MyTask> list = new ArrayList<>();

        if (taskFragment != null) {
            list = taskFragment.getEverydayPage().getList();
        } else {
            list = everyDay.getList();
        }
        newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).done == 1) {
                completedCount++;
                newList.add(list.get(i));
            }
        }
    }


    /**
     * 视图改变后重新初始化视图
     */
    private void changeView() {
        // Each call binds a fresh adapter over the current newList instead of updating the old
        // one.
        listView = (ListView) mView.findViewById(R.id.lv_task);
        listView.setAdapter(new CompletedAdapter(context, newList));
        // An empty newList shows the no-completed layout and hides the other two.
        if (newList.size() == 0) {
            listLayout.setVisibility(View.GONE);
            allCompleted.setVisibility(View.GONE);
            noCompleted.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            allCompleted.setVisibility(View.GONE);
            noCompleted.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化视图
     *
     * @return 视图
     */
    public View initView() {
        // Reuses the fragment_everyday layout, so it has the same lv_task, all_completed_layout
        // and no_completed_layout ids as EverydayPage.
        mView = (ViewGroup) View.inflate(context, R.layout.fragment_everyday, null);
        allCompleted = (ViewGroup) mView.findViewById(R.id.all_completed_layout);
        noCompleted = (ViewGroup) mView.findViewById(R.id.no_completed_layout);
        listLayout = (ViewGroup) mView.findViewById(R.id.lv_task);
        view = mView;
        // With no completed tasks, the all-completed layout is hidden and the no-completed one is
        // shown.
        if (!(completedCount > 0)) {
            allCompleted.setVisibility(View.GONE);
            noCompleted.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void reload() {
        // Rebuilds newList from the source page's current list, then rebinds the adapter. The
        // EverydayPage list must already hold the server response for any done tasks to show.
        // A signed-out page shows only fragment_completed and has no list to rebind.
        if (mView == null) {
            return;
        }
        initData();
        changeView();
        mView.invalidate();
    }


    /**
     * 适配器（用于对listview的适配），只要修改item的布局文件，再修改此适配器中与Viewhodler的绑定即可
     */
    class CompletedAdapter extends BaseAdapter {
        private Context context; //上下文
        private List<MyTask> list; //data list
        private RequestQueue mQueue; //请求队列

        /**
         * 适配器的构造函数
         *
         * @param context 上下文
         * @param list    数据列表
         */
        public CompletedAdapter(Context context, List<MyTask> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag. Every row here is drawn as finished, with
         * the completed background and the "已完成" label.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title = list.get(position).action;
            String des = list.get(position).des;
            int gold = list.get(position).gold;
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.task_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item1);
                viewHolder.des = (TextView) convertView.findViewById(R.id.tv_item2_right);
                viewHolder.gold = (TextView) convertView.findViewById(R.id.tv_item3_middle);
                viewHolder.toFinish = (TextView) convertView.findViewById(R.id.tv_task_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(title);
            viewHolder.des.setText(des);
            viewHolder.gold.setText(gold + "");
            viewHolder.toFinish.setBackgroundResource(R.drawable.comment_bottom_bg);
            viewHolder.toFinish.setText("已完成");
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
        public TextView toFinish;
        public TextView done;

    }

}
