/*
 * Holds one page of live-score data (a date list, a score list and four further value-item lists)
 * and carries it between Android components as a Parcel. The Parcel constructor reads the six
 * lists in exactly the order writeToParcel writes them, and CREATOR is the entry point Android
 * uses to call that constructor. Only the lists declared here are written; writeToParcel does not
 * write the inherited result fields.
 */
package com.valsalix.sports.activity.score.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsalix.sports.network.bean.JkLiveScoreList;
import com.valsalix.sports.network.bean.JkValueItem;
import com.valsalix.sports.network.bean.TResultSet;

import java.util.ArrayList;
import java.util.List;

public class JkLiveScorePage extends TResultSet implements Parcelable {

    /**
     * Starts null, like scoreList, until a setter or the Parcel constructor assigns it; the other
     * four lists start empty.
     */
    protected List<JkValueItem> dateList;
    protected List<JkLiveScoreList> scoreList;
    protected List<JkValueItem> gameList = new ArrayList<>();
    protected List<JkValueItem> handicaprList = new ArrayList<>();
    protected List<JkValueItem> handicapdList = new ArrayList<>();
    protected List<JkValueItem> handicapjList = new ArrayList<>();

    public JkLiveScorePage() {
    }

    public List<JkValueItem> getDateList() {
        return dateList;
    }

    public void setDateList(List<JkValueItem> dateList) {
        this.dateList = dateList;
    }

    public List<JkLiveScoreList> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<JkLiveScoreList> scoreList) {
        this.scoreList = scoreList;
    }

    public List<JkValueItem> getGameList() {
        return gameList;
    }

    public void setGameList(List<JkValueItem> gameList) {
        this.gameList = gameList;
    }

    public List<JkValueItem> getHandicaprList() {
        return handicaprList;
    }

    public void setHandicaprList(List<JkValueItem> handicaprList) {
        this.handicaprList = handicaprList;
    }

    public List<JkValueItem> getHandicapdList() {
        return handicapdList;
    }

    public void setHandicapdList(List<JkValueItem> handicapdList) {
        this.handicapdList = handicapdList;
    }

    public List<JkValueItem> getHandicapjList() {
        return handicapjList;
    }

    public void setHandicapjList(List<JkValueItem> handicapjList) {
        this.handicapjList = handicapjList;
    }

    /**
     * Allocates a fresh list before each read, so every list is non-null after a round trip. The
     * class loader lets readList rebuild the element type.
     */
    protected JkLiveScorePage(Parcel in) {
        dateList = new ArrayList<>();
        in.readList(dateList, JkValueItem.class.getClassLoader());

        scoreList = new ArrayList<>();
        in.readList(scoreList, JkLiveScoreList.class.getClassLoader());

        // Reassigns gameList and the three lists after it, replacing the empty lists the field
        // initialisers already made.
        gameList = new ArrayList<>();
        in.readList(gameList, JkValueItem.class.getClassLoader());

        handicaprList = new ArrayList<>();
        in.readList(handicaprList, JkValueItem.class.getClassLoader());

        handicapdList = new ArrayList<>();
        in.readList(handicapdList, JkValueItem.class.getClassLoader());

        handicapjList = new ArrayList<>();
        in.readList(handicapjList, JkValueItem.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: moving or adding a line here without the same change
        // in the Parcel constructor makes each read land in the wrong list.
        dest.writeList(dateList);
        dest.writeList(scoreList);
        dest.writeList(gameList);
        dest.writeList(handicaprList);
        dest.writeList(handicapdList);
        dest.writeList(handicapjList);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray lets it create
     * typed arrays of them.
     */
    public static final Creator<JkLiveScorePage> CREATOR = new Creator<JkLiveScorePage>() {
        @Override
        public JkLiveScorePage createFromParcel(Parcel in) {
            return new JkLiveScorePage(in);
        }

        @Override
        public JkLiveScorePage[] newArray(int size) {
            return new JkLiveScorePage[size];
        }
    };
}
