package com.melredor.sdk;

/**
 * Handed to the user plugin through UMLUser.realNameRegister.
 */
public interface MLRealNameInfoListener {
}
