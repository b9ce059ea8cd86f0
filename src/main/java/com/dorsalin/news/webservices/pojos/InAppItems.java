/*
 * Wraps a single in-app item record under a result field.
 */
package com.dorsalin.news.webservices.pojos;

public class InAppItems {

    public InAppListItems result;

}
