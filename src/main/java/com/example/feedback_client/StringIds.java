/*
 * Gathers the string resource ids for the feedback screen's title, progress message, image-pick
 * failure, network error and sent notice in one place for the package.
 */
package com.example.feedback_client;

import com.welrovan.ol.R;

/** String ids of the feedback screen. */
final class StringIds
{
	static final int title = R.string.feedback_title;
	static final int progressMessage = R.string.feedback_progress_message;
	static final int pickImageFailed = R.string.feedback_pick_image_failed;
	static final int networkUnavailable = R.string.feedback_network_unavailable;
	static final int sent = R.string.feedback_sent;
}
