/*
 * Java face of the native library book2pngwrapper, which is loaded once when the class is first
 * initialized. Every method other than the two accessors is implemented natively. One shared
 * instance is created lazily, and callers such as the page screens reach it through getInstance.
 * The native calls cover paging by bookmark strings, rendering a page into caller buffers, hit
 * tests, links, search, highlights and a keyed cache of rendered images.
 */
package br.com.evridor.ereader.andr;

public class NativeLib {
	static {
		System.loadLibrary("book2pngwrapper");
	}
	
	/**
	 * Null until the first accessor call, and never reset by this class.
	 */
	private static NativeLib instance = null;
	
	/**
	 * Behaves exactly like getInstance: it returns the existing shared instance, or creates it on
	 * the first call.
	 */
	public static NativeLib createInstance(){
		if (instance == null){
			instance = new NativeLib();
		}
		
		return instance;
	}
	
	public static NativeLib getInstance(){
		if (instance == null){
			instance = new NativeLib();
		}
		
		return instance;
	}
	
	public native void setPackageName(String m);
    
	public native String getBookmarkFromPage(int page);
	
	public native double getPageLocationFromBookmark(String bookmark);
	
	public native String getNextScreenBookmark(String bookmark);

	public native String getPreviousScreenBookmark(String bookmark);
	
	public native int getPageCount();

	public native void setInitParams(String pathWrapperDat, String pathEpubFont);

	public native void reset();
	
	public native int getLastStatusMessage();
	
	public native String getLastErrorMessage();

	
	public native void setPath(String path);
	public native String getPath();
	public native void fulfill(String f1);
	
	public native void renderPage(String bookPath, String bookmark, int width, int height, int fontSize, double scale, int reflow);

	public native void getRenderData(byte[] buffer);
	
	public native String getBeginningBookmark();
	
	public native String hitTest(String src, int imageX, int imageY, int imgSize);
	
	public native void getRenderDataCropped(byte[] buffer, int posx,int posy, int imgWidth,int imgHeight);

	public native int getRenderSize();

	public native int getRenderedPageWidth();
	
	public native int getRenderedPageHeight();

	public native String getTocs();
	
	public native String getTextInRange(String src, String href);

	public native String getLink(String src, int imageX, int imageY);

	public native int isLink(String src, int imageX, int imageY);

	public native int runActivation(String src, String linkSrc, String linkHref);

	public native String searchNext(String src, String searchString);

	public native String boundingBoxes(String src, String pageNumber);

	public native int addHighlight(int pageNumber, String startBoundingBox, String endBoundingBox);

	public native void removeHighlight(int pageNumber, int id);

	public native int removeAllHighlights(int pageNumber);

	public native int contains(String bookmark, String start, String stop);

	public native void addCache(String key, byte[] content, int width, int height);

	public native int clear();

	public native int getCache(String key, byte[] content, int size);

	public native int getCacheSize(String key);

	public native int getCacheWidth(String key);

	public native int getCacheHeight(String key);

	public native int getNaturalSizeHeight(String src);

	public native int getNaturalSizeWidth(String src);
}
