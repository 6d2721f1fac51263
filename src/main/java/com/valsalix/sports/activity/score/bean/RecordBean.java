/*
 * Unlike the getter-only beans here, it has setters, so code can build entries directly.
 */
package com.valsalix.sports.activity.score.bean;

/**
 * 近期战绩图中的一场：轮次、赛果、是否主场
 */
public class RecordBean {

    protected String turn;
    protected String result;
    /**
     * A string, not a boolean, so compare it as text.
     */
    protected String isHost;

    public String getTurn() {
        return turn;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIsHost() {
        return isHost;
    }

    public void setIsHost(String isHost) {
        this.isHost = isHost;
    }
}
