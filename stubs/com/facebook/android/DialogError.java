// Stand-in for the Facebook SDK's DialogError, which can't be had here: an error with a message.
package com.facebook.android;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
