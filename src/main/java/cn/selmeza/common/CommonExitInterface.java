/*
 * The action that carries out an exit once it has been confirmed.
 */
package cn.selmeza.common;

public interface CommonExitInterface {
    void onExitConfirm();
}
