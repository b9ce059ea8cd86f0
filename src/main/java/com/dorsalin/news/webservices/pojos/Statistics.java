/*
 * Wraps one statistics record under a result field.
 */
package com.dorsalin.news.webservices.pojos;

public class Statistics {

    public StatsValues result;
}
