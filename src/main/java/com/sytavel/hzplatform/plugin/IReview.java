/*
 * Review plugin contract: review runs with an IReviewHandler the caller supplies.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IReviewHandler;

public interface IReview extends IPlugin {

    void review(IReviewHandler handler);
}
