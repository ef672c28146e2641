/*
 * Declares no methods, so implementing classes gain only this type.
 */
package com.sina.wbsupergroup.foundation.interfaces;

public interface IVideoList {

}
