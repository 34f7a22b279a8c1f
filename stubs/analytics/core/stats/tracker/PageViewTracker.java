package analytics.core.stats.tracker;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service: it writes each page view and event to the log under the
 * tag "PageViewTracker" instead of sending it.
 */
public class PageViewTracker {
    private static final String TAG = "PageViewTracker";
    private static final PageViewTracker instance = new PageViewTracker();

    public static PageViewTracker getInstance() {
        return instance;
    }

    public void trackPageView(Context context, String contentId, String title, int appId, String url) {
        Log.i(TAG, "pageview contentId=" + contentId + " title=" + title + " appId=" + appId + " url=" + url);
    }

    public void track(Context context, String event, String contentId, String shareSiteId, String label,
                      String topicId, int appId, Map<String, String> extras) {
        Log.i(TAG, event + " contentId=" + contentId + " shareSiteId=" + shareSiteId + " label=" + label
                + " topicId=" + topicId + " appId=" + appId + " extras=" + extras);
    }
}
