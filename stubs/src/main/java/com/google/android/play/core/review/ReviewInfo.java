// Stand-in for the Play In-App Review ReviewInfo; does no network or IPC work.
package com.google.android.play.core.review;

/** The token for one review flow. */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
