/*
 * Fetches a fulfilment token from the REST service for the given client book and library IDs. It
 * then passes the token to the fulfill call of a newly created NativeLib. Server, DRM and service
 * exceptions propagate to the caller.
 */
package br.com.evridor.ereader.andr;

import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.srv.FulfillmentServiceRest;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;

public class RMSDK {

    public static void doFulFilment(String livroClienteID, String biblID) throws ServerConnException, DRMException, AdobeException, MessageWarningException {
        String token = FulfillmentServiceRest.getFulfillmentToken(livroClienteID, biblID);
        // A new NativeLib instance is used here, not the shared singleton.
        NativeLib nativeLib = new NativeLib();
        nativeLib.fulfill(token);
    }

}
