/*
 * Models one forum post row and tells a multi-type list adapter which layout to use for it.
 * getItemType, the only method with logic, maps the server's string type to a view type. The
 * remaining members are plain getters and setters for post content, author, counts, attached
 * images, special jump links and an optional top banner.
 */
package com.valsalix.sports.network.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class BBSListItem extends TResultSet implements MultiItemEntity {
    /**
     * The post id is a boxed Integer, so it is null when the response omits it.
     */
    protected Integer shuoshuoID;
    protected String type;
    protected String rank;
    protected String imgUrl;
    protected String name;
    protected String time;
    protected String userID;
    protected String letter;
    protected String readPeople;
    /**
     * Attached images and jump links stay null until set, so readers check before iterating.
     */
    private List<BBSImage> iBBSImage;
    private List<BBSSpecialJump> iBBSSpecialJump;
    
    protected String viewPeople;
    
    protected String hasRedPacket;

    /**
     * Defaults to "0", so an item built without it reads as "0" rather than null.
     */
    private String specialType = "0";
    private String specialHtml;
    
    private JkIndexBanner bannerTop;
    
    public JkIndexBanner getBannerTop() {
		return bannerTop;
	}

	public void setBannerTop(JkIndexBanner bannerTop) {
		this.bannerTop = bannerTop;
	}

	/**
	 * Used by the BaseRecyclerViewAdapterHelper multi-item adapter to pick a layout. A null or
	 * empty type gives 1, "2" and "4" both give 2, and any other numeric string is returned as
	 * parsed, so "3" gives 3. A non-numeric type throws NumberFormatException from parseInt.
	 */
	@Override
    public int getItemType() {
        if(TextUtils.isEmpty(type)) {
            return 1;
        }
        int typeInt = Integer.parseInt(type);
        
        // types 2 and 4 share the same item layout
        if(typeInt == 2 || typeInt == 4) {
            return 2;
        } else {
            return Integer.parseInt(type);
        }
    }

    public Integer getShuoshuoID() {
        return shuoshuoID;
    }

    public void setShuoshuoID(Integer shuoshuoID) {
        this.shuoshuoID = shuoshuoID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getRank() {
        return rank;
    }


    public void setRank(String rank) {
        this.rank = rank;
    }


    public String getImgUrl() {
        return imgUrl;
    }


    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getTime() {
        return time;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public String getUserID() {
        return userID;
    }


    public void setUserID(String userID) {
        this.userID = userID;
    }


    public String getLetter() {
        return letter;
    }


    public void setLetter(String letter) {
        this.letter = letter;
    }


    public String getReadPeople() {
        return readPeople;
    }


    public void setReadPeople(String readPeople) {
        this.readPeople = readPeople;
    }

    public List<BBSImage> getiBBSImage() {
        return iBBSImage;
    }

    public void setiBBSImage(List<BBSImage> iBBSImage) {
        this.iBBSImage = iBBSImage;
    }

    public List<BBSSpecialJump> getiBBSSpecialJump() {
        return iBBSSpecialJump;
    }

    public void setiBBSSpecialJump(List<BBSSpecialJump> iBBSSpecialJump) {
        this.iBBSSpecialJump = iBBSSpecialJump;
    }

    public String getHasRedPacket() {
        return hasRedPacket;
    }

    public void setHasRedPacket(String hasRedPacket) {
        this.hasRedPacket = hasRedPacket;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
    
    

    public String getSpecialHtml() {
        return specialHtml;
    }

    public void setSpecialHtml(String specialHtml) {
        this.specialHtml = specialHtml;
    }

    public String getViewPeople() {
        return viewPeople;
    }

    public void setViewPeople(String viewPeople) {
        this.viewPeople = viewPeople;
    }
    

}
