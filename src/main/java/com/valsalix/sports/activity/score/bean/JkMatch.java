package com.valsalix.sports.activity.score.bean;

/**
 * 房间对应的比赛
 */
public class JkMatch {
}
