package br.com.evridor.drm.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "permissions")
public class Permissions extends DRMEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Each list entry is written as its own display element; a null or empty list writes none.
     */
    @XmlElement
    private List<Display> display;
	@XmlElement
    private String print;
	/**
	 * The element name is the field name exactly as spelled, exceprt; renaming the field changes
	 * the XML element.
	 */
	@XmlElement
	private String exceprt; 

	/**
	 * @return the exceprt
	 */
	public String getExceprt() {
		return exceprt;
	}

	/**
	 * @param exceprt the exceprt to set
	 */
	public void setExceprt(String exceprt) {
		this.exceprt = exceprt;
	}

	/**
	 * @return the display
	 */
	public List<Display> getDisplay() {
		return display;
	}

	/**
	 * @param display the display to set
	 */
	public void setDisplay(List<Display> display) {
		this.display = display;
	}

	/**
	 * @param print the print to set
	 */
	public void setPrint(String print) {
		this.print = print;
	}

	/**
	 * @return the print
	 */
	public String getPrint() {
		return print;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only display is shown; print and exceprt are left out.
		return "Permissions [display=" + display + "]";
	}

	
}
