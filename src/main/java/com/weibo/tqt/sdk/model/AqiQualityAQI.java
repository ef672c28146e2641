/*
 * Holds one immutable air-quality summary: an integer index value plus level, color, description
 * and short description strings. Instances are made only through the nested Builder, either by its
 * setters or by fromJson, and Parcel round trips rebuild them through the same Builder. A value of
 * Integer.MIN_VALUE, the builder default, marks an instance as invalid. As a result, invalid() and
 * any builder whose value is never set yield objects whose isValid() is false. equals and hashCode
 * cover all five fields.
 */
package com.weibo.tqt.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 空气质量概览
 *
 * 包括 AQI(空气质量指数)值、空气质量等级
 */
public final class AqiQualityAQI implements Parcelable {

    //
    // CREATOR
    //
    public static final Creator<AqiQualityAQI> CREATOR = new Creator() {
        @Override
        public AqiQualityAQI createFromParcel(Parcel parcel) {
            // Reads fields in exactly the order writeToParcel writes them: the int, then level,
            // color, desc and shortDesc. Changing either side alone shifts every later field.
            // Because strings pass through the setters, a null or empty string read back becomes
            // the builder's default empty string.
            AqiQualityAQI.Builder builder = new AqiQualityAQI.Builder();
            builder.setValue(parcel.readInt());
            builder.setLevel(parcel.readString());
            builder.setColor(parcel.readString());
            builder.setDesc(parcel.readString());
            builder.setShortDesc(parcel.readString());
            return builder.build();
        }

        @Override
        public AqiQualityAQI[] newArray(int size) {
            return new AqiQualityAQI[size];
        }
    };

    public static AqiQualityAQI.Builder newBuilder() {
        return new AqiQualityAQI.Builder();
    }

    /**
     * Every field keeps its builder default, so value is Integer.MIN_VALUE, all four strings are
     * empty, and isValid() reports false.
     */
    public static AqiQualityAQI invalid() {
        return AqiQualityAQI.newBuilder().build();
    }


    /**
     * 空气质量指数( AQI ) 值
     */
    private final int value;
    /**
     * 空气质量等级
     */
    private final String level;
    /**
     * 空气质量指数颜色值
     */
    private final String color;
    /**
     * 空气质量描述
     */
    private final String desc;
    /**
     * 空气质量简短描述
     */
    private final String shortDesc;

    private AqiQualityAQI(int value, String level, String color, String info, String shortInfo) {
        this.value = value;
        this.level = level;
        this.color = color;
        this.desc = info;
        this.shortDesc = shortInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(value);
        parcel.writeString(level);
        parcel.writeString(color);
        parcel.writeString(desc);
        parcel.writeString(shortDesc);
    }

    public final String getColor() {
        return color;
    }

    public final String getDesc() {
        return desc;
    }

    public final String getLevel() {
        return level;
    }

    public final String getShortDesc() {
        return shortDesc;
    }

    /**
     * 获取空气质量指数( AQI ) 值
     *
     * @return int
     */
    public final int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o == null || AqiQualityAQI.class != o.getClass()) return false;

        AqiQualityAQI aqi = (AqiQualityAQI) o;

        if (value != aqi.value) return false;
        if (level != null ? !level.equals(aqi.level) : aqi.level != null) return false;
        if (color != null ? !color.equals(aqi.color) : aqi.color != null) return false;
        if (desc != null ? !desc.equals(aqi.desc) : aqi.desc != null) return false;
        if (shortDesc != null ? !shortDesc.equals(aqi.shortDesc) : aqi.shortDesc != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the five fields with multiplier 31, counting null strings as 0. For example, value
        // 50 with all strings empty gives 50 * 31^4 = 46176050, since "".hashCode() is 0.
        int result = value;
        result = 31 * result + (level != null ? level.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (shortDesc != null ? shortDesc.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AqiQualityAQI{" +
                "value=" + value +
                ", level='" + level + '\'' +
                ", color='" + color + '\'' +
                ", desc='" + desc + '\'' +
                ", shortDesc='" + shortDesc + '\'' +
                '}';
    }

    /**
     * Only the sentinel decides validity and the strings play no part, so value 0 with empty
     * strings is still valid.
     */
    public boolean isValid() {
        return value != Integer.MIN_VALUE;
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * Integer.MIN_VALUE is the not-set sentinel that isValid() checks. Strings default to
         * empty, so a string setter that is never called, or gets only null or empty input, leaves
         * an empty string rather than null.
         */
        private int value = Integer.MIN_VALUE;
        private String level = "";
        private String color = "";
        private String desc = "";
        private String shortDesc = "";

        public Builder() {
        }

        public AqiQualityAQI.Builder setValue(int value) {
            this.value = value;
            return this;
        }

        public AqiQualityAQI.Builder setColor(String color) {
            // Null or empty input is ignored and the previous value is kept, so these setters
            // cannot clear a field once it is set. setDesc, setShortDesc and setLevel follow the
            // same rule.
            if (TextUtils.isEmpty(color)) {
                return this;
            }
            this.color = color;
            return this;
        }

        public AqiQualityAQI.Builder setDesc(String info) {
            if (TextUtils.isEmpty(info)) {
                return this;
            }
            this.desc = info;
            return this;
        }

        public AqiQualityAQI.Builder setShortDesc(String shortInfo) {
            if (TextUtils.isEmpty(shortInfo)) {
                return this;
            }
            this.shortDesc = shortInfo;
            return this;
        }

        public AqiQualityAQI.Builder setLevel(String level) {
            if (TextUtils.isEmpty(level)) {
                return this;
            }
            this.level = level;
            return this;
        }

        public AqiQualityAQI build() {
            return new AqiQualityAQI(value,level,color,desc,shortDesc);
        }

        /**
         * Unlike the setters, assigns JSON values directly, so an empty string in the JSON does
         * overwrite an earlier value. Each key is read in its own try block: a missing or mistyped
         * key leaves that field at its current builder value while the others still load. The
         * shortDesc field comes from the key "short_desc", and a null object returns build() of
         * the current state.
         */
        public AqiQualityAQI fromJson(JSONObject json) {
            if (json == null) {
                return build();
            }

            try {
                value = json.getInt("value");
            } catch (Exception e) {
            }
            try {
                level = json.getString("level");
            } catch (Exception e) {
            }
            try {
                color = json.getString("color");
            } catch (Exception e) {
            }
            try {
                desc = json.getString("desc");
            } catch (Exception e) {
            }
            try {
                shortDesc = json.getString("short_desc");
            } catch (Exception e) {
            }
            return build();
        }
    }
}
