package com.sina.weibo.streamservice.constract;

import com.sina.weibo.streamservice.StreamContext;

/**
 *
 * Descroption: 流行为执行，用来从model层到view层各种操作的执行。
 */

public interface IActionExecutor {
    /**
     * 开始执行
     *
     * @param streamContext 流上下文，包含流对象等其他信息
     * @param action 需要执行的行为
     * @return 是否成功
     */
    boolean execute(StreamContext streamContext, IAction action);
}
