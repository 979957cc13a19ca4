/*
 * Supplies the target id, feedback type and display text that FeedbackHelper attaches to feedback.
 */
package com.iss.mobile.congress.eci.app2015.util.feedback;

import com.iss.mobile.congress.eci.app2015.transport.feedback.FeedbackBean;

public interface FeedbackDelegate {
    public long getFeedbackTargetId();
    
    public FeedbackBean.FeedbackType getFeedbackType();

    public String getFeedbackTargetText();
}
