/*
 * Holds one day's forecast for a city as an immutable value with 31 fields. Instances are created
 * only through the nested Builder, which the caller fills by setters or by fromJson from a JSON
 * object with snake_case keys. An unset number keeps a sentinel (Integer.MIN_VALUE, or
 * Double.MIN_VALUE for moonage) and unset text keeps the empty string, and isValid reads those
 * sentinels to decide whether either the day half or the night half is usable. The object also
 * moves between Android components as a Parcelable: writeToParcel and CREATOR must handle the same
 * fields in the same order, and reading rebuilds the object through the Builder.
 */
package com.weibo.tqt.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class Forecast implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so moving, adding or removing a field on only one side shifts every later read onto
     * the wrong slot.
     */
    public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {

        @Override
        public Forecast createFromParcel(Parcel in) {
            // Rebuilding through the Builder, not the constructor, sends each string read from the
            // parcel through the setters' isEmpty check, so a null or empty string comes back as
            // the "" default. Ints and the double are taken as written, sentinels included.
            final Builder builder = new Builder();
            builder.setNightWeatherCode(in.readInt());
            builder.setDayHumidity(in.readInt());
            builder.setMoonage(in.readDouble());
            builder.setWindDesc(in.readString());
            builder.setDayWeatherDesc(in.readString());
            builder.setWeatherDesc(in.readString());
            builder.setNightWindLevel(in.readInt());
            builder.setNightWindDirectionCode(in.readInt());
            builder.setNightWindDesc(in.readString());
            builder.setAirPressure(in.readInt());
            builder.setNightWindDirectionDesc(in.readString());
            builder.setDayWindLevel(in.readInt());
            builder.setNightHumidity(in.readInt());
            builder.setForecastDay(in.readString());
            builder.setAvgHumidity(in.readInt());
            builder.setDayWindDesc(in.readString());
            builder.setNightUvIndex(in.readInt());
            builder.setMaxTemperature(in.readInt());
            builder.setDayUvIndex(in.readInt());
            builder.setMoonset(in.readString());
            builder.setSunrise(in.readString());
            builder.setDayWindDirectionDesc(in.readString());
            builder.setCityCode(in.readString());
            builder.setDayWeatherCode(in.readInt());
            builder.setCityName(in.readString());
            builder.setMoonrise(in.readString());
            builder.setSunset(in.readString());
            builder.setMinTemperature(in.readInt());
            builder.setNightWeatherDesc(in.readString());
            builder.setPublishTime(in.readString());
            builder.setDayWindDirectionCode(in.readInt());
            return builder.build();
        }

        @Override
        public Forecast[] newArray(int size) {
            // Only allocates the array; the Parcelable machinery fills its slots through
            // createFromParcel.
            return new Forecast[size];
        }
    };

    /**
     * Declared in the same order the constructor takes them, the parcel writes them and hashCode
     * folds them, which makes those four lists easy to check against each other.
     */
    private final int nightWeatherCode;
    private final int dayHumidity;
    /**
     * When unset this is Double.MIN_VALUE, the smallest positive double (about 4.9e-324), not a
     * negative number, so a test such as moonage < 0 does not detect it.
     */
    private final double moonage;
    private final String windDesc;
    private final String dayWeatherDesc;
    private final String weatherDesc;
    private final int nightWindLevel;
    private final int nightWindDirectionCode;
    private final String nightWindDesc;
    private final int airPressure;
    private final String nightWindDirectionDesc;
    private final int dayWindLevel;
    private final int nightHumidity;
    private final String forecastDay;
    private final int avgHumidity;
    private final String dayWindDesc;
    private final int nightUvIndex;
    private final int maxTemperature;
    private final int dayUvIndex;
    private final String moonset;
    private final String sunrise;
    private final String dayWindDirectionDesc;
    private final String cityCode;
    private final int dayWeatherCode;
    private final String cityName;
    private final String moonrise;
    private final String sunset;
    private final int minTemperature;
    private final String nightWeatherDesc;
    private final String publishTime;
    private final int dayWindDirectionCode;

    /**
     * Each call returns a fresh Builder with every sentinel default. Builders are mutable, so a
     * shared one carries earlier settings into later builds.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds with every default, so isValid on the result is false: both weather codes and both
     * temperatures are Integer.MIN_VALUE.
     */
    public static Forecast invalid() {
        return newBuilder().build();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact runtime class rather than instanceof, which keeps the comparison
        // symmetric.
        if (o == null || Forecast.class != o.getClass()) {
            return false;
        }

        Forecast forecast = (Forecast) o;

        // All 31 fields take part: the primitives first, then the strings with null-safe equals.
        if (nightWeatherCode != forecast.nightWeatherCode) {
            return false;
        }
        if (dayHumidity != forecast.dayHumidity) {
            return false;
        }
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, the
        // same way hashCode's doubleToLongBits treats them.
        if (Double.compare(forecast.moonage, moonage) != 0) {
            return false;
        }
        if (nightWindLevel != forecast.nightWindLevel) {
            return false;
        }
        if (nightWindDirectionCode != forecast.nightWindDirectionCode) {
            return false;
        }
        if (airPressure != forecast.airPressure) {
            return false;
        }
        if (dayWindLevel != forecast.dayWindLevel) {
            return false;
        }
        if (nightHumidity != forecast.nightHumidity) {
            return false;
        }
        if (avgHumidity != forecast.avgHumidity) {
            return false;
        }
        if (nightUvIndex != forecast.nightUvIndex) {
            return false;
        }
        if (maxTemperature != forecast.maxTemperature) {
            return false;
        }
        if (dayUvIndex != forecast.dayUvIndex) {
            return false;
        }
        if (dayWeatherCode != forecast.dayWeatherCode) {
            return false;
        }
        if (minTemperature != forecast.minTemperature) {
            return false;
        }
        if (dayWindDirectionCode != forecast.dayWindDirectionCode) {
            return false;
        }
        // Each string check treats two nulls as equal, and treats a null against any string, the
        // empty one included, as unequal.
        if (windDesc != null ? !windDesc.equals(forecast.windDesc) : forecast.windDesc != null) {
            return false;
        }
        if (dayWeatherDesc != null ? !dayWeatherDesc.equals(forecast.dayWeatherDesc) : forecast.dayWeatherDesc != null) {
            return false;
        }
        if (weatherDesc != null ? !weatherDesc.equals(forecast.weatherDesc) : forecast.weatherDesc != null) {
            return false;
        }
        if (nightWindDesc != null ? !nightWindDesc.equals(forecast.nightWindDesc) : forecast.nightWindDesc != null) {
            return false;
        }
        if (nightWindDirectionDesc != null ? !nightWindDirectionDesc.equals(forecast.nightWindDirectionDesc) : forecast.nightWindDirectionDesc != null) {
            return false;
        }
        if (forecastDay != null ? !forecastDay.equals(forecast.forecastDay) : forecast.forecastDay != null) {
            return false;
        }
        if (dayWindDesc != null ? !dayWindDesc.equals(forecast.dayWindDesc) : forecast.dayWindDesc != null) {
            return false;
        }
        if (moonset != null ? !moonset.equals(forecast.moonset) : forecast.moonset != null) {
            return false;
        }
        if (sunrise != null ? !sunrise.equals(forecast.sunrise) : forecast.sunrise != null) {
            return false;
        }
        if (dayWindDirectionDesc != null ? !dayWindDirectionDesc.equals(forecast.dayWindDirectionDesc) : forecast.dayWindDirectionDesc != null) {
            return false;
        }
        if (cityCode != null ? !cityCode.equals(forecast.cityCode) : forecast.cityCode != null) {
            return false;
        }
        if (cityName != null ? !cityName.equals(forecast.cityName) : forecast.cityName != null) {
            return false;
        }
        if (moonrise != null ? !moonrise.equals(forecast.moonrise) : forecast.moonrise != null) {
            return false;
        }
        if (sunset != null ? !sunset.equals(forecast.sunset) : forecast.sunset != null) {
            return false;
        }
        if (nightWeatherDesc != null ? !nightWeatherDesc.equals(forecast.nightWeatherDesc) : forecast.nightWeatherDesc != null) {
            return false;
        }
        // The last field's comparison is returned directly instead of through another early-return
        // check.
        return publishTime != null ? publishTime.equals(forecast.publishTime) : forecast.publishTime == null;
    }

    /**
     * Returns Integer.MIN_VALUE when the value was never supplied; the same holds for every int
     * getter here.
     */
    public int getAirPressure() {
        return airPressure;
    }

    public int getAvgHumidity() {
        return avgHumidity;
    }

    /**
     * Returns "" rather than null when unset, because the Builder starts every string field empty;
     * the other string getters behave the same way.
     */
    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public int getDayHumidity() {
        return dayHumidity;
    }

    public int getDayUvIndex() {
        return dayUvIndex;
    }

    /**
     * Paired with getMaxTemperature in isValid; if either one is Integer.MIN_VALUE, the day half
     * does not count.
     */
    public int getDayWeatherCode() {
        return dayWeatherCode;
    }

    public String getDayWeatherDesc() {
        return dayWeatherDesc;
    }

    public String getDayWindDesc() {
        return dayWindDesc;
    }

    public int getDayWindDirectionCode() {
        return dayWindDirectionCode;
    }

    public String getDayWindDirectionDesc() {
        return dayWindDirectionDesc;
    }

    public int getDayWindLevel() {
        return dayWindLevel;
    }

    public String getForecastDay() {
        return forecastDay;
    }

    /**
     * An unset value prints and compares as -2147483648, so check it against Integer.MIN_VALUE
     * before showing or averaging it.
     */
    public int getMaxTemperature() {
        return maxTemperature;
    }

    /**
     * Paired with getNightWeatherCode in isValid; if either one is Integer.MIN_VALUE, the night
     * half does not count.
     */
    public int getMinTemperature() {
        return minTemperature;
    }

    /**
     * Returns Double.MIN_VALUE when unset; compare with that constant, not with zero or a negative
     * bound.
     */
    public double getMoonage() {
        return moonage;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public String getMoonset() {
        return moonset;
    }

    public int getNightHumidity() {
        return nightHumidity;
    }

    public int getNightUvIndex() {
        return nightUvIndex;
    }

    public int getNightWeatherCode() {
        return nightWeatherCode;
    }

    public String getNightWeatherDesc() {
        return nightWeatherDesc;
    }

    public String getNightWindDesc() {
        return nightWindDesc;
    }

    public int getNightWindDirectionCode() {
        return nightWindDirectionCode;
    }

    public String getNightWindDirectionDesc() {
        return nightWindDirectionDesc;
    }

    public int getNightWindLevel() {
        return nightWindLevel;
    }

    /**
     * Returned as stored, without parsing, in whatever form the JSON or the setter supplied.
     */
    public String getPublishTime() {
        return publishTime;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public String getWindDesc() {
        return windDesc;
    }

    @Override
    public int hashCode() {
        // Folds every field in declaration order using the multiplier 31. int overflow wraps
        // silently, which does no harm to hashing. Every field that equals compares is included,
        // so equal forecasts always hash equal.
        int result = nightWeatherCode;
        result = 31 * result + dayHumidity;
        // Uses the 64-bit pattern of moonage and XORs its high and low halves into 32 bits. Using
        // the bit pattern keeps this consistent with Double.compare in equals.
        long temp = Double.doubleToLongBits(moonage);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // A null string adds 0 in this position, so null and "" hash differently, matching equals.
        result = 31 * result + (windDesc != null ? windDesc.hashCode() : 0);
        result = 31 * result + (dayWeatherDesc != null ? dayWeatherDesc.hashCode() : 0);
        result = 31 * result + (weatherDesc != null ? weatherDesc.hashCode() : 0);
        result = 31 * result + nightWindLevel;
        result = 31 * result + nightWindDirectionCode;
        result = 31 * result + (nightWindDesc != null ? nightWindDesc.hashCode() : 0);
        result = 31 * result + airPressure;
        result = 31 * result + (nightWindDirectionDesc != null ? nightWindDirectionDesc.hashCode() : 0);
        result = 31 * result + dayWindLevel;
        result = 31 * result + nightHumidity;
        result = 31 * result + (forecastDay != null ? forecastDay.hashCode() : 0);
        result = 31 * result + avgHumidity;
        result = 31 * result + (dayWindDesc != null ? dayWindDesc.hashCode() : 0);
        result = 31 * result + nightUvIndex;
        result = 31 * result + maxTemperature;
        result = 31 * result + dayUvIndex;
        result = 31 * result + (moonset != null ? moonset.hashCode() : 0);
        result = 31 * result + (sunrise != null ? sunrise.hashCode() : 0);
        result = 31 * result + (dayWindDirectionDesc != null ? dayWindDirectionDesc.hashCode() : 0);
        result = 31 * result + (cityCode != null ? cityCode.hashCode() : 0);
        result = 31 * result + dayWeatherCode;
        result = 31 * result + (cityName != null ? cityName.hashCode() : 0);
        result = 31 * result + (moonrise != null ? moonrise.hashCode() : 0);
        result = 31 * result + (sunset != null ? sunset.hashCode() : 0);
        result = 31 * result + minTemperature;
        result = 31 * result + (nightWeatherDesc != null ? nightWeatherDesc.hashCode() : 0);
        result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
        result = 31 * result + dayWindDirectionCode;
        return result;
    }

    public boolean isValid() {
        // At least one complete half is required: the night weather code with the minimum
        // temperature, or the day weather code with the maximum temperature. Example:
        // dayWeatherCode 1 and maxTemperature 30 with the night fields unset gives false || true =
        // true. dayWeatherCode 1 with maxTemperature unset, plus nightWeatherCode 2 with
        // minTemperature unset, gives false. A real reading equal to Integer.MIN_VALUE cannot be
        // told apart from unset.
        return (nightWeatherCode != Integer.MIN_VALUE && minTemperature != Integer.MIN_VALUE) || (dayWeatherCode != Integer.MIN_VALUE && maxTemperature != Integer.MIN_VALUE);
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, so the "" default prints visibly as '' and a
        // null prints as null. Sentinel ints print raw, for example minTemperature=-2147483648.
        return "Forecast{" +
                "nightWeatherCode=" + nightWeatherCode +
                ", dayHumidity=" + dayHumidity +
                ", moonage=" + moonage +
                ", windDesc='" + windDesc + '\'' +
                ", dayWeatherDesc='" + dayWeatherDesc + '\'' +
                ", weatherDesc='" + weatherDesc + '\'' +
                ", nightWindLevel=" + nightWindLevel +
                ", nightWindDirectionCode=" + nightWindDirectionCode +
                ", nightWindDesc='" + nightWindDesc + '\'' +
                ", airPressure=" + airPressure +
                ", nightWindDirectionDesc='" + nightWindDirectionDesc + '\'' +
                ", dayWindLevel=" + dayWindLevel +
                ", nightHumidity=" + nightHumidity +
                ", forecastDay='" + forecastDay + '\'' +
                ", avgHumidity=" + avgHumidity +
                ", dayWindDesc='" + dayWindDesc + '\'' +
                ", nightUvIndex=" + nightUvIndex +
                ", maxTemperature=" + maxTemperature +
                ", dayUvIndex=" + dayUvIndex +
                ", moonset='" + moonset + '\'' +
                ", sunrise='" + sunrise + '\'' +
                ", dayWindDirectionDesc='" + dayWindDirectionDesc + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", dayWeatherCode=" + dayWeatherCode +
                ", cityName='" + cityName + '\'' +
                ", moonrise='" + moonrise + '\'' +
                ", sunset='" + sunset + '\'' +
                ", minTemperature=" + minTemperature +
                ", nightWeatherDesc='" + nightWeatherDesc + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", dayWindDirectionCode=" + dayWindDirectionCode +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so the CONTENTS_FILE_DESCRIPTOR bit
        // is not set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. The sequence below is the parcel layout that CREATOR reads back, so
        // any change here must be made there in the same position. moonage is the only double, and
        // writeString also accepts null.
        dest.writeInt(this.nightWeatherCode);
        dest.writeInt(this.dayHumidity);
        dest.writeDouble(this.moonage);
        dest.writeString(this.windDesc);
        dest.writeString(this.dayWeatherDesc);
        dest.writeString(this.weatherDesc);
        dest.writeInt(this.nightWindLevel);
        dest.writeInt(this.nightWindDirectionCode);
        dest.writeString(this.nightWindDesc);
        dest.writeInt(this.airPressure);
        dest.writeString(this.nightWindDirectionDesc);
        dest.writeInt(this.dayWindLevel);
        dest.writeInt(this.nightHumidity);
        dest.writeString(this.forecastDay);
        dest.writeInt(this.avgHumidity);
        dest.writeString(this.dayWindDesc);
        dest.writeInt(this.nightUvIndex);
        dest.writeInt(this.maxTemperature);
        dest.writeInt(this.dayUvIndex);
        dest.writeString(this.moonset);
        dest.writeString(this.sunrise);
        dest.writeString(this.dayWindDirectionDesc);
        dest.writeString(this.cityCode);
        dest.writeInt(this.dayWeatherCode);
        dest.writeString(this.cityName);
        dest.writeString(this.moonrise);
        dest.writeString(this.sunset);
        dest.writeInt(this.minTemperature);
        dest.writeString(this.nightWeatherDesc);
        dest.writeString(this.publishTime);
        dest.writeInt(this.dayWindDirectionCode);
    }

    /**
     * Private, so instances come only from Builder.build, which the parcel path also uses. Many
     * neighbouring parameters share a type, so a swapped argument in the build call would compile
     * silently; keep both lists in field order.
     */
    private Forecast(int nightWeatherCode, int dayHumidity, double moonage, String windDesc, String dayWeatherDesc, String weatherDesc, int nightWindLevel, int nightWindDirectionCode, String nightWindDesc, int airPressure, String nightWindDirectionDesc, int dayWindLevel, int nightHumidity, String forecastDay, int avgHumidity, String dayWindDesc, int nightUvIndex, int maxTemperature, int dayUvIndex, String moonset, String sunrise, String dayWindDirectionDesc, String cityCode, int dayWeatherCode, String cityName, String moonrise, String sunset, int minTemperature, String nightWeatherDesc, String publishTime, int dayWindDirectionCode) {
        this.nightWeatherCode = nightWeatherCode;
        this.dayHumidity = dayHumidity;
        this.moonage = moonage;
        this.windDesc = windDesc;
        this.dayWeatherDesc = dayWeatherDesc;
        this.weatherDesc = weatherDesc;
        this.nightWindLevel = nightWindLevel;
        this.nightWindDirectionCode = nightWindDirectionCode;
        this.nightWindDesc = nightWindDesc;
        this.airPressure = airPressure;
        this.nightWindDirectionDesc = nightWindDirectionDesc;
        this.dayWindLevel = dayWindLevel;
        this.nightHumidity = nightHumidity;
        this.forecastDay = forecastDay;
        this.avgHumidity = avgHumidity;
        this.dayWindDesc = dayWindDesc;
        this.nightUvIndex = nightUvIndex;
        this.maxTemperature = maxTemperature;
        this.dayUvIndex = dayUvIndex;
        this.moonset = moonset;
        this.sunrise = sunrise;
        this.dayWindDirectionDesc = dayWindDirectionDesc;
        this.cityCode = cityCode;
        this.dayWeatherCode = dayWeatherCode;
        this.cityName = cityName;
        this.moonrise = moonrise;
        this.sunset = sunset;
        this.minTemperature = minTemperature;
        this.nightWeatherDesc = nightWeatherDesc;
        this.publishTime = publishTime;
        this.dayWindDirectionCode = dayWindDirectionCode;
    }

    /**
     * A mutable accumulator with no synchronization. Its fields are package-private, so code in
     * this package can also read and assign them without going through the setters.
     */
    public static class Builder {
        /**
         * Integer.MIN_VALUE marks an int as never set; isValid relies on this for the two weather
         * codes and the two temperatures.
         */
        int nightWeatherCode = Integer.MIN_VALUE;
        int dayHumidity = Integer.MIN_VALUE;
        /**
         * Double.MIN_VALUE is a tiny positive number, not the most negative double, so it does not
         * read as negative to numeric checks.
         */
        double moonage = Double.MIN_VALUE;
        /**
         * Strings start empty rather than null, and the string setters never replace them with
         * null or empty text.
         */
        String windDesc = "";
        String dayWeatherDesc = "";
        String weatherDesc = "";
        int nightWindLevel = Integer.MIN_VALUE;
        int nightWindDirectionCode = Integer.MIN_VALUE;
        String nightWindDesc = "";
        int airPressure = Integer.MIN_VALUE;
        String nightWindDirectionDesc = "";
        int dayWindLevel = Integer.MIN_VALUE;
        int nightHumidity = Integer.MIN_VALUE;
        String forecastDay = "";
        int avgHumidity = Integer.MIN_VALUE;
        String dayWindDesc = "";
        int nightUvIndex = Integer.MIN_VALUE;
        int maxTemperature = Integer.MIN_VALUE;
        int dayUvIndex = Integer.MIN_VALUE;
        String moonset = "";
        String sunrise = "";
        String dayWindDirectionDesc = "";
        String cityCode = "";
        int dayWeatherCode = Integer.MIN_VALUE;
        String cityName = "";
        String moonrise = "";
        String sunset = "";
        int minTemperature = Integer.MIN_VALUE;
        String nightWeatherDesc = "";
        String publishTime = "";
        int dayWindDirectionCode = Integer.MIN_VALUE;

        /**
         * The int setters accept any value without checks; passing Integer.MIN_VALUE puts a field
         * back into the unset state.
         */
        public Builder setNightWeatherCode(int nightWeatherCode) {
            this.nightWeatherCode = nightWeatherCode;
            return this;
        }

        public Builder setDayHumidity(int dayHumidity) {
            this.dayHumidity = dayHumidity;
            return this;
        }

        /**
         * Null or empty input is ignored and the previous value is kept, so a setter cannot clear
         * a string back to ""; every string setter follows this rule, while fromJson assigns
         * directly.
         */
        public Builder setWeatherDesc(String weatherDesc) {
            if (TextUtils.isEmpty(weatherDesc)) {
                return this;
            }
            this.weatherDesc = weatherDesc;
            return this;
        }

        public Builder setNightWindDirectionCode(int nightWindDirectionCode) {
            this.nightWindDirectionCode = nightWindDirectionCode;
            return this;
        }

        public Builder setAirPressure(int airPressure) {
            this.airPressure = airPressure;
            return this;
        }

        public Builder setDayWindLevel(int dayWindLevel) {
            this.dayWindLevel = dayWindLevel;
            return this;
        }

        public Builder setNightHumidity(int nightHumidity) {
            this.nightHumidity = nightHumidity;
            return this;
        }

        public Builder setAvgHumidity(int avgHumidity) {
            this.avgHumidity = avgHumidity;
            return this;
        }

        public Builder setNightUvIndex(int nightUvIndex) {
            this.nightUvIndex = nightUvIndex;
            return this;
        }

        /**
         * Paired with setDayWeatherCode: both must hold non-sentinel values for the day half to
         * make the built forecast valid.
         */
        public Builder setMaxTemperature(int maxTemperature) {
            this.maxTemperature = maxTemperature;
            return this;
        }

        public Builder setDayUvIndex(int dayUvIndex) {
            this.dayUvIndex = dayUvIndex;
            return this;
        }

        public Builder setDayWeatherCode(int dayWeatherCode) {
            this.dayWeatherCode = dayWeatherCode;
            return this;
        }

        /**
         * Example of the skip rule: setMoonrise("x") followed by setMoonrise(null) or
         * setMoonrise("") leaves "x".
         */
        public Builder setMoonrise(String moonrise) {
            if (TextUtils.isEmpty(moonrise)) {
                return this;
            }
            this.moonrise = moonrise;
            return this;
        }

        public Builder setSunset(String sunset) {
            if (TextUtils.isEmpty(sunset)) {
                return this;
            }
            this.sunset = sunset;
            return this;
        }

        public Builder setNightWeatherDesc(String nightWeatherDesc) {
            if (TextUtils.isEmpty(nightWeatherDesc)) {
                return this;
            }
            this.nightWeatherDesc = nightWeatherDesc;
            return this;
        }

        public Builder setPublishTime(String publishTime) {
            if (TextUtils.isEmpty(publishTime)) {
                return this;
            }
            this.publishTime = publishTime;
            return this;
        }

        /**
         * No check is made; passing Double.MIN_VALUE puts the value back into the unset state.
         */
        public Builder setMoonage(double moonage) {
            this.moonage = moonage;
            return this;
        }

        public Builder setDayWeatherDesc(String dayWeatherDesc) {
            if (TextUtils.isEmpty(dayWeatherDesc)) {
                return this;
            }
            this.dayWeatherDesc = dayWeatherDesc;
            return this;
        }

        public Builder setNightWindDesc(String nightWindDesc) {
            if (TextUtils.isEmpty(nightWindDesc)) {
                return this;
            }
            this.nightWindDesc = nightWindDesc;
            return this;
        }

        public Builder setNightWindDirectionDesc(String nightWindDirectionDesc) {
            if (TextUtils.isEmpty(nightWindDirectionDesc)) {
                return this;
            }
            this.nightWindDirectionDesc = nightWindDirectionDesc;
            return this;
        }

        public Builder setForecastDay(String forecastDay) {
            if (TextUtils.isEmpty(forecastDay)) {
                return this;
            }
            this.forecastDay = forecastDay;
            return this;
        }

        public Builder setDayWindDesc(String dayWindDesc) {
            if (TextUtils.isEmpty(dayWindDesc)) {
                return this;
            }
            this.dayWindDesc = dayWindDesc;
            return this;
        }

        public Builder setMoonset(String moonset) {
            if (TextUtils.isEmpty(moonset)) {
                return this;
            }
            this.moonset = moonset;
            return this;
        }

        public Builder setSunrise(String sunrise) {
            if (TextUtils.isEmpty(sunrise)) {
                return this;
            }
            this.sunrise = sunrise;
            return this;
        }

        public Builder setDayWindDirectionDesc(String dayWindDirectionDesc) {
            if (TextUtils.isEmpty(dayWindDirectionDesc)) {
                return this;
            }
            this.dayWindDirectionDesc = dayWindDirectionDesc;
            return this;
        }

        public Builder setCityCode(String cityCode) {
            if (TextUtils.isEmpty(cityCode)) {
                return this;
            }
            this.cityCode = cityCode;
            return this;
        }

        public Builder setCityName(String cityName) {
            if (TextUtils.isEmpty(cityName)) {
                return this;
            }
            this.cityName = cityName;
            return this;
        }

        public Builder setWindDesc(String windDesc) {
            if (TextUtils.isEmpty(windDesc)) {
                return this;
            }
            this.windDesc = windDesc;
            return this;
        }

        public Builder setNightWindLevel(int nightWindLevel) {
            this.nightWindLevel = nightWindLevel;
            return this;
        }

        /**
         * Paired with setNightWeatherCode: both must hold non-sentinel values for the night half
         * to make the built forecast valid.
         */
        public Builder setMinTemperature(int minTemperature) {
            this.minTemperature = minTemperature;
            return this;
        }

        public Builder setDayWindDirectionCode(int dayWindDirectionCode) {
            this.dayWindDirectionCode = dayWindDirectionCode;
            return this;
        }

        public Forecast build() {
            // Does not reset the Builder, so one Builder can produce several Forecasts, each
            // carrying every value set before it. The argument order must match the private
            // constructor's parameter order.
            return new Forecast(nightWeatherCode, dayHumidity, moonage, windDesc, dayWeatherDesc, weatherDesc, nightWindLevel, nightWindDirectionCode, nightWindDesc, airPressure, nightWindDirectionDesc, dayWindLevel, nightHumidity, forecastDay, avgHumidity, dayWindDesc, nightUvIndex, maxTemperature, dayUvIndex, moonset, sunrise, dayWindDirectionDesc, cityCode, dayWeatherCode, cityName, moonrise, sunset, minTemperature, nightWeatherDesc, publishTime, dayWindDirectionCode);
        }

        /**
         * Writes a JSON object over the Builder's current state and then builds. Keys that are
         * present replace earlier values, whether those came from defaults or from setters, and
         * the changes stay in the Builder for later builds.
         */
        public Forecast fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                // With null input, the Forecast comes from the current state alone; for a fresh
                // Builder that is the same as Forecast.invalid().
                return build();
            }
            // Missing or malformed fields keep their current values.
            try {
                // Each key has its own try so that one bad value skips only its own field; inside
                // a single try, the first failure would abandon every key after it.
                nightWeatherCode = jsonObject.getInt("night_weather_code");
            } catch (Exception e) {
            }
            try {
                dayHumidity = jsonObject.getInt("day_humidity");
            } catch (Exception e) {
            }
            try {
                // getDouble coerces numeric values, including numeric strings; a value it cannot
                // coerce throws and leaves the old moonage in place.
                moonage = jsonObject.getDouble("moonage");
            } catch (Exception e) {
            }

            try {
                // getString does not apply the setter's empty check, so an empty JSON string is
                // stored as is, and a non-string value is stored as its text form.
                windDesc = jsonObject.getString("wind_desc");
            } catch (Exception e) {
            }
            try {
                dayWeatherDesc = jsonObject.getString("day_weather_desc");
            } catch (Exception e) {
            }
            try {
                weatherDesc = jsonObject.getString("weather_desc");
            } catch (Exception e) {
            }
            try {
                // getInt coerces where the org.json library allows it, including numeric strings
                // and non-integer numbers; anything it cannot coerce throws, and the field keeps
                // its previous value.
                nightWindLevel = jsonObject.getInt("night_wind_level");
            } catch (Exception e) {
            }
            try {
                nightWindDirectionCode = jsonObject.getInt("night_wind_direction_code");
            } catch (Exception e) {
            }
            try {
                nightWindDesc = jsonObject.getString("night_wind_desc");
            } catch (Exception e) {
            }
            try {
                airPressure = jsonObject.getInt("air_pressure");
            } catch (Exception e) {
            }
            try {
                nightWindDirectionDesc = jsonObject.getString("night_wind_direction_desc");
            } catch (Exception e) {
            }
            try {
                dayWindLevel = jsonObject.getInt("day_wind_level");
            } catch (Exception e) {
            }
            try {
                nightHumidity = jsonObject.getInt("night_humidity");
            } catch (Exception e) {
            }
            try {
                forecastDay = jsonObject.getString("forecast_day");
            } catch (Exception e) {
            }
            try {
                avgHumidity = jsonObject.getInt("avg_humidity");
            } catch (Exception e) {
            }
            try {
                dayWindDesc = jsonObject.getString("day_wind_desc");
            } catch (Exception e) {
            }
            try {
                nightUvIndex = jsonObject.getInt("night_uv_index");
            } catch (Exception e) {
            }
            try {
                // max_temperature and day_weather_code together decide whether the day half is
                // valid; if either key is missing and was not set before, that half stays invalid.
                maxTemperature = jsonObject.getInt("max_temperature");
            } catch (Exception e) {
            }
            try {
                dayUvIndex = jsonObject.getInt("day_uv_index");
            } catch (Exception e) {
            }
            try {
                moonset = jsonObject.getString("moonset");
            } catch (Exception e) {
            }
            try {
                sunrise = jsonObject.getString("sunrise");
            } catch (Exception e) {
            }
            try {
                dayWindDirectionDesc = jsonObject.getString("day_wind_direction_desc");
            } catch (Exception e) {
            }
            try {
                cityCode = jsonObject.getString("city_code");
            } catch (Exception e) {
            }
            try {
                dayWeatherCode = jsonObject.getInt("day_weather_code");
            } catch (Exception e) {
            }
            try {
                cityName = jsonObject.getString("city_name");
            } catch (Exception e) {
            }
            try {
                moonrise = jsonObject.getString("moonrise");
            } catch (Exception e) {
            }
            try {
                sunset = jsonObject.getString("sunset");
            } catch (Exception e) {
            }
            try {
                // min_temperature and night_weather_code together decide whether the night half is
                // valid, by the same rule as the day pair.
                minTemperature = jsonObject.getInt("min_temperature");
            } catch (Exception e) {
            }
            try {
                nightWeatherDesc = jsonObject.getString("night_weather_desc");
            } catch (Exception e) {
            }
            try {
                // Stored as text without parsing, so any format in the JSON is carried through
                // unchanged.
                publishTime = jsonObject.getString("publish_time");
            } catch (Exception e) {
            }
            try {
                dayWindDirectionCode = jsonObject.getInt("day_wind_direction_code");
            } catch (Exception e) {
            }
            // Builds from the merged state; a JSON object with none of the expected keys yields
            // whatever the Builder held before the call.
            return build();
        }
    }
}
