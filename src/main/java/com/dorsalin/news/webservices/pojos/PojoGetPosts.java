/*
 * Carries a list of post records plus the inherited error message and code.
 */
package com.dorsalin.news.webservices.pojos;

import java.util.List;

public class PojoGetPosts extends ErrorValues{

    public List<PostsResult> result;
}
