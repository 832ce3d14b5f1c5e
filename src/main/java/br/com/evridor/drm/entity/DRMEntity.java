package br.com.evridor.drm.entity;

import java.io.Serializable;

/**
 * Small class to all DRM entity to treat serialization
 */
public class DRMEntity implements Serializable
{
    /**
     * This is the common base that gives every entity Serializable with a fixed serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
}
