/*
 * Central contact for colleagues: supplies the frame and remote service, sets cursors and status
 * text, and takes each colleague's change notice with optional parameters.
 */
package com.telnorio.swing;

import com.telnorio.server.RMIService;

import java.awt.Frame;

/**
 * Mediator 중재자 Pattern
 *
 */
public interface Mediator {
    public Frame getFrame();

    public RMIService getService();

    public void setWaitCursor();

    public void setDefaultCursor();

    public void setHandCursor();

    public void setStatusText(final String message);

    public void colleagueChanged(final Colleague rp, Object... parameter);
}
