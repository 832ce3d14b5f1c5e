/*
 * A view that draws nothing itself and shows only its solid black background.
 */
package br.com.evridor.ereader.andr;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class LineView extends View 
{

    public LineView(Context context) 
    {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
