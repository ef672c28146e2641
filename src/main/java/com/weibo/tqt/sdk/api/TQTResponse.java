/*
 * An immutable pair of an error and a payload of type T, either of which may be null. Equality and
 * hashing are null-aware over both fields.
 */
package com.weibo.tqt.sdk.api;

public final class TQTResponse<T> {
    public final TQTError error;
    public final T data;

    TQTResponse(TQTError error, T data) {
        this.error = error;
        this.data = data;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The type argument is erased at runtime, so responses with different T but equal fields
        // compare equal.
        if (!(o instanceof TQTResponse)) {
            return false;
        }
        TQTResponse<?> that = (TQTResponse<?>) o;
        if (this.error != null ? !this.error.equals(that.error) : that.error != null) {
            return false;
        }
        return this.data != null ? this.data.equals(that.data) : that.data == null;
    }

    @Override
    public final int hashCode() {
        // Combines the two null-safe hashes with 31, in the same field order that equals uses.
        int result = this.error != null ? this.error.hashCode() : 0;
        result = 31 * result + (this.data != null ? this.data.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "TQTResponse{error=" + this.error + ", data=" + this.data + '}';
    }
}
