/*
 * Each composition load failure that the Lottie view reports is wrapped as an Exception and handed
 * to every registered listener, in the order they were added. With no listener registered, the
 * failure is dropped and nothing else happens.
 */
package com.sina.weibo.mobileads.view;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A LottieAnimationView that reports a failed composition load to its listeners instead of
 * throwing.
 */
public class ADLottieAnimationView extends LottieAnimationView {

    public interface OnFailLoadListener {
        void onError(Exception exception);
    }

    public final List<OnFailLoadListener> failLoadListeners = new ArrayList<OnFailLoadListener>();

    public ADLottieAnimationView(Context context) {
        super(context);
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // A Throwable that is not an Exception, such as an Error, is wrapped, so listeners
                // always get an Exception and the original Throwable becomes its cause.
                Exception exception = result instanceof Exception ? (Exception) result : new Exception(result);
                for (OnFailLoadListener listener : failLoadListeners) {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * Adding the same listener twice makes it run twice for each failure.
     */
    public void addOnFailLoadListener(OnFailLoadListener listener) {
        failLoadListeners.add(listener);
    }
}
