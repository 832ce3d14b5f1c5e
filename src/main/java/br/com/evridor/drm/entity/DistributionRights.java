package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the info of rights of distribution
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "distributionRights")
public class DistributionRights extends DRMEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * available and returnable are kept as raw text, and no conversion or validation happens here.
     */
    @XmlElement
    private String            available;
    @XmlElement
    private String            distributionType;
    @XmlElement
    private String            distributor;
    /**
     * Permissions is a nested JAXB type and is bound as a child element.
     */
    @XmlElement
    private Permissions       permissions;
    @XmlElement
    private String            resource;
    @XmlElement
    private String            returnable;

    /**
     * @return the distributor
     */
    public String getDistributor()
    {
        return distributor;
    }

    /**
     * @param distributor
     *            the distributor to set
     */
    public void setDistributor(String distributor)
    {
        this.distributor = distributor;
    }

    /**
     * @return the resource
     */
    public String getResource()
    {
        return resource;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public void setResource(String resource)
    {
        this.resource = resource;
    }

    /**
     * @return the permissions
     */
    public Permissions getPermissions()
    {
        return permissions;
    }

    /**
     * @param permissions
     *            the permissions to set
     */
    public void setPermissions(Permissions permissions)
    {
        this.permissions = permissions;
    }

    /**
     * @return the distributionType
     */
    public String getDistributionType()
    {
        return distributionType;
    }

    /**
     * @param distributionType
     *            the distributionType to set
     */
    public void setDistributionType(String distributionType)
    {
        this.distributionType = distributionType;
    }

    /**
     * @return the available
     */
    public String getAvailable()
    {
        return available;
    }

    /**
     * @param available
     *            the available to set
     */
    public void setAvailable(String available)
    {
        this.available = available;
    }

    /**
     * @return the returnable
     */
    public String getReturnable()
    {
        return returnable;
    }

    /**
     * @param returnable the returnable to set
     */
    public void setReturnable(String returnable)
    {
        this.returnable = returnable;
    }

    /**
     * permissions is shown through its own toString, and a null one prints as "null".
     */
    @Override
    public String toString()
    {
        return "DistributionRights [available=" + available + ", distributionType=" + distributionType + ", distributor="
                + distributor + ", permissions=" + permissions + ", resource=" + resource + ", returnable=" + returnable + "]";
    }
}
