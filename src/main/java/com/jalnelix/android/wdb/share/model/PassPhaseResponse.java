/*
 * Holds the passPhase string from the server, which PassPhaseSharer.copyPassPhase puts on the
 * clipboard.
 */
package com.jalnelix.android.wdb.share.model;

import java.io.Serializable;

public class PassPhaseResponse implements Serializable {

    public String passPhase;

}
