/*
 * Interface that mirrors the Android Activity lifecycle and result callbacks. An implementing
 * object can receive these calls one for one, with the same arguments the activity gets.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ISuperPageActivity {
    /**
     * 生命周期
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 生命周期
     */
    void onRestart();

    /**
     * 生命周期
     */
    void onPause();

    /**
     * 生命周期
     */
    void onResume();

    /**
     * 生命周期
     */
    void onStop();

    /**
     * 生命周期
     */
    void onDestroy();

    /**
     * 生命周期
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 生命周期
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 生命周期
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
