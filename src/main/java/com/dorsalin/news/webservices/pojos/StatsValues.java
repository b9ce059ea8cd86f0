/*
 * Flat set of counts plus a few name and version strings; every count is a primitive int, so an
 * unset count reads as 0, never null.
 */
package com.dorsalin.news.webservices.pojos;

public class StatsValues {

    public int postCount;

    public int postRequestCount;

    public int videoRequestCount;

    public int categoryCount;

    public String name;

    public int userCount;

    public String companyName;

    public int installationCount;

    public String appVersion;

    public int postByEditorCountTotal;

    public int postRequestCountTotal;

    public int postByUserCountTotal;

    public int installationCountTotal;

    public int totalUser;

    public int userCountTotal;
}
