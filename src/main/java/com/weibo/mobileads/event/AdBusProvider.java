/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.weibo.mobileads.event;

public class AdBusProvider {
}
