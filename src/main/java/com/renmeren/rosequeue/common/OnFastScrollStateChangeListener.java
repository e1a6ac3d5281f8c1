/*
 * Callback pair an implementer receives when a fast scroll begins and when it ends.
 */
package com.renmeren.rosequeue.common;

public interface OnFastScrollStateChangeListener
{
    void onFastScrollStart();

    void onFastScrollStop();
}
