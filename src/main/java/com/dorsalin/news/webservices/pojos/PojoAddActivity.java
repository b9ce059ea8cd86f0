/*
 * Wraps one post record under a result field, without the error fields other responses inherit.
 */
package com.dorsalin.news.webservices.pojos;

public class PojoAddActivity {

    public PostsResult result;

}
