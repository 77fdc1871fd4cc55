// Stand-in for the Umeng feedback SDK on this host: the feedback screen belongs to that SDK, so
// the stand-in only counts and logs the request to open it.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	/** How many times the feedback screen was asked for. */
	public static int started;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		started++;
		Log.i("FeedbackAgent", "feedback screen requested");
	}
}
