package com.valsalix.sports.util;

/**
 * One cell of the emoji panel: the drawable and its token text such as "[微笑]". The delete cell
 * has no text; a blank filler cell has neither.
 */
public class FaceItem {

    private final int resId;
    private final String character;

    public FaceItem(int resId, String character) {
        this.resId = resId;
        this.character = character;
    }

    public int getResId() {
        return resId;
    }

    public String getCharacter() {
        return character;
    }

    public String getText() {
        return character;
    }
}
