/*
 * Edits the current user's profile. processLogic fills the form from CLLApp's current user, and
 * save sends every field back under save_requestCode; a successful reply closes the page. Changing
 * the avatar takes three steps: the picked image is copied to a cache file on a pool thread,
 * CorpImageViewPage is opened on the UI thread to crop it, and the crop's event with
 * image_requestCode starts the upload. onEventMainThread matches replies by request code and
 * sender tag, and the new phone number comes back through onFragmentResult.
 */
package com.beldetix.app.activity.subpage.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.mainpage.MySelfPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.UserBean;
import com.beldetix.app.engine.UserEngine;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人资料: shows the current user's profile for editing (query "editUserInfo") and changes the
 * avatar: a picked image is cropped square in CorpImageViewPage and uploaded
 * (query "editUserAvatar"); the phone number is changed in UpdatePhonePage.
 */
public class PersonSpacepage extends BaseSubFragment {
	private View title_back_img, title_right_tv;
	private TextView title_center_tv, person_mobile_tv;
	private ImageView person_avatar_iv;
	private View person_mobile_rl;
	private EditText nickname_et, name_et, province_et, city_et, wechat_et, qq_et;
	private RadioButton sex_male_rb, sex_female_rb;
	/**
	 * Separates the save reply from the avatar events handled in the same method.
	 */
	private int save_requestCode = 200066;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_person_space, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		title_right_tv = view.findViewById(R.id.title_right_tv);
		person_avatar_iv = (ImageView) view.findViewById(R.id.person_avatar_iv);
		person_mobile_rl = view.findViewById(R.id.person_mobile_rl);
		person_mobile_tv = (TextView) view.findViewById(R.id.person_mobile_tv);
		nickname_et = (EditText) view.findViewById(R.id.nickname_et);
		name_et = (EditText) view.findViewById(R.id.name_et);
		sex_male_rb = (RadioButton) view.findViewById(R.id.sex_male_rb);
		sex_female_rb = (RadioButton) view.findViewById(R.id.sex_female_rb);
		province_et = (EditText) view.findViewById(R.id.province_et);
		city_et = (EditText) view.findViewById(R.id.city_et);
		wechat_et = (EditText) view.findViewById(R.id.wechat_et);
		qq_et = (EditText) view.findViewById(R.id.qq_et);
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		person_avatar_iv.setOnClickListener(this);
		person_mobile_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		title_center_tv.setText("个人资料");
		UserBean user = CLLApp.getInstance().getCurrentUser();
		// The stored avatar is a path relative to IMG_HOST, which is prefixed for display.
		ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + user.getAvatar(), person_avatar_iv,
				ImageLoaderManager.getDisplayImageHeadOptions());
		person_mobile_tv.setText(user.getMobile());
		nickname_et.setText(user.getNickname());
		name_et.setText(user.getName());
		// Sex is "1" for male and "2" for female.
		sex_male_rb.setChecked("1".equals(user.getSex()));
		sex_female_rb.setChecked("2".equals(user.getSex()));
		province_et.setText(user.getProvince());
		city_et.setText(user.getCity());
		wechat_et.setText(user.getWechat());
		qq_et.setText(user.getQq());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(nickname_et);
			popBackStack();
			break;
		case R.id.title_right_tv:
			save();
			break;
		case R.id.person_avatar_iv:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// Started from the fragment, so the result comes back to this page's onActivityResult.
			startActivityForResult(intent, CLConstants.photo_code);
			break;
		case R.id.person_mobile_rl:
			// This page is passed as the opener, so UpdatePhonePage's result reaches
			// onFragmentResult below.
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, UpdatePhonePage.class.getName(), null);
			break;
		default:
			break;
		}
	}

	private void save() {
		String nickname = nickname_et.getText().toString().trim();
		// Only the nickname is required; every other field may be sent empty.
		if (nickname.length() == 0) {
			showToast("昵称不能为空");
			return;
		}
		// With neither button checked, sex is sent empty, for example for a user whose stored sex
		// was neither 1 nor 2 and who picked nothing.
		String sex = sex_male_rb.isChecked() ? "1" : sex_female_rb.isChecked() ? "2" : "";
		UserBean user = CLLApp.getInstance().getCurrentUser();
		mActivity.colseSoftInputMethod(nickname_et);
		mActivity.showLoadingDialog("保存中...");
		// The current avatar is sent back unchanged; the avatar changes only through its own
		// upload.
		UserEngine.getInstance().editUserInfo(mActivity, save_requestCode, user.getUid(), user.getAvatar(),
				nickname, name_et.getText().toString().trim(), sex, province_et.getText().toString().trim(),
				city_et.getText().toString().trim(), wechat_et.getText().toString().trim(),
				qq_et.getText().toString().trim());
	}

	/**
	 * The picked image is copied into the image cache (the picker hands a content address), then
	 * cropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results with no content address are ignored.
		if (requestCode != CLConstants.photo_code || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		final Uri uri = data.getData();
		// The copy is file I/O, so it runs on the pool instead of the UI thread.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final File file = new File(FileUtils.getDiskCacheDir(mActivity, CLConstants.CacheName),
						"pick_" + System.currentTimeMillis() + ".jpg");
				try {
					InputStream in = mActivity.getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// changeSubFragment commits a fragment transaction, which has to run on the UI
				// thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putString("path", file.getAbsolutePath());
						// The crop page reports back with an event carrying this code, which
						// onEventMainThread picks up.
						bundle.putInt("requestCode", CLConstants.image_requestCode);
						bundle.putBoolean("fixedAspectRatio", true);
						mActivity.changeSubFragment(PersonSpacepage.this, mActivity.fragment_content_id,
								CorpImageViewPage.class.getName(), bundle);
					}
				});
			}
		});
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// The crop event carries the cropped file's path under savePath.
		if (code == CLConstants.image_requestCode && event.getSendType().equals(CorpImageViewPage.TAG)) {
			// The cropped image goes up; MySelfPage and this page show it when the upload answers.
			showToast("正在上传头像");
			// The upload reuses the crop's request code.
			UserEngine.getInstance().editUserAvatar(mActivity, code, CLLApp.getInstance().getCurrentUser().getUid(),
					event.getBundle().getString("savePath"));
		} else if (code == MySelfPage.FRESH_IMG && event.getSendType().equals(MySelfPage.TAG)) {
			// Handles MySelfPage's FRESH_IMG event, whose key holds the new avatar path relative
			// to IMG_HOST.
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + event.getBundle().getString("key"),
					person_avatar_iv, ImageLoaderManager.getDisplayImageHeadOptions());
		} else if (code == save_requestCode && event.getSendType().equals(UserEngine.TAG)) {
			// Dismissed on failure too; the page stays open with the edits so the user can save
			// again.
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				showToast("保存成功");
				popBackStack();
			}
		}
	}

	/**
	 * UpdatePhonePage hands back the new number under "key".
	 */
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if (fragment instanceof UpdatePhonePage && bundle != null) {
			// Only the number label changes; the other fields keep what the user has typed.
			person_mobile_tv.setText(bundle.getString("key"));
		}
	}
}
