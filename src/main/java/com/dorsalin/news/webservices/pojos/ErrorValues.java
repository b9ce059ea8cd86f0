/*
 * Base holder of an error message and a numeric code that defaults to 0, inherited by several
 * response classes.
 */
package com.dorsalin.news.webservices.pojos;

public class ErrorValues {

    public String error;

    public int code = 0;

}
