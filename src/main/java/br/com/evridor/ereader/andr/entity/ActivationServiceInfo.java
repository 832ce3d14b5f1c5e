/*
 * Holds the settings a caller reads when contacting the activation service: three service URLs and
 * two certificate strings. The no-argument constructor seeds every field with a default. Each
 * setter then replaces one value without any check, so any string, null or empty included, is
 * stored and later returned unchanged by the matching getter. toString renders all five fields for
 * display or logging.
 */
package br.com.evridor.ereader.andr.entity;

/**
 * Describes the settings to be used when talking to the Adobe ADE certificates service
 */
public class ActivationServiceInfo {
	/**
	 * The fields have no initializers; their defaults come only from the constructor, so each
	 * keeps its default until its own setter runs.
	 */
	private String authURL;
	private String userInfoURL;
	private String activationURL;
	private String certificate;
	private String authenticationCertificate;
	
    /**
     * Constructor
     */	
	public ActivationServiceInfo() {
		// All three URL fields start at the same address. Changing one through its setter leaves
		// the other two at the default, so pointing the object at a different server means setting
		// all three.
		authURL = "http://adeactivate.adobe.com/adept";
		userInfoURL = "http://adeactivate.adobe.com/adept";
		activationURL = "http://adeactivate.adobe.com/adept";
		// Both certificates are kept as opaque text exactly as given. Nothing in this class parses
		// or checks them, so a malformed value only shows up where a caller decodes it.
		certificate = "MIIEsjCCA5qgAwIBAgIER2q5eDANBgkqhkiG9w0BAQUFADCBhDELMAkGA1UEBhMCVVMxIzAhBgNVBAoTGkFkb2JlIFN5c3RlbXMgSW5jb3Jwb3JhdGVkMRswGQYDVQQLExJEaWdpdGFsIFB1Ymxpc2hpbmcxMzAxBgNVBAMTKkFkb2JlIENvbnRlbnQgU2VydmVyIENlcnRpZmljYXRlIEF1dGhvcml0eTAeFw0wODAxMDkxODM3NDVaFw0xMzAxMDkxOTA3NDVaMH0xCzAJBgNVBAYTAlVTMSMwIQYDVQQKExpBZG9iZSBTeXN0ZW1zIEluY29ycG9yYXRlZDEbMBkGA1UECxMSRGlnaXRhbCBQdWJsaXNoaW5nMSwwKgYDVQQDEyNodHRwOi8vYWRlYWN0aXZhdGUuYWRvYmUuY29tL2FkZXB0LzCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyXpCCWFh0Q3Bi1S7xf+CJfMd+cZz3HB0NknDScB1Cs8KdU0ygO7iqAgdiAdPliITkUTVEgUPvK+4yYCUderzBjq13/IrKlwEAyWeNgssJekpYgqNywo7Md1OApXzM47wVThNePNydhGYuNEEDDxzO+0JxucfhfArwnp7kIWA6q8CAwEAAaOCAbQwggGwMAsGA1UdDwQEAwIFoDBYBglghkgBhvprHgEESwxJVGhlIHByaXZhdGUga2V5IGNvcnJlc3BvbmRpbmcgdG8gdGhpcyBjZXJ0aWZpY2F0ZSBtYXkgaGF2ZSBiZWVuIGV4cG9ydGVkLjAUBgNVHSUEDTALBgkqhkiG9y8CAQQwgbIGA1UdIASBqjCBpzCBpAYJKoZIhvcvAQIDMIGWMIGTBggrBgEFBQcCAjCBhhqBg1lvdSBhcmUgbm90IHBlcm1pdHRlZCB0byB1c2UgdGhpcyBMaWNlbnNlIENlcnRpZmljYXRlIGV4Y2VwdCBhcyBwZXJtaXR0ZWQgYnkgdGhlIGxpY2Vuc2UgYWdyZWVtZW50IGFjY29tcGFueWluZyB0aGUgQWRvYmUgc29mdHdhcmUuMDEGA1UdHwQqMCgwJqAkoCKGIGh0dHA6Ly9jcmwuYWRvYmUuY29tL2Fkb2JlQ1MuY3JsMB8GA1UdIwQYMBaAFIvu8IFgyaLaHg5SwVgMBLBD94/oMB0GA1UdDgQWBBT9A+kXOPL6N57MN/zovbCGEx2+BTAJBgNVHRMEAjAAMA0GCSqGSIb3DQEBBQUAA4IBAQBVjUalliql3VjpLdT8si7OwPU1wQODllwlgfLH7tI/Ubq5wHDlprGtbf3jZm6tXY1qmh9mz1WnTmQHU3uPk8qgpihrpx4HJTjhAhLP0CXU1rd/t5whwhgT1lYfw77RRG2lZ5BzpHb/XjnY5yc3awd6F3Dli6kTkbcPyOCNoXlW4wiF+jkL+jBImY8xo2EewiJioY/iTYZH5HF+PjHF5mffANiLK/Q43l4f0YF8UagTfAJkD3iQV9lrTOWxKBgpfdyvekGqFCDq9AKzfpllqctxsC29W5bXU0cVYzf6Bj5ALs6tyi7r5fsIPSwszH/i4ixsuD0qccIgTXCwMNbt9zQu";
		authenticationCertificate = "MIIEYDCCA0igAwIBAgIER2q5eTANBgkqhkiG9w0BAQUFADCBhDELMAkGA1UEBhMCVVMxIzAhBgNYAVkDFsHbn4LyBHR6i1BjlPIgZG7al0Hlp8VezCEiYKirBTTAQGIIGjRKpGfqySCrULM7Pavyh9oxaacnUmFnNcDJVTJOKkNxg9NrWAZvnwVehnDiG1NzqiYcJCFzscUvWorjSEXoHYL6dHamyoz4lRZmMx2wJPCvBInaTQCpUTCvWl7fGMPsZvPnCHDnBCNvMPbwCyIwFhBUDWLVWdt5dAX7Nh5oHGYxW9TqdlP2RY8fSS2jVU8ch68gHSNojTYqRcSGEnEDJWfOPxHxL7a0JPthUGOnhFgetXwiKbJtYMTCS1RBUqYkTHYbKvLsB5xsrUWriyXHsyPfvdUvnnO1WOYnAyIURmSZQWJIOeRWJFQcIN7WNNwONJr3DOQHIKNCT8TROHSAyPXGiASYBceoGF1F24UDzAnvYH/hex4Xj3lR1JPa295IqdvEKLgycEAKyyVJ9U2e7L10AsOn/0j6G0dWE964qmXELUoQIUUXX+gj1nvNDd/Jw8tNvL8Z7S/s4Uvn5oKBxvh7MwlGNqJm9UJhZcxTZoaMLopFaXLQoammS54uFp3f9wGnYFPWPKOTv4FTGnSDAI2dMvHWSY6BAXP/NGypFnWS/pUFSSCCIsUYQBDPHBNFWlxsevnF3l6UBZEkegNOZ7IbPEYErnRGfeLSbSBMRjDJllakAQNISBJXLIXHUpjgTdYPDYwGOvDPsvyQc6sqiEBhlkJnhl36NQUyap3edKVcTDR3veB9y4DouKadhmAAvQNrysQgBKKljiVfLfykDXNoTLK9V2MidFQpisXpFFLwyUN8DCPgMsiigQfyPBjuE3Hwj3VnLFivCQCzTV94ZWRoC04hrLIipKjnLiE0zKObEOGoXbOdn61wiDtplqNkRJLVZ4QeBgXvBDbqSxQizRXTKGg7yZQ2Zn9gfejjIYPfUbLkS53yM2Jav8RvQ8OgV2ThLXsQL1OdNaVIObTQQmPmHiUAHVBCHXEHiKPP1vYVJFas9q1RLeTUIUMvD/tW8NWfHnYRZF6WXbPL1BT90I+bfC04ki+0I80mVXqCwsZbUUVHWrJZaoaPDTGIEHEFaeLLTOypGc+lOp+ySKzWBxbo1KMaZK5NX5ncPiPTmMAAGy1lC94bYgS/dRJvCEeOokNlUTg9hB0aSvbJbi0m68f+UzXmms5vhkmX9K8/WFoSMU/9M6LKQAO/6epBXAIAtRecgxbSmtee04sc4jaolr9JQGKQ7P6FS5rnWRKl98+Nrl0OPn0QXbQdOygBn/fpJ3m5/os1w83XRtvAmOTE379R9GM5q249EgsmXtM/2Lfv+61sSQapi5JH8tRtncTp6SyB29dgrTllezsPDeUGXT/APhApPaUn9l5EPnGtWnW9Hahngq0sf9TM2eJeOnpJRDT+KyI0rSMf9FRD+yrJU+eYjfa=";
	}

    /**
     * Get Auth URL
     * @return the authURL
     */
	public String getAuthURL() {
		return authURL;
	}

    /**
     * Set Auth URL
     * @param authURL the authURL to set
     */
	public void setAuthURL(String authURL) {
		// This and the other setters overwrite the field directly, and a null passed in is handed
		// back as null by the getter.
		this.authURL = authURL;
	}

    /**
     * Get User Info URL
     * @return the userInfoURL
     */
	public String getUserInfoURL() {
		return userInfoURL;
	}

    /**
     * Set User Info URL
     * @param userInfoURL the userInfoURL to set
     */
	public void setUserInfoURL(String userInfoURL) {
		this.userInfoURL = userInfoURL;
	}

    /**
     * Get activation URL
     * @return the activationURL
     */
	public String getActivationURL() {
		return activationURL;
	}

    /**
     * Set activation URL
     * @param activationURL the activationURL to set
     */
	public void setActivationURL(String activationURL) {
		this.activationURL = activationURL;
	}

    /**
     * @return the certificate
     */
	public String getCertificate() {
		return certificate;
	}

    /**
     * @param certificate the certificate to set
     */
	public void setCertificate(String certificate) {
		// Replacing this value does not touch authenticationCertificate; the two certificates are
		// independent fields and must be set separately.
		this.certificate = certificate;
	}

    /**
     * @return the authenticationCertificate
     */
	public String getAuthenticationCertificate() {
		return authenticationCertificate;
	}

	/**
	 * @param authenticationCertificate the authenticationCertificate to set
	 */
	public void setAuthenticationCertificate(String authenticationCertificate) {
		// As with the other setters, the previous value is discarded with no way to restore the
		// constructor default short of creating a new instance.
		this.authenticationCertificate = authenticationCertificate;
	}

	public String toString() {
		// Each field after the first is placed on a new line with a tab indent, and both
		// certificate strings are written out in full. The result is therefore long, dominated by
		// the certificate text.
		return "ActivationServiceInfo [activationURL=" + activationURL
				+ ", \n\tauthURL=" + authURL + ", \n\tauthenticationCertificate=" + authenticationCertificate
				+ ", \n\tcertificate=" + certificate + ", \n\tuserInfoURL=" + userInfoURL + "]";
	}
}
