package br.com.evridor.drm.entity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the display node from licenseToken
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "display")
public class Display extends DRMEntity
{
    private static final long serialVersionUID = 1L;
    /**
     * The pattern has a space where the incoming text has a 'T'. getUntilDate swaps them before
     * parsing, and times are read in the JVM's default time zone.
     */
    private static DateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    @XmlElement
    private String device;
    @XmlElement
    private String deviceType;
    @XmlElement
    private String loan;
    @XmlElement
    private String until;

    /**
     * @return the until
     */
    public String getUntil()
    {
        return until;
    }

    /**
     * @param until the until to set
     */
    public void setUntil(String until)
    {
        this.until = until;
    }

    /**
     * @return the device
     */
    public String getDevice()
    {
        return device;
    }

    /**
     * @param device the device to set
     */
    public void setDevice(String device)
    {
        this.device = device;
    }

    /**
     * @return the deviceType
     */
    public String getDeviceType()
    {
        return deviceType;
    }

    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    /**
     * @return the loan
     */
    public String getLoan()
    {
        return loan;
    }

    /**
     * @param loan the loan to set
     */
    public void setLoan(String loan)
    {
        this.loan = loan;
    }
    
    /**
     * Returns the expiration date
     * @return the date of expiration or null if no date found
     */
    public Date getUntilDate()
    {
        Date date = null;
        // A null until gives a null date without any parsing.
        if (until != null)
        {
            try
            {
                // The space form is kept in a local copy, so until stays as stored.
                // DateFormat.parse reads only a leading match, so a trailing zone suffix is
                // ignored.
                String text = until.replace("T", " ");
                synchronized (dtformat)
                {
                    date = dtformat.parse(text);
                }
            }
            catch (ParseException e)
            {
                // return null, date format fail
            }
        }
        return date;
    }

    /**
     * Constants for device type
     */
    public enum DeviceType
    {
        /**
         * Each constant holds its lowercase text form, which getDescricao returns.
         */
        STANDALONE("standalone"), 
        MOBILE("mobile");
        
        private String descricao;
        
        DeviceType(String tipo)
        {
            this.descricao = tipo;
        }
        
        public String getDescricao()
        {
            return descricao;
        }
    }
}
