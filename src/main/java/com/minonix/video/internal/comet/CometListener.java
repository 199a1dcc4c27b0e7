/*
 * Callbacks for the connection opening, incoming text messages, closing and errors.
 */
package com.minonix.video.internal.comet;

public interface CometListener {

    void onOpen();

    void onMessage(String message);

    void onClose();

    void onError();
}
