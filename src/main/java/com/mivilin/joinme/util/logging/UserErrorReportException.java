/*
 * Checked exception that carries only a detail message.
 */
package com.mivilin.joinme.util.logging;

public class UserErrorReportException extends Exception {
  public UserErrorReportException(final String detailMessage) {
    super(detailMessage);
  }
}
