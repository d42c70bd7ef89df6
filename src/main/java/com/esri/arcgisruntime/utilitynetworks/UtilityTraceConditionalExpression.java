package com.esri.arcgisruntime.utilitynetworks;

import com.esri.arcgisruntime.internal.jni.CoreUtilityTraceConditionalExpression;

/**
 * A conditional expression used to evaluate whether a utility element passes or is filtered out during a trace.
 */
public abstract class UtilityTraceConditionalExpression extends UtilityTraceCondition {

    /**
     * Kept as the subtype, so getInternal can return it without a cast; the superclass gets the
     * same object.
     */
    private final CoreUtilityTraceConditionalExpression mCoreUtilityTraceConditionalExpression;

    /**
     * Initializes a new instance of the UtilityTraceConditionalExpression class with the specified native instance.
     *
     * @param coreUtilityTraceConditionalExpression the native instance to initialize
     */
    protected UtilityTraceConditionalExpression(CoreUtilityTraceConditionalExpression coreUtilityTraceConditionalExpression) {
        super(coreUtilityTraceConditionalExpression);
        mCoreUtilityTraceConditionalExpression = coreUtilityTraceConditionalExpression;
    }

    /**
     * Narrows the return type so callers get the conditional-expression native type directly.
     */
    @Override
    public CoreUtilityTraceConditionalExpression getInternal() {
        return mCoreUtilityTraceConditionalExpression;
    }
}
