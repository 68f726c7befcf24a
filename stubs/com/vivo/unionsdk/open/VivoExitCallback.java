/* Stand-in for vivo's account SDK (a closed SDK): the answer of its exit dialog. */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
