/*
 * Loads a book's multimedia link map from links.xml in the book's data folder and exposes it by
 * page. The constructor parses each page element into a VOPage with its number, size and links.
 * Each link holds its own position plus any nested link elements as VOLinkImage entries. listRef
 * and listRefForDownload flatten those links into one list, and listLinksOfPage picks the links of
 * one page number. convertCoord rescales a link from the page's own W/H space to on-screen pixels.
 */
package br.com.evridor.ereader.andr;

import android.util.Log;

import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PDFLinkHandler {
	/**
	 * Filled only by the constructor. It stays empty, not null, when the file is absent or parsing
	 * fails at the first page.
	 */
	ArrayList<VOPage> listVoPages;
	
	
	/**
	 * One link marker. x and y are in the owning page's W/H coordinate space, parent points to
	 * that page, and links holds nested entries; parseLinks makes this list empty rather than null
	 * when there are none.
	 */
	public class VOLink{
		VOPage parent;
		public double x;
		public double y;
		public double w;
		public double h;
		public String ref;
		public String type;
		public String name;
		ArrayList<VOLinkImage> links;
	}
	
	
	/**
	 * A nested entry inside a link; parent points back to the enclosing VOLink.
	 */
	public class VOLinkImage{
		VOLink parent;
		public String ref;
		public String type;
		public String name;

	}
	
	/**
	 * One page element: its number, plus the W and H that its links' coordinates are relative to.
	 */
	public class VOPage{
		double h;
		double w;
		int page;
		ArrayList<VOLink> links;
	}
	
	/**
	 * Flattens all pages. A link with nested entries yields one copy per entry, with ref, name and
	 * type from the entry and parent from the outer link; its x, y, w and h stay 0. A link with
	 * no nested entries is added as is.
	 */
	public ArrayList<VOLink> listRef(){
		ArrayList<VOLink> result = new ArrayList<VOLink>();
		
		for (int i=0; i < listVoPages.size(); i++){
			VOPage page = listVoPages.get(i);
			
			for (int linkIndex = 0; linkIndex < page.links.size(); linkIndex++){
				VOLink link = page.links.get(linkIndex);

				for (int linkImageIndex =0 ;linkImageIndex < page.links.get(linkIndex).links.size(); linkImageIndex++){
					VOLinkImage linki = link.links.get(linkImageIndex);
					VOLink vTemp = new VOLink();
					vTemp.ref = linki.ref;
					vTemp.name = linki.name;
					vTemp.parent = link.parent;
					vTemp.type = linki.type;
					result.add(vTemp);
				}
				
				if (page.links.get(linkIndex).links.size() == 0){
					result.add(link);
				}
			}
		}
		
		return result ;
	}
    
	/**
	 * Same flattening as listRef, except that copies made from nested entries carry only ref and
	 * name, leaving parent, type and coordinates unset. Links without entries are still added as
	 * they are.
	 */
	public ArrayList<VOLink> listRefForDownload(){
		ArrayList<VOLink> result = new ArrayList<VOLink>();
		
		for (int i=0; i < listVoPages.size(); i++){
			VOPage page = listVoPages.get(i);
			
			for (int linkIndex = 0; linkIndex < page.links.size(); linkIndex++){
				VOLink link = page.links.get(linkIndex);

				for (int linkImageIndex =0 ;linkImageIndex < page.links.get(linkIndex).links.size(); linkImageIndex++){
					VOLinkImage linki = link.links.get(linkImageIndex);
					VOLink vTemp = new VOLink();
					vTemp.ref = linki.ref;
					vTemp.name = linki.name;
					result.add(vTemp);
				}
				
				if (page.links.get(linkIndex).links.size() == 0){
					result.add(link);
				}
			}
		}
		
		return result ;
	}
    
	
	/**
	 * Scales x and w by pageWidth/parent.w, and y and h by pageHeight/parent.h. The size always
	 * starts from a fixed 40 units rather than voLink.w/h. Example: a parent page of 400x600 with
	 * a link at (100,150), drawn at 800x1200, gives x 200, y 300, w 80, h 80. Results are
	 * truncated to whole numbers and name is not copied. parent must be set, so copies from
	 * listRefForDownload cannot be converted.
	 */
	public VOLink convertCoord(VOLink voLink, int pageWidth, int pageHeight, float scale){
		
		 double originWidth = voLink.parent.w;
		 double originHeight = voLink.parent.h;
		 
		 double originX = voLink.x;
		 double originY = voLink.y;
		 
		 double originSizeW = 40f;
		 double originSizeH = 40f;
		
		 
		 double newX = pageWidth*originX/originWidth;
		 double newY = pageHeight*originY/originHeight;
		 double newW = pageWidth*originSizeW/originWidth;
		 double newH = pageHeight*originSizeH/originHeight;
		 
		 
		 Log.i("CONVERT",originSizeW+" / "+pageWidth+" "+originWidth);
		 VOLink cgrect = new VOLink();
		 cgrect.x = (int)newX;
		 cgrect.y = (int)newY;
		 cgrect.w = (int)newW;
		 cgrect.h = (int)newH;
		 cgrect.ref = voLink.ref;
		 cgrect.type = voLink.type;
		 cgrect.parent = voLink.parent;
		 cgrect.links = voLink.links;
		 
		 return cgrect;
	}
	
	public ArrayList<VOLink> listLinksOfPage(int page){
		ArrayList<VOLink> result = new ArrayList<PDFLinkHandler.VOLink>();
		
		for (int i=0; i < listVoPages.size(); i++){
			VOPage voPage = listVoPages.get(i);

			if (voPage.page == page){
				result.addAll(voPage.links);			
			}
		}
		
		// Returns null, not an empty list, when no page has that number. Several page elements
		// sharing a number are merged into one list.
		if (result.size() == 0){
			result = null;
		}
		
		return result;
	}
	

	
	public PDFLinkHandler(LivroCliente livro){

		// The path is dataDirectory/files/<book id>/links.xml. A null result from getContents
		// skips parsing and leaves the page list empty.
		String xmlString = Configuration.getContents(new File(Configuration.dataDirectory()+"/files/"+livro.getId()+"/links.xml"));
		Log.i("DOWNLOAD", "MULTIMEDIA "+xmlString) ;

		Document dom = null;
		listVoPages = new ArrayList<PDFLinkHandler.VOPage>();
		if(xmlString != null)
		{
			int length =xmlString.length();
			// Any parse error is logged and not rethrown. Pages added before the error stay, and the failing
			// page and all later pages are dropped.
			try {
				int i;
				if(length > 0){
					
				
					
	
					StringReader stringReader = new StringReader(xmlString);

					InputSource inputSource = new InputSource(stringReader);

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					dom = db.parse(inputSource);
					Element dEle = dom.getDocumentElement();
					// getElementsByTagName matches page elements at any depth below the root, in
					// document order.
					NodeList items = dEle.getElementsByTagName("page");
					for (i = 0; i < items.getLength(); i++) {
						Element borderItem = (Element) items.item(i);
	
						VOPage voPage = new VOPage();
						
						ArrayList<VOLink> listaVolinks = parseLinks(borderItem,voPage);
						
						
						voPage.page = Integer.parseInt(borderItem.getAttribute("NUMBER"));
						
						voPage.w = Double.parseDouble(borderItem.getAttribute("W"));
						voPage.h = Double.parseDouble(borderItem.getAttribute("H"));
						
						voPage.links = listaVolinks;
						
					
						listVoPages.add(voPage);
						
					}
				}
	
			} catch (Exception e) {
				Log.e("DOWNLOAD", "Error parsing links.xml", e);
			}
		}
	}
	

	
	/**
	 * Keeps only link elements whose parent element is named page. Links nested inside another
	 * link are skipped at this level and gathered as entries of their enclosing link instead.
	 * getElementsByTagName searches all descendants, so a link nested deeper still becomes an
	 * entry of the outer top-level link.
	 */
	private ArrayList<VOLink> parseLinks(Element page, VOPage voPage ){
		ArrayList<VOLink> result = new ArrayList<PDFLinkHandler.VOLink>();
		
		
		NodeList items = page.getElementsByTagName("link");
		for (int i = 0; i < items.getLength(); i++) {
			Element link = (Element) items.item(i);
			
			
			VOLink voLink = new VOLink();
			if(link.getParentNode().getNodeName().equals("page")){

				voLink.parent = voPage;
				
				voLink.ref = link.getAttribute("REF");
				voLink.type = link.getAttribute("TYPE");
				voLink.name = link.getAttribute("NAME");
				
				// Fixed at 80 whatever the file says; convertCoord does not read these values.
				voLink.w = 80;
				voLink.h = 80;
				
				Log.i("URL",""+voLink.ref);
				
				// A missing X or Y yields an empty string, which parseDouble rejects. The
				// exception ends parsing in the constructor.
				voLink.x = Double.parseDouble(link.getAttribute("X"));
				
				voLink.y = Double.parseDouble(link.getAttribute("Y"));
							
				voLink.links = new ArrayList<PDFLinkHandler.VOLinkImage>();
				
				NodeList itemsi = link.getElementsByTagName("link");
				for (int imageIndex = 0; imageIndex < itemsi.getLength(); imageIndex++) {
					Element linki = (Element) itemsi.item(imageIndex);
					
					VOLinkImage voLinki = new VOLinkImage();
					
					voLinki.parent = voLink;
					
					voLinki.ref = linki.getAttribute("REF");
					voLinki.type = linki.getAttribute("TYPE");
					voLinki.name = linki.getAttribute("NAME");
											
					voLink.links.add(voLinki);
					
				}
				
				result.add(voLink);
			}
			
			
		}
		
		return result;
	}
	
	

	
}
