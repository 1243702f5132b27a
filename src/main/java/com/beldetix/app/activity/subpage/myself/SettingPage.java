/*
 * Settings sub-page that sends taps on its rows to other sub-pages, to a version check, to a cache
 * clear, to a customer-service call or to logout. findViewById binds the views and wires the phone
 * row on its own, and setListener routes the other rows to the shared onClick switch. processLogic
 * registers the page on EventBus and fills in the version label and the disk-cache size. The size
 * it measures is kept in folderSize, and onClick later uses it to decide whether clearing has
 * anything to do.
 */
package com.beldetix.app.activity.subpage.myself;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.AppUtils;
import com.util.ClearCacheManager;
import com.util.FileUtils;
import com.util.PreferencesUtils;
import com.util.PromptManager;

/**
 * 设置
 * 
 */
public class SettingPage extends BaseSubFragment {
	/**
	 * Posted on the event bus with OtherEngine.TAG when logout is confirmed; it is public and
	 * static, so other classes can compare received events against it.
	 */
	public static int requestCode 				= 200031;

	private ImageView title_back_img;

	private RelativeLayout update_pwd_rl, suggest_submit_rl, about_teme_rl;
	private View logout_rl, clear_cache_rl;
	private TextView check_tv, kefu_phone;
	private View check_up_version;
	private RelativeLayout black_list_rl, clear_chat_rl;

	private TextView cache_size_tv;

	/**
	 * Measured once in processLogic and left at 0 if that measurement throws; a clear does not
	 * reset it, so a second tap on the clear row clears again and again reports success.
	 */
	private long folderSize;

	/**
	 * alertDialog is rebuilt on every callPhone, while logoutDialog is built once and reused until
	 * its cancel button sets it back to null.
	 */
	private AlertDialog alertDialog,logoutDialog;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_setting, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img 			= (ImageView) view.findViewById(R.id.title_back_img);
		update_pwd_rl = (RelativeLayout) view.findViewById(R.id.update_pwd_rl);
		suggest_submit_rl = (RelativeLayout) view.findViewById(R.id.suggest_submit_rl);
		about_teme_rl = (RelativeLayout) view.findViewById(R.id.about_teme_rl);
		cache_size_tv = (TextView) view.findViewById(R.id.cache_size_tv);
		clear_cache_rl = view.findViewById(R.id.clear_cache_rl);
		logout_rl = view.findViewById(R.id.logout_rl);
		check_up_version = view.findViewById(R.id.check_up_version);
		check_tv = (TextView) view.findViewById(R.id.check_tv);
		kefu_phone = (TextView) view.findViewById(R.id.kefu_phone);
		// The phone row is handled here rather than in onClick, and the number is read from
		// kefu_phone's text at the moment of the tap.
		View rl_kefu_phone = view.findViewById(R.id.rl_kefu_phone);
		rl_kefu_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhone(kefu_phone.getText().toString());
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.update_pwd_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, UpdatePasswordPage.class.getName(),null);
			break;
		case R.id.clear_cache_rl:
			// Clearing runs only when the earlier measurement found more than zero; a zero size,
			// or a measurement that threw, shows the no-cache toast instead.
			if(folderSize > 0){
				try {
					// An exception here is only printed, so the success toast below still appears.
					ClearCacheManager.cleanExternalCache(mActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showToast("清理成功");
				// The size label is blanked rather than measured again.
				cache_size_tv.setText("");
			}else{
				showToast("没有缓存");
			}
			break;
		case R.id.suggest_submit_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, FeedBackPage.class.getName(), null);
			break;
		case R.id.about_teme_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, AboutTemePage.class.getName(), null);
			break;
		case R.id.check_up_version:
			OtherEngine.getInstance().checkAppVersion(mActivity, true);
			break;
		case R.id.logout_rl:
			// The dialog is built on the first tap, and later taps show the same instance again.
			if(logoutDialog == null){
				logoutDialog = PromptManager.showCustomDialog(mActivity, "提示", "退出登录将会清除用户数据!", "退出", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						PromptManager.showLoadDataDialog(mActivity,"注销中");
						// The uid must be read here, before the current user is set to null below;
						// in the other order getCurrentUser() would return null.
						OtherEngine.getInstance().logout(mActivity, 0, CLLApp.getInstance().getCurrentUser().getUid());
						// The event is posted right after the request is sent, without waiting for
						// the logout result.
						EventBus.getDefault().post(new EventMessage(requestCode, OtherEngine.TAG, null));
						// The saved login flag and the stored phone and password are blanked, so
						// no login state remains in preferences.
						PreferencesUtils.putBoolean(mActivity, CLConstants.ALREADY_LOGIN, false);
						PreferencesUtils.putString(mActivity, "phone", "");
						PreferencesUtils.putString(mActivity, "password", "");
						CLLApp.getInstance().setCurrentUser(null);
						// no user: the training database goes back to the logged-out file
						PreferencesUtils.putString(mActivity, CLConstants.LOGIN_UID, "");
						CLLApp.getInstance().updataDbUtil();
						logoutDialog.dismiss();
						// Finishing the hosting activity closes settings as well as any page
						// beneath it in that activity.
						mActivity.finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing the dialog and nulling the field means the next logout tap
						// builds a new dialog.
						if (logoutDialog != null && logoutDialog.isShowing()) {
							logoutDialog.dismiss();
						}
						logoutDialog = null;
					}
				});
			}
			logoutDialog.show();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		update_pwd_rl.setOnClickListener(this);
		suggest_submit_rl.setOnClickListener(this);
		about_teme_rl.setOnClickListener(this);
		logout_rl.setOnClickListener(this);
		clear_cache_rl.setOnClickListener(this);
		check_up_version.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		check_tv.setText("检查更新（版本号：" + AppUtils.getAppVersionName(mActivity) + "）");
		try {
			// The size is taken from FileUtils.getDiskCacheDir, while onClick clears through
			// cleanExternalCache; if this throws, the label keeps its layout text.
			folderSize = ClearCacheManager.getFolderSize(FileUtils.getDiskCacheDir(mActivity));
			cache_size_tv.setText(ClearCacheManager.getFormatSize(folderSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		event.getRequestCode();
	}
	
	/**
	 * Asks for confirmation with the number shown; on confirm it fires ACTION_CALL, which dials at
	 * once instead of opening the dialer, and the cancel button only dismisses.
	 */
	public void callPhone(final String phone){
		alertDialog = PromptManager.showCustomDialog(mActivity, "温馨提示", "拨打电话\n" + phone,
				"确认", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();  
						intent.setAction("android.intent.action.CALL");  
						// For a phone text of "400" the data URI is "tel:400".
						intent.setData(Uri.parse("tel:" + phone));  
						startActivity(intent);
						alertDialog.dismiss();

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 if (alertDialog != null && alertDialog.isShowing()) {
							 alertDialog.dismiss();
					     }
					}
				});

		alertDialog.show();
	}

}
