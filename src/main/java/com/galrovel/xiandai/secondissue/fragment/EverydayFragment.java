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
import android.widget.ListView;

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
	private SharedPreferences sp;

	private String shelvesUrl;
	/**
	 * The userId parameter is left empty, so the request is the same for every user.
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

		if (sp == null) {
			sp = getActivity().getSharedPreferences("taskDetail",
					Context.MODE_PRIVATE);
		}
		mQueue = Volley.newRequestQueue(getActivity());
		lv_task = (ListView) view.findViewById(R.id.lv_task);
		list = new ArrayList<MyTask>();
		Type type = new TypeToken<ArrayList<MyTask>>() {
		}.getType();
		// Cached JSON from an earlier response is used first. The network is asked only when
		// nothing is cached, so the cache is never refreshed here.
		String task = sp.getString("taskDetail", "");
		Gson gson = new Gson();
		if (!(StringUtils.isBlank(task)) == true) {
			list.clear();
			// Replaces the list object instead of filling it, so any earlier reference to list
			// keeps the old empty list.
			list = gson.fromJson(task, type);
		} else {
			// The request is asynchronous; list stays empty until onResponse runs.
			dealJson(getActivity());
		}
		lv_task.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void dealJson(Context context) {
		// 请求任务列表
		JsonArrayRequest jar = new JsonArrayRequest(taskUrl,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// 保存到sp中
						sp.edit()
								.putString("taskDetail", response.toString())
								.commit();
						// 解析数据
						Gson gson = new Gson();
						list.clear();
						Type type = new TypeToken<ArrayList<MyTask>>() {
						}.getType();
						// The raw response is cached before parsing, so a body Gson cannot parse
						// stays cached and fails again next time.
						list = gson.fromJson(response.toString(), type);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(jar);

	}

}
