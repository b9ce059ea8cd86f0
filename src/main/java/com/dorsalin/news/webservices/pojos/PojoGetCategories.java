/*
 * Carries a list of category records plus the inherited error message and code.
 */
package com.dorsalin.news.webservices.pojos;

import java.util.List;

public class PojoGetCategories extends ErrorValues{

    public List<CategoriesResult> result;
}
