/*
 * Shows one zoomable image page in the image viewer. newInstance stores the URL in the fragment
 * arguments, and onCreate reads it back. onCreateView inflates the page and attaches a
 * PhotoViewAttacher, where a tap on the photo closes the host activity. onActivityCreated starts
 * the Universal Image Loader request after the views exist; the progress bar is shown while the
 * image loads and hidden when loading completes or fails. When loading finishes, the attacher is
 * refreshed; when it fails, a toast describes the failure.
 */
package com.valsalix.sports.activity.bbs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valsalix.sports.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	private String imageUrl;

	private ImageView imageView;

	private ProgressBar loadingBar;

	private PhotoViewAttacher photoAttacher;

	/**
	 * Arguments are used because the pager can destroy and recreate the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();

		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments leave imageUrl null.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bbs_image_detail_fragment, container,
				false);
		imageView = v.findViewById(R.id.image);
		photoAttacher = new PhotoViewAttacher(imageView);
		photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Tapping the photo closes the whole viewer.
				getActivity().finish();
			}
		});

		loadingBar = v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				String message = null;
				// A failure type that is not listed leaves message null.
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
				}
				if (getActivity() != null) {// the page may be gone by the time the load fails
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}

				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				loadingBar.setVisibility(View.GONE);
				// Refreshes the attacher's zoom for the newly loaded bitmap.
				photoAttacher.update();
			}
		});
	}
}
