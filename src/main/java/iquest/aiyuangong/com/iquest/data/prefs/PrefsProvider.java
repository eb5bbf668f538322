/*
 * Factory for the app's public and global SharedPreferences.
 */
package iquest.aiyuangong.com.iquest.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import iquest.aiyuangong.com.common.utils.globalsp.GlobalSharedPreferences;

/**
 * SharedPreferences提供者
 */

public class PrefsProvider {

    /**
     * Opens the publicSp file in MODE_PRIVATE.
     */
    public static SharedPreferences getPublicPrefs(Context context) {
        return context.getSharedPreferences(PrefsConstants.SpNames.publicSp, Context.MODE_PRIVATE);
    }

    /**
     * The context argument is not used; each call builds a new GlobalSharedPreferences.
     */
    public static SharedPreferences getGlobalPrefs(Context context) {
        return new GlobalSharedPreferences();
    }

}
