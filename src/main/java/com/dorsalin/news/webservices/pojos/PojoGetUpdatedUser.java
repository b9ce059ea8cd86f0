/*
 * Carries a single user record, not a list, plus the inherited error message and code.
 */
package com.dorsalin.news.webservices.pojos;

public class PojoGetUpdatedUser extends ErrorValues{

    public UserLoginResult result;
}
