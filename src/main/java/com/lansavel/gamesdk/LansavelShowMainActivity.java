/*
 * Shows the signed-in account screen, with the local account id from LansavelUtil.getLocalAccount
 * as the tourist button's label and buttons to close, log out or bind a tourist account. Logout
 * clears the stored ticket and returns RESULT_OK. Binding is offered only to ids that start with
 * the tourist-account string plus "@", and it opens TouristBindActivity with request code 0. Any
 * RESULT_OK from that child is passed through to this activity's caller, while close and back
 * return RESULT_CANCELED.
 */
package com.lansavel.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.lqs.slg.lansavel.R;

public class LansavelShowMainActivity extends Activity {

	/**
	 * Set in onCreate and used by the listeners for context and for finishing.
	 */
	private LansavelShowMainActivity thisActibity;

	private String TAG = "LansavelShowMainActivity";
	private boolean turistSignActionProcessing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setTheme(R.style.Transparent);
		// All four buttons are found by name, so lansavel_show_main must define CloseBtn,
		// touristBtn, TouristBindBtn and LogoutBtn.
		setContentView(GameResource.getIdByName(getApplication(), "layout",
				"lansavel_show_main"));
		thisActibity = this;

		Button CloseBtn = findViewById(getResources().getIdentifier(
				"CloseBtn", "id", getPackageName()));
		CloseBtn.setOnClickListener(closeBtnClickListener);

		Button touristBtn = findViewById(getResources().getIdentifier(
				"touristBtn", "id", getPackageName()));
		String localAccountID = LansavelUtil.getLocalAccount(thisActibity);
		// The tourist button only shows the account id here; no click listener is attached to it.
		touristBtn.setText(localAccountID);

		Button TouristBindBtn = findViewById(getResources()
				.getIdentifier("TouristBindBtn", "id", getPackageName()));
		TouristBindBtn.setOnClickListener(tourstBindBtnClickListener);

		Button LogoutBtn = findViewById(getResources().getIdentifier(
				"LogoutBtn", "id", getPackageName()));
		LogoutBtn.setOnClickListener(logoutBtnClickListener);

	}

	private OnClickListener logoutBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			// Storing the empty string under "ticket" marks it as absent, which is the same empty
			// value the Facebook polling in GameMainActivity waits on.
			Utils.storageTicket(thisActibity, "ticket", "");

			Intent data = new Intent();
			// RESULT_OK comes back with an intent that has no extras, so the caller gets no
			// ticket.
			setResult(RESULT_OK, data);
			thisActibity.finish();
		}
	};

	private OnClickListener tourstBindBtnClickListener = new OnClickListener() {
		public void onClick(View v) {
			String localAccountID = LansavelUtil
					.getLocalAccount(thisActibity);
			// Only tourist accounts ("<tourist prefix>@...") can be bound
			if (localAccountID
					.startsWith(GameResource.getStringResourceByName(
							thisActibity.getApplicationContext(),
							"lansavel_viewstring_touristaccount") + "@")) {
				Intent intent = new Intent(getApplication(),
						TouristBindActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Toast toast = Toast.makeText(
						thisActibity.getApplicationContext(),
						GameResource.getStringResourceByName(
								thisActibity.getApplicationContext(),
								"only_tourist_need_bind"), Toast.LENGTH_LONG);
				toast.show();
			}

		}
	};

	private OnClickListener closeBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			System.out
					.println("GameMainActivity 按下了关闭键   onBackPressed()");
			Intent data = new Intent();
			setResult(RESULT_CANCELED, data);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		turistSignActionProcessing = false;
		// A RESULT_OK from TouristBindActivity is forwarded with its data, and this screen closes;
		// other results leave it open.
		switch (resultCode) {
		case RESULT_OK:
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData().getString("value");
		}

	};

	@Override
	public void onBackPressed() {
		// The back key is reported as RESULT_CANCELED, the same as the close button.
		super.onBackPressed();
		System.out.println("GameMainActivity 按下了back键   onBackPressed()");
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
