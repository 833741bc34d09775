package com.sohu.trafficstatistics.model;

/**
 * What a traffic record counts: API data or pictures.
 */
public class TrafficDataType {
    public static final int DATA_TYPE_DATA = 1;
    public static final int DATA_TYPE_IMAGE = 2;
}
