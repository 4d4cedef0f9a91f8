package com.evvenix.support.lib.album;

/**
 * One picture of the device's media store: its id and the path of its file.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
}
