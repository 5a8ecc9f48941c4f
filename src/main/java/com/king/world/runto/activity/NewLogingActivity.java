/*
 * Drives a sign-in screen that offers Facebook, Twitter, Google, LinkedIn and LINE sign-in, an
 * email login screen and a login keyed on the device UUID, and opens the main screen once a
 * sign-in succeeds. setContentView inflates the root layout and creates the QQ, Weibo and WeChat
 * SDK objects; findViews binds the widgets and ends in init, which wires the button listeners and,
 * through setup, builds the Facebook and Twitter helpers. Sign-in results come back either through
 * the helper listener methods or through onActivityResult, which hands every result to each SDK in
 * turn. The LinkedIn, LINE, local, Weibo and QQ handlers register the provider uid with
 * UserController.otherLogin before calling startHomeActivity, while the Facebook, Twitter and
 * Google callbacks call startHomeActivity directly.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.plus.model.people.Person;
import com.garsavan.library.system.widget.MaterialDialog;
import com.garsavan.library.utils.DeviceUuidFactory;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.application.ActivityManager;
import com.king.world.runto.bean.Constant;
import com.king.world.runto.bean.UserModel;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.UserController;
import com.king.world.runto.database.HeartRateDao;
import com.king.world.runto.utils.FbConnectHelper;
import com.king.world.runto.utils.GooglePlusSignInHelper;
import com.king.world.runto.utils.SharedPreferenceManager;
import com.king.world.runto.utils.SharedPreferencesUtils;
import com.king.world.runto.utils.StatusBarCompat;
import com.king.world.runto.utils.TwitterConnectHelper;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.utils.Scope;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Twitter, Facebook and Google helper listener interfaces so those helpers report
 * success or failure straight to this activity's On... and on... methods.
 */
public class NewLogingActivity extends BaseFragmentActivity implements View.OnClickListener, TwitterConnectHelper.OnTwitterSignInListener, FbConnectHelper.OnFbSignInListener, GooglePlusSignInHelper.OnGoogleSignInListener {


	private LinearLayout llyt_title;

	private ImageView iv_back;

	private TextView tv_title;

	private Button btn_right;

	/**
	 * Shown while a provider sign-in is in progress and hidden again on errors, cancels and LINE
	 * results.
	 */
	ProgressBar progressBar;

	/**
	 * Container of the login buttons; setBackground hides it during a sign-in and
	 * resetToDefaultView shows it again.
	 */
	LinearLayout view;
	ImageView login_facebook, login_twitter, login_google, iv_linkedin, iv_line, iv_email;
	ImageView login_wb, login_wx, login_qq;

	private TextView tv_login_local;

	/**
	 * Request code for the LINE login intent; onActivityResult matches it to tell the LINE result
	 * apart from the QQ code 11101.
	 */
	private static final int REQUEST_CODE = 1;

	/**
	 * Root view inflated in setContentView; setBackground and resetToDefaultView recolor it, so it
	 * must be set before any login button is clicked.
	 */
	View llyt_content;


	/**
	 * Progress dialog shared by the LinkedIn, LINE and local flows; the LinkedIn flow sets it back
	 * to null after dismissing it, and the first LinkedIn step reuses any existing dialog instead
	 * of creating a second one.
	 */
	private MaterialDialog mMaterialDialog;

	//qq
	private Tencent mTencent;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private UserInfo mUserInfo;
	/**
	 * Listener handed to Tencent.onActivityResultData when a QQ result arrives.
	 */
	private BaseUiListener mIUiListener;

	//新浪微博
	private SsoHandler mSsoHandler;
	/**
	 * Holds the latest Weibo token, assigned on the UI thread in SelfWbAuthListener.onSuccess.
	 */
	private Oauth2AccessToken mAccessToken;


	/**
	 * Builds a UserModel from the Graph response keys name, email and id; any missing key throws
	 * JSONException, which is only printed, so a partly filled model is returned: for example, a
	 * missing email leaves userEmail and profilePic unset, because the later steps are skipped.
	 */
	private UserModel getUserModelFromGraphResponse(GraphResponse response) {
		UserModel userModel = new UserModel();
		try {
			JSONObject jsonObject = response.getJSONObject();
			userModel.userName = jsonObject.getString("name");
			userModel.userEmail = jsonObject.getString("email");
			String profilePic = jsonObject.getString("id");
			// The picture URL is built from the user id alone, with the large size requested
			// through the query string.
			userModel.profilePic = "http://graph.facebook.com/" + profilePic + "/picture?type=large";
			Log.i("wl", userModel.profilePic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userModel;
	}


	@Override
	protected void findViews() {

		llyt_title = (LinearLayout) findViewById(R.id.include_title_bar);

		iv_back = (ImageView) findViewById(R.id.iv_left);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText(getString(R.string.login));

		btn_right = (Button) findViewById(R.id.btn_right);

		btn_right.setText(getString(R.string.register));

		iv_back.setImageResource(R.mipmap.all_back);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		view = (LinearLayout) findViewById(R.id.login_layout);

		login_facebook = (ImageView) findViewById(R.id.iv_facebook);

		login_twitter = (ImageView) findViewById(R.id.iv_twitter);

		login_google = (ImageView) findViewById(R.id.iv_google);

		iv_linkedin = (ImageView) findViewById(R.id.iv_linkedin);

		iv_line = (ImageView) findViewById(R.id.iv_line);

		iv_email = (ImageView) findViewById(R.id.iv_email);

		tv_login_local = (TextView) findViewById(R.id.tv_login_local);
		// Only back, register and local login go through this activity's onClick; the provider
		// icons get their own listeners in init.
		iv_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_login_local.setOnClickListener(this);

		// Runs last, so every field init touches is already bound.
		init();
	}

	/**
	 * Requests read access to the basic profile plus share permission.
	 */
	private static Scope buildScope() {
		return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
	}

	private FbConnectHelper fbConnectHelper;

	private TwitterConnectHelper twitterConnectHelper;

	@Override
	public void init() {
		// Tints the status bar and title bar with the same profile color.
		StatusBarCompat.compat(NewLogingActivity.this, getResources().getColor(R.color.profile_bg));
		llyt_title.setBackgroundResource(R.color.profile_bg);
		iv_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewLogingActivity.this, EmailLogingActivity.class);
				startActivity(intent);
			}
		});

		login_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginwithFacebook();
			}
		});

		login_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginwithTwitter();
			}
		});

		login_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginwithGoogle();
			}
		});

		iv_linkedin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the LinkedIn login UI; on success its response is passed as the code to
				// exchange for the user id.
				new LinkedinActivity(NewLogingActivity.this, new LinkedinActivity.LinkedinData() {
					@Override
					public void LinkedinSuccess(String response) {
						// In the debug area the request goes to the configured local URL,
						// otherwise to the public LinkedIn API host; either way "/v2/me" is
						// appended.
						loginLinkedIn((com.garsavan.library.interfaces.Constant.AREA_DEBUG.equals(SharedPreferencesUtils.getArea()) ? com.garsavan.library.interfaces.Constant.LOCAL_CONFIG_URL : "https://api.linkedin.com") + "/v2/me", response);

					}

					@Override
					public void linkedCancel() {
						Toast.makeText(getApplicationContext(), "login fail", Toast.LENGTH_LONG).show();
					}
				}).showLinkedin();

			}
		});
		iv_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Errors creating or starting the LINE intent are only logged; the result
					// comes back in onActivityResult under REQUEST_CODE.
					Intent loginIntent = LineLoginApi.getLoginIntent(view.getContext(), "YOUR_LINE_CHANNEL_ID");
					startActivityForResult(loginIntent, REQUEST_CODE);
				} catch (Exception e) {
					Log.e("ERROR", e.toString());
				}
			}
		});

		// Creates the Facebook and Twitter helpers; loginwithFacebook, loginwithTwitter and
		// onActivityResult all dereference them.
		setup();
	}

	/**
	 * Linkedin
	 */

	private void loginLinkedIn(String url, String code) {
		// Creates and shows the blocking progress dialog only if none is open, so repeated
		// LinkedIn attempts do not stack dialogs.
		if (mMaterialDialog == null) {
			mMaterialDialog = new MaterialDialog(this);
			View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
			mMaterialDialog.setCanceledOnTouchOutside(false);
			mMaterialDialog.setView(inflate).show();
		}
		// First step: asks the server for the LinkedIn id matching the URL and code; a failure
		// dismisses and clears the dialog.
		new UserController().getLinkedInId(url, code, new UserController.UserCallbackListener() {
			@Override
			public void onFail(String message) {
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();
					mMaterialDialog = null;
				}
				Toast.makeText(getApplicationContext(), "login fail", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object msg) {
				// Second step with the returned id; String.valueOf turns a null msg into the text
				// "null" rather than throwing.
				loginLinkedIn(String.valueOf(msg));
			}
		});
	}


	private void loginLinkedIn(String uid) {
		// Registers the uid with type code "8"; the other paths use "7" for LINE, "9" for local,
		// "6" for Weibo and "4" for QQ.
		new UserController().otherLogin(uid, "8", new UserController.UserCallbackListener() {
			@Override
			public void onFail(String message) {
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();
					mMaterialDialog = null;
				}
				Toast.makeText(NewLogingActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object msg) {
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();
					mMaterialDialog = null;
				}
				startHomeActivity();
			}
		});
	}

	private void loginLine(LineLoginResult result) {

		// The dialog dismissed here is the one onActivityResult creates just before calling this
		// method.
		new UserController().otherLogin(result.getLineProfile().getUserId(), "7", new UserController.UserCallbackListener() {
			@Override
			public void onFail(String message) {
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();

				}
				Toast.makeText(NewLogingActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object msg) {

				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();

				}
				startHomeActivity();
			}
		});
	}

	private void loginLocal(String uid) {
		// Always creates a fresh dialog, replacing any reference held in the field.
		mMaterialDialog = new MaterialDialog(this);
		View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
		mMaterialDialog.setCanceledOnTouchOutside(false);
		mMaterialDialog.setView(inflate).show();

		new UserController().otherLogin(uid, "9", new UserController.UserCallbackListener() {
			@Override
			public void onFail(String message) {
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();

				}
				Toast.makeText(NewLogingActivity.this, message, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object msg) {

				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();

				}
				startHomeActivity();
			}
		});
	}


	public void loginwithGoogle() {
		// Initializes on every click because onPause stops and disconnects the Google client.
		GooglePlusSignInHelper.getInstance().initialize(this, this);
		GooglePlusSignInHelper.getInstance().signIn(this);
		setBackground(R.color.twitter_color);
	}

	public void loginwithFacebook() {
		// Starts the Facebook flow, then setBackground shows the progress bar, which the next line
		// hides again, so the Facebook path leaves only the tinted background.
		fbConnectHelper.connect();
		setBackground(R.color.fb_color);
		progressBar.setVisibility(View.GONE);
	}

	public void loginwithTwitter() {
		twitterConnectHelper.connect();
		setBackground(R.color.twitter_color);
	}

	/**
	 * Switches to the busy state: tints the root with the provider color, shows the progress bar
	 * and hides the buttons.
	 */
	private void setBackground(int color) {
		llyt_content.setBackgroundColor(getResources().getColor(color));
		progressBar.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);

	}

	/**
	 * Reverses setBackground after a provider error and shows the message as a toast.
	 */
	private void resetToDefaultView(String message) {
		Toast.makeText(NewLogingActivity.this, message, Toast.LENGTH_SHORT).show();
		llyt_content.setBackgroundColor(getResources().getColor(R.color.bg_black_new));
		progressBar.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		try {
			// Shows the progress bar for every incoming result; only the LINE branch and the QQ
			// and Weibo listeners hide it again.
			progressBar.setVisibility(View.VISIBLE);
			// Every result goes to the Facebook, Twitter and Google helpers regardless of request
			// code.
			fbConnectHelper.onActivityResult(requestCode, resultCode, data);
			twitterConnectHelper.onActivityResult(requestCode, resultCode, data);
			GooglePlusSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);


			// QQ login request code
			if (requestCode == 11101) {
				Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
			}
			// Weibo results go to the SSO handler created in setContentView.
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}


			LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);


			// LINE branch: shows the blocking dialog, then reads the result from the returned
			// intent.
			if (REQUEST_CODE == requestCode) {
				mMaterialDialog = new MaterialDialog(this);
				View inflate = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
				mMaterialDialog.setCanceledOnTouchOutside(false);
				mMaterialDialog.setView(inflate).show();

				LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
				progressBar.setVisibility(View.GONE);
				// SUCCESS goes on to loginLine; CANCEL and every other code dismiss the dialog and
				// show a toast.
				switch (result.getResponseCode()) {

					case SUCCESS:
						loginLine(result);
						LogUtil.i("wl", "line_profile:" + result.getLineProfile().toString());
						break;

					case CANCEL:
						if (mMaterialDialog != null) {
							mMaterialDialog.dismiss();
						}
						Toast.makeText(this, "LINE Login Canceled by user!!", Toast.LENGTH_SHORT).show();
						Log.e("ERROR", "LINE Login Canceled by user!!");
						break;

					default:
						if (mMaterialDialog != null) {
							mMaterialDialog.dismiss();
						}
						Toast.makeText(this, "Login FAILED!", Toast.LENGTH_SHORT).show();
						Log.e("ERROR", "Login FAILED!");
						Log.e("ERROR", result.getErrorData().toString());
						break;
				}
			}
		} catch (Exception e) {
			// Any exception thrown in the block above, from any SDK or from a null result, only
			// produces the login failure toast.
			Toast.makeText(getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;

			case R.id.btn_right:
				startActivity(new Intent(this, NewRegister108Activity.class));
				break;

			case R.id.tv_login_local:
				// The device UUID is the uid for the local login.
				String uid = new DeviceUuidFactory(this).getDeviceUuid().toString();
				loginLocal(uid);
				break;

			default:
				break;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Only acts once a Google client exists, that is after loginwithGoogle has run at least
		// once.
		if (GooglePlusSignInHelper.getInstance().getGoogleApiClient() != null) {
			GooglePlusSignInHelper.getInstance().getGoogleApiClient().stopAutoManage(this);
			GooglePlusSignInHelper.getInstance().getGoogleApiClient().disconnect();
		}
	}


	@Override
	public void OnFbSuccess(GraphResponse response) {
		UserModel userModel = getUserModelFromGraphResponse(response);
		// getUserModelFromGraphResponse always returns a model, so the user is saved and the home
		// screen opened even when parsing failed.
		if (userModel != null) {
			SharedPreferenceManager.getSharedInstance().saveUserModel(userModel);
			startHomeActivity();
		}
	}

	@Override
	public void OnGSignSuccess(GoogleSignInAccount acct, @Nullable Person p) {
		final HeartRateDao heartRateDao = new HeartRateDao(NewLogingActivity.this);
		// When no heart rates are stored locally, starts a download whose callbacks do nothing;
		// the home screen opens without waiting for it.
		if (!heartRateDao.hasHeartRates()) {
			DeviceDataController deviceDataController = new DeviceDataController();
			deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object msg) {

				}

				@Override
				public void onFail(String message) {
				}
			});
		}
		startHomeActivity();
	}

	@Override
	public void OnGSignError(GoogleSignInResult error) {
		resetToDefaultView("Google Sign in error@");
	}

	@Override
	public void OnFbSuccess(String response) {
		final HeartRateDao heartRateDao = new HeartRateDao(NewLogingActivity.this);
		if (!heartRateDao.hasHeartRates()) {
			DeviceDataController deviceDataController = new DeviceDataController();
			deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object msg) {

				}

				@Override
				public void onFail(String message) {
				}
			});
		}
		startHomeActivity();
	}

	@Override
	public void OnFbError(String response) {
		resetToDefaultView(response);
	}


	@Override
	public void onTwitterSuccess(TwitterSession session, String email) {
		// Only the user name and the email are saved from Twitter.
		UserModel user = new UserModel();
		user.userName = session.getUserName();
		user.userEmail = email;
		SharedPreferenceManager.getSharedInstance().saveUserModel(user);
		final HeartRateDao heartRateDao = new HeartRateDao(NewLogingActivity.this);
		if (!heartRateDao.hasHeartRates()) {
			DeviceDataController deviceDataController = new DeviceDataController();
			deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
				@Override
				public void onSuccess(Object msg) {

				}

				@Override
				public void onFail(String message) {
				}
			});
		}
		startHomeActivity();
	}

	@Override
	public void onTwitterError(String message) {
		resetToDefaultView(message);
	}

	/**
	 * Opens MainActivity, notifies ActivityManager that login is over, and shows the success
	 * toast.
	 */
	private void startHomeActivity() {
		startActivity(new Intent(this, MainActivity.class));
		ActivityManager.getInstance().loginOver();
		Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
	}

	private void setup() {
		fbConnectHelper = new FbConnectHelper(this, this);
		twitterConnectHelper = new TwitterConnectHelper(this, this);
	}

	@Override
	protected void setContentView() {
		// Keeps the inflated root in llyt_content so its background can be recolored later.
		llyt_content = LayoutInflater.from(this).inflate(R.layout.activity_login_108, null);
		setContentView(llyt_content);
		// Creates the QQ instance that BaseUiListener later fills with the open id and access
		// token.
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		// Registers the Weibo SDK with the app key, redirect URL and the comma-separated
		// permission scope.
		WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write"));
		mSsoHandler = new SsoHandler(this);

		// Stores the WeChat API object in the shared Constant holder and registers the app id with
		// it.
		Constant.wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		Constant.wx_api.registerApp("YOUR_WECHAT_APP_ID");
	}


	/**
	 * Weibo authorization callbacks; cancel and failure only hide the progress bar and show a
	 * toast.
	 */
	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			// Switches to the UI thread before touching the views and the token field.
			NewLogingActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAccessToken = token;
					// An invalid session leaves the screen unchanged; a valid token is saved
					// through AccessTokenKeeper and its uid is registered with type code "6".
					if (mAccessToken.isSessionValid()) {
						progressBar.setVisibility(View.GONE);
						AccessTokenKeeper.writeAccessToken(NewLogingActivity.this, mAccessToken);
						Toast.makeText(NewLogingActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
						new UserController().otherLogin(mAccessToken.getUid(), "6", new UserController.UserCallbackListener() {
							@Override
							public void onFail(String message) {
								Toast.makeText(NewLogingActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(Object msg) {
								final HeartRateDao heartRateDao = new HeartRateDao(NewLogingActivity.this);
								if (!heartRateDao.hasHeartRates()) {
									DeviceDataController deviceDataController = new DeviceDataController();
									deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
										@Override
										public void onSuccess(Object msg) {

										}

										@Override
										public void onFail(String message) {
										}
									});
								}
								startHomeActivity();
							}
						});


					}

				}
			});


		}

		@Override
		public void cancel() {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(NewLogingActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(NewLogingActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * QQ authorization callbacks; error and cancel only hide the progress bar and show a toast.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Toast.makeText(NewLogingActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
			// The QQ response is cast to JSONObject; the open id, access token and expiry are read
			// from it.
			JSONObject obj = (JSONObject) response;
			try {
				final String openID = obj.getString("openid");
				String accessToken = obj.getString("access_token");
				String expires = obj.getString("expires_in");
				// The id and token must be set on the Tencent instance before getQQToken so the
				// UserInfo request is authorized.
				mTencent.setOpenId(openID);
				mTencent.setAccessToken(accessToken, expires);
				QQToken qqToken = mTencent.getQQToken();
				mUserInfo = new UserInfo(getApplicationContext(), qqToken);
				mUserInfo.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object response) {
						Log.i("wl", "登录成功" + response.toString());
						// Registration with the server waits until the user info request completes
						// and uses the open id captured above.
						new UserController().otherLogin(openID, "4", new UserController.UserCallbackListener() {
							@Override
							public void onFail(String message) {
								Toast.makeText(NewLogingActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(Object msg) {
								final HeartRateDao heartRateDao = new HeartRateDao(NewLogingActivity.this);
								if (!heartRateDao.hasHeartRates()) {
									DeviceDataController deviceDataController = new DeviceDataController();
									deviceDataController.getAllHeatRates(new DeviceDataController.DeviceDataCallbackListener() {
										@Override
										public void onSuccess(Object msg) {

										}

										@Override
										public void onFail(String message) {
										}
									});
								}
								startHomeActivity();
							}
						});


					}

					@Override
					public void onError(UiError uiError) {
						Log.e("wl", "登录失败" + uiError.toString());
					}

					@Override
					public void onCancel() {
						Log.i("wl", "登录取消");
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(NewLogingActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(NewLogingActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns whether the whole string matches the pattern; the method has no other effect.
	 */
	private boolean emailFormat(String email) {
		boolean tag = true;
		// Requires word characters, optionally joined by '-', '+' or '.', then '@', then a word,
		// then at least one dot and a word, so a domain with no dot part fails.
		final String pattern1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		if (!mat.matches()) {
			tag = false;
		}
		return tag;
	}

}
