/*
 * Runs Robolectric tests of the sign-in screens against the in-memory backend started on port
 * 8899. Each test opens a parent screen by clicking a button. run() then takes the child activity
 * that the parent started for a result, fills in and submits its form, waits for the background
 * call, and hands the child's result back to the parent. The backend's accounts live for the whole
 * JVM, so each test uses its own account name; the assertions compare screen results with the
 * ticket and account kept in preferences.
 */
package com.lansavel.gamesdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import backend.LansavelBackend;
import com.lqs.slg.lansavel.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
	static {
		// A failure to start, for example because the port is already in use, is swallowed so the
		// tests use whatever backend is already listening there.
		try {
			LansavelBackend.start(8899);
		} catch (Exception alreadyRunning) {
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * nanoTime gives each test instance its own account name. Without it, a second register of the
	 * same name would be refused as "account is taken".
	 */
	private final String name = "player" + System.nanoTime();

	/**
	 * Builds and fully sets up the screen, then clicks the button; the caller inspects the
	 * returned screen's result or the activities it started.
	 */
	private static Activity open(Class<? extends Activity> type, int button) {
		Activity screen = buildActivity(type).setup().get();
		screen.findViewById(button).performClick();
		return screen;
	}

	/**
	 * Passing a null account skips the form, for screens such as TouristSignIn that start their
	 * call on creation.
	 */
	private static void run(Activity parent, Class<?> type, String account, String password) throws Exception {
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity child = buildActivity(type.asSubclass(Activity.class), intent).setup().get();
		if (account != null) {
			((TextView) child.findViewById(R.id.account)).setText(account);
			((TextView) child.findViewById(R.id.password)).setText(password);
			child.findViewById(R.id.OkBtn).performClick();
		}
		// Polls for up to 400 × 25 ms = 10 s. It stops early once the child finishes or any toast
		// has appeared, because the backend call runs on its own thread.
		for (int i = 0; i < 400 && !child.isFinishing() && getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			// Running the main looper executes the runOnUiThread and Handler posts from
			// LansavelUtil; without this, neither the finish nor the toast would ever happen.
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (child.isFinishing()) {
			// Only a finished child delivers its result to the parent's onActivityResult, so a
			// refused form leaves the parent untouched.
			shadowOf(parent).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
	}

	private static void assertEnded(Activity screen, int resultCode) {
		assertTrue(screen.isFinishing());
		assertEquals(resultCode, shadowOf(screen).getResultCode());
	}

	private void assertSignedIn(Activity screen, String account) {
		assertEnded(screen, RESULT_OK);
		// The ticket handed back to the caller must be the one just stored by backendCall.
		assertEquals(Utils.takeTicket(app, "ticket"), shadowOf(screen).getResultIntent().getStringExtra("ticket"));
		assertEquals(account, LansavelUtil.getLocalAccount(app));
	}

	private static void assertCloseAndBackCancel(Activity screen) {
		// Checks the screen's transparent window, then that a fresh instance closed with CloseBtn
		// and this instance closed with back both end as cancelled.
		assertEquals(PixelFormat.TRANSPARENT, screen.getWindow().getAttributes().format);
		assertEnded(open(screen.getClass(), R.id.CloseBtn), RESULT_CANCELED);
		screen.onBackPressed();
		assertEnded(screen, RESULT_CANCELED);
	}

	private Activity touristSignIn() throws Exception {
		Activity login = open(GameMainActivity.class, R.id.touristBtn);
		// While signing in, the tourist button's text changes to the signing-in string.
		assertEquals(app.getText(R.string.lansavel_viewstring_signining), ((TextView) login.findViewById(R.id.touristBtn)).getText());
		run(login, TouristSignIn.class, null, null);
		return login;
	}

	@Test
	public void launcherOpensLoginScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertCloseAndBackCancel(buildActivity(GameMainActivity.class, launch).setup().get());
	}

	@Test
	public void accountScreenShowsAccountBindsTouristsOnlyAndLogsOut() {
		Utils.storageTicket(app, "account", name);
		Activity screen = open(LansavelShowMainActivity.class, R.id.TouristBindBtn);
		// The stored account is shown on the account screen, and a non-tourist account makes the
		// bind button show only a toast and start nothing.
		assertEquals(name, ((TextView) screen.findViewById(R.id.touristBtn)).getText().toString());
		assertEquals(app.getString(R.string.only_tourist_need_bind), getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertCloseAndBackCancel(screen);
		// Logging out must clear a stored ticket and end the screen with RESULT_OK.
		Utils.storageTicket(app, "ticket", "t");
		assertEnded(open(LansavelShowMainActivity.class, R.id.LogoutBtn), RESULT_OK);
		assertEquals("", Utils.takeTicket(app, "ticket"));
	}

	@Test
	public void touristSignInKeepsTouristAccountOrShowsRefusal() throws Exception {
		Activity login = touristSignIn();
		String account = LansavelUtil.getLocalAccount(app);
		// The tourist prefix comes from the string resource, which these tests expect to be
		// "Tourist".
		assertTrue(account.startsWith("Tourist@"));
		assertSignedIn(login, account);
		// The second tourist sign-in finds the stored Tourist@ account and signs it in again
		// rather than making a new one.
		assertSignedIn(touristSignIn(), account);
		// backendCall also stores "Tourist@"+name as the local account. The next tourist sign-in
		// therefore reuses that name, and the backend refuses it because it now has a password.
		LansavelUtil.backendCall(app, "register", "Tourist@" + name, "secret");
		// TouristSignIn finishes on refusal, but the login screen itself must stay open.
		assertFalse(touristSignIn().isFinishing());
		assertEquals("account has a password", getTextOfLatestToast());
	}

	@Test
	public void touristButtonNeedsNetworkAndOneSignInAtATime() {
		Activity login = open(GameMainActivity.class, R.id.touristBtn);
		// The second click comes while the first sign-in is still pending and must be answered
		// only with the in-progress toast.
		login.findViewById(R.id.touristBtn).performClick();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		login.findViewById(R.id.touristBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showedToast(app.getString(R.string.action_in_porcessing)));
		assertTrue(showedToast(app.getString(R.string.no_networking)));
		// The first call takes the single started activity, so the null that follows shows that no
		// second sign-in was launched.
		shadowOf(login).getNextStartedActivity();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registeredAccountLogsInAndWrongPasswordIsRefused() throws Exception {
		Activity login = open(GameMainActivity.class, R.id.RegBtn);
		run(login, RegActivity.class, name, "secret");
		assertSignedIn(login, name);
		login = open(GameMainActivity.class, R.id.LoginBtn);
		run(login, LoginActivity.class, name, "secret");
		assertSignedIn(login, name);
		login = open(GameMainActivity.class, R.id.LoginBtn);
		// A wrong password leaves the login form open, and the parent gets no result.
		run(login, LoginActivity.class, name, "wrong");
		assertEquals("wrong account or password", getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void touristBindMovesTouristToNewAccount() throws Exception {
		touristSignIn();
		String tourist = LansavelUtil.getLocalAccount(app);
		Activity screen = open(LansavelShowMainActivity.class, R.id.TouristBindBtn);
		run(screen, TouristBindActivity.class, name, "secret");
		assertSignedIn(screen, name);
		// Both calls throw on refusal. They pass only if the new account accepts its password and
		// the old tourist name is free to register again after the bind.
		LansavelUtil.backendCall(app, "login", name, "secret");
		LansavelUtil.backendCall(app, "register", tourist, "free");
	}

	@Test
	public void facebookLoginReturnsBackendTicketOrStaysOpen() throws Exception {
		Activity login = open(GameMainActivity.class, R.id.FacebookBtn);
		var request = shadowOf(login).getNextStartedActivityForResult();
		// This is the request code that LoginManager.logIn uses here.
		assertEquals(64206, request.requestCode);
		// Registering facebook@x+name with a password first makes the OAuth signup for id "x"+name
		// be refused, so the login screen must stay open.
		LansavelUtil.backendCall(app, "register", "facebook@x" + name, "x");
		shadowOf(login).receiveResult(request.intent, RESULT_OK, new Intent().putExtra("id", "x" + name));
		assertFalse(login.isFinishing());
		// Resetting the profile to null means the next result changes the profile from null to the
		// new id.
		com.facebook.Profile.setCurrentProfile(null);
		shadowOf(login).receiveResult(request.intent, RESULT_OK, new Intent().putExtra("id", name));
		assertSignedIn(login, "facebook@" + name);
	}
}
