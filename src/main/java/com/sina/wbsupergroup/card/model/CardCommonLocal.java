/*
 * Card model whose type is fixed in code by its constructor rather than parsed from JSON.
 */
package com.sina.wbsupergroup.card.model;

/** 本地通用卡片 */
public class CardCommonLocal extends PageCardInfo {

  private int cardType;

  public CardCommonLocal() {}

  public CardCommonLocal(int cardType) {
    super();
    this.cardType = cardType;
  }

  @Override
  public int getCardType() {
    return cardType;
  }
}
