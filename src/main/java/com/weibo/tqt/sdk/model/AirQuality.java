/*
 * An immutable air quality reading that wraps an AqiQuality bundle of pollutant readings with a
 * forecast day string. It is built through a Builder, from JSON or from a Parcel. The pollutant
 * getters pass straight through to the wrapped bundle. The parcel holds the bundle first and then
 * the forecast day, and CREATOR reads them back in that order.
 */
package com.weibo.tqt.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class AirQuality implements Parcelable {
    private final AqiQuality aqiQuality;
    private final String forecastDay;

    /**
     * A fresh Builder holds an invalid pollutant bundle builder and an empty forecast day, so
     * build() with no input gives the same result as invalid().
     */
    public static class Builder {
        AqiQuality.Builder aqiQualityBuilder = AqiQuality.builder();
        String forecastDay = "";

        public Builder() {
        }

        public AirQuality build() {
            return new AirQuality(this.aqiQualityBuilder.build(), this.forecastDay);
        }

        /**
         * Ignores the builder's own state and wraps the given values as they are.
         */
        public AirQuality create(AqiQuality aqiQuality, String forecast) {
            return new AirQuality(aqiQuality, forecast);
        }

        /**
         * Builder state changes persist, so reusing one Builder carries an earlier forecast day
         * into later calls. The pollutant keys are read from this same object, not from a nested
         * one. A missing "forecast_day" leaves the previous value, "" on a fresh Builder.
         */
        public AirQuality fromJson(JSONObject json) {
            if (json == null) {
                return build();
            }
            try {
                this.forecastDay = json.getString("forecast_day");
            } catch (Exception ignored) {
            }
            return new AirQuality(this.aqiQualityBuilder.fromJson(json), this.forecastDay);
        }
    }

    public static final Creator<AirQuality> CREATOR = new Creator() {
        @Override
        public final AirQuality createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public final AirQuality[] newArray(int size) {
            return createArray(size);
        }

        // Reads the bundle, then the string, the order writeToParcel writes them; the bundle is
        // loaded with AirQuality's class loader.
        public final AirQuality readFromParcel(Parcel parcel) {
            return new Builder()
                    .create((AqiQuality) parcel.readParcelable(AirQuality.class.getClassLoader()), parcel.readString());
        }

        public final AirQuality[] createArray(int size) {
            return new AirQuality[size];
        }
    };

    private AirQuality(AqiQuality aqiQuality, String forecast) {
        this.aqiQuality = aqiQuality;
        this.forecastDay = forecast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A fresh Builder yields an empty forecast day and an invalid bundle, so isValid() is false.
     */
    public static AirQuality invalid() {
        return builder().build();
    }

    public String getForecastDay() {
        return this.forecastDay;
    }

    /**
     * Both parts are required. For example, forecastDay "" gives false even when every pollutant
     * reading is valid, while a non-empty day with only pm10 valid gives true.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.forecastDay) && this.aqiQuality.isValid();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AirQuality{");
        // Prints each reading through the getters, so the output lists the readings rather than
        // nesting the bundle's own toString.
        sb.append("aqi=").append(this.aqiQuality.getAqi());
        sb.append(", pm2_5=").append(this.aqiQuality.getPm2_5());
        sb.append(", pm10=").append(this.aqiQuality.getPm10());
        sb.append(", so2=").append(this.aqiQuality.getSo2());
        sb.append(", no2=").append(this.aqiQuality.getNo2());
        sb.append(", co=").append(this.aqiQuality.getCo());
        sb.append(", o3=").append(this.aqiQuality.getO3());
        sb.append(", forecastDay=").append(this.forecastDay);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses a getClass comparison, so an instance of a subclass never equals an AirQuality.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AirQuality that = (AirQuality) o;
        if (this.aqiQuality != null ? !this.aqiQuality.equals(that.aqiQuality) : that.aqiQuality != null) {
            return false;
        }
        return this.forecastDay != null ? this.forecastDay.equals(that.forecastDay) : that.forecastDay == null;
    }

    @Override
    public int hashCode() {
        int result = this.aqiQuality != null ? this.aqiQuality.hashCode() : 0;
        // Combines the two null-safe hashes with 31, matching the fields that equals compares.
        return (31 * result) + (this.forecastDay != null ? this.forecastDay.hashCode() : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match readFromParcel; swapping these two lines breaks the round trip.
        dest.writeParcelable(this.aqiQuality, 0);
        dest.writeString(this.forecastDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AqiQualityAQI getAqi() {
        return this.aqiQuality.getAqi();
    }

    public AqiQualityAQC getPm2_5() {
        return this.aqiQuality.getPm2_5();
    }

    public AqiQualityAQC getPm10() {
        return this.aqiQuality.getPm10();
    }

    public AqiQualityAQC getSo2() {
        return this.aqiQuality.getSo2();
    }

    public AqiQualityAQC getNo2() {
        return this.aqiQuality.getNo2();
    }

    public AqiQualityAQC getCo() {
        return this.aqiQuality.getCo();
    }

    public AqiQualityAQC getO3() {
        return this.aqiQuality.getO3();
    }
}
