/* Stand-in for the AMap SDK's TraceStatusListener. */
package com.amap.api.trace;

import java.util.List;

public interface TraceStatusListener {
    void onTraceStatus(List locations, List rectifications, String errorInfo);
}
