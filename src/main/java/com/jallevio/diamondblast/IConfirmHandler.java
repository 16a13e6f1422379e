package com.jallevio.diamondblast;

/**
 * Handed to the platform's OK dialog (IActivityRequestHandler.showOkDialog).
 */
public interface IConfirmHandler {
}
