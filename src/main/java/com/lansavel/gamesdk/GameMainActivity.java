/*
 * Shows the login screen with tourist, login, register and close buttons, and hooks Facebook login
 * so that a successful login becomes a backend ticket handed back to the caller. On Facebook
 * success, the Facebook user id is taken from the current profile, or from a ProfileTracker when
 * no profile is loaded yet. That id is stored in Utils.facebookUserID and passed to
 * LansavelUtil.backendOauthSignup. Utils.takeTicket is then polled every 100 ms, and the activity
 * finishes with RESULT_OK carrying the ticket. Child screens start with request code 0, and
 * onActivityResult sends the Facebook request code to callbackManager and passes any other
 * RESULT_OK up unchanged.
 */
package com.lansavel.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lqs.slg.lansavel.R;

public class GameMainActivity extends Activity {
	private String TAG = "GameMainActivity";
	/**
	 * Set in onCreate so the anonymous Facebook callbacks can hand this activity to
	 * LansavelUtil.backendOauthSignup.
	 */
	private GameMainActivity thisActivity;
	/**
	 * Created in onCreate and fed by onActivityResult, which is how the registered
	 * FacebookCallback gets invoked.
	 */
	private CallbackManager callbackManager;
	/**
	 * Set when TouristSignIn is launched and cleared on any activity result; while set, further
	 * tourist taps only show a message, so at most one tourist sign-in runs at a time.
	 */
	private boolean turistSignActionProcessing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		thisActivity = this;

		// requestWindowFeature must run before setContentView, which is why the window setup comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			// Any exception during Facebook setup is only printed, so the layout and the
			// non-Facebook buttons still come up.
			FacebookSdk.sdkInitialize(getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						// Kept in a field so onCurrentProfileChanged can stop its own tracker
						// after the first change.
						private ProfileTracker mProfileTracker;

						@Override
						public void onSuccess(LoginResult loginResult) {
							Log.d("facebook onSuccess jump in==> ", "");
							Profile profile = Profile.getCurrentProfile();
							// Right after login the profile may not be loaded yet, so the signup
							// waits for the tracker to report one.
							if (profile == null) {
								Log.d("profile is null ==>", "");
								mProfileTracker = new ProfileTracker() {
									@Override
									protected void onCurrentProfileChanged(
											Profile oldProfile, Profile currentProfile) {
										Log.v("facebook - profile",
												currentProfile.getId());
										// String concatenation means a null id would be stored as
										// the text "null" rather than null.
										Utils.facebookUserID = ""
												+ currentProfile.getId();
										Log.i(TAG,
												"1 FacebookCallback id==>"
														+ Utils.facebookUserID);
										// An empty id skips signup entirely and leaves the
										// activity open, but the tracker is still stopped below.
										if (Utils.facebookUserID == null
												|| "".equalsIgnoreCase(Utils.facebookUserID)) {

										} else {
											LansavelUtil
													.backendOauthSignup(
															thisActivity,
															Utils.facebookUserID,
															"facebook");

											// Poll until the backend signup has ended
											String ticket = Utils.takeTicket(
													getApplicationContext(),
													"ticket");
											// Exits once takeTicket returns anything other than
											// the empty string, including null, or once
											// Utils.facebookUserID is null; for example, a ticket
											// stored after one second is seen after about ten 100
											// ms passes.
											while (Utils.facebookUserID != null
													&& "".equalsIgnoreCase(ticket)) {
												try {
													Thread.sleep(100);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												ticket = Utils.takeTicket(
														getApplicationContext(),
														"ticket");
											}
											Log.i(TAG,
													"1 FacebookCallback ticket received");
											// A null or empty ticket leaves the activity open with
											// no result set.
											if (ticket == null
													|| "".equalsIgnoreCase(ticket)) {

											} else {
												Intent data = new Intent();
												data.putExtra("ticket", ticket);
												setResult(RESULT_OK, data);
												finish();
											}

										}
										// Stopping after the first change keeps later profile
										// changes from starting another signup.
										mProfileTracker.stopTracking();
									}
								};
								mProfileTracker.startTracking();
							} else {
								// Same signup-and-poll sequence as the tracker branch, using the
								// already loaded profile.
								Log.d("profile not null ==> id:",
										profile.getId());
								Utils.facebookUserID = profile.getId();
								Log.i(TAG, "FacebookCallback id==>"
										+ Utils.facebookUserID);
								if (Utils.facebookUserID == null
										|| "".equalsIgnoreCase(Utils.facebookUserID)) {

								} else {
									LansavelUtil.backendOauthSignup(
											thisActivity,
											Utils.facebookUserID, "facebook");

									// Poll until the backend signup has ended
									String ticket = Utils.takeTicket(
											getApplicationContext(), "ticket");
									while (Utils.facebookUserID != null
											&& "".equalsIgnoreCase(ticket)) {
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										ticket = Utils.takeTicket(
												getApplicationContext(),
												"ticket");
									}
									Log.i(TAG,
											"FacebookCallback ticket received");
									if (ticket == null
											|| "".equalsIgnoreCase(ticket)) {

									} else {
										Intent data = new Intent();
										data.putExtra("ticket", ticket);
										setResult(RESULT_OK, data);
										finish();
									}
									return;
								}
							}
						}

						@Override
						public void onCancel() {
							Log.v("facebook - onCancel", "cancelled");
						}

						@Override
						public void onError(FacebookException exception) {
							// Cancel and error are only logged; the login screen stays open so the
							// user can choose another option.
							Log.v("facebook - onError", exception.getMessage());
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

		this.setTheme(R.style.Transparent);
		// The layout and each button are found by name at runtime, so lansavel_login_main must
		// define CloseBtn, touristBtn, LoginBtn and RegBtn.
		setContentView(GameResource.getIdByName(getApplicationContext(),
				"layout", "lansavel_login_main"));
		Button CloseBtn = findViewById(getResources().getIdentifier(
				"CloseBtn", "id", getPackageName()));
		CloseBtn.setOnClickListener(closeBtnClickListener);

		Button touristBtn = findViewById(getResources().getIdentifier(
				"touristBtn", "id", getPackageName()));
		touristBtn.setOnClickListener(touristBtnClickListener);

		Button LoginBtn = findViewById(getResources().getIdentifier(
				"LoginBtn", "id", getPackageName()));
		LoginBtn.setOnClickListener(loginBtnClickListener);

		Button RegBtn = findViewById(getResources().getIdentifier(
				"RegBtn", "id", getPackageName()));
		RegBtn.setOnClickListener(regBtnClickListener);

	}

	private OnClickListener touristBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			// Without a network, only a message is shown and the processing flag is left
			// unchanged.
			if (Utils.isNetworkConnected(getApplicationContext())) {
				Button touristBtn = findViewById(getResources()
						.getIdentifier("touristBtn", "id", getPackageName()));
				// The label changes to the signing-in text on every tap, even when a sign-in is
				// already running.
				touristBtn
						.setText(GameResource.getStringResourceByName(
								getApplicationContext(),
								"lansavel_viewstring_signining"));
				if (!turistSignActionProcessing) {
					turistSignActionProcessing = true;
					Intent intent = new Intent(getApplication(),
							TouristSignIn.class);
					// Request code 0; the RESULT_OK from TouristSignIn is forwarded by
					// onActivityResult.
					startActivityForResult(intent, 0);
				} else {
					Utils.showMessage(
							handler,
							getApplicationContext(),
							GameResource.getStringResourceByName(
									getApplicationContext(),
									"action_in_porcessing"));
				}

			} else {
				Utils.showMessage(
						handler,
						getApplicationContext(),
						GameResource.getStringResourceByName(
								getApplicationContext(), "no_networking"));

			}
		}
	};

	private OnClickListener loginBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			// Login and register use the same request code 0 and share the pass-through handling
			// in onActivityResult.
			Intent intent = new Intent(getApplication(), LoginActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	private OnClickListener regBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent(getApplication(), RegActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	private OnClickListener closeBtnClickListener = new OnClickListener() {
		public void onClick(View v) {

			System.out
					.println("GameMainActivity 按下了关闭键   onBackPressed()");
			// The caller receives RESULT_CANCELED with an empty intent, as with the back key.
			Intent data = new Intent();
			setResult(RESULT_CANCELED, data);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for every result, Facebook's included, which lets the tourist button start a
		// sign-in again.
		turistSignActionProcessing = false;
		// 64206 is the Facebook login request code
		if (requestCode == 64206) {
			super.onActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (resultCode) {
			case RESULT_OK:
				// The child's data intent is returned as is, so whatever extras it carries reach
				// this activity's caller.
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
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
		super.onBackPressed();
		System.out.println("GameMainActivity 按下了back键   onBackPressed()");
		// The back key reports RESULT_CANCELED to the caller, the same as the close button.
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();

	}
}
