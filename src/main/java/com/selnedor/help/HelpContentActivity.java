/*
 * Shows one help page from the app's assets in a WebView, with a heading above it. The page and
 * heading are chosen by the "helpType" extra. The WebView's text size is set from the scale that
 * getScale returns in onCreate. The WebView is paused and resumed with the activity and destroyed
 * in onDestroy. Two nested clients forward page-load progress to setProgress, and one also shows
 * load errors as a toast.
 */
package com.selnedor.help;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.base.BaseActivity3;
import com.selnedor.helper.ContentHelper;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

public class HelpContentActivity extends BaseActivity3 implements View.OnClickListener
{
    private final String TAG = "HelpContentActivity";
    
    String titleText, helpType;
    private WebView webView; 
    TextView titleView;
    private Resources resources;    
    
    private float scale;
    private int fontLevel;
    ContentHelper helper;
    sxbTitleBarView titleBar;
    
    public HelpContentActivity()
    {
        // HelpThreeActivity passes the same key to BaseActivity3.
        super("ABOUT_CONTENT_TEXT_SIZE");
    }	

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_reminder_not_bell);
        mContext = this;
        titleBar = (sxbTitleBarView) findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.setTitle(getResources().getString(R.string.help_title));
        titleBar.hideRightButton();
        resources = getResources();
        // The scale has to be read before setupWebView, because applyTextSize, at the end of it,
        // uses it.
        scale = getScale();

        setupWebView();
        super.initScaleFontSize();
    }

    @Override
    public void onResume()
    {
        webView.onResume();        
        super.onResume();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // webView is set to null after destroy, so a second call does nothing.
        if(webView!=null)
        {
            webView.destroy();
            webView = null;
        }
         
        super.onDestroy();
    }
    
    private void setupWebView()
    {
        if(webView != null)
        {
            webView.destroy();
        }
        webView = (WebView) findViewById(R.id.content_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        
        helpType = this.getIntent().getExtras().getString("helpType");
        // Each of the four known types, matched without regard to case, sets both the heading and
        // the asset page. Any other value loads the reminder page, blanks helpType and leaves
        // titleText as it was, which may be null.
        if (helpType.equalsIgnoreCase("help_reminder"))
        {
            titleText = getResources().getString(R.string.help_reminder_content);
            webView.loadUrl("file:///android_asset/help_reminder_content.html");
        }
        else if (helpType.equalsIgnoreCase("help_message"))
        {
            titleText = getResources().getString(R.string.help_message_content);
            webView.loadUrl("file:///android_asset/help_message_content.html");
        }
        else if (helpType.equalsIgnoreCase("help_voice"))
        {
            titleText = getResources().getString(R.string.help_offline_voice_start);
            webView.loadUrl("file:///android_asset/help_voice_content.html");
        }
        else if (helpType.equalsIgnoreCase("example_voice"))
        {
            titleText = getResources().getString(R.string.help_example_voice_start);
            webView.loadUrl("file:///android_asset/help_example_voice_content.html");
        }
        else
        {
            helpType = "";
            webView.loadUrl("file:///android_asset/help_reminder_content.html");
        }
        
        titleView = (TextView) findViewById(R.id.title_help);
        titleView.setText(titleText);
        
        // Focus goes to the WebView so that key events reach the page.
        webView.requestFocus();
        
        applyTextSize();        
    }
    
    /**
     * Maps the scale to one of the WebSettings text sizes, with a tolerance of 0.01. For example,
     * 0.8 gives SMALLER, 1.0 gives NORMAL, and 1.15 and 1.3 both give LARGER. Any other scale
     * keeps level 1, which is SMALLEST.
     */
    private void applyTextSize(){

        final WebSettings webSettings = webView.getSettings();
        Log.v(TAG, "mScale:" + scale);
        fontLevel = 1;
        if(Math.abs(scale-0.8f) < 0.01){
            fontLevel = 2;
        }
        
        if(Math.abs(scale-1f) < 0.01){
            fontLevel = 3;
        }
        if(Math.abs(scale-1.15f) < 0.01){
            fontLevel = 4;
        }
        if(Math.abs(scale-1.3f) < 0.01){
            fontLevel = 4;
        }
        
        if(fontLevel > 5)
            fontLevel = 5;
        if(fontLevel < 1)
            fontLevel = 1;
         
        switch(fontLevel)
        {
        case 1:
            webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
            break;
        case 2:
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
            break;
        case 3:
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            break;
        case 4:
            webSettings.setTextSize(WebSettings.TextSize.LARGER);
            break;
        case 5:
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            break;
        }

    }

    /**
     * The left button just closes the page.
     */
    com.selnedor.widget.TitleBarEventListener titleBarListener = new com.selnedor.widget.TitleBarEventListener()
	{
		@Override
		public void onLeftClick()
		{
			finish();
		}
	};
  
   
    /**
     * Forwards each loading-progress value (0 to 100) to the activity's setProgress.
     */
    private class ProgressChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            setProgress(newProgress);
        }
    }
      
    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView load every link itself.
     * Progress is reset to 0 when a page starts and set to 100 when it finishes, and a load error
     * is shown as a short toast of its description.
     */
    private class PageLoadClient extends WebViewClient {
          
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);

            if (uri.getHost().equals("www.example.com")) {

            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            Log.d(TAG,
                    "onScaleChanged oldScale" + oldScale);
            Log.d(TAG,
                    "onScaleChanged newScale" + newScale);

        }

    }
}
