/*
 * Opens a page at the engine's request and checks it is shown in a visible WebView over the game
 * with JavaScript on. Links followed inside the page must load in that same WebView.
 */
package com.tq.env;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tq.impt.RelayNative;
import com.tq.stubs.InstalledApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@Rule
	public InstalledApp app = new InstalledApp();

	@Test
	public void theEngineOpensAPageOverTheGameAndLinksStayInIt() {
		ActivityMain activity = app.start();
		RelayNative.doOpenURL("https://example.com/news");
		ShadowLooper.idleMainLooper();

		ViewGroup content = activity.findViewById(android.R.id.content);
		WebView webView = (WebView) content.getChildAt(1);
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// The client answers true and loads the link itself, so it opens in this WebView, which
		// the last loaded URL confirms.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/item"));
		assertEquals("https://example.com/item", shadowOf(webView).getLastLoadedUrl());
	}
}
