/*
 * Fills a followed-match row through CommonAdapter's convert hook. It sets the league, match
 * number, time, team names and team logos, and chooses the centre text from the match state.
 */
package com.valsalix.sports.adapter;

import android.content.Context;
import android.view.View;

import com.valsalix.sports.R;
import com.valsalix.sports.network.bean.MyAttentionMatch;
import com.valsalix.sports.util.ImageLoader2;

import java.util.List;

public class MyAttentionMatchAdapter extends CommonAdapter<MyAttentionMatch> {

	public MyAttentionMatchAdapter(Context context, List<MyAttentionMatch> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, MyAttentionMatch item, int position) {
		holder.setText(R.id.tv_leagueMatches, item.getLeague());
		holder.setText(R.id.tv_recommendSession, item.getMatchNum());
		holder.setText(R.id.tv_recommendTime, item.getTime());
		String state = item.getState();
		// State "1" shows the score, "2" shows an in-progress label, and any other value, null
		// included, shows "VS".
		if ("1".equals(state)) {
			holder.setText(R.id.tv_vs, item.getScore());
		} else if ("2".equals(state)) {
			holder.setText(R.id.tv_vs, "比赛中");
		} else {
			holder.setText(R.id.tv_vs, "VS");
		}
		ImageLoader2.displayHeadImage(context, item.getImgUrlHost(), R.drawable.default_head,
				holder.getImageView(R.id.iv_host));
		ImageLoader2.displayHeadImage(context, item.getImgUrlGuest(), R.drawable.default_head,
				holder.getImageView(R.id.iv_guest));
		holder.setText(R.id.tv_match_host, item.getMatchHost());
		holder.setText(R.id.tv_match_guest, item.getMatchGuest());
		// Hides the divider under the last row of the list.
		if (position == items.size() - 1) {
			holder.getView(R.id.divider).setVisibility(View.GONE);
		}
	}

	

}
