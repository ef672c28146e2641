/*
 * Declares an empty class that has no members or behaviour.
 */
package com.sina.wbsupergroup.data

class CacheManager {
}
