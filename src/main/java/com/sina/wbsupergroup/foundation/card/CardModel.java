package com.sina.wbsupergroup.foundation.card;

/**
 * Marks the data of one card of a list.
 */
public interface CardModel {
}
