/*
 * Holds one international dial-in number with its city, country and region, and converts it to and
 * from a JSONObject, a generated IntlPhoneNumber and an Android Parcel. toJson writes the same six
 * keys that the JSONObject constructor reads. writeToParcel writes fields in the exact order
 * Creator.createFromParcel reads them, so each pair must change together. equals and hashCode look
 * only at the phone number, while compareTo sorts by region, country name and city.
 */
package com.mivilin.joinme.common;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.JsonKeyName;
import com.mivilin.joinme.common.generated.IntlPhoneNumber;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class SIntlPhoneNumber implements Comparable<SIntlPhoneNumber>, Parcelable {

    @JsonKeyName("City")
    private String city;
    @JsonKeyName("Number")
    private String phoneNumber;
    @JsonKeyName("CountryCode")
    private String countryCode;
    @JsonKeyName("CountryFullName")
    private String countryFullName;
    @JsonKeyName("Region")
    private String region;
    /**
     * Boxed so the id can be absent; writeToParcel and Creator encode the null case with a leading
     * flag.
     */
    @JsonKeyName("DidId")
    private Integer id;

    /**
     * Android looks up this static field by name when it rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<SIntlPhoneNumber> CREATOR = new Creator();

    /**
     * Stores each argument as given with no checks, so any field may be null; compareTo still
     * needs region, country name and city to be non-null.
     */
    public SIntlPhoneNumber(
            String city,
            String phoneNumber,
            String countryCode,
            String countryFullName,
            String region,
            Integer id
    ) {
        this.city = city;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.countryFullName = countryFullName;
        this.region = region;
        this.id = id;
    }

    /**
     * If any key is missing, the org.json getter throws JSONException, so all six keys must be
     * present and Id must be readable as an int.
     */
    public SIntlPhoneNumber(JSONObject jsonObject) throws JSONException {
        this(
                jsonObject.getString("City"),
                jsonObject.getString("PhoneNumber"),
                jsonObject.getString("CountryCode"),
                jsonObject.getString("CountryFullName"),
                jsonObject.getString("Region"),
                jsonObject.getInt("Id")
        );
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a plain one.
        if (!Intrinsics.areEqual(SIntlPhoneNumber.class, obj.getClass())) {
            return false;
        }
        // Two instances with null phone numbers are unequal unless they are the same object;
        // numbers "123" and "123" are equal even when their cities differ.
        return ((SIntlPhoneNumber) obj).phoneNumber != null && this.phoneNumber != null &&
                        this.phoneNumber.contentEquals(((SIntlPhoneNumber) obj).phoneNumber);
    }

    public final String getCity() {
        return city;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final String getCountryFullName() {
        return countryFullName;
    }

    public final Integer getId() {
        return id;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    public final String getRegion() {
        return region;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: the hash comes from the phone number alone, or is 0 when that is
        // null.
        return phoneNumber != null ? phoneNumber.hashCode() : 0;
    }

    public final void setCity(String str) {
        city = str;
    }

    public final void setCountryCode(String str) {
        countryCode = str;
    }

    public final void setCountryFullName(String str) {
        countryFullName = str;
    }

    public final void setId(Integer nullableId) {
        id = nullableId;
    }

    public final void setPhoneNumber(String str) {
        phoneNumber = str;
    }

    public final void setRegion(String str) {
        region = str;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("City", this.city);
        json.put("PhoneNumber", this.phoneNumber);
        json.put("CountryCode", this.countryCode);
        json.put("CountryFullName", this.countryFullName);
        json.put("Region", this.region);
        json.put("Id", this.id);
        return json;
    }

    /**
     * Joins country name and city, e.g. "France - Paris"; a null field shows as "null".
     */
    public String toString() {
        return countryFullName + " - " + city;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Creator.createFromParcel reads fields in this order; changing one side alone shifts
        // every later value.
        parcel.writeString(city);
        parcel.writeString(phoneNumber);
        parcel.writeString(countryCode);
        parcel.writeString(countryFullName);
        parcel.writeString(region);
        // presence flag, followed by the value when present
        if (id == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(id);
        }
    }

    @Override
    public int compareTo(SIntlPhoneNumber other) {
        int result;

        // Throws NullPointerException if either side has a null region; the same holds for country
        // name and city below.
        result = this.region.compareTo(other.region);
        if (result != 0) {
            return result;
        }

        result = this.countryFullName.compareTo(other.countryFullName);
        if (result != 0) {
            return result;
        }

        // Lower-casing with a fixed Locale keeps the result the same on every device, so "paris"
        // and "Paris" compare as 0; the phone number plays no part in the order.
        return this.city.toLowerCase(Locale.US).compareTo(other.city.toLowerCase(Locale.US));
    }

    public static final class Creator implements Parcelable.Creator<SIntlPhoneNumber> {
        public final SIntlPhoneNumber createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the five reads follow the order in which
            // writeToParcel wrote the strings. The flag int then decides whether a second readInt
            // supplies the id.
            return new SIntlPhoneNumber(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt())
            );
        }

        public final SIntlPhoneNumber[] newArray(int size) {
            return new SIntlPhoneNumber[size];
        }
    }

    /**
     * The five strings pass through DeviceUtils.requireNonNull, while id is passed on unchanged.
     */
    public SIntlPhoneNumber(IntlPhoneNumber intlPhoneNumber) {
        this(
                DeviceUtils.requireNonNull(intlPhoneNumber.city()),
                DeviceUtils.requireNonNull(intlPhoneNumber.phoneNumber()),
                DeviceUtils.requireNonNull(intlPhoneNumber.countryCode()),
                DeviceUtils.requireNonNull(intlPhoneNumber.countryFullName()),
                DeviceUtils.requireNonNull(intlPhoneNumber.region()),
                intlPhoneNumber.id()
        );
    }
}
