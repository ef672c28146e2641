/*
 * An immutable bundle of one AQI reading and six pollutant readings (pm2.5, pm10, so2, no2, co,
 * o3). It is filled through a Builder from setters, JSON or a Parcel. Each Builder field starts as
 * its invalid instance, and any key missing from the JSON leaves its field at that default. The
 * bundle counts as valid when any one of its seven readings is valid. The parcel holds the
 * readings in the order aqi, pm25, pm10, so2, no2, co, o3, and both writeToParcel and
 * readFromParcel follow that order.
 */
package com.weibo.tqt.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import org.json.JSONObject;

public class AqiQuality implements Parcelable {
    private final AqiQualityAQC co;
    private final AqiQualityAQI aqi;
    private final AqiQualityAQC pm10;
    private final AqiQualityAQC pm25;
    private final AqiQualityAQC no2;
    private final AqiQualityAQC o3;
    private final AqiQualityAQC so2;

    /**
     * The setters store their argument as given, null included, and return the Builder for
     * chaining.
     */
    public static class Builder {
        AqiQualityAQI aqi = AqiQualityAQI.invalid();
        AqiQualityAQC pm25 = AqiQualityAQC.invalid();
        AqiQualityAQC pm10 = AqiQualityAQC.invalid();
        AqiQualityAQC co = AqiQualityAQC.invalid();
        AqiQualityAQC no2 = AqiQualityAQC.invalid();
        AqiQualityAQC o3 = AqiQualityAQC.invalid();
        AqiQualityAQC so2 = AqiQualityAQC.invalid();
        Set<String> extraKeys = null;

        public Builder() {
        }

        public Builder setAqi(AqiQualityAQI aqi) {
            this.aqi = aqi;
            return this;
        }

        public Builder setPm2_5(AqiQualityAQC pm25) {
            this.pm25 = pm25;
            return this;
        }

        public Builder setPm10(AqiQualityAQC pm10) {
            this.pm10 = pm10;
            return this;
        }

        public Builder setCo(AqiQualityAQC co) {
            this.co = co;
            return this;
        }

        public Builder setNo2(AqiQualityAQC no2) {
            this.no2 = no2;
            return this;
        }

        public Builder setO3(AqiQualityAQC o3) {
            this.o3 = o3;
            return this;
        }

        public Builder setSo2(AqiQualityAQC so2) {
            this.so2 = so2;
            return this;
        }

        public AqiQuality build() {
            // The constructor takes its arguments in the order aqi, pm25, pm10, so2, no2, co, o3,
            // which differs from the field declaration order; keep the order when passing them.
            return new AqiQuality(this.aqi, this.pm25, this.pm10, this.so2, this.no2, this.co, this.o3);
        }

        /**
         * Each of the seven keys is looked up as a nested object. getJSONObject throws when a key
         * is missing or is not an object, and the catch leaves that field at its earlier builder
         * value. For example, {"aqi":{...},"pm10":"x"} parses aqi, while pm10 and the other five
         * stay invalid on a fresh Builder. A null json returns whatever the builder already holds.
         */
        public AqiQuality fromJson(JSONObject json) {
            if (json == null) {
                return build();
            }
            try {
                this.aqi = AqiQualityAQI.newBuilder().fromJson(json.getJSONObject("aqi"));
            } catch (Exception ignored) {
            }
            try {
                this.pm25 = AqiQualityAQC.builder().fromJson(json.getJSONObject("pm2_5"));
            } catch (Exception ignored) {
            }
            try {
                this.pm10 = AqiQualityAQC.builder().fromJson(json.getJSONObject("pm10"));
            } catch (Exception ignored) {
            }
            try {
                this.so2 = AqiQualityAQC.builder().fromJson(json.getJSONObject("so2"));
            } catch (Exception ignored) {
            }
            try {
                this.no2 = AqiQualityAQC.builder().fromJson(json.getJSONObject("no2"));
            } catch (Exception ignored) {
            }
            try {
                this.co = AqiQualityAQC.builder().fromJson(json.getJSONObject("co"));
            } catch (Exception ignored) {
            }
            try {
                this.o3 = AqiQualityAQC.builder().fromJson(json.getJSONObject("o3"));
            } catch (Exception ignored) {
            }
            return build();
        }
    }

    public static final Creator<AqiQuality> CREATOR = new Creator<AqiQuality>() {
        @Override
        public final AqiQuality createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public final AqiQuality[] newArray(int size) {
            return createArray(size);
        }

        public final AqiQuality readFromParcel(Parcel parcel) {
            // This builder() call resolves to AqiQuality.builder(), because the anonymous Creator
            // has no method of that name.
            Builder builder = builder();
            // Reads the seven readings in the same order writeToParcel writes them; reordering
            // either side mixes up pollutants after a round trip.
            builder.setAqi(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            builder.setPm2_5(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            builder.setPm10(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            builder.setSo2(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            builder.setNo2(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            builder.setCo(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            builder.setO3(parcel.readParcelable(AqiQuality.class.getClassLoader()));
            return builder.build();
        }

        public final AqiQuality[] createArray(int size) {
            return new AqiQuality[size];
        }
    };

    AqiQuality(AqiQualityAQI aqi, AqiQualityAQC pm25, AqiQualityAQC pm10, AqiQualityAQC so2, AqiQualityAQC no2, AqiQualityAQC co, AqiQualityAQC o3) {
        this.aqi = aqi;
        this.pm25 = pm25;
        this.pm10 = pm10;
        this.so2 = so2;
        this.no2 = no2;
        this.co = co;
        this.o3 = o3;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every reading is its invalid default, so isValid() returns false.
     */
    public static AqiQuality invalid() {
        return builder().build();
    }

    public boolean isValid() {
        // Short-circuits on the first valid reading. For example, a bundle where only o3 has a
        // value gives true, and a fresh builder() result gives false.
        return this.aqi.isValid() || this.pm25.isValid() || this.pm10.isValid() || this.so2.isValid() || this.no2.isValid() || this.co.isValid() || this.o3.isValid();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AqiQuality{");
        // Appends each reading's own toString, so the output nests the element descriptions.
        sb.append("aqi=").append(aqi);
        sb.append(", pm2_5=").append(pm25);
        sb.append(", pm10=").append(pm10);
        sb.append(", so2=").append(so2);
        sb.append(", no2=").append(no2);
        sb.append(", co=").append(co);
        sb.append(", o3=").append(o3);

        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AqiQuality that = (AqiQuality) o;
        if (this.aqi != null ? !this.aqi.equals(that.aqi) : that.aqi != null) {
            return false;
        }
        if (this.pm25 != null ? !this.pm25.equals(that.pm25) : that.pm25 != null) {
            return false;
        }
        if (this.pm10 != null ? !this.pm10.equals(that.pm10) : that.pm10 != null) {
            return false;
        }
        if (this.so2 != null ? !this.so2.equals(that.so2) : that.so2 != null) {
            return false;
        }
        if (this.no2 != null ? !this.no2.equals(that.no2) : that.no2 != null) {
            return false;
        }
        if (this.co != null ? !this.co.equals(that.co) : that.co != null) {
            return false;
        }
        // The last field is tested positively, which is the same null-aware comparison written the
        // other way round.
        if (this.o3 != null ? this.o3.equals(that.o3) : that.o3 == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields in the same order that equals checks them, combining them
        // with 31 so that equal bundles hash equally.
        int result = this.aqi != null ? this.aqi.hashCode() : 0;
        result = (31 * result) + (this.pm25 != null ? this.pm25.hashCode() : 0);
        result = (31 * result) + (this.pm10 != null ? this.pm10.hashCode() : 0);
        result = (31 * result) + (this.so2 != null ? this.so2.hashCode() : 0);
        result = (31 * result) + (this.no2 != null ? this.no2.hashCode() : 0);
        result = (31 * result) + (this.co != null ? this.co.hashCode() : 0);
        return (31 * result) + (this.o3 != null ? this.o3.hashCode() : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested reading is written with flags 0; the field order here is the one
        // readFromParcel expects.
        dest.writeParcelable(this.aqi, 0);
        dest.writeParcelable(this.pm25, 0);
        dest.writeParcelable(this.pm10, 0);
        dest.writeParcelable(this.so2, 0);
        dest.writeParcelable(this.no2, 0);
        dest.writeParcelable(this.co, 0);
        dest.writeParcelable(this.o3, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AqiQualityAQI getAqi() {
        return this.aqi;
    }

    public AqiQualityAQC getPm2_5() {
        return this.pm25;
    }

    public AqiQualityAQC getPm10() {
        return this.pm10;
    }

    public AqiQualityAQC getSo2() {
        return this.so2;
    }

    public AqiQualityAQC getNo2() {
        return this.no2;
    }

    public AqiQualityAQC getCo() {
        return this.co;
    }

    public AqiQualityAQC getO3() {
        return this.o3;
    }
}
