/*
 * Empty package-private class with no fields or methods declared.
 */
package com.mivilin.joinme;

class EmptyHolder {}
