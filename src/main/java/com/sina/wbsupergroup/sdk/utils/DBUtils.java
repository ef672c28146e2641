/*
 * Turns a Serializable object into bytes with Java serialization, and turns such bytes back into
 * an object. Both directions return null on null input (and, for reading, on an empty array) and
 * on any stream failure, so a null result does not tell the caller which of these happened.
 */
package com.sina.wbsupergroup.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class DBUtils {
	public static byte[] getBytesFromObject(Serializable s) {
		if (s == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(s);
			return bos.toByteArray();
		} catch (IOException e) {

		} finally {
			// Errors on closing are ignored; the catch also covers oos being null when the
			// ObjectOutputStream constructor threw.
			try {
				oos.close();
				bos.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Deserializes an object from a byte array, returning null on failure
	 */
	public static Object getObjectFromBytes(byte[] buf) {
		if (buf == null || buf.length == 0) {
			return null;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(bais);
			// readObject returns the stored object graph as Object, which the caller must cast; a
			// class missing at run time ends in ClassNotFoundException and a null result.
			return ois.readObject();
		} catch (StreamCorruptedException e) {

		} catch (IOException e) {

		} catch (ClassNotFoundException e) {

		} finally {
			try {
				ois.close();
				bais.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
}
