/*
 * Declares an empty public class with no fields or methods.
 */
package com.synefen.modules.call.hangup;

public class CallHangupHolder {
}
