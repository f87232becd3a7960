/*
 * Empty marker interface: it declares no methods, so implementing it only tags a type.
 */
package com.norrara.wordchoco.utils;

public interface EscapeProguard {
}
