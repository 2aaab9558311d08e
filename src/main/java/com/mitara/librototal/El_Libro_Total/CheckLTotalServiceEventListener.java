/*
 * Forwards each probe outcome to launchWebView on the handler's main object. It passes SUCCESS
 * with type 0 and no message, or FAILURE with the reported type and message.
 */
package com.mitara.librototal.El_Libro_Total;

import com.mitara.librototal.syc.JavascriptHandler;

public class CheckLTotalServiceEventListener implements ICheckLTotalServiceEventListener {
    private final JavascriptHandler jsHandler;

    public CheckLTotalServiceEventListener(JavascriptHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    @Override
    public void onSuccess() {
        jsHandler.main.launchWebView("SUCCESS", 0, null);
    }

    @Override
    public void onFailure(int failureType, String mensaje) {
        jsHandler.main.launchWebView("FAILURE", failureType, mensaje);
    }
}
