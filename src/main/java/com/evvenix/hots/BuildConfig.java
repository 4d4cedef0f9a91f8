package com.evvenix.hots;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.evvenix.hots";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "wandoujiaMartket";
	public static final int VERSION_CODE = 200108;
	public static final String VERSION_NAME = "2.1.8";
	
	public static final boolean TEST_MODE = false;
}
