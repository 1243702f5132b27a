/*
 * Shows the phone's contacts as matched by the server, grouped under an initial letter and
 * searchable by name or pinyin. processLogic loads the device contacts on a pool thread and sends
 * a phone-to-name map through OtherEngine. The reply comes back as an EventMessage on the main
 * thread, which fills contactlis, gives each entry a header and sorts by it. The search box then
 * filters contactlis locally instead of sending a new request, and the title's right text opens an
 * SMS invite carrying the user's recommend code.
 */
package com.beldetix.app.activity.subpage.myself;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.MobileContactAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.MobileContactBean;
import com.beldetix.app.bean.User;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.util.ContactUtil;
import com.beldetix.app.util.HanziToPinyin;
import com.beldetix.app.util.HanziToPinyin.Token;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.util.ListUtils;
import com.util.MyIntent;
import com.util.PromptManager;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MobileContactsPage extends BaseSubFragment 
										{
	
	private View title_back_img;
	/**
	 * Raw device contacts, written on the pool thread in processLogic and passed straight on to
	 * analysis_Contact.
	 */
	private List<User> users;
	/**
	 * Server-matched contacts, null until a successful INIT_CONTACT_CODE reply; the unfiltered
	 * source that the search box filters and falls back to.
	 */
	private List<MobileContactBean> contactlis;
	private EditText search_et;
	private Sidebar sidebar;
	private MobileContactAdapter mobileContactsAdapter;
	/**
	 * Tagged on the match request; onEventMainThread accepts a reply only when it carries this
	 * code and comes from OtherEngine.TAG.
	 */
	private int INIT_CONTACT_CODE = 2;
	private String content;
	private TextView title_right_tv;
	private ListView mobile_contacts_list;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_mobile_contacts, container, false);
	}

	@Override
	protected void findViewById(View view) {
		mobile_contacts_list = (ListView) view.findViewById(R.id.mobile_contacts_list);
		title_back_img = view.findViewById(R.id.title_back_img);
		search_et = (EditText) view.findViewById(R.id.search_et);
		sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		sidebar.setListView(mobile_contacts_list);
		title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
	}
	

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String key = search_et.getText().toString();
				// An empty key restores the full list, and a non-empty key builds a fresh filtered
				// list; before contactlis has arrived, a non-empty key changes nothing.
				if(!StringUtils.isEmpty(key)){
					ArrayList<MobileContactBean> list = new ArrayList<MobileContactBean>();
					if(!ListUtils.isEmpty(contactlis)){
						for (MobileContactBean user : contactlis) {
							try {
								// A contact matches when its name contains the key or its
								// pinyin spelling does, compared in lower case. An exception on
								// one contact skips only that contact.
								ArrayList<Token> tokens = HanziToPinyin.getInstance().get(user.getName());
								StringBuffer sb = new StringBuffer();
								for (Token token : tokens) {
									sb.append(token.target);
								}
								if(user.getName().contains(key)||sb.toString().toLowerCase().contains(key.toLowerCase()))
									list.add(user);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Matches are sorted by header like the full list so the letter groups
						// stay in order; when nothing matches, a toast is shown and the adapter
						// keeps what it showed before.
						if(!ListUtils.isEmpty(list)){
							Collections.sort(list, new Comparator<MobileContactBean>() {
								@Override
								public int compare(MobileContactBean lhs, MobileContactBean rhs) {
									return lhs.getHeader().compareTo(rhs.getHeader());
								}
							});
							mobileContactsAdapter.resetData(list);
						}else{
							PromptManager.showCustomToast(mActivity, "没有搜索到到联系人");
						}
					}
				}else{
					mobileContactsAdapter.resetData(contactlis);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_right_tv:	//邀请
			// Opens the SMS app with no recipient and an invite text that ends with the current
			// user's recommend code.
			mActivity.startActivity(MyIntent.getSendSMSIntent("","我现在正在使用乐学APP，效果很不错哦，大家一起来用吧。http://www.app-site.example/html/page117.html,我的邀请码是"+CLLApp.getInstance().getCurrentUser().getRecommend()));
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The check keeps a second processLogic run from registering the same subscriber twice,
		// which EventBus rejects with an exception.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		mobileContactsAdapter = new MobileContactAdapter(mActivity);
		mobile_contacts_list.setAdapter(mobileContactsAdapter);
		// Dismissed in onEventMainThread once the matching reply arrives, whether it succeeded or
		// not.
		mActivity.showLoadingDialog("正在获取联系人");
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the result reaches the page only through the EventBus
				// reply, not through a return value.
				users = ContactUtil.loadContacts(mActivity);
				analysis_Contact(users);
			}
		});
	}
	
	private void analysis_Contact(List<User> users) {
		// Keyed by phone number, so when two contacts share a number only the later name stays in
		// the map.
		JSONObject phoneToName = new JSONObject();
		for (int i = 0; i < users.size(); i++) {
			phoneToName.put(users.get(i).getPhoneNumber(),users.get(i).getUserName());
		}
		// Sends the map with INIT_CONTACT_CODE and the current user's uid; the reply lands in
		// onEventMainThread.
		OtherEngine.getInstance().matchContacts(mActivity, INIT_CONTACT_CODE,CLLApp.getInstance().getCurrentUser().getUid(), phoneToName);
	}

	protected void setUserHearder(MobileContactBean user) {
		// Only the first character of the name is converted; an empty name makes substring throw,
		// and the next line needs at least one token with a non-empty target.
		ArrayList<Token> tokens = HanziToPinyin.getInstance().get(user.getName().substring(0, 1));
		String initial = tokens.get(0).target.substring(0, 1).toUpperCase();
		user.setHeader(initial);

		// Any initial outside a–z becomes "#". For example, an initial '3' gives "#" while 'q'
		// gives "Q". Since '#' (0x23) sorts before 'A' (0x41), the "#" group comes first after
		// sorting.
		char header = user.getHeader().toLowerCase().charAt(0);
		if (header < 'a' || header > 'z') {
			user.setHeader("#");
		}
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Other pages share the bus, so both the request code and the sender tag must match.
		if(requestCode==INIT_CONTACT_CODE&&event.getSendType().equals(OtherEngine.TAG)){
			mActivity.dismissLoadingDialog();
			if(event.isSuccess()){
				contactlis = (List<MobileContactBean>) event.getBundle().getSerializable("contact");
				// Headers must be set before the sort, because the comparator looks only at them.
				for (int i = 0; i < contactlis.size(); i++) {
					MobileContactBean bean = contactlis.get(i);
					setUserHearder(bean);
				}
				// 根据a-z进行排序资源
				Collections.sort(contactlis, new Comparator<MobileContactBean>() {
					@Override
					public int compare(MobileContactBean lhs, MobileContactBean rhs) {
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
				// Collections.sort is stable, so contacts with the same initial keep the order the
				// server sent them in.
				mobileContactsAdapter.resetData(contactlis);
			}else{
				// On failure contactlis keeps its previous value and the list on screen is left as
				// it was.
				PromptManager.showCustomToast(mActivity, "没有获取到联系人信息");
			}	
		}
	}


	
}
