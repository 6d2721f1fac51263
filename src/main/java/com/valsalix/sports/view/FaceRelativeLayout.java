/*
 * A panel of emoji pages. After inflation it loads the pages from EmojiProvider, builds one
 * seven-column grid per page and places the grids between two blank pages in a ViewPager, with one
 * indicator dot per pager page. Swiping onto a blank page bounces back to the nearest grid.
 * currentPage, kept as the pager position minus one, picks the grid adapter for item clicks. A
 * click either deletes before the cursor of the EditText given through setEditText, or appends the
 * chosen emoji as a span and reports it to OnCorpusSelectedListener.
 */
package com.valsalix.sports.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valsalix.sports.R;
import com.valsalix.sports.adapter.FaceAdapter;
import com.valsalix.sports.adapter.ViewPagerAdapter;
import com.valsalix.sports.util.EmojiProvider;
import com.valsalix.sports.util.FaceItem;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout implements
        AdapterView.OnItemClickListener {

    /**
     * Index into adapters, one less than the pager position because pager page 0 is blank.
     */
    private int currentPage = 0;

    /**
     * One adapter per emoji page, in the same order as the grids in pageViews.
     */
    private List<FaceAdapter> adapters;

    // 表情页界面
    private ViewPager viewPager;
    // 分组
    private ArrayList<View> pageViews;
    // 游标显示布局
    private LinearLayout pointContainer;
    // 游标数组
    private ArrayList<ImageView> pointViews;

    // 表情列表
    private ArrayList<ArrayList<FaceItem>> corpusPages;
    private Context context;

    /**
     * Must be set before any emoji cell is clicked, since onItemClick uses it without a null
     * check.
     */
    private EditText editText;

    private boolean visible = true;

    private OnCorpusSelectedListener corpusSelectedListener;

    private ScrollView scrollView;

    private View contentView;

    public FaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setScroll(ScrollView sv) {
        this.scrollView = sv;
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        corpusSelectedListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        // Runs only after XML inflation, which is when the pager and dot container children exist;
        // a view built in code never reaches this, so its pages are never built.
        super.onFinishInflate();
        corpusPages = EmojiProvider.getInstance(context).getFacePages(context);
        initViews();
    }

    /**
     * The order matters: the dots and the pager adapter are both built from pageViews, so the
     * grids must exist first.
     */
    private void initViews() {
        findViews();
        initGrids();
        initPoints();
        initViewPager();
    }

    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        contentView.setVisibility(View.GONE);
    }

    private void findViews() {
        viewPager = findViewById(R.id.vp_contains);
        pointContainer = findViewById(R.id.iv_image);
        // The panel itself is the content, so show and hide toggle the whole layout.
        contentView = FaceRelativeLayout.this;
    }

    /**
     * With N emoji pages, pageViews ends up holding N + 2 views: blank, N grids, blank. For
     * example, 3 pages give [blank, g0, g1, g2, blank].
     */
    private void initGrids() {
        pageViews = new ArrayList<View>();
        View nullView1 = new View(context);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        adapters = new ArrayList<FaceAdapter>();
        // 左右两边预留空页
        for (int i = 0; i < corpusPages.size(); i++) {
            GridView view = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, corpusPages.get(i));
            view.setAdapter(adapter);
            adapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            // A transparent selector, so pressed cells show no highlight.
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        View nullView2 = new View(context);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化游标
     */
    private void initPoints() {
        pointViews = new ArrayList<ImageView>();
        ImageView pointView;
        // One dot per pager page, blanks included, so a dot's index equals its pager position.
        for (int i = 0; i < pageViews.size(); i++) {
            pointView = new ImageView(context);
            pointView.setBackgroundResource(R.drawable.white_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            // These margins and sizes are in pixels, not dp.
            params.width = 8;
            params.height = 8;
            pointContainer.addView(pointView, params);
            // The blank pages' dots are hidden, and dot 1 starts selected to match the pager
            // starting at item 1.
            if (i == 0 || i == pageViews.size() - 1) {
                pointView.setVisibility(View.GONE);
            }
            if (i == 1) {
                pointView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(pointView);

        }
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private void initViewPager() {
        PagerAdapter mPagerAdapter = new ViewPagerAdapter(pageViews);

        viewPager.setAdapter(mPagerAdapter);
        // Start on the first grid; currentPage 0 matches position 1.
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position - 1;

                selectPoint(position);

                // Landing on a blank page (position 0 or the last) moves the pager back to the
                // neighbouring grid and marks that grid's dot. For example, with 5 pages, reaching
                // 4 returns to 3 and dot 3 is selected.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.d2);
                    } else {
                        viewPager.setCurrentItem(position - 1);
                        pointViews
                                .get(pageViews.size() - 2)
                                .setBackgroundResource(
                                        R.drawable.d2);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 选中当前游标
     */
    public void selectPoint(int position) {
        // Starts at 1 because dot 0 belongs to the leading blank page and stays hidden. The dot at
        // position gets d2 and every other one gets d1.
        for (int i = 1; i < pointViews.size(); i++) {
            if (position == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i)
                        .setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // currentPage selects the adapter of the visible page, and position is the cell position
        // within that grid.
        FaceItem corpus = (FaceItem) (adapters.get(currentPage)).getItem(position);
        // The delete cell removes text just before the cursor; nothing is deleted when the cursor
        // is at the start.
        if (corpus.getResId() == R.drawable.face_del_icon) {
            int selection = editText.getSelectionStart();
            String text = editText.getText().toString();
            if (selection > 0) {
                String lastChar = text.substring(selection - 1, selection);
                // A preceding ']' ends an emoji code, so everything back to its '[' is removed in
                // one step. For example, text "ab[xy]" with the cursor at 6 deletes indices 2 to
                // 6, leaving "ab".
                if ("]".equals(lastChar)) {
                    // 删除光标前的整个表情
                    int start = text.lastIndexOf("[", selection - 1);
                    if (start >= 0) {
                        editText.getText().delete(start, selection);
                        return;
                    }
                }
                // Without a ']' before the cursor, or with no '[' before it, a single character is
                // removed, and the method goes on to the character check below.
                editText.getText().delete(selection - 1, selection);
            }
        }
        // Only cells with a character insert text. The listener is told first, and the span is
        // then appended at the end of the text, not at the cursor.
        if (!TextUtils.isEmpty(corpus.getCharacter())) {
            if (corpusSelectedListener != null) {
                corpusSelectedListener.onSelected(corpus);
            }
            SpannableString spannableString = EmojiProvider.getInstance(context).getFaceSpannable(
                    getContext(),
                    corpus.getResId(), corpus.getCharacter());
            editText.append(spannableString);
        }
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
        if (contentView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public interface OnCorpusSelectedListener {

        void onSelected(FaceItem emoji);

    }

}
