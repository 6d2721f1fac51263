/*
 * Lists search result strings and colours the first literal occurrence of the current keyword in
 * each with a highlight colour. setData swaps in a new list and keyword and redraws. With an empty
 * keyword, rows are disabled, grey and given no click handler. With a keyword, tapping a row
 * passes its text and the list size to the SearchListener.
 */
package com.valsalix.sports.activity.score.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.sports.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items = new ArrayList<>();
    private String keyword;
    private SearchListener listener;
    /**
     * The three colours are resolved once in the constructor from resources, and every bind reuses
     * them.
     */
    int textColor;
    int disabledColor;
    int highlightColor;

    public ScoreSearchAdapter(Context context) {
        this.context = context;
        highlightColor = context.getResources().getColor(R.color.color_e83e3f);
        disabledColor = context.getResources().getColor(R.color.black_898989);
        textColor = context.getResources().getColor(R.color.black_313131);
    }

    public void setData(List<String> list, String keyword) {
        this.keyword = keyword;
        // The caller's list is kept by reference, not copied.
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchViewHolder) holder, position);
    }

    public SearchViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_search_item, parent, false);
        return new SearchViewHolder(view);
    }

    public void bindHolder(final SearchViewHolder holder, final int position) {
        String s = items.get(position);
        // Example: a null or empty keyword leaves the row as plain grey text.
        if (TextUtils.isEmpty(keyword)) {
            holder.textView.setEnabled(false);
            holder.textView.setTextColor(disabledColor);
            holder.textView.setText(s);
        } else {
            holder.textView.setEnabled(true);
            // Sets the text. The enabled state and click handler are set on each bind because
            // holders are reused.
            highlightMatch(position, holder.textView);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row again at click time from the current items, using the position
                    // captured at bind.
                    String item = items.get(position);
                    if (listener != null) {
                        listener.onItemSelected(item, items.size());
                    }
                }
            });
        }
    }

    private void highlightMatch(int position, TextView textView) {
        String text = items.get(position);
        // Repeats the empty check from bindHolder, so the method also works when called on its
        // own.
        if (TextUtils.isEmpty(keyword)) {
            textView.setText(text);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // The keyword is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(text);
            // Only the first match is found, so later occurrences stay in the base colour.
            // Example: text "Real Madrid" with keyword "Madrid" highlights positions 5 to 11.
            boolean result = matcher.find();

            ForegroundColorSpan span = new ForegroundColorSpan(textColor);
            // The base colour covers the whole text, and
            // the highlight span is set afterwards over the matched range.
            builder.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (result) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
                builder.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        }
    }

    @Override
    public int getItemCount() {
        // Guards a null list, which setData stores if it is given null.
        return items == null ? 0 : items.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_match);
        }
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onItemSelected(String team, int count);
    }
}
