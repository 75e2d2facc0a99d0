/*
 * Hosts the game screen. onCreate reads settings from the platformcfg.xml asset, prepares the
 * record and resource directories, initialises NDCommplatformLib with the APP_ID and APP_KEY just
 * read, and then shows GameView. The methods doSetFocus, doReleaseFocus, showExitDialg and
 * doOpenURL post their work to the main looper, so they can be called from any thread; calls from
 * one thread run in the order they were made. Every touch goes through MyTouchEventListener, which
 * passes raw pointers and detected gestures to RelayNative and then holds the thread for
 * mTouchDelayTime.
 */
package com.tq.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.tq.base.C3LocationUtils;
import com.tq.impt.RelayNative;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ActivityMain  extends Activity 
{
	static  {
		// Runs once, when the class is first initialised, so the EnvRelay native library is loaded
		// before any instance code runs.
		System.loadLibrary("EnvRelay");
	}
	
	// The view used to display the graphics.
	private  GameView  mGameView = null;
	/**
	 * Used only as the monitor for the timed wait in MyTouchEventListener. It is private and
	 * nothing here notifies it, so each wait normally runs for its full timeout.
	 */
	private  Object    mObjDelay = null;
	/**
	 * The wait blocks the thread that delivers touches, so at most about 20 touch events per
	 * second (1000 / 50) are handled.
	 */
	private  final long mTouchDelayTime = 1000 / 20;    // 50 Millisecond
	
	private  ProgressDialog  progressDialog = null;
	private  MyTouchEventListener mTouchEventListener = null;
	// Input Characters
	private  EditText  mEditText = null;
	private  WebView   mWebView = null;
	/**
	 * Always the activity itself once onCreate runs. The posted runnables and the SDK wrapper use
	 * it as their Context.
	 */
	private  Activity  sContext = null;
	/**
	 * Read from RES_VERSION. CopyAssets compares it with the last-modified time of the resource
	 * directory and extracts again only when the two differ.
	 */
	private  long  ResVersion = 0;
	/**
	 * When this is "sdcard" (any case), nothing is extracted from the APK and SO_PATH is cleared.
	 */
	private  String  ResType = "";
	/**
	 * A comma-separated list of prefixes. They are matched against full APK entry names before
	 * "assets/" is stripped, so each one must include that prefix: "assets/res" matches
	 * "assets/res/a.png".
	 */
	private  String  ResCopyDir = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		/* set it to be full screen */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		/* set it to be no title */  
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The full-screen flag and the no-title feature are set first, because a window feature
		// must be requested before any content is set.
		super.onCreate(savedInstanceState);
		
		// Must run before initSDK, which reads the APP_ID and APP_KEY filled in here, and before
		// the surface is created, when GameRender reads the paths.
		onInitResPath();
		
		mTouchEventListener = new MyTouchEventListener();
		mGameView = new GameView(this);
		setContentView(mGameView);
		mObjDelay = new Object();    // For Delay Touch.
		
		// Init commplatform Library
		sContext = this;
		// initSDK passes sContext to the SDK and uses it for toasts, so the activity must be
		// registered first.
		NDCommplatformLib.setCurrentActivity(sContext);
		NDCommplatformLib.initSDK();
		
		RelayNative.setActivityMain(this);
		
		// Resume.
		mGameView.onResume();
	}
	
	/**
	 * Reads the config file, then prepares the directories. An I/O or parse failure is swallowed
	 * and leaves the defaults (0 and ""), but the directory and copy steps still run with those
	 * values.
	 */
	protected void onInitResPath() 
	{
		InputStream is = null;
		Document   dom = null;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			//get an assetManager
			AssetManager am = this.getResources().getAssets();    //Return an AssetManager instance for your applications package.
			//open a file and get inputStream
			is = am.open("platformcfg.xml");
			dom = db.parse(is);
			//get the root element
			Element root = dom.getDocumentElement();
			//get items
			NodeList items = root.getChildNodes();
			// Only the direct children of the root are scanned. Whitespace text nodes are named
			// "#text", match no branch and are skipped. Each matched element takes its first
			// child's text, so <APP_ID>123</APP_ID> sets APP_ID to 123.
			for(int i=0; i<items.getLength(); i++)
			{
				//get specific attribute
				Node property = items.item(i);
				//get the content
				String name = property.getNodeName();
				if(name.equalsIgnoreCase("APP_ID"))
					NDCommplatformLib.APP_ID = Integer.valueOf(property.getFirstChild().getNodeValue());
				else if(name.equalsIgnoreCase("APP_KEY"))
					NDCommplatformLib.APP_KEY = property.getFirstChild().getNodeValue();
				else if(name.equalsIgnoreCase("RES_VERSION"))
					ResVersion = Long.valueOf(property.getFirstChild().getNodeValue()) ;
				else if(name.equalsIgnoreCase("RES_TYPE"))
					ResType = property.getFirstChild().getNodeValue();
				else if(name.equalsIgnoreCase("RESFILE_PATH"))
					GameRender.RESFILE_PATH = property.getFirstChild().getNodeValue();
				else if(name.equalsIgnoreCase("REC_DAT_PATH"))
					GameRender.REC_DAT_PATH = property.getFirstChild().getNodeValue();
				else if(name.equalsIgnoreCase("SO_PATH"))
					GameRender.SO_PATH = property.getFirstChild().getNodeValue();
				else   //获取资源
					if(name.equalsIgnoreCase("RES_COPY_DIR"))
						ResCopyDir = property.getFirstChild().getNodeValue();
			}
		}
		catch(IOException ioe)
		{}
		catch(SAXException se)
		{}
		catch(ParserConfigurationException pce)
		{}
		finally
		{
			// Closing happens in finally, so the stream is released whether parsing succeeds or
			// fails.
			if (is != null)
				try { is.close(); } catch (IOException e) {}
		}
		// 首先建立record.dat文件路径
		C3LocationUtils.makeDirectory(GameRender.REC_DAT_PATH);
		// When the resources live in the APK, the selected asset folders are extracted into
		// RESFILE_PATH. CopyAssets skips the copy when the directory's timestamp already equals
		// ResVersion.
		if (!ResType.equalsIgnoreCase("sdcard"))
		{
			// For example, "assets/res,assets/ini" gives two prefixes, and only entries that start
			// with one of them are extracted.
			String[]  strFlags = ResCopyDir.split(",");
			C3LocationUtils.CopyAssets(getPackageResourcePath(), GameRender.RESFILE_PATH, strFlags, ResVersion);
		}
		else
		{
			GameRender.SO_PATH = "";
		}
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // This is the only place GameView.onPause is called. The activity's own onPause leaves the
	    // view running.
	    mGameView.onPause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity goes through the listener, so this call blocks for
		// about 50 ms each time.
		return mTouchEventListener.onTouchEvent(event);
	}
	
	/**
	 * Only the back key is consumed. Every other key returns false, so the default handling still
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean  bHandled  =  true;
		switch(keyCode){
	        case(KeyEvent.KEYCODE_BACK):
	        	// For WebView.
	        	if(mWebView!=null && mWebView.isShown())
	    		{
	        		// A visible web page walks back through its history first and is hidden only
	        		// when no history is left. Only after that does back open the exit dialog.
	        		if( mWebView.canGoBack() )
	        			mWebView.goBack();
	        		else
	        			mWebView.setVisibility(View.INVISIBLE);
	    		}
	        	// Else
	        	else
	        		showExitDialg();
        		break;
        	default:
        		bHandled = false;
	            break;
		}
		
		return bHandled;
	}

	/**
	 * Runs directly on the calling thread, unlike the posted methods below. Each call creates a
	 * new dialog, and hideLoading cancels only the last one created.
	 */
	public void showLoading() 
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
        progressDialog.show();
	}
	public void hideLoading() 
	{
		if( progressDialog!=null ){
			progressDialog.cancel();
		}
	}
	
	
	/*
	 * The following is the IO Event From Native Method.
	 */

	public void doSetFocus(final String strText, final int nLenLimit, final int nKeyboardType)
	{
		// Posting to the main looper lets native code call this from its own thread. Each call
		// adds another full-screen EditText and replaces the mEditText reference. Type 1 gives a
		// password field, types 2 and 3 a numeric field, and any other value plain text.
		final Handler  handler = new Handler(Looper.getMainLooper());
		handler.post( new Runnable() 
		{	
			@Override
			public void run() 
			{
				mEditText = new EditText(sContext);
				sContext.addContentView(mEditText, new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT));
				mEditText.setVisibility(View.VISIBLE);
				
				// Set keyboard type.
				if( 1==nKeyboardType )
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				else if( 2==nKeyboardType ||  3==nKeyboardType )
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				else
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		        // set text
				mEditText.setText(strText);
				// cancel  background
				mEditText.setBackgroundDrawable(null);    // Cancel the background color.
				// Set Focus
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				// try to popup the keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    //获取输入法管理器
				imm.showSoftInput(mEditText, 0);
				// On key-down of back or enter, the text is sent to RelayNative.OnInputString and
				// the keyboard is hidden. Returning false lets the EditText still process the key.
				mEditText.setOnKeyListener(new OnKeyListener()
				{
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						switch (keyCode)
						{
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_ENTER:
							// Both the down and the up event arrive here, and this check makes the
							// text go out only once per press.
							if (event.getAction() != KeyEvent.ACTION_DOWN)
								break;
							RelayNative.OnInputString(mEditText.getText().toString());
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    //获取输入法管理器
							imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							break;
						}
						return false;
					}
				});
			}
		});
	}
	
	/**
	 * Depends on an earlier doSetFocus, because mEditText is assigned only there. Both methods
	 * post to the same looper, so their order is kept. The field is hidden, not removed.
	 */
	public void doReleaseFocus()
	{
		// 1. Handler || Runnable
		final Handler  handler = new Handler(Looper.getMainLooper());
		handler.post( new Runnable() 
		{	
			@Override
			public void run() 
			{
				// Release Focus
				mEditText.setFocusable(false);
				mEditText.setFocusableInTouchMode(false);

				// Hide EditText
				mEditText.setVisibility(View.INVISIBLE);
			}
		});

	}
	
	public void showExitDialg()
	{
		final Handler  handler = new Handler(Looper.getMainLooper());
		handler.post( new Runnable() 
		{	
			@Override
			public void run() 
			{
				AlertDialog.Builder  builder = new AlertDialog.Builder(sContext);
				builder.setMessage("确定要退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",  new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						// Ends the process at once, so onDestroy does not run.
						Process.killProcess(Process.myPid());    //获取PID 
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				AlertDialog  mAlert = builder.create();
				mAlert.show();					
			}
		});
		
		return;
	}
	
	/**
	 * Each call lays a new full-screen WebView over the game and points mWebView at it. onKeyDown
	 * then uses that view for back navigation.
	 */
	public void doOpenURL(final String strURL)
	{
		final Handler  handler = new Handler(Looper.getMainLooper());
		handler.post( new Runnable() 
		{	
			@Override
			public void run() 
			{
				// Init
				mWebView = new WebView(sContext);
				sContext.addContentView(mWebView, new LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT));
				mWebView.setVisibility(View.VISIBLE); 
				
				//开启Javascript,用来显示网页中js动画
				mWebView.getSettings().setJavaScriptEnabled(true);          
				mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		        
				WebSettings webSettings = mWebView.getSettings();
				webSettings.setAllowFileAccess(true);              //Enables or disables file access within WebView.
				webSettings.setBuiltInZoomControls(true);          //可以放大缩小


				// strURL
				mWebView.loadUrl(strURL);
				
				// Progress
				mWebView.setWebChromeClient( new WebChromeClient() 
				{
					public void onProgressChanged(WebView view, int progress) 
					{
					}
				});
				// WebViewClient 可以将connect(WebViewClient)切换到webview.
                mWebView.setWebViewClient(new WebViewClient(){
                	// Loading the URL here and returning true keeps link clicks inside this
                	// WebView instead of handing them to another app.
                	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                		view.loadUrl(url);
                    	return true;
                    }
                });
			}
		});

	}
	
	
	/**
	 * Reports each touch and gesture to the engine, then waits mTouchDelayTime on mObjDelay, so
	 * that touches reach the engine no faster than that.
	 */
	class MyTouchEventListener extends GestureDetector.SimpleOnGestureListener
		implements ScaleGestureDetector.OnScaleGestureListener
	{
		private  GestureDetector  mGestureDetector = new GestureDetector(ActivityMain.this, this);
		private  ScaleGestureDetector  mScaleDetector = new ScaleGestureDetector(ActivityMain.this, this);
		/**
		 * ScaleGestureDetector gives no down time, so onScale reuses the down time of the event
		 * being dispatched, which onTouchEvent stores here.
		 */
		private  long  mDownTime = 0;    // Of the event being handled, for OnScale.
		
		public boolean onTouchEvent(MotionEvent event)
		{
			boolean  bHandled = false;
			mDownTime = event.getDownTime();
			// Each pointer is reported by its id with index-based coordinates. The result is true
			// if the native side accepted any of them.
			for(int i=0; i<event.getPointerCount(); i++)
			{
				if( RelayNative.OnTouchEvent(event.getPointerId(i), event.getX(i), event.getY(i), event.getDownTime(), event.getEventTime()) )
					bHandled = true;
			}
			// The detectors are fed after the raw reports, so scale, fling and double-tap
			// callbacks for this event reach the engine after its pointers. A confirmed single tap
			// and a long press come later, from the detector's own timer.
			mScaleDetector.onTouchEvent(event);
			mGestureDetector.onTouchEvent(event);
			
			synchronized(mObjDelay)
			{
				try {
					// The wait releases the monitor and sleeps for up to 50 ms. If it is
					// interrupted, the interrupt flag is set again so the interruption is not
					// lost.
					mObjDelay.wait(mTouchDelayTime);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return bHandled;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Only the first pointer's id and position are reported for single-finger gestures.
			return RelayNative.OnSingleTap(e.getPointerId(0), e.getX(), e.getY(), e.getDownTime(), e.getEventTime());
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return RelayNative.OnDoubleTap(e.getPointerId(0), e.getX(), e.getY(), e.getDownTime(), e.getEventTime());
		}
		
		@Override
		public void onLongPress(MotionEvent e)
		{
			RelayNative.OnLongPress(e.getPointerId(0), e.getX(), e.getY(), e.getDownTime(), e.getEventTime());
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// e1 is the down event that started the gesture and e2 is the current one, so the
			// engine gets both ends together with the velocity.
			return RelayNative.OnFling(e1.getPointerId(0), e1.getX(), e1.getY(), e1.getDownTime(), e1.getEventTime(),
					e2.getPointerId(0), e2.getX(), e2.getY(), e2.getDownTime(), e2.getEventTime(), velocityX, velocityY);
		}
		
		public boolean onScale(ScaleGestureDetector detector)
		{
			// The absolute distance between the fingers is sent, not a scale factor, so the native
			// side works out the change itself.
			RelayNative.OnScale(detector.getFocusX(), detector.getFocusY(), mDownTime, detector.getEventTime(), detector.getCurrentSpan());
			return true;
		}
		
		/**
		 * Returning true tells the detector to go on calling onScale for this gesture.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			return true;
		}
		
		public void onScaleEnd(ScaleGestureDetector detector)
		{
		}
	}
}
