/*
 * Supplies the cells of an emoji face grid from a list of FaceItems. The cell count is taken from
 * the list size once, in the constructor, so items added to or removed from the list later are not
 * reflected. Each cell is drawn as the delete key, as a blank filler when its text is empty, or as
 * a face image.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valsalix.sports.R;
import com.valsalix.sports.util.FaceItem;

import java.util.List;

public class FaceAdapter extends BaseAdapter{

	private List<FaceItem> faces;
	/**
	 * Fixed at construction; getCount returns this value, not the list's current size.
	 */
	private int itemCount = 0;
	private LayoutInflater inflater;
	
	public FaceAdapter(Context context, List<FaceItem> faceItems){
		inflater = LayoutInflater.from(context);
		this.faces = faceItems;
		this.itemCount = faceItems.size();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceItem item = faces.get(position);
		FaceHolder holder;
		if(convertView == null){
			holder = new FaceHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			holder.icon = convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		}else{
			holder = (FaceHolder) convertView.getTag();
		}
		// Checks the delete key first, so it shows its icon even when its text is empty. An item
		// with empty text gets its image cleared so a recycled cell does not keep an old face. A
		// real face also stores its item as the image view's tag, so it can be read back from the
		// view.
		if(item.getResId() == R.drawable.face_del_icon){
			convertView.setBackgroundDrawable(null);
			holder.icon.setImageResource(item.getResId());
		}else if(TextUtils.isEmpty(item.getText())){
			convertView.setBackgroundDrawable(null);
			holder.icon.setImageDrawable(null);
		}else{			
			holder.icon.setTag(item);
			holder.icon.setImageResource(item.getResId());
		}
		return convertView;
	}
	
	class FaceHolder{
		public ImageView icon;
	}
	
}
