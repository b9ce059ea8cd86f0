/*
 * Configuration record made only of string fields, including three admob-named entries and record
 * metadata such as objectId and timestamps.
 */
package com.dorsalin.news.webservices.pojos.appConfigData;

public class pojoAppConfigResult {

    public String admobBanner;

    public String admobNative;

    public String admobInterstitial;

    public String facebook;

    public String email;

    public String className;

    public String identifier;

    public String objectId;

    public String type;

    public String createdAt;

    public String updatedAt;

}
