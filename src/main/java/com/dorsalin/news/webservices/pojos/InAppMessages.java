/*
 * Wraps a list of in-app item records under a result field.
 */
package com.dorsalin.news.webservices.pojos;

import java.util.List;

public class InAppMessages {

    public List<InAppListItems> result;

}
