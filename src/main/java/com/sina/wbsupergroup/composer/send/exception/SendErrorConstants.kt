/*
 * Holds send error codes; OTHER, valued -1, is the only one defined.
 */
package com.sina.wbsupergroup.composer.send.exception

object SendErrorConstants {

    const val OTHER = -1

}
