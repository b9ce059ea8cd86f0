/*
 * Flat record of one in-app item: string fields for identity, content, timestamps and status,
 * three counters, and attached media.
 */
package com.dorsalin.news.webservices.pojos;

public class InAppListItems {


    public String
            objectId
            , route
            , type
            , link
            , title
            , content
            , createdAt
            , updatedAt
            , className
            , deviceType
            , status
            ;

    /**
     * These are Integer rather than int, so each counter stays null until a value is set.
     */
    public Integer
            cancelled
            , views
            , opened
            ;

    public PojoUploadImage media;





}
