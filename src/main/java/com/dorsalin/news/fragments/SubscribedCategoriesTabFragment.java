package com.dorsalin.news.fragments;

/**
 * Tab "Subscribed" of the categories screen: the same list as CategoriesTabFragment, kept to the
 * categories the signed-in user subscribed to. Guests have none.
 */
public class SubscribedCategoriesTabFragment extends CategoriesTabFragment {

    /**
     * This is the only override; the list and its loading come from CategoriesTabFragment.
     */
    @Override
    protected boolean isSubscribedOnly() {
        return true;
    }
}
