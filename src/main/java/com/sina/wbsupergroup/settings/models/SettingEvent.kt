/*
 * Carries one event string; equal strings make equal events.
 */
package com.sina.wbsupergroup.settings.models

data class SettingEvent(var event : String)
