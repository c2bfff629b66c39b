package com.evrotia.app.sports.broadcast.bean;

/**
 * Every field is a string that starts empty rather than null, even the numeric ones.
 */
public class TennisRanking {
    public String position = "";//排名
    public String name = "";//选手
    public String area = "";//地区
    public String points = "";//积分
    public String games = "";//场数
}
