/*
 * Holds a named tennis game with two players' scores; the no-argument constructor gives each
 * player a fresh, empty TennisScore, while the other constructor uses the objects it is given.
 */
package com.evrotia.app.sports.broadcast.bean;

public class TennisGame {
    public String gameName;
    public TennisScore playerA = new TennisScore();
    public TennisScore playerB = new TennisScore();

    public TennisGame() {
    }

    public TennisGame(String name, TennisScore a, TennisScore b) {
        this.gameName = name;
        this.playerA = a;
        this.playerB = b;
    }
}
