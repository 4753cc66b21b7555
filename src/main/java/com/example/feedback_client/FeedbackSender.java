package com.example.feedback_client;

/** Posts the feedback in the activity's list to the feedback server and tells HandlerImpl the result. */
final class FeedbackSender extends Thread
{
	final MainActivity activity;

	FeedbackSender(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// The content is read before the post, and it travels with the result message either way.
		String content = activity.contentStr;
		boolean sent;
		try
		{
			sent = MainActivity.postFeedback(MainActivity.toJson(activity.feedbackList));
		}
		catch (Exception e)
		{
			// Any exception, not only network errors, is reported as SEND_FAILED.
			sent = false;
		}
		activity.handler.obtainMessage(sent ? HandlerImpl.SENT : HandlerImpl.SEND_FAILED, content).sendToTarget();
	}
}
