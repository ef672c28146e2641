package com.sina.weibo.streamservice.constract;

/**
 * Something to do on a stream (insert, remove, replace, data changed, event); dispatched by the
 * StreamContext to its action executors, which tell actions apart by type.
 */
public interface IAction {
    String getType();

    interface Builder<A extends IAction> {
        A build();
    }
}
