package com.ralnezo.sdk.model;

/**
 * The name of the app's point unit (for example "포인트"), as the server keeps it for the app key.
 */
public class PointUnitResponse extends GadResponse {
    private String point_unit;

    public String getPoint_unit() {
        return point_unit;
    }
}
