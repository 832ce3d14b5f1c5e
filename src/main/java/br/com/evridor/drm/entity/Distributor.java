package br.com.evridor.drm.entity;

import java.io.Serializable;

/**
 * Represents a Distributor.
 */
public class Distributor implements Serializable
{
    /**
     * This is plain Serializable with no JAXB binding. It is not a DRMEntity.
     */
    private static final long serialVersionUID = 1L;

    private String            description;

    private String            distributorURL;

    private String            id;

    /**
     * linkExpiration and maxLoanCount are Integer, not int, so null means unset. Unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer           linkExpiration;

    private Integer           maxLoanCount;

    private String            name;

    private String            notifyURL;

    private String            publicKey;

    private String            sharedSecret;

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param id
     *            The id to set.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return Returns the id.
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the notifyURL
     */
    public String getNotifyURL()
    {
        return notifyURL;
    }

    /**
     * @param notifyURL
     *            the notifyURL to set
     */
    public void setNotifyURL(String notifyURL)
    {
        this.notifyURL = notifyURL;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the maxLoanCount
     */
    public Integer getMaxLoanCount()
    {
        return maxLoanCount;
    }

    /**
     * @param maxLoanCount
     *            the maxLoanCount to set
     */
    public void setMaxLoanCount(Integer maxLoanCount)
    {
        this.maxLoanCount = maxLoanCount;
    }

    /**
     * @return the linkExpiration
     */
    public Integer getLinkExpiration()
    {
        return linkExpiration;
    }

    /**
     * @param linkExpiration
     *            the linkExpiration to set
     */
    public void setLinkExpiration(Integer linkExpiration)
    {
        this.linkExpiration = linkExpiration;
    }

    /**
     * @return the sharedSecret
     */
    public String getSharedSecret()
    {
        return sharedSecret;
    }

    /**
     * @param sharedSecret
     *            the sharedSecret to set
     */
    public void setSharedSecret(String sharedSecret)
    {
        this.sharedSecret = sharedSecret;
    }

    /**
     * @return the publicKey
     */
    public String getPublicKey()
    {
        return publicKey;
    }

    /**
     * @param publicKey
     *            the publicKey to set
     */
    public void setPublicKey(String publicKey)
    {
        this.publicKey = publicKey;
    }

    /**
     * @return the distributorURL
     */
    public String getDistributorURL()
    {
        return distributorURL;
    }

    /**
     * @param distributorURL
     *            the distributorURL to set
     */
    public void setDistributorURL(String distributorURL)
    {
        this.distributorURL = distributorURL;
    }

    /**
     * This static accessor always returns the class constant 1.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    /**
     * Returns the distributor data
     */
    public DistributorData getDistributorData()
    {
        // Each call returns a new DistributorData holding all nine fields. A field added to this
        // class has to be added here, in setDistributorData and in toString.
        DistributorData distributorData = new DistributorData();
        distributorData.setName(this.getName());
        distributorData.setDescription(this.getDescription());
        distributorData.setDistributorURL(this.getDistributorURL());
        distributorData.setId(this.getId());
        distributorData.setLinkExpiration(this.getLinkExpiration());
        distributorData.setMaxLoanCount(this.getMaxLoanCount());
        distributorData.setNotifyURL(this.getNotifyURL());
        distributorData.setPublicKey(this.getPublicKey());
        distributorData.setSharedSecret(this.getSharedSecret());
        return distributorData;
    }

    /**
     * Sets the distributor data
     * @param distributorData
     */
    public void setDistributorData(DistributorData distributorData)
    {
        // A null distributorData throws NullPointerException. Every field is overwritten,
        // including with nulls from the source.
        this.setName(distributorData.getName());
        this.setDescription(distributorData.getDescription());
        this.setDistributorURL(distributorData.getDistributorURL());
        this.setId(distributorData.getId());
        this.setLinkExpiration(distributorData.getLinkExpiration());
        this.setMaxLoanCount(distributorData.getMaxLoanCount());
        this.setNotifyURL(distributorData.getNotifyURL());
        this.setPublicKey(distributorData.getPublicKey());
        this.setSharedSecret(distributorData.getSharedSecret());

    }

    @Override
    public String toString()
    {
        return "Distributor [description=" + description + ", distributorURL=" + distributorURL + ", id=" + id
                + ", linkExpiration=" + linkExpiration + ", maxLoanCount=" + maxLoanCount + ", name=" + name + ", notifyURL="
                + notifyURL + ", publicKey=" + publicKey + ", sharedSecret=" + sharedSecret + "]";
    }
}
