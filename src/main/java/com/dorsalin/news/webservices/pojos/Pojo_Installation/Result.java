/*
 * Installation record made of string fields for identifiers, device details, version and
 * timestamps, plus a list of channels.
 */
package com.dorsalin.news.webservices.pojos.Pojo_Installation;

import java.util.List;

public class Result {

    /**
     * The explicit null matches the default, so an unset channel list stays null rather than
     * empty.
     */
    public List<String> channels = null;

    public String appVersion;

    public String className;

    public String createdAt;

    public String deviceToken;

    public String deviceType;

    public String installationId;

    public String objectId;

    public String regId;

    public String timeZone;

    public String type;

    public String updatedAt;

}
