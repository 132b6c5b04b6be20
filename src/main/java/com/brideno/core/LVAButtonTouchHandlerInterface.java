package com.brideno.core;

/**
 * Legacy path only: MainActivity.processButtonTouch passes a touched button's name to every tab
 * fragment that implements this.
 */
public interface LVAButtonTouchHandlerInterface {
    void processButtonTouch(String buttonTouched);
}
