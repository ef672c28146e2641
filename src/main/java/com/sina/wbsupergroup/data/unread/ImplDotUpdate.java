package com.sina.wbsupergroup.data.unread;

/**
 * An item that carries an unread dot: its type, its value (the number or text shown) and whether it is valid.
 */
public interface ImplDotUpdate {
    int getDotType();

    String getDotValue();

    int getValid();

    void setDotType(int dotType);

    void setDotValue(String dotValue);

    void setValid(int valid);
}
