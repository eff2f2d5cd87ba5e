/*
 * Unchecked exception carrying nothing beyond its serialization version identifier.
 */
package com.telnodor.hidesecrets.patternlock.lockpattern.util;

public class InvalidEncrypterException extends RuntimeException {

	private static final long serialVersionUID = -1709666714042537187L;
}
