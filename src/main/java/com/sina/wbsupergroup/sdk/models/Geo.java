/*
 * Location model with type, address, optional GeoDetail and coordinates. Coordinates are stored as
 * a List<Double> but exposed as a double[] through getCoordinates and setCoordinates. Those two
 * only accept exactly COORDINATES_DEFAULT_COUNT values, and any other length is treated as absent.
 * JSON parsing reads the array into a double[] and routes it through setCoordinates, so the same
 * length rule applies.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geo extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = -3389946486046316028L;
	/**
	 * Coordinates are valid only as a pair, e.g. [116.4, 39.9].
	 */
	public static final int COORDINATES_DEFAULT_COUNT = 2;
	public String type;
	public List<Double> coordinates;
	public String addr;
	@SerializedName("detail")
	public GeoDetail detail;

	public Geo() {
	}

	public Geo(JSONObject jsonObj) {
		super(jsonObj);
	}

	public Geo(String jsonStr) {
		super(jsonStr);
	}

	private double[] toArray() {
		// A missing list or one of the wrong size gives a zero-length array, never null. Three
		// stored values, for example, return length 0.
		if (coordinates == null || coordinates.size() != COORDINATES_DEFAULT_COUNT) {
			return new double[0];
		}
		double[] coordinatesArray = new double[coordinates.size()];
		int index = 0;
		for (Double value : coordinates) {
			coordinatesArray[index++] = value;
		}
		return coordinatesArray;
	}

	private void toList(double[] coordinatesArray) {
		// A null or wrong-length input is ignored and keeps the earlier list. Passing [1.0], for
		// instance, changes nothing.
		if (coordinatesArray == null || coordinatesArray.length != COORDINATES_DEFAULT_COUNT) {
			return;
		}
		// A new list is built each time, so the caller's array is not retained.
		coordinates = new ArrayList<>();
		for (double value : coordinatesArray) {
			coordinates.add(value);
		}
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		try {
			type = jsonObject.optString("type");
			addr = jsonObject.optString("addr");
			JSONArray coordinatesJsonObject = jsonObject.optJSONArray("coordinates");
			if (coordinatesJsonObject != null) {
				int len = coordinatesJsonObject.length();
				double[] coords = new double[len];
				for (int i = 0; i < len; i++) {
					// getDouble throws JSONException for a non-numeric entry, which the catch
					// below turns into a WeiboParseException.
					coords[i] = coordinatesJsonObject.getDouble(i);
				}
				setCoordinates(coords);
			}

			JSONObject detailObject = jsonObject.optJSONObject("detail");
			if (detailObject != null) {
				detail = new GeoDetail(detailObject);
			}
		} catch (JSONException e) {
			// The exception is logged first, then rethrown undeclared through sneakyThrow.
			LogUtils.e(e);
			throw sneakyThrow(new WeiboParseException(e));
		}
		return this;
	}

	public String getType() {
		// Unlike getAddr, this returns "" in place of null.
		return type == null ? "" : type;
	}

	public double[] getCoordinates() {
		return toArray();
	}

	public String getAddr() {
		return addr;
	}

	public GeoDetail getDetail() {
		return detail;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCoordinates(double[] coordinates) {
		toList(coordinates);
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
