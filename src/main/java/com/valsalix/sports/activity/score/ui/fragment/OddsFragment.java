/*
 * Hosts three odds pages for one match behind a segmented tab bar: European odds, Asian handicap,
 * and over/under. The match key from its own arguments is passed to each page.
 */
package com.valsalix.sports.activity.score.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;
import com.valsalix.sports.Base.BaseFragment;
import com.valsalix.sports.R;

import java.util.ArrayList;

public class OddsFragment extends BaseFragment{
    private SegmentTabLayout tabLayout;
    private String[] titles = {"欧赔", "亚盘", "大小"};

    private String matchKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scorelive_fragment_odds, container, false);
        bindViews(view);
        prepare();
        setupPages();

        return view;
    }

    private void prepare(){

    }

    private void bindViews(View v){
        tabLayout = v.findViewById(R.id.tabLayout);
    }

    private void setupPages(){
        // getArguments must be non-null here; a missing "matchKey" yields the empty string.
        matchKey = getArguments().getString("matchKey", "");

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The page order must match titles: index 0 is European, index 1 is Asian handicap, and
        // index 2 is over/under, served by EuropeanOddsFragment with style 1.
        fragments.add(EuropeanOddsFragment.newInstance(0,matchKey));
        fragments.add(AsianPlateFragment.newInstance(matchKey));
        fragments.add(EuropeanOddsFragment.newInstance(1,matchKey));
        // activity comes from BaseFragment and is cast to FragmentActivity; the pages are shown in
        // frameLayout2.
        tabLayout.setTabData(titles, (FragmentActivity) activity, R.id.frameLayout2, fragments);


    }

}
