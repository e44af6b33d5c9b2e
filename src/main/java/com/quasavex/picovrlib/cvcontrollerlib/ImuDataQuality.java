package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable that the controller service returns. ControllerClient reads none of its fields, so it
 * carries none.
 */
public class ImuDataQuality implements Parcelable {
    public static final Creator<ImuDataQuality> CREATOR = new Creator<ImuDataQuality>() {
        @Override
        public ImuDataQuality createFromParcel(Parcel in) {
            return new ImuDataQuality();
        }

        @Override
        public ImuDataQuality[] newArray(int size) {
            return new ImuDataQuality[size];
        }
    };

    public ImuDataQuality() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
