/*
 * Shows a title bar and a WebView whose content depends on the arguments. If the "key" flag is
 * true, it loads a bundled agreement page from the app assets. Otherwise the "url" and "title"
 * arguments supply the HTML and the heading. The back image pops this page. The page registers on
 * the default EventBus but does nothing with the events it receives.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

public class MyWebViewPage extends BaseSubFragment 
{
	private View title_back_img;
	private TextView title_center_tv;
	private WebView iv_web;
	private String url;
	private String title;


	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) 
	{
		return inflater.inflate(R.layout.webview, null);
	}

	@Override
	protected void findViewById(View view) 
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		iv_web = (WebView) view.findViewById(R.id.iv_web);

	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.title_back_img:
				popBackStack();
				break;
			default:
				break;
		}

	}

	@Override
	protected void setListener() 
	{
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic() 
	{

		initPage();

	}

	private void initPage() 
	{
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		Bundle arguments=getArguments();
		// title is still unset at this point, so the heading starts empty until the arguments
		// branch below sets it.
		title_center_tv.setText(title);
		
		iv_web.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
	
		if (arguments!=null)
		{
			Boolean key = arguments.getBoolean("key");
			if (key) {
				// The asset is read as GBK text, and the early return skips loadData below so the
				// asset stays displayed.
				iv_web.getSettings().setDefaultTextEncodingName("GBK");
				iv_web.loadUrl("file:///android_asset/agreement.html");
				return;
			}else {
				url = arguments.getString("url");
				title = arguments.getString("title");
				title_center_tv.setText(title);
			}
		}
		
		
		// loadData treats the "url" argument as page markup, not as an address to fetch; with no
		// arguments, url is still null here.
		iv_web.loadData(url, "text/html; charset=UTF-8", null);
	}

	@Override
	public void onEventMainThread(EventMessage event) 
	{
		event.getRequestCode();
	}


}
