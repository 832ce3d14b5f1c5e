/*
 * Holds one X.509 certificate and converts it between three forms: a parsed certificate object,
 * its encoded bytes, and a Base64 string of those bytes. String input is Base64-decoded and handed
 * to the byte setter, which parses it with the platform certificate factory, so all parsing goes
 * through one path; the encoding getters run the same chain in reverse. The one certificate field
 * is shared by every setter and getter and stays null until a setter or a non-empty constructor
 * fills it, so the encoding getters need a certificate to be set first.
 */
package br.com.evridor.drm.security;

import br.com.evridor.ereader.util.Converter;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertManager {	
	
	/**
	 * Null until set; getEncodedCertificate and getEncodedBase64Certificate dereference it, so
	 * calling them while it is null throws NullPointerException.
	 */
	private X509Certificate certificate = null;
    
    /**
     * Leaves the certificate null; one of the setCertificate overloads must be called before any
     * encoding getter.
     */
    public X509CertManager(){}

    /**
     * Decodes and parses at construction, so a parsing failure surfaces here as a
     * CertificateException rather than on a later call.
     */
    public X509CertManager(String encodedBase64Certificate) throws CertificateException{
    	setCertificate(encodedBase64Certificate);
    }
    
    public X509CertManager(X509Certificate certificate) {
		super();
		setCertificate(certificate);		
	}

    public X509CertManager(byte[] encodedCertificate) throws CertificateException {
		super();
		setCertificate(encodedCertificate);
	}

    /**
     * Stores the given reference as is, with no parsing; null is accepted and returns the holder
     * to its unset state.
     */
    public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}
    
    public void setCertificate(byte[] encodedCertificate) throws CertificateException{
		// A new factory is obtained on each call; generateCertificate throws CertificateException
		// when the bytes do not form a valid certificate, and the field keeps its old value in
		// that case.
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		certificate = ((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(encodedCertificate)));
    }
    
    public void setCertificate(String encodedBase64Certificate) throws CertificateException{
    	
		// Base64 text becomes raw bytes first and is then parsed by the byte overload, so string
		// and byte input share one parsing path.
		byte[] entBytes = Converter.base64StringToByte_apache(encodedBase64Certificate);
		
		setCertificate(entBytes);
    	
    }
    
    public X509Certificate getCertificate(){
		return certificate;		
    }
    
    public byte[] getEncodedCertificate() throws CertificateEncodingException {
		return certificate.getEncoded();		
	}
    
    public String getEncodedBase64Certificate() throws CertificateEncodingException{
    	
		// Reverse of setCertificate(String): the encoded bytes are turned into Base64 by Converter
		// and the result is wrapped in a new String.
		String encBase64Cert = new String(Converter.byteToBase64String_apache(getEncodedCertificate()));
    	return encBase64Cert;
    	
    }
    
    
	@Override
	public String toString() {
		// Shows "null" for the certificate part when nothing has been set.
		return "X509Cert [certificate=" + certificate + "]";
	}	
	
	
	/**
	 * Round-trip check: parses a sample Base64 certificate, re-encodes it and prints whether the
	 * output equals the input string exactly, which also requires the same padding and no inserted
	 * line breaks.
	 */
	public static void main(String[] args) throws CertificateException {
		
		//Para testes
		
		X509CertManager x509CertMan = new X509CertManager("MIIDGDCCAoGgAwIBAgIGASfO+C+3MA0GCSqGSIb3DQEBBQUAMHwxKzApBgNVBAMTImh0dHA6Ly9hZGVhY3RpdmF0ZS5hZG9iZS5jb20vYWRlcHQxGzAZBgNVBAsTEkRpZ2l0YWwgUHVibGlzaGluZzEjMCEGA1UEChMaQWRvYmUgU3lzdGVtcyBJbmNvcnBvcmF0ZWQxCzAJBgNVBAYTAlVTMB4XDTEwMDQwNTE3MTUyM1oXDTIwMDQwNTE3MTUyM1owODE2MDQGA1UEAxMtdXJuOnV1aWQ6OTE0ZDY1ZGYtNDk5Yi00NjI1LTg2MmMtYTYyZjU0NzE0MDk5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnCSw+xI6IXmVIFRu4iesuFjxNlJNNP5iumEiGv2cCqDZHVcAwPueooARQv3PL2Chu7n4vUEfSc+N9zne/zFrRLmzP20Lf4sgXRyZlZ5Rh6G2wvjl1bxoYI5t+j0XRFsonWkQmsz9dihEe6ZIYDQvhkGr/rAbM5jV+0xYq5j/MHwIDAQABo4HoMIHlMIG0BgNVHSMEgawwgamAFPUT9fSvpcxdN4XvtE+O4QlZD4XQoYGKpIGHMIGEMQswCQYDVQQGEwJVUzEjMCEGA1UEChMaQWRvYmUgU3lzdGVtcyBJbmNvcnBvcmF0ZWQxGzAZBgNVBAsTEkRpZ2l0YWwgUHVibGlzaGluZzEzMDEGA1UEAxMqQWRvYmUgQ29udGVudCBTZXJ2ZXIgQ2VydGlmaWNhdGUgQXV0aG9yaXR5ggRHarl5MAkGA1UdEwQCMAAwFAYDVR0lBA0wCwYJKoZIhvcvAgEHMAsGA1UdDwQEAwIFIDANBgkqhkiG9w0BAQUFAAOBgQAydznnt+HiwxTP4RBxSE9ZqSpGDVispJwB5iLbgl+UVNY4fNHEBJt6csqT+2batRgmOlIMc4aAqnY3LHlqv3gYP/6k14Z27oTcGe7gOjabWGaGyvEGSuc8hJ7JhI7+nKnpsPw0085V7SSxhWBIbUEmSqBkiYUiGWFFYJbGXmotoA==");
		
		String recuperado = x509CertMan.getEncodedBase64Certificate();
		
		System.out.println("Certificado Original:   MIIDGDCCAoGgAwIBAgIGASfO+C+3MA0GCSqGSIb3DQEBBQUAMHwxKzApBgNVBAMTImh0dHA6Ly9hZGVhY3RpdmF0ZS5hZG9iZS5jb20vYWRlcHQxGzAZBgNVBAsTEkRpZ2l0YWwgUHVibGlzaGluZzEjMCEGA1UEChMaQWRvYmUgU3lzdGVtcyBJbmNvcnBvcmF0ZWQxCzAJBgNVBAYTAlVTMB4XDTEwMDQwNTE3MTUyM1oXDTIwMDQwNTE3MTUyM1owODE2MDQGA1UEAxMtdXJuOnV1aWQ6OTE0ZDY1ZGYtNDk5Yi00NjI1LTg2MmMtYTYyZjU0NzE0MDk5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnCSw+xI6IXmVIFRu4iesuFjxNlJNNP5iumEiGv2cCqDZHVcAwPueooARQv3PL2Chu7n4vUEfSc+N9zne/zFrRLmzP20Lf4sgXRyZlZ5Rh6G2wvjl1bxoYI5t+j0XRFsonWkQmsz9dihEe6ZIYDQvhkGr/rAbM5jV+0xYq5j/MHwIDAQABo4HoMIHlMIG0BgNVHSMEgawwgamAFPUT9fSvpcxdN4XvtE+O4QlZD4XQoYGKpIGHMIGEMQswCQYDVQQGEwJVUzEjMCEGA1UEChMaQWRvYmUgU3lzdGVtcyBJbmNvcnBvcmF0ZWQxGzAZBgNVBAsTEkRpZ2l0YWwgUHVibGlzaGluZzEzMDEGA1UEAxMqQWRvYmUgQ29udGVudCBTZXJ2ZXIgQ2VydGlmaWNhdGUgQXV0aG9yaXR5ggRHarl5MAkGA1UdEwQCMAAwFAYDVR0lBA0wCwYJKoZIhvcvAgEHMAsGA1UdDwQEAwIFIDANBgkqhkiG9w0BAQUFAAOBgQAydznnt+HiwxTP4RBxSE9ZqSpGDVispJwB5iLbgl+UVNY4fNHEBJt6csqT+2batRgmOlIMc4aAqnY3LHlqv3gYP/6k14Z27oTcGe7gOjabWGaGyvEGSuc8hJ7JhI7+nKnpsPw0085V7SSxhWBIbUEmSqBkiYUiGWFFYJbGXmotoA==");			
		System.out.println("Certificado Recuperado: " + recuperado);
		System.out.println("Certificados sao iguals: " + recuperado.equals("MIIDGDCCAoGgAwIBAgIGASfO+C+3MA0GCSqGSIb3DQEBBQUAMHwxKzApBgNVBAMTImh0dHA6Ly9hZGVhY3RpdmF0ZS5hZG9iZS5jb20vYWRlcHQxGzAZBgNVBAsTEkRpZ2l0YWwgUHVibGlzaGluZzEjMCEGA1UEChMaQWRvYmUgU3lzdGVtcyBJbmNvcnBvcmF0ZWQxCzAJBgNVBAYTAlVTMB4XDTEwMDQwNTE3MTUyM1oXDTIwMDQwNTE3MTUyM1owODE2MDQGA1UEAxMtdXJuOnV1aWQ6OTE0ZDY1ZGYtNDk5Yi00NjI1LTg2MmMtYTYyZjU0NzE0MDk5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnCSw+xI6IXmVIFRu4iesuFjxNlJNNP5iumEiGv2cCqDZHVcAwPueooARQv3PL2Chu7n4vUEfSc+N9zne/zFrRLmzP20Lf4sgXRyZlZ5Rh6G2wvjl1bxoYI5t+j0XRFsonWkQmsz9dihEe6ZIYDQvhkGr/rAbM5jV+0xYq5j/MHwIDAQABo4HoMIHlMIG0BgNVHSMEgawwgamAFPUT9fSvpcxdN4XvtE+O4QlZD4XQoYGKpIGHMIGEMQswCQYDVQQGEwJVUzEjMCEGA1UEChMaQWRvYmUgU3lzdGVtcyBJbmNvcnBvcmF0ZWQxGzAZBgNVBAsTEkRpZ2l0YWwgUHVibGlzaGluZzEzMDEGA1UEAxMqQWRvYmUgQ29udGVudCBTZXJ2ZXIgQ2VydGlmaWNhdGUgQXV0aG9yaXR5ggRHarl5MAkGA1UdEwQCMAAwFAYDVR0lBA0wCwYJKoZIhvcvAgEHMAsGA1UdDwQEAwIFIDANBgkqhkiG9w0BAQUFAAOBgQAydznnt+HiwxTP4RBxSE9ZqSpGDVispJwB5iLbgl+UVNY4fNHEBJt6csqT+2batRgmOlIMc4aAqnY3LHlqv3gYP/6k14Z27oTcGe7gOjabWGaGyvEGSuc8hJ7JhI7+nKnpsPw0085V7SSxhWBIbUEmSqBkiYUiGWFFYJbGXmotoA=="));		
		
		
		// The getter returns the stored object itself, not a copy; its public key is printed as
		// Base64 of its encoded form.
		X509Certificate x = x509CertMan.getCertificate();
		
		System.out.println("chave publica: " + Converter.byteToBase64String_apache(x.getPublicKey().getEncoded()));
		System.out.println("dados " + x);
		
		
	}
	
}
