/*
 * Empty marker event with no fields; receivers can act only on its type.
 */
package com.sina.wbsupergroup.video.detail.event

class VideoScrollUpEvent {
}
