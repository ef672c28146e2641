package com.sina.weibo.wcff.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.NetUtils;

/**
 * The video settings: when videos play by themselves (0 always, 1 on Wi-Fi only, 2 never) and the
 * stored sound switch ("autoPlay"), both kept in SharedPreferences.
 */
public class VAutoPlayManager {
    public static final int STATE_ALWAYS = 0;
    public static final int STATE_WIFI_ONLY = 1;
    public static final int STATE_NEVER = 2;

    private static final String SP_NAME = "video_auto_play";
    private static final String KEY_STATE = "auto_play_state";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final VAutoPlayManager INSTANCE = new VAutoPlayManager();

    private VAutoPlayManager() {
    }

    public static VAutoPlayManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSp() {
        return Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getAutoplayState() {
        return getSp().getInt(KEY_STATE, STATE_WIFI_ONLY);
    }

    public void setAutoplayState(int state) {
        getSp().edit().putInt(KEY_STATE, state).apply();
    }

    public boolean getAutoPlay() {
        return getSp().getBoolean(KEY_AUTO_PLAY, false);
    }

    public void setAutoPlay(boolean autoPlay) {
        getSp().edit().putBoolean(KEY_AUTO_PLAY, autoPlay).apply();
    }

    /** Whether a video may start by itself now, by the state and the network. */
    public boolean canAutoPlay(Context context) {
        int state = getAutoplayState();
        return state == STATE_ALWAYS || (state == STATE_WIFI_ONLY && NetUtils.isWifi(context));
    }
}
