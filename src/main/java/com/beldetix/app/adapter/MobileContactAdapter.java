package com.beldetix.app.adapter;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.MobileContactBean;
import com.util.ListUtils;
import com.util.MyIntent;
import com.util.StringUtils;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list with letter headers. Section 0 and position 0 are kept for the search box, so
 * letter sections start at position 1.
 */
public class MobileContactAdapter extends BaseAdapter implements SectionIndexer
{
	private BaseActivity context;
	List<MobileContactBean> userList;
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	List<String> list;
	public MobileContactAdapter(BaseActivity context)
	{
		this.context = context;
	}

	/**
	 * A null or empty list leaves the previous contacts in place, but the list is still refreshed.
	 */
	public void resetData(List<MobileContactBean> Contacts)
	{
		if (!ListUtils.isEmpty(Contacts))
		{
			userList = Contacts;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.row_mobile_contact, null);
		}
		TextView tvHeader = ViewHolder.get(convertView, R.id.header);
		MobileContactBean user = getItem(position);

		if(user == null){
			Log.d("ContactAdapter", ""+position);
		}

		String header = user.getHeader();


		// Row 0 always shows its header unless the header is empty. Later rows hide it when it is
		// null or equals the previous row's header.
		if (position != 0 && (header == null || header.equals(getItem(position - 1).getHeader())))
		{
			tvHeader.setVisibility(View.GONE);
		} else
		{
			if ("".equals(header))// 空字母时不显示title
			{
				tvHeader.setVisibility(View.GONE);
			} else
			{// 一般情况，如果该字母与上一个item的字母不一样，则显示字母title并设置正确的字母，否则隐藏title
				tvHeader.setVisibility(View.VISIBLE);
				tvHeader.setText(header);
			}
		}

		TextView contact_name_tv = ViewHolder.get(convertView,R.id.contact_name_tv);
		CircleImageView view = ViewHolder.get(convertView, R.id.head_portrait_img);
		

		TextView invation_tv = ViewHolder.get(convertView, R.id.invation_tv);

		String userinfo = user.getName();

		contact_name_tv.setText(userinfo);

		// Any value other than "1", including null or empty, shows the invite button. The button
		// opens an SMS carrying the current user's recommend code.
		if(StringUtils.isEmpty(user.getRegistered()) || !user.getRegistered().equals("1")) {

			invation_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(MyIntent.getSendSMSIntent(user.getMobile(), "我现在正在使用超流APP，效果很不错哦，大家一起来用吧。http://www.app.example/html/page117.html,我的邀请码是" + CLLApp.getInstance().getCurrentUser().getRecommend()));
				}
			});

			// Both branches set listener, background, text and colour because recycled rows keep
			// whatever the previous binding left.
			invation_tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_blue_shape));

			invation_tv.setText("邀请");
			invation_tv.setTextColor(context.getResources().getColor(R.color.white));
		} else {

			invation_tv.setOnClickListener(null);
			invation_tv.setBackgroundDrawable(null);
			invation_tv.setText("已注册");
			invation_tv.setTextColor(context.getResources().getColor(R.color.semi_transparent));
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return !ListUtils.isEmpty(userList) ? userList.size() : 0;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public MobileContactBean getItem(int position)
	{
		return userList.get(position);
	}

	@Override
	public int getPositionForSection(int section)
	{
		// SparseIntArray returns 0 for a missing key, so an unknown section maps to the first
		// row. Both maps exist only after getSections has run.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections()
	{
		// Both maps are rebuilt on every call. Example: headers A, A, B at positions 0 to 2 give
		// sections search, A, B, with section 1 at position 0 and section 2 at position 2.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<>();
		list.add("search");// 搜索框
		positionOfSection.put(0, 0);// 搜索框的位置为0
		sectionOfPosition.put(0, 0);// 搜索框的标示为0
		for (int i = 0; i < count; i++)
		{
			String letter = getItem(i).getHeader();
			System.err.println("contactadapter getsection getHeader:" + letter + " name:" + getItem(i).getName());
			int section = list.size() - 1;
			// A new section starts only when the header differs from the last section added; a row
			// with no header stays in the current section.
			if (letter != null && !letter.equals(list.get(section)))
			{
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

}
