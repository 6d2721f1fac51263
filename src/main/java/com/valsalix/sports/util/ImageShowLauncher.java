/*
 * Opens the full-screen image viewer at a given position.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.content.Intent;

import com.valsalix.sports.activity.bbs.BBSImageShowActivity;
import com.valsalix.sports.network.bean.BBSImage;

import java.util.ArrayList;

public class ImageShowLauncher {
	
	public static void launchImageShow(Context context, int currentIndex, ArrayList<BBSImage> images){
		Intent intent = new Intent(context, BBSImageShowActivity.class);
		// The image list goes through the shared DataCache under a fixed key rather than through
		// the Intent, so a later launch replaces the previous list; only the start index travels
		// as an extra.
		DataCache.getInstance().put(GlobalFlags.IMAGE_CACHE_NAME, images);
		intent.putExtra("image_index", currentIndex);
		context.startActivity(intent);
	}
	
}
