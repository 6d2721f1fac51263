/*
 * Shows a popup list of the image folders held in the shared ImageSelection.folders list, each row
 * with a cover thumbnail, folder name and image count. The popup marks the row whose index equals
 * ImageSelection.selectedFolderIndex. init must run once before the popup is shown, because it
 * builds the content view, adapter, size and behaviour. Tapping a row stores its index in
 * ImageSelection, passes that folder to the FolderSelectedListener and dismisses the popup.
 */
package com.garlatia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlatia.model.ImageFolderBean;
import com.garlatia.selection.ImageSelection;
import com.garlatia.util.ImageLoader2;
import com.jk.football.R;

/**
 * 写真popupwindow
 */
public class FolderPopupWindow  extends PopupWindow {

    /**
     * Kept so the adapter can inflate row layouts after init returns.
     */
    private Context context;
    /**
     * Loads folder cover thumbnails; it is created in init and sized to the folder cover
     * dimension.
     */
    private ImageLoader2 imageFetcher;
    private ListView listView;
    private FolderAdapter adapter;
    private View contentView;
    /**
     * Stays null until init runs; with no listener, row taps are ignored.
     */
    private FolderSelectedListener listener = null;

    public void init(Activity context, ImageLoader2 fetcher, FolderSelectedListener listener) {

        this.context = context;

        this.listener = listener;

        //フォルダカバーのサイズ
        int coverSize = context.getResources().getDimensionPixelSize(R.dimen.folder_cover_size);

        // The cover loader decodes images at the cover size, so thumbnails are not decoded larger
        // than they are drawn.
        imageFetcher = new ImageLoader2(context, coverSize);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);

        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_folder_listview, null, false);
        listView = contentView.findViewById(R.id.folder_listview);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // When no listener is set, nothing happens: the selected index is not updated and
                // the popup stays open.
                if (FolderPopupWindow.this.listener != null) {
                    // The index is stored before the callback so the listener, and the next
                    // adapter rebind, already see the new selection.
                    ImageSelection.selectedFolderIndex = pos;
                    FolderPopupWindow.this.listener.onFolderSelected(adapter.getFolder(pos));
                    dismiss();
                }
            }
        });

        // 寬高
        DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();
        Point size = new Point();
        size.set(displayMetrics.widthPixels, displayMetrics.heightPixels);

        setContentView(contentView);
        setWidth(size.x);
        // Height is the screen height times 0.618, truncated; for example, 1920 pixels gives 1186.
        // The width takes the full screen width.
        setHeight((int) (size.y * 0.618));
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_background));
        // Together with setFocusable, this lets a touch outside the popup close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationPreview);
    }

    /**
     * Reads the static ImageSelection.folders list on every call and keeps no copy, so changes to
     * that list appear on the next rebind.
     */
    public class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ImageSelection.folders.size();
        }

        @Override
        public Object getItem(int position) {
            return getFolder(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ImageFolderBean getFolder(int position) {
            return ImageSelection.folders.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            final FolderViewHolder holder;
            // This is the usual view-holder reuse: a new row is inflated and its child views are
            // cached in the tag, and a recycled row reuses them.
            if (view == null) {
                holder = new FolderViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.popup_folder_item, null);
                holder.coverImage = view.findViewById(R.id.folder_cover_image);
                holder.nameText = view.findViewById(R.id.folder_name);
                holder.sizeText = view.findViewById(R.id.folder_size);
                holder.pathText = view.findViewById(R.id.folder_path);
                holder.selectedIndicator = view.findViewById(R.id.folder_selected_indicator);
                view.setTag(holder);
            } else {
                holder = (FolderViewHolder) view.getTag();
            }

            final ImageFolderBean folder = getFolder(position);
            imageFetcher.loadImage(folder.getTopImagePath(), holder.coverImage);
            holder.nameText.setText(folder.getFolderName());
            // The count is concatenated into a String because TextView.setText(int) would treat
            // the number as a resource id.
            holder.sizeText.setText("" + folder.getImageCounts());

            // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or
            // not they are selected.
            if (ImageSelection.selectedFolderIndex == position) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        class FolderViewHolder {
            //サムネール
            ImageView coverImage;
            TextView nameText;
            TextView sizeText;
            TextView pathText;
            ImageView selectedIndicator;
        }
    }

    public interface FolderSelectedListener {
        void onFolderSelected(ImageFolderBean folder);
    }
}
