/*
 * Wraps one installation record under a result field.
 */
package com.dorsalin.news.webservices.pojos.Pojo_Installation;

public class AppInstallation {

    public Result result;

}
