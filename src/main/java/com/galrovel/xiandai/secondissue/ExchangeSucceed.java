/*
 * Shows the exchange-success screen. Tapping the back-to-treasure view opens the member center,
 * passing myMoveView as a parcelable extra under the key "sideShowView", and closes this screen.
 */
package com.galrovel.xiandai.secondissue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.MemberCenterActivity;

public class ExchangeSucceed extends Activity {
	private HomeSideShowView myMoveView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_succeed);
		
		View view = findViewById(R.id.back_to_treasure);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExchangeSucceed.this, MemberCenterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("sideShowView",myMoveView);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Finishing in onStop means this screen is dropped once another activity covers it or the app
	 * goes to the background, so it is never returned to.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
}
