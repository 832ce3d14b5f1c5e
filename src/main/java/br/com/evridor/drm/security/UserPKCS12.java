/*
 * Decodes a Base64 PKCS12 keystore once in the constructor and then serves the certificate,
 * private key and public key stored under one alias. The constructor rejects null arguments and
 * loads the store with the password. It turns each loading failure into IllegalArgumentException
 * or IllegalStateException, so a constructed object holds a loaded store. The getters share
 * keyStore, uuidUser and password: getPrivateKey reuses the store password for the key entry, and
 * getPublicKey reads the key from the alias's certificate. The getters return null instead of
 * throwing when the alias or entry cannot be read.
 */
package br.com.evridor.drm.security;

import br.com.evridor.ereader.util.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives access to the certificate and keys of a user stored in a PKCS12 keyStore.
 *
 */
public class UserPKCS12 {

    private static Logger logger = Logger.getLogger(UserPKCS12.class.getName());

    private final String password;
    private final String uuidUser;

    /**
     * This is the keystore that holds both the public and private keys of the user.
     */
    private KeyStore keyStore;

    /**
     * Loads a PKCS12 keyStore from its Base64 representation.
     *
     * @param storeData - the PKCS12 keyStore encoded in Base64
     * @param password - the password for the PKCS12 instance
     * @param uuidUser - the alias of the user in the keyStore
     */
    public UserPKCS12(String storeData, String password, String uuidUser) {
        super();

        // Each null argument is rejected before any field is assigned or any Base64 decoding
        // starts.
        if (storeData == null)
            throw new IllegalArgumentException("storeData is invalid");

        if (password == null)
            throw new IllegalArgumentException("password is invalid");

        if (uuidUser == null)
            throw new IllegalArgumentException("uuidUser is invalid");

        // The password is kept because getPrivateKey needs it again to unlock the key entry, and
        // uuidUser is the alias that every getter looks up.
        this.password = password;
        this.uuidUser = uuidUser;

        //
        //
        // Load storeData from BASE64 to byte[]
        //
        //
        ByteArrayInputStream storeDataIn = null;
        // The stream is declared outside the try only so that the finally block can close it
        // whether loading succeeds or throws.
        try {
            storeDataIn = new ByteArrayInputStream(Converter.base64StringToByte_apache(storeData));

            //
            // Creates a PKCS12 keyStore
            //
            keyStore = KeyStore.getInstance("PKCS12");

            //
            // Load the keyStore
            //
            keyStore.load(storeDataIn, this.password.toCharArray());
        } catch(KeyStoreException e) {
            // Missing PKCS12 or integrity-algorithm support comes from the runtime and becomes
            // IllegalStateException. Certificate and IO errors become IllegalArgumentException,
            // because KeyStore.load reports corrupt data or a wrong password that way.
            throw new IllegalStateException("PKCS12 keyStore is not available", e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("PKCS12 keyStore could not be loaded", e);
        } catch (CertificateException e) {
            throw new IllegalArgumentException("storeData is invalid", e);
        } catch (IOException e) {
            throw new IllegalArgumentException("storeData or password is invalid", e);
        } finally {
            // ByteArrayInputStream.close has no effect, so ignoring its IOException loses nothing.
            if (storeDataIn != null)
                try {
                    storeDataIn.close();
                } catch (IOException e) {
                    // ignored
                }
        }
    }

    /**
     * This is certificate that corresponds the uuidUser passed as constructor
     *
     * @return
     */
    public X509Certificate getCertificate() {
        // Returns null when the alias has no certificate or the store throws KeyStoreException.
        X509Certificate certificate = null;
        try {
            certificate = (X509Certificate) keyStore.getCertificate(uuidUser);
        } catch (KeyStoreException e) {
        }

        return certificate;
    }

    /**
     * This is the private key which corresponds to the public key in the certificate corresponding to the uuidUser passed as constructor
     *
     * @return
     */
    public PrivateKey getPrivateKey() {
        PrivateKey key = null;

        try {
            // The store password is reused as the entry password, so this only succeeds when the
            // key was protected with that same password. Otherwise UnrecoverableKeyException is
            // logged and null is returned, and a missing alias also yields null.
            key = (PrivateKey) keyStore.getKey(uuidUser, password.toCharArray());
        } catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException e) {
            logger.log(Level.SEVERE, "Erro ao recuperar a chave privada", e);
        }
        return key;
    }

    /**
     * Returns the public key from the alias's certificate, or null when no certificate is stored
     * under that alias or the store throws.
     */
    public PublicKey getPublicKey() {
        PublicKey key = null;

        try {
            //
            // The public key comes from the certificate
            //
            java.security.cert.Certificate certificate = keyStore.getCertificate(uuidUser);
            // The null check avoids a NullPointerException when the alias is absent.
            if (certificate != null) {
                key = certificate.getPublicKey();
            }
        } catch (KeyStoreException e) {
            logger.log(Level.SEVERE, "Erro ao recuperar a chave publica", e);
        }

        return key;
    }

    public static void main(String[] args) {
        UserPKCS12 ks;

        // The constructor throws IllegalArgumentException if this password does not open the
        // embedded store.
        ks = new UserPKCS12(
                "MIIIDwIBAzCCB8kGCSqGSIb3DQEHAaCCB7oEgge2MIIHsjCCA28GCSqGSIb3DQEHAaCCA2AEggNcMIIDWDCCA1QGCyqGSIb3DQEMCgECoIICsjCCAq4wKAYKKoZIhvcNAQwBAzAaBBTpdyY8csRqUOgv2bLRfu7Fnn0rkQICBAAEggKAyBk6Hb4BdIEOpj7iBrjp2L+GaRBAZhwOcHXU6lhJL8+VTaNDs6jI3vVOYWw/ljFMr2fSOIm4j6ITS3MiB2iZD6FRyQ+xSiMPMtgtdog7rvvo5GbVqnfgL4r8jPxGUD7O2AxOh5ijJqkD4MqzEcnFlvrQ2hmz323lMbfqsTlDZd0k+laUQNrpzESmuUbD/nPBBL+H8cP06AIyaeoIUSytquRfvQ6Vi1UqqaaIBhIFELC4GYqg1FuB0SVF2pvv6aGhrufJAnTOZsZDe0l/WmyW9Ho7V03ILt+yJN2o/heB+XBxcLv2qCZUBMI6Js9ivhcTjFD7e4CP4D5cDAmHkCYXEcEQnfYIiL6MVByrWgM6Q/B8XbyURc10a5+tYNQofMU42PFzIIORmZrmn/1rJXa08BISfbptonFTRYfeB84x9x74BXTsap/z61E+4c6HBB/fl2j9R60DDyuzioB0Yo4aVFCZEXTkUWBiIBBG3A3h46xpp0sO3bEX9b6MqLlT8X/otKPknXBUxqpW16V5nUaQqfiA52bbLoriA1oUv/9YwxZ/iI9SVfdEskpG1fFxcSQWFs1UIkNyVXkqDp9Lt7RIAn+EHqGpTNCcnm7yS97v7ZSY27AhsEyVAxr3Ex1jrrvrF3tJt7mzOZQeDuSW8IuosLk0hJstTdu9HEi1pvyHP6xd+G2l4ENgJenOixkhVz/aKB22Hxw0bC6EW6UvGh7ZLlGjUOSEVWKARVvHT7Uq1AYFXz8xYbDiWEtwJoEKDFm+BzuG6yj4/Y7uXstx2zDjkR6RYNU7PKGRsshwY6fzYeXkUKBZAsjmTa5tboYNAjZUBohXXVYgdV2vEe68dSUZZTGBjjBpBgkqhkiG9w0BCRQxXB5aAHUAcgBuADoAdQB1AGkAZAA6ADkAMQA0AGQANgA1AGQAZgAtADQAOQA5AGIALQA0ADYAMgA1AC0AOAA2ADIAYwAtAGEANgAyAGYANQA0ADcAMQA0ADAAOQA5MCEGCSqGSIb3DQEJFTEUBBJUaW1lIDEyNzA0ODc3MjM5NjMwggQ7BgkqhkiG9w0BBwagggQsMIIEKAIBADCCBCEGCSqGSIb3DQEHATAoBgoqhkiG9w0BDAEGMBoEFIXWEcGuxKq7aFHRM4JezVrx0lMfAgIEAICCA+jmpVWj0ILUD6flvKWHaUuLh1bUDLV9h08FW/+M+KzYeorJJBHyodc6/I2NWuY22YQGM4z/qbIx6CfL7OsIPHKn4VV4OVdga1kCITdJuynVmUzrwqttxJ1+HAJzBg+TUov64gJ3PJLD2VWszjjets3RaL/RCyZ3SxCqC36dt9j1ekv+mdUIBHrDHU+TPxfjnonRdAf9iyPKTANTsHmmO1OHv4S7uz8Emy5KfL6ANaWyKbi742e9afQ6LrMEAmnOZwItB9T3xoYmykpAO7YGCIOjm/flmFs4EI/IfPhvxNHrBndNSe2DP9pDqjZ6wtc3y+SzUl0yWz87hNP6CGICj5ia7H5k3egOIBhFgqhDanYr9syHnA8oM+Mm0nux86Vj87DwIvz1rrKMo5nD8hVarBfaaT6beB2fBgJVk/6zUePY7jM+gsqXdnQSF4/KMUXuB2QWxbKy7MSGqbldTShKS2GzP1rIAjXOpqNk2MPNXczHee6NAjDppyfOdSQ0zNou9RepX0VmXQHIUNvoLtwh6jLm7jJ66TogJuu0jca20T3+AbrWmLUzOj/sYa1tuXV/XPtd5VhLc52A0gSqpIGmpt/ClVW5JqmO8EAsuqcIfHeLLxxIe26mlFTXv885+36ygwjS0wJCW5NDzSxS+LI83y4cXOcOIDhc9wRJ7pziQqQ8B8GNPp+7/Nhb4Bj0khomVvXEVU1T9dbiMBif831ItSeq9xCPW1M8/8TIUO4GmzZ5qbwAG/zkNaDd+/cW5GswQKo/9A5YrTWBSUncnZhMwWBJJh0fWGCIcyDPyxdwHmolbMV70kgqHUcNGp1HcivDATqOR7O6XyfHhJjC6L4yOrquZMw9Qj64TGFOZAk3qo40JIoC+6WxqkrQwefScHxJZw93LJiBzxasyVM/6vKcAJaMnn0DN4QQBkLNxawuDT7S0NaoPMq/WLtaceQVe27dSYtXYaWY7VLtJxlqfrG+K7k2F2LW72exKr6SKpmb+EWaBkmTjyl5lT9ERqhRdPCecTvAGaoOzB2M2OceJek6yP6TkgsaHDGbfX2TpORHolDdfX39bYB7KCXCcrMyvJNsInMRYy/FhdKOK89+FsHv9R4WsY9+eA24kan2nzMRzoDKGKWWaiXn+YdK9b5F1j8wp1+XQB4/1C/nhGcP6naDlR4x3vZwhP43eG2rp2EjNgkj4p2V6cDM/QURCzpKp7GE/Bc+zJkmXKP4KspoY8QEGtoJh54zppVXrxjyDFBBfgloxi2HN/kWMLvHDxR8j0jLLXLPFMctYj2gH/oLCrr5KLRmxeRZ5qw9U04aVG6HEWQxFuydFtSHhKXpMD0wITAJBgUrDgMCGgUABBQkUd+J79+vp6EWtH1dJx9iTATIUwQUFYUeFzzFPD80f3YCxVwG56aYyaYCAgQA",

                //
                // Note: This password MUST match the one used to create the keyStore
                //
                "KEYSTORE_PASSWORD_PLACEHOLDER",

                "urn:uuid:914d65df-499b-4625-862c-a62f54714099");


        // If either getter returns null, toString throws NullPointerException here.
        System.out.println("" + ks.getCertificate().toString());
        System.out.println("" + ks.getPrivateKey().toString());
    }
}
