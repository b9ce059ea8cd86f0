/*
 * Wraps one app configuration record under a result field.
 */
package com.dorsalin.news.webservices.pojos.appConfigData;

public class pojoAppConfig {

    public pojoAppConfigResult result;

}
