/*
 * Shows a web page inside a page host. processLogic reads the url and title arguments, enables
 * JavaScript and loads the url. The back arrow in the title bar pops this page.
 */
package com.beldetix.app.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;

/**
 * Opens the web page of argument "url" (a banner link, the member introduction) under a title
 * bar showing argument "title".
 */
public class WebViewPage extends BaseSubFragment
{
	private View title_back_img;
	private TextView title_center_tv;
	private WebView web_view;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_web_url, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		web_view = (WebView) view.findViewById(R.id.web_view);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back_img:
				// Back closes the whole page; the web view's own history is not consulted.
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
		// Without arguments the title stays empty and no url is loaded.
		Bundle arguments = getArguments();
		String url = null;
		if (arguments != null)
		{
			url = arguments.getString("url");
			title_center_tv.setText(arguments.getString("title"));
		}
		// JavaScript stays enabled for every page loaded in this view, including pages reached
		// through links.
		web_view.getSettings().setJavaScriptEnabled(true);
		// Links followed inside the page stay in this view instead of opening a browser.
		web_view.setWebViewClient(new WebViewClient());
		// MyWalletPage can open this page before its link has arrived; the view then stays blank.
		if (url != null)
		{
			web_view.loadUrl(url);
		}
	}
}
