package com.mivilin.joinme;

/**
 * The dial-in line of a meeting: either the account's own conference line (CallInNumbers) or the
 * default international line with its list of numbers (DefaultPhoneLine).
 */
public interface CallInfo {
}
