package com.sina.weibo.wcff.account.model;

/**
 * 获取vip信息的接口
 */
public interface IVipInterface {
	/**
	 * 接口方法
	 * @return int
	 */
	int getVerifiedForVip();

	/**
	 * 接口方法
	 */
	int getLevelForVip();

	/**
	 * 接口方法
	 */
	int getVerifiedTypeForVip();

	/**
	 * 接口方法
	 */
	int getVerifiedTypeExtForVip();
}
