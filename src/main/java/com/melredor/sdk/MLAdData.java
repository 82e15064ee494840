package com.melredor.sdk;

/**
 * Ad data the game hands to the user plugin through UMLUser.customAdExtraData.
 */
public class MLAdData {
}
