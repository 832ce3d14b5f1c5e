/*
 * Builds a coarse map of where a captured page image has non-white pixels, so touch points can be
 * tested for selectable content. criaPdfHighlight captures the root view, turns it grey, reads its
 * pixels and hands them to mapearQuadrados2. That method splits the image into 8x8 squares, each
 * marked as all white, all non-white or mixed. getRectSelecionavel looks up the square under a
 * point and needs that map to have been built first.
 */
package br.com.evridor.ereader.andr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Array;

public class PaginaPdfHighlight {
	
	/**
	 * One row per square: left x, top y, and its colour class.
	 */
	private int[][] arrayQuadrados;

	private final static int COLOUR_WHITE = 0xFFFFFFFF;
	private final static int COLOUR_BLACK = 0;
	/**
	 * Marks mixed squares. Any class other than COLOUR_WHITE counts as selectable.
	 */
	private final static int COLOUR_BOTH = 2;

	private final int QUADRADO_W = 8;
	private final int QUADRADO_H = 8;

	public int numeroPagina = 0;
	
	private int width;
	private int height;
	
	public void criaPdfHighlight(ImageView imgOriginal, int numPg){
		this.numeroPagina = numPg;
		View print = imgOriginal.getRootView();
		
		print.setDrawingCacheEnabled(true);
		// The whole root view is captured, so square positions are in root-view coordinates rather
		// than those of the image view.
		Bitmap img = print.getDrawingCache();
		

		
		width = img.getWidth();
		height = img.getHeight();
		

		
		long init = System.currentTimeMillis();
		
		int totalPixels = img.getHeight()*img.getWidth();
		
		Bitmap pbImg = convertToBlackAndWhite(img);

		int pixelArray[] = new int[totalPixels];
		
		pbImg.getPixels(pixelArray, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		
		mapearQuadrados2(pixelArray);
		
		Log.i("kkkk","tempo total="+(System.currentTimeMillis()-init));
	}
	
	public boolean getRectSelecionavel(int x, int y){
		int i;
		for(i=0; i<arrayQuadrados.length; i++){
			// A linear scan with inclusive edges, so a point on a border shared by two squares
			// matches the earlier one. A point outside every square returns false.
			Rect rect = new Rect(arrayQuadrados[i][0],arrayQuadrados[i][1], arrayQuadrados[i][0]+8, arrayQuadrados[i][1]+8);
			if(arePointsInTheRect(x, y, rect)){
				return (arrayQuadrados[i][2] == COLOUR_WHITE ? false : true);
			}
		}
		return false;
	}

	private boolean arePointsInTheRect(int poitnX, int poitnY, Rect rect){
		if(rect != null && rect.top <= poitnY && rect.bottom >= poitnY && rect.left <= poitnX && rect.right >= poitnX){
			return true;
		}else{
			return false;
		}
	}
	
	public Bitmap convertToBlackAndWhite(Bitmap sampleBitmap) {		
		    ColorMatrix bwMatrix =new ColorMatrix();
		    bwMatrix.setSaturation(0);
		    final ColorMatrixColorFilter colorFilter= new ColorMatrixColorFilter(bwMatrix);
		    // The copy is mutable and RGB_565, and it is redrawn onto itself through a
		    // zero-saturation filter. The input bitmap is not modified.
		    Bitmap rBitmap = sampleBitmap.copy(Bitmap.Config.RGB_565, true);
		    Paint paint=new Paint();
		    paint.setColorFilter(colorFilter);
		    Canvas myCanvas =new Canvas(rBitmap);
		    myCanvas.drawBitmap(rBitmap, 0, 0, paint);
			return rBitmap;
	}
	
	

	private void mapearQuadrados2(int[] pixelArray){
		long t1 = System.currentTimeMillis();
		int[] sizes = new int[2];
		// Integer division drops partial squares. For example, a width of 1085 gives 135 columns
		// and leaves the last 5 pixel columns unmapped.
		int qtdQuadradosX = width/QUADRADO_W;
		int qtdQuadradosY = height/QUADRADO_H;
		int qtdQuadrados = qtdQuadradosX*qtdQuadradosY;
		sizes[0] =  qtdQuadrados;
		sizes[1] = 3;
		arrayQuadrados = (int[][]) Array.newInstance(int.class, sizes);
		
		int countX = 0;
		int countY = 0;
		int x;
		int y;
		boolean flagWhite;
		boolean flagBlack;
		
		// countX and countY walk the squares row by row: countX wraps to 0 and countY advances
		// once countX has passed the last column.
		for(int i =0; i<qtdQuadrados; i++){
			if(qtdQuadradosX == countX+1){
				countX = 0;
				countY++;
			}else if(i!= 0){
				countX++;
			}
			
			flagWhite = false;
			flagBlack = false;
			arrayQuadrados[i][0] = countX*QUADRADO_W;
			arrayQuadrados[i][1] = countY*QUADRADO_H;
			for(x = 0; x < QUADRADO_W; x++){ 
				for(y = 0; y < QUADRADO_H; y++){
					int indice = ((countX*8)+x)+(((countY*8)+y)*width);
					// Only pixels equal to -1 (opaque white, the same int as COLOUR_WHITE) count
					// as white; any grey counts as ink.
					if(pixelArray[indice] == -1){
						flagWhite = true;
					}else{
						flagBlack = true;
						pixelArray[indice] = 0;
					}
				}
			}
			if(flagWhite && !flagBlack){
				arrayQuadrados[i][2] = COLOUR_WHITE; 
			}else if (flagBlack && !flagWhite){
				arrayQuadrados[i][2] = COLOUR_BLACK; 
			}else{
				arrayQuadrados[i][2] = COLOUR_BOTH;
			}
		}
	}
}
