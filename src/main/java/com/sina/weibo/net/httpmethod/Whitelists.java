package com.sina.weibo.net.httpmethod;

import java.util.HashSet;

/**
 * Request IDs that may run while the app is in the background.
 */
public class Whitelists extends HashSet<Integer> {

	private Whitelists() {

		super();

		this.add(902);
		this.add(908);
		this.add(907);
		this.add(906);

	}

	/**
	 * Each call builds a new set holding just the four IDs added by the constructor.
	 */
	public static Whitelists createDefault() {

		Whitelists whiteList = new Whitelists();

		return whiteList;

	}

	private static final long serialVersionUID = 1L;

}
