package com.evvenix.app;

/**
 * Addresses of the content server: the api calls, the reports and the video reports. ServerManager
 * sets them from the asset appConfig.json; none is fixed in code.
 */
public class ApiConfig {
    /**
     * All three addresses are null until ServerManager.setServer runs.
     */
    public static String serverUrl;
    public static String reportUrl;
    public static String videoReportUrl;
}
