/*
 * ListView row holder obtained through get. A new holder inflates the layout and stores itself as
 * the view's tag, and a recycled view returns that tag. getView caches id lookups in a
 * SparseArray, and the setters return this so calls can be chained. setColorText wraps the text in
 * an HTML font tag before setting it.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView通用的ViewHolder
 */
public class ViewHolder {
	//不连续的 下标集合
	private final SparseArray<View> views = new SparseArray<>();
	
	private View convertView;
    private int position;

    /**
     * 获取convertView
     * @return 返回ViewHolder对应的convertView
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 构造方法只在new一个holder的时候调用
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     */
    private ViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A fresh view is inflated with attachToRoot false; the convertView argument is not used
        // here.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // position is recorded only when the holder is created, so a holder reused for another row
        // keeps its first position.
        this.position = position;
        this.convertView.setTag(this);
    }

    /**
     *
     * 获取viewHolder
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return 返回ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // Only a null convertView creates a holder; a non-null one must carry the ViewHolder tag
        // that the constructor sets.
        if (convertView == null) {
            return new ViewHolder(context, convertView, parent, layoutId, position);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过viewId获取控件
     * @param viewId
     * @return 返回id获取的view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        //一个键查询一个值
        View view = views.get(viewId);
        // A null result is stored too, but get treats it as absent, so the lookup is repeated on
        // the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            //一个键存一个值
            views.put(viewId, view);
        }
        return (T) view;
    }
    
    /**
	 * 获取TextView方法,    参数：(id)
	 */
	public TextView getTextView(final int viewId){
		return getView(viewId);
	}
	/**
	 * 获取ImageView方法,    参数：(id)
	 */
	public ImageView getImageView(final int viewId){
		return getView(viewId);
	}

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
    
    public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
    public ViewHolder setColorText(int viewId, String text, String color) {
        // The Spanned result goes to the CharSequence overload. For example, text "3" with color
        // "#ff0000" becomes <font color='#ff0000'>3</font>.
        return setText(viewId, toHtml(text, color));
    }
    public Spanned toHtml(String text, String color) {
        return Html.fromHtml(buildFontTag(text, color));
    }
    /**
     * 给text加上font颜色标签
     * @param text
     * @param color
     * @return 返回加了fonttag的text
     */
    public String buildFontTag(String text, String color) {
        // text and color are inserted as is, so any markup inside text is also parsed by
        // Html.fromHtml.
        return "<font color='" + color + "'>" + text + "</font>";
    }
}
