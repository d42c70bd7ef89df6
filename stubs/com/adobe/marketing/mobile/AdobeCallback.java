/* Stand-in for Adobe Mobile Core's AdobeCallback. */
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
