package com.sina.wbsupergroup.sdk.guide;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Puts a GuideType constant under a named lock: of the guides sharing a lock, only one shows at a
 * time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HasMutexLockNamed {
    String value();
}
