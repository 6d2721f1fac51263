/*
 * Wraps a page of forum posts and an optional top banner in a TResultSet response.
 */
package com.valsalix.sports.network.bean;

import java.util.ArrayList;
import java.util.List;

public class BBSListItemList extends TResultSet {
    /**
     * Starts empty rather than null; only the setter can make it null.
     */
    private List<BBSListItem> BBSListItemList = new ArrayList<BBSListItem>();
    private JkIndexBanner bannerTop;

    public List<BBSListItem> getBBSListItemList() {
        return BBSListItemList;
    }

    public void setBBSListItemList(List<BBSListItem> BBSListItemList) {
        this.BBSListItemList = BBSListItemList;
    }

	public JkIndexBanner getBannerTop() {
		return bannerTop;
	}

	public void setBannerTop(JkIndexBanner bannerTop) {
		this.bannerTop = bannerTop;
	}
}
