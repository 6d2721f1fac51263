/*
 * Shows the images of the current folder as a grid of thumbnails that the user can check to
 * select, up to maxCount minus reservedCount. The grid, the folder popup and the photo preview
 * screen all share state through the static fields of ImageSelection: images is the list being
 * shown, selectedImages is the picked paths, and folders and selectedFolderIndex serve the popup.
 * The grid stays empty until the first layout pass measures its width. That pass sets the column
 * count, and it also sets the number of blank header cells, which is one row of them. Finishing
 * sets RESULT_OK on the host activity and closes it; the picks stay in
 * ImageSelection.selectedImages.
 */
package com.garlatia.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlatia.model.ImageFolderBean;
import com.garlatia.selection.ImageSelection;
import com.garlatia.ui.listener.SelectionListener;
import com.garlatia.util.ImageCache;
import com.garlatia.util.ImageLoader2;
import com.garlatia.util.ImageUtils;
import com.valsalix.sports.util.ToastUtil;
import com.jk.football.R;

import java.io.File;

/**
 * Grid図のフラグメント
 */
public class ImageGridFragment extends Fragment implements View.OnClickListener, FolderPopupWindow.FolderSelectedListener, SelectionListener {

    /**
     * Built in onCreate, so it exists before onCreateView attaches it to the grid.
     */
    private GridAdapter gridAdapter;
    private int thumbnailSize;
    private int thumbnailSpacing;
    /**
     * Shared with the folder popup through init, and reconfigured to the column width by
     * GridAdapter.setColumnWidth.
     */
    private ImageLoader2 imageFetcher;
    private TextView changeFolderText;
    private Button finishButton;
    private FolderPopupWindow folderPopup;
    /**
     * Read only in onActivityResult for request code 2; after a cancel, it is set to null once its
     * file is deleted.
     */
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        gridAdapter = new GridAdapter(getActivity());

        ImageCache.CacheParams cacheParams = new ImageCache.CacheParams(getActivity(), "thumbs");
        // The fraction 0.25f asks the image cache to use a quarter of the app's memory for its
        // in-memory tier.
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        imageFetcher = new ImageLoader2(getActivity(), thumbnailSize);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        // The cache is registered through the activity's fragment manager, so it is tied to the
        // activity rather than to this fragment.
        imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);

        // 戻る
        View backText = v.findViewById(R.id.back_text);
        backText.setOnClickListener(this);

        //完了ボタン
        finishButton = v.findViewById(R.id.finish_button);
        // This first label is a fixed string showing 0 selected. onResume replaces it with the
        // formatted resource string.
        finishButton.setText("完成(0/" + (ImageSelection.maxCount - ImageSelection.reservedCount) + ")");
        finishButton.setOnClickListener(this);

        //フォルダを切り替え
        changeFolderText = v.findViewById(R.id.tv_change_folder);
        changeFolderText.setOnClickListener(this);

        // GridView
        final GridView gridView = v.findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);
        // The fragment listens for check-mark toggles so it can refresh the finish button count
        // after each one.
        gridAdapter.setSelectionListener(this);

        // フリング中は画像の読み込みを一時停止する
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading pauses during a fling only on devices older than Honeycomb. Any
                // other scroll state resumes loading, so a pause never outlives the fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (!ImageUtils.hasHoneycomb()) {
                        imageFetcher.setPauseWork(true);
                    }
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // グリッドの幅が確定した後に列数と列幅を計算する
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        // The layout listener fires on every layout pass, but it does its work
                        // only while headerCount is still 0, which means until the columns have
                        // been computed once.
                        if (gridAdapter.getHeaderCount() == 0) {
                            // The column count uses integer division; for example, a width of 1080
                            // with a 200 pixel thumbnail and 4 pixel spacing gives 1080 / 204 = 5.
                            final int column = (int) Math.floor(gridView.getWidth() / (thumbnailSize + thumbnailSpacing));

                            // While the grid still has zero width, the column count is 0, so
                            // nothing is set and the listener waits for a later pass.
                            if (column > 0) {
                                // Continuing the example, the column width is 1080 / 5 - 4 = 212
                                // pixels.
                                final int columnWidth = gridView.getWidth() / column - thumbnailSpacing;

                                // ヘッダ数に列数を設定し、列幅を設定する
                                gridAdapter.setHeaderCount(column);
                                gridAdapter.setColumnWidth(columnWidth);

                                // Once set up, the listener removes itself. The JELLY_BEAN method
                                // is used where available, and the older deprecated name is used
                                // otherwise.
                                if (ImageUtils.hasJellyBean()) {
                                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }
                    }
                });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This undoes the early-exit flag set in onPause, so loads can run again.
        imageFetcher.setExitTasksEarly(false);
        // The grid is rebound because the selection or the folder may have changed while the
        // fragment was paused, for example in the photo preview screen.
        gridAdapter.notifyDataSetChanged();
        updateSelectedCount(ImageSelection.selectedImages.size());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is cleared before the exit flag is set, so no task stays blocked waiting on a
        // paused loader.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageFetcher.closeCache();
        // The shared selection is reset when this fragment is destroyed, so the next picker starts
        // empty.
        ImageSelection.clearSelection();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_text:
                getActivity().finish();
                break;

            case R.id.finish_button:
                finishWithResult();
                break;

            case R.id.tv_change_folder:
                // The popup is created lazily on the first tap and reused afterwards. Each later
                // tap toggles it between shown and dismissed.
                if (folderPopup == null) {
                    folderPopup = new FolderPopupWindow();
                    folderPopup.init(getActivity(), imageFetcher, this);
                }
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    int footerHeight = getResources().getDimensionPixelSize(R.dimen.image_grid_footer_size);
                    // The popup is anchored to the bottom of the window, 10 pixels in from the
                    // side and lifted by the footer height so it sits above the footer bar.
                    folderPopup.showAtLocation(changeFolderText, Gravity.BOTTOM, 10, footerHeight);
                }
                break;
        }
    }

    @Override
    public void updateSelectedCount(int count) {
        // The label is filled from a format resource with the count and the limit; for example,
        // maxCount 9 with reservedCount 2 shows a limit of 7.
        String str = String.format(getResources().getString(R.string.selector_action_done), count,
                ImageSelection.maxCount - ImageSelection.reservedCount);
        finishButton.setText(str);
    }

    @Override
    public void onFolderSelected(ImageFolderBean bean) {
        // This swaps the grid's data source for the chosen folder's list. The popup has already
        // stored the folder index before calling.
        ImageSelection.images = bean.getImages();
        changeFolderText.setText(bean.getFolderName());
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * GridViewのアダプタ
     */
    private class GridAdapter extends BaseAdapter {

        /**
         * The context is used to resolve the action bar height and to inflate the item layout.
         */
        private final Context context;
        /**
         * Until a column width is known, cells fill their parent. setColumnWidth then replaces
         * this with a height equal to the column width.
         */
        private FrameLayout.LayoutParams layoutParams;
        private int columnWidth = 0;
        private int headerCount = 0;
        /**
         * Stays 0 if the theme does not resolve actionBarSize, and header cells are then zero
         * height.
         */
        private int actionBarHeight = 0;
        private SelectionListener selectionListener;

        public GridAdapter(Context context) {
            this.context = context;
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, context.getResources().getDisplayMetrics());
            }
        }

        @Override
        public int getCount() {
            // Reports no items until the layout listener has set the header count, so no cell is
            // drawn before the column width is known.
            if (getHeaderCount() == 0) return 0;
            return ImageSelection.images.size() + headerCount;
        }

        @Override
        public Object getItem(int position) {
            return getImageItem(position);
        }

        public String getImageItem(int position) {
            // Header positions map to null, and any other position maps to images at position
            // minus headerCount; for example, with 5 headers, position 7 is image 2.
            return position < headerCount ? null : ImageSelection.images.get(position - headerCount);
        }

        @Override
        public long getItemId(int position) {
            // All header cells share id 0, and image ids are their index in images.
            return position < headerCount ? 0 : position - headerCount;
        }

        @Override
        public int getViewTypeCount() {
            // There are two view types, 1 for blank headers and 0 for image cells, so the list
            // never hands a plain header View to the image branch for reuse, or the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position < headerCount) ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View view, ViewGroup container) {
            // A header is a bare View with its height forced to the action bar height on every
            // bind.
            if (position < headerCount) {
                if (view == null) {
                    view = new View(context);
                }
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, actionBarHeight));
                return view;
            } else {
                final GridViewHolder holder;

                if (view == null) {
                    holder = new GridViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, null);
                    holder.image = view.findViewById(qiu.niorgai.R.id.image);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.image.setLayoutParams(layoutParams);
                    holder.checkImg = ((ImageView) view.findViewById(R.id.checkImg));
                    view.setTag(holder);
                } else {
                    holder = (GridViewHolder) view.getTag();
                }

                // 現在の列幅と合わない場合はレイアウトパラメータを設定し直す
                if (holder.image.getLayoutParams().height != columnWidth) {
                    holder.image.setLayoutParams(layoutParams);
                }
                imageFetcher.loadImage(ImageSelection.images.get(position - headerCount), holder.image);

                // The click listener is set again on every bind so it captures this bind's
                // position and holder, not those of the view's earlier use.
                holder.checkImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecked images are added only while the selected count is below
                        // maxCount minus reservedCount. A checked image is removed. Either way,
                        // the listener then receives the new count.
                        if (!ImageSelection.selectedImages.contains(getImageItem(position))) {
                            if (ImageSelection.selectedImages.size() < (ImageSelection.maxCount - ImageSelection.reservedCount)) {
                                ImageSelection.selectedImages.add(getImageItem(position));
                                holder.checkImg.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
                            } else {
                                ToastUtil.showToast(getActivity(), "选择图片数量已达上限");
                            }
                        } else {
                            ImageSelection.selectedImages.remove(getImageItem(position));
                            holder.checkImg.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
                        }
                        if (selectionListener != null) selectionListener.updateSelectedCount(ImageSelection.selectedImages.size());
                    }
                });

                if (ImageSelection.images.get(position-headerCount).startsWith("drawable://")) {
                    holder.checkImg.setVisibility(View.GONE);
                } else {
                    holder.checkImg.setVisibility(View.VISIBLE);
                }

                // The check mark is set from the shared selection on every bind, so a recycled
                // cell never shows the state of another image.
                if (ImageSelection.selectedImages.contains(getImageItem(position))) {
                    holder.checkImg.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
                } else {
                    holder.checkImg.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
                }
                return view;
            }
        }

        /**
         * 列幅を設定し、画像のレイアウトパラメータと読み込みサイズを更新します。
         *
         * @param newColumnWidth 新列幅、ピクセル単位で測定
         */
        public void setColumnWidth(int newColumnWidth) {
            // An unchanged width returns at once, which avoids an endless rebind loop when the
            // value is repeated.
            if (newColumnWidth == columnWidth) return;
            columnWidth = newColumnWidth;
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, columnWidth);
            // The loader's decode size follows the column width, so thumbnails are decoded at the
            // size they are drawn.
            imageFetcher.setImageSize(newColumnWidth);
            notifyDataSetChanged();
        }

        public void setHeaderCount(int columnCount) {
            headerCount = columnCount;
        }

        public int getHeaderCount() {
            return headerCount;
        }

        public void setSelectionListener(SelectionListener listener) {
            this.selectionListener = listener;
        }

        private class GridViewHolder {
            public RecyclingImageView image;  //照片
            public ImageView checkImg;  //選択した状態
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ImageGridFragment", "req code:" + requestCode);
        // Request code 2 handles the camera result. If the shot succeeded, the media scanner is
        // told about the file and the preview screen opens with request code 3.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    //撮影したファイルをスキャンするようGalleryに通知する
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
                    if (cameraFile.getAbsolutePath() != null || !"".equals(cameraFile.getAbsolutePath())) {
                        Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
                        intent.putExtra("photo_path", cameraFile.getAbsolutePath());
                        startActivityForResult(intent, 3);
                    }
                }
            } else {
                //キャンセルされた場合は撮影した写真ファイルを削除します
                while (cameraFile != null && cameraFile.exists()) {
                    boolean success = cameraFile.delete();
                    if (success) {
                        cameraFile = null;
                    }
                }
            }
        }
        // ShowPhotoActivity returns OK only after adding the photo's path to selectedImages, so
        // the picker can finish right away.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
        Log.d("TAG", "requestCode:" + requestCode);
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs each selected path and then closes the host activity with RESULT_OK. The result carries
     * no intent data; the picks remain in ImageSelection.selectedImages.
     */
    private void finishWithResult() {
        Log.i("ImageGridFragment" ,"ImageGridFragment:setResult()");
        for (String path : ImageSelection.selectedImages) {
            Log.i("ImageGridFragment", path);
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
