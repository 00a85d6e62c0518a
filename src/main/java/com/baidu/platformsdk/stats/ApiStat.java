/*
 * Records one call's API number and outcome. It is built with create and the chained setSuccess,
 * and toString gives the line that ApiStatSender logs.
 */
package com.baidu.platformsdk.stats;

/**
 * The outcome of one API call, by API number.
 */
public class ApiStat {

    private final int api;
    private boolean success;

    private ApiStat(int api) {
        this.api = api;
    }

    public static ApiStat create(int api) {
        return new ApiStat(api);
    }

    public ApiStat setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "api " + api + " success " + success;
    }
}
