/*
 * Runs pushed strategies one at a time on a single background thread, in push order. The optional
 * listener's begin is called before each execute and finish after it. Every task shares the
 * context and listener fixed at construction.
 */
package com.sina.weibo.rdt.core.engine;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.strategy.Strategy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecuteEngine {
    private RDTContext mContext;
    private ExecuteListener mListener;

    private ExecutorService executorService;

    public ExecuteEngine(RDTContext context, ExecuteListener listener) {
        executorService = Executors.newSingleThreadExecutor();
        mContext = context;
        mListener = listener;
    }

    public void push(Strategy strategy) {
        if (strategy == null) {
            return;
        }
        // push returns at once, and the strategy runs later on the executor thread.
        executorService.execute(() -> {
            if (mListener != null) {
                mListener.begin(strategy);
            }
            // If execute throws, finish is not called for that strategy.
            strategy.execute(mContext);
            if (mListener != null) {
                mListener.finish(strategy);
            }
        });
    }

    public static interface ExecuteListener {
        void begin(Strategy strategy);
        void finish(Strategy strategy);
    }
}
