package com.sina.weibo.mediautils.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class around MD5 MessageDigest.
 *
 */
public class Md5Utils {

	private static final String TAG = "Md5Utils";

	private MessageDigest mDigest = null;

	/**
	 * Initialize MD5 MessageDigest object.
	 */
	public Md5Utils() {
		// If MD5 is unavailable, mDigest stays null and every later call throws
		// NullPointerException.
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "No MD5 algorithm " + e);
		}
	}

	/**
	 * Calculate block md5s of a file.
	 *
	 * @param filePath file path.
	 * @param chunkSize every block size in byte.
	 * @return block md5s list.
	 */
	public static List<BigInteger> getBlkMd5s(String filePath, int chunkSize) {
		// Returns one digest per chunk, in file order. A 150 KB file with 64 KB chunks gives 3
		// entries. A chunkSize of 0 gives an empty list.
		List<BigInteger> blkMd5Lst = new ArrayList<>();
		try (InputStream is = new FileInputStream(filePath)) {
			byte[] readBuf = new byte[chunkSize];
			Md5Utils mdsUtil = new Md5Utils();
			int numRead = 0;
			do {
				numRead = is.read(readBuf);
				if (numRead > 0) {
					mdsUtil.update(readBuf, 0, numRead);
					// flush2bigInt ends the digest, so each block is hashed on its own.
					BigInteger md5s = mdsUtil.flush2bigInt();
					blkMd5Lst.add(md5s);
					mdsUtil.reset();
				}
			} while (numRead > 0);
			is.close();
		} catch (Exception e) {
			// On any error the list is emptied, so callers never get partial results.
			blkMd5Lst.clear();
			Log.e(TAG, "" + e);
		}
		return blkMd5Lst;
	}

	/**
	 * Calculate md5 of a file.
	 *
	 * @param filePath file path.
	 * @return md5 result.
	 */
	public static BigInteger getFileMd5s(String filePath) {
		int chunkSize = 1024 * 64;
		try (InputStream is = new FileInputStream(filePath)) {
			byte[] readBuf = new byte[chunkSize];
			Md5Utils mdsUtil = new Md5Utils();
			int numRead = 0;
			do {
				numRead = is.read(readBuf);
				if (numRead > 0) {
					mdsUtil.update(readBuf, 0, numRead);
				}
			} while (numRead > 0);
			is.close();
			BigInteger md5s = mdsUtil.flush2bigInt();
			return md5s;
		} catch (Exception e) {
			Log.e(TAG, "" + e);
			// ZERO marks any failure, including a missing file.
			return BigInteger.ZERO;
		}
	}

	/**
	 * Update digest stream using the specified array of input bytes.
	 * @param bytes
	 */
	public void update(byte[] bytes) {
		mDigest.update(bytes);
	}

	/**
	 * Update digest stream using the specified array of input bytes.
	 * @param data
	 * @param offset
	 * @param len
	 */
	public void update(byte[] data, int offset, int len) {
		mDigest.update(data, offset, len);
	}

	/**
	 * Completes the hash computation by performing final operations such as padding. The digest is reset after this call is made.
	 * @return
	 */
	public byte[] flush() {
		return mDigest.digest();
	}

	/**
	 * Get Md5 flush digest.
	 *
	 * @return Md5 digest encoded into BigInteger instance.
	 */
	public BigInteger flush2bigInt() {
		// Signum 1 keeps the 128-bit value non-negative. Leading zero bytes vanish, so
		// toString(16) can give fewer than 32 digits.
		BigInteger md5s = new BigInteger(1, flush());
		return md5s;
	}

	/**
	 * Resets the digest for further use.
	 */
	public void reset() {
		mDigest.reset();
	}
}
