/*
 * Lets Binder unmarshal the controller service's tracking result as a typed object: the creator
 * returns a blank instance, and writeToParcel adds no bytes.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable that the controller service returns. ControllerClient reads none of its fields, so it
 * carries none.
 */
public class PControllerTrackingData implements Parcelable {
    public static final Creator<PControllerTrackingData> CREATOR = new Creator<PControllerTrackingData>() {
        @Override
        public PControllerTrackingData createFromParcel(Parcel in) {
            // Nothing is read from the parcel, so whatever the service wrote is dropped.
            return new PControllerTrackingData();
        }

        @Override
        public PControllerTrackingData[] newArray(int size) {
            return new PControllerTrackingData[size];
        }
    };

    public PControllerTrackingData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
