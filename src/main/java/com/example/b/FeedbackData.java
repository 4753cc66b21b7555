package com.example.b;

/** One feedback as the feedback server takes it (MainActivity.toJson). */
public class FeedbackData
{
	/**
	 * These are plain public fields with no checks, and any of them may be null.
	 */
	public String uid;
	public String content;
	public String email;
	public String phoneModel;
	public String androidVersion;
	public String country;
	public String operator;
	public String image;
	public String screenshot;
	public String productName;
	public String productVersion;
	public String productVersionCode;
}
