/* Stand-in for the AMap SDK's TraceListener. */
package com.amap.api.trace;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineID, String errorInfo);

    void onTraceProcessing(int lineID, int index, List segments);

    void onFinished(int lineID, List linepoints, int distance, int waitingtime);
}
