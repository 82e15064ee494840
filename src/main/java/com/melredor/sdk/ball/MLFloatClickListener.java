package com.melredor.sdk.ball;

/**
 * Told when the floating ball is clicked (a touch that did not drag it).
 */
public interface MLFloatClickListener {
    void onClick(FloatingMagnetView magnetView);
}
