package com.quasavex.picovrlib.cvcontrollerlib;

parcelable PControllerTrackingData;
