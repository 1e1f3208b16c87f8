// Stand-in for the ad library com.example.allnetworkads (not served here): the ad sizes.
package com.example.allnetworkads.admob;

public enum ENUMS {
    SMALL_ADS
}
