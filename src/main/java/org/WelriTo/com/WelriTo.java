/*
 * A Cocos2d-x game activity that loads the native engine, builds a GL surface with a stencil
 * buffer, and can show a web page in an overlay frame above the game view. onCreate stores the
 * instance in a static field that getInstance returns, and adds the empty overlay frame.
 * openAndroidView must run before removeWebView, because removal uses the web view and row layout
 * that opening creates. Both methods post their view work to the UI thread. The back key needs two
 * presses within two seconds to quit.
 */
package org.WelriTo.com;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WelriTo extends Cocos2dxActivity{

private static Handler handler = null;
public static final int MSG_SUBMIT_SCORE = 1;
public static final int MSG_SHOW_LEADBOARD = 2;
public static final int MSG_SIGN_IN = 3;
public static final int MSG_SHOW_INTERSTITIAL = 4;
public static final int MSG_SHOW_MOREAPPS = 5;
public static final int MSG_CACHE_INTERSTITIAL = 6;
public static final int MSG_CACHE_MOREAPPS = 7;
public static final int MSG_CLEAR_CACHE = 8;
public static final int MSG_SHOW_START = 10;
public static final int MSG_SHOW_RANWINDOW = 11;
public static final int MSG_SHOW_PAUSE = 12;
public static final int MSG_SHOW_RESUME = 13;
public static final int MSG_SHOW_ADVIEW = 14; //广告
public static final int MSG_HIDE_ADVIEW = 15;
public static final int MSG_EXIT = 16;

private static final String TAG = "WelriTo";

static {
    // The static initializer loads the native library when the class is initialized, before any
    // instance code runs.
    System.loadLibrary("cocos2dcpp");
}

/**
 * Set in onCreate and returned by getInstance, so it stays null until the first activity is
 * created.
 */
static WelriTo welrito = null;
WebView m_webView;
FrameLayout m_webLayout;
private ProgressDialog progressDialog;
LinearLayout topLayout;
ImageView m_imageView;
public static boolean isConnect = false;

Button backButton;

private AdView mAdView = null;  
private Chartboost mChartboost = null;  
/**
 * Time of the last back press that showed the exit hint, in milliseconds; it starts at zero, so
 * the first press always shows the hint.
 */
private long mkeyTime = 0;  
    
    
  @Override     
  protected void onCreate(final Bundle savedInstanceState)   
  {     
       
      super.onCreate(savedInstanceState);
      MobclickAgent.onEvent(this,"WelriTo");
      welrito = this;

      m_webLayout = new FrameLayout(this);
      // The overlay is added as extra content over what the activity already shows and fills the
      // window; it stays empty until openAndroidView adds a row.
      addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      
  }
    
    
    public static   WelriTo getInstance(){
        return welrito;
    }

    public void openAndroidView()
    {
		// Views may only be touched on the UI thread, so the work is posted there and this method
		// returns at once.
		runOnUiThread(new Runnable(){
			@Override
            public void run(){
				showProgressDialog("", "Loading......");
				m_webView = new WebView(welrito);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setSupportZoom(true);
                m_webView.getSettings().setBuiltInZoomControls(true);
                m_webView.loadUrl("http://www.game-portal.example/game/firebee.htm?plat=IOS&game=ABCWriting");
                // 获得焦点
                m_webView.requestFocus();
				// Setting a WebViewClient also keeps link navigation inside this view instead of
				// handing it to a browser.
				m_webView.setWebViewClient(new WebViewClient() {     
            	    //页面加载完成时去掉进度条
                	public void onPageFinished(WebView view, String url) {  
                		hideProgressDialog();  
           			} 
        		});

				topLayout = new LinearLayout(welrito);
                topLayout.setOrientation(LinearLayout.HORIZONTAL);

				topLayout.addView(m_webView);
				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();

				// On a 1280x720 display the page gets 1024x540 pixels, four fifths of the width
				// and three quarters of the height.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width*4/5,height*3/4); 
				// On 1280x720 the margins are 128 left and 80 top, so 128+1024+128 centres the
				// page horizontally.
				layoutParams.setMargins(width/10, height/9, 0, 0);

                m_webView.setLayoutParams(layoutParams);
				// Each call adds a new row and overwrites the stored references to the web view
				// and row.
				m_webLayout.addView(topLayout);
            }
		});
    }

    public void removeWebView()
    {
		runOnUiThread(new Runnable(){
			@Override
            public void run(){
				// If openAndroidView has not run, topLayout and m_webView are still null here.
				topLayout.removeView(m_webView);
				m_webView.destroy();
				m_webLayout.removeView(topLayout);
				topLayout.destroyDrawingCache();
            }

		});
    }

	public void showProgressDialog(String title, String message){
		 // A first call creates an indeterminate, non-cancelable dialog. A dialog that is already
		 // showing gets the new text. A hidden dialog is shown again with its old title and
		 // message.
		 if (progressDialog == null) {
			  progressDialog = ProgressDialog.show(this, title,
			      message, true, false);
			 } 
			 else if (progressDialog.isShowing()) {
			  progressDialog.setTitle(title);
			  progressDialog.setMessage(message);
			 }
			 progressDialog.show();
	}

  public void hideProgressDialog(){
		if (progressDialog != null
		&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

   public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        boolean retb = false;  
          
        if(keyCode == KeyEvent.KEYCODE_BACK)  
        {  
        	// For example, a press at 0 ms shows the hint. A second press at 1500 ms exits. A
        	// second press at 2500 ms counts as a new first press.
        	if(System.currentTimeMillis() - mkeyTime>2000)//大于2秒的时候执行  
            {  
        
				mkeyTime = System.currentTimeMillis();
                Toast.makeText(this,"再按一次退出游戏",Toast.LENGTH_LONG).show(); 
				
            }  
        	else  
        	{  
            	finish();  
           	 	System.exit(0);//退出，该退出还是得退出  
        	}  
        }  
        else  
        {  
            retb = super.onKeyDown(keyCode, event); 
        }  
          
        // Back presses return false, so they are not reported as consumed; other keys return the
        // base class result.
        return retb;  
    }  

    @Override
    public Cocos2dxGLSurfaceView onCreateView()
    {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // 需要模板缓冲
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
}
