/*
 * Shows the votes from the vote server as one flat list of string maps, told apart by "rowType": a
 * vote header row, each question row and each option row. The rows live in the shared
 * BallotDataAdapter.dataList and BallotAdapter draws them. loadVotes fetches and flattens the data
 * on a worker thread and swaps the list in on the UI thread. Tapping an option row calls vote,
 * which posts the choice; on success, showVoted rewrites the affected rows. Every request carries
 * the stored login user id and a device id.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.adapter.BallotDataAdapter;
import com.galrovel.xiandai.bean.BallotBean;
import com.galrovel.xiandai.bean.VotesBean;
import com.galrovel.xiandai.common.HttpUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 投票栏目：各投票的题目和选项（投票服务器），点击选项投票，投票后显示票数
 */
public class SideBallotFragment extends SideFragment {
	private String TAG = "SideBallotFragment";

	private ListView listView;
	private TextView emptyView;
	private BallotAdapter adapter = new BallotAdapter();
	/**
	 * Set while a vote request is in flight so that extra taps are ignored. It is cleared on the
	 * UI thread when the reply arrives.
	 */
	private boolean voting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_ballot_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.side_ballot_list);
		emptyView = (TextView) view.findViewById(R.id.side_ballot_empty);
		// A fresh empty list, so rows from an earlier instance are not shown while loading.
		BallotDataAdapter.dataList = new ArrayList<Map<String, String>>();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (backToMain()) {
					return;
				}
				Map<String, String> row = BallotDataAdapter.dataList.get(position);
				// Only option rows can be voted on; taps on header and question rows do nothing.
				if ("answer".equals(row.get("rowType"))) {
					vote(position, row);
				}
			}
		});
		loadVotes();
		return view;
	}

	private String server(String path) {
		String base = readApp.voteServer == null ? "" : readApp.voteServer;
		// Joins with exactly one slash: base "a" or "a/" with path "vote" both give "a/vote". A
		// null voteServer yields "/vote".
		return base.endsWith("/") ? base + path : base + "/" + path;
	}

	private String getUserId() {
		// Gives an empty string when no login user id is stored.
		return activity.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE).getString("userid", "");
	}

	/** 未登录时按设备投票：ANDROID_ID，取不到时用本机生成并保存的ID */
	private String getDeviceId() {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringUtils.isBlank(id)) {
			SharedPreferences sp = activity.getSharedPreferences("ballot", Context.MODE_PRIVATE);
			id = sp.getString("deviceId", "");
			if (StringUtils.isBlank(id)) {
				id = UUID.randomUUID().toString();
				// Saved so that later runs reuse the same generated id.
				sp.edit().putString("deviceId", id).commit();
			}
		}
		return id;
	}

	private void loadVotes() {
		final String url = server("getVotes?siteId=" + ReaderApplication.siteid + "&userId=" + getUserId() + "&deviceId="
				+ getDeviceId());
		Log.i(TAG, "url===" + url);
		new Thread() {
			@Override
			public void run() {
				String json = YxyUtils.getData(url);
				// A blank body counts as a network failure and selects the network-error text for
				// the empty view. A parse error instead leaves the rows empty and shows the
				// empty-ballot text.
				final boolean failed = StringUtils.isBlank(json);
				final ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					if (!StringUtils.isBlank(json)) {
						List<VotesBean> votes = new Gson().fromJson(json, new TypeToken<List<VotesBean>>() {
						}.getType());
						for (VotesBean vote : votes) {
							addRows(rows, vote);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "投票数据错误：" + e);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached while the request ran; in that case
						// the result is dropped.
						if (!isAdded()) {
							return;
						}
						BallotDataAdapter.dataList = rows;
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
						emptyView.setText(failed ? R.string.network_error : R.string.ballot_empty);
					}
				});
			}
		}.start();
	}

	/**
	 * 一个投票展开成：投票标题行、每道题一行、每个选项一行
	 */
	private static void addRows(ArrayList<Map<String, String>> rows, VotesBean vote) {
		// A vote counts as finished when it is marked finished or past. The flag is copied to
		// option rows so they can refuse votes and show counts.
		String finish = vote.isVoteFinish() || vote.isPast() ? "1" : "0";
		String multi = vote.isVoteIsMulti() ? "1" : "0";
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("rowType", "vote");
		head.put("voteId", "" + vote.getVoteId());
		head.put("title", vote.getVoteTitle());
		head.put("desc", vote.getVoteDescripttion());
		head.put("time", vote.getVoteBeginTime() + " 至 " + vote.getVoteEndTime());
		head.put("voteCount", "" + vote.getVoteCount());
		head.put("finish", finish);
		rows.add(head);
		for (BallotBean ballot : toBallots(vote.getVoteOptions())) {
			Map<String, String> problem = ballot.getMapItemProblem();
			HashMap<String, String> problemRow = new HashMap<String, String>(problem);
			problemRow.put("rowType", "problem");
			problemRow.put("voteId", "" + vote.getVoteId());
			String itemID = MapUtils.getString(problem, "itemID");
			rows.add(problemRow);
			for (Map<String, String> answer : ballot.getArrItemAnswer()) {
				HashMap<String, String> answerRow = new HashMap<String, String>(answer);
				answerRow.put("rowType", "answer");
				answerRow.put("voteId", "" + vote.getVoteId());
				answerRow.put("itemID", itemID);
				answerRow.put("finish", finish);
				answerRow.put("multi", multi);
				// An option's own voted flag wins. Otherwise, single-choice options take the
				// question's voted flag, so a vote already cast on the question shows on all of
				// its options; multi-choice options start unvoted.
				if (!"1".equals(answerRow.get("voted"))) {
					answerRow.put("voted", "1".equals(multi) ? "0" : MapUtils.getString(problem, "voted"));
				}
				rows.add(answerRow);
			}
		}
	}

	/**
	 * voteOptions：[{"itemID":..,"problem":{..},"answers":[{..}]}]
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<BallotBean> toBallots(Object options) {
		ArrayList<BallotBean> list = new ArrayList<BallotBean>();
		if (!(options instanceof List)) {
			return list;
		}
		// Entries that are not maps are skipped. A missing or non-list "answers" value gives a
		// question with no options.
		for (Object o : (List<Object>) options) {
			if (!(o instanceof Map)) {
				continue;
			}
			Map<String, Object> option = (Map<String, Object>) o;
			BallotBean ballot = new BallotBean();
			String itemID = toText(option.get("itemID"));
			Map<String, String> problem = toStringMap(option.get("problem"));
			// itemID is copied into the question map so addRows can stamp it on each option row;
			// vote sends it and showVoted matches on it.
			problem.put("itemID", itemID);
			ballot.setItemID(itemID);
			ballot.setMapItemProblem(problem);
			ArrayList<Map<String, String>> answers = new ArrayList<Map<String, String>>();
			if (option.get("answers") instanceof List) {
				for (Object a : (List<Object>) option.get("answers")) {
					answers.add(toStringMap(a));
				}
			}
			ballot.setArrItemAnswer(answers);
			list.add(ballot);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> toStringMap(Object o) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (o instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				map.put(e.getKey(), toText(e.getValue()));
			}
		}
		return map;
	}

	private static String toText(Object v) {
		// Gson reads untyped JSON numbers as Double, so a whole value such as 12.0 is written as
		// 12, which keeps ids and counts usable as text. Other values use toString, and null
		// becomes an empty string.
		if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) {
			return "" + ((Double) v).longValue();
		}
		return v == null ? "" : v.toString();
	}

	/**
	 * 投一票，成功后更新该选项的票数和投票总数
	 */
	private void vote(final int position, final Map<String, String> row) {
		// Checks run in this order: finished, already voted, then a request already pending. The
		// user gets a message for the first two but not for the third.
		if ("1".equals(row.get("finish"))) {
			Toast.makeText(activity, "投票已结束", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("1".equals(row.get("voted"))) {
			Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
			return;
		}
		if (voting) {
			return;
		}
		voting = true;
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("voteId", row.get("voteId")));
		params.add(new BasicNameValuePair("itemID", row.get("itemID")));
		// answerId comes from the option's own map; itemID and voteId were stamped on it by
		// addRows.
		params.add(new BasicNameValuePair("answerId", MapUtils.getString(row, "answerId")));
		params.add(new BasicNameValuePair("userId", getUserId()));
		params.add(new BasicNameValuePair("deviceId", getDeviceId()));
		final String url = server("vote");
		new Thread() {
			@Override
			public void run() {
				String body = new HttpUtils().httpPostList(url, params);
				JSONObject result = null;
				try {
					// A null body and unparsable JSON both leave reply null, which is shown as a
					// network error.
					result = body == null ? null : new JSONObject(body);
				} catch (Exception e) {
					Log.e(TAG, "投票结果错误：" + e);
				}
				final JSONObject reply = result;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before the isAdded check, so the flag never stays set after a
						// reply that arrives for a detached fragment.
						voting = false;
						if (!isAdded()) {
							return;
						}
						if (reply == null) {
							Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
						} else if (reply.optBoolean("success")) {
							Toast.makeText(activity, "投票成功", Toast.LENGTH_SHORT).show();
							// count is the option's new total and voteCount is the vote's new
							// total; a missing field reads as 0.
							showVoted(position, reply.optInt("count"), reply.optInt("voteCount"));
						} else {
							Toast.makeText(activity, reply.optString("msg", "投票失败"), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private void showVoted(int position, int count, int voteCount) {
		// Only rows of the same vote change. The header gets the new total, and the tapped option
		// gets its count and voted flag. For single choice, every other row with the same itemID
		// (the question row and its sibling options) is marked voted. Example: voting A in a
		// single-choice question with options A and B marks A with its count, and marks B and the
		// question as voted, so B then shows its count instead of the vote prompt.
		Map<String, String> row = BallotDataAdapter.dataList.get(position);
		boolean multi = "1".equals(row.get("multi"));
		for (int i = 0; i < BallotDataAdapter.dataList.size(); i++) {
			Map<String, String> r = BallotDataAdapter.dataList.get(i);
			if (!row.get("voteId").equals(r.get("voteId"))) {
				continue;
			}
			HashMap<String, String> changed = new HashMap<String, String>(r);
			if ("vote".equals(r.get("rowType"))) {
				changed.put("voteCount", "" + voteCount);
			} else if (i == position) {
				changed.put("count", "" + count);
				changed.put("voted", "1");
			} else if (!multi && row.get("itemID").equals(r.get("itemID"))) {
				changed.put("voted", "1");
			} else {
				continue;
			}
			// Each changed row is a new map passed to BallotDataAdapter.notifyDataSetChanged with
			// its index.
			BallotDataAdapter.notifyDataSetChanged(i, changed);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Draws all three row kinds in one layout. Headers show a bold title, description and date
	 * range, plus the total. Questions show a bold title and a voted mark. Options are indented
	 * and show either their count or a vote prompt.
	 */
	private class BallotAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return BallotDataAdapter.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return BallotDataAdapter.dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.side_ballot_item, parent, false);
			}
			Map<String, String> row = BallotDataAdapter.dataList.get(position);
			TextView title = (TextView) view.findViewById(R.id.ballot_item_title);
			TextView count = (TextView) view.findViewById(R.id.ballot_item_count);
			String type = row.get("rowType");
			if ("vote".equals(type)) {
				title.setText(MapUtils.getString(row, "title") + "\n" + MapUtils.getString(row, "desc") + "\n"
						+ MapUtils.getString(row, "time"));
				title.setTypeface(null, Typeface.BOLD);
				count.setText(MapUtils.getString(row, "voteCount") + "票"
						+ ("1".equals(row.get("finish")) ? "（已结束）" : ""));
			} else if ("problem".equals(type)) {
				title.setText(MapUtils.getString(row, "title"));
				title.setTypeface(null, Typeface.BOLD);
				count.setText("1".equals(row.get("voted")) ? "已投票" : "");
			} else {
				title.setText("  ○ " + MapUtils.getString(row, "title"));
				title.setTypeface(null, Typeface.NORMAL);
				// 投过票或投票结束后才显示票数
				boolean show = "1".equals(row.get("voted")) || "1".equals(row.get("finish"));
				count.setText(show ? MapUtils.getString(row, "count") + "票" : "投票");
			}
			return view;
		}
	}
}
