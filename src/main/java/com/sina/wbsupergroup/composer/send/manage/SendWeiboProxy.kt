/*
 * Abstract SendManager adding no members; page controllers send through this type.
 */
package com.sina.wbsupergroup.composer.send.manage

abstract class SendWeiboProxy : SendManager
