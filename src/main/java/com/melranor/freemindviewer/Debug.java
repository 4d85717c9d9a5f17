/*
 * An empty public class; it declares no fields, methods or constructors.
 */
package com.melranor.freemindviewer;

public class Debug {
}
