/*
 * Holds the feedback layout's view ids for the package: the attachment area, the input fields, the
 * submit button and the history list.
 */
package com.example.feedback_client;

import com.welrovan.ol.R;

/** View ids of the feedback screen. */
final class ViewIds
{
	static final int attachLayout = R.id.attach_layout;
	static final int contentEdit = R.id.content_edit;
	static final int emailEdit = R.id.email_edit;
	static final int imageNameText = R.id.image_name_text;
	static final int submitButton = R.id.submit_button;
	static final int historyList = R.id.history_list;
}
