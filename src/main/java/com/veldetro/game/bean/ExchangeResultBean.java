/*
 * Holds two String results, fairyJade and vipLevel, kept as text with no parsing; both stay null
 * until set.
 */
package com.veldetro.game.bean;

public class ExchangeResultBean {
    private String fairyJade;
    private String vipLevel;

    public String getFairyJade() {
        return fairyJade;
    }

    public void setFairyJade(String fairyJade) {
        this.fairyJade = fairyJade;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
