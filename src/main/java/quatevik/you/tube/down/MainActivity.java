/*
 * Runs the start screen. onCreate starts the StartApp ad SDK and turns off its splash ad unless
 * the stored "CANSHOW" value reads "YES". Layout buttons open the Browser_New screen or schedule a
 * delayed interstitial ad. The back key shows an interstitial and then closes the activity.
 */
package quatevik.you.tube.down;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends Activity {
    /**
     * Back presses skip the interstitial only when this value starts with "MINE", so with the
     * default empty string the ad is shown.
     */
    static String AD ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",false);
        // Others.getstr returns "" for a key that was never saved, so a fresh install turns off
        // the splash.
        if(!Others.getstr("CANSHOW",MainActivity.this).equals("YES"))
            StartAppAd.disableSplash();
        setContentView(R.layout.activity_main);
    }

    public void open_you(View v){
        Intent i = new Intent(MainActivity.this,Browser_New.class);
        startActivity(i);
    }

    public void startad(View v){
        LOADAD startapp = new LOADAD();
        // The shared thread pool runs this task at once rather than queueing it behind other
        // serial AsyncTasks.
        startapp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Shows an interstitial ad after a short delay
    private class  LOADAD extends AsyncTask<String,Void,Void>{
        protected void onPreExecute(){
        }
        protected Void doInBackground(String ... params){
            try{
                // The two-second wait happens off the UI thread, and onPostExecute then shows the
                // ad back on the UI thread.
                Thread.sleep(2000);
            }catch(Exception e){}
            return null;
        }
        protected void onPostExecute(Void result){
            StartAppAd.showAd(MainActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(!AD.startsWith("MINE"))
                StartAppAd.showAd(MainActivity.this);

            MainActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
