/*
 * Lets a view be told to highlight the text tied to a given id.
 */
package com.sina.wbsupergroup.foundation.interfaces;

public interface IAlternative {

    void highlightText(String id);
}
