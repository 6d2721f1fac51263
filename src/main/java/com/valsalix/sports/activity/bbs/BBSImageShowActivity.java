/*
 * Shows forum images full screen, one per swipeable page. onCreate takes the image list from
 * DataCache and turns each image into one URL: the image id, or the thumbnail id when the image id
 * is null. It passes the URL list to ImagePagerAdapter, which builds an ImageDetailFragment for
 * each page. A text indicator shows the current page over the total and follows page changes
 * through a listener. onSaveInstanceState stores the URL list and the current page, and onCreate
 * reads both back when the activity is recreated.
 */
package com.valsalix.sports.activity.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.BBSImage;
import com.valsalix.sports.util.DataCache;
import com.valsalix.sports.util.GlobalFlags;

import java.util.ArrayList;

public class BBSImageShowActivity extends FragmentActivity {

	private HackyViewPager viewPager;
	/**
	 * The first page to show: the intent extra "image_index" (0 if absent), replaced by the saved
	 * position on recreation.
	 */
	private int currentIndex;
	private TextView indicator;
	/**
	 * One URL per page, in page order; the adapter receives this same list object.
	 */
	private ArrayList<String> imageUrls;
	private ArrayList<BBSImage> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		currentIndex = getIntent().getIntExtra("image_index", 0);
		// The image list is passed through DataCache under IMAGE_CACHE_NAME, not through intent
		// extras. The entry is taken on the first creation; a recreated activity gets the URLs from
		// its saved state instead.
		images=(ArrayList<BBSImage>) DataCache.getInstance().getAndRemove(GlobalFlags.IMAGE_CACHE_NAME, ArrayList.class);
		if (savedInstanceState != null) {
			imageUrls = savedInstanceState.getStringArrayList(STATE_URLS);
		}
		// imageUrls is created lazily, so with no images and no saved URLs it stays null. For
		// example, images [A with a null image id and thumbnail t1, B with image id i2] give [t1,
		// i2].
		for(int i=0;images!=null&&i<images.size();i++){
			if(imageUrls==null){
				imageUrls=new ArrayList<String>();
			}
			if(images.get(i).getImgID()==null){
				imageUrls.add(images.get(i).getThumbnailID());
			}else{
				imageUrls.add(images.get(i).getImgID());
			}
		}
		viewPager = findViewById(R.id.pager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(pagerAdapter);
		indicator = findViewById(R.id.indicator);

		// The indicator starts at page 1; the listener is registered before setCurrentItem so a
		// non-zero start page updates it.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				viewPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// position is zero-based, so the fourth of 6 pages is formatted with 4 and
						// 6.
						CharSequence text = getString(
								R.string.viewpager_indicator, position + 1,
								viewPager.getAdapter().getCount());
						indicator.setText(text);
					}

				});
		// A saved position takes precedence over the intent index.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_POSITION);
		}

		viewPager.setCurrentItem(currentIndex);
	}

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_URLS = "STATE_URLS";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The URL list is saved because the DataCache entry was removed when it was first read.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putStringArrayList(STATE_URLS, imageUrls);
	}

	/**
	 * Creates an ImageDetailFragment per URL; a state pager adapter drops fragments that are far
	 * off screen and keeps only their saved state.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> imageUrls;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = imageUrls.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}
}
