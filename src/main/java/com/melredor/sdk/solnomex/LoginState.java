/*
 * Stages of SDK setup and login, held in ManweiSDK.state.
 */
package com.melredor.sdk.solnomex;

enum LoginState {
    StateDefault,
    StateIniting,
    StateInited,
    StateLogin,
    StateLogined
}
