/*
 * Holds one player's name and live game score, plus five more string fields, each starting empty.
 */
package com.evrotia.app.sports.broadcast.bean;

public class TennisScore {
    public String score = "";// 实时局分
    public String name = "";// 球员名称
    public String m1 = "";
    public String m2 = "";
    public String m3 = "";
    public String m4 = "";
    public String m5 = "";
}
