package com.quasavex.picovrlib.cvcontrollerlib;

parcelable ImuDataQuality;
