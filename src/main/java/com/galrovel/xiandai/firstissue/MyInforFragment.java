/*
 * Shows the member information layout and wires its logout view to clear the stored login through
 * WebViewStyleLoginActivity and finish the host activity. onCreateView inflates the layout and
 * onActivityCreated attaches the listener, which depends on view already being set.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;

public class MyInforFragment extends Fragment {

	private Context mContext;
	private Activity activity;
	
	private HomeMainView main_show_view;
	private String activityName;
	private String TAG = "MyInforFragment";	

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		view = inflater.inflate(R.layout.member_center_myinfor, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up in the view inflated by onCreateView. Once the login is cleared, finish() is
		// called on whichever activity currently hosts the fragment.
		View logout = view.findViewById(R.id.member_center_logout);
		logout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				WebViewStyleLoginActivity.CleanLogin(getActivity(), (ReaderApplication)getActivity().getApplication());
				getActivity().finish();
			}
		});
	}
	
	public void setHomeMainView(HomeMainView main_show_view){
		this.main_show_view = main_show_view;
	}
	
}
