/*
 * Stand-in for NegativeFeedbackListener of the GDT SDK (com.qq.e.comm.listeners): told about a
 * complaint on a shown ad; no ad is shown here, so it is never called.
 */
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
}
