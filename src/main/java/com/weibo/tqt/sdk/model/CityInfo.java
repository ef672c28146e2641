/*
 * Bundles one city's weather data into an immutable Parcelable object: a live observation, a live
 * air-quality reading, and lists of forecasts, air-quality forecasts and hourly entries. The
 * nested Builder collects these parts from setters, add methods or a JSON object, and build()
 * passes its lists to the private constructor wrapped as unmodifiable views. Parcel writing
 * flattens each list into an array, and createFromParcel reverses this by feeding every element
 * back through the Builder in the same order. isValid() reports true as soon as any live,
 * air-quality or forecast part is valid.
 */
package com.weibo.tqt.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图文天气预报
 * <p>
 * <pre>
 * 包括
 * <p>
 * 城市实况天气 ( {@link Live})
 * 实况空气质量 ( {@link Aqi})
 * 天气预报 ( {@link Forecast} )
 * 空气质量预报 ( {@link AirQuality} )
 * 小时预报 ( {@link Hourly} )
 * </pre>
 */
public final class CityInfo implements Parcelable {
    //
    // CREATOR
    //
    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator() {

        @Override
        public CityInfo createFromParcel(Parcel parcel) {
            CityInfo.Builder builder = new CityInfo.Builder();

            // Reads must follow writeToParcel's order: live, aqi, then the forecast, air-quality
            // and hourly arrays. This class's loader is used to resolve every nested Parcelable.
            builder.setLive((Live) parcel.readParcelable(CityInfo.class.getClassLoader()));
            builder.setAqi((Aqi) parcel.readParcelable(CityInfo.class.getClassLoader()));

            // Each element is cast back to its type and appended, so list order survives the round
            // trip. An empty list travels as a zero-length array and adds nothing.
            Parcelable[] forecast = parcel.readParcelableArray(CityInfo.class.getClassLoader());
            for (Parcelable p : forecast) {
                builder.addForecast((Forecast) p);
            }

            Parcelable[] airQualities = parcel.readParcelableArray(CityInfo.class.getClassLoader());
            for (Parcelable p : airQualities) {
                builder.addAirQuality((AirQuality) p);
            }

            Parcelable[] hourlies = parcel.readParcelableArray(CityInfo.class.getClassLoader());
            for (Parcelable p : hourlies) {
                builder.addHourly((Hourly) p);
            }
            return builder.build();
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    public static CityInfo.Builder newBuilder() {
        return new CityInfo.Builder();
    }

    /**
     * Uses the Builder defaults: invalid Live and Aqi placeholders and three empty lists.
     */
    public static CityInfo invalid() {
        return CityInfo.newBuilder().build();
    }

    private CityInfo(Live live, Aqi aqi, List<Forecast> forecasst, List<AirQuality> airQualityList,
                    List<Hourly> hourlyList, String name) {
        this.live = live;
        this.aqi = aqi;
        // unmodifiableList wraps the builder's own list instead of copying it. Adding to the same
        // Builder after build() therefore also changes the lists of instances it already built.
        forecasstList = Collections.unmodifiableList(forecasst);
        this.airQualityList = Collections.unmodifiableList(airQualityList);
        this.hourlyList = Collections.unmodifiableList(hourlyList);
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(live, i);
        parcel.writeParcelable(aqi, i);

        // writeParcelableArray takes an array, so each list is copied into a presized typed array
        // in list order.
        Forecast[] forecast = new Forecast[forecasstList.size()];
        forecasstList.toArray(forecast);
        parcel.writeParcelableArray(forecast, i);

        AirQuality[] airQualities = new AirQuality[airQualityList.size()];
        airQualityList.toArray(airQualities);
        parcel.writeParcelableArray(airQualities, i);

        Hourly[] hourlies = new Hourly[hourlyList.size()];
        hourlyList.toArray(hourlies);
        parcel.writeParcelableArray(hourlies, i);
    }

    public final List<AirQuality> getAirQualityList() {
        return airQualityList;
    }

    public final Aqi getAqi() {
        return aqi;
    }

    public final List<Forecast> getForecasstList() {
        return forecasstList;
    }

    public final List<Hourly> getHourlyList() {
        return hourlyList;
    }

    public final Live getLive() {
        return live;
    }

    /**
     * 实况天气
     */
    private final Live live;
    /**
     * 实况空气质量
     */
    private final Aqi aqi;
    /**
     * 天气预报
     */
    private final List<Forecast> forecasstList;
    /**
     * 空气质量预报
     */
    private final List<AirQuality> airQualityList;
    /**
     * 小时预报
     */
    private final List<Hourly> hourlyList;
    private final String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CityInfo.class != o.getClass()) return false;

        CityInfo cityInfo = (CityInfo) o;

        if (live != null ? !live.equals(cityInfo.live) : cityInfo.live != null) return false;
        if (aqi != null ? !aqi.equals(cityInfo.aqi) : cityInfo.aqi != null) return false;
        if (forecasstList != null ? !forecasstList.equals(cityInfo.forecasstList) : cityInfo.forecasstList != null)
            return false;
        if (airQualityList != null ? !airQualityList.equals(cityInfo.airQualityList) : cityInfo.airQualityList != null)
            return false;
        return hourlyList != null ? hourlyList.equals(cityInfo.hourlyList) : cityInfo.hourlyList == null;
    }

    @Override
    public int hashCode() {
        int result = live != null ? live.hashCode() : 0;
        result = 31 * result + (aqi != null ? aqi.hashCode() : 0);
        result = 31 * result + (forecasstList != null ? forecasstList.hashCode() : 0);
        result = 31 * result + (airQualityList != null ? airQualityList.hashCode() : 0);
        result = 31 * result + (hourlyList != null ? hourlyList.hashCode() : 0);
        return result;
    }

    /**
     * Stops at the first valid part, checking live, aqi, each forecast, then each air-quality
     * entry; hourly entries are not consulted. For example, invalid live and aqi, no forecasts and
     * one valid air-quality entry give true, while all-invalid parts with empty lists give false.
     */
    public boolean isValid() {
        if (live.isValid() || aqi.isValid()) {
            return true;
        }

        for (Forecast forecast : forecasstList) {
            if (forecast.isValid()) {
                return true;
            }
        }

        for (AirQuality airQuality : airQualityList) {
            if (airQuality.isValid()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CityInfo{");
        sb.append("live=").append(this.live);
        sb.append(", aqi=").append(this.aqi);
        sb.append(", forecasstList=").append(this.forecasstList);
        sb.append(", airQualityList=").append(this.airQualityList);
        sb.append(", hourlyList=").append(this.hourlyList);
        sb.append('}');
        return sb.toString();
    }


    /**
     * Builder
     */
    public static class Builder {
        /**
         * Live and Aqi start as invalid placeholders rather than null, so a builder that never
         * receives them still produces non-null parts.
         */
        private Live live = Live.invalid();
        private Aqi aqi = Aqi.invalid();
        private List<Forecast> forecasstList = new ArrayList<Forecast>();
        private List<AirQuality> airQualityList = new ArrayList<AirQuality>();
        private List<Hourly> hourlyList = new ArrayList<Hourly>();
        private String name = null;

        public Builder() {
        }

        public Builder setLive(Live live) {
            this.live = live;
            return this;
        }

        public Builder setAqi(Aqi aqi) {
            this.aqi = aqi;
            return this;
        }

        public Builder addForecast(Forecast forecast) {
            forecasstList.add(forecast);
            return this;
        }

        public Builder addAirQuality(AirQuality airQuality) {
            airQualityList.add(airQuality);
            return this;
        }

        public Builder addHourly(Hourly hourly) {
            hourlyList.add(hourly);
            return this;
        }

        public CityInfo build() {
            return new CityInfo(live, aqi, forecasstList, airQualityList, hourlyList, name);
        }

        /**
         * Loads the keys "live", "aqi", "forecast", "airquality" and "hourly", each in its own try
         * block, so a missing or malformed section keeps that part's current value while the rest
         * still load. Entries are appended to the lists the builder already holds, so calling this
         * twice with the same JSON lists each entry twice.
         */
        public CityInfo fromJson(JSONObject json) {
            if (json == null) {
                return build();
            }

            try {
                // If "live" is absent or not an object, getJSONObject throws and live keeps its
                // previous value, which by default is the invalid placeholder.
                live = Live.newBuilder().fromJson(json.getJSONObject("live"));
            } catch (Exception e) {
            }

            try {
                aqi = Aqi.newBuilder().fromJson(json.getJSONObject("aqi"));
            } catch (Exception e) {
            }

            try {
                JSONArray forecasst = json.getJSONArray("forecast");
                for (int i = 0; i < forecasst.length(); i++) {
                    // An element that is not an object throws outside the inner try and ends the
                    // loop through the outer catch, keeping earlier forecasts and dropping later
                    // ones. A failure inside the inner try skips only that forecast. The
                    // air-quality and hourly loops behave the same way.
                    JSONObject f = forecasst.getJSONObject(i);
                    try {
                        addForecast(Forecast.newBuilder().fromJson(f));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            try {
                JSONArray airQualitys = json.getJSONArray("airquality");
                for (int i = 0; i < airQualitys.length(); i++) {
                    JSONObject aq = airQualitys.getJSONObject(i);
                    try {
                        addAirQuality(AirQuality.newBuilder().fromJson(aq));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            try {
                JSONArray hourly = json.getJSONArray("hourly");
                for (int i = 0; i < hourly.length(); i++) {
                    JSONObject h = hourly.getJSONObject(i);
                    try {
                        addHourly(Hourly.newBuilder().fromJson(h));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            return build();
        }
    }
}
