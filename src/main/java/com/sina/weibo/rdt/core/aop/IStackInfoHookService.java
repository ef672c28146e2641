/*
 * Declares a hook service: hook takes a StackInfoStrategy, needHook reports a flag, and analyze
 * receives stack elements with target, arguments and types.
 */
package com.sina.weibo.rdt.core.aop;

import com.sina.weibo.rdt.core.strategy.StackInfoStrategy;

public interface IStackInfoHookService extends RDTAOPService.Service {
    void hook(StackInfoStrategy strategy);

    boolean needHook();

    void analyze(StackTraceElement[] elements, Object target, Object[] args, Class[] argClasses, Class executeType);
}
