/*
 * Holds one shared view state for score screens: four item lists, live scores, labels, a selected
 * index, paging counters, display texts and a map of groups keyed by index. getInstance creates
 * the object when none exists and returns it. putGroup registers groups, and getSelectedGroup
 * returns the one whose key equals the selected index. reset sets lists and texts to null and
 * counters to zero, but keeps the groups map.
 */
package com.valsalix.sports.activity.score.ui;

import com.valsalix.sports.activity.score.bean.JkLiveScore;
import com.valsalix.sports.network.bean.JkValueItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreViewState {
	
	public static ScoreViewState instance = null;
	
	List<JkValueItem> 	     liveItems = null, 
								recentItems,
								upcomingItems,
								finishedItems;
	List<JkLiveScore> 		     liveScores = null;
	private ArrayList<String> labels = null;
	private int selectedIndex = 0;
	private int pageNo, pageCount;
	private String titleText = null, 
					subtitleText = null,
					statusText = null,
					footerText = null;
	
	public static ScoreViewState getInstance() {
		if (instance == null) {
			synchronized(ScoreViewState.class) {
				// This runs only when instance was null at the check above, and the lock covers
				// just this assignment.
				instance = new ScoreViewState();
			}
		}
		return instance;
	}
	
	/**
	 * Stores the names list reference as passed, with an offset and a length.
	 */
	public static class Group {
		private ArrayList<String> names;
		private int offset;
		private int length;
		
		public Group(ArrayList<String> names, int off, int len) {
			this.names = names;
			this.offset = off;
			this.length = len;
		}
		
		public ArrayList<String> getNames() {
			return this.names;
		}
		
		public int getOffset() {
			return this.offset;
		}
		
		public int getLength() {
			return length;
		}
	}
	
	/**
	 * Keys are selection indexes, and putting an existing key replaces its group.
	 */
	public HashMap<Integer, Group> groups = new HashMap<Integer, Group> ();
	
	public List<JkValueItem> getLiveItems() { return this.liveItems; }
	public List<JkValueItem> getRecentItems() { return this.recentItems; }
	public List<JkValueItem> getUpcomingItems() { return this.upcomingItems; }
	public List<JkValueItem> getFinishedItems() { return this.finishedItems; }
	public int getSelectedIndex() { return this.selectedIndex; }
	public void putGroup(int index, Group group) {
		this.groups.put(index, group);
	}
	
	/**
	 * Scans the entries for a key equal to selectedIndex. For example, selected 2 with keys {0, 2}
	 * returns the group under 2. It returns null when no key matches or the map is empty.
	 */
	public Group getSelectedGroup() {
		int selected = getSelectedIndex();
		for(Map.Entry<Integer, Group> entry : groups.entrySet()) {
			if (entry.getKey().intValue() == selected) {
				return entry.getValue();
			}
		}
		return null;	
	}
	
	public void reset() {
		this.liveItems = null;
		this.recentItems = null;
		this.upcomingItems = null;
		this.finishedItems = null;
		this.liveScores = null;
		this.labels = null;
		// After reset, getSelectedGroup looks up key 0.
		this.selectedIndex = 0;
		this.pageNo = 0;
		this.pageCount = 0;
		this.titleText = null;
		this.subtitleText = null;
		this.statusText = null;
		this.footerText = null;
	}
		
}
