/*
 * dispatchJS takes an event name and a number, or null when the event carries none.
 */
package cn.selmeza.common;

/**
 * How common code sends an event to the game's script.
 */
public interface CommonJniAdapter {
    void dispatchJS(String msg, Number data);
}
