/*
 * Holds one public static setting that any caller may reassign.
 */
package com.solnevik.core;

public class Constants {
    /** 广告收益累计阈值(美元)，超过时上报 Total_Ads_Revenue_001 */
    public static double adrevenue = 0.01;
}
