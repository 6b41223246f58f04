/*
 * Observable whose updateObserver marks it changed and then notifies every registered observer,
 * passing a null argument.
 */
package com.fendador.application.toolcrib.tcd.xdsiiisdk;

import java.util.Observable;

public class ConnectionSubject extends Observable {
    public void updateObserver() {
        setChanged();
        notifyObservers();
    }
}
