/*
 * Builds a single process-wide map from each bracketed token to its drawable, in the fixed order
 * of NAMES. It turns that map into emoji panel pages and into ImageSpans for text. getInstance
 * must run before any page or span is requested; the map is filled once in the constructor and
 * never changes afterwards.
 */
package com.valsalix.sports.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.valsalix.sports.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji set: token "[名]" ↔ drawable emoji_01 … emoji_20 (looked up by name; a missing
 * drawable leaves its emoji out). Pages hold 20 emoji and end with the delete cell.
 */
public class EmojiProvider {

    /**
     * The name at index i belongs to drawable emoji_(i+1), so reordering this array remaps tokens
     * to other images.
     */
    private static final String[] NAMES = {"微笑", "大笑", "偷笑", "害羞", "调皮", "得意", "可爱",
            "色", "酷", "惊讶", "流泪", "大哭", "发怒", "委屈", "疑问", "睡觉", "晕", "再见", "强", "握手"};
    private static final int PAGE_SIZE = 20;

    private static EmojiProvider instance;

    /**
     * A LinkedHashMap keeps NAMES order, so panel pages list emoji in that order.
     */
    private final LinkedHashMap<String, Integer> emojis = new LinkedHashMap<String, Integer>();

    private EmojiProvider(Context context) {
        for (int i = 0; i < NAMES.length; i++) {
            // For example, i = 0 formats to "emoji_01"; getIdentifier returns 0 when no drawable
            // has that name.
            int resId = context.getResources().getIdentifier(
                    String.format("emoji_%02d", i + 1), "drawable", context.getPackageName());
            if (resId != 0) {
                emojis.put("[" + NAMES[i] + "]", resId);
            }
        }
    }

    public static synchronized EmojiProvider getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the calling
            // activity.
            instance = new EmojiProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each page has PAGE_SIZE cells, blank-filled on the last page, then the delete cell.
     */
    public ArrayList<ArrayList<FaceItem>> getFacePages(Context context) {
        ArrayList<ArrayList<FaceItem>> pages = new ArrayList<ArrayList<FaceItem>>();
        ArrayList<FaceItem> page = null;
        for (Map.Entry<String, Integer> entry : emojis.entrySet()) {
            if (page == null) {
                page = new ArrayList<FaceItem>();
            }
            page.add(new FaceItem(entry.getValue(), entry.getKey()));
            // A full page gets the delete cell as cell 21 and is closed. With exactly 20 emoji,
            // page is then null and no extra blank page is added.
            if (page.size() == PAGE_SIZE) {
                page.add(new FaceItem(R.drawable.face_del_icon, ""));
                pages.add(page);
                page = null;
            }
        }
        // A partial last page is padded. For example, 13 emoji get 7 blank cells with resId 0,
        // then the delete cell, for 21 cells. An empty map returns an empty list.
        if (page != null) {
            while (page.size() < PAGE_SIZE) {
                page.add(new FaceItem(0, ""));
            }
            page.add(new FaceItem(R.drawable.face_del_icon, ""));
            pages.add(page);
        }
        return pages;
    }

    public SpannableString getFaceSpannable(Context context, int resId, String character) {
        SpannableString spannable = new SpannableString(character);
        // The span covers the whole string, so the token text is replaced by one image.
        spannable.setSpan(createSpan(context, resId), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The image span for a token like "[微笑]", or null for an unknown token.
     */
    public ImageSpan getEmojiSpan(Context context, String token) {
        Integer resId = emojis.get(token);
        return resId == null ? null : createSpan(context, resId);
    }

    private ImageSpan createSpan(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // The icon is a 20 dp square; at density 2 that is 40 × 40 px.
        int size = DensityUtil.dip2px(context, 20);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
