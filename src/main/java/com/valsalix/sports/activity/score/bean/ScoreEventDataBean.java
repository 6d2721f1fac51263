/*
 * Holds one match's technical statistics as host and guest pairs, every value kept as a String and
 * read by the analysis screens through getters. Each field has a getter and a setter, so the bean
 * can be filled one field at a time. Nothing here parses or checks a value, and a field that was
 * never set reads null, so callers must handle null and parse numbers themselves.
 */
package com.valsalix.sports.activity.score.bean;

/**
 * 比赛技术统计，主客队各一值
 */
public class ScoreEventDataBean {

    /**
     * Host-side statistics; each one has a guest twin below with the same suffix, so a display can
     * set hostX against guestX.
     */
    protected String hostTeamName;
    protected String hostAttack;
    protected String hostDangerous;
    /**
     * Kept as the text it was given; no format is enforced here for the possession figure.
     */
    protected String hostPossession;
    protected String hostCorner;
    protected String hostRed;
    protected String hostYellow;
    /**
     * The underscore in the shot fields carries into their accessor names, getHostShot_on and
     * getHostShot_off, so any code that looks them up by name must use that exact spelling.
     */
    protected String hostShot_on;
    protected String hostShot_off;
    /**
     * Guest-side statistics, in the same order and with the same meaning as the host block above.
     */
    protected String guestTeamName;
    protected String guestAttack;
    protected String guestDangerous;
    protected String guestPossession;
    protected String guestCorner;
    protected String guestRed;
    protected String guestYellow;
    protected String guestShot_on;
    protected String guestShot_off;

    /**
     * Each getter returns the stored reference unchanged, or null if its setter was never called.
     */
    public String getHostTeamName() {
        return hostTeamName;
    }

    /**
     * Each setter stores the value as given, including null and empty strings, with no validation.
     */
    public void setHostTeamName(String hostTeamName) {
        this.hostTeamName = hostTeamName;
    }

    public String getHostAttack() {
        return hostAttack;
    }

    public void setHostAttack(String hostAttack) {
        this.hostAttack = hostAttack;
    }

    public String getHostDangerous() {
        return hostDangerous;
    }

    public void setHostDangerous(String hostDangerous) {
        this.hostDangerous = hostDangerous;
    }

    public String getHostPossession() {
        return hostPossession;
    }

    public void setHostPossession(String hostPossession) {
        this.hostPossession = hostPossession;
    }

    public String getHostCorner() {
        return hostCorner;
    }

    public void setHostCorner(String hostCorner) {
        this.hostCorner = hostCorner;
    }

    public String getHostRed() {
        return hostRed;
    }

    public void setHostRed(String hostRed) {
        this.hostRed = hostRed;
    }

    public String getHostYellow() {
        return hostYellow;
    }

    public void setHostYellow(String hostYellow) {
        this.hostYellow = hostYellow;
    }

    public String getHostShot_on() {
        return hostShot_on;
    }

    public void setHostShot_on(String hostShot_on) {
        this.hostShot_on = hostShot_on;
    }

    public String getHostShot_off() {
        return hostShot_off;
    }

    public void setHostShot_off(String hostShot_off) {
        this.hostShot_off = hostShot_off;
    }

    public String getGuestTeamName() {
        return guestTeamName;
    }

    public void setGuestTeamName(String guestTeamName) {
        this.guestTeamName = guestTeamName;
    }

    public String getGuestAttack() {
        return guestAttack;
    }

    public void setGuestAttack(String guestAttack) {
        this.guestAttack = guestAttack;
    }

    public String getGuestDangerous() {
        return guestDangerous;
    }

    public void setGuestDangerous(String guestDangerous) {
        this.guestDangerous = guestDangerous;
    }

    public String getGuestPossession() {
        return guestPossession;
    }

    public void setGuestPossession(String guestPossession) {
        this.guestPossession = guestPossession;
    }

    public String getGuestCorner() {
        return guestCorner;
    }

    public void setGuestCorner(String guestCorner) {
        this.guestCorner = guestCorner;
    }

    public String getGuestRed() {
        return guestRed;
    }

    public void setGuestRed(String guestRed) {
        this.guestRed = guestRed;
    }

    public String getGuestYellow() {
        return guestYellow;
    }

    public void setGuestYellow(String guestYellow) {
        this.guestYellow = guestYellow;
    }

    public String getGuestShot_on() {
        return guestShot_on;
    }

    public void setGuestShot_on(String guestShot_on) {
        this.guestShot_on = guestShot_on;
    }

    public String getGuestShot_off() {
        return guestShot_off;
    }

    public void setGuestShot_off(String guestShot_off) {
        this.guestShot_off = guestShot_off;
    }
}
