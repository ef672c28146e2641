/*
 * An immutable API error holding a numeric code and a description, built either from a JSON object
 * or from explicit values. Equality and hashing use both fields.
 */
package com.weibo.tqt.sdk.api;

import org.json.JSONObject;

public final class TQTError {
    public final String description;
    public final int code;

    /**
     * Each field is read on its own. A missing or non-integer "error_code" leaves code at
     * Integer.MIN_VALUE, and a missing "error_description" leaves "". A null json throws inside
     * each try and yields both defaults.
     */
    TQTError(JSONObject json) {
        int code = Integer.MIN_VALUE;
        try {
            code = json.getInt("error_code");
        } catch (Exception ignored) {
        }
        this.code = code;
        String description = "";
        try {
            description = json.getString("error_description");
        } catch (Exception ignored) {
        }
        this.description = description;
    }

    /**
     * The description is stored as given, null included; equals and hashCode handle null.
     */
    TQTError(int code, String description) {
        this.description = description;
        this.code = code;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TQTError)) {
            return false;
        }
        TQTError that = (TQTError) o;
        if (this.code != that.code) {
            return false;
        }
        return this.description != null ? this.description.equals(that.description) : that.description == null;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal errors give equal hashes.
        int result = this.description != null ? this.description.hashCode() : 0;
        result = 31 * result + this.code;
        return result;
    }

    @Override
    public final String toString() {
        return "TQTError{description='" + this.description + '\'' + ", code=" + this.code + '}';
    }
}
