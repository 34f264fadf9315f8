/*
 * The game's launch activity. It loads the native "game" library, starts the SDK in onCreate, and
 * creates the Cocos2d view only from the SDK's init-complete callback. That callback ends the
 * process if the activity is already finishing; otherwise it builds the view and gives the
 * activity and GL surface view to PluginWrapper. isAppForeground is cleared in onStop when no
 * process of this package is at foreground importance, so the next onResume shows the SDK pause
 * page once. The back key always goes to the SDK exit flow. The plugin's static toolbar is
 * recycled when the activity is destroyed.
 */
package zaltetix.lelidou.ShiSanShui91;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.Plugin91SDK;
import org.cocos2dx.plugin.PluginWrapper;

public class ShiSanShui91 extends Cocos2dxActivity{
    private static Activity mContext = null;
    static {
         // Runs once, when the class loads and before onCreate; on Android the name "game" maps to
         // libgame.so.
         System.loadLibrary("game");
    }

    /**
     * 初始化回调对象
     */
    private OnInitCompleteListener mOnInitCompleteListener;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so the inherited flag already holds while the base class's
    	// onCreate runs.
    	m_bDelayInit = true;
        super.onCreate(savedInstanceState);
        mContext = this;
        initSDK();
    }

    
    void initSDK()
    {
        //初始化回调响应
        mOnInitCompleteListener = new OnInitCompleteListener() {
            //初始化完成，回调该方法
            @Override
            protected void onComplete (int ndFlag) {
                // If the activity finished while the SDK was starting, the process ends instead of
                // building a view on a finishing activity.
                if (ShiSanShui91.mContext.isFinishing()) {
                    System.exit(0);
                } else {
                    CreateCocos2dView();
                    // PluginWrapper gets the activity first and then the GL view created just
                    // above; the plugins rely on both.
                    PluginWrapper.init(ShiSanShui91.mContext);
                    PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
                }
            }
  
        };
        
        
        // 设置应用信息
        NdAppInfo appInfo = new NdAppInfo();
        // 设置当前应用的上下文
        appInfo.setCtx(mContext);
        // 设置应用的appId
        appInfo.setAppId(0);
        // 设置应用的appKey
        appInfo.setAppKey("YOUR_APP_KEY");
        appInfo.setNdVersionCheckStatus(1);
        NdCommplatform.getInstance().ndSetScreenOrientation(0);
        NdCommplatform.getInstance().ndInit(mContext, appInfo, mOnInitCompleteListener);
    }
    
   
    @Override
    protected void onStop() {
        
        super.onStop();
        // onStop also runs when another screen covers this one. The process check clears the flag
        // only when the app as a whole has left the foreground.
        if (!isAppOnForeground()) {
            isAppForeground = false;
        }
        
    }
    
    @Override
    protected void onResume() { 
        super.onResume();
        if (!isAppForeground) {
            // The SDK pause page appears once per return, because the flag is set back to true
            // right after.
            NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(this) {
                @Override
                public void onComplete() {
                    
                }
            });
            isAppForeground = true;
        }
    }
    
    @Override
    protected void onPause() {  
       super.onPause();
    }
    
    @Override
    protected void onDestroy() { 
        
    	// The toolbar lives in a static field, so it is recycled here; otherwise it would outlive
    	// this activity.
    	Plugin91SDK.destroyToolBar();
    	
        super.onDestroy();
      
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        boolean bRet = false;
        
        // The back key is consumed for both press and release, but only ACTION_DOWN starts the
        // exit flow, so one press starts it once. Its callback ends the process.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            
            bRet = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //退出
               
                NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(this) {
                    @Override
                    public void onComplete() {
                        Log.d("test","#### KeyEvent.KEYCODE_BACK");
                        System.exit(0);
                    }
                });
                
            }
        } else {
            bRet = super.dispatchKeyEvent(event);
        }
        
        return bRet;
    }
    
    //是否在前台
    public boolean isAppOnForeground() {
        // Searches the running processes for one named after this package at foreground
        // importance. A null list counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
   
    /**
     * Starts true, so the first onResume after launch does not show the pause page.
     */
    boolean isAppForeground = true;
}
