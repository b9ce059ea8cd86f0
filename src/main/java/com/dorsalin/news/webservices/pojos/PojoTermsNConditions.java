/*
 * Holds one string result and has no error fields.
 */
package com.dorsalin.news.webservices.pojos;

public class PojoTermsNConditions {

    public String result;

}
