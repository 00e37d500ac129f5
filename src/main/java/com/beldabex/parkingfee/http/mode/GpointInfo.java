/*
 * Holds a coordinate pair as plain ints, serializable with a fixed version id.
 */
package com.beldabex.parkingfee.http.mode;

import java.io.Serializable;

/**
 * 地图的坐标
 * 
 */
public class GpointInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int mLon1;
	public int mLat1;
}
