/*
 * Saves and reads int and string values by key through SharedPreferences, so they last across app
 * launches and any screen with a Context sees the same values.
 */
package quatevik.you.tube.down;

import android.content.Context;
import android.content.SharedPreferences;

public class Others {
    public static void saveint(String key,int val,Context cntx){
        // All values share the private preferences file "VIDEO".
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key,val);
        editor.apply();
        editor.commit();
    }

    public static int getint(String key,Context cntx){
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",Context.MODE_PRIVATE);
        // A key that was never saved reads as 0 instead of raising an error.
        return sp.getInt(key,0);
    }
    public static void savestr(String key,String val,Context cntx){
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,val);
        editor.apply();
        editor.commit();
    }

    public static String getstr(String key,Context cntx){
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",Context.MODE_PRIVATE);
        // A key that was never saved reads as "", which callers such as the "CANSHOW" check
        // compare against.
        return sp.getString(key,"");
    }
}
