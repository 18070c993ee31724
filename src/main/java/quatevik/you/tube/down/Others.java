package quatevik.you.tube.down;

import android.content.Context;
import android.content.SharedPreferences;

public class Others {
    public static void saveint(String key,int val,Context cntx){
        // All values share the private preferences file "VIDEO"; mode 0 is MODE_PRIVATE.
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key,val);
        editor.apply();
        editor.commit();
    }

    public static int getint(String key,Context cntx){
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",0);
        // Missing keys read as 0 here and as "" in getstr.
        return sp.getInt(key,0);
    }
    public static void savestr(String key,String val,Context cntx){
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,val);
        editor.apply();
        editor.commit();
    }

    public static String getstr(String key,Context cntx){
        SharedPreferences sp = cntx.getSharedPreferences("VIDEO",0);
        return sp.getString(key,"");
    }
}
