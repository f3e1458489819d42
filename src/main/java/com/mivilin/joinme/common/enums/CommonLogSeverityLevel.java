/*
 * Nine log severity levels declared from Trace through Emergency, without explicit codes.
 */
package com.mivilin.joinme.common.enums;

public enum CommonLogSeverityLevel {
    Trace,
    Debug,
    Info,
    Notice,
    Warning,
    Error,
    Critical,
    Alert,
    Emergency
}
