/*
 * Plain holder of a contact's name and phone; the country code starts empty rather than null.
 */
package com.dorsalin.news.webservices.pojos;

public class ContactPojo {

    public String name;

    public String phone;

    public String countryCode ="";

}
