package com.sydetia.scriptbang;

/**
 * Body of the skin server's list answers: {"result":["Tigreal","Franco"]}.
 */
public class ServerResult {
    private String[] result;

    public String[] getResult() {
        return result;
    }
}
