/* Stand-in for the AMap SDK's CloudResult: named only by a listener the app implements. */
package com.amap.api.services.cloud;

public class CloudResult {
}
