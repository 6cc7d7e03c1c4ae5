/*
 * Shows the account-registration overlay window. It pre-fills a generated username and password,
 * checks both, and sends a register request. After a successful registration the credentials are
 * stored as a local account entry. On non-PC devices a snapshot of the form is saved to storage,
 * and the storage permission is asked for first through a dialog if it is not held. The user is
 * then logged in automatically, and if that login fails the window is swapped for a LoginView.
 * Third-party login buttons appear only for controllers that report support, and the delayed-login
 * handler lives in a field so removeAllWindow can cancel it.
 */
package com.sytavel.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.PermissionsUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.SnapshotUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.HuaweiController;
import com.sytavel.sdk.controller.login.PGSController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.controller.login.VKController;

import java.util.Date;

public class RegisterView extends BaseView {
	private EditText userNameText;
	private EditText passWordText;
	private Button registerBtn;
	private TextView titleText;
	private ImageView returnBtn;
	/**
	 * Created only by autoLogin(true). removeAllWindow clears its queue, so a login still waiting
	 * out its delay is dropped once the window is gone.
	 */
	private Handler handler;
	private CheckBox privateCheckBox;
	private TextView privateText;
	private TextView loginBtn;
	private Button facebookBtn;
	private Button googleBtn;
	private Button twitterBtn;
	private RelativeLayout otherLayout;
	private Button huaweiBtn;
	private Button vkBtn;
	private Button pgsBtn;
	private GridLayout otherLoginBtnLayout;

	/**
	 * Matched in onRequestPermissionResult to pick out the answer to the storage permission
	 * request made after registration.
	 */
	private static final int REQUEST_CODE_ADDRESS = 101;

	/**
	 * initView must run first, because initData and initListener dereference the widgets it looks
	 * up.
	 */
	public RegisterView(Activity activity) {
		super(activity);
		initView();
		initData();
		initListener();
	}

	/**
	 * Logs in with whatever the fields hold now. The username is trimmed and the password is not,
	 * the same as in the register click, so the login uses exactly the registered values. isExist
	 * true defers the request by 1000 ms through the handler field, and false sends it at once. A
	 * failed login removes this window and opens a LoginView.
	 */
	private void autoLogin(boolean isExist) {
		BaseController.RequestCallback callback = new BaseController.RequestCallback() {
			@Override
			public void onSuccess() {
				removeAllWindow();
			}

			@Override
			public void onFaild() {
				removeAllWindow();
				new LoginView(mActivity);
			}
		};
		String username = userNameText.getText().toString().trim();
		String password = passWordText.getText().toString();
		if (isExist) {
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LoginController.getInstance().requestLogin(mActivity, username, password, callback);
				}
			}, 1000);
		} else {
			LoginController.getInstance().requestLogin(mActivity, username, password, callback);
		}
	}

	/**
	 * Checks run in order (empty, then shorter than 6, then longer than 20, then special
	 * characters), and the first failure shows its toast and returns false, so valid lengths are 6
	 * to 20 inclusive. For example, "abc12" (5 chars) stops at the second check. Both username and
	 * password are checked here, so a bad password shows the username_check_tip texts.
	 */
	private boolean checkString(String str) {
		if (SdkUtil.isNullOrEmpty(str)) {
			ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "length_empty"));
			return false;
		} else {
			if (str.length() < 6) {
				ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "username_check_tip1"));
				return false;
			} else {
				if (str.length() > 20) {
					ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "username_check_tip2"));
					return false;
				} else {
					if (SdkUtil.isSpecialChar(str)) {
						ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "username_check_tip3"));
						return false;
					}
				}
			}
		}
		return true;
	}

	private void initData() {
		// Pre-fill a generated account: random char + timestamp + random char, with a random password
		int seconds = SdkUtil.getSecondTimestamp(new Date());
		// With a 10-digit seconds value the name has 1 + 10 + 1 = 12 characters, and the
		// 10-character password also falls inside checkString's 6 to 20 bounds.
		String nickName = SdkUtil.getRandomString(1) + seconds + SdkUtil.getRandomString(1);
		String password = SdkUtil.getRandomString(10);
		userNameText.setText(nickName);
		passWordText.setText(password);
		titleText.setText(ResourceHelper.getStringById(mActivity, "register_username"));
	}

	private void initListener() {
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is ignored while WheelLoading.isShow is true, so repeated taps during a
				// pending request do not send another one.
				if(WheelLoading.isShow){
					return;
				}
				// The agreement box is checked before tracking or validation, so an unchecked box
				// sends no event and no request.
				if (!privateCheckBox.isChecked()) {
					ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "agree_protocol"), Gravity.CENTER, 0, Gravity.BOTTOM);
					return;
				}
				HZTrack.getInstance().trackEvent("hz_click_button_regis");
				String username = userNameText.getText().toString().trim();
				String password = passWordText.getText().toString();
				if (!checkString(username)) return;
				if (!checkString(password)) return;
				// Only the failure callback dismisses this loading dialog. On success it stays up
				// while the account is saved and the login runs.
				showLoadingDialog();
				LoginController.getInstance().requestRegister(mActivity, username, password, new BaseController.RequestCallback() {
					@Override
					public void onSuccess() {
						// The username is passed both as the second and the fourth constructor
						// argument.
						UserAccount userAccount = new UserAccount(UserAccount.UserAccountType.SYTAVEL, username, password, username, "");
						UserAccountUtil.addUserAccountList(mActivity, userAccount);

						HZTrack.getInstance().trackEvent("hz_regis_success");

						// PC devices skip the permission check and the snapshot, and go straight
						// to the delayed autoLogin below.
						if (!getUserInfo().deviceInfo.isPc) {
							String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
							// Without the permission, a non-cancelable dialog decides what happens
							// next. OK requests the permission, and the answer is handled in
							// onRequestPermissionResult. Cancel logs in at once without a
							// snapshot. The return keeps autoLogin(true) below from running before
							// the user answers.
							if (!PermissionsUtil.hasPermissions(mActivity, permissions)) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
								dialog.setCancelable(false);
								dialog.setTitle(ResourceHelper.getStringById(mActivity, "tips"));
								dialog.setMessage(ResourceHelper.getStringById(mActivity, "permissions_tips"));
								dialog.setPositiveButton(ResourceHelper.getStringById(mActivity, "ok"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												PermissionsUtil.requestPermissions(mActivity, REQUEST_CODE_ADDRESS, permissions);
											}
										});
								dialog.setNegativeButton(ResourceHelper.getStringById(mActivity, "cancel"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										autoLogin(false);
									}
								});
								dialog.show();
								return;
							}
							// The permission is already held, so the snapshot is taken right away,
							// before the delayed login.
							saveImage();
						}
						autoLogin(true);
					}

					@Override
					public void onFaild() {
						dismissLoadingDialog();
					}
				});
			}
		});
		// The close icon and the login text both give up registration the same way: this window is
		// removed and a LoginView opened.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeAllWindow();
				new LoginView(mActivity);
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAllWindow();
				new LoginView(mActivity);
			}
		});
		privateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Math.random() is appended, so every click builds a different URL, and the page
				// opens in a new SdkWebView overlay.
				String privateUrl = "https://service.example/privacy/index.html?lang=" + getUserInfo().lang + "&theme=" + getUserInfo().theme + "&v=" + Math.random();
				SdkWebView sdkWebView = new SdkWebView(mActivity);
				sdkWebView.loadUrl(privateUrl, ResourceHelper.getStringById(mActivity, "private_protocol"));
			}
		});
		// Shared by all six third-party buttons. Success removes this window. Failure only hides
		// the loading dialog, so the user can try again.
		BaseController.RequestCallback loginCallBack = new BaseController.RequestCallback() {
			@Override
			public void onSuccess() {
				removeAllWindow();
			}

			@Override
			public void onFaild() {
				dismissLoadingDialog();
			}
		};
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WheelLoading.isShow){
					return;
				}
				showLoadingDialog();
				FaceBookController.getInstance().login(mActivity, loginCallBack);
			}
		});
		googleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WheelLoading.isShow){
					return;
				}
				showLoadingDialog();
				GoogleController.getInstance().login(mActivity, loginCallBack);
			}
		});
		twitterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WheelLoading.isShow){
					return;
				}
				showLoadingDialog();
				TwitterController.getInstance().login(mActivity, loginCallBack);
			}
		});

		huaweiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WheelLoading.isShow){
					return;
				}
				showLoadingDialog();
				HuaweiController.getInstance().login(mActivity, loginCallBack);
			}
		});

		vkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WheelLoading.isShow){
					return;
				}
				showLoadingDialog();
				VKController.getInstance().login(mActivity, loginCallBack);
			}
		});

		pgsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(WheelLoading.isShow){
					return;
				}
				showLoadingDialog();
				PGSController.getInstance().login(mActivity, loginCallBack);
			}
		});
	}

	private void initView() {
		// Any window already held is removed before a new layout is inflated. An addView failure
		// is only printed, so the widget lookups below still run on the inflated view.
		if (baseView != null) {
			removeAllWindow();
		}
		baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_register"), null);
		wmParams.windowAnimations = android.R.style.Animation_Translucent;
		try {
			if (wManager != null && wmParams != null && baseView != null) {
				wManager.addView(baseView, wmParams); //创建View
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		registerBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_register"));
		userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_username"));
		passWordText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "et_password"));
		titleText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "text_name"));
		returnBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close"));
		privateText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "privateText"));
		privateCheckBox = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "private_checkBox"));
		facebookBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "fb_btn"));
		googleBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "google_btn"));
		loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_login"));
		twitterBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tw_btn"));
		otherLayout = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "otherLayout"));

		huaweiBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "huawei_btn"));
		vkBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "vk_btn"));
		pgsBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pgs_btn"));
		otherLoginBtnLayout = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "otherLoginBtnLayout"));
		// Keep only the third-party login buttons whose controller is supported
		Button[] btnList = {googleBtn, facebookBtn, twitterBtn, huaweiBtn, vkBtn, pgsBtn};
		// The two arrays are index-aligned: isShowBtnList[i] decides btnList[i], so reordering one
		// means reordering the other. Unsupported buttons are removed from the grid rather than
		// hidden, so they leave no empty cells.
		Boolean[] isShowBtnList = {GoogleController.getInstance().isSupport(), FaceBookController.getInstance().isSupport(), TwitterController.getInstance().isSupport(),
				HuaweiController.getInstance().isSupport(), VKController.getInstance().isSupport(), PGSController.getInstance().isSupport()};
		int showBtnCount = 0;
		for (int i = 0; i < btnList.length; i++) {
			if (isShowBtnList[i]) {
				btnList[i].setVisibility(View.VISIBLE);
				showBtnCount++;
			} else {
				otherLoginBtnLayout.removeView(btnList[i]);
			}
		}
		// The whole third-party section is hidden when no controller is supported.
		if (showBtnCount > 0) {
			otherLayout.setVisibility(View.VISIBLE);
		} else {
			otherLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a bitmap of baseView and writes it out. A null bitmap returns without a toast. An
	 * empty path and any exception both show the failure toast, so this method does not throw.
	 */
	private void saveImage() {
		try {
			Bitmap b = SnapshotUtil.getViewBitmap(baseView);
			if (b == null) return;
			String path = SnapshotUtil.saveBitmap(mActivity, b);
			if (TextUtils.isEmpty(path)) {
				ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "save_fail_tips"));
				return;
			}
			ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "save_suc_tips"));
		} catch (Exception e) {
			ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "save_fail_tips"));
		}
	}

	/**
	 * Only grantResults[0] is read. When it is granted, the snapshot and the delayed login run
	 * only if WRITE_EXTERNAL_STORAGE is among the permissions. When it is denied or empty, the
	 * failure toast shows and the login still runs, so registration completes without a snapshot.
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_ADDRESS) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				for (String permission : permissions) {
					if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						saveImage();
						autoLogin(true);
						break;
					}
				}
			} else {
				ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "save_fail_tips"));
				autoLogin(true);
			}
		}
	}

	/**
	 * After the base removal, pending handler work is cleared. autoLogin's callbacks call this
	 * too, so a finished login leaves nothing queued.
	 */
	@Override
	public void removeAllWindow() {
		super.removeAllWindow();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
