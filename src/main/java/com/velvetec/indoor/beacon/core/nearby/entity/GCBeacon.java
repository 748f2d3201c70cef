/*
 * Holds one immutable beacon reading and moves it across Parcel boundaries. The reading is made of
 * four identifier strings and four ints: averageRssi, numberOfSamples, txPower and manufacturer.
 * The Parcel constructor reads fields in the exact order writeToParcel writes them, so the two
 * must change together. equals and hashCode cover all eight fields, so two readings of one beacon
 * that differ only in averageRssi or numberOfSamples count as different objects.
 */
package com.velvetec.indoor.beacon.core.nearby.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class GCBeacon implements Parcelable {

    /**
     * Android finds this static CREATOR field when rebuilding a GCBeacon from a Parcel; it calls
     * the protected Parcel constructor.
     */
    public static final Creator<GCBeacon> CREATOR = new Creator<GCBeacon>() {
        @Override
        public GCBeacon createFromParcel(Parcel in) {
            return new GCBeacon(in);
        }

        @Override
        public GCBeacon[] newArray(int size) {
            return new GCBeacon[size];
        }
    };

    private final String uuid;
    private final String major;
    private final String minor;
    private final String bluetoothAddress;
    private final int averageRssi;
    private final int numberOfSamples;
    private final int txPower;
    private final int manufacturer;

    public GCBeacon(String uuid, String major, String minor, String bluetoothAddress, int averageRssi, int numberOfSamples, int txPower, int manufacturer) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.bluetoothAddress = bluetoothAddress;
        this.averageRssi = averageRssi;
        this.numberOfSamples = numberOfSamples;
        this.txPower = txPower;
        this.manufacturer = manufacturer;
    }

    /**
     * Reads four strings and then four ints. Reordering these without matching writeToParcel puts
     * values into the wrong fields.
     */
    protected GCBeacon(Parcel in) {
        this.uuid = in.readString();
        this.major = in.readString();
        this.minor = in.readString();
        this.bluetoothAddress = in.readString();
        this.averageRssi = in.readInt();
        this.numberOfSamples = in.readInt();
        this.txPower = in.readInt();
        this.manufacturer = in.readInt();
    }

    public String getUUID() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public int getAverageRssi() {
        return averageRssi;
    }

    public int getNumberOfSamples() {
        return numberOfSamples;
    }

    public int getTxPower() {
        return txPower;
    }

    public int getManufacturer() {
        return manufacturer;
    }

    @Override
    public boolean equals(Object o) {
        // Any argument that is not a GCBeacon, including null, goes to Object.equals, which then
        // returns false, since this object is itself a GCBeacon.
        if (o instanceof GCBeacon) {
            GCBeacon otherObj = (GCBeacon) o;
            // Objects.equals treats two null strings as equal, so readings with missing
            // identifiers can still match.
            if (Objects.equals(uuid, otherObj.uuid)
                    && Objects.equals(major, otherObj.major)
                    && Objects.equals(minor, otherObj.minor)
                    && Objects.equals(bluetoothAddress, otherObj.bluetoothAddress)
                    && averageRssi == otherObj.averageRssi
                    && numberOfSamples == otherObj.numberOfSamples
                    && txPower == otherObj.txPower
                    && manufacturer == otherObj.manufacturer
            ) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Objects.hashCode maps null to 0, which keeps hashCode consistent with equals when
        // strings are null. Multiplying by 31 may overflow int; the value wraps, and that does no
        // harm to hashing.
        int result = Objects.hashCode(uuid);
        result = 31 * result + Objects.hashCode(major);
        result = 31 * result + Objects.hashCode(minor);
        result = 31 * result + Objects.hashCode(bluetoothAddress);
        result = 31 * result + averageRssi;
        result = 31 * result + numberOfSamples;
        result = 31 * result + txPower;
        result = 31 * result + manufacturer;
        return result;
    }

    @Override
    public int describeContents() {
        // Nothing written is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString gives it back as null, so null
        // identifiers survive the round trip.
        dest.writeString(this.uuid);
        dest.writeString(this.major);
        dest.writeString(this.minor);
        dest.writeString(this.bluetoothAddress);
        dest.writeInt(this.averageRssi);
        dest.writeInt(this.numberOfSamples);
        dest.writeInt(this.txPower);
        dest.writeInt(this.manufacturer);
    }
}
