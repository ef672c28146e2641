/*
 * An immutable single pollutant reading: an integer value plus level, color, description and unit
 * strings. Integer.MIN_VALUE marks the absence of a value, and isValid checks only that. The
 * strings default to "". It is built through Builder setters, from JSON or from a Parcel. The
 * parcel holds the int followed by the four strings in declaration order.
 */
package com.weibo.tqt.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public final class AqiQualityAQC implements Parcelable {
    private final int value;
    private final String level;
    private final String color;
    private final String desc;
    private final String unit;

    public static class Builder {
        /**
         * Integer.MIN_VALUE means no reading; a real value equal to it would be treated as
         * invalid.
         */
        int value = Integer.MIN_VALUE;
        String level = "";
        String color = "";
        String desc = "";
        String unit = "";

        public Builder() {
        }

        /**
         * No check is made here, so passing Integer.MIN_VALUE makes the built reading invalid.
         */
        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public Builder setLevel(String level) {
            // A null or empty argument is ignored and the previous value is kept, so strings set
            // through setters are never null; the other three string setters work the same way.
            if (TextUtils.isEmpty(level)) {
                return this;
            }
            this.level = level;
            return this;
        }

        public Builder setColor(String color) {
            if (TextUtils.isEmpty(color)) {
                return this;
            }
            this.color = color;
            return this;
        }

        public Builder setDesc(String desc) {
            if (TextUtils.isEmpty(desc)) {
                return this;
            }
            this.desc = desc;
            return this;
        }

        public Builder setUnit(String unit) {
            if (TextUtils.isEmpty(unit)) {
                return this;
            }
            this.unit = unit;
            return this;
        }

        public AqiQualityAQC build() {
            return new AqiQualityAQC(this.value, this.level, this.color, this.desc, this.unit);
        }

        /**
         * Assigns fields directly rather than through the setters, and each key is tried on its
         * own. A key that is missing or cannot be converted leaves the previous value. For
         * example, {"value":35,"level":"1"} on a fresh Builder gives value 35, level "1", and ""
         * for color, desc and unit.
         */
        public AqiQualityAQC fromJson(JSONObject json) {
            if (json == null) {
                return build();
            }
            try {
                this.value = json.getInt("value");
            } catch (Exception ignored) {
            }
            try {
                this.level = json.getString("level");
            } catch (Exception ignored) {
            }
            try {
                this.color = json.getString("color");
            } catch (Exception ignored) {
            }
            try {
                this.desc = json.getString("desc");
            } catch (Exception ignored) {
            }
            try {
                this.unit = json.getString("unit");
            } catch (Exception ignored) {
            }
            return build();
        }
    }

    public static final Creator<AqiQualityAQC> CREATOR = new Creator<AqiQualityAQC>() {
        @Override
        public final AqiQualityAQC createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public final AqiQualityAQC[] newArray(int size) {
            return createArray(size);
        }

        // Goes through the setters, so a null or empty string read from the parcel becomes ""
        // rather than being kept as written.
        public final AqiQualityAQC readFromParcel(Parcel source) {
            Builder builder = builder();
            // Reads the int and then the four strings, the same order writeToParcel uses.
            builder.setValue(source.readInt());
            builder.setLevel(source.readString());
            builder.setColor(source.readString());
            builder.setDesc(source.readString());
            builder.setUnit(source.readString());
            return builder.build();
        }

        public final AqiQualityAQC[] createArray(int size) {
            return new AqiQualityAQC[size];
        }
    };

    private AqiQualityAQC(int value, String level, String color, String desc, String unit) {
        this.value = value;
        this.level = level;
        this.color = color;
        this.desc = desc;
        this.unit = unit;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A fresh Builder leaves value at Integer.MIN_VALUE, so the result is invalid.
     */
    public static AqiQualityAQC invalid() {
        return builder().build();
    }

    public final int getValue() {
        return this.value;
    }

    public final String getLevel() {
        return this.level;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final boolean isValid() {
        // Only the value counts; a reading that has level and color strings but no value is still
        // invalid.
        return this.value != Integer.MIN_VALUE;
    }

    @Override
    public final String toString() {
        return "AqiQualityAQC{value=" + this.value + ", level='" + this.level + '\'' + ", color='" + this.color + '\'' + ", desc='" + this.desc + '\'' + ", unit='" + this.unit + '\'' + '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses a getClass comparison; with the class final this matches an instanceof check.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AqiQualityAQC that = (AqiQualityAQC) o;
        if (this.value != that.value) {
            return false;
        }
        if (this.level != null ? !this.level.equals(that.level) : that.level != null) {
            return false;
        }
        if (this.color != null ? !this.color.equals(that.color) : that.color != null) {
            return false;
        }
        if (this.desc != null ? !this.desc.equals(that.desc) : that.desc != null) {
            return false;
        }
        return this.unit != null ? this.unit.equals(that.unit) : that.unit == null;
    }

    @Override
    public final int hashCode() {
        // Starts from the raw value and folds in the four strings with 31, the same fields that
        // equals compares.
        int result = this.value;
        result = (31 * result) + (this.level != null ? this.level.hashCode() : 0);
        result = (31 * result) + (this.color != null ? this.color.hashCode() : 0);
        result = (31 * result) + (this.desc != null ? this.desc.hashCode() : 0);
        return (31 * result) + (this.unit != null ? this.unit.hashCode() : 0);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write order must match readFromParcel: the int first, then level, color, desc and unit.
        dest.writeInt(this.value);
        dest.writeString(this.level);
        dest.writeString(this.color);
        dest.writeString(this.desc);
        dest.writeString(this.unit);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
