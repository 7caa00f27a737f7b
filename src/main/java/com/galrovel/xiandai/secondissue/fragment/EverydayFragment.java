/*
 * Shows the signed-in user's daily tasks. On activity creation it first shows the last response
 * cached in the taskDetail preferences. It then requests the current list from the task service
 * through Volley, and on success caches the JSON and rebinds the list. The request queue is
 * created in onActivityCreated and stopped in onDestroyView. Each row shows a task's action,
 * description and gold, plus a button whose look depends on whether done equals 1.
 */
package com.galrovel.xiandai.secondissue.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.founder.mobile.common.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EverydayFragment extends Fragment {

	private Activity activity;
	private View view;
	private ListView lv_task;
	private List<MyTask> list;
	private MyTask myTask;
	/**
	 * Holds the last task-list response as raw JSON under the key taskDetail.
	 */
	private SharedPreferences sp;

	private String shelvesUrl;
	/**
	 * dealJson appends the signed-in user's id to the end.
	 */
	private String taskUrl = "http://tasks.example/bbk2/as?callback="
			+ "&actionType=getMyTask&userId=";
	private RequestQueue mQueue;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resets both static flags on HomeSideShowActivity each time an instance is created.
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_everyday, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// sp lasts as long as the fragment instance, so it is looked up only once.
		if (sp == null) {
			sp = getActivity().getSharedPreferences("taskDetail",
					Context.MODE_PRIVATE);
		}
		mQueue = Volley.newRequestQueue(getActivity());
		lv_task = (ListView) view.findViewById(R.id.lv_task);
		list = new ArrayList<MyTask>();
		Type type = new TypeToken<ArrayList<MyTask>>() {
		}.getType();
		// Cached JSON from an earlier response is shown first; the network is then asked for the
		// current tasks, which replace it.
		String task = sp.getString("taskDetail", "");
		Gson gson = new Gson();
		// A blank cache leaves the list empty, with no adapter set, until a response arrives.
		if (!(StringUtils.isBlank(task)) == true) {
			list.clear();
			// Gson returns a new list, so the list cleared above is dropped.
			list = gson.fromJson(task, type);
			lv_task.setAdapter(new TaskAdapter(list));
		}
		// The request is asynchronous; the cached list shows until onResponse runs.
		dealJson(getActivity());
		lv_task.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void dealJson(final Context context) {
		// 请求当前用户的任务列表
		String userId = context.getSharedPreferences("user_info_web_login",
				Context.MODE_PRIVATE).getString("userid", "");
		// An empty stored userid still sends the request, with an empty userId parameter.
		JsonArrayRequest jar = new JsonArrayRequest(taskUrl + userId,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// 保存到sp中
						sp.edit()
								.putString("taskDetail", response.toString())
								.commit();
						// 解析数据
						Gson gson = new Gson();
						// Clearing empties the list the earlier adapter still holds; Gson then
						// supplies a fresh list for a new adapter.
						list.clear();
						Type type = new TypeToken<ArrayList<MyTask>>() {
						}.getType();
						list = gson.fromJson(response.toString(), type);
						lv_task.setAdapter(new TaskAdapter(list));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a toast is shown, and any cached list stays bound.
						Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(jar);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onActivityCreated makes a new queue for each view, so each one is stopped with its view.
		mQueue.stop();
	}

	/**
	 * 任务列表的适配器：每行显示任务名、说明、快币和完成状态
	 */
	class TaskAdapter extends BaseAdapter {
		private List<MyTask> list;

		public TaskAdapter(List<MyTask> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, so every field, including the button
			// background, is set again on each call.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.task_item, null);
			}
			MyTask task = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_item1)).setText(task.action);
			((TextView) convertView.findViewById(R.id.tv_item2_right)).setText(task.des);
			((TextView) convertView.findViewById(R.id.tv_item3_middle)).setText(task.gold + "");
			TextView toFinish = (TextView) convertView.findViewById(R.id.tv_task_item);
			// Example: done 1 gives comment_bottom_bg and 已完成; 0 or any other value gives
			// res2_go_bg and 去完成.
			toFinish.setBackgroundResource(task.done == 1 ? R.drawable.comment_bottom_bg : R.drawable.res2_go_bg);
			toFinish.setText(task.done == 1 ? "已完成" : "去完成");
			return convertView;
		}
	}

}
