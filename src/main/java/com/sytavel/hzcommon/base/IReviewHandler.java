package com.sytavel.hzcommon.base;

/**
 * Steps of a review request, as the review plugin reports them.
 */
public interface IReviewHandler {

    /**
     * The in-app review was shown and is being checked.
     */
    void onReviewCheck();

    /**
     * The review flow finished.
     */
    void onReviewSuccess();

    /**
     * No in-app review could be shown; the caller sends the player to the store instead.
     */
    void onGotoStore();
}
