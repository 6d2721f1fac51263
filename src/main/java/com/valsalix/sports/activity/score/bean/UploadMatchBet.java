package com.valsalix.sports.activity.score.bean;

/**
 * 上传的比赛竞猜
 */
public class UploadMatchBet {
}
