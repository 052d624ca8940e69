// Stand-in for the Facebook SDK's FacebookError, which can't be had here: an error with a message.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
