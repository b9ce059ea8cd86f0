/*
 * Carries a list of user records plus the inherited error message and code.
 */
package com.dorsalin.news.webservices.pojos;

import java.util.List;

public class ListUserResult extends ErrorValues {

    public List<UserLoginResult> result;

}
