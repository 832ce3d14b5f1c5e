package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry when a context is built for the package or for this class. A DRMEntity
 * subclass used through an XmlElementRef, such as Request.data, needs a create method here or must
 * be otherwise known to the context to be recognised.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Request }
     * 
     */
    public Request createRequest() {
        // Every instance built here runs the Request constructor, so it already carries a fresh
        // nonce and an expiration 15 minutes ahead.
        return new Request();
    }

    /**
     * Create an instance of {@link DistributorData }
     * 
     */
    public DistributorData createDistributorData() {
        return new DistributorData();
    }

    /**
     * Create an instance of {@link Response }
     * 
     */
    public Response createResponse() {
        return new Response();
    }

    /**
     * Create an instance of {@link Error }
     * 
     */
    public Error createError() {
        // Error is this package's class, not java.lang.Error, because a type in the same package
        // takes precedence over the implicit java.lang import.
        return new Error();
    }

    /**
     * Create an instance of {@link Package }
     * 
     */
    public Package createPackage() {
        // Likewise Package resolves to this package's class, not java.lang.Package. Its
        // constructor also fills in a nonce and an expiration.
        return new Package();
    }

    /**
     * Create an instance of {@link Metadata }
     * 
     */
    public Metadata createMetaData() {
        return new Metadata();
    }

    /**
     * Create an instance of {@link Permissions }
     * 
     */
    public Permissions createPermissions() {
        return new Permissions();
    }

    /**
     * Create an instance of {@link ResourceItemInfo }
     * 
     */
    public ResourceItemInfo createResourceItemInfo() {
        return new ResourceItemInfo();
    }

    /**
     * Create an instance of {@link LicenseToken }
     * 
     */
    public LicenseToken createLicenseToken() {
        return new LicenseToken();
    }

    /**
     * Create an instance of {@link DistributionRights }
     * 
     */
    public DistributionRights createDistributionRights() {
        return new DistributionRights();
    }

    /**
     * Create an instance of {@link ResourceKey }
     * 
     */
    public ResourceKey createResourceKey() {
        return new ResourceKey();
    }

    /**
     * Create an instance of {@link SignIn }
     * 
     */
    public SignIn createSignIn() {
        return new SignIn();
    }

    /**
     * Create an instance of {@link Credentials }
     * 
     */
    public Credentials createCredentials() {
        return new Credentials();
    }

    /**
     * Create an instance of {@link ManageAdobeID }
     * 
     */
    public ManageAdobeID createManageAdobeID() {
        return new ManageAdobeID();
    }

    /**
     * Create an instance of {@link Activate }
     * 
     */
    public Activate createActivate() {
        return new Activate();
    }

    /**
     * Create an instance of {@link TargetDevice }
     * 
     */
    public TargetDevice createTargetDevice() {
        return new TargetDevice();
    }

    /**
     * Create an instance of {@link ActivationToken }
     * 
     */
    public ActivationToken createActivationToken() {
        return new ActivationToken();
    }

    /**
     * Create an instance of {@link ActivationRecord }
     * 
     */
    public ActivationRecord createActivationRecord() {
        return new ActivationRecord();
    }

    /**
     * Create an instance of {@link FulfillmentToken }
     * 
     */
    public FulfillmentToken createFulfillmentToken() {
        return new FulfillmentToken();
    }

    /**
     * Create an instance of {@link Fulfill }
     * 
     */
    public Fulfill createFulfill() {
        return new Fulfill();
    }

    /**
     * Create an instance of {@link LicenseServiceInfo }
     * 
     */
    public LicenseServiceInfo createLicenseServiceInfo() {
        return new LicenseServiceInfo();
    }

    /**
     * Create an instance of {@link Notify }
     * 
     */
    public Notify createNotify() {
        return new Notify();
    }

    /**
     * Create an instance of {@link Body }
     * 
     */
    public Body createBody() {
        return new Body();
    }

    /**
     * Create an instance of {@link FulfillmentResult }
     * 
     */
    public FulfillmentResult createFulfillmentResult() {
        return new FulfillmentResult();
    }

    /**
     * Create an instance of {@link LoanToken }
     * 
     */
    public LoanToken createLoanToken() {
        return new LoanToken();
    }

    /**
     * Create an instance of {@link Rights }
     * 
     */
    public Rights createRights() {
        return new Rights();
    }

    /**
     * Create an instance of {@link Notification }
     * 
     */
    public Notification createNotification() {
        return new Notification();
    }

    /**
     * Create an instance of {@link Envelope }
     * 
     */
    public Envelope createEnvelope() {
        return new Envelope();
    }

    /**
     * Create an instance of {@link Success }
     * 
     */
    public Success createSuccess() {
        return new Success();
    }

    /**
     * Create an instance of {@link LicenseServiceRequest }
     * 
     */
    public LicenseServiceRequest createLicenseServiceRequest() {
        return new LicenseServiceRequest();
    }

    /**
     * Create an instance of {@link DeviceInformation }
     * 
     */
    public DeviceInformation createDeviceInformation() {
        return new DeviceInformation();
    }

    /**
     * Create an instance of {@link AuthenticationServiceInfo }
     * 
     */
    public AuthenticationServiceInfo createAuthenticationServiceInfo() {
        return new AuthenticationServiceInfo();
    }

    /**
     * Create an instance of {@link LoanReturn }
     * 
     */
    public LoanReturn createLoanReturn() {
        // Each method returns a new instance; none caches or shares objects.
        return new LoanReturn();
    }


}
