/* Stand-in for Play In-App Review (com.google.android.play:review): its flow needs the Play Store, which is absent here, so this flow completes successfully without showing a dialog. */
package com.google.android.play.core.review;

public class ReviewInfo {
}
