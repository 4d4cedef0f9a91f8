package com.evvenix.support.lib.album;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder (bucket) of the device's pictures, with its pictures.
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
