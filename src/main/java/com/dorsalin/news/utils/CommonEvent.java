package com.dorsalin.news.utils;

import com.dorsalin.news.webservices.pojos.PostsResult;
import com.dorsalin.news.webservices.pojos.UserLoginResult;

/**
 * EventBus event. Carries one of: a changed post (mItem), a comment added to or removed from a
 * post (postId, add, commentPos), or the user who just signed in (mUser). The other fields stay
 * null, false or 0.
 */
public class CommonEvent {

    /**
     * Each constructor sets only one kind's fields, so receivers can tell the kind by which of
     * mItem, postId and mUser is non-null.
     */
    public PostsResult mItem;

    public String postId;

    /**
     * True when a comment was added to postId, false when the one at commentPos was removed.
     */
    public boolean add;

    public int commentPos;

    public UserLoginResult mUser;

    public CommonEvent(PostsResult item) {
        mItem = item;
    }

    public CommonEvent(String postId, boolean add, int commentPos) {
        this.postId = postId;
        this.add = add;
        this.commentPos = commentPos;
    }

    public CommonEvent(UserLoginResult user) {
        mUser = user;
    }
}
